/*
 * Shows the worker's list of analytics fetched through WSEmpresa and lets the user download and
 * open one of them as a PDF. onCreate sets up the toolbar, pull-to-refresh and a loading dialog
 * that cannot be cancelled, then calls cargarListado. botonDescarga stores the chosen code in
 * codigoObtenerPDF and shows a second loader. Once the storage permission is held or answered, it
 * calls puedeObtenerAnalitica. obtenerAnalitica sends the same stored code, and abrirDocumentoA
 * opens the file named by nombrePdfDescargado. The two loaders stay in the fields builder and
 * builderChange, so they can still be reached after the method that showed them returns.
 */
package com.jallatix.anteatrabajador

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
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

class ListadoAnaliticaActivity : AppCompatActivity() {



    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var btnDescargarAnaCovid: Button? =null

    var builder: AlertDialog? = null
    var builderChange: AlertDialog? = null
    var listaAnaliticas: ListView? = null
    var textInfo: TextView? = null
    /**
     * Request code that onRequestPermissionsResult checks, so it only reacts to the answer to
     * comprobarPermisos.
     */
    val MY_PERMISSIONS_REQUEST=100
    /**
     * Code of the analytic chosen in botonDescarga. puedeObtenerAnalitica and obtenerAnalitica
     * both send it, so it must be set before either runs, and it stays empty until the first tap.
     */
    var codigoObtenerPDF: String=""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.listado_analiticas_activity)

        //PARA LA TOOLBAR
        val myToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(myToolbar)
        myToolbar.title ="Analíticas"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        listaAnaliticas = findViewById(R.id.listResultadosAnaliticas)
        textInfo = findViewById(R.id.textInfo)

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)

        // When offline the refresh does nothing and shows no message. The spinner is cleared right
        // away in both cases, not when the response arrives.
        swipeRefreshLayout!!.setOnRefreshListener {
            if(isNetworkConnected()){
            cargarListado()}

            swipeRefreshLayout!!.isRefreshing = false
        }

        listaAnaliticas!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}
            override fun onScroll(
                view: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                // Only allow pull-to-refresh when the list is scrolled to the very top
                if (listaAnaliticas!!.getChildAt(0) != null) {
                    // Example: with the first row at position 0 and top 0, refresh is enabled.
                    // Scroll down by 10 px and the top becomes -10, so it is disabled. An empty
                    // list has no child 0, so the check is skipped and the previous state is kept.
                    swipeRefreshLayout!!.isEnabled =
                        listaAnaliticas!!.getFirstVisiblePosition() == 0 && listaAnaliticas!!.getChildAt(
                            0
                        ).getTop() == 0
                }
            }
        })

        // This loader is shown before the first request. setCancelable(false) means the back key
        // cannot close it.
        val builder = AlertDialog.Builder(this).create()
        this.builder = builder
        val view: View = layoutInflater.inflate(R.layout.progress_dialog, null)

        val progressBar = view.findViewById<ProgressBar>(R.id.pg)
        progressBar.indeterminateDrawable.setColorFilter(Color.parseColor("#2F3845"), PorterDuff.Mode.SRC_IN)

        builder.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        builder.setView(view)
        builder.setCancelable(false)
        builder.show()

        cargarListado()
    }


    /**
     * Connectivity is checked here with activeNetworkInfo.isConnected, not with
     * isNetworkConnected, so any connected transport passes. When offline, only a toast is shown,
     * but the code has already been stored.
     */
    fun botonDescarga(cod: String) {


        codigoObtenerPDF=cod

        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

            val builderChange = AlertDialog.Builder(this).create()
            this.builderChange = builderChange
            val view2: View = layoutInflater.inflate(R.layout.progress_dialog, null)

            val progressBar2 = view2.findViewById<ProgressBar>(R.id.pg)
            // White spinner, unlike the dark one in the list loader.
            progressBar2.indeterminateDrawable.setColorFilter(Color.parseColor("#FFFCFC"), PorterDuff.Mode.SRC_IN)

            builderChange.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            builderChange.setView(view2)
            builderChange.setCancelable(false)
            builderChange.show()

            // The permission request is asynchronous: without the permission, puedeObtenerAnalitica
            // waits for the user's answer (onRequestPermissionsResult).
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                puedeObtenerAnalitica()
            else
                comprobarPermisos()


        } else
            Toast.makeText(this.getApplicationContext(), "No tienes conexion a internet", Toast.LENGTH_SHORT).show()


    }

    fun comprobarPermisos(){
        // Requests WRITE_EXTERNAL_STORAGE under MY_PERMISSIONS_REQUEST. Each call is asynchronous,
        // and the user's answer comes back through onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permission has not been granted. Request it directly.
            ActivityCompat.requestPermissions(
                this, Array(1000) { Manifest.permission.WRITE_EXTERNAL_STORAGE }, MY_PERMISSIONS_REQUEST
            )
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(
                    this, Array(1000) { Manifest.permission.WRITE_EXTERNAL_STORAGE }, MY_PERMISSIONS_REQUEST
                )
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(
                    this, Array(1000) { Manifest.permission.WRITE_EXTERNAL_STORAGE }, MY_PERMISSIONS_REQUEST
                )
            }
        }
    }

    /**
     * The result does not check whether permission was granted: any answered request goes on with
     * the download.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Once answered, the download goes on (from Android 10 the file is saved without this
        // permission); empty arrays mean a request that was cancelled, not answered.
        if (requestCode == MY_PERMISSIONS_REQUEST && grantResults.isNotEmpty())
            puedeObtenerAnalitica()
    }

    /**
     * Sends codigoObtenerPDF to the web service under the operation name "puedeObtenerAnalitica".
     */
    fun puedeObtenerAnalitica() {
            WSEmpresa(this, "puedeObtenerAnalitica", "").execute(codigoObtenerPDF)
            }


    fun obtenerAnalitica() {
            WSEmpresa(this, "obtenerAnalitica", "").execute(codigoObtenerPDF)
    }

    /**
     * Only acts below Android 10; on newer versions it does nothing. The provider authority must
     * match one declared in the manifest, and the file must lie inside its configured paths, or
     * getUriForFile throws IllegalArgumentException.
     */
    fun abrirDocumentoA() {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val fichero = File("/mnt/sdcard//JallatixTrabajador/miAnalitica_" + nombrePdfDescargado + ".pdf")
                val intentUrl = Intent(Intent.ACTION_VIEW)
                val uri = FileProvider.getUriForFile(
                    this,
                    "com.jallatix.anteatrabajador.provider",
                    fichero
                )
                intentUrl.setDataAndType(uri, "application/pdf")
                intentUrl.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                // The final flags are NO_HISTORY plus GRANT_READ_URI_PERMISSION. This assignment
                // replaces the one before it, and the addFlags call below adds the read grant
                // back.
                intentUrl.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                intentUrl.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val intent = Intent.createChooser(intentUrl, "Open File")
                ContextCompat.startActivity(this, intent, null)
            }

    }


    fun cargarListado() {
        // Sends the worker's NIF, the type "A" and the verification key, all taken from Objetos.
        WSEmpresa(this, "obtenerListadoAnaliticasA", "").execute(nifTrabajador,"A", keyverificacion)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId
        // The toolbar's home arrow behaves like the back key.
        return if (id == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }




    //COMPRUEBA SI HAY O NO CON INTERNET
    fun isNetworkConnected(): Boolean {
        // Returns true only when the active network has cellular or Wi-Fi transport. Any other
        // transport, such as Ethernet, or no active network counts as offline.
        var res = false
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val activeNetwork = cm.activeNetwork
        if (activeNetwork != null) {
            // No capabilities (a network that is just disconnecting) counts as offline.
            val capabilities = cm.getNetworkCapabilities(activeNetwork) ?: return res
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(
                    NetworkCapabilities.TRANSPORT_WIFI
                )
            ) {
                res = true
            }
        }
        return res
    }

}
