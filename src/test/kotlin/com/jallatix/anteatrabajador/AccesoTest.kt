/*
 * Drives the login screen through Robolectric. Each test starts from a stored configuration row,
 * fills the worker number, the password and the remember switch through entrar, and presses
 * accept. It then checks the next activity, the local worker table, a field error or the dialog
 * text. The outcomes depend on how the service answers each set of credentials. One test stops the
 * service to cover the case where it never answers.
 */
package com.jallatix.anteatrabajador

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.Switch
import com.jallatix.anteatrabajador.BDLocal.SQLiteBD
import com.jallatix.anteatrabajador.Objetos.Configuracion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The login, and the login screen's account removal link. */
@RunWith(RobolectricTestRunner::class)
class AccesoTest : PruebaApp() {
    /**
     * The login activity, built fresh in abrir before each test; every helper and assertion reads
     * its views.
     */
    private lateinit var acceso: MainActivity

    @Before
    fun abrir() {
        // The row is stored before setup() because setup() runs onCreate at once. InicioTest shows
        // that once such a row exists, a later launch opens no new clause dialog over the form.
        SQLiteBD(app, null, null, SQLiteBD.DATABASE_VERSION).insertConfiguracion(Configuracion(1, "1", "token-dispositivo"))
        acceso = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * recordar defaults to false, so only tests that pass true ask for the worker to be
     * remembered.
     */
    private fun entrar(dni: String, clave: String, recordar: Boolean = false) {
        acceso.findViewById<EditText>(R.id.txtNtrabajador).setText(dni)
        acceso.findViewById<EditText>(R.id.txt_Contrasena).setText(clave)
        acceso.findViewById<Switch>(R.id.swRecuerdame).isChecked = recordar
        tocar(acceso.findViewById(R.id.btnAceptarConfiguracion))
    }

    @Test
    fun accesoCorrectoRecuerdaAlTrabajadorYAbreSuInicio() {
        entrar("12345678Z", "ana2026", recordar = true)
        assertEquals(MainTrabajador::class.java.name, siguienteActividad().component!!.className)
        // single() also fails if the login stored the worker more than once under id 1.
        val guardado = SQLiteBD(app, null, null, SQLiteBD.DATABASE_VERSION).readTrabajador("1").single()
        assertEquals("Ana García López" to "12345678Z", guardado.nombre to guardado.cif)
    }

    @Test
    fun sinRecordarNoGuardaAlTrabajador() {
        entrar("12345678Z", "ana2026")
        // The next activity is taken first, so the table is read only after the login has
        // completed.
        siguienteActividad()
        assertEquals(0, SQLiteBD(app, null, null, SQLiteBD.DATABASE_VERSION).readTrabajador("1").size)
    }

    @Test
    fun camposVaciosSeMarcanSinLlamarAlServicio() {
        // Both fields are empty here and only the worker number error is checked; the second call
        // fills that field so the password error can show.
        entrar("", "")
        assertEquals("Campo obligatorio", acceso.findViewById<EditText>(R.id.txtNtrabajador).error)
        entrar("12345678Z", "")
        assertEquals("Campo obligatorio", acceso.findViewById<EditText>(R.id.txt_Contrasena).error)
        // A showing dialog that is not an AlertDialog, such as a wait dialog, would mean the
        // service was called, so none may be found.
        assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it !is AlertDialog })
    }

    @Test
    fun claveErroneaYDemasiadosIntentos() {
        entrar("12345678Z", "mala")
        esperarDialogo("Acceso incorrecto, password erronea")
        entrar("12345678Z", "mala")
        esperarDialogo("Acceso incorrecto, password erronea")
        // The first two wrong passwords give the wrong-password message and the third gives the
        // too-many-attempts one. After that even the right password is refused, so the lock holds
        // past a correct entry.
        entrar("12345678Z", "mala")
        esperarDialogo("Acceso denegado. Ha superado el número máximo")
        entrar("12345678Z", "ana2026")
        esperarDialogo("Acceso denegado. Ha superado el número máximo")
    }

    @Test
    fun sinRespuestaDelServicioSeAvisaYSeCierraLaEspera() {
        // With the service stopped, the no-connection message must appear and the activity's
        // builder dialog must already be closed, so the screen is not left waiting.
        servicio.parar()
        entrar("12345678Z", "ana2026")
        esperarDialogo("No se ha podido conectar con el servicio.")
        assertFalse(acceso.builder!!.isShowing)
    }

    @Test
    fun claveEmitidaObligaACambiarla() {
        // These credentials make the service demand a change. Accepting opens ChangePassword with
        // reinicioPassword set to SIVIENE, the same extra CuentaTest uses for the forced change.
        entrar("87654321X", "Tmp4x7Qa")
        esperarDialogo("Es obligatorio el cambio de contraseña")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val cambio = siguienteActividad()
        assertEquals(ChangePassword::class.java.name, cambio.component!!.className)
        assertEquals("SIVIENE", cambio.getStringExtra("reinicioPassword"))
    }

    @Test
    fun elEnlaceDeBajaAbreLaWeb() {
        // The link starts a VIEW intent for the removal page, read from the application shadow's
        // next started activity.
        acceso.findViewById<android.view.View>(R.id.bajaCuenta).performClick()
        val web = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals(Uri.parse("https://www.empresa-riesgos.example/baja-trabajador"), web.data)
    }
}
