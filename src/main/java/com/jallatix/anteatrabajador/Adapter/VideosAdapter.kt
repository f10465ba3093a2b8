/*
 * Fills a list view with one row per Videos entry, showing a thumbnail, title and description, and
 * opens the tapped video in the YouTube standalone player. VideosAdapter must be called first to
 * set the context and data. getView tags each row with its position, and onClick uses that
 * position to pick the entry from arrayVideos and cut the video id out of its URL.
 */
package com.jallatix.anteatrabajador.Adapter

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jallatix.anteatrabajador.Objetos.Videos
import com.jallatix.anteatrabajador.Objetos.apiKey
import com.jallatix.anteatrabajador.Objetos.arrayVideos
import com.jallatix.anteatrabajador.R
import com.jallatix.anteatrabajador.VideosActivity
import com.google.android.youtube.player.YouTubeStandalonePlayer
import com.squareup.picasso.Picasso

class VideosAdapter :  BaseAdapter(), View.OnClickListener{
    var items: List<Videos> = ArrayList()
    internal var ctx: Context? = null
    var imagenVideo: ImageView? = null
    var relativeP: RelativeLayout? = null
    val displayMetrics = DisplayMetrics()

    /**
     * Works as the setup step, not a constructor; until it runs, items is empty and no rows are
     * shown.
     */
    fun VideosAdapter(ctx: Context,
        parents: ArrayList<Videos>) {

        this.ctx = ctx
        this.items = parents
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View? {
        var view = view
        (ctx as VideosActivity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        val size = getSizeName(ctx!!)
        if(null == view) {
            val inflater = ctx!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.custom_listview_videos, parent, false)
        }

        relativeP = view!!.findViewById(R.id.relativePrincipal)
        // In onClick this position indexes arrayVideos, not items, so both lists must keep the
        // same order.
        relativeP!!.setTag(position)
        relativeP!!.setOnClickListener(this)

        imagenVideo = view!!.findViewById(R.id.imagenVideo)
        imagenVideo!!.setTag(parent)

        // One Picasso instance, built for the first row, serves every row; a failed load is only
        // printed.
        if (picassoFilas == null) {
            val picasso = Picasso.Builder(ctx!!.applicationContext)
            picasso.listener { picasso, uri, exception -> exception.printStackTrace() }
            picassoFilas = picasso.build()
        }
        picassoFilas!!.load("https://"+items[position].image).into(imagenVideo)

        val txtTitulo = view!!.findViewById(R.id.txtTitulo) as TextView
        txtTitulo.setTag(parent)
        txtTitulo.setText(items[position].titulo)

        val txtDescripcion = view!!.findViewById(R.id.txtDescripcion) as TextView
        txtDescripcion.setTag(parent)
        txtDescripcion.setText(items[position].descripcion)

        return view
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.relativePrincipal -> {
                try {
                    val intent: Intent = YouTubeStandalonePlayer.createVideoIntent(
                        ctx as Activity?,
                        apiKey,
                        arrayVideos!![v.tag.toString().toInt()].videoURL!!.split("/")[3],
                        0,
                        true,
                        false
                    )
                    ContextCompat.startActivity(ctx!!, intent, null)
                } catch (e: Exception) {
                    Log.e(ContentValues.TAG, "Error: " + e.message)
                }
            }
        }
    }

    companion object {
        // Shared by every list of videos, so its threads and memory cache are made only once.
        private var picassoFilas: Picasso? = null
    }

    /**
     * Maps the size bits of the screen layout to a name, the same way as in ListadoCovidAdapter.
     */
    private fun getSizeName(context: Context): String {
        when (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
            Configuration.SCREENLAYOUT_SIZE_SMALL -> {
                return "small"
            }
            Configuration.SCREENLAYOUT_SIZE_NORMAL -> {
                return "normal"
            }
            Configuration.SCREENLAYOUT_SIZE_LARGE -> {
                return "large"
            }
            Configuration.SCREENLAYOUT_SIZE_XLARGE ->
                return "xlarge"
            else -> {
                return "undefined"
            }
        }
    }
}
