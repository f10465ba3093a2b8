/*
 * Shows the second day's follow-up record as a form: a date label, a temperature split into whole
 * and decimal fields, and eight symptom switches. onCreateView picks a phone or tablet layout from
 * the display, binds the views, then calls rellenarDatos, which copies the host
 * TemperaturasActivity's fechaTemp2, temperatura2 and encuesta2 strings into the form. Both
 * temperature fields hide the soft keyboard when they lose focus.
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

class SeguimientoDia2 : Fragment() {

    var swFiebre: Switch? = null
    var swTos: Switch? = null
    var swMalestarGeneral: Switch? = null
    var swFaltaAire: Switch? = null
    var swDolorGarganta: Switch? = null
    var swDiarrea: Switch? = null
    var swDolorCabeza: Switch? = null
    var swGustoOlfalto: Switch? = null
    var fecha2: TextView? = null
    var temperatura2: EditText? = null
    var decimalTemp2: EditText? = null
    var builder: AlertDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val metrics = DisplayMetrics()
        // These metrics are in raw pixels, so the 720x1184 threshold below compares pixels, not
        // dp.
        activity!!.windowManager.defaultDisplay.getMetrics(metrics)
        val viewR: View?
        val pixel_x = metrics.widthPixels
        val pixel_y = metrics.heightPixels
        val sizeName = getSizeName(context!!)
        // Phone layout for small resolutions or normal screens, tablet layout for large ones
        viewR = if (pixel_x <= 720 && pixel_y <= 1184) {
            inflater.inflate(R.layout.seguimiento_dia_2_movil, null)
        } else {
            // A bigger display still gets the phone layout when its size class is normal:
            // 1080x1920 reporting normal inflates seguimiento_dia_2_movil, while the same pixels
            // reporting large inflate seguimiento_dia_2.
            if (sizeName == "normal") {
                inflater.inflate(R.layout.seguimiento_dia_2_movil, null)
            } else {
                // Every other size class (large, xlarge, small or undefined) gets the tablet layout.
                inflater.inflate(R.layout.seguimiento_dia_2, null)
            }
        }
        fecha2 = viewR!!.findViewById(R.id.txtFecha2)
        temperatura2 = viewR.findViewById(R.id.txtTemp2)
        decimalTemp2 = viewR.findViewById(R.id.txtTemp2Decimal)
        swFiebre = viewR.findViewById(R.id.swFiebre)
        swTos = viewR.findViewById(R.id.swTos)
        swFaltaAire = viewR.findViewById(R.id.swFaltaAire)
        swDolorCabeza = viewR.findViewById(R.id.swDolorCabeza)
        swMalestarGeneral = viewR.findViewById(R.id.swMalestarGeneral)
        swDolorGarganta = viewR.findViewById(R.id.swDolorGarganta)
        swGustoOlfalto = viewR.findViewById(R.id.swGustoOlfalto)
        swDiarrea = viewR.findViewById(R.id.swDiarrea)
        // This must run after the findViewById calls above, because rellenarDatos dereferences
        // these fields with !!.
        rellenarDatos()
        // Each temperature field calls hideKeyboard when focus moves away from it; gaining focus
        // does nothing.
        temperatura2!!.onFocusChangeListener = View.OnFocusChangeListener { view: View, hasFocus: Boolean ->
            if (!hasFocus)
                hideKeyboard(view)
        }
        decimalTemp2!!.onFocusChangeListener = View.OnFocusChangeListener { view: View, hasFocus: Boolean ->
            if (!hasFocus)
                hideKeyboard(view)
        }
        return viewR
    }

    /**
     * It reads every value through a cast to TemperaturasActivity, so the fragment needs that
     * activity as host; when temperatura2 or encuesta2 is empty, the matching views keep their
     * layout defaults.
     */
    fun rellenarDatos () {
        // Only the text before the first space of fechaTemp2 is shown.
        fecha2!!.text = (this.activity as TemperaturasActivity).fechaTemp2.split(" ")[0]
        // A non-empty temperatura2 is read as whole,decimal: "36,5" fills 36 and 5, and a value
        // with no comma throws IndexOutOfBoundsException at index 1.
        if ((this.activity as TemperaturasActivity).temperatura2.length > 0) {
            temperatura2!!.setText((this.activity as TemperaturasActivity).temperatura2.split(",")[0])
            decimalTemp2!!.setText((this.activity as TemperaturasActivity).temperatura2.split(",")[1])
        }
        // Each of the first eight characters of encuesta2 is one flag, in the order fiebre, tos,
        // falta aire, dolor cabeza, malestar general, dolor garganta, gusto/olfato, diarrea; "0"
        // unchecks and any other character checks. "10000001" checks only swFiebre and swDiarrea,
        // and a non-empty value shorter than eight characters makes a later substring throw.
        if ((this.activity as TemperaturasActivity).encuesta2.length > 0){
            if ((this.activity as TemperaturasActivity).encuesta2.substring(0, 1) == "0") {
                swFiebre!!.isChecked = false
            } else
                swFiebre!!.isChecked = true
            if ((this.activity as TemperaturasActivity).encuesta2.substring(1, 2) == "0") {
                swTos!!.isChecked = false
            } else
                swTos!!.isChecked = true
            if ((this.activity as TemperaturasActivity).encuesta2.substring(2, 3) == "0") {
                swFaltaAire!!.isChecked = false
            } else
                swFaltaAire!!.isChecked = true
            if ((this.activity as TemperaturasActivity).encuesta2.substring(3, 4) == "0") {
                swDolorCabeza!!.isChecked = false
            } else
                swDolorCabeza!!.isChecked = true
            if ((this.activity as TemperaturasActivity).encuesta2.substring(4, 5) == "0") {
                swMalestarGeneral!!.isChecked = false
            } else
                swMalestarGeneral!!.isChecked = true
            if ((this.activity as TemperaturasActivity).encuesta2.substring(5, 6) == "0") {
                swDolorGarganta!!.isChecked = false
            } else
                swDolorGarganta!!.isChecked = true
            if ((this.activity as TemperaturasActivity).encuesta2.substring(6, 7) == "0") {
                swGustoOlfalto!!.isChecked = false
            } else
                swGustoOlfalto!!.isChecked = true
            if ((this.activity as TemperaturasActivity).encuesta2.substring(7, 8) == "0") {
                swDiarrea!!.isChecked = false
            } else
                swDiarrea!!.isChecked = true
        }

    }

    /**
     * It masks screenLayout down to its size bits; a value outside the four named classes returns
     * "undefined".
     */
    private fun getSizeName(context: Context): String {
        when (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
            Configuration.SCREENLAYOUT_SIZE_LARGE -> return "large"
            Configuration.SCREENLAYOUT_SIZE_NORMAL -> return "normal"
            Configuration.SCREENLAYOUT_SIZE_SMALL -> return "small"
            Configuration.SCREENLAYOUT_SIZE_XLARGE -> return "xlarge"
        }
        return "undefined"
    }

    fun hideKeyboard(view: View) {
        // Flags 0 hides the keyboard without the implicit-only restriction, using the window token
        // of the view that lost focus.
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
