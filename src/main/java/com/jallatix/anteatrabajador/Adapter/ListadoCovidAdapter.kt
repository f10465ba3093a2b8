/*
 * Fills a list view with one row per ListadoCovid entry, using one of two row layouts and one of
 * two host activities chosen by esCovid. ListadoCovidAdapter must be called first to set the
 * context, data and mode. getView then reuses or inflates a row, fills in its date and type, and
 * sizes the text to the display. A tap on a row's download button reaches onClick, which sets the
 * shared nombrePdfDescargado from the matching arrayAnaliticasCovid entry and the clock, then
 * hands the analysis code to the host's botonDescarga.
 */
package com.jallatix.anteatrabajador.Adapter

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.jallatix.anteatrabajador.ListadoAnaliticaActivity
import com.jallatix.anteatrabajador.ListadoCovidActivity
import com.jallatix.anteatrabajador.Objetos.ListadoCovid
import com.jallatix.anteatrabajador.Objetos.arrayAnaliticasCovid
import com.jallatix.anteatrabajador.Objetos.nombrePdfDescargado
import com.jallatix.anteatrabajador.R
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.util.Calendar
import java.util.Locale

class ListadoCovidAdapter : BaseAdapter(), View.OnClickListener {
    var items: List<ListadoCovid> = ArrayList()
    /**
     * Overwritten on every getView call, so it holds only the most recently bound row.
     */
    var relativeP: RelativeLayout? = null
    val displayMetrics = DisplayMetrics()
    var btnDescargarAnaCovid: Button? = null
    internal var ctx: Context? = null
    var esCovid:Boolean  = false

    /**
     * Works as the setup step, not a constructor; until it runs, items is empty, so no rows are
     * shown, and ctx stays null.
     */
    fun ListadoCovidAdapter(
        ctx: Context,
        parents: ArrayList<ListadoCovid>, esCovid: Boolean) {
        this.ctx = ctx
        this.items = parents
        this.esCovid = esCovid
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View? {
        var view = view
        // ctx must be the activity that matches esCovid, or this cast throws ClassCastException;
        // the filled metrics decide the text size below.
        if(esCovid) {
            (ctx as ListadoCovidActivity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        }else{
            (ctx as ListadoAnaliticaActivity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        }
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        val size = getSizeName(ctx!!)
        // A recycled row is reused as it is; only a missing one is inflated, from
        // custom_listview_covid or custom_listview_analitica.
        if (null == view) {
            val inflater = ctx!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            if(esCovid) {
                view = inflater.inflate(R.layout.custom_listview_covid, parent, false)
            }else{
                view = inflater.inflate(R.layout.custom_listview_analitica, parent, false)
            }
        }

        relativeP = view!!.findViewById(R.id.relativePrincipal)
        // The tag carries the position, but onClick has no case for relativePrincipal, so a tap on
        // the row itself does nothing.
        relativeP!!.setTag(position)
        relativeP!!.setOnClickListener(this)

        if(esCovid) {
            val txtFecha = view!!.findViewById(R.id.txtFecha) as TextView
            txtFecha.setTag(parent)
            // Shows only the text before the first space of fecha; a value with no space is shown
            // whole.
            txtFecha.setText(items[position].fecha.split(" ")[0])

            val txtTipo = view!!.findViewById(R.id.txtTipo) as TextView
            txtTipo.setTag(parent)
            txtTipo.setText(items[position].gettipo())

            val btnDescarga = view!!.findViewById(R.id.btnDescarga) as Button

            // onClick reads this position back to find the entry to download.
            btnDescarga.setTag(position)
            btnDescarga.setOnClickListener(this)

            // A display of at most 720 by 1184 pixels gets 14sp; otherwise a normal-size screen
            // gets 16sp, and any other screen keeps the layout's size. For example, 1080 by 1920
            // on a normal screen gives 16sp.
            if (width <= 720 && height <= 1184) {
                txtFecha.setTextSize(14f)
                txtTipo.setTextSize(14f)
            } else if (size == "normal") {
                txtFecha.setTextSize(16f)
                txtTipo.setTextSize(16f)
            }
        }else{
            val txtFecha = view!!.findViewById(R.id.txtFecha) as TextView
            txtFecha.setTag(parent)
            txtFecha.setText(items[position].fecha.split(" ")[0])

            val txtTipo = view!!.findViewById(R.id.txtTipo) as TextView
            txtTipo.setTag(parent)
            txtTipo.setText(items[position].gettipo())

            val btnDescarga = view!!.findViewById(R.id.btnDescarga) as Button

            btnDescarga.setTag(position)
            btnDescarga.setOnClickListener(this)

            if (width <= 720 && height <= 1184) {
                txtFecha.setTextSize(14f)
                txtTipo.setTextSize(14f)
            } else if (size == "normal") {
                txtFecha.setTextSize(16f)
                txtTipo.setTextSize(16f)
            }
        }
        return view
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnDescarga -> {
                // The tag indexes arrayAnaliticasCovid, not items, so both lists must keep
                // the same order.
                val codAnalitica = arrayAnaliticasCovid!![v.tag.toString().toInt()].getcodigoAn()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    var dateI =
                        arrayAnaliticasCovid!![v.tag.toString().toInt()].fecha.replace("/", "")
                            .split(" ")[0]
                    // LocalTime.toString drops the fraction and the seconds when they are zero, so
                    // after removing colons and cutting at the dot, 10:05:30.123 becomes 100530
                    // but 10:05 becomes 1005.
                    val timeActual = LocalDateTime.now().toLocalTime().toString()
                    // The name is fecha up to its first space with slashes removed, followed by
                    // the time digits.
                    nombrePdfDescargado = dateI + timeActual.replace(":", "").split(".")[0]
                }else{
                    val cal = Calendar.getInstance()
                    var dateI =
                        arrayAnaliticasCovid!![v.tag.toString().toInt()].fecha.replace("/", "")
                            .split(" ")[0]
                    // This pattern has no fraction, so the split on the dot keeps the whole
                    // string, and the name always ends with six time digits.
                    val timeActual = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(cal.time)
                    nombrePdfDescargado = dateI + timeActual.replace(":", "").split(".")[0]
                }
                if(esCovid) {
                    (ctx as ListadoCovidActivity).botonDescarga(codAnalitica)
                }else{
                    (ctx as ListadoAnaliticaActivity).botonDescarga(codAnalitica)
                }
            }
        }
    }

    /**
     * Maps the size bits of the screen layout to a name; getView checks only normal, and bits that
     * match no case give undefined.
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
