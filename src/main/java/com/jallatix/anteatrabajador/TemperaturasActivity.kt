/*
 * Shows a three-day follow-up screen where each day is a fragment page in a ViewPager, kept in
 * step with a bottom navigation bar and the toolbar title. onCreate copies the required intent
 * extras into fields, wires the two-way sync between pages and menu items, and builds the pager.
 * Pressing save first checks that the day 1 date is not after today. guardar then reads every
 * fragment's widgets, checks the temperatures and turns the symptom switches into bit strings. It
 * either shows one combined error dialog or hands all values to WSEmpresa when a cellular or Wi-Fi
 * network is present.
 */
package com.jallatix.anteatrabajador

import android.app.AlertDialog
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.jallatix.anteatrabajador.Adapter.ViewPagerTemperaturasAdapter
import com.jallatix.anteatrabajador.WebServices.WSEmpresa
import com.google.android.material.bottomnavigation.BottomNavigationView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TemperaturasActivity : AppCompatActivity() {

    /**
     * Last menu item checked by a page change; it stays null until the first swipe or selection
     * moves the pager.
     */
    var prevMenuItem: MenuItem? = null
    var bottomNavigationView: BottomNavigationView? = null
    var viewPager: ViewPager? = null
    var tituloSeguimiento: TextView? = null
    var botonGuardarEncuentas: ImageButton? = null
    /**
     * Created when the activity is constructed; setupViewPager adds the fragments in day order, so
     * page index 0, 1 and 2 maps to day 1, 2 and 3.
     */
    val adapter = ViewPagerTemperaturasAdapter(supportFragmentManager)
    /**
     * Set only by setupViewPager and cast to their concrete classes in guardar, so guardar depends
     * on setupViewPager having run first.
     */
    var seguimiento1: Fragment? = null
    var seguimiento2: Fragment? = null
    var seguimiento3: Fragment? = null
    /**
     * Each of these stays empty until onCreate overwrites it from the launching intent's string
     * extras.
     */
    var codContrato = ""
    var temperatura1 = ""
    var temperatura2 = ""
    var temperatura3 = ""
    var fechaTemperatura1 = ""
    var fechaTemperatura2 = ""
    var fechaTemperatura3 = ""
    var encuesta1 = ""
    var encuesta2 = ""
    var encuesta3 = ""
    var fechaTemp1 = ""
    var fechaTemp2 = ""
    var fechaTemp3 = ""
    /**
     * Progress dialog shown while onCreate wires the screen, and dismissed at the end of the same
     * call.
     */
    var builder: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.temperaturas_activity)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        //dialogo para iniciar la obtencion de datos
        builder = AlertDialog.Builder(this).create()
        val inflater = LayoutInflater.from(this)
        val dialogView = inflater.inflate(R.layout.progress_dialog, null)
        builder!!.setCancelable(false)
        builder!!.setView(dialogView)
        builder!!.show()
        val dialogWindow = builder!!.window
        dialogWindow!!.setLayout(430, WindowManager.LayoutParams.WRAP_CONTENT)
        // Every extra read here must be present in the intent, because the !! makes a missing key
        // throw while the screen is being created.
        codContrato = intent.getStringExtra("codContrato")!!
        fechaTemp1 = intent.getStringExtra("fechaTemp1")!!
        fechaTemp2 = intent.getStringExtra("fechaTemp2")!!
        fechaTemp3 = intent.getStringExtra("fechaTemp3")!!
        temperatura1 = intent.getStringExtra("temperatura1")!!
        temperatura2 = intent.getStringExtra("temperatura2")!!
        temperatura3 = intent.getStringExtra("temperatura3")!!
        fechaTemperatura1 = intent.getStringExtra("fechaTemp1")!!
        fechaTemperatura2 = intent.getStringExtra("fechaTemp1")!!
        fechaTemperatura3 = intent.getStringExtra("fechaTemp1")!!
        encuesta1 = intent.getStringExtra("encuesta1")!!
        encuesta2 = intent.getStringExtra("encuesta2")!!
        encuesta3 = intent.getStringExtra("encuesta3")!!
        tituloSeguimiento = findViewById(R.id.tituloAppBar)
        tituloSeguimiento!!.setText("Seguimiento día 1")
        botonGuardarEncuentas = findViewById(R.id.buttonGuardar)
        botonGuardarEncuentas!!.setOnClickListener {

            // Obtencion de la fecha actual
            val locale = Locale("es")
            // DateFormat.parse reads only the leading "dd/MM/yyyy" part and ignores any trailing
            // time, so both sides of the comparison become midnight of their day.
            val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy", locale)
            val currentDate = simpleDateFormat.format(Calendar.getInstance(locale).time)
            // The day 1 date ("dd/MM/yyyy HH:mm") and today are compared as dates.
            if (simpleDateFormat.parse(fechaTemp1)!! > simpleDateFormat.parse(currentDate)) //si la fecha es superior a la actual
                mostrarMensaje("La fecha del Día 1 debe ser menor o igual que hoy para poder almacenar los datos.")
            else
                guardar()
        }
        bottomNavigationView = findViewById(R.id.nav_view)
        viewPager = findViewById(R.id.viewpager)
        // Selecting a menu item moves the pager; the page listener below then updates the checked
        // item and the title again.
        bottomNavigationView!!.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                val itemId = item.itemId
                if (itemId == R.id.temperatura1Dia1) {
                    viewPager!!.currentItem = 0
                    tituloSeguimiento!!.text = "Seguimiento día 1"
                    return true
                } else if (itemId == R.id.temperatura2Dia2) {
                    viewPager!!.currentItem = 1
                    tituloSeguimiento!!.text = "Seguimiento día 2"
                    return true
                } else if (itemId == R.id.temperatura3Dia3) {
                    viewPager!!.currentItem = 2
                    tituloSeguimiento!!.text = "Seguimiento día 3"
                    return true
                }
                // Ids outside the three day items return false, so the bar does not show them as
                // selected.
                return false
            }
        })
        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Before the first page change no item is recorded, so item 0, which is checked
                // when the screen opens, is unchecked instead.
                if (prevMenuItem != null) prevMenuItem!!.isChecked = false else bottomNavigationView!!.menu.getItem(0).isChecked = false
                bottomNavigationView!!.menu.getItem(position).isChecked = true
                prevMenuItem = bottomNavigationView!!.menu.getItem(position)
                if (position == 0)  tituloSeguimiento!!.text = "Seguimiento día 1"
                else if (position == 1) tituloSeguimiento!!.text = "Seguimiento día 2"
                else if (position == 2) tituloSeguimiento!!.text = "Seguimiento día 3"
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Called after both listeners are attached, so page changes made while the pager fills
        // already sync the bar and title.
        setupViewPager(viewPager!!)
        builder!!.dismiss()
    }

    fun setupViewPager(viewPager: ViewPager) {
        seguimiento1 = SeguimientoDia1()
        seguimiento2 = SeguimientoDia2()
        seguimiento3 = SeguimientoDia3()
        adapter.addFragment(seguimiento1!!)
        adapter.addFragment(seguimiento2!!)
        adapter.addFragment(seguimiento3!!)
        viewPager.adapter = adapter
        // With three pages, a limit of 3 keeps every page's views alive while another page is
        // shown, because guardar reads widgets from all three fragments at once.
        viewPager.offscreenPageLimit = 3
    }

    /**
     * Reads each day's fragment in turn and builds a temperature string and a symptom string per
     * day. Any out-of-range temperature adds to one message; a single dialog shows that message
     * and nothing is sent.
     */
    fun guardar() {
        // Each tempDia ends up as "whole.decimal". An empty field or the literal text "null" gives
        // "0.0".
        var tempDia1 : String?
        var descTemp1 = ""
        var tempDia2 : String?
        var tempDia3 : String?

        if (((seguimiento1 as SeguimientoDia1).temperatura1!!.text.toString().length > 0)
            && (((seguimiento1 as SeguimientoDia1).temperatura1!!.text.toString() != "null")) ) {
            // The whole degrees must lie between 32 and 42, compared as numbers.
            if ((((seguimiento1 as SeguimientoDia1).temperatura1!!.text.toString().toInt()) < 32)
                || (((seguimiento1 as SeguimientoDia1).temperatura1!!.text.toString().toInt()) > 42)) {
                // The "0.0" is never sent, because a non-empty descTemp1 stops the request further
                // down.
                tempDia1 = "0.0"
                descTemp1 = "La temperatura del día 1 debe estar entre 32º y 42º."
            }
            else {
                // The whole field must parse as an integer via toInt. Given "36" with decimal "5"
                // the result is "36.5", and with an empty decimal it is "36.0". The decimal text
                // is appended exactly as typed.
                if(((seguimiento1 as SeguimientoDia1).decimalTemp1!!.text.toString().length > 0))
                    tempDia1 = (seguimiento1 as SeguimientoDia1).temperatura1!!.text.toString() + "." + (seguimiento1 as SeguimientoDia1).decimalTemp1!!.text.toString()
                else tempDia1 = (seguimiento1 as SeguimientoDia1).temperatura1!!.text.toString() + ".0"
            }
        }
        else tempDia1 = "0.0"

        // Eight characters, one per switch, in the fixed order fever, cough, shortness of breath,
        // headache, malaise, sore throat, taste/smell, diarrhea. For example, fever and cough only
        // gives "11000000".
        var encuestaDia1 =
            (if((seguimiento1 as SeguimientoDia1).swFiebre!!.isChecked) "1" else "0") +
            (if((seguimiento1 as SeguimientoDia1).swTos!!.isChecked) "1" else "0")+
            (if((seguimiento1 as SeguimientoDia1).swFaltaAire!!.isChecked) "1" else "0")+
            (if((seguimiento1 as SeguimientoDia1).swDolorCabeza!!.isChecked) "1" else "0")+
            (if((seguimiento1 as SeguimientoDia1).swMalestarGeneral!!.isChecked) "1" else "0")+
            (if((seguimiento1 as SeguimientoDia1).swDolorGarganta!!.isChecked) "1" else "0")+
            (if((seguimiento1 as SeguimientoDia1).swGustoOlfalto!!.isChecked) "1" else "0")+
            (if((seguimiento1 as SeguimientoDia1).swDiarrea!!.isChecked) "1" else "0")

        // Day 2 follows the same empty, "null", 32–42 and decimal rules as day 1.
        if (((seguimiento2 as SeguimientoDia2).temperatura2!!.text.toString().length > 0)
            && (((seguimiento2 as SeguimientoDia2).temperatura2!!.text.toString() != "null"))) {
            if ((((seguimiento2 as SeguimientoDia2).temperatura2!!.text.toString().toInt()) < 32)
                || (((seguimiento2 as SeguimientoDia2).temperatura2!!.text.toString().toInt()) > 42)) {
                tempDia2 = "0.0"
                // descTemp1 collects messages across days; a later day with an error replaces the
                // text with a combined message that names only the days out of range.
                if(descTemp1.length == 0)
                    descTemp1 = "La temperatura del día 2 debe estar entre 32º y 42º."
                else descTemp1 = "La temperatura del día 1 y 2 debe estar entre 32º y 42º."
            }
            else {
                if(((seguimiento2 as SeguimientoDia2).decimalTemp2!!.text.toString().length > 0))
                    tempDia2 = (seguimiento2 as SeguimientoDia2).temperatura2!!.text.toString() + "." + (seguimiento2 as SeguimientoDia2).decimalTemp2!!.text.toString()
                else tempDia2 = (seguimiento2 as SeguimientoDia2).temperatura2!!.text.toString() + ".0"
            }
        }
        else tempDia2 = "0.0"

        var encuestaDia2 =
            (if((seguimiento2 as SeguimientoDia2).swFiebre!!.isChecked) "1" else "0") +
            (if((seguimiento2 as SeguimientoDia2).swTos!!.isChecked) "1" else "0")+
            (if((seguimiento2 as SeguimientoDia2).swFaltaAire!!.isChecked) "1" else "0")+
            (if((seguimiento2 as SeguimientoDia2).swDolorCabeza!!.isChecked) "1" else "0")+
            (if((seguimiento2 as SeguimientoDia2).swMalestarGeneral!!.isChecked) "1" else "0")+
            (if((seguimiento2 as SeguimientoDia2).swDolorGarganta!!.isChecked) "1" else "0")+
            (if((seguimiento2 as SeguimientoDia2).swGustoOlfalto!!.isChecked) "1" else "0")+
            (if((seguimiento2 as SeguimientoDia2).swDiarrea!!.isChecked) "1" else "0")

        if (((seguimiento3 as SeguimientoDia3).temperatura3!!.text.toString().length > 0)
            && (((seguimiento3 as SeguimientoDia3).temperatura3!!.text.toString() != "null"))) {
            if ((((seguimiento3 as SeguimientoDia3).temperatura3!!.text.toString().toInt()) < 32)
                || (((seguimiento3 as SeguimientoDia3).temperatura3!!.text.toString().toInt()) > 42)) {
                tempDia3 = "0.0"
                // Trace for days 1 and 3 out of range: the day 1 text contains no "día 1 y 2", so
                // " debe" is replaced to give "día 1 y 3 debe". For days 2 and 3 the result is
                // "día 2 y 3 debe".
                if(descTemp1.length == 0)
                    descTemp1 = "La temperatura del día 3 debe estar entre 32º y 42º."
                else if(descTemp1.contains("día 1 y 2"))
                    // Reached only when days 1 and 2 both failed, so all three days are named.
                    descTemp1 = "La temperatura del día 1, 2 y 3 debe estar entre 32º y 42º."
                else descTemp1 = descTemp1.replace(" debe", " y 3 debe")
            }
            else {
            if(((seguimiento3 as SeguimientoDia3).decimalTemp3!!.text.toString().length > 0))
                tempDia3 = (seguimiento3 as SeguimientoDia3).temperatura3!!.text.toString() + "." + (seguimiento3 as SeguimientoDia3).decimalTemp3!!.text.toString()
            else tempDia3 = (seguimiento3 as SeguimientoDia3).temperatura3!!.text.toString() + ".0"
            }
        }
        else tempDia3 = "0.0"

        val encuestaDia3 =
            (if((seguimiento3 as SeguimientoDia3).swFiebre!!.isChecked) "1" else "0") +
            (if((seguimiento3 as SeguimientoDia3).swTos!!.isChecked) "1" else "0")+
            (if((seguimiento3 as SeguimientoDia3).swFaltaAire!!.isChecked) "1" else "0")+
            (if((seguimiento3 as SeguimientoDia3).swDolorCabeza!!.isChecked) "1" else "0")+
            (if((seguimiento3 as SeguimientoDia3).swMalestarGeneral!!.isChecked) "1" else "0")+
            (if((seguimiento3 as SeguimientoDia3).swDolorGarganta!!.isChecked) "1" else "0")+
            (if((seguimiento3 as SeguimientoDia3).swGustoOlfalto!!.isChecked) "1" else "0")+
            (if((seguimiento3 as SeguimientoDia3).swDiarrea!!.isChecked) "1" else "0")

        // An empty descTemp1 means every entered temperature was in range or left blank.
        if(descTemp1.length == 0) {
            if(isNetworkConnected()) {
                // The seven values go in this order: contract code, the three temperatures, then
                // the three symptom strings.
                WSEmpresa(this@TemperaturasActivity, "registraTemperaturaTrabajador", "").execute(codContrato, tempDia1, tempDia2, tempDia3, encuestaDia1, encuestaDia2, encuestaDia3);
            }
            else
                Toast.makeText(applicationContext, "No tienes conexión a internet", Toast.LENGTH_SHORT).show();
        }
        else mostrarMensaje(descTemp1)
    }

    /**
     * Reports true only when the active network has cellular or Wi-Fi transport. With no active
     * network, or no capabilities for it, it reports false.
     */
    fun isNetworkConnected(): Boolean {
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: Network? = cm.activeNetwork
        var isConnected = false
        if (activeNetwork != null) {
            val networkCapabilities = cm.getNetworkCapabilities(activeNetwork) ?: return false
            // Other transports such as Ethernet or VPN alone leave this false, so guardar shows
            // the no-connection toast.
            isConnected = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_WIFI)
        }
        return isConnected
    }

    //para cualquier tipo de mensaje de error o informacion al usuario
    fun mostrarMensaje(mensaje: String) {
        // Builds a fresh error dialog on each call, putting the text into MsgError and the error
        // icon into ImagenErrorDatos. It can be closed by the accept button, by back, or by
        // tapping outside.
        val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(this@TemperaturasActivity).create()
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.alert_dialog_error, null)
        dialogBuilder.setView(dialogView)
        dialogView.findViewById<TextView>(R.id.MsgError).text = mensaje
        dialogView.findViewById<ImageView>(R.id.ImagenErrorDatos).setImageResource(R.drawable.ic_error)
        dialogView.findViewById<Button>(R.id.AceptarError).setOnClickListener { dialogBuilder.cancel() }
        dialogBuilder.setCancelable(true)
        dialogBuilder.show()
    }
}
