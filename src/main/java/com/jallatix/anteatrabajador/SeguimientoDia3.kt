/*
 * Shows the third day's follow-up screen: a date, a temperature split into whole and decimal
 * fields, and eight symptom switches, filled in from values held by the hosting
 * TemperaturasActivity. onCreateView picks a layout from the screen's pixel size and size class
 * given by getSizeName, binds every view into the nullable fields, and only then calls
 * rellenarDatos, which writes into those fields. The fragment must be attached to a
 * TemperaturasActivity, since rellenarDatos casts its activity to that type. Focus listeners on
 * both temperature fields hide the soft keyboard when focus leaves them.
 */
package com.jallatix.anteatrabajador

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

class SeguimientoDia3: Fragment() {

    /**
     * The view fields stay null until onCreateView binds them, so any method that uses them with
     * !! before that throws.
     */
    var fecha3: TextView? = null
    var temperatura3: EditText? = null
    var decimalTemp3: EditText? = null
    var swFiebre: Switch? = null
    var swTos: Switch? = null
    var swFaltaAire: Switch? = null
    var swDolorCabeza: Switch? = null
    var swMalestarGeneral: Switch? = null
    var swDolorGarganta: Switch? = null
    var swGustoOlfalto: Switch? = null
    var swDiarrea: Switch? = null

    var builder: AlertDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val displayMetrics = DisplayMetrics()
        // activity!! requires the fragment to be attached here; the metrics are raw pixels of the
        // default display.
        this.activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        val sizeName = getSizeName(this.context!!)

        // Layout choice: screens up to 720x1184 px or of "normal" size get the phone layout,
        // every other size class (large, xlarge, or small or undefined above that pixel size) gets
        // the wide one.
        val view = when {
            width<= 720 && height <= 1184 -> inflater.inflate(R.layout.seguimiento_dia_3_movil, null)
            // A 1080x1920 screen fails the pixel test above and reaches this branch, getting the
            // phone layout only if its size class is normal.
            sizeName == "normal" -> inflater.inflate(R.layout.seguimiento_dia_3_movil, null)
            else -> {
                inflater.inflate(R.layout.seguimiento_dia_3, null)
            }
        }

        fecha3 = view.findViewById<TextView>(R.id.txtFecha3)
        temperatura3 = view.findViewById<EditText>(R.id.txtTemp3)
        decimalTemp3 = view.findViewById<EditText>(R.id.txtTemp3Decimal)

        swFiebre = view.findViewById<Switch>(R.id.swFiebre)
        swTos = view.findViewById<Switch>(R.id.swTos)
        swFaltaAire = view.findViewById<Switch>(R.id.swFaltaAire)
        swDolorCabeza = view.findViewById<Switch>(R.id.swDolorCabeza)
        swMalestarGeneral = view.findViewById<Switch>(R.id.swMalestarGeneral)
        swDolorGarganta = view.findViewById<Switch>(R.id.swDolorGarganta)
        swGustoOlfalto = view.findViewById<Switch>(R.id.swGustoOlfalto)
        swDiarrea = view.findViewById<Switch>(R.id.swDiarrea)

        // Must run after every findViewById above, because it writes into the fields with !!.
        rellenarDatos()

        // The lambda's view parameter shadows the inflated view; it is the EditText losing focus,
        // whose window token is used to hide the keyboard.
        temperatura3!!.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if(!hasFocus) {
                hideKeyboard(view)
            }
        }

        decimalTemp3!!.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if(!hasFocus) {
                hideKeyboard(view)
            }
        }

        return view
    }

    fun rellenarDatos() {
        // Keeps only the text before the first space, so a value "abc def" shows as "abc".
        fecha3!!.text = (activity as TemperaturasActivity).fechaTemp3.split(" ")[0]


        // The temperature is one string with a comma between whole and decimal parts, so "36,5"
        // fills 36 and 5. An empty string leaves both fields as inflated; a non-empty one must
        // contain a comma for index 1 to exist.
        if ((activity as TemperaturasActivity).temperatura3.length > 0) {
            temperatura3!!.setText((activity as TemperaturasActivity).temperatura3.split(",")[0])
            decimalTemp3!!.setText((activity as TemperaturasActivity).temperatura3.split(",")[1])
        }
        // Each character of encuesta3 is one symptom, positions 0 to 7 in the order of the
        // switches below; "0" unchecks and any other character checks. For example "10000001"
        // checks only fever and diarrhea. A non-empty value must be at least 8 characters long or
        // substring throws.
        if ((activity as TemperaturasActivity).encuesta3.length > 0) {
            val encuestaCOVID1 = (activity as TemperaturasActivity).encuesta3.substring(0, 1)

            if(encuestaCOVID1 == "0")
                swFiebre!!.isChecked = false
            else
                swFiebre!!.isChecked = true

            val encuestaCOVID2 = (activity as TemperaturasActivity).encuesta3.substring(1, 2)
            if(encuestaCOVID2 == "0")
                swTos!!.isChecked = false
            else
                swTos!!.isChecked = true

            val encuestaCOVID3 = (activity as TemperaturasActivity).encuesta3.substring(2, 3)
            if(encuestaCOVID3 == "0")
                swFaltaAire!!.isChecked = false
            else
                swFaltaAire!!.isChecked = true

            val encuestaCOVID4 = (activity as TemperaturasActivity).encuesta3.substring(3, 4)
            if(encuestaCOVID4 == "0")
                swDolorCabeza!!.isChecked = false
            else
                swDolorCabeza!!.isChecked = true

            val encuestaCOVID5 = (activity as TemperaturasActivity).encuesta3.substring(4, 5)
            if(encuestaCOVID5 == "0")
                swMalestarGeneral!!.isChecked = false
            else
                swMalestarGeneral!!.isChecked = true

            val encuestaCOVID6 = (activity as TemperaturasActivity).encuesta3.substring(5, 6)
            if(encuestaCOVID6 == "0")
                swDolorGarganta!!.isChecked = false
            else
                swDolorGarganta!!.isChecked = true

            val encuestaCOVID7 = (activity as TemperaturasActivity).encuesta3.substring(6, 7)
            if(encuestaCOVID7 == "0")
                swGustoOlfalto!!.isChecked = false
            else
                swGustoOlfalto!!.isChecked = true

            val encuestaCOVID8 = (activity as TemperaturasActivity).encuesta3.substring(7, 8)
            if(encuestaCOVID8 == "0")
                swDiarrea!!.isChecked = false
            else
                swDiarrea!!.isChecked = true
        }

    }

    /**
     * Masks screenLayout down to its size bits and names the class; onCreateView compares the
     * result only with "normal".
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

    /**
     * Función que oculta teclado
     */
    fun hideKeyboard(view: View) {
        // Needs the fragment attached because of activity!!; flag 0 hides the keyboard without
        // extra conditions.
        val inputMethodManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
