/*
 * Holds one configuration row; only token can be reassigned after construction.
 */
package com.jallatix.anteatrabajador.Objetos

class Configuracion(
    val id:Int,
    val clausula:String,
    var token:String,
) {
}
