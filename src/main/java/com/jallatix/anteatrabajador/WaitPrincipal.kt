/*
 * Shows a wait screen chosen by screen size, then after four seconds decides where the app goes.
 * If the device has a Wi-Fi or cellular network, it reads the stored worker from the local SQLite
 * database. When a worker exists, its name and NIF go into the shared globals and MainTrabajador
 * opens; otherwise MainActivity opens, and in both cases this screen finishes. Without a network
 * it shows an error dialog whose button ends the whole process. The delayed check is posted in
 * onCreate and removed in onDestroy, so it never runs after the activity is gone.
 */
package com.jallatix.anteatrabajador

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.jallatix.anteatrabajador.BDLocal.SQLiteBD
import com.jallatix.anteatrabajador.Objetos.Trabajador
import com.jallatix.anteatrabajador.Objetos.nifTrabajador
import com.jallatix.anteatrabajador.Objetos.nombreTrabajador
import kotlin.system.exitProcess

class WaitPrincipal : AppCompatActivity() {
    /**
     * The Handler is created along with the activity on the main thread, so the delayed check runs
     * on the UI thread, where starting activities and showing dialogs is allowed. The Runnable is
     * kept in a field so removeCallbacks can find the same instance that was posted.
     */
    private val espera = Handler()
    private val comprobacion = Runnable { comprobarTrabajador() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val sizeName: String = getSizeName(applicationContext)
        // Only the "normal" size gets the phone layout. Every other size, including undefined,
        // uses wait_principal.
        if(sizeName == "normal"){
            setContentView(R.layout.wait_principal_movil)
        } else if(sizeName == "xlarge"){
            setContentView(R.layout.wait_principal)
        }else{
            setContentView(R.layout.wait_principal)
        }

        // The delay is 4000 ms, so the wait screen shows for about four seconds before the check.
        espera.postDelayed(comprobacion, 4000)
    }

    // Leaving the wait screen before the delay cancels the pending check.
    override fun onDestroy() {
        espera.removeCallbacks(comprobacion)
        super.onDestroy()
    }

    fun comprobarTrabajador() {
        try{
            if(isNetworkConnected()){
                val obj: SQLiteBD = SQLiteBD(this, null, null, SQLiteBD.DATABASE_VERSION)

                // Only the first row returned is used. An empty list means no worker is stored and
                // sends the user to MainActivity.
                var trabajador: ArrayList<Trabajador> = obj.readTrabajador("1")
                if (trabajador.size > 0) {
                    nombreTrabajador = trabajador.get(0).nombre
                    nifTrabajador = trabajador.get(0).cif

                    val intent = Intent(this, MainTrabajador::class.java)
                    // This activity is finished, as in the MainActivity branch, so Back from
                    // MainTrabajador does not return to the wait screen.
                    ContextCompat.startActivity(this, intent, null)
                    finish()
                }else{
                    val intent = Intent(this, MainActivity::class.java)
                    ContextCompat.startActivity(this, intent, null)
                    finish()
                }
            }else{
                mostrarMensaje("El dispositivo no tiene conexión a Internet.")
            }

        }catch (ex:Exception){
            Log.e(ContentValues.TAG, "Error: " + ex.message)
        }
    }

    fun mostrarMensaje(mensaje:String){
        val dialog = AlertDialog.Builder(this).create()
        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(R.layout.alert_dialog_error, null)
        dialog.setView(dialogView)

        dialogView.findViewById<TextView>(R.id.MsgError).text = mensaje

        // Accepting ends the app: the dialog closes, the activity finishes and the process is
        // killed.
        dialogView.findViewById<Button>(R.id.AceptarError)!!.setOnClickListener {
            dialog.cancel()
            finish()
            android.os.Process.killProcess(android.os.Process.myPid())
            exitProcess(0)
        }

        // Because the dialog is cancelable, Back or an outside tap can also dismiss it. That skips
        // the button and leaves the wait screen open with no further check scheduled.
        dialog.setCancelable(true)
        dialog.show()
    }

    /**
     * Returns true only when the active network reports a cellular or Wi-Fi transport. No active
     * network, missing capabilities or another transport such as Ethernet gives false. It does not
     * test whether the Internet is actually reachable.
     */
    fun isNetworkConnected(): Boolean {
        val cm: ConnectivityManager =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetwork
        if (activeNetwork != null) {
            val connection = cm.getNetworkCapabilities(activeNetwork) ?: return false
            if (connection.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    connection.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                return true
        }
        return false
    }

    /**
     * Same mapping as in the adapter: the size bits of screenLayout become a label, with
     * "undefined" for any other value.
     */
    private fun getSizeName(context: Context): String {
        return when (context.resources.configuration.screenLayout and
                Configuration.SCREENLAYOUT_SIZE_MASK) {
            Configuration.SCREENLAYOUT_SIZE_LARGE -> "large"
            Configuration.SCREENLAYOUT_SIZE_NORMAL -> "normal"
            Configuration.SCREENLAYOUT_SIZE_SMALL -> "small"
            Configuration.SCREENLAYOUT_SIZE_XLARGE -> "xlarge"
            else -> "undefined"
        }
    }
}
