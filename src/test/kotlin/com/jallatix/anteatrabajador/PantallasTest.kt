/*
 * Builds every screen under Robolectric and checks that it lays out at the size set by each test's
 * qualifiers. Each of the four tests calls todas with the toolbar id that the start screen uses at
 * that size. todas signs a worker in and opens the plain screens first, then the start screen and
 * its appointment dialog, then the lists filled from the web service. It ends with the temperature
 * follow-up screen, opened with empty extras.
 */
package com.jallatix.anteatrabajador

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Every screen, with its fragments, list rows and dialogs, opens in the sizes the code tells
 * apart: the default small phone, a large-pixel normal screen, an xlarge one and a large one.
 */
@RunWith(RobolectricTestRunner::class)
class PantallasTest : PruebaApp() {
    /**
     * setup() runs the activity through create, start, resume and visible. The default intent only
     * names the class, so callers pass one only when extras are needed.
     */
    private fun <T : Activity> abrir(clase: Class<T>, intent: Intent = Intent(app, clase)) =
        Robolectric.buildActivity(clase, intent).setup().get()

    /**
     * barraDelInicio is the toolbar id that MainTrabajador's layout has at the current size:
     * toolbarMP, toolbarM or toolbar.
     */
    private fun todas(barraDelInicio: Int) {
        sesion()
        for (clase in listOf(WaitPrincipal::class.java, MainActivity::class.java, ChangePassword::class.java,
                RecuperarPass::class.java, NuevoRegistroActivity::class.java, BajaUsuario::class.java)) {
            assertNotNull(clase.simpleName, abrir(clase).findViewById<View>(android.R.id.content))
        }
        val inicio = abrir(MainTrabajador::class.java)
        assertNotNull(inicio.findViewById<Toolbar>(barraDelInicio))
        // Gives a view's top edge in window pixels, which is index 1 of the array from
        // getLocationInWindow.
        val arriba = { v: View -> IntArray(2).also { v.getLocationInWindow(it) }[1] }
        val barra = inicio.findViewById<View>(R.id.appBarL)
        // The app bar's bottom edge must be at or above the worker-name text, so the bar does not
        // cover it.
        assertTrue(arriba(barra) + barra.height <= arriba(inicio.findViewById(R.id.txtTrabajador)))
        // The start screen's appointment notice comes from the web service, so the test waits for
        // it before touching the screen.
        esperarDialogo("Tiene una cita médica")
        inicio.findViewById<View>(R.id.btnAceptarConfiguracion2).performClick()
        // The appointment dialog is recognised by its buttonIr view rather than by its text.
        esperar("la cita") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.buttonIr) != null }
        for ((clase, lista) in listOf(ListadoAnaliticaActivity::class.java to R.id.listResultadosAnaliticas,
                ListadoCovidActivity::class.java to R.id.listResultadosAnaliticasCovid,
                ListadoContactosEstrechos::class.java to R.id.listContactosEstrechos,
                VideosActivity::class.java to R.id.listVideos)) {
            val vista = abrir(clase).findViewById<ListView>(lista)
            // The rows arrive asynchronously, and getView(0) would fail on an empty adapter.
            esperar("filas de ${clase.simpleName}") { (vista.adapter?.count ?: 0) > 0 }
            assertNotNull(vista.adapter.getView(0, null, vista))
        }
        val dias = Intent(app, TemperaturasActivity::class.java)
        listOf("codContrato", "fechaTemp1", "fechaTemp2", "fechaTemp3", "temperatura1", "temperatura2", "temperatura3",
            "encuesta1", "encuesta2", "encuesta3").forEach { dias.putExtra(it, "") }
        val seguimiento = abrir(TemperaturasActivity::class.java, dias)
        assertEquals("", seguimiento.findViewById<Toolbar>(R.id.toolbar).title.toString())
        // Each of the three day fragments must exist and have created its view.
        assertEquals(3, listOf(seguimiento.seguimiento1, seguimiento.seguimiento2, seguimiento.seguimiento3).count { it!!.view != null })
    }

    /**
     * With no qualifiers this test uses Robolectric's default configuration, where the start
     * screen's toolbar is toolbarMP.
     */
    @Test
    fun movilPequeno() = todas(R.id.toolbarMP)

    @Test @Config(qualifiers = "w360dp-h640dp-normal-xhdpi")
    fun movil() = todas(R.id.toolbarM)

    /**
     * The xlarge and the large configurations both expect the plain toolbar id.
     */
    @Test @Config(qualifiers = "xlarge")
    fun tableta() = todas(R.id.toolbar)

    @Test @Config(qualifiers = "w600dp-h960dp-large-hdpi")
    fun tabletaPequena() = todas(R.id.toolbar)
}
