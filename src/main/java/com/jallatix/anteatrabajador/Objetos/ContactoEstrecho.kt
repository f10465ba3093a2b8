/*
 * Plain string record: contract code, contact date, then three numbered temperature, date and
 * survey sets, all starting empty.
 */
package com.jallatix.anteatrabajador.Objetos

class ContactoEstrecho {
    var codContrato = ""
    var fechaContacto = ""
    var temperatura1 = ""
    var temperatura2 = ""
    var temperatura3 = ""
    var fechaTemperatura1 = ""
    var fechaTemperatura2 = ""
    var fechaTemperatura3 = ""
    var encuesta1 = ""
    var encuesta2 = ""
    var encuesta3 = ""
}
