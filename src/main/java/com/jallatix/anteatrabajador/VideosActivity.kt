/*
 * Shows a list of videos with pull-to-refresh, on a screen whose toolbar has a back arrow.
 * onCreate binds the views, wires the refresh and scroll listeners, shows a non-cancelable
 * progress dialog held in builder, and then calls obtenerVideos, which hands this activity and an
 * operation name to WSEmpresa and runs it. Pull-to-refresh repeats that call only when
 * isNetworkConnected reports a cellular or Wi-Fi transport. The scroll listener keeps
 * pull-to-refresh active only while the list sits fully at its top.
 */
package com.jallatix.anteatrabajador

import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AbsListView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jallatix.anteatrabajador.WebServices.WSEmpresa

class VideosActivity: AppCompatActivity() {

    var listadoVideos: ListView? = null
    var textInfo: TextView? = null

    /**
     * One of small, normal, large, xlarge or undefined, set once in onCreate.
     */
    var screenSize: String = ""

    var builder: AlertDialog? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.videos_activity)

        //Cálculo del tamaño de pantalla
        screenSize = getSizeName(this)

        //toolbar superior
        val toolbar = findViewById<Toolbar>(R.id.toolbarForm)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        listadoVideos = findViewById(R.id.listVideos)
        textInfo = findViewById(R.id.textInfo)

        //Definir SwipeRefreshLayout principal
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayoutCitasTecnicas)
        //Acciones onRefresh
        swipeRefreshLayout!!.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            // Without a qualifying network the pull does nothing except clear the spinner below.
            if(isNetworkConnected())
                obtenerVideos()

            // The spinner is cleared straight after obtenerVideos returns, whatever state the
            // request is in.
            swipeRefreshLayout!!.setRefreshing(false);
        })

        //Evitar conflicto entre el swipe refresh y el scroll, si se hace scroll hacia abajo no se intenta recargar la página
        listadoVideos!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}

            override fun onScroll(
                view: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                // An empty list has no child 0, so the refresh layout keeps whatever enabled state
                // it already had.
                if (listadoVideos!!.getChildAt(0) != null) {
                    // If the first visible position is 0 but that row's top is -40 px, the list is
                    // partly scrolled, refresh is disabled, and a downward drag scrolls the list
                    // instead.
                    swipeRefreshLayout!!.setEnabled(
                        listadoVideos!!.getFirstVisiblePosition() == 0 &&
                                listadoVideos!!.getChildAt(0).getTop() == 0
                    )
                }
            }
        })


        //Ventana de AlertDialog
        builder = AlertDialog.Builder(this).create()

        // The spinner is tinted with a fixed colour, and the dialog window is made transparent so
        // only this layout is visible.
        val view: View = getLayoutInflater().inflate(R.layout.progress_dialog, null)
        val progressbar: ProgressBar = view.findViewById(R.id.pg)
        progressbar.getIndeterminateDrawable()
            .setColorFilter(Color.parseColor("#2F3845"), PorterDuff.Mode.SRC_IN)
        builder!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        builder!!.setView(view)
        // Not cancelable, so neither the back key nor a touch outside closes it.
        builder!!.setCancelable(false)
        builder!!.show()

        obtenerVideos()
    }

    fun obtenerVideos() {
        // The second argument names the operation; the third is passed empty.
        var webService = WSEmpresa(this, "ListadoVideosAppTrabajador", "")
        webService.execute()
    }

    /**
     * Acciones que se ejecutan al pulsar el icono de retroceso del toolbar
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // home is the toolbar's up arrow enabled in onCreate; it behaves like the back key and
        // returns true to consume the event.
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Returns true only when an active network exists and its capabilities include cellular or
     * Wi-Fi; any other transport, such as Ethernet, gives false.
     */
    fun isNetworkConnected(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: Network? = cm.activeNetwork

        return if (activeNetwork != null) {
            // getNetworkCapabilities can return null for a network the system no longer knows,
            // which makes the whole function return false.
            val networkCapabilities = cm.getNetworkCapabilities(activeNetwork) ?: return false
            if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(
                    NetworkCapabilities.TRANSPORT_WIFI)) {
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    /**
     * Same size-class mapping as in SeguimientoDia3, based on the activity's own resources.
     */
    private fun getSizeName(context: Context): String {
        val screenLayout: Int = context.getResources().getConfiguration().screenLayout
        return when (screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
            Configuration.SCREENLAYOUT_SIZE_SMALL -> "small"
            Configuration.SCREENLAYOUT_SIZE_NORMAL -> "normal"
            Configuration.SCREENLAYOUT_SIZE_LARGE -> "large"
            Configuration.SCREENLAYOUT_SIZE_XLARGE
            -> "xlarge"
            else -> "undefined"
        }
    }

}
