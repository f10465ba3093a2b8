/*
 * Holds process-wide mutable state in top-level variables that any code in the package can read
 * and overwrite. It covers the last web-service answers, login and password-reset flags, screen
 * sizes, service URLs and downloaded templates. Nothing orders the writes and reads, so each value
 * is simply whatever was last assigned.
 */
package com.jallatix.anteatrabajador.Objetos

var contrasenaAntigua: String = ""
var nombreTrabajador:String=""
var vieneDeReinicioPass: String = ""
var respuestaRecuperarPass:String=""
var respuestaRecuperarPassSMS:String=""
var mensajeError: String = ""
var mensajeCambioPass: String = ""
var reinicioPass:Boolean = false
var keyverificacion:String = "VERIFICATION_KEY_PLACEHOLDER"
var tokenGlobal:String=""
var asociarTokenTrabajador:String=""
var respuestaReconocimiento:String=""
var respuestaCitaMedica:String=""
var respuestaAnalitica :String=""
var respuestaCovid:String=""
var respuestaCitaPendiente = ""
/**
 * Null until assigned; readers must check for null before iterating.
 */
var arrayAnaliticasCovid:ArrayList<ListadoCovid>? = null

var nifTrabajador:String=""
var passAdmin: Boolean = false
var respuestaRegistroTemperatura:String=""
var dimensionAncho: Int = 0
var dimensionAlto: Int = 0
var recuerdameInsert:Boolean = false
var mensajeRegistroNuevoUsuario: String = ""
var URL_WS_ANTEATRABAJADOR:String="https://service.example/wsspp/sApp.asmx"
var URL_WS_ANTEATRABAJADORNUEVO:String="https://service.example/wsspp/sAppTrabajador.asmx"
var nombrePdfDescargado:String=""

//Arrays
var arrayVideos:ArrayList<Videos>?= null
var arrayCitasMedicas:ArrayList<String>?= null
var arrayListadoContactos:ArrayList<ContactoEstrecho>?= null

//Plantillas
var plantillaReconocimiento:ByteArray = byteArrayOf()
/**
 * Template bytes start empty, with size zero, until something assigns downloaded content.
 */
var plantillaAnalitica:ByteArray = byteArrayOf()
var plantillaCovid:ByteArray = byteArrayOf()
var apiKey: String = ""
