package com.jallatix.anteatrabajador.Objetos

/**
 * Plain holder whose fields all start as empty strings; the three numbered temperature, date and
 * survey slots sit side by side.
 */
class ContactoEstrecho {
    var codContrato = ""
        set(c) { field = c }
    var fechaContacto = ""
        set(f) { field = f }
    var temperatura1 = ""
        set(t) { field = t }
    var temperatura2 = ""
        set(t) { field = t }
    var temperatura3 = ""
        set(t) { field = t }
    var fechaTemperatura1 = ""
        set(t) { field = t }
    var fechaTemperatura2 = ""
        set(t) { field = t }
    var fechaTemperatura3 = ""
        set(t) { field = t }
    var encuesta1 = ""
        set(t) { field = t }
    var encuesta2 = ""
        set(t) { field = t }
    var encuesta3 = ""
        set(t) { field = t }
}
