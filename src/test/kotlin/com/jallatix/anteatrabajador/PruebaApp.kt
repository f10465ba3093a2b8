package com.jallatix.anteatrabajador

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.empresaejemplo.ws.ServicioEmpresa
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import com.jallatix.anteatrabajador.Objetos.*
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The host's part for each test: the company web service stand-in on loopback with the app's two
 * addresses pointed at it, the providers Android would start from the manifest, a Downloads store,
 * and the app's process-wide values back at their start.
 */
abstract class PruebaApp {
    lateinit var servicio: ServicioEmpresa
    /**
     * Read on each use, so it is always the application of the running test.
     */
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun arrancarHost() {
        // A new server for each test; with the default settings it binds any free port.
        servicio = ServicioEmpresa.iniciar()
        // Both addresses must be set before any activity is built, or screens would call other
        // addresses.
        URL_WS_ANTEATRABAJADOR = servicio.url(ServicioEmpresa.RUTA_A)
        URL_WS_ANTEATRABAJADORNUEVO = servicio.url(ServicioEmpresa.RUTA_B)
        // Robolectric does not start manifest providers, so Firebase's init provider is registered
        // by hand under the authority Firebase uses.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "${app.packageName}.firebaseinitprovider")
        // "media" is the MediaStore authority, so the app's Downloads inserts reach Descargas.
        Robolectric.setupContentProvider(Descargas::class.java, "media")
        // These are process-wide and survive from one test to the next in the same run.
        nombreTrabajador = ""; nifTrabajador = ""; contrasenaAntigua = ""; vieneDeReinicioPass = ""
        mensajeError = ""; tokenGlobal = ""; recuerdameInsert = false; reinicioPass = false
    }

    @After
    fun pararHost() {
        servicio.parar()
        // Clears the FirebaseApp instances so the next test's init provider starts from none.
        FirebaseApp.clearInstancesForTest()
    }

    fun sesion(nif: String = "12345678Z", nombre: String = "Ana García López") {
        nifTrabajador = nif; nombreTrabajador = nombre
    }

    /** Runs the main looper until the condition holds; the web calls run on AsyncTask threads. */
    fun esperar(que: String, condicion: () -> Boolean) {
        // Gives up after 15 seconds. The condition is still checked once after each idle, even
        // past the deadline.
        val fin = System.currentTimeMillis() + 15000
        while (true) {
            // Runs what background threads have posted to the main thread; the 20 ms sleep lets
            // those threads move on.
            shadowOf(Looper.getMainLooper()).idle()
            if (condicion()) return
            check(System.currentTimeMillis() < fin) { "No se llegó a: $que" }
            Thread.sleep(20)
        }
    }

    fun siguienteActividad(): Intent {
        var intent: Intent? = null
        // nextStartedActivity takes the intent off the queue and gives null while none has
        // started.
        esperar("una actividad iniciada") { intent = shadowOf(app).nextStartedActivity; intent != null }
        return intent!!
    }

    /** The text of the latest dialog: the app's message view, or an AlertDialog's message. */
    fun textoDialogo(): String {
        val dialogo = ShadowDialog.getLatestDialog() ?: return ""
        // A dismissed dialog stays the latest dialog, but it counts as having no text.
        if (!dialogo.isShowing) return ""
        val vista = dialogo.findViewById<TextView>(R.id.MsgError) ?: dialogo.findViewById(android.R.id.message)
        return vista?.text?.toString() ?: ""
    }

    fun esperarDialogo(texto: String) = esperar("el diálogo «$texto»") { textoDialogo().contains(texto) }

    /** A finger down and up on a button whose screen reacts to touches. */
    fun tocar(vista: View) {
        // Both events share one down time; the up comes 50 ms after it.
        val t = SystemClock.uptimeMillis()
        vista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        vista.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }
}

/** The device's media store as far as the app uses it: files inserted into Downloads. */
class Descargas : ContentProvider() {
    /**
     * Lazy because context is only set once the provider is attached; the folder is made on first
     * use.
     */
    val carpeta: File by lazy { File(context!!.cacheDir, "Download").apply { mkdirs() } }
    val nombres = mutableListOf<String>()

    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        nombres += values!!.getAsString("_display_name")
        // The returned URI ends in the row's index in nombres, for example .../0 for the first
        // insert. openFile reads that index back, so a non-numeric or unknown last segment throws.
        return Uri.withAppendedPath(uri, (nombres.size - 1).toString())
    }
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(
        File(carpeta, nombres[uri.lastPathSegment!!.toInt()]), ParcelFileDescriptor.parseMode(mode))
    /**
     * Queries, deletes and updates find nothing, so only insert and openFile work.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}
