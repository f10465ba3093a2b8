/*
 * Covers the lists of lab results, Covid-19 results and training videos. The lists load
 * asynchronously, so every check waits instead of reading the adapter right after setup. filas
 * waits for the expected adapter count and then builds each row view. descargar drives a row's
 * download, which waits for the storage permission, saves the PDF under the cache directory's
 * Download folder, and then opens the viewer.
 */
package com.jallatix.anteatrabajador

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.youtube.player.YouTubeStandalonePlayer
import com.jallatix.anteatrabajador.Objetos.arrayAnaliticasCovid
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Lab and Covid-19 results with their downloads, and the training videos. */
@RunWith(RobolectricTestRunner::class)
class ListadosTest : PruebaApp() {
    /**
     * Rows are built with getView on the current adapter rather than taken from the laid-out list,
     * so all of them exist even when none are on screen.
     */
    private fun filas(lista: ListView, cuantas: Int): List<View> {
        esperar("$cuantas filas") { lista.adapter?.count == cuantas }
        return (0 until cuantas).map { lista.adapter.getView(it, null, lista) }
    }

    private fun texto(fila: View, id: Int) = fila.findViewById<TextView>(id).text.toString()

    /** The download waits for the answer to the storage permission request, then saves the PDF. */
    private fun descargar(pantalla: Activity, fila: View, prefijo: String) {
        fila.findViewById<Button>(R.id.btnDescarga).performClick()
        // A full wall-clock second passes so the click's work can run before the test checks that
        // nothing was written without permission.
        val unSegundo = System.currentTimeMillis() + 1000
        esperar("un segundo") { System.currentTimeMillis() > unSegundo }
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(pantalla).lastRequestedPermission.requestedPermissions[0])
        // listFiles returns null when the folder was never created, which isNullOrEmpty also
        // accepts.
        assertTrue(File(app.cacheDir, "Download").listFiles().isNullOrEmpty())
        // The grant is delivered by hand with request code 100; only then is the PDF saved.
        pantalla.onRequestPermissionsResult(100, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        esperarDialogo("Documento descargado correctamente en su carpeta Descargas.")
        val pdf = File(app.cacheDir, "Download").listFiles()!!.single()
        // The name starts with the given prefix, which is the row's date in ddMMyyyy form without
        // slashes. The bytes must start with the PDF header.
        assertTrue(pdf.name, pdf.name.startsWith(prefijo) && String(pdf.readBytes(), Charsets.ISO_8859_1).startsWith("%PDF"))
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.AceptarError).performClick()
        val visor = siguienteActividad()
        // The viewer gets a MediaStore downloads URI with id 0 and the PDF type.
        assertEquals(Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "0") to "application/pdf", visor.data to visor.type)
    }

    @Test
    fun analiticasSeListanSeRecarganYSeDescargan() {
        sesion()
        val pantalla = Robolectric.buildActivity(ListadoAnaliticaActivity::class.java).setup().get()
        val lista = pantalla.findViewById<ListView>(R.id.listResultadosAnaliticas)
        val filas = filas(lista, 2)
        assertEquals(listOf("10/01/2026" to "Hemograma", "05/06/2026" to "Bioquímica"),
            filas.map { texto(it, R.id.txtFecha) to texto(it, R.id.txtTipo) })
        // With rows present, the empty-list notice stays invisible.
        assertEquals(View.INVISIBLE, pantalla.findViewById<View>(R.id.textInfo).visibility)
        val antes = lista.adapter
        // SwipeRefreshLayout keeps its listener in the private field mListener; reflection fetches
        // it so onRefresh can be called as a swipe would.
        val recarga = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (recarga.get(pantalla.findViewById(R.id.swipeRefreshLayout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // A different adapter instance with two rows shows that the refresh reloaded the list
        // rather than keeping the old one.
        esperar("la lista recargada") { lista.adapter !== antes && lista.adapter.count == 2 }
        descargar(pantalla, filas[1], "miAnalitica_05062026")
    }

    @Test
    fun sinAnaliticasSeAvisa() {
        // This worker has no results, so the list stays empty and the notice becomes visible.
        sesion("87654321X", "Luis Pérez Ruiz")
        val pantalla = Robolectric.buildActivity(ListadoAnaliticaActivity::class.java).setup().get()
        esperar("el aviso de lista vacía") { pantalla.findViewById<View>(R.id.textInfo).visibility == View.VISIBLE }
        assertEquals(0, pantalla.findViewById<ListView>(R.id.listResultadosAnaliticas).adapter.count)
    }

    @Test
    fun pruebasCovidSeListanYSeDescargan() {
        sesion()
        val pantalla = Robolectric.buildActivity(ListadoCovidActivity::class.java).setup().get()
        val fila = filas(pantalla.findViewById(R.id.listResultadosAnaliticasCovid), 1).single()
        assertEquals("02/11/2026" to "PCR", texto(fila, R.id.txtFecha) to texto(fila, R.id.txtTipo))
        descargar(pantalla, fila, "miAnaliticaCovid19_02112026")
    }

    @Test
    fun sinRespuestaDelServicioSeAvisaDeLaListaVacia() {
        // arrayAnaliticasCovid is cleared so no list from an earlier test is shown, and with the
        // service stopped the wait dialog must close and the notice appear.
        sesion(); arrayAnaliticasCovid = null; servicio.parar()
        val pantalla = Robolectric.buildActivity(ListadoCovidActivity::class.java).setup().get()
        esperar("el aviso de lista vacía") {
            !pantalla.builder!!.isShowing && pantalla.findViewById<View>(R.id.textInfo).visibility == View.VISIBLE
        }
    }

    @Test
    fun videosSeListanYAbrenElReproductor() {
        // Counts live Picasso dispatcher threads; building the screen and its rows may add at most
        // one.
        val cargadoresDeImagenes = { Thread.getAllStackTraces().keys.count { it.name == "Picasso-Dispatcher" } }
        val cargadores = cargadoresDeImagenes()
        val pantalla = Robolectric.buildActivity(VideosActivity::class.java).setup().get()
        val filas = filas(pantalla.findViewById(R.id.listVideos), 2)
        assertTrue(cargadoresDeImagenes() - cargadores <= 1)
        assertEquals("Prevención de riesgos en oficina", texto(filas[0], R.id.txtTitulo))
        assertEquals("Cómo elegir, poner y quitar los EPI.", texto(filas[1], R.id.txtDescripcion))
        filas[1].findViewById<View>(R.id.relativePrincipal).performClick()
        val video = siguienteActividad()
        // Tapping a row sends a view intent to the YouTube app with that row's video id.
        assertEquals(Intent.ACTION_VIEW to YouTubeStandalonePlayer.YOUTUBE_PACKAGE, video.action to video.`package`)
        assertEquals("9bZkp7q19f0", video.getStringExtra("video_id"))
    }
}
