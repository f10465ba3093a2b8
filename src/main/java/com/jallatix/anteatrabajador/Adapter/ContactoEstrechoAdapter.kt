/*
 * Backs a ListView of close contacts: getView inflates or reuses a row layout, fills three date
 * and temperature pairs from the ContactoEstrecho at that position, and tags the row container
 * with its index. The adapter is also the click listener for every row. onClick reads the row
 * index back from the tag and builds an Intent from the shared arrayListadoContactos list to open
 * TemperaturasActivity. AdapterContactoEstrecho is an ordinary method, not a constructor, so it
 * must be called with the hosting ListadoContactosEstrechos and the list before the view asks for
 * rows. Until then items is empty and getCount returns 0.
 */
package com.jallatix.anteatrabajador.Adapter

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jallatix.anteatrabajador.ListadoContactosEstrechos
import com.jallatix.anteatrabajador.Objetos.ContactoEstrecho
import com.jallatix.anteatrabajador.Objetos.arrayListadoContactos
import com.jallatix.anteatrabajador.R
import com.jallatix.anteatrabajador.TemperaturasActivity

class ContactoEstrechoAdapter : BaseAdapter(), View.OnClickListener {
    /**
     * Stays null until AdapterContactoEstrecho runs. getView casts it to ListadoContactosEstrechos
     * and onClick uses it to start the activity, so both fail if it was never set or holds another
     * kind of Context.
     */
    internal var ctx: Context? = null
    var items: List<ContactoEstrecho> = ArrayList()
    val displayMetrics = DisplayMetrics()
    /**
     * Holds only the container of the row bound last, since each getView call overwrites it.
     */
    var relativeP:RelativeLayout? = null
    var esCovid:Boolean = false

    fun AdapterContactoEstrecho(ctx: Context, parents: ArrayList<ContactoEstrecho>) {
        this.ctx = ctx
        this.items = parents
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(i: Int): Any {
        return items[i]
    }

    /**
     * The id is just the position, e.g. row 3 has id 3.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {
        var view: View? = view

        // Fills displayMetrics from the activity's default display. The cast throws if ctx is null
        // or is not a ListadoContactosEstrechos.
        if(esCovid){
            (ctx as ListadoContactosEstrechos).windowManager.defaultDisplay.getMetrics(displayMetrics)
        }else{
            (ctx as ListadoContactosEstrechos).windowManager.defaultDisplay.getMetrics(displayMetrics)
        }


        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        val sizeName: String? = getSizeName(ctx!!)

        // A recycled row (view not null) keeps its old children. For that reason every text and
        // icon below is set on each call, in both branches, so the previous contact's values never
        // show.
        if(view == null){
            val vi:LayoutInflater = ctx!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            view = vi.inflate(R.layout.custom_listview_contactos_estrechos, viewGroup, false)
        }

        // The index in the tag is what onClick reads back, so it must be refreshed each time a
        // recycled row is bound to a new position.
        relativeP = view!!.findViewById(R.id.relativePrincipal)
        relativeP!!.tag = i
        relativeP!!.setOnClickListener(this)
        val iconTemp1 = view.findViewById(R.id.iconTemp1) as ImageView
        val iconTemp2 = view.findViewById(R.id.iconTemp2) as ImageView
        val iconTemp3 = view.findViewById(R.id.iconTemp3) as ImageView

        val txtFecha1 = view.findViewById(R.id.txtFecha1) as TextView
        txtFecha1.tag = viewGroup
        // Keeps only the text before the first space, e.g. "12/03/2021 10:15" becomes
        // "12/03/2021".
        txtFecha1.text = items[i].fechaTemperatura1.split(" ")[0]
        val txtFecha2 = view.findViewById(R.id.txtFecha2) as TextView
        txtFecha2.tag = viewGroup
        txtFecha2.text = items[i].fechaTemperatura2.split(" ")[0]
        val txtFecha3 = view.findViewById(R.id.txtFecha3) as TextView
        txtFecha3.tag = viewGroup
        txtFecha3.text = items[i].fechaTemperatura3.split(" ")[0]

        val txtTemperatura1 = view.findViewById(R.id.txtTemperatura1) as TextView
        txtTemperatura1.tag = viewGroup
        // An empty reading shows "-" with the orange icon; any non-empty value gets the
        // green icon whatever its number.
        if(items[i].temperatura1.isEmpty()){
            txtTemperatura1.text = "-"
            iconTemp1.setImageResource(R.drawable.ic_termometroorange)
        }else{
            // Drops the last character before adding º, e.g. "36.5C" gives "36.5º". A
            // one-character value shows only "º".
            val temp = items[i].temperatura1.substring(0, items[i].temperatura1.length - 1)
            txtTemperatura1.text = temp + "º"
            iconTemp1.setImageResource(R.drawable.ic_termometrogreen)
        }
        val txtTemperatura2 = view.findViewById(R.id.txtTemperatura2) as TextView
        txtTemperatura2.tag = viewGroup
        if(items[i].temperatura2.isEmpty()){
            txtTemperatura2.text = "-"
            iconTemp2.setImageResource(R.drawable.ic_termometroorange)
        }else{
            val temp = items[i].temperatura2.substring(0, items[i].temperatura2.length - 1)
            txtTemperatura2.text = temp + "º"
            iconTemp2.setImageResource(R.drawable.ic_termometrogreen)
        }
        val txtTemperatura3 = view.findViewById(R.id.txtTemperatura3) as TextView
        txtTemperatura3.tag = viewGroup
        if(items[i].temperatura3.isEmpty()){
            txtTemperatura3.text = "-"
            iconTemp3.setImageResource(R.drawable.ic_termometroorange)
        }else{
            val temp = items[i].temperatura3.substring(0, items[i].temperatura3.length - 1)
            txtTemperatura3.text = temp + "º"
            iconTemp3.setImageResource(R.drawable.ic_termometrogreen)
        }

        return view
    }

    override fun onClick(view: View?) {
        // Only the row container is handled, and other clicks do nothing. view is non-null inside
        // this branch, because a null view gives a null id that matches no case.
        when(view?.id){
            R.id.relativePrincipal -> {
                val intent = Intent(ctx!!, TemperaturasActivity::class.java)
                // The row index stored in the tag by getView is used against
                // arrayListadoContactos, not items, so both lists must have the same order
                // and length or the wrong contact (or an out-of-range error) results.
                intent.putExtra("codContrato", arrayListadoContactos!!.get(Integer.parseInt(view!!.tag.toString())).codContrato)
                intent.putExtra("fechaTemp1", arrayListadoContactos!!.get(Integer.parseInt(view.tag.toString())).fechaTemperatura1)
                intent.putExtra("fechaTemp2", arrayListadoContactos!!.get(Integer.parseInt(view.tag.toString())).fechaTemperatura2)
                intent.putExtra("fechaTemp3", arrayListadoContactos!!.get(Integer.parseInt(view.tag.toString())).fechaTemperatura3)
                intent.putExtra("encuesta1", arrayListadoContactos!!.get(Integer.parseInt(view.tag.toString())).encuesta1)
                intent.putExtra("encuesta2", arrayListadoContactos!!.get(Integer.parseInt(view.tag.toString())).encuesta2)
                intent.putExtra("encuesta3", arrayListadoContactos!!.get(Integer.parseInt(view.tag.toString())).encuesta3)
                intent.putExtra("temperatura1", arrayListadoContactos!!.get(Integer.parseInt(view.tag.toString())).temperatura1)
                intent.putExtra("temperatura2", arrayListadoContactos!!.get(Integer.parseInt(view.tag.toString())).temperatura2)
                intent.putExtra("temperatura3", arrayListadoContactos!!.get(Integer.parseInt(view.tag.toString())).temperatura3)
                // ctx is the hosting activity (getView already cast it), so the new activity
                // starts in the same task, and null options mean default transitions.
                ContextCompat.startActivity(ctx!!, intent, null)
            }
        }
    }

    /**
     * Masks screenLayout down to its size bits and maps them to a label, e.g. a normal-size phone
     * gives "normal". Any other size value, including undefined, gives "undefined".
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
