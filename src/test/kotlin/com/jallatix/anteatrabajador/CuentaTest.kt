/*
 * Covers the ChangePassword, RecuperarPass, NuevoRegistroActivity and BajaUsuario screens. Helpers
 * build each screen, fill its fields and press its button. The result is then read from the dialog
 * text, the latest AlertDialog's buttons, a field error or the next started activity.
 * ChangePassword runs both plainly and with reinicioPassword set to SIVIENE. The global values
 * contrasenaAntigua and recuerdameInsert are set before the screen is opened, because the screen
 * reads them.
 */
package com.jallatix.anteatrabajador

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.jallatix.anteatrabajador.BDLocal.SQLiteBD
import com.jallatix.anteatrabajador.Objetos.Configuracion
import com.jallatix.anteatrabajador.Objetos.contrasenaAntigua
import com.jallatix.anteatrabajador.Objetos.recuerdameInsert
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Change, recover and register a password, and the account removal screen. */
@RunWith(RobolectricTestRunner::class)
class CuentaTest : PruebaApp() {
    /**
     * Presses a standard button of the latest dialog, which must be an AlertDialog or the cast
     * fails.
     */
    private fun pulsarDialogo(boton: Int) =
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(boton).performClick()

    /**
     * Defaults to a plain intent; passing the SIVIENE extra selects the forced-change flow.
     */
    private fun cambio(intent: Intent = Intent(app, ChangePassword::class.java)) =
        Robolectric.buildActivity(ChangePassword::class.java, intent).setup().get()

    /**
     * The actual parameter goes into txtDNI, and nueva and repetida go into the two new-password
     * fields.
     */
    private fun escribir(pantalla: ChangePassword, actual: String, nueva: String, repetida: String) {
        pantalla.findViewById<EditText>(R.id.txtDNI).setText(actual)
        pantalla.findViewById<EditText>(R.id.txtNewPass).setText(nueva)
        pantalla.findViewById<EditText>(R.id.NuevaContras).setText(repetida)
    }

    @Test
    fun cambioDeClaveConfirmaYVuelveAlInicio() {
        // contrasenaAntigua is the password the screen compares against; after a successful change
        // it holds the new value, as the last assertion shows.
        sesion(); contrasenaAntigua = "ana2026"
        val pantalla = cambio()
        escribir(pantalla, "ana2026", "nueva26", "nueva26")
        tocar(pantalla.findViewById(R.id.btnRecuperaPass))
        esperarDialogo("Contraseña Cambiada con éxito")
        pulsarDialogo(DialogInterface.BUTTON_POSITIVE)
        assertEquals(MainTrabajador::class.java.name, siguienteActividad().component!!.className)
        assertEquals("nueva26", contrasenaAntigua)
    }

    @Test
    fun cambioObligadoGuardaAlTrabajadorYEnviaElToken() {
        // With recuerdameInsert true and a configuration row present, the forced change stores the
        // worker under id 1.
        sesion("87654321X", "Luis Pérez Ruiz"); contrasenaAntigua = "Tmp4x7Qa"; recuerdameInsert = true
        val bd = SQLiteBD(app, null, null, SQLiteBD.DATABASE_VERSION)
        bd.insertConfiguracion(Configuracion(1, "1", "token-dispositivo"))
        val pantalla = cambio(Intent(app, ChangePassword::class.java).putExtra("reinicioPassword", "SIVIENE"))
        escribir(pantalla, "Tmp4x7Qa", "luis1", "luis1")
        tocar(pantalla.findViewById(R.id.btnRecuperaPass))
        esperarDialogo("Contraseña Cambiada con éxito")
        // This is checked before OK is pressed, so the worker is saved when the change succeeds,
        // not when the dialog closes.
        assertEquals("87654321X", bd.readTrabajador("1").single().cif)
        pulsarDialogo(DialogInterface.BUTTON_POSITIVE)
        assertEquals(MainTrabajador::class.java.name, siguienteActividad().component!!.className)
    }

    @Test
    fun cambioRechazadoPorElServicioSeMuestra() {
        fun rechazado(pantalla: ChangePassword, actual: String) {
            escribir(pantalla, actual, "otra1", "otra1")
            tocar(pantalla.findViewById(R.id.btnRecuperaPass))
            esperarDialogo("La contraseña actual no es correcta.")
            // After the rejection, the builderChange dialog must already be closed.
            assertFalse(pantalla.builderChange!!.isShowing)
        }
        sesion(); contrasenaAntigua = "vieja1"
        rechazado(cambio(), "vieja1")
        // In the forced flow the typed current password differs from contrasenaAntigua, yet the
        // service's rejection still shows. So this path skips the local check that
        // reglasDeLaNuevaClave sees failing.
        rechazado(cambio(Intent(app, ChangePassword::class.java).putExtra("reinicioPassword", "SIVIENE")), "otra1")
    }

    @Test
    fun reglasDeLaNuevaClave() {
        // The rules are checked through validar alone, with no button press and one failing case
        // at a time.
        contrasenaAntigua = "ana2026"
        val p = cambio()
        val actual = p.findViewById<EditText>(R.id.txtDNI)
        val nueva = p.findViewById<EditText>(R.id.txtNewPass)
        val repetida = p.findViewById<EditText>(R.id.NuevaContras)
        escribir(p, "", "a", "a")
        assertFalse(p.validar()); assertEquals("Campo obligatorio", actual.error)
        escribir(p, "ana2026", "", "")
        assertFalse(p.validar()); assertEquals("Campo obligatorio", nueva.error); assertEquals("Campo obligatorio", repetida.error)
        // Nine characters exceed the eight allowed, and the error lands on the repeat field.
        escribir(p, "ana2026", "123456789", "123456789")
        assertFalse(p.validar()); assertEquals("El máximo son 8 caracteres", repetida.error)
        // A current password that differs from contrasenaAntigua fails even though the new pair
        // matches.
        escribir(p, "otra", "nueva", "nueva")
        assertFalse(p.validar()); assertEquals("La contraseña actual no es válida.", actual.error)
        escribir(p, "ana2026", "nueva", "nuevo")
        assertFalse(p.validar()); assertEquals("Las contraseñas deben de ser iguales", nueva.error)
        escribir(p, "ana2026", "nueva", "nueva")
        assertTrue(p.validar())
    }

    /**
     * Each call opens a fresh screen, expects the choice dialog, and picks positive for mail or
     * negative for SMS, as the next test shows.
     */
    private fun recuperar(dni: String, boton: Int) {
        val pantalla = Robolectric.buildActivity(RecuperarPass::class.java).setup().get()
        pantalla.findViewById<EditText>(R.id.txtDNI).setText(dni)
        tocar(pantalla.findViewById(R.id.btnRecuperaPassLogin))
        assertEquals("Como deseas recuperar tu contraseña.", textoDialogo())
        pulsarDialogo(boton)
    }

    @Test
    fun recuperarPorCorreoYPorSms() {
        recuperar("12345678Z", DialogInterface.BUTTON_POSITIVE)
        esperarDialogo("Se le ha enviado un correo con las instruccones")
        recuperar("87654321X", DialogInterface.BUTTON_NEGATIVE)
        esperarDialogo("Se le enviado a su teléfono un SMS con la nueva contraseña")
    }

    @Test
    fun recuperarMuestraLaRespuestaDelServicioYExigeElDni() {
        recuperar("00000000T", DialogInterface.BUTTON_POSITIVE)
        esperarDialogo("El DNI indicado no corresponde a ningún usuario registrado.")
        recuperar("00000000T", DialogInterface.BUTTON_NEGATIVE)
        esperarDialogo("El DNI indicado no corresponde a ningún usuario registrado.")
        // An empty DNI still brings up the choice dialog; the field is flagged only after a method
        // is chosen, and not at once, hence the wait.
        val pantalla = Robolectric.buildActivity(RecuperarPass::class.java).setup().get()
        tocar(pantalla.findViewById(R.id.btnRecuperaPassLogin))
        pulsarDialogo(DialogInterface.BUTTON_POSITIVE)
        esperar("el DNI marcado") { pantalla.findViewById<EditText>(R.id.txtDNI).error == "Campo obligatorio" }
    }

    /**
     * Returns the screen so that tests can read its field errors afterwards.
     */
    private fun registrar(dni: String, correo: String): NuevoRegistroActivity {
        val pantalla = Robolectric.buildActivity(NuevoRegistroActivity::class.java).setup().get()
        pantalla.findViewById<EditText>(R.id.txtRegistroNtrabajador).setText(dni)
        pantalla.findViewById<EditText>(R.id.txtEmail).setText(correo)
        tocar(pantalla.findViewById(R.id.btnRegistrar))
        return pantalla
    }

    @Test
    fun registroMuestraLaRespuestaDelServicio() {
        // The service's answer depends on the DNI: a new one registers and an existing one is
        // refused.
        registrar("X1234567L", "marta@correo.example")
        esperarDialogo("Usuario registrado correctamente")
        registrar("12345678Z", "ana@correo.example")
        esperarDialogo("Ya existe un usuario registrado con ese DNI.")
    }

    @Test
    fun registroNoEnviaUnDniOCorreoMalFormado() {
        val dniMalo = registrar("1234", "marta@correo.example")
        assertEquals("Formato de DNI no valido", dniMalo.findViewById<EditText>(R.id.txtRegistroNtrabajador).error)
        val correoMalo = registrar("X1234567L", "marta")
        assertEquals("El email introducido no es válido", correoMalo.findViewById<EditText>(R.id.txtEmail).error)
        // The sleep and the empty wait let any background request and queued main-thread work
        // finish, so a null latest dialog means no request was answered.
        Thread.sleep(500)
        esperar("la cola del hilo principal") { true }
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun comprobacionDeDniYNie() {
        val pantalla = Robolectric.buildActivity(NuevoRegistroActivity::class.java).setup().get()
        fun valido(documento: String) = pantalla.isValidDniNie(documento)
        // X, Y and Z prefixes are accepted, lowercase too, and the letter must fit the digits:
        // after X the digits 1234567 take L, but after Y they take X.
        assertTrue(valido("12345678Z"))
        assertTrue(valido("X1234567L"))
        assertTrue(valido("Y1234567X"))
        assertTrue(valido("z1234567r"))
        assertFalse(valido("Y1234567L"))
        assertFalse(valido("X1234567A"))
        assertFalse(valido("1234567AZ"))
        // Eight digits with no letter, or a letter among the digits, are rejected.
        assertFalse(valido("12345678"))
    }

    @Test
    fun bajaConfirmaYVuelve() {
        val pantalla = Robolectric.buildActivity(BajaUsuario::class.java).setup().get()
        // Both the question and the result use the app's dialog with the AceptarError button;
        // after the second press the screen finishes.
        tocar(pantalla.findViewById(R.id.btnBaja))
        assertEquals("¿Desea dar de baja su cuenta de Jallatix Trabajador?", textoDialogo())
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.AceptarError).performClick()
        assertEquals("Usuario eliminado correctamente.", textoDialogo())
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.AceptarError).performClick()
        assertTrue(pantalla.isFinishing)
    }
}
