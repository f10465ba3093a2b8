/*
 * Drives the close-contacts list and the three-day follow-up screen against the local web service.
 * filaDelContacto opens the list for the signed-in worker and returns its only row. Clicking that
 * row starts TemperaturasActivity with the contact's values as extras, and seguimiento builds that
 * activity from the captured intent. The saving test edits day 3, saves, then reopens the list, so
 * the new values come back from the service. Other tests build the intent with intentDelDia to
 * check validation messages, or cut off the network or the service.
 */
package com.jallatix.anteatrabajador

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jallatix.anteatrabajador.Objetos.arrayListadoContactos
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The close contacts and their three days of temperatures and symptoms. */
@RunWith(RobolectricTestRunner::class)
class SeguimientoTest : PruebaApp() {
    private fun filaDelContacto(): View {
        sesion()
        val pantalla = Robolectric.buildActivity(ListadoContactosEstrechos::class.java).setup().get()
        val lista = pantalla.findViewById<ListView>(R.id.listContactosEstrechos)
        // The service's data is expected to hold exactly one contact for the default worker.
        esperar("la fila del contacto") { lista.adapter?.count == 1 }
        return lista.adapter.getView(0, null, lista)
    }

    private fun texto(vista: View, id: Int) = vista.findViewById<TextView>(id).text.toString()

    private fun seguimiento(intent: Intent) = Robolectric.buildActivity(TemperaturasActivity::class.java, intent).setup().get()

    @Test
    fun filaConTresTemperaturasAbreSuSeguimiento() {
        val fila = filaDelContacto()
        // Temperatures show a comma decimal and a degree sign. A day without a temperature shows
        // "-".
        assertEquals(listOf("36,5º", "37,2º", "-"), listOf(R.id.txtTemperatura1, R.id.txtTemperatura2, R.id.txtTemperatura3).map { texto(fila, it) })
        assertEquals(listOf("20/11/2026", "21/11/2026", "22/11/2026"), listOf(R.id.txtFecha1, R.id.txtFecha2, R.id.txtFecha3).map { texto(fila, it) })
        fila.findViewById<View>(R.id.relativePrincipal).performClick()
        val intent = siguienteActividad()
        assertEquals(TemperaturasActivity::class.java.name, intent.component!!.className)
        // The row passes the temperature as the service sent it, with two comma decimals
        // ("36,50"). Each survey is a string of eight 0/1 flags.
        assertEquals(listOf("CE501", "36,50", "01000001"), listOf("codContrato", "temperatura1", "encuesta2").map { intent.getStringExtra(it) })
    }

    @Test
    fun sinRedElListadoNoQuedaBloqueado() {
        sesion()
        // With no active network info the connectivity check fails, and the progress dialog held
        // in builder must not be left showing.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        assertFalse(Robolectric.buildActivity(ListadoContactosEstrechos::class.java).setup().get().builder!!.isShowing)
    }

    @Test
    fun sinRespuestaDelServicioSeAvisaDeLaListaVacia() {
        // The contact list is process-wide, so it is set to null so that no list from an earlier
        // test is shown. Stopping the service makes the list call fail.
        sesion(); arrayListadoContactos = null; servicio.parar()
        val pantalla = Robolectric.buildActivity(ListadoContactosEstrechos::class.java).setup().get()
        esperar("el aviso de lista vacía") {
            !pantalla.builder!!.isShowing && pantalla.findViewById<View>(R.id.textInfo).visibility == View.VISIBLE
        }
    }

    @Test
    fun diasRellenosBarraInferiorYGuardado() {
        filaDelContacto().findViewById<View>(R.id.relativePrincipal).performClick()
        val pantalla = seguimiento(siguienteActividad())
        val dia1 = pantalla.seguimiento1 as SeguimientoDia1
        val dia2 = pantalla.seguimiento2 as SeguimientoDia2
        val dia3 = pantalla.seguimiento3 as SeguimientoDia3
        // The day-1 value "36,50" is split into the whole part "36" and the decimal part "50".
        assertEquals("36" to "50", dia1.temperatura1!!.text.toString() to dia1.decimalTemp1!!.text.toString())
        assertEquals("20/11/2026", dia1.fecha!!.text.toString())
        // For survey "01000001", flag 2 is cough (swTos) and flag 8 is diarrhoea (swDiarrea). Flag
        // 1, fever, is 0.
        assertTrue(dia2.swTos!!.isChecked && dia2.swDiarrea!!.isChecked)
        assertFalse(dia2.swFiebre!!.isChecked)
        // Choosing day 3 in the bottom bar moves the pager to index 2, zero-based, and renames the
        // app bar.
        pantalla.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.temperatura3Dia3
        assertEquals(2, pantalla.findViewById<ViewPager>(R.id.viewpager).currentItem)
        assertEquals("Seguimiento día 3", pantalla.findViewById<TextView>(R.id.tituloAppBar).text.toString())
        // Whole part 38 and decimal 1 are saved and come back in the list as "38,1º".
        dia3.temperatura3!!.setText("38")
        dia3.decimalTemp3!!.setText("1")
        dia3.swFiebre!!.isChecked = true
        pantalla.findViewById<ImageButton>(R.id.buttonGuardar).performClick()
        esperarDialogo("Datos modificados correctamente")
        // Clears Robolectric's record of shown dialogs before the list is opened again.
        ShadowDialog.reset()
        val fila = filaDelContacto()
        assertEquals("38,1º", texto(fila, R.id.txtTemperatura3))
        fila.findViewById<View>(R.id.relativePrincipal).performClick()
        // With only the fever switch on, day 3's survey is saved as "10000000": the first flag set
        // and the other seven clear.
        assertEquals("10000000", siguienteActividad().getStringExtra("encuesta3"))
    }

    /**
     * Only day 1 gets a date. Every other extra is empty, so only day 1's checks depend on the
     * caller.
     */
    private fun intentDelDia(fechaDia1: String) = Intent(app, TemperaturasActivity::class.java).apply {
        listOf("codContrato" to "CE501", "fechaTemp1" to fechaDia1, "fechaTemp2" to "", "fechaTemp3" to "",
            "temperatura1" to "", "temperatura2" to "", "temperatura3" to "",
            "encuesta1" to "", "encuesta2" to "", "encuesta3" to "").forEach { (k, v) -> putExtra(k, v) }
    }

    @Test
    fun temperaturaFueraDeRangoNoSeEnvia() {
        val pantalla = seguimiento(intentDelDia("20/11/2026 09:00"))
        val dia1 = pantalla.seguimiento1 as SeguimientoDia1
        // 4, 31 and 43 all fall outside 32 to 42. Each must be refused with the same day-1
        // message.
        for (grados in listOf("4", "31", "43")) {
            dia1.temperatura1!!.setText(grados)
            pantalla.findViewById<ImageButton>(R.id.buttonGuardar).performClick()
            assertEquals(grados, "La temperatura del día 1 debe estar entre 32º y 42º.", textoDialogo())
        }
        (pantalla.seguimiento2 as SeguimientoDia2).temperatura2!!.setText("50")
        pantalla.findViewById<ImageButton>(R.id.buttonGuardar).performClick()
        assertEquals("La temperatura del día 1 y 2 debe estar entre 32º y 42º.", textoDialogo())
    }

    @Test
    fun elDiaUnoNoPuedeSerFuturo() {
        val formato = SimpleDateFormat("dd/MM/yyyy", Locale("es"))
        // Going a year back and setting day 28 always gives a date about eleven months or more in
        // the past. Going a year ahead and setting day 1 always gives one at least about eleven
        // months in the future.
        val haceUnAnyo = Calendar.getInstance().apply { add(Calendar.YEAR, -1); set(Calendar.DAY_OF_MONTH, 28) }
        val dentroDeUnAnyo = Calendar.getInstance().apply { add(Calendar.YEAR, 1); set(Calendar.DAY_OF_MONTH, 1) }
        // The fechaTemp1 extra carries a time after the date, so " 09:00" is appended.
        seguimiento(intentDelDia(formato.format(dentroDeUnAnyo.time) + " 09:00"))
            .findViewById<ImageButton>(R.id.buttonGuardar).performClick()
        assertEquals("La fecha del Día 1 debe ser menor o igual que hoy para poder almacenar los datos.", textoDialogo())
        seguimiento(intentDelDia(formato.format(haceUnAnyo.time) + " 09:00"))
            .findViewById<ImageButton>(R.id.buttonGuardar).performClick()
        esperarDialogo("Datos modificados correctamente")
    }
}
