package com.jallatix.anteatrabajador

import android.content.Intent
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainTrabajadorTest : PruebaApp() {
    @Test
    fun reconocimientoSeGuardaEnDescargasYSeOfreceAlVisor() {
        sesion()
        val actividad = Robolectric.buildActivity(MainTrabajador::class.java).setup().get()
        esperarDialogo("Tiene una cita médica")
        actividad.findViewById<Button>(R.id.btnAceptarConfiguracion).performClick()
        esperarDialogo("Documento descargado correctamente")
        val pdf = File(app.cacheDir, "Download").listFiles()!!.single()
        assertTrue(pdf.name.startsWith("miReconocimiento"))
        assertTrue(String(pdf.readBytes(), Charsets.ISO_8859_1).contains("Reconocimiento m"))
    }
}
