package com.jallatix.anteatrabajador.Objetos

class ListadoCovid {
    private var codigoAn:String = ""
    var fecha:String = ""
    private var tipo = ""

    //Accesores con los nombres en minúscula que usa el resto de la aplicación
    fun getcodigoAn(): String {
        return codigoAn
    }

    fun setcodigoAn(c: String) {
        codigoAn = c
    }

    fun gettipo(): String {
        return tipo
    }

    fun settipo(t: String) {
        tipo = t
    }
}
