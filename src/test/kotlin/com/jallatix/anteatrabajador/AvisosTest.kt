package com.jallatix.anteatrabajador

import android.app.NotificationManager
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.jallatix.anteatrabajador.BDLocal.SQLiteBD
import com.jallatix.anteatrabajador.Objetos.Configuracion
import com.jallatix.anteatrabajador.Objetos.tokenGlobal
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 17: push messages and a new push token. */
@RunWith(RobolectricTestRunner::class)
class AvisosTest : PruebaApp() {
    private val servicioPush get() = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()

    @Test
    fun unMensajeMuestraNotificacionYAbreElAcceso() {
        val datos = Bundle().apply { putString("gcm.n.e", "1"); putString("gcm.n.body", "Nueva analítica disponible") }
        servicioPush.onMessageReceived(RemoteMessage(datos))
        val aviso = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(0)
        assertEquals("Nueva analítica disponible", shadowOf(aviso).contentText)
        val acceso = siguienteActividad()
        assertEquals(MainActivity::class.java.name, acceso.component!!.className)
        assertEquals("Nueva analítica disponible", acceso.getStringExtra("message"))
    }

    @Test
    fun unTokenNuevoSeGuardaEnLaConfiguracion() {
        servicioPush.onNewToken("token-1")
        assertEquals("token-1", tokenGlobal)
        val bd = SQLiteBD(app, null, null, 1)
        assertEquals(0, bd.readConfiguracion("1").size)
        bd.insertConfiguracion(Configuracion(1, "1", "token-1"))
        servicioPush.onNewToken("token-2")
        assertEquals("token-2", bd.readConfiguracion("1").single().token)
    }
}
