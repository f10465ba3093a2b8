/*
 * Nullable string fields describing one video; every field starts null until assigned.
 */
package com.jallatix.anteatrabajador.Objetos

class Videos {
    var descripcion : String? = null
    var id : String? = null
    var image : String? = null
    var titulo : String? = null
    var videoURL : String? = null
}
