/*
 * Shows the worker's close-contact follow-up list, loaded through WSEmpresa. onCreate sets up the
 * toolbar, pull-to-refresh and a loading dialog that cannot be cancelled, then calls
 * cargarListado. onResume calls cargarListado again, so on launch the request goes out twice, once
 * from onCreate and once from onResume. cargarListado sends the request only when
 * isNetworkConnected is true; otherwise it closes the loader and shows a toast.
 */
package com.jallatix.anteatrabajador

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AbsListView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jallatix.anteatrabajador.Objetos.nifTrabajador
import com.jallatix.anteatrabajador.WebServices.WSEmpresa

class ListadoContactosEstrechos : AppCompatActivity() {



    var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Loader shown in onCreate and kept as a field, so cargarListado can dismiss it when there is
     * no connection.
     */
    var builder: AlertDialog? = null
    var listaContactosEstrechos: ListView? = null
    var textInfo: TextView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.listado_contactos_estrechos)

        //PARA LA TOOLBAR
        val myToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(myToolbar)
        myToolbar.title ="Seguimiento Contactos"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        listaContactosEstrechos = findViewById(R.id.listContactosEstrechos)

        textInfo = findViewById(R.id.textInfo)

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)

        // The spinner is cleared immediately. When offline, cargarListado is not called, so no
        // toast appears here.
        swipeRefreshLayout!!.setOnRefreshListener {
            if(isNetworkConnected()){
                cargarListado()}

            swipeRefreshLayout!!.isRefreshing = false
        }

        listaContactosEstrechos!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}
            override fun onScroll(
                view: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                // Only allow pull-to-refresh when the list is scrolled to the very top
                if (listaContactosEstrechos!!.getChildAt(0) != null) {
                    // Example: with the first row at position 0 and top 0, refresh is enabled; at
                    // top -10 it is disabled. An empty list has no child 0, so the previous state
                    // is kept.
                    swipeRefreshLayout!!.isEnabled =
                        listaContactosEstrechos!!.getFirstVisiblePosition() == 0 && listaContactosEstrechos!!.getChildAt(
                            0
                        ).getTop() == 0
                }
            }
        })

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
     * Reloads each time the activity returns to the foreground, for example when a screen opened
     * from here closes.
     */
    override fun onResume() {
        super.onResume()
        cargarListado()

    }

    fun cargarListado() {

        // When offline, the user gets a toast instead of a request, and the loader is closed.
        if (isNetworkConnected()) {
            // Sends only the worker's NIF from Objetos, under the operation name
            // "ListadoContactoEstrechoTrabajador".
            WSEmpresa(this, "ListadoContactoEstrechoTrabajador", "").execute(nifTrabajador)

        }else{
            // The safe call keeps this from failing if the loader has not been created yet.
            builder?.dismiss()
            Toast.makeText(this.getApplicationContext(), "No tienes conexion a internet", Toast.LENGTH_SHORT).show()
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId
        return if (id == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)




    }





    //COMPRUEBA SI HAY O NO CON INTERNET
    fun isNetworkConnected(): Boolean {
        // Returns true only for an active network with cellular or Wi-Fi transport. Any other
        // transport, or no active network, counts as offline.
        var res = false
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val activeNetwork = cm.activeNetwork
        if(activeNetwork != null) {
            // No capabilities (a network that is just disconnecting) counts as offline.
            val capabilities = cm.getNetworkCapabilities(activeNetwork) ?: return res
            if(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                res = true
            }
        }
        return res
    }

}
