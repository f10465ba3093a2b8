/*
 * Checks the WaitPrincipal wait screen, which decides where to go only after four seconds on the
 * main looper. With no stored worker it opens the login screen. With a stored worker it opens that
 * worker's home and sets nifTrabajador. With no active network it shows a no-connection message.
 * The last test checks the privacy clause of MainActivity: the accept button follows the checkbox,
 * accepting stores the token as configuration row 1, and a later launch shows no new clause.
 */
package com.jallatix.anteatrabajador

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import com.jallatix.anteatrabajador.BDLocal.SQLiteBD
import com.jallatix.anteatrabajador.Objetos.Trabajador
import com.jallatix.anteatrabajador.Objetos.nifTrabajador
import com.jallatix.anteatrabajador.Objetos.tokenGlobal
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
import java.time.Duration

/** The launcher's wait screen and the privacy clause on the first login screen. */
@RunWith(RobolectricTestRunner::class)
class InicioTest : PruebaApp() {
    /**
     * Advancing the main looper's clock by four seconds runs the delayed work the wait screen
     * posts; nothing starts without it.
     */
    private fun esperarCuatroSegundos() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))

    @Test
    fun sinTrabajadorGuardadoAbreElAcceso() {
        Robolectric.buildActivity(WaitPrincipal::class.java).setup()
        // Right after setup nothing has started yet, so the move happens only after the wait.
        assertNull(shadowOf(app).nextStartedActivity)
        esperarCuatroSegundos()
        assertEquals(MainActivity::class.java.name, siguienteActividad().component!!.className)
    }

    @Test
    fun conTrabajadorGuardadoAbreSuInicio() {
        // The worker is written through insertEmpresa, and WaitPrincipal then finds it.
        SQLiteBD(app, null, null, SQLiteBD.DATABASE_VERSION).insertEmpresa(Trabajador(1, "Ana García López", "12345678Z"))
        Robolectric.buildActivity(WaitPrincipal::class.java).setup()
        esperarCuatroSegundos()
        assertEquals(MainTrabajador::class.java.name, siguienteActividad().component!!.className)
        assertEquals("12345678Z", nifTrabajador)
    }

    @Test
    fun sinRedMuestraElError() {
        // A null active network makes the device look offline to the screen.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        Robolectric.buildActivity(WaitPrincipal::class.java).setup()
        esperarCuatroSegundos()
        assertEquals("El dispositivo no tiene conexión a Internet.", textoDialogo())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun laClausulaSeAceptaConLaCasillaYGuardaElToken() {
        // The token to store is taken from tokenGlobal, which the push service sets on a new
        // token.
        tokenGlobal = "token-dispositivo"
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val clausula = ShadowDialog.getLatestDialog()
        val aceptar = clausula.findViewById<Button>(R.id.btnAceptarClausula)
        val casilla = clausula.findViewById<CheckBox>(R.id.checked1)
        assertFalse(aceptar.isEnabled)
        // The accept button follows each toggle of the checkbox: on, off, then on again before
        // accepting.
        casilla.performClick()
        assertTrue(aceptar.isEnabled)
        casilla.performClick()
        assertFalse(aceptar.isEnabled)
        casilla.performClick()
        aceptar.performClick()
        assertFalse(clausula.isShowing)
        val filas = SQLiteBD(app, null, null, SQLiteBD.DATABASE_VERSION).readConfiguracion("1")
        assertEquals(listOf(1 to "token-dispositivo"), filas.map { it.id to it.token })

        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The latest dialog is still the first one, so the second launch opened no clause once the
        // row existed.
        assertTrue(ShadowDialog.getLatestDialog() === clausula)
    }
}
