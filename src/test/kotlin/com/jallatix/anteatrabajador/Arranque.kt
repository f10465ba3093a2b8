package com.jallatix.anteatrabajador

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The start command (README), not a test: does the host's part of starting the app. It launches
 * the launcher activity against the web service stand-in, lets the wait screen's four seconds
 * pass, opens the screen it asks for, prints its name and saves it as target/pantalla.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Arranque : PruebaApp() {
    @Test
    fun arrancar() {
        var actividad: Activity = Robolectric.buildActivity(WaitPrincipal::class.java).setup().get()
        // Four seconds is the wait screen's delay; InicioTest checks that nothing starts before
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        // When nothing was started, for example when there is no network, the wait screen itself
        // is drawn.
        shadowOf(app).nextStartedActivity?.let { intent ->
            val clase = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            actividad = Robolectric.buildActivity(clase, intent).setup().get()
        }
        // Runs work posted during setup, such as dialogs, before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle()
        val raiz = actividad.window.decorView
        val imagen = Bitmap.createBitmap(raiz.width, raiz.height, Bitmap.Config.ARGB_8888)
        val lienzo = Canvas(imagen)
        raiz.draw(lienzo)
        // A showing dialog is drawn centred over the screen, which is dimmed first. 0x99 is alpha
        // 153 of 255, about 60% black.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { dialogo ->
            lienzo.drawColor(0x99000000.toInt())
            // Centring offset: a 1080 px wide screen and a 900 px wide dialog give (1080 - 900) /
            // 2 = 90 px.
            lienzo.translate((raiz.width - dialogo.width) / 2f, (raiz.height - dialogo.height) / 2f)
            lienzo.clipRect(0, 0, dialogo.width, dialogo.height)
            // The white fill under the dialog keeps the dim colour from showing through its
            // transparent parts.
            lienzo.drawColor(0xFFFFFFFF.toInt())
            dialogo.draw(lienzo)
        }
        // The path is relative, so it resolves against the working directory of the test run.
        File("target/pantalla.png").outputStream().use { imagen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Pantalla: ${actividad.javaClass.simpleName}" +
            (if (textoDialogo().isNotEmpty()) ", diálogo: ${textoDialogo()}" else "") + " (target/pantalla.png)")
    }
}
