/*
 * Runs the app's SOAP web-service calls off the main thread and turns each answer into dialogs,
 * lists or follow-up tasks on the screen that asked for it. A task is built with the calling
 * activity and a metodo name. doInBackground picks the matching call method, which sends a ksoap2
 * SOAP 1.1 request, parses the raw response text with the DOM helpers further down, and writes the
 * outcome into shared top-level values; for documents it also saves the PDF and keeps its Uri on
 * this instance. onPostExecute then branches on the same metodo, casts the activity to the screen
 * that started it, reads those shared values and acts on them. Several flows chain new tasks, for
 * example login, then reinicioPasswordApp, then asociarTokenTrabajador.
 */
package com.jallatix.anteatrabajador.WebServices

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat.startActivity
import com.jallatix.anteatrabajador.Adapter.ContactoEstrechoAdapter
import com.jallatix.anteatrabajador.Adapter.ListadoCovidAdapter
import com.jallatix.anteatrabajador.Adapter.VideosAdapter
import com.jallatix.anteatrabajador.BDLocal.SQLiteBD
import com.jallatix.anteatrabajador.ChangePassword
import com.jallatix.anteatrabajador.ListadoAnaliticaActivity
import com.jallatix.anteatrabajador.ListadoContactosEstrechos
import com.jallatix.anteatrabajador.ListadoCovidActivity
import com.jallatix.anteatrabajador.MainActivity
import com.jallatix.anteatrabajador.MainTrabajador
import com.jallatix.anteatrabajador.NuevoRegistroActivity
import com.jallatix.anteatrabajador.Objetos.ContactoEstrecho
import com.jallatix.anteatrabajador.Objetos.ListadoCovid
import com.jallatix.anteatrabajador.Objetos.Trabajador
import com.jallatix.anteatrabajador.Objetos.Videos
import com.jallatix.anteatrabajador.Objetos.URL_WS_ANTEATRABAJADOR
import com.jallatix.anteatrabajador.Objetos.URL_WS_ANTEATRABAJADORNUEVO
import com.jallatix.anteatrabajador.Objetos.nombreTrabajador
import com.jallatix.anteatrabajador.Objetos.mensajeError
import com.jallatix.anteatrabajador.Objetos.reinicioPass
import com.jallatix.anteatrabajador.Objetos.respuestaReconocimiento
import com.jallatix.anteatrabajador.Objetos.respuestaCovid
import com.jallatix.anteatrabajador.Objetos.respuestaCitaMedica
import com.jallatix.anteatrabajador.Objetos.respuestaCitaPendiente
import com.jallatix.anteatrabajador.Objetos.arrayCitasMedicas
import com.jallatix.anteatrabajador.Objetos.arrayAnaliticasCovid
import com.jallatix.anteatrabajador.Objetos.asociarTokenTrabajador
import com.jallatix.anteatrabajador.Objetos.plantillaReconocimiento
import com.jallatix.anteatrabajador.Objetos.plantillaAnalitica
import com.jallatix.anteatrabajador.Objetos.plantillaCovid
import com.jallatix.anteatrabajador.Objetos.arrayListadoContactos
import com.jallatix.anteatrabajador.Objetos.arrayVideos
import com.jallatix.anteatrabajador.Objetos.respuestaRegistroTemperatura
import com.jallatix.anteatrabajador.Objetos.respuestaRecuperarPass
import com.jallatix.anteatrabajador.Objetos.respuestaRecuperarPassSMS
import com.jallatix.anteatrabajador.Objetos.respuestaAnalitica
import com.jallatix.anteatrabajador.Objetos.passAdmin
import com.jallatix.anteatrabajador.Objetos.mensajeRegistroNuevoUsuario
import com.jallatix.anteatrabajador.Objetos.nifTrabajador
import com.jallatix.anteatrabajador.Objetos.nombrePdfDescargado
import com.jallatix.anteatrabajador.Objetos.vieneDeReinicioPass
import com.jallatix.anteatrabajador.Objetos.recuerdameInsert
import com.jallatix.anteatrabajador.Objetos.dimensionAncho
import com.jallatix.anteatrabajador.Objetos.dimensionAlto
import com.jallatix.anteatrabajador.R
import com.jallatix.anteatrabajador.RecuperarPass
import com.jallatix.anteatrabajador.TemperaturasActivity
import com.jallatix.anteatrabajador.VideosActivity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.StringReader
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.util.Date
import java.util.Locale
import javax.xml.parsers.DocumentBuilderFactory
import org.ksoap2.SoapEnvelope
import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapSerializationEnvelope
import org.ksoap2.transport.HttpTransportSE
import org.w3c.dom.Document
import org.xml.sax.InputSource

/**
 * AsyncTask whose String result is never used: doInBackground returns null, so the two halves talk
 * only through the shared top-level values and this instance's Uri fields. The activity passed in
 * must be the exact screen type that onPostExecute casts to for the given metodo, such as
 * MainActivity for LoginEmpresa or ListadoCovidActivity for obtenerAnaliticaTestCoronavirus; any
 * other type makes that cast throw on the main thread. An AsyncTask instance executes once, so
 * each follow-up call in the flows below builds a new WSEmpresa.
 */
class WSEmpresa(
    @SuppressLint("StaticFieldLeak") private val activity: Context,
    private val metodo: String,
    private val subMetodo: String
) : AsyncTask<String, Void, String>() {
    /**
     * Written by decoder on the worker thread when the recognition PDF is saved through
     * MediaStore, then read by the same instance in onPostExecute to open the file. It stays null
     * below Android Q, where decoder writes a plain file instead.
     */
    var uriReconocimiento: Uri? = null
    /**
     * Set by decoderA after the analysis PDF is written from Android Q on, and read by the
     * obtenerAnalitica branch of onPostExecute when the user asks to open the document.
     */
    var uriAnalitica: Uri? = null
    /**
     * Set by decoderC for the Covid test PDF and read by the obtenerAnaliticaTestCoronavirus
     * branch of onPostExecute; like the other two Uri fields it lives only as long as this task.
     */
    var uriCovid: Uri? = null
    var countIntentos = 0
    /**
     * Namespace of every request element built here; the SOAPAction of each call is this value
     * followed by the service method name, so both must match what the service declares.
     */
    val NAMESPACE = "http://tempuri.org/"
    /**
     * Created together with the task, so it is tied to the caller's activity. onPostExecute reuses
     * it for plain one-message dialogs, setting a new message each time just before show().
     */
    val dialogBuilder = AlertDialog.Builder(activity)

    /**
     * Runs on a worker thread and picks one call method by exact string match on metodo. A name
     * that matches no branch sends nothing, and onPostExecute has no branch for it either. params
     * are handed over untouched, and each call method reads them by position, so the caller must
     * pass them in the order that method expects.
     */
    override fun doInBackground(vararg params: String?): String? {
        if (metodo == "LoginEmpresa") {
            loginEmpresa(params)
        } else if (metodo == "CambioPass") {
            this.cambioPass(params)
        } else if (metodo == "ComprobarPass") {
            this.compruebaPassAdmin(params)
        } else if (metodo == "puedeObtenerReconocimiento") {
            this.puedeObtenerReconocimiento(params)
        } else if (metodo == "puedeObtenerAnaliticaTestCoronavirus") {
            this.puedeObtenerAnaliticaTestCoronavirus(params)
        } else if (metodo == "obtenerReconocimiento") {
            this.obtenerReconocimiento(params)
        } else if (metodo == "puedeObtenerAnalitica") {
            this.puedeObtenerAnalitica(params)
        } else if (metodo == "obtenerAnalitica") {
            this.obtenerAnalitica(params)
        } else if (metodo == "obtenerAnaliticaTestCoronavirus") {
            this.obtenerAnaliticaTestCoronavirus(params)
        } else if (metodo == "asociarTokenTrabajador") {
            this.asociarTokenTrabajador(params)
        } else if (metodo == "envioRecordarPassword") {
            this.envioRecordarPassword(params)
        } else if (metodo == "puedeObtenerCitaMedica") {
            this.puedeObtenerCitaMedica(params)
        } else if (metodo == "obtenerDatosCitaMedica") {
            this.obtenerDatosCitaMedica(params)
        } else if (metodo == "mostrarInformacionCitaInicio") {
            this.mostrarInformacionCitaInicio(params)
        } else if (metodo == "registrarUsuario") {
            this.registrarUsuario(params)
        } else if (metodo == "reinicioPasswordApp") {
            this.reinicioPasswordApp(params)
        } else if (metodo == "obtenerListadoAnaliticas") {
            this.obtenerListadoAnaliticas(params)
        } else if (metodo == "obtenerListadoAnaliticasA") {
            this.obtenerListadoAnaliticasA(params)
        } else if (metodo == "enviarSMSClaveUsuario") {
            this.enviarSMSClaveUsuario(params)
        } else if (metodo == "ListadoContactoEstrechoTrabajador") {
            this.ListadoContactoEstrechoTrabajador(params)
        } else if (metodo == "registraTemperaturaTrabajador") {
            this.registraTemperaturaTrabajador(params)
        } else if (metodo == "ListadoVideosAppTrabajador") {
            this.ListadoVideosAppTrabajador(params)
        } else if (metodo == "bajaUsuario") {
            this.bajaUsuario(params)
        }
        // The result travels through the shared values, not through the AsyncTask result, so
        // onPostExecute receives null.
        return null
    }

    /**
     * Sends params[0] as usuario and params[1] as pwd to the accesoTrabajador service method. The
     * response text becomes nombreTrabajador, which onPostExecute reads as one of two refusal
     * markers, INCORRECTO or NUMACCESSOSINCORRECTOS, or as the worker's name when it is any other
     * non-empty text.
     */
    private fun loginEmpresa(params: Array<out String?>) {
        try {
            val methodName = "accesoTrabajador"
            // The request element carries the service method name in NAMESPACE; the properties are
            // written in the order they are added.
            val request = SoapObject(NAMESPACE, methodName)
            request.addProperty("usuario", params[0])
            request.addProperty("pwd", params[1])
            // SOAP 1.1 envelope. dotNet switches ksoap2 to the encoding a .NET-style service
            // expects, and implicitTypes set to false keeps type attributes on the parameters.
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)
            envelope.dotNet = true
            envelope.implicitTypes = false
            val httpTransport = HttpTransportSE(URL_WS_ANTEATRABAJADOR)
            // debug has to stay on because ksoap2 fills responseDump, the raw text parsed below,
            // only when debug is true.
            httpTransport.debug = true
            // This declaration is prepended to the outgoing request body.
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            // Blocking network call on the worker thread; it throws on connection or SOAP failure,
            // which the catch below turns into mensajeError.
            httpTransport.call(NAMESPACE + methodName, envelope)
            // The raw response is parsed with the DOM helpers rather than envelope.getResponse(),
            // so only the tag names in the reply matter.
            val response_xml = httpTransport.responseDump
            // Takes the text inside accesoTrabajadorResponse, which includes the text of all of
            // its child elements.
            nombreTrabajador =
                getStringFromXml(response_xml, methodName + "Response")
        } catch (e: java.lang.Exception) {
            // Without an answer there is no name, and onPostExecute shows mensajeError instead.
            nombreTrabajador = ""
            // A general message is set first and replaced just below when the exception text shows
            // the host name could not be resolved, which the code reports as no Internet
            // connection.
            mensajeError = "No se ha podido conectar con el servicio. Inténtelo de nuevo más tarde."
            if (e.message!!.contains("Unable to resolve host")) {
                mensajeError = "No tiene conexión a Internet."
            }
            // Only the message is logged, not the stack trace.
            Log.e(ContentValues.TAG, "Error: " + e.message)
        }
    }

    /**
     * Asks whether the user in params[0] must change the password before going on, and keeps the
     * Boolean answer in reinicioPass. It is chained from the login branch of onPostExecute with
     * the NIF typed on MainActivity, and the loader opened for login stays up until its own branch
     * runs.
     */
    private fun reinicioPasswordApp(params: Array<out String?>) {
        try {
            val methodName = "reinicioPasswordApp"
            val request = SoapObject(NAMESPACE, methodName)
            request.addProperty("usuario", params[0])
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)
            envelope.dotNet = true
            envelope.implicitTypes = false
            val httpTransport = HttpTransportSE(URL_WS_ANTEATRABAJADOR)
            httpTransport.debug = true
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            httpTransport.call(NAMESPACE + methodName, envelope)
            val response_xml = httpTransport.responseDump
            // true only when the response text is "true" in any letter case; any other text gives
            // false, and a missing tag makes getBooleanFromXml throw into the catch below.
            reinicioPass =
                getBooleanFromXml(response_xml, methodName + "Response")
        } catch (e: java.lang.Exception) {
            // No general message is set here: on any other failure mensajeError and reinicioPass
            // keep the values they already had.
            if (e.message!!.contains("Unable to resolve host")) {
                mensajeError = "No tiene conexión a Internet."
            }
            Log.e(ContentValues.TAG, "Error: " + e.message)
        }
    }

    /**
     * Asks whether the worker with the dni in params[0] may download the recognition document.
     * onPostExecute reads an empty answer as permission and any other text as the reason to show.
     */
    private fun puedeObtenerReconocimiento(params: Array<out String?>) {
        try {
            val methodName = "puedeObtenerReconocimiento"
            val request = SoapObject(NAMESPACE, methodName)
            request.addProperty("dni", params[0])
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)
            envelope.dotNet = true
            envelope.implicitTypes = false
            val httpTransport = HttpTransportSE(URL_WS_ANTEATRABAJADOR)
            httpTransport.debug = true
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            httpTransport.call(NAMESPACE + methodName, envelope)
            val response_xml = httpTransport.responseDump
            // Kept as plain text for the puedeObtenerReconocimiento branch of onPostExecute, which
            // runs on MainTrabajador.
            respuestaReconocimiento =
                getStringFromXml(response_xml, methodName + "Response")
        } catch (e: java.lang.Exception) {
            if (e.message!!.contains("Unable to resolve host")) {
                mensajeError = "No tiene conexión a Internet."
            }
            Log.e(ContentValues.TAG, "Error: " + e.message)
        }
    }

    /**
     * The app-side name differs from the service method: this sends cod from params[0] to
     * puedeObtenerAnaliticaTestCod, and since the response tag is built from methodName, the
     * element searched for is puedeObtenerAnaliticaTestCodResponse.
     */
    private fun puedeObtenerAnaliticaTestCoronavirus(params: Array<out String?>) {
        try {
            val methodName = "puedeObtenerAnaliticaTestCod"
            val request = SoapObject(NAMESPACE, methodName)
            request.addProperty("cod", params[0])
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)
            envelope.dotNet = true
            envelope.implicitTypes = false
            val httpTransport = HttpTransportSE(URL_WS_ANTEATRABAJADOR)
            httpTransport.debug = true
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            httpTransport.call(NAMESPACE + methodName, envelope)
            val response_xml = httpTransport.responseDump
            // An empty answer lets onPostExecute call obtenerAnaliticaTestCoronavirus on
            // ListadoCovidActivity; any other text is shown as the reason.
            respuestaCovid = getStringFromXml(response_xml, methodName + "Response")
        } catch (e: java.lang.Exception) {
            if (e.message!!.contains("Unable to resolve host")) {
                mensajeError = "No tiene conexión a Internet."
            }
            Log.e(ContentValues.TAG, "Error: " + e.message)
        }
    }

    /**
     * First step of the appointment flow. The answer for the dni in params[0] is kept in
     * respuestaCitaMedica, and when it is non-empty onPostExecute passes it unchanged as the
     * codAgenda of a new obtenerDatosCitaMedica task.
     */
    private fun puedeObtenerCitaMedica(params: Array<out String?>) {
        try {
            val methodName = "puedeObtenerCitaMedica"
            val request = SoapObject(NAMESPACE, methodName)
            request.addProperty("dni", params[0])
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)
            envelope.dotNet = true
            envelope.implicitTypes = false
            val httpTransport = HttpTransportSE(URL_WS_ANTEATRABAJADOR)
            httpTransport.debug = true
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            httpTransport.call(NAMESPACE + methodName, envelope)
            val response_xml = httpTransport.responseDump
            respuestaCitaMedica =
                getStringFromXml(response_xml, methodName + "Response")
        } catch (e: java.lang.Exception) {
            if (e.message!!.contains("Unable to resolve host")) {
                mensajeError = "No tiene conexión a Internet."
            }
            Log.e(ContentValues.TAG, "Error: " + e.message)
        }
    }

    /**
     * Fetches a message about a pending appointment for the dni in params[0]; onPostExecute shows
     * it only when the text is non-empty and does nothing otherwise.
     */
    private fun mostrarInformacionCitaInicio(params: Array<out String?>) {
        try {
            val methodName = "mostrarInformacionCitaInicio"
            val request = SoapObject(NAMESPACE, methodName)
            request.addProperty("dni", params[0])
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)
            envelope.dotNet = true
            envelope.implicitTypes = false
            val httpTransport = HttpTransportSE(URL_WS_ANTEATRABAJADOR)
            httpTransport.debug = true
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            httpTransport.call(NAMESPACE + methodName, envelope)
            val response_xml = httpTransport.responseDump
            respuestaCitaPendiente =
                getStringFromXml(response_xml, methodName + "Response")
        } catch (e: java.lang.Exception) {
            if (e.message!!.contains("Unable to resolve host")) {
                mensajeError = "No tiene conexión a Internet."
            }
            Log.e(ContentValues.TAG, "Error: " + e.message)
        }
    }

    /**
     * Second step of the appointment flow, fed the code returned by puedeObtenerCitaMedica. The
     * details come back as a list of strings, and the obtenerDatosCitaMedica branch of
     * onPostExecute reads positions 2 to 7, so the list needs at least eight entries.
     */
    private fun obtenerDatosCitaMedica(params: Array<out String?>) {
        try {
            val methodName = "obtenerDatosCitaMedica"
            val request = SoapObject(NAMESPACE, methodName)
            request.addProperty("codAgenda", params[0])
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)
            envelope.dotNet = true
            envelope.implicitTypes = false
            val httpTransport = HttpTransportSE(URL_WS_ANTEATRABAJADOR)
            httpTransport.debug = true
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            httpTransport.call(NAMESPACE + methodName, envelope)
            val response_xml = httpTransport.responseDump
            // Reads the children of the first element named anyType, in document order; see
            // getListFromXml for how they are collected.
            arrayCitasMedicas = getListFromXml(response_xml, "anyType")
        } catch (e: java.lang.Exception) {
            if (e.message!!.contains("Unable to resolve host")) {
                mensajeError = "No tiene conexión a Internet."
            } else if (e.message!!.contains("connect timed out")) {
                mensajeError = e.message.toString()
            }
            Log.e(ContentValues.TAG, "Error: " + e.message)
        }
    }

    /**
     * Requests the list of analyses for dni in params[0], tipo in params[1] and keyverificacion in
     * params[2]. It uses the same service method and result variable as obtenerListadoAnaliticasA;
     * the two differ only in which screen onPostExecute fills, ListadoCovidActivity for this one.
     */
    private fun obtenerListadoAnaliticas(params: Array<out String?>) {
        try {
            val methodName = "obtenerListadoAnaliticas"
            val request = SoapObject(NAMESPACE, methodName)
            request.addProperty("dni", params[0])
            request.addProperty("tipo", params[1])
            request.addProperty("keyverificacion", params[2])
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)
            envelope.dotNet = true
            envelope.implicitTypes = false
            val httpTransport = HttpTransportSE(URL_WS_ANTEATRABAJADOR)
            httpTransport.debug = true
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            httpTransport.call(NAMESPACE + methodName, envelope)
            val response_xml = httpTransport.responseDump
            // The parser is given the Result element, not the Response wrapper, because
            // getListadoCovidFromXml walks the direct children of the element it finds and treats
            // each child as one row.
            arrayAnaliticasCovid =
                getListadoCovidFromXml(response_xml, "obtenerListadoAnaliticasResult")
        } catch (e: java.lang.Exception) {
            if (e.message!!.contains("Unable to resolve host")) {
                mensajeError = "No tiene conexión a Internet."
            } else if (e.message!!.contains("connect timed out")) {
                mensajeError = e.message.toString()
            }
            Log.e(ContentValues.TAG, "Error: " + e.message)
        }
    }

    /**
     * Same request and parsing as obtenerListadoAnaliticas; only the metodo name differs, and that
     * routes the result to ListadoAnaliticaActivity in onPostExecute.
     */
    private fun obtenerListadoAnaliticasA(params: Array<out String?>) {
        try {
            val methodName = "obtenerListadoAnaliticas"
            val request = SoapObject(NAMESPACE, methodName)
            request.addProperty("dni", params[0])
            request.addProperty("tipo", params[1])
            request.addProperty("keyverificacion", params[2])
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)
            envelope.dotNet = true
            envelope.implicitTypes = false
            val httpTransport = HttpTransportSE(URL_WS_ANTEATRABAJADOR)
            httpTransport.debug = true
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            httpTransport.call(NAMESPACE + methodName, envelope)
            val response_xml = httpTransport.responseDump
            // Shares arrayAnaliticasCovid with obtenerListadoAnaliticas, so whichever of the two
            // tasks finishes last leaves its list there.
            arrayAnaliticasCovid =
                getListadoCovidFromXml(response_xml, "obtenerListadoAnaliticasResult")
        } catch (e: java.lang.Exception) {
            if (e.message!!.contains("Unable to resolve host")) {
                mensajeError = "No tiene conexión a Internet."
            } else if (e.message!!.contains("connect timed out")) {
                mensajeError = e.message.toString()
            }
            Log.e(ContentValues.TAG, "Error: " + e.message)
        }
    }

    /**
     * Sends the user in params[0] and the token in params[1] to asociarTokenTrabajador. It runs at
     * the end of the login flow and of the forced password change; what onPostExecute does next
     * depends on vieneDeReinicioPass, not on this answer.
     */
    private fun asociarTokenTrabajador(params: Array<out String?>) {
        try {
            val methodName = "asociarTokenTrabajador"
            val request = SoapObject(NAMESPACE, methodName)
            request.addProperty("usuario", params[0])
            request.addProperty("token", params[1])
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)
            envelope.dotNet = true
            envelope.implicitTypes = false
            val httpTransport = HttpTransportSE(URL_WS_ANTEATRABAJADOR)
            httpTransport.debug = true
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            httpTransport.call(NAMESPACE + methodName, envelope)
            val response_xml = httpTransport.responseDump
            asociarTokenTrabajador =
                getStringFromXml(response_xml, methodName + "Response")
        } catch (e: java.lang.Exception) {
            if (e.message!!.contains("Unable to resolve host")) {
                mensajeError = "No tiene conexión a Internet."
            }
            Log.e(ContentValues.TAG, "Error: " + e.message)
        }
    }

    /**
     * Downloads the recognition PDF for the dni in params[0] from the second endpoint,
     * URL_WS_ANTEATRABAJADORNUEVO, and saves it with decoder while still on the worker thread. The
     * bytes stay in plantillaReconocimiento, whose size onPostExecute checks to choose between
     * opening the file and a no-document message.
     */
    private fun obtenerReconocimiento(params: Array<out String?>) {
        try {
            val methodName = "obtenerReconocimiento"
            val request = SoapObject(NAMESPACE, methodName)
            request.addProperty("dni", params[0])
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)
            envelope.dotNet = true
            envelope.implicitTypes = false
            val httpTransport = HttpTransportSE(URL_WS_ANTEATRABAJADORNUEVO)
            httpTransport.debug = true
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            httpTransport.call(NAMESPACE + methodName, envelope)
            val response_xml = httpTransport.responseDump
            // The response text is Base64; an absent tag gives an empty array.
            plantillaReconocimiento = getBytesFromXml(response_xml, methodName + "Response")
            // An answer without a document saves nothing.
            if (plantillaReconocimiento.size > 0) decoder(plantillaReconocimiento)
        } catch (e: java.lang.Exception) {
            if (e.message!!.contains("Unable to resolve host")) {
                mensajeError = "No tiene conexión a Internet."
            }
            Log.e(ContentValues.TAG, "Error: " + e.message)
        }
    }

    /**
     * Writes the recognition PDF bytes and returns the same array. From Android Q it inserts a
     * Downloads entry through MediaStore, using the contentResolver of activity cast to
     * MainTrabajador, and keeps the new Uri in uriReconocimiento; earlier versions write a file in
     * a fixed folder on external storage. The file name carries the current time without
     * separators, so downloads made in different seconds get different names.
     */
    @Throws(IOException::class)
    fun decoder(filePath: ByteArray): ByteArray {
        // Folder used only below Android Q; it is created on first use.
        val ruta_sd = File("/mnt/sdcard/", "JallatixTrabajador")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            // This cast means obtenerReconocimiento must be started from MainTrabajador.
            val resolver = (activity as MainTrabajador).contentResolver
            val contentValues = ContentValues()
            // LocalTime text such as 14:05:09.123 loses its colons to 140509.123 and split keeps
            // 140509, giving miReconocimiento140509.pdf; when seconds and fraction are both zero
            // LocalTime prints only 14:05, which gives 1405.
            val time = LocalDateTime.now().toLocalTime().toString().replace(":","").split(".")[0]
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "miReconocimiento$time.pdf")
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
            // SIZE records the byte length, and RELATIVE_PATH places the entry in the shared
            // Downloads folder.
            contentValues.put(MediaStore.MediaColumns.SIZE, filePath.size)
            contentValues.put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_DOWNLOADS
            )
            // A null Uri or output stream stops the save with an exception instead of writing
            // nothing.
            val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
            val outputStream = resolver.openOutputStream(uri!!)!!
            // use closes the stream after the write, even if writing fails.
            outputStream.use { it.write(filePath) }
            // Set only after the bytes are written, so onPostExecute opens a complete file.
            uriReconocimiento = uri
        }else {
            if (!ruta_sd.exists()) {
                ruta_sd.mkdirs()
            }
            // Below Q the name format depends on the API level: java.time from Android O,
            // SimpleDateFormat before it, both giving hours, minutes and seconds with no
            // separators.
            val fos = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val time =
                    LocalDateTime.now().toLocalTime().toString().replace(":", "").split(".")[0]
                // append is false, so a file with the same name is overwritten.
                FileOutputStream("/mnt/sdcard//JallatixTrabajador/miReconocimiento$time.pdf", false)
            } else {
                val time =
                    SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date()).replace(":", "").split(".")[0]
                FileOutputStream("/mnt/sdcard//JallatixTrabajador/miReconocimiento$time.pdf", false)
            }
            // flush writes out any buffered bytes, and use closes the stream afterwards.
            fos.use {
                fos.write(filePath)
                fos.flush()
            }
        }
        return filePath
    }

    /**
     * Sends cod from params[0] to the obtenerAnaliticaCod service method and saves the returned
     * PDF through decoderA, which names it from nombrePdfDescargado; that shared value has to be
     * set before this task starts.
     */
    private fun obtenerAnalitica(params: Array<out String?>) {
        try {
            val methodName = "obtenerAnaliticaCod"
            val request = SoapObject(NAMESPACE, methodName)
            request.addProperty("cod", params[0])
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)
            envelope.dotNet = true
            envelope.implicitTypes = false
            val httpTransport = HttpTransportSE(URL_WS_ANTEATRABAJADOR)
            httpTransport.debug = true
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            httpTransport.call(NAMESPACE + methodName, envelope)
            val response_xml = httpTransport.responseDump
            plantillaAnalitica = getBytesFromXml(response_xml, methodName + "Response")
            // Nothing is saved for an empty array, and onPostExecute then reports that no analysis
            // exists.
            if (plantillaAnalitica.size > 0) decoderA(plantillaAnalitica)
        } catch (e: java.lang.Exception) {
            if (e.message!!.contains("Unable to resolve host")) {
                mensajeError = "No tiene conexión a Internet."
            }
            Log.e(ContentValues.TAG, "Error: " + e.message)
        }
    }

    /**
     * Covid test counterpart of obtenerAnalitica: the same steps with obtenerAnaliticaTestCod,
     * plantillaCovid and decoderC, and the caller must be ListadoCovidActivity.
     */
    private fun obtenerAnaliticaTestCoronavirus(params: Array<out String?>) {
        try {
            val methodName = "obtenerAnaliticaTestCod"
            val request = SoapObject(NAMESPACE, methodName)
            request.addProperty("cod", params[0])
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)
            envelope.dotNet = true
            envelope.implicitTypes = false
            val httpTransport = HttpTransportSE(URL_WS_ANTEATRABAJADOR)
            httpTransport.debug = true
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            httpTransport.call(NAMESPACE + methodName, envelope)
            val response_xml = httpTransport.responseDump
            plantillaCovid = getBytesFromXml(response_xml, methodName + "Response")
            if (plantillaCovid.size > 0) decoderC(plantillaCovid)
        } catch (e: java.lang.Exception) {
            if (e.message!!.contains("Unable to resolve host")) {
                mensajeError = "No tiene conexión a Internet."
            }
            Log.e(ContentValues.TAG, "Error: " + e.message)
        }
    }

    /**
     * Loads the close-contact list for the dni in params[0] from the second endpoint into
     * arrayListadoContactos, which the ListadoContactosEstrechos screen shows.
     */
    private fun ListadoContactoEstrechoTrabajador(params: Array<out String?>) {
        try {
            val methodName = "ListadoContactoEstrechoTrabajador"
            val request = SoapObject(NAMESPACE, methodName)
            request.addProperty("dni", params[0])
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)
            envelope.dotNet = true
            envelope.implicitTypes = false
            val httpTransport = HttpTransportSE(URL_WS_ANTEATRABAJADORNUEVO)
            httpTransport.debug = true
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            httpTransport.call(NAMESPACE + methodName, envelope)
            val response_xml = httpTransport.responseDump
            arrayListadoContactos =
                getContactosFromXml(response_xml, methodName + "Result")
        } catch (e: java.lang.Exception) {
            if (e.message!!.contains("Unable to resolve host")) {
                mensajeError = "No tiene conexión a Internet."
            } else if (e.message!!.contains("connect timed out")) {
                mensajeError = e.message.toString()
            }
            Log.e(ContentValues.TAG, "Error: " + e.message)
        }
    }

    /**
     * Sends a request without parameters and keeps the returned videos in arrayVideos; params is
     * not read.
     */
    private fun ListadoVideosAppTrabajador(params: Array<out String?>) {
        try {
            val methodName = "ListadoVideosAppTrabajador"
            val request = SoapObject(NAMESPACE, methodName)
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)
            envelope.dotNet = true
            envelope.implicitTypes = false
            val httpTransport = HttpTransportSE(URL_WS_ANTEATRABAJADORNUEVO)
            httpTransport.debug = true
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            httpTransport.call(NAMESPACE + methodName, envelope)
            val response_xml = httpTransport.responseDump
            arrayVideos =
                getVideosFromXml(response_xml, methodName + "Result")
        } catch (e: java.lang.Exception) {
            if (e.message!!.contains("Unable to resolve host")) {
                mensajeError = "No tiene conexión a Internet."
            }
            Log.e(ContentValues.TAG, "Error: " + e.message)
        }
    }

    /**
     * Sends seven positional values, params[0] to params[6], as cod, t1, t2, t3, e1, e2 and e3, so
     * the caller must pass all seven in that order.
     */
    private fun registraTemperaturaTrabajador(params: Array<out String?>) {
        try {
            val methodName = "registraTemperaturaTrabajador"
            val request = SoapObject(NAMESPACE, methodName)
            request.addProperty("cod", params[0])
            request.addProperty("t1", params[1])
            request.addProperty("t2", params[2])
            request.addProperty("t3", params[3])
            request.addProperty("e1", params[4])
            request.addProperty("e2", params[5])
            request.addProperty("e3", params[6])
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)
            envelope.dotNet = true
            envelope.implicitTypes = false
            val httpTransport = HttpTransportSE(URL_WS_ANTEATRABAJADORNUEVO)
            httpTransport.debug = true
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            httpTransport.call(NAMESPACE + methodName, envelope)
            val response_xml = httpTransport.responseDump
            respuestaRegistroTemperatura = getStringFromXml(
                response_xml,
                methodName + "Response"
            )
        } catch (e: java.lang.Exception) {
            if (e.message!!.contains("Unable to resolve host")) {
                mensajeError = "No tiene conexión a Internet."
            }
            Log.e(ContentValues.TAG, "Error: " + e.message)
        }
    }

    private fun bajaUsuario(params: Array<out String?>) {

    }

    /**
     * Builds one Videos object per child node of the first element named tagName, or returns an
     * empty list when there is no such element. Fields are read by position inside each row: child
     * 0 is id, 1 titulo, 2 descripcion, 3 videoURL and 4 image, each taken from that child's first
     * node. Positions count every DOM node, text nodes included, so a row with fewer than five
     * nodes or a field element with no content throws and ends the whole parse.
     */
    @Throws(java.lang.Exception::class)
    fun getVideosFromXml(response: String, tagName: String): ArrayList<Videos> {
        val domFactory = DocumentBuilderFactory.newInstance()
        val builder = domFactory.newDocumentBuilder()
        val doc = builder.parse(InputSource(StringReader(response)))
        val nList = doc.getElementsByTagName(tagName)
        val arrayVideos = ArrayList<Videos>()
        if (nList.length > 0) {
            for (i in 0 until nList.item(0).childNodes.length) {
                val video = Videos()
                video.id = nList.item(0).childNodes.item(i).childNodes.item(0).firstChild.textContent
                video.titulo =
                    nList.item(0).childNodes.item(i).childNodes.item(1).firstChild.textContent
                video.descripcion =
                    nList.item(0).childNodes.item(i).childNodes.item(2).firstChild.textContent
                video.videoURL =
                    nList.item(0).childNodes.item(i).childNodes.item(3).firstChild.textContent
                video.image =
                    nList.item(0).childNodes.item(i).childNodes.item(4).firstChild.textContent
                arrayVideos.add(video)
            }
        }
        return arrayVideos
    }

    /**
     * Analysis counterpart of decoder, with the same two storage paths. The activity must be a
     * ListadoAnaliticaActivity, the Uri goes to uriAnalitica, and the name comes from
     * nombrePdfDescargado instead of the clock: a value of 12345 gives miAnalitica_12345.pdf, and
     * below Q a second download with the same value overwrites the first file.
     */
    @Throws(IOException::class)
    fun decoderA(filePath: ByteArray): ByteArray {
        val ruta_sd = File("/mnt/sdcard/", "JallatixTrabajador")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resolver = (activity as ListadoAnaliticaActivity).contentResolver
            val contentValues = ContentValues()
            contentValues.put(
                MediaStore.MediaColumns.DISPLAY_NAME,
                "miAnalitica_$nombrePdfDescargado.pdf"
            )
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
            contentValues.put(MediaStore.MediaColumns.SIZE, filePath.size)
            contentValues.put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_DOWNLOADS
            )
            val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
            val outputStream = resolver.openOutputStream(uri!!)!!
            outputStream.use { it.write(filePath) }
            uriAnalitica = uri
        } else {
            if (!ruta_sd.exists()) {
                ruta_sd.mkdirs()
            }
            val fos = FileOutputStream(
                "/mnt/sdcard//JallatixTrabajador/miAnalitica_$nombrePdfDescargado.pdf",
                false
            )
            fos.use {
                fos.write(filePath)
                fos.flush()
            }
        }
        return filePath
    }

    /**
     * Covid counterpart of decoder: it needs ListadoCovidActivity, keeps the Uri in uriCovid and
     * names the file miAnaliticaCovid19_ followed by nombrePdfDescargado.
     */
    @Throws(IOException::class)
    fun decoderC(filePath: ByteArray): ByteArray {
        val ruta_sd = File("/mnt/sdcard/", "JallatixTrabajador")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resolver = (activity as ListadoCovidActivity).contentResolver
            val contentValues = ContentValues()
            contentValues.put(
                MediaStore.MediaColumns.DISPLAY_NAME,
                "miAnaliticaCovid19_$nombrePdfDescargado.pdf"
            )
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
            contentValues.put(MediaStore.MediaColumns.SIZE, filePath.size)
            contentValues.put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_DOWNLOADS
            )
            val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
            val outputStream = resolver.openOutputStream(uri!!)!!
            outputStream.use { it.write(filePath) }
            uriCovid = uri
        } else {
            if (!ruta_sd.exists()) {
                ruta_sd.mkdirs()
            }
            val fos = FileOutputStream("/mnt/sdcard//JallatixTrabajador/miAnaliticaCovid19_$nombrePdfDescargado.pdf", false)
            fos.use {
                fos.write(filePath)
                fos.flush()
            }
        }
        return filePath
    }


    /**
     * Asks the service to send password-recovery instructions for the dni in params[0].
     * onPostExecute shows any non-empty answer as the service's message and shows a fixed
     * mail-sent confirmation for an empty one; both cases leave RecuperarPass after the button is
     * pressed.
     */
    private fun envioRecordarPassword(params: Array<out String?>) {
        try {
            val methodName = "envioRecordarPassword"
            val request = SoapObject(NAMESPACE, methodName)
            request.addProperty("dni", params[0])
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)
            envelope.dotNet = true
            envelope.implicitTypes = false
            val httpTransport = HttpTransportSE(URL_WS_ANTEATRABAJADOR)
            httpTransport.debug = true
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            httpTransport.call(NAMESPACE + methodName, envelope)
            val response_xml = httpTransport.responseDump
            respuestaRecuperarPass =
                getStringFromXml(response_xml, methodName + "Response")
        } catch (e: java.lang.Exception) {
            if (e.message!!.contains("Unable to resolve host")) {
                mensajeError = "No tiene conexión a Internet."
            }
            Log.e(ContentValues.TAG, "Error: " + e.message)
        }
    }

    /**
     * SMS variant of envioRecordarPassword: the same dni parameter and the same empty-means-sent
     * rule, with the answer kept in respuestaRecuperarPassSMS.
     */
    private fun enviarSMSClaveUsuario(params: Array<out String?>) {
        try {
            val methodName = "enviarSMSClaveUsuario"
            val request = SoapObject(NAMESPACE, methodName)
            request.addProperty("dni", params[0])
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)
            envelope.dotNet = true
            envelope.implicitTypes = false
            val httpTransport = HttpTransportSE(URL_WS_ANTEATRABAJADOR)
            httpTransport.debug = true
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            httpTransport.call(NAMESPACE + methodName, envelope)
            val response_xml = httpTransport.responseDump
            respuestaRecuperarPassSMS =
                getStringFromXml(response_xml, methodName + "Response")
        } catch (e: java.lang.Exception) {
            if (e.message!!.contains("Unable to resolve host")) {
                mensajeError = "No tiene conexión a Internet."
            }
            Log.e(ContentValues.TAG, "Error: " + e.message)
        }
    }

    /**
     * Sends cod from params[0] to puedeObtenerAnaliticaCod; an empty answer lets
     * ListadoAnaliticaActivity go on to obtenerAnalitica, and any other text is shown as the
     * reason.
     */
    private fun puedeObtenerAnalitica(params: Array<out String?>) {
        try {
            val methodName = "puedeObtenerAnaliticaCod"
            val request = SoapObject(NAMESPACE, methodName)
            request.addProperty("cod", params[0])
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)
            envelope.dotNet = true
            envelope.implicitTypes = false
            val httpTransport = HttpTransportSE(URL_WS_ANTEATRABAJADOR)
            httpTransport.debug = true
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            httpTransport.call(NAMESPACE + methodName, envelope)
            val response_xml = httpTransport.responseDump
            respuestaAnalitica =
                getStringFromXml(response_xml, methodName + "Response")
        } catch (e: java.lang.Exception) {
            if (e.message!!.contains("Unable to resolve host")) {
                mensajeError = "No tiene conexión a Internet."
            }
            Log.e(ContentValues.TAG, "Error: " + e.message)
        }
    }

    /**
     * Changes the password of the user in params[0] from params[1] to params[2] through the
     * actualizaPasswordApp service method. The outcome comes back only through mensajeError: empty
     * means success, and any text is the message the CambioPass branch shows.
     */
    private fun cambioPass(params: Array<out String?>) {
        try {
            val methodName = "actualizaPasswordApp"
            val request = SoapObject(NAMESPACE, methodName)
            request.addProperty("usuario", params[0])
            request.addProperty("pwdOld", params[1])
            request.addProperty("pwdNew", params[2])
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)
            envelope.dotNet = true
            envelope.implicitTypes = false
            val httpTransport = HttpTransportSE(URL_WS_ANTEATRABAJADOR)
            httpTransport.debug = true
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            httpTransport.call(NAMESPACE + methodName, envelope)
            val response_xml = httpTransport.responseDump
            // The service answers "OK", or the reason it refused the change.
            val respuesta = getStringFromXml(response_xml, methodName + "Response")
            mensajeError = if (respuesta == "OK") "" else respuesta
        } catch (e: java.lang.Exception) {
            // Any failure, not only a missing network, leaves the password as it was.
            mensajeError = "La contraseña no se actualizo correctamente"
            Log.e(ContentValues.TAG, "Error: " + e.message)
        }
    }

    /**
     * Checks usuario and clave from params[0] and params[1] with Empresa_CompruebaClave and keeps
     * the Boolean answer in passAdmin. onPostExecute has no branch for ComprobarPass, so the code
     * that starts this task reads passAdmin itself.
     */
    private fun compruebaPassAdmin(params: Array<out String?>) {
        try {
            val methodName = "Empresa_CompruebaClave"
            val request = SoapObject(NAMESPACE, methodName)
            request.addProperty("usuario", params[0])
            request.addProperty("clave", params[1])
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)
            envelope.dotNet = true
            envelope.implicitTypes = false
            val httpTransport = HttpTransportSE(URL_WS_ANTEATRABAJADOR)
            httpTransport.debug = true
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            httpTransport.call(NAMESPACE + methodName, envelope)
            val response_xml = httpTransport.responseDump
            passAdmin = getBooleanFromXml(response_xml, methodName + "Response")
        } catch (e: java.lang.Exception) {
            if (e.message!!.contains("Unable to resolve host")) {
                mensajeError = "No tiene conexión a Internet."
            }
            Log.e(ContentValues.TAG, "Error: " + e.message)
        }
    }

    /**
     * Registers a user with dni and email from params[0] and params[1]. An empty answer in
     * mensajeRegistroNuevoUsuario means success, and any text is the reason NuevoRegistroActivity
     * shows.
     */
    private fun registrarUsuario(params: Array<out String?>) {
        try {
            val methodName = "registrarUsuario"
            val request = SoapObject(NAMESPACE, methodName)
            request.addProperty("dni", params[0])
            request.addProperty("email", params[1])
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)
            envelope.dotNet = true
            envelope.implicitTypes = false
            val httpTransport =
                HttpTransportSE(URL_WS_ANTEATRABAJADOR)
            httpTransport.debug = true
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            httpTransport.call(NAMESPACE + methodName, envelope)
            val response_xml = httpTransport.responseDump
            mensajeRegistroNuevoUsuario =
                getStringFromXml(response_xml, methodName + "Response")
        } catch (e: java.lang.Exception) {
            if (e.message!!.contains("Unable to resolve host")) {
                mensajeError = "No tiene conexión a Internet."
            }
            Log.e(ContentValues.TAG, "Error: " + e.message)
        }
    }

    /**
     * Reads the text of the first element named tagName as a Boolean: true only for "true" in any
     * letter case, so "True" gives true and "1" gives false. It does not check the list length, so
     * an absent tag throws instead of returning false.
     */
    @Throws(java.lang.Exception::class)
    fun getBooleanFromXml(response: String, tagName: String): Boolean {
        val doc = loadXMLString(response)
        val nList = doc.getElementsByTagName(tagName)
        return nList.item(0).textContent.toBoolean()
    }

    /**
     * Parses the raw response into a DOM Document. The default factory is not namespace-aware, so
     * getElementsByTagName in the helpers matches tag names exactly as written, prefix included.
     */
    @Throws(java.lang.Exception::class)
    fun loadXMLString(response: String): Document {
        val dbf = DocumentBuilderFactory.newInstance()
        val db = dbf.newDocumentBuilder()
        return db.parse(InputSource(StringReader(response)))
    }

    /**
     * Returns the text of the first element named tagName, or an empty string when there is none.
     * textContent joins the text of all descendants, so for a Response element wrapping a single
     * Result element the value is that result's text.
     */
    @Throws(java.lang.Exception::class)
    fun getStringFromXml(response: String, tagName: String): String {
        val doc = loadXMLString(response)
        val nList = doc.getElementsByTagName(tagName)
        return if (nList.length > 0) {
            nList.item(0).textContent
        } else ""
    }

    /**
     * Base64-decodes the text of the first element named tagName, where every four Base64
     * characters give three bytes. With no such element it returns an empty array, which the
     * callers treat as no document.
     */
    @Throws(java.lang.Exception::class)
    fun getBytesFromXml(response: String, tagName: String): ByteArray {
        val doc = loadXMLString(response)
        val nList = doc.getElementsByTagName(tagName)
        return if (nList.length > 0) {
            Base64.decode(nList.item(0).textContent, Base64.DEFAULT)
        } else ByteArray(0)
    }

    /**
     * Collects the textContent of each child node of the first element named tagName, in document
     * order, or returns an empty list when there is none. Text nodes count as children, so
     * whitespace between elements would add entries and shift the positions that onPostExecute
     * reads.
     */
    @Throws(java.lang.Exception::class)
    fun getListFromXml(response: String, tagName: String): ArrayList<String> {
        val domFactory = DocumentBuilderFactory.newInstance()
        val builder = domFactory.newDocumentBuilder()
        val doc = builder.parse(InputSource(StringReader(response)))
        val nList = doc.getElementsByTagName(tagName)
        val arrayDatosCita = ArrayList<String>()
        if (nList.length > 0) {
            for (i in 0 until nList.item(0).childNodes.length) {
                arrayDatosCita.add(nList.item(0).childNodes.item(i).textContent)
            }
        }
        return arrayDatosCita
    }

    /**
     * Builds one ListadoCovid per child of the first element named tagName: child 0 goes into
     * codigoAn through its setter, child 1 into fecha and child 2 into tipo through settipo.
     * Positions count every DOM node, and a row with fewer than three nodes throws.
     */
    @Throws(java.lang.Exception::class)
    fun getListadoCovidFromXml(response: String, tagName: String): ArrayList<ListadoCovid> {
        val domFactory = DocumentBuilderFactory.newInstance()
        val builder = domFactory.newDocumentBuilder()
        val doc = builder.parse(InputSource(StringReader(response)))
        val nList = doc.getElementsByTagName(tagName)
        val arrayListadoCovid = ArrayList<ListadoCovid>()
        if (nList.length > 0) {
            for (i in 0 until nList.item(0).childNodes.length) {
                val cov = ListadoCovid()
                cov.setcodigoAn(nList.item(0).childNodes.item(i).childNodes.item(0).textContent)
                cov.fecha = nList.item(0).childNodes.item(i).childNodes.item(1).textContent
                cov.settipo(nList.item(0).childNodes.item(i).childNodes.item(2).textContent)
                arrayListadoCovid.add(cov)
            }
        }
        return arrayListadoCovid
    }

    /**
     * Builds one ContactoEstrecho per child of the first element named tagName, with eleven fields
     * read by position: 0 codContrato, 1 fechaContacto, 2 to 4 the three temperatures, 5 to 7
     * their dates and 8 to 10 the three encuesta values. A row shorter than eleven nodes throws,
     * which ends the whole list.
     */
    @Throws(java.lang.Exception::class)
    fun getContactosFromXml(
        response: String,
        tagName: String
    ): ArrayList<ContactoEstrecho> {
        val domFactory = DocumentBuilderFactory.newInstance()
        val builder = domFactory.newDocumentBuilder()
        val doc = builder.parse(InputSource(StringReader(response)))
        val nList = doc.getElementsByTagName(tagName)
        val arrayListadoContactos = ArrayList<ContactoEstrecho>()
        if (nList.length > 0) {
            for (i in 0 until nList.item(0).childNodes.length) {
                val cov = ContactoEstrecho()
                cov.codContrato =
                    nList.item(0).childNodes.item(i).childNodes.item(0).textContent
                cov.fechaContacto =
                    nList.item(0).childNodes.item(i).childNodes.item(1).textContent
                cov.temperatura1 =
                    nList.item(0).childNodes.item(i).childNodes.item(2).textContent
                cov.temperatura2 =
                    nList.item(0).childNodes.item(i).childNodes.item(3).textContent
                cov.temperatura3 =
                    nList.item(0).childNodes.item(i).childNodes.item(4).textContent
                cov.fechaTemperatura1 =
                    nList.item(0).childNodes.item(i).childNodes.item(5).textContent
                cov.fechaTemperatura2 =
                    nList.item(0).childNodes.item(i).childNodes.item(6).textContent
                cov.fechaTemperatura3 =
                    nList.item(0).childNodes.item(i).childNodes.item(7).textContent
                cov.encuesta1 = nList.item(0).childNodes.item(i).childNodes.item(8).textContent
                cov.encuesta2 = nList.item(0).childNodes.item(i).childNodes.item(9).textContent
                cov.encuesta3 = nList.item(0).childNodes.item(i).childNodes.item(10).textContent
                arrayListadoContactos.add(cov)
            }
        }
        return arrayListadoContactos
    }




    /**
     * No setup before the call; the loaders that onPostExecute dismisses are shown by the calling
     * screens.
     */
    override fun onPreExecute() {}
    /**
     * Runs on the main thread after doInBackground and branches on the same metodo. Each branch
     * casts activity to the screen that started the task, reads the shared values the call method
     * wrote, closes that screen's loader where it has one, and then shows a dialog, fills a list
     * or starts the next WSEmpresa. The shared values outlive the task, so a branch sees whatever
     * the most recent writer left there.
     */
    override fun onPostExecute(result: String?) {
        if (metodo == "LoginEmpresa") {
            // Service marker for wrong credentials: the loader on MainActivity is closed before
            // the custom error dialog appears.
            if (nombreTrabajador == "INCORRECTO") {
                (activity as MainActivity).builder!!.dismiss()
                val inflaterError = (activity as MainActivity).layoutInflater
                val dialogViewError = inflaterError.inflate(R.layout.alert_dialog_error, null)
                val botonConfirmar = dialogViewError.findViewById<Button>(R.id.AceptarError)
                val txtError = dialogViewError.findViewById<TextView>(R.id.MsgError)
                val png = dialogViewError.findViewById<ImageView>(R.id.ImagenErrorDatos)
                // The appcompat dialog shows the inflated alert_dialog_error view; touches outside
                // do not close it, only its button does.
                val dialogError = androidx.appcompat.app.AlertDialog.Builder(activity).create()
                txtError.text = "Acceso incorrecto, password erronea, dni no existente, etc."
                png.setImageResource(R.drawable.ic_menu_info)
                dialogError.setView(dialogViewError)
                dialogError.setCanceledOnTouchOutside(false)
                dialogError.show()
                botonConfirmar.setOnClickListener { dialogError.dismiss() }
            } else if (nombreTrabajador == "NUMACCESSOSINCORRECTOS") {
                (activity as MainActivity).builder!!.dismiss()
                val inflaterError = (activity as MainActivity).layoutInflater
                val dialogViewError = inflaterError.inflate(R.layout.alert_dialog_error, null)
                val botonConfirmar = dialogViewError.findViewById<Button>(R.id.AceptarError)
                val txtError = dialogViewError.findViewById<TextView>(R.id.MsgError)
                val png = dialogViewError.findViewById<ImageView>(R.id.ImagenErrorDatos)
                val dialogError = androidx.appcompat.app.AlertDialog.Builder(activity).create()
                txtError.text = "Acceso denegado. Ha superado el número máximo de inicios de sesión incorrectos, contacte con nosotros en el 900 000 000 para solucionar el problema"
                png.setImageResource(R.drawable.ic_menu_info)
                dialogError.setView(dialogViewError)
                dialogError.setCanceledOnTouchOutside(false)
                dialogError.show()
                botonConfirmar.setOnClickListener { dialogError.dismiss() }
            } else if (nombreTrabajador.length > 0) {
                nifTrabajador = (activity as MainActivity).txtCIF!!.text.toString()
                WSEmpresa(activity, "reinicioPasswordApp", "").execute(nifTrabajador)
            } else {
                (activity as MainActivity).builder!!.dismiss()
                dialogBuilder.setMessage(mensajeError)
                dialogBuilder.show()
            }
        } else if (metodo == "reinicioPasswordApp") {
            // true forces a password change before entering: the dialog cannot be closed by back
            // or an outside touch, and its button opens ChangePassword with reinicioPassword set
            // to SIVIENE.
            if (reinicioPass) {
                (activity as MainActivity).builder!!.dismiss()
                val builder = AlertDialog.Builder(activity)
                builder.setTitle("Cambio de Contraseña")
                builder.setMessage("Es obligatorio el cambio de contraseña en tu primer inicio de sesión.")
                builder.setPositiveButton("Aceptar") { dialog, _ ->
                    dialog.cancel()
                    val inten = Intent(activity, ChangePassword::class.java)
                    inten.putExtra("reinicioPassword", "SIVIENE")
                    startActivity(activity, inten, null)
                }
                builder.setCancelable(true)
                val alert11 = builder.create()
                alert11.setCancelable(false)
                alert11.show()
                // The button colour is set after show(), since the dialog creates its buttons only
                // when shown.
                val pbutton: Button = alert11.getButton(DialogInterface.BUTTON_POSITIVE)
                pbutton.setTextColor(Color.parseColor("#25698C"))
                val nbutton: Button = alert11.getButton(DialogInterface.BUTTON_NEGATIVE)
                nbutton.setTextColor(Color.parseColor("#25698C"))
            } else {
                // No change needed: the worker is stored locally under id 1 only if that row does
                // not exist yet and recuerdameInsert is true, then the token from MainActivity's
                // first configuration entry is linked to the NIF.
                val bd = SQLiteBD(activity, null, null, SQLiteBD.DATABASE_VERSION)
                if (bd.readTrabajador("1").size == 0) {
                    val obj = Trabajador(1, nombreTrabajador, nifTrabajador)
                    if (recuerdameInsert == true) {
                        bd.insertEmpresa(obj)
                    }
                }
                WSEmpresa(activity, "asociarTokenTrabajador", "").execute(nifTrabajador, (activity as MainActivity).listadoConfiguracion!![0].token)
            }
        } else if (metodo == "asociarTokenTrabajador") {
            // In the flows here, SIVIENE arrives through the CambioPass branch, whose activity is
            // ChangePassword, so this branch never casts activity; the other branch expects
            // MainActivity and closes its loader before opening MainTrabajador.
            if (vieneDeReinicioPass == "SIVIENE"){
                val builder = AlertDialog.Builder(activity)
                builder.setTitle("Cambio de Contraseña")
                builder.setMessage("Contraseña Cambiada con éxito")
                builder.setPositiveButton("Aceptar") { dialog, _ ->
                    dialog.cancel()
                    val inten = Intent(activity, MainTrabajador::class.java)
                    startActivity(activity, inten, null)
                }
                val alert11: AlertDialog = builder.create()
                alert11.setCancelable(false)
                alert11.show()
                val pbutton: Button = alert11.getButton(DialogInterface.BUTTON_POSITIVE)
                pbutton.setTextColor(Color.parseColor("#25698C"))
            }else {
                (activity as MainActivity).builder!!.dismiss()
                val cerrarAlerta = Intent(activity, MainTrabajador::class.java)
                startActivity(activity, cerrarAlerta, null)
            }
        } else if (metodo == "puedeObtenerAnalitica") {
            // An empty answer means permission, and the screen itself starts the download.
            if (respuestaAnalitica == ""){
                (activity as ListadoAnaliticaActivity).obtenerAnalitica()
            }else {
                dialogBuilder.setMessage(respuestaAnalitica)
                dialogBuilder.show()
            }
        } else if (metodo == "puedeObtenerAnaliticaTestCoronavirus") {
            // On a refusal the loader is closed before the reason is shown.
            if (respuestaCovid == ""){
                (activity as ListadoCovidActivity).obtenerAnaliticaTestCoronavirus()
            }else {
                (activity as ListadoCovidActivity).builderChange!!.dismiss()
                dialogBuilder.setMessage(respuestaCovid)
                dialogBuilder.show()
            }
        } else if (metodo == "obtenerAnalitica") {
            // A non-empty plantillaAnalitica means decoderA ran. From Q on the user confirms and
            // the saved Uri is opened in a PDF viewer; earlier versions hand opening to the
            // activity's abrirDocumentoA.
            if (plantillaAnalitica.size > 0) {
                (activity as ListadoAnaliticaActivity).builderChange!!.dismiss()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val inflaterAbrirDocumento =
                        (activity as ListadoAnaliticaActivity).layoutInflater
                    val dialogViewAbrirDocumento =
                        inflaterAbrirDocumento.inflate(R.layout.alert_dialog_error, null)
                    val botonAbrirDocumento =
                        dialogViewAbrirDocumento.findViewById<Button>(R.id.AceptarError)
                    val txtAbrirDocumento =
                        dialogViewAbrirDocumento.findViewById<TextView>(R.id.MsgError)
                    val imgAbrirDocumento =
                        dialogViewAbrirDocumento.findViewById<ImageView>(R.id.ImagenErrorDatos)
                    val dialogAbrirDocumento = androidx.appcompat.app.AlertDialog.Builder(activity).create()
                    txtAbrirDocumento.text =
                        "Documento descargado correctamente en su carpeta Descargas."
                    imgAbrirDocumento.setImageResource(R.drawable.ic_menu_info)
                    dialogAbrirDocumento.setView(dialogViewAbrirDocumento)
                    dialogAbrirDocumento.setCanceledOnTouchOutside(false)
                    dialogAbrirDocumento.show()
                    botonAbrirDocumento.setOnClickListener {
                        dialogAbrirDocumento.dismiss()
                        (activity as ListadoAnaliticaActivity).builderChange!!.show()
                        // The loader is shown again while the viewer starts, with the MediaStore
                        // Uri saved by decoderA as the data.
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setDataAndType(uriAnalitica, "application/pdf")
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        startActivity(activity, intent, null)
                        // Hide the loader again after ten seconds
                        Handler().postDelayed({
                            val loader = (activity as ListadoAnaliticaActivity).builderChange!!
                            // Closed only if still showing, since the user may already have closed
                            // it.
                            if (loader.isShowing()) {
                                (activity as ListadoAnaliticaActivity).builderChange!!.dismiss()
                            }
                        }, 10000)
                    }
                } else {
                    (activity as ListadoAnaliticaActivity).abrirDocumentoA()
                }
            } else {
                (activity as ListadoAnaliticaActivity).builderChange!!.dismiss()
                // Shown when the service returned no document, so nothing was saved.
                dialogBuilder.setMessage("No existe ninguna analítica")
                dialogBuilder.show()
            }
        } else if (metodo == "obtenerAnaliticaTestCoronavirus") {
            // Same pattern as the analysis branch, using plantillaCovid, uriCovid and
            // ListadoCovidActivity.
            if (plantillaCovid.size > 0) {
                (activity as ListadoCovidActivity).builderChange!!.dismiss()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val inflaterAbrirDocumento =
                        (activity as ListadoCovidActivity).layoutInflater
                    val dialogViewAbrirDocumento =
                        inflaterAbrirDocumento.inflate(R.layout.alert_dialog_error, null)
                    val botonAbrirDocumento =
                        dialogViewAbrirDocumento.findViewById<Button>(R.id.AceptarError)
                    val txtAbrirDocumento =
                        dialogViewAbrirDocumento.findViewById<TextView>(R.id.MsgError)
                    val imgAbrirDocumento =
                        dialogViewAbrirDocumento.findViewById<ImageView>(R.id.ImagenErrorDatos)
                    val dialogAbrirDocumento = androidx.appcompat.app.AlertDialog.Builder(activity).create()
                    txtAbrirDocumento.text =
                        "Documento descargado correctamente en su carpeta Descargas."
                    imgAbrirDocumento.setImageResource(R.drawable.ic_menu_info)
                    dialogAbrirDocumento.setView(dialogViewAbrirDocumento)
                    dialogAbrirDocumento.setCanceledOnTouchOutside(false)
                    dialogAbrirDocumento.show()
                    botonAbrirDocumento.setOnClickListener {
                        dialogAbrirDocumento.dismiss()
                        (activity as ListadoCovidActivity).builderChange!!.show()

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.setDataAndType(uriCovid, "application/pdf")
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                            startActivity(activity, intent, null)
                        }

                        // The Handler is created inside the click listener on the main thread, so
                        // the dismiss after 10000 ms runs there too.
                        Handler().postDelayed({
                            val loader = (activity as ListadoCovidActivity).builderChange!!
                            if (loader.isShowing()) {
                                (activity as ListadoCovidActivity).builderChange!!.dismiss()
                            }
                        }, 10000)
                    }
                } else {
                    (activity as ListadoCovidActivity).abrirDocumentoCovid()
                }
            } else {
                (activity as ListadoCovidActivity).builderChange!!.dismiss()
                dialogBuilder.setMessage("No existe ninguna analítica")
                dialogBuilder.show()
            }
        } else if (metodo == "puedeObtenerReconocimiento") {
            // An empty answer lets MainTrabajador start the download; otherwise the loader is
            // closed and the reason shown.
            if (respuestaReconocimiento == ""){
                (activity as MainTrabajador).obtenerReconocimiento()
            }else{
                (activity as MainTrabajador).builderChange!!.dismiss()
                dialogBuilder.setMessage(respuestaReconocimiento)
                dialogBuilder.show()
            }
        } else if (metodo == "obtenerReconocimiento") {
            // Below Q the file was written to the external folder and opening it is left to
            // MainTrabajador's abrirDocumento.
            if (plantillaReconocimiento.size > 0) {
                (activity as MainTrabajador).builderChange!!.dismiss()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val inflaterAbrirDocumento = (activity as MainTrabajador).layoutInflater
                    val dialogViewAbrirDocumento =
                        inflaterAbrirDocumento.inflate(R.layout.alert_dialog_error, null)
                    val botonAbrirDocumento =
                        dialogViewAbrirDocumento.findViewById<Button>(R.id.AceptarError)
                    val txtAbrirDocumento =
                        dialogViewAbrirDocumento.findViewById<TextView>(R.id.MsgError)
                    val imgAbrirDocumento =
                        dialogViewAbrirDocumento.findViewById<ImageView>(R.id.ImagenErrorDatos)
                    val dialogAbrirDocumento = androidx.appcompat.app.AlertDialog.Builder(activity).create()
                    txtAbrirDocumento.text =
                        "Documento descargado correctamente en su carpeta Descargas."
                    imgAbrirDocumento.setImageResource(R.drawable.ic_menu_info)
                    dialogAbrirDocumento.setView(dialogViewAbrirDocumento)
                    dialogAbrirDocumento.setCanceledOnTouchOutside(false)
                    dialogAbrirDocumento.show()
                    botonAbrirDocumento.setOnClickListener {
                        dialogAbrirDocumento.dismiss()
                        (activity as MainTrabajador).builderChange!!.show()

                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setDataAndType(uriReconocimiento, "application/pdf")
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        startActivity(activity, intent, null)
                        // The loader is hidden after 10000 ms if it is still showing.
                        Handler().postDelayed({
                            val loader = (activity as MainTrabajador).builderChange!!
                            if (loader.isShowing()) {
                                (activity as MainTrabajador).builderChange!!.dismiss()
                            }
                        }, 10000)
                    }
                } else {
                    (activity as MainTrabajador).abrirDocumento()
                }
            } else {
                (activity as MainTrabajador).builderChange!!.dismiss()
                dialogBuilder.setMessage("No existe ningún reconocimiento")
                dialogBuilder.show()
            }
        } else if (metodo == "CambioPass") {
            // A successful change during the forced first-login flow finishes the login from here:
            // the worker is stored if needed, and the token is taken from local configuration row
            // 1, because activity is ChangePassword here, not MainActivity.
            if (vieneDeReinicioPass == "SIVIENE" && mensajeError.length == 0){
                val bd = SQLiteBD(activity, null, null, SQLiteBD.DATABASE_VERSION)
                if (bd.readTrabajador("1").size == 0) {
                    val obj = Trabajador(1, nombreTrabajador, nifTrabajador)
                    if (recuerdameInsert == true) {
                        bd.insertEmpresa(obj)
                    }
                }
                WSEmpresa(activity, "asociarTokenTrabajador", "").execute(nifTrabajador, bd.readConfiguracion("1")!![0].token)
            }else {
                // A non-empty mensajeError is either the service's refusal text or the failure
                // message from cambioPass.
                if (mensajeError.length > 0) {
                    (activity as ChangePassword).builderChange!!.dismiss()
                    dialogBuilder.setMessage(mensajeError)
                    dialogBuilder.show()
                } else {
                    // Clearing the flag makes later asociarTokenTrabajador tasks take their normal
                    // branch.
                    vieneDeReinicioPass = ""
                    (activity as ChangePassword).builderChange!!.dismiss()
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle("Cambio de Contraseña")
                    builder.setMessage("Contraseña Cambiada con éxito")
                    builder.setPositiveButton("Aceptar") { dialog, _ ->
                        dialog.cancel()
                        val inten = Intent(activity, MainTrabajador::class.java)
                        startActivity(activity, inten, null)
                    }
                    val alert11 = builder.create()
                    alert11.setCancelable(false)
                    alert11.show()
                    val pbutton: Button = alert11.getButton(DialogInterface.BUTTON_POSITIVE)
                    pbutton.setTextColor(Color.parseColor("#25698C"))
                }
            }
        } else if (metodo == "envioRecordarPassword") {
            // A non-empty answer is the service's own message; in both cases the button calls
            // onBackPressed to leave RecuperarPass.
            if (respuestaRecuperarPass.length > 0) {

                val inflaterAbrirDocumento = (activity as RecuperarPass).layoutInflater
                val dialogViewAbrirDocumento =
                    inflaterAbrirDocumento.inflate(R.layout.alert_dialog_error, null)
                val botonAbrirDocumento =
                    dialogViewAbrirDocumento.findViewById<Button>(R.id.AceptarError)
                val txtAbrirDocumento =
                    dialogViewAbrirDocumento.findViewById<TextView>(R.id.MsgError)
                val imgAbrirDocumento =
                    dialogViewAbrirDocumento.findViewById<ImageView>(R.id.ImagenErrorDatos)
                val dialogAbrirDocumento = androidx.appcompat.app.AlertDialog.Builder(activity).create()
                txtAbrirDocumento.text = respuestaRecuperarPass
                imgAbrirDocumento.setImageResource(R.drawable.ic_menu_info)
                dialogAbrirDocumento.setView(dialogViewAbrirDocumento)
                dialogAbrirDocumento.setCanceledOnTouchOutside(false)
                dialogAbrirDocumento.show()
                botonAbrirDocumento.setOnClickListener {
                    dialogAbrirDocumento.dismiss()
                    (activity as RecuperarPass).onBackPressed()
                }
            } else if (respuestaRecuperarPass.length == 0) {

                val inflaterAbrirDocumento = (activity as RecuperarPass).layoutInflater
                val dialogViewAbrirDocumento =
                    inflaterAbrirDocumento.inflate(R.layout.alert_dialog_error, null)
                val botonAbrirDocumento =
                    dialogViewAbrirDocumento.findViewById<Button>(R.id.AceptarError)
                val txtAbrirDocumento =
                    dialogViewAbrirDocumento.findViewById<TextView>(R.id.MsgError)
                val imgAbrirDocumento =
                    dialogViewAbrirDocumento.findViewById<ImageView>(R.id.ImagenErrorDatos)
                val dialogAbrirDocumento = androidx.appcompat.app.AlertDialog.Builder(activity).create()
                // An empty answer gets this fixed confirmation that the mail was sent.
                txtAbrirDocumento.text = "Se le ha enviado un correo con las instruccones a seguir para restablecer su contraseña."
                imgAbrirDocumento.setImageResource(R.drawable.ic_menu_info)
                dialogAbrirDocumento.setView(dialogViewAbrirDocumento)
                dialogAbrirDocumento.setCanceledOnTouchOutside(false)
                dialogAbrirDocumento.show()
                botonAbrirDocumento.setOnClickListener {
                    dialogAbrirDocumento.dismiss()
                    (activity as RecuperarPass).onBackPressed()
                }
            }
        } else if (metodo == "enviarSMSClaveUsuario") {
            // Same two cases as envioRecordarPassword, using the SMS answer.
            if (respuestaRecuperarPassSMS.length > 0) {

                val inflaterAbrirDocumento = (activity as RecuperarPass).layoutInflater
                val dialogViewAbrirDocumento =
                    inflaterAbrirDocumento.inflate(R.layout.alert_dialog_error, null)
                val botonAbrirDocumento =
                    dialogViewAbrirDocumento.findViewById<Button>(R.id.AceptarError)
                val txtAbrirDocumento =
                    dialogViewAbrirDocumento.findViewById<TextView>(R.id.MsgError)
                val imgAbrirDocumento =
                    dialogViewAbrirDocumento.findViewById<ImageView>(R.id.ImagenErrorDatos)
                val dialogAbrirDocumento = androidx.appcompat.app.AlertDialog.Builder(activity).create()
                txtAbrirDocumento.text = respuestaRecuperarPassSMS
                imgAbrirDocumento.setImageResource(R.drawable.ic_menu_info)
                dialogAbrirDocumento.setView(dialogViewAbrirDocumento)
                dialogAbrirDocumento.setCanceledOnTouchOutside(false)
                dialogAbrirDocumento.show()
                botonAbrirDocumento.setOnClickListener {
                    dialogAbrirDocumento.dismiss()
                    (activity as RecuperarPass).onBackPressed()
                }
            } else if (respuestaRecuperarPassSMS.length == 0) {

                val inflaterAbrirDocumento = (activity as RecuperarPass).layoutInflater
                val dialogViewAbrirDocumento =
                    inflaterAbrirDocumento.inflate(R.layout.alert_dialog_error, null)
                val botonAbrirDocumento =
                    dialogViewAbrirDocumento.findViewById<Button>(R.id.AceptarError)
                val txtAbrirDocumento =
                    dialogViewAbrirDocumento.findViewById<TextView>(R.id.MsgError)
                val imgAbrirDocumento =
                    dialogViewAbrirDocumento.findViewById<ImageView>(R.id.ImagenErrorDatos)
                val dialogAbrirDocumento = androidx.appcompat.app.AlertDialog.Builder(activity).create()
                txtAbrirDocumento.text = "Se le enviado a su teléfono un SMS con la nueva " +
                        "contraseña para acceder a la aplicación."
                imgAbrirDocumento.setImageResource(R.drawable.ic_menu_info)
                dialogAbrirDocumento.setView(dialogViewAbrirDocumento)
                dialogAbrirDocumento.setCanceledOnTouchOutside(false)
                dialogAbrirDocumento.show()
                botonAbrirDocumento.setOnClickListener {
                    dialogAbrirDocumento.dismiss()
                    (activity as RecuperarPass).onBackPressed()
                }
            }
        } else if (metodo == "puedeObtenerCitaMedica") {
            // An empty answer means no pending appointment; otherwise the text is the agenda code
            // for the next task.
            if (respuestaCitaMedica == ""){
                (activity as MainTrabajador).builderChange!!.dismiss()
                dialogBuilder.setMessage("No tiene pendiente ninguna cita para asistir")
                dialogBuilder.show()
            }else{
                (activity as MainTrabajador).builderChange!!.dismiss()
                // The chained task receives respuestaCitaMedica as params[0] and runs on the same
                // MainTrabajador.
                val obj = WSEmpresa(activity, "obtenerDatosCitaMedica", "")
                obj.execute(respuestaCitaMedica)
            }
        } else if (metodo == "obtenerDatosCitaMedica") {
            // The list must be non-null and non-empty; positions 2 to 7 are read below.
            if (arrayCitasMedicas != null && arrayCitasMedicas!!.size > 0){
                (activity as MainTrabajador).builderChange!!.dismiss()
                // This local dialog shadows the field of the same name, so the details dialog is
                // separate from the plain message builder.
                val dialogBuilder =
                    AlertDialog.Builder(activity).create()
                val inflater = LayoutInflater.from(activity)
                // Small screens, under 650 wide and under 1000 high in the units of dimensionAncho
                // and dimensionAlto, get the compact layout.
                val dialogView: View =
                    if (dimensionAncho < 650 && dimensionAlto < 1000) {
                        inflater.inflate(R.layout.mostrar_datos_citas_medicas_movil_pequeno, null)
                    }else {
                        inflater.inflate(R.layout.mostrar_datos_citas_medicas, null)
                    }

                val etEmpresa = dialogView.findViewById<TextView>(R.id.txtEmpresaTrabajador)
                val etFecha = dialogView.findViewById<TextView>(R.id.txtFecha)
                val etHora = dialogView.findViewById<TextView>(R.id.txtHora)
                val etCalle = dialogView.findViewById<TextView>(R.id.txtDireccion)
                val etLocalidad = dialogView.findViewById<TextView>(R.id.txtLocalidad)
                val etProvincia = dialogView.findViewById<TextView>(R.id.txtProvincia)
                val botonIr = dialogView.findViewById<Button>(R.id.buttonIr)

                // The date at position 3 arrives as day/month/year and is rewritten with the
                // weekday and month name in the default locale.
                val simpleDateFormat = SimpleDateFormat("EEEE d MMMM yyyy")
                val simpleDateformat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
                val fecFinMedico = simpleDateformat.parse(arrayCitasMedicas!![3])
                etFecha.text = simpleDateFormat.format(fecFinMedico)
                etEmpresa.text = arrayCitasMedicas!![2]
                // Positions used: 2 company, 3 date, 4 time, 5 street, 6 town, 7 province.
                etHora.text = arrayCitasMedicas!![4]
                etCalle.text = arrayCitasMedicas!![5]
                etLocalidad.text = arrayCitasMedicas!![6]
                etProvincia.text = arrayCitasMedicas!![7]

                botonIr.setOnClickListener {
                    // The map query uses the street, with "º" turned into a space, and the town
                    val direccionParaRuta = arrayCitasMedicas!![5].replace("º", " ")
                    val gmmIntentUri =
                        Uri.parse("geo:0,0?q=$direccionParaRuta,${arrayCitasMedicas!![6]}")
                    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                    startActivity(activity, mapIntent, null)
                }

                dialogBuilder.setCancelable(true)
                dialogBuilder.setView(dialogView)
                dialogBuilder.show()

                // The window size follows the same screen tests: a 600 by 900 screen passes the
                // first test and gets 380 by 680, a 720 by 1280 screen fails it and gets 650 by
                // 1200, and larger screens keep the default size.
                if (dimensionAncho < 650 && dimensionAlto < 1000) {
                    dialogBuilder.getWindow()!!.setLayout(380, 680)
                } else if (dimensionAncho < 800 && dimensionAlto < 1400) {
                    dialogBuilder.getWindow()!!.setLayout(650, 1200)
                }

            }else {
                (activity as MainTrabajador).builderChange!!.dismiss()
                // Reached when the list is null or empty.
                dialogBuilder.setMessage("No se han encontrado datos disponibles")
                dialogBuilder.show()
            }
        } else if (metodo == "mostrarInformacionCitaInicio") {
            // Nothing is shown when there is no pending appointment.
            if (respuestaCitaPendiente != ""){
                val inflaterError = (activity as MainTrabajador).layoutInflater
                val dialogViewError = inflaterError.inflate(R.layout.alert_dialog_error, null)
                val botonConfirmar = dialogViewError.findViewById<Button>(R.id.AceptarError)
                val txtError = dialogViewError.findViewById<TextView>(R.id.MsgError)
                val png = dialogViewError.findViewById<ImageView>(R.id.ImagenErrorDatos)
                val dialogError = androidx.appcompat.app.AlertDialog.Builder(activity).create()
                txtError.text = respuestaCitaPendiente
                png.setImageResource(R.drawable.ic_menu_info)
                dialogError.setView(dialogViewError)
                dialogError.setCanceledOnTouchOutside(false)
                dialogError.show()
                botonConfirmar.setOnClickListener {
                    dialogError.dismiss()
                }
            }
        } else if (metodo == "registrarUsuario") {
            // An empty answer means the registration succeeded, and the button then leaves the
            // screen; an error closes only the dialog, so the user stays on the form.
            if (mensajeRegistroNuevoUsuario == "") {

                val inflaterError = (activity as NuevoRegistroActivity).layoutInflater
                val dialogViewError = inflaterError.inflate(R.layout.alert_dialog_error, null)
                val botonConfirmar = dialogViewError.findViewById<Button>(R.id.AceptarError)
                val txtError = dialogViewError.findViewById<TextView>(R.id.MsgError)
                val png = dialogViewError.findViewById<ImageView>(R.id.ImagenErrorDatos)
                val dialogError = androidx.appcompat.app.AlertDialog.Builder(activity).create()
                txtError.text = "Usuario registrado correctamente. A continuación recibirá un SMS en su teléfono con la clave de acceso."
                png.setImageResource(R.drawable.ic_menu_info)
                dialogError.setView(dialogViewError)
                dialogError.setCanceledOnTouchOutside(false)
                dialogError.show()
                botonConfirmar.setOnClickListener {
                    dialogError.dismiss()
                    (activity as NuevoRegistroActivity).onBackPressed()
                }
            } else {

                val inflaterError = (activity as NuevoRegistroActivity).layoutInflater
                val dialogViewError = inflaterError.inflate(R.layout.alert_dialog_error, null)
                val botonConfirmar = dialogViewError.findViewById<Button>(R.id.AceptarError)
                val txtError = dialogViewError.findViewById<TextView>(R.id.MsgError)
                val png = dialogViewError.findViewById<ImageView>(R.id.ImagenErrorDatos)
                val dialogError = androidx.appcompat.app.AlertDialog.Builder(activity).create()
                txtError.text = mensajeRegistroNuevoUsuario
                png.setImageResource(R.drawable.ic_menu_info)
                dialogError.setView(dialogViewError)
                dialogError.setCanceledOnTouchOutside(false)
                dialogError.show()
                botonConfirmar.setOnClickListener {
                    dialogError.dismiss()
                }
            }
        } else if (metodo == "obtenerListadoAnaliticas") {
            // The adapter is set up through a method of the same name; it gets true here and false
            // for ListadoAnaliticaActivity below.
            val adapter = ListadoCovidAdapter()

            // textInfo is hidden when there are rows and shown when there are none; the adapter is
            // set in both cases so any earlier list is replaced.
            if (arrayAnaliticasCovid != null && arrayAnaliticasCovid!!.size > 0) {
                adapter.ListadoCovidAdapter(activity, arrayAnaliticasCovid!!, true)
                (activity as ListadoCovidActivity).listaAnaCovid!!.adapter = adapter
                (activity as ListadoCovidActivity).textInfo!!.visibility = View.INVISIBLE
            }else {
                // ?: ArrayList() covers a list that was never set.
                adapter.ListadoCovidAdapter(activity, arrayAnaliticasCovid ?: ArrayList(), true)
                (activity as ListadoCovidActivity).listaAnaCovid!!.adapter = adapter
                (activity as ListadoCovidActivity).textInfo!!.visibility = View.VISIBLE
            }
            (activity as ListadoCovidActivity).builder!!.dismiss()
        } else if (metodo == "obtenerListadoAnaliticasA") {
            // Analysis-list counterpart: the same shared list fills listaAnaliticas on
            // ListadoAnaliticaActivity.
            val adapter = ListadoCovidAdapter()

            if (arrayAnaliticasCovid != null && arrayAnaliticasCovid!!.size > 0) {
                adapter.ListadoCovidAdapter(activity, arrayAnaliticasCovid!!, false)
                (activity as ListadoAnaliticaActivity).listaAnaliticas!!.adapter = adapter
                (activity as ListadoAnaliticaActivity).textInfo!!.visibility = View.INVISIBLE
            }else {
                adapter.ListadoCovidAdapter(activity, arrayAnaliticasCovid ?: ArrayList(), false)
                (activity as ListadoAnaliticaActivity).listaAnaliticas!!.adapter = adapter
                (activity as ListadoAnaliticaActivity).textInfo!!.visibility = View.VISIBLE
            }
            (activity as ListadoAnaliticaActivity).builder!!.dismiss()
        } else if (metodo == "ListadoContactoEstrechoTrabajador") {
            // Close-contact list, the same pattern with ContactoEstrechoAdapter and its
            // AdapterContactoEstrecho setup method.
            val adapter = ContactoEstrechoAdapter()

            if (arrayListadoContactos != null && arrayListadoContactos!!.size > 0) {
                adapter.AdapterContactoEstrecho(activity, arrayListadoContactos!!)
                (activity as ListadoContactosEstrechos).listaContactosEstrechos!!.adapter = adapter
                (activity as ListadoContactosEstrechos).textInfo!!.visibility = View.INVISIBLE
            }else {
                adapter.AdapterContactoEstrecho(activity, arrayListadoContactos ?: ArrayList())
                (activity as ListadoContactosEstrechos).listaContactosEstrechos!!.adapter = adapter
                (activity as ListadoContactosEstrechos).textInfo!!.visibility = View.VISIBLE
            }
            (activity as ListadoContactosEstrechos).builder!!.dismiss()
        } else if (metodo == "registraTemperaturaTrabajador") {
                // Confirmation dialog; its button goes back from TemperaturasActivity.
                val inflaterError = (activity as TemperaturasActivity).layoutInflater
                val dialogViewError = inflaterError.inflate(R.layout.alert_dialog_error, null)
                val botonConfirmar = dialogViewError.findViewById<Button>(R.id.AceptarError)
                val txtError = dialogViewError.findViewById<TextView>(R.id.MsgError)
                val png = dialogViewError.findViewById<ImageView>(R.id.ImagenErrorDatos)
                val dialogError = androidx.appcompat.app.AlertDialog.Builder(activity).create()
                txtError.text = "Datos modificados correctamente"
                png.setImageResource(R.drawable.ic_menu_info)
                dialogError.setView(dialogViewError)
                dialogError.setCanceledOnTouchOutside(false)
                dialogError.show()
                botonConfirmar.setOnClickListener {
                    dialogError.dismiss()
                    (activity as TemperaturasActivity).onBackPressed()
                }

        } else if (metodo == "ListadoVideosAppTrabajador") {
            // Video list: textInfo visibility is set before the adapter, and the loader is closed
            // only if it is still showing.
            val adapter = VideosAdapter()

            if (arrayVideos != null && arrayVideos!!.size > 0) {
                (activity as VideosActivity).textInfo!!.visibility = View.INVISIBLE
                adapter.VideosAdapter(activity, arrayVideos!!)
                (activity as VideosActivity).listadoVideos!!.adapter = adapter
            }else {
                (activity as VideosActivity).textInfo!!.visibility = View.VISIBLE
                adapter.VideosAdapter(activity, arrayVideos ?: ArrayList())
                (activity as VideosActivity).listadoVideos!!.adapter = adapter
            }
            if ((activity as VideosActivity).builder!!.isShowing){
                (activity as VideosActivity).builder!!.dismiss()
            }
        }
    }

}
