/*
 * Checks how MyFirebaseMessagingService handles push traffic. A notification message that arrives
 * through the broadcast path must produce a system notification and a launch of the login screen
 * carrying its text. A data-only message must produce neither. A new token always updates
 * tokenGlobal, but it updates the stored configuration row only when that row already exists.
 */
package com.jallatix.anteatrabajador

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import com.jallatix.anteatrabajador.BDLocal.SQLiteBD
import com.jallatix.anteatrabajador.Objetos.Configuracion
import com.jallatix.anteatrabajador.Objetos.tokenGlobal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Push messages and a new push token. */
@RunWith(RobolectricTestRunner::class)
class AvisosTest : PruebaApp() {
    /**
     * A getter rather than a stored value, so each use creates and returns a new service instance
     * and no test reuses another's.
     */
    private val servicioPush get() = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()

    @Test
    fun unMensajeMuestraNotificacionYAbreElAcceso() {
        // Android's part: the MESSAGING_EVENT service answers the bind that Firebase's receiver asks for.
        val evento = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        val servicio = Robolectric.buildService(MyFirebaseMessagingService::class.java, evento).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(evento,
            ComponentName(app, MyFirebaseMessagingService::class.java), servicio.onBind(evento))
        // The extras make this a notification message whose body is checked below; delivery is
        // asynchronous, hence the wait on the notification count.
        app.sendBroadcast(Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.packageName)
            .putExtra("gcm.n.e", "1").putExtra("gcm.n.body", "Nueva analítica disponible"))
        val avisos = shadowOf(app.getSystemService(NotificationManager::class.java))
        esperar("la notificación") { avisos.size() > 0 }
        assertEquals("Nueva analítica disponible", shadowOf(avisos.getNotification(0)).contentText)
        // Besides the notification, the message starts MainActivity with the body in the message
        // extra.
        val acceso = siguienteActividad()
        assertEquals(MainActivity::class.java.name, acceso.component!!.className)
        assertEquals("Nueva analítica disponible", acceso.getStringExtra("message"))
    }

    @Test
    fun unMensajeSoloDeDatosNoMuestraNada() {
        // A message with only a data entry and no notification part shows nothing and starts no
        // activity.
        servicioPush.onMessageReceived(RemoteMessage.Builder("remitente@fcm.googleapis.com").addData("aviso", "1").build())
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager::class.java)).size())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun unTokenNuevoSeGuardaEnLaConfiguracion() {
        // The first token arrives while no configuration row exists: it is kept in tokenGlobal,
        // but no row is created for it.
        servicioPush.onNewToken("token-1")
        assertEquals("token-1", tokenGlobal)
        val bd = SQLiteBD(app, null, null, SQLiteBD.DATABASE_VERSION)
        assertEquals(0, bd.readConfiguracion("1").size)
        bd.insertConfiguracion(Configuracion(1, "1", "token-1"))
        // Once row 1 exists, the next token replaces its token in place, and single() proves no
        // second row was added.
        servicioPush.onNewToken("token-2")
        assertEquals("token-2", bd.readConfiguracion("1").single().token)
    }
}
