package com.jallatix.anteatrabajador.Objetos

// Accessors for the shared values of Auxiliar.kt, under the names the screens call.
fun setContrasenaAntigua(c: String) { contrasenaAntigua = c }
fun setRecuerdameInsert(r: Boolean) { recuerdameInsert = r }
fun getTokenGlobal(): String = tokenGlobal
fun setTokenGlobal(t: String) { tokenGlobal = t }
fun setNombreTrabajador(n: String) { nombreTrabajador = n }
fun setNifTrabajador(n: String) { nifTrabajador = n }
fun getArrayListadoContactos(): ArrayList<ContactoEstrecho>? = arrayListadoContactos
