/*
 * Opens MainTrabajador through abrir, which starts a session for the given worker before building
 * the activity. Tests check the greeting and drawer header, the appointment notice and
 * notification channel, and the order of permission requests. They also check the medical check
 * PDF, the appointment dialog with its map link, and each drawer option. Both logout paths must
 * clear the stored worker and return to login. aceptarMensaje presses AceptarError on the app's
 * own message dialog.
 */
package com.jallatix.anteatrabajador

import android.Manifest
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.jallatix.anteatrabajador.BDLocal.SQLiteBD
import com.jallatix.anteatrabajador.Objetos.Trabajador
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Calendar

/** The worker's home, its documents, the appointment, the drawer and Back. */
@RunWith(RobolectricTestRunner::class)
class MainTrabajadorTest : PruebaApp() {
    /**
     * The default worker has a medical check and an appointment; the other worker used below has
     * neither.
     */
    private fun abrir(nif: String = "12345678Z", nombre: String = "Ana García López"): MainTrabajador {
        sesion(nif, nombre)
        return Robolectric.buildActivity(MainTrabajador::class.java).setup().get()
    }

    private fun aceptarMensaje() = ShadowDialog.getLatestDialog().findViewById<Button>(R.id.AceptarError).performClick()

    @Test
    fun saludoCabeceraAvisoDeCitaYCanal() {
        val inicio = abrir()
        // The greeting uses only the first word of the stored name, while the drawer header shows
        // the full name.
        assertEquals("¡Hola Ana!", inicio.findViewById<TextView>(R.id.txtTrabajador).text.toString())
        val cabecera = inicio.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        assertEquals("Ana García López", cabecera.findViewById<TextView>(R.id.nombreT).text.toString())
        esperarDialogo("Tiene una cita médica el 22/12/2026 a las 10:30.")
        val gestor = app.getSystemService(NotificationManager::class.java)
        // Opening the home also creates notification channel 1.
        assertEquals("Canal notificaciones Empresa Ejemplo", gestor.getNotificationChannel("1").description)
    }

    @Test
    fun elPermisoDeAlmacenamientoSePideTrasElDeNotificaciones() {
        val inicio = abrir()
        // The storage permission is requested only after the notifications answer arrives, never
        // together with it.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(inicio).lastRequestedPermission.requestedPermissions[0])
        inicio.onRequestPermissionsResult(100, arrayOf(Manifest.permission.POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(inicio).lastRequestedPermission.requestedPermissions[0])
    }

    @Test
    fun reconocimientoSeGuardaEnDescargasYSeOfreceAlVisor() {
        val inicio = abrir()
        // The appointment notice shows first, and the download button is pressed while it is still
        // open.
        esperarDialogo("Tiene una cita médica")
        inicio.findViewById<Button>(R.id.btnAceptarConfiguracion).performClick()
        esperarDialogo("Documento descargado correctamente en su carpeta Descargas.")
        val pdf = File(app.cacheDir, "Download").listFiles()!!.single()
        assertTrue(pdf.name, pdf.name.matches(Regex("miReconocimiento\\d+\\.pdf")))
        val texto = String(pdf.readBytes(), Charsets.ISO_8859_1)
        // The accented name and title match only if the PDF stores those letters as single
        // ISO-8859-1 bytes.
        assertTrue(texto.startsWith("%PDF") && texto.contains("Reconocimiento m\u00e9dico") && texto.contains("Ana Garc\u00eda L\u00f3pez"))
        aceptarMensaje()
        val visor = siguienteActividad()
        assertEquals(Intent.ACTION_VIEW to "application/pdf", visor.action to visor.type)
        assertEquals(Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "0"), visor.data)
    }

    @Test
    fun sinReconocimientoNiCitaSeDice() {
        val inicio = abrir("87654321X", "Luis Pérez Ruiz")
        inicio.findViewById<Button>(R.id.btnAceptarConfiguracion).performClick()
        // For this worker each button gives a no-data message instead of a download or the
        // appointment dialog.
        esperarDialogo("No dispone de ningún reconocimiento médico.")
        inicio.findViewById<Button>(R.id.btnAceptarConfiguracion2).performClick()
        esperarDialogo("No tiene pendiente ninguna cita para asistir")
    }

    @Test
    fun citaMedicaConSusDatosYElMapa() {
        val inicio = abrir()
        esperarDialogo("Tiene una cita médica")
        // The notice is dismissed first so that the latest dialog afterwards is the appointment
        // one.
        aceptarMensaje()
        inicio.findViewById<Button>(R.id.btnAceptarConfiguracion2).performClick()
        // The appointment dialog fills in asynchronously, so the test waits for its company view.
        esperar("los datos de la cita") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.txtEmpresaTrabajador) != null }
        val cita = ShadowDialog.getLatestDialog()
        fun texto(id: Int) = cita.findViewById<TextView>(id).text.toString()
        assertEquals("Empresa Ejemplo S.A.", texto(R.id.txtEmpresaTrabajador))
        assertEquals("Tuesday 22 December 2026", texto(R.id.txtFecha))
        assertEquals("10:30", texto(R.id.txtHora))
        assertEquals(listOf("Avenida de la Constitución 5", "Alcalá de Henares", "Madrid"),
            listOf(texto(R.id.txtDireccion), texto(R.id.txtLocalidad), texto(R.id.txtProvincia)))
        cita.findViewById<Button>(R.id.buttonIr).performClick()
        // The map query uses coordinates 0,0 plus the address and town joined by a comma; the
        // province is left out.
        assertEquals(Uri.parse("geo:0,0?q=Avenida de la Constitución 5,Alcalá de Henares"), siguienteActividad().data)
    }

    /**
     * performIdentifierAction runs a drawer item as if it were tapped.
     */
    private fun menu(inicio: MainTrabajador, id: Int) =
        inicio.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)

    @Test
    fun opcionesDelMenuLateral() {
        val inicio = abrir()
        menu(inicio, R.id.nav_cambiarPass)
        assertEquals(ChangePassword::class.java.name, siguienteActividad().component!!.className)
        menu(inicio, R.id.nav_infoVersion)
        val version = ShadowDialog.getLatestDialog()
        assertEquals("Versión 4.12", version.findViewById<TextView>(R.id.txtVersion).text.toString())
        // The expected year comes from the current calendar, so the text changes every year.
        assertEquals("© ${Calendar.getInstance()[Calendar.YEAR]} Empresa Ejemplo", version.findViewById<TextView>(R.id.txtInfoAnyo).text.toString())
        menu(inicio, R.id.nav_infoPrivacidad)
        val privacidad = ShadowDialog.getLatestDialog()
        // Reopened from the menu, the clause shows as accepted and its accept button is hidden.
        assertTrue(privacidad.findViewById<CheckBox>(R.id.checked1).isChecked)
        assertEquals(View.INVISIBLE, privacidad.findViewById<Button>(R.id.btnAceptarClausula).visibility)
        menu(inicio, R.id.nav_linkDatos)
        assertEquals(Uri.parse("http://www.empresa.example/proteccion-datos/"), siguienteActividad().data)
    }

    @Test
    fun cerrarSesionOlvidaAlTrabajador() {
        // A worker is stored first so that logging out can be seen emptying the table.
        val bd = SQLiteBD(app, null, null, SQLiteBD.DATABASE_VERSION)
        bd.insertEmpresa(Trabajador(1, "Ana García López", "12345678Z"))
        val inicio = abrir()
        menu(inicio, R.id.nav_cerrarSesion)
        assertEquals(MainActivity::class.java.name, siguienteActividad().component!!.className)
        assertTrue(inicio.isFinishing)
        assertEquals(0, bd.readTrabajador("1").size)
    }

    @Test
    fun atrasPreguntaSiCerrarLaSesion() {
        val bd = SQLiteBD(app, null, null, SQLiteBD.DATABASE_VERSION)
        bd.insertEmpresa(Trabajador(1, "Ana García López", "12345678Z"))
        val inicio = abrir()
        // Back does not leave at once: it asks first, and only the positive answer logs out.
        inicio.onBackPressed()
        assertEquals("¿Desea cerrar la sesión?", textoDialogo())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(MainActivity::class.java.name, siguienteActividad().component!!.className)
        assertTrue(inicio.isFinishing)
        assertEquals(0, bd.readTrabajador("1").size)
    }
}
