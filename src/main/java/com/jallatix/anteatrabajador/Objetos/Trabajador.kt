package com.jallatix.anteatrabajador.Objetos

//Clase que define el objeto con la información del trabajador
class Trabajador(
    id: Int,        //id del trabajador
    nombre: String, //Nombre del trabajador
    cif: String    //CIF
) {
    /**
     * The id cannot change after construction, while nombre and cif can be reassigned.
     */
    val id = id
    var nombre = nombre
    var cif = cif
}
