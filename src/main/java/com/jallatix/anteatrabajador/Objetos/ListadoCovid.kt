package com.jallatix.anteatrabajador.Objetos

class ListadoCovid {
    private var codigoAn:String = ""
    private var Fecha:String = ""
    private var tipo = ""

    //Accesores con los nombres en minúscula que usa el resto de la aplicación
    fun getcodigoAn(): String {
        return codigoAn
    }

    fun setcodigoAn(c: String) {
        codigoAn = c
    }

    fun getFecha(): String {
        return Fecha
    }

    fun setFecha(f: String) {
        Fecha = f
    }

    fun gettipo(): String {
        return tipo
    }

    fun settipo(t: String) {
        tipo = t
    }
}
