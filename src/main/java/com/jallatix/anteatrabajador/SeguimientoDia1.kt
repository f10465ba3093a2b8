/*
 * Shows one day's follow-up, with a date, a temperature split into whole and decimal fields, and
 * eight symptom switches. onCreateView picks a phone or wide layout from the screen's pixel size
 * and size class, binds the views and then calls rellenarDatos. rellenarDatos copies fechaTemp1,
 * temperatura1 and encuesta1 from the host TemperaturasActivity into those views. It must run
 * after the views are bound, and only while the fragment is attached to a TemperaturasActivity.
 * Focus listeners hide the soft keyboard when either temperature field loses focus.
 */
package com.jallatix.anteatrabajador

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment

class SeguimientoDia1 : Fragment() {

    var builder: AlertDialog? = null

    var fecha: TextView? = null
    var temperatura1: EditText? = null
    var decimalTemp1: EditText? = null

    var swFiebre: Switch? = null
    var swTos: Switch? = null
    var swFaltaAire: Switch? = null
    var swDolorCabeza: Switch? = null
    var swMalestarGeneral: Switch? = null
    var swDolorGarganta: Switch? = null
    var swGustoOlfalto: Switch? = null
    var swDiarrea: Switch? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        var vista: View? = null

        val metrics: DisplayMetrics = DisplayMetrics()
        // getMetrics fills the DisplayMetrics passed in with the display's width and height in
        // pixels. activity!! throws if the fragment is not attached.
        activity!!.windowManager.defaultDisplay.getMetrics(metrics)

        val width = metrics.widthPixels
        val height = metrics.heightPixels
        // Only the "normal" result is tested below, so "small", "large", "xlarge" and "undefined"
        // all lead to the wide layout once the pixel check fails.
        val sizeName = getSizeName(context!!)

        // Small screens (at most 720x1184 pixels) get the phone layout whatever their size class.
        // Past that, "normal" gets the phone layout and every other size class the wide one.
        if(width <= 720 && height <= 1184)
            // With a null parent, the inflated root's layout_ parameters are not resolved against
            // container.
            vista = inflater.inflate(R.layout.seguimiento_dia_1_movil, null)
        else if(sizeName == "normal")
            vista = inflater.inflate(R.layout.seguimiento_dia_1_movil, null)
        else
            vista = inflater.inflate(R.layout.seguimiento_dia_1, null)


        // Both layouts must define every id looked up here.
        fecha = vista!!.findViewById(R.id.txtFecha1)

        temperatura1 = vista!!.findViewById(R.id.txtTemp1)
        decimalTemp1 = vista!!.findViewById(R.id.txtTemp1Decimal)

        swFiebre = vista!!.findViewById(R.id.swFiebre)
        swTos = vista!!.findViewById(R.id.swTos)
        swFaltaAire = vista!!.findViewById(R.id.swFaltaAire)
        swDolorCabeza = vista!!.findViewById(R.id.swDolorCabeza)
        swMalestarGeneral = vista!!.findViewById(R.id.swMalestarGeneral)
        swDolorGarganta = vista!!.findViewById(R.id.swDolorGarganta)
        swGustoOlfalto = vista!!.findViewById(R.id.swGustoOlfalto)
        swDiarrea = vista!!.findViewById(R.id.swDiarrea)

        rellenarDatos()

        // v is the field that lost focus, so its window token is what hideKeyboard uses.
        temperatura1!!.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    hideKeyboard(v)
                }
            }
        decimalTemp1!!.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    hideKeyboard(v)
                }
            }

        return vista
    }

    fun rellenarDatos() {
        // Only the text before the first space is shown, so "A B" shows "A". A value with no space
        // is shown whole.
        fecha!!.text = ((activity as TemperaturasActivity).fechaTemp1).split(" ")[0]
        // A non-empty temperatura1 is read as "whole,decimal", so "36,5" puts 36 and 5 in the two
        // fields. The value must contain a comma, since split(",")[1] throws without one.
        if ((activity as TemperaturasActivity).temperatura1.length > 0) {
            temperatura1!!.setText(((activity as TemperaturasActivity).temperatura1).split(",")[0])
            decimalTemp1!!.setText(((activity as TemperaturasActivity).temperatura1).split(",")[1])
        }
        // A non-empty encuesta1 holds one character per switch, in the order below, and must be at
        // least eight characters long for every substring to succeed. "0" unchecks a switch and
        // any other character checks it, so "10000001" checks only swFiebre and swDiarrea. An
        // empty string leaves the switches as the layout set them.
        if ((activity as TemperaturasActivity).encuesta1.length > 0) {
            var flag01 = (activity as TemperaturasActivity).encuesta1.substring(0,1)
            if(flag01 == "0")
                swFiebre!!.isChecked = false
            else
                swFiebre!!.isChecked = true
            var flag02 = (activity as TemperaturasActivity).encuesta1.substring(1,2)
            if(flag02 == "0")
                swTos!!.isChecked = false
            else
                swTos!!.isChecked = true
            var flag03 = (activity as TemperaturasActivity).encuesta1.substring(2,3)
            if(flag03 == "0")
                swFaltaAire!!.isChecked = false
            else
                swFaltaAire!!.isChecked = true
            var flag04 = (activity as TemperaturasActivity).encuesta1.substring(3,4)
            if(flag04 == "0")
                swDolorCabeza!!.isChecked = false
            else
                swDolorCabeza!!.isChecked = true
            var flag05 = (activity as TemperaturasActivity).encuesta1.substring(4,5)
            if(flag05 == "0")
                swMalestarGeneral!!.isChecked = false
            else
                swMalestarGeneral!!.isChecked = true
            var flag06 = (activity as TemperaturasActivity).encuesta1.substring(5,6)
            if(flag06 == "0")
                swDolorGarganta!!.isChecked = false
            else
                swDolorGarganta!!.isChecked = true
            var flag07 = (activity as TemperaturasActivity).encuesta1.substring(6,7)
            if(flag07 == "0")
                swGustoOlfalto!!.isChecked = false
            else
                swGustoOlfalto!!.isChecked = true
            var flag08 = (activity as TemperaturasActivity).encuesta1.substring(7,8)
            if(flag08 == "0")
                swDiarrea!!.isChecked = false
            else
                swDiarrea!!.isChecked = true
        }
    }

    /**
     * The mask keeps only the size-class bits of screenLayout. Any value outside the four named
     * classes, such as SCREENLAYOUT_SIZE_UNDEFINED, maps to "undefined".
     */
    private fun getSizeName(context: Context): String {
        val screenLayout: Int = context.resources.configuration.screenLayout and
                Configuration.SCREENLAYOUT_SIZE_MASK

        return when (screenLayout) {
            Configuration.SCREENLAYOUT_SIZE_SMALL -> "small"
            Configuration.SCREENLAYOUT_SIZE_NORMAL -> "normal"
            Configuration.SCREENLAYOUT_SIZE_LARGE -> "large"
            Configuration.SCREENLAYOUT_SIZE_XLARGE -> "xlarge"
            else -> "undefined"
        }
    }

    /**
     * The flags argument of 0 requests no special hide behaviour. The view must still be attached
     * for its window token to name a window.
     */
    fun hideKeyboard(view: View) {
        val inputMethodManager: InputMethodManager =
            activity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
