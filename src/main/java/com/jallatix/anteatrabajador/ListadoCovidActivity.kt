/*
 * Shows a worker's list of Covid-19 analyses and starts the download and opening of one result as
 * a PDF. The list is loaded on creation and on pull-to-refresh through WSEmpresa's
 * "obtenerListadoAnaliticas" operation, using the worker values held in Objetos. A download begins
 * in botonDescarga, which stores the chosen code in codigoObtenerPDF, shows a blocking progress
 * dialog, makes sure the storage permission has been answered, and then calls
 * "puedeObtenerAnaliticaTestCoronavirus". obtenerAnaliticaTestCoronavirus reuses that same stored
 * code, so it depends on botonDescarga having run first. Neither progress dialog is dismissed
 * inside this class.
 */
package com.jallatix.anteatrabajador

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.widget.AbsListView
import android.widget.Button
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jallatix.anteatrabajador.Objetos.keyverificacion
import com.jallatix.anteatrabajador.Objetos.nifTrabajador
import com.jallatix.anteatrabajador.Objetos.nombrePdfDescargado
import com.jallatix.anteatrabajador.WebServices.WSEmpresa
import java.io.File

class ListadoCovidActivity : AppCompatActivity() {
    var listaAnaCovid: ListView? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var btnDescargarAnaCovid: Button? = null
    /**
     * Full-screen loading dialog shown in onCreate before the first list load; it is not
     * cancelable and nothing here dismisses it.
     */
    var builder: AlertDialog? = null
    /**
     * A new dialog is created on each download tap, replacing the reference to the previous one.
     */
    var builderChange: AlertDialog? = null
    var textInfo: TextView? = null
    /**
     * Request code that onRequestPermissionsResult checks before it continues a download.
     */
    val MY_PERMISSIONS_REQUEST = 100
    /**
     * Shared between botonDescarga and both PDF web calls; it stays empty until the first tap.
     */
    var codigoObtenerPDF = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.listado_covid_activity)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.title = "Analíticas Covid-19"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        listaAnaCovid = findViewById(R.id.listResultadosAnaliticasCovid)
        textInfo = findViewById(R.id.textInfo)

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        // The spinner is stopped right away rather than when the web call ends; when offline, no
        // load is started.
        swipeRefreshLayout!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                if (isNetworkConnected) {
                    cargarListado()
                }
                swipeRefreshLayout!!.isRefreshing = false
            }
        })
        listaAnaCovid!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                //... do nothing
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int,
                                  visibleItemCount: Int, totalItemCount: Int) {
                // Pull-to-refresh is enabled only when the list is at its very top. For example,
                // if the first row is half scrolled off, its top is negative and a pull scrolls
                // the list instead of refreshing it. When the list has no rows, the enabled state
                // is left as it was.
                if (listaAnaCovid!!.getChildAt(0) != null) {
                    swipeRefreshLayout!!.setEnabled(listaAnaCovid!!.getFirstVisiblePosition() == 0 && listaAnaCovid!!.getChildAt(0).getTop() == 0)
                }
            }
        })
        builder = AlertDialog.Builder(this).create()
        val view = layoutInflater.inflate(R.layout.progress_dialog, null)
        val pg = view.findViewById<ProgressBar>(R.id.pg)
        pg.indeterminateDrawable.setColorFilter(Color.parseColor("#2F3845"), PorterDuff.Mode.SRC_IN)
        builder!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        builder!!.setView(view)
        builder!!.setCancelable(false)
        builder!!.show()
        // Unlike the refresh path, this first load does not check isNetworkConnected.
        cargarListado()
    }

    /**
     * The code is stored before the connectivity check, so it is kept even when offline. The check
     * uses activeNetworkInfo, which accepts any connected network type, not only cellular or Wi-Fi
     * as isNetworkConnected does.
     */
    fun botonDescarga(cod: String) {
        codigoObtenerPDF = cod
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
            builderChange = AlertDialog.Builder(this).create()
            val view = layoutInflater.inflate(R.layout.progress_dialog, null)
            val pg = view.findViewById<ProgressBar>(R.id.pg)
            pg.indeterminateDrawable.setColorFilter(Color.parseColor("#FFFCFC"), PorterDuff.Mode.SRC_IN)
            builderChange!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            builderChange!!.setView(view)
            builderChange!!.setCancelable(false)
            builderChange!!.show()
            // The permission request is asynchronous: without the permission, the web call below
            // waits for the user's answer (onRequestPermissionsResult).
            // Only the "puede" check is started here; builderChange stays visible and cancelable
            // is false, so whatever handles the WSEmpresa result must dismiss it.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                puedeObtenerCovid()
            else
                comprobarPermisos()


        } else {
            Toast.makeText(applicationContext, "No tienes conexion a internet", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Called from botonDescarga only when the permission is missing; the answer arrives
     * asynchronously in onRequestPermissionsResult under MY_PERMISSIONS_REQUEST.
     */
    fun comprobarPermisos() {
        // Comprobar si está habilitado los permisos. Sino, se solicitan
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,  // Permisos
                    Array(1000) { Manifest.permission.WRITE_EXTERNAL_STORAGE }, MY_PERMISSIONS_REQUEST)
            // Both branches make the same request, so the rationale result does not change what is
            // asked.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                ActivityCompat.requestPermissions(this,
                        Array(1000) { Manifest.permission.WRITE_EXTERNAL_STORAGE }, MY_PERMISSIONS_REQUEST)
            } else
            {
                ActivityCompat.requestPermissions(this,
                        Array(1000) { Manifest.permission.WRITE_EXTERNAL_STORAGE }, MY_PERMISSIONS_REQUEST)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Once answered, the download goes on (from Android 10 the file is saved without this
        // permission); empty arrays mean a request that was cancelled, not answered.
        if (requestCode == MY_PERMISSIONS_REQUEST && grantResults.isNotEmpty())
            puedeObtenerCovid()
    }

    /**
     * Sends the stored code to the check operation; what follows depends on how WSEmpresa handles
     * its result.
     */
    fun puedeObtenerCovid() {
        val ws = WSEmpresa(this, "puedeObtenerAnaliticaTestCoronavirus", "")
        ws.execute(codigoObtenerPDF)
    }

    /**
     * Not called within this class; it uses the same codigoObtenerPDF as the check.
     */
    fun obtenerAnaliticaTestCoronavirus() {
        val ws = WSEmpresa(this, "obtenerAnaliticaTestCoronavirus", "")
        ws.execute(codigoObtenerPDF)
    }

    /**
     * Acts only below Android 10. For nombrePdfDescargado "abc", the file is
     * miAnaliticaCovid19_abc.pdf in the JallatixTrabajador folder. getUriForFile throws
     * IllegalArgumentException if that folder is not among the provider's configured paths for
     * this authority.
     */
    fun abrirDocumentoCovid() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val file = File("/mnt/sdcard//JallatixTrabajador/miAnaliticaCovid19_" + nombrePdfDescargado + ".pdf")
            val docIntent = Intent(Intent.ACTION_VIEW)
            docIntent.setDataAndType(
                FileProvider.getUriForFile(this, "com.jallatix.anteatrabajador.provider", file),
                "application/pdf"
            )
            docIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            // This assignment replaces the read grant set just above, and the next line adds it
            // back. The final flags are NO_HISTORY plus GRANT_READ_URI_PERMISSION.
            docIntent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
            docIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // A chooser lets the user pick which PDF viewer opens the content URI.
            val intent = Intent.createChooser(docIntent, "Open File")
            ContextCompat.startActivity(this, intent, null)
        }
    }

    /**
     * Used by onCreate and by pull-to-refresh; the arguments are the worker NIF, the literal "T"
     * and keyverificacion.
     */
    fun cargarListado() {
        val ws = WSEmpresa(this, "obtenerListadoAnaliticas", "")
        ws.execute(nifTrabajador, "T", keyverificacion)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var resul = true
        when (item.itemId) {
            // The toolbar's up arrow behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
            }
            else -> resul = super.onOptionsItemSelected(item)
        }
        return resul
    }

    /**
     * True only when an active network exists and reports cellular or Wi-Fi transport. For
     * example, with Wi-Fi on it returns true, and with no active network it returns false.
     */
    val isNetworkConnected: Boolean
        get() {
            val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: Network? = cm.activeNetwork
            var isConnected = false
            if (activeNetwork != null) {
                val nc = cm.getNetworkCapabilities(activeNetwork) ?: return false
                // Only cellular or Wi-Fi count as connected; Ethernet or VPN-only networks report
                // false, and so does a network that just disconnected and has no capabilities.
                isConnected = nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            }
            return isConnected
        }
}
