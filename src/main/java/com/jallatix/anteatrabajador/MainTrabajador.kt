/*
 * Runs the worker's home screen. It picks one of three layouts from the screen's pixel size and
 * size bucket, sizes four shortcut buttons from half the screen width, sets up the drawer menu,
 * and asks for notification permission and then storage permission. A button click either opens
 * another activity directly or, after a connectivity check and a blocking progress dialog, starts
 * a WSEmpresa call named by an operation string and run with the worker's NIF. The worker's name
 * and NIF are read from properties imported from Objetos, and the screen dimensions are written
 * back there for other code. Both the drawer and the Back key lead to logging out, which deletes
 * the stored worker row and opens MainActivity; the other public helpers open PDFs from a fixed
 * external-storage folder through a FileProvider.
 */
package com.jallatix.anteatrabajador

import android.Manifest
import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.jallatix.anteatrabajador.BDLocal.SQLiteBD
import com.jallatix.anteatrabajador.Objetos.dimensionAlto
import com.jallatix.anteatrabajador.Objetos.dimensionAncho
import com.jallatix.anteatrabajador.Objetos.nifTrabajador
import com.jallatix.anteatrabajador.Objetos.nombreTrabajador
import com.jallatix.anteatrabajador.WebServices.WSEmpresa
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.navigation.NavigationView

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.util.Calendar
import java.util.Locale

class MainTrabajador : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Request code shared by the notification and storage requests. Because both use it,
     * onRequestPermissionsResult tells them apart by the first permission name, not by this code.
     */
    val MY_PERMISSIONS_REQUEST: Int = 100

    var txtNombreTrabajador: TextView? = null

    /**
     * Views in the navigation drawer header. onCreate fills them with the full worker name and the
     * logo.
     */
    var navNombreT: TextView? = null
    var logoEmpresaMenu1: ImageView? = null

    /**
     * The four shortcut buttons. onCreate looks them up by the same ids in whichever layout it
     * chose, so every layout variant must contain all four ids.
     */
    var botonReconocimiento: Button? = null
    var botonAnalisis: Button? = null
    var botonCita: Button? = null

    var botonVideos : Button?=null

    /**
     * 300000 ms, which is five minutes.
     */
    val DISCONNECT_TIMEOUT = 300000L
    /**
     * Holds the blocking progress dialog shown by the network-bound button handlers. It is
     * non-cancelable and nothing in this class dismisses it, so it stays in this public field for
     * whoever closes it.
     */
    var builderChange: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The raw pixel size is stored in Objetos and drives both the layout choice and the button
        // sizes below.
        val displaymetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displaymetrics)
        val wDisplay = displaymetrics.widthPixels
        val hDisplay = displaymetrics.heightPixels
        // The size bucket from the configuration matters only when the pixel test below fails.
        val size = getSizeName(applicationContext)
        dimensionAncho = wDisplay
        dimensionAlto = hDisplay
        // The pixel test runs first and wins over the size bucket. A 600x960 screen gets the small
        // layout even if its bucket is normal, while small, large and undefined buckets that fail
        // the test land in the final else.
        if(wDisplay<650 && hDisplay<1000){
            setContentView(R.layout.activity_main_trabajador_pequeno)
            val toolbarMP = findViewById<Toolbar>(R.id.toolbarMP)
            setSupportActionBar(toolbarMP)
            botonReconocimiento = findViewById(R.id.btnAceptarConfiguracion)
            botonReconocimiento!!.setOnClickListener { botonReconocimiento_Click() }
            botonAnalisis = findViewById(R.id.btnAceptarConfiguracion1)
            botonAnalisis!!.setOnClickListener {
                botonAnalisis_Click()
            }
            botonCita = findViewById(R.id.btnAceptarConfiguracion2)
            botonCita!!.setOnClickListener {
                botonCita_Click()
            }
            botonVideos = findViewById(R.id.btnVideos)
            botonVideos!!.setOnClickListener {
                botonVideos_Click()
            }
            // Both sides come from the width, so the grid keeps its shape on any screen height.
            // For example, 600 px wide gives 300-90 = 210 px wide by 300-50 = 250 px high.
            val ancho = (displaymetrics.widthPixels / 2) - 90
            val alto = (displaymetrics.widthPixels / 2) - 50

            // Setting layoutParams here, before the first layout pass, takes effect without a
            // requestLayout call.
            botonReconocimiento!!.layoutParams.width=ancho
            botonReconocimiento!!.layoutParams.height=alto
            botonAnalisis!!.layoutParams.width=ancho
            botonAnalisis!!.layoutParams.height=alto
            botonCita!!.layoutParams.width=ancho
            botonCita!!.layoutParams.height=alto
            botonVideos!!.layoutParams.width=ancho
            botonVideos!!.layoutParams.height=alto
        }
        else if(size.equals("normal")){
            // The phone layout has its own toolbar id, toolbarM, and the drawer toggle below must
            // use that same id.
            setContentView(R.layout.activity_main_trabajador_movil)
            val toolbarM = findViewById<Toolbar>(R.id.toolbarM)
            setSupportActionBar(toolbarM)
            botonReconocimiento = findViewById(R.id.btnAceptarConfiguracion)
            botonReconocimiento!!.setOnClickListener { botonReconocimiento_Click() }
            botonAnalisis = findViewById(R.id.btnAceptarConfiguracion1)
            botonAnalisis!!.setOnClickListener {
                botonAnalisis_Click()
            }
            botonCita = findViewById(R.id.btnAceptarConfiguracion2)
            botonCita!!.setOnClickListener {
                botonCita_Click()
            }
            botonVideos = findViewById(R.id.btnVideos)
            botonVideos!!.setOnClickListener {
                botonVideos_Click()
            }
            // For 1080 px this gives 540-100 = 440 wide by 540-130 = 410 high. At 750 px or less
            // the height margin drops to 90, so 720 px gives 260 by 270 instead of 260 by 230.
            val ancho = (displaymetrics.widthPixels / 2) - 100
            var alto = (displaymetrics.widthPixels / 2) - 130
            if(displaymetrics.widthPixels<=750){
                alto = (displaymetrics.widthPixels / 2) - 90
            }

            botonReconocimiento!!.layoutParams.width=ancho
            botonReconocimiento!!.layoutParams.height=alto
            botonAnalisis!!.layoutParams.width=ancho
            botonAnalisis!!.layoutParams.height=alto
            botonCita!!.layoutParams.width=ancho
            botonCita!!.layoutParams.height=alto
            botonVideos!!.layoutParams.width=ancho
            botonVideos!!.layoutParams.height=alto
        }
        else if(size.equals("xlarge")){
            // The xlarge branch and the fallback branch are identical: both use
            // activity_main_trabajador and its toolbar id.
            setContentView(R.layout.activity_main_trabajador)
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            setSupportActionBar(toolbar)
            botonReconocimiento = findViewById(R.id.btnAceptarConfiguracion)
            botonReconocimiento!!.setOnClickListener { botonReconocimiento_Click() }
            botonAnalisis = findViewById(R.id.btnAceptarConfiguracion1)
            botonAnalisis!!.setOnClickListener {
                botonAnalisis_Click()
            }
            botonCita = findViewById(R.id.btnAceptarConfiguracion2)
            botonCita!!.setOnClickListener {
                botonCita_Click()
            }
            botonVideos = findViewById(R.id.btnVideos)
            botonVideos!!.setOnClickListener {
                botonVideos_Click()
            }
            // Tablet margins: 1600 px wide gives 800-140 = 660 wide by 800-160 = 640 high.
            val ancho = (displaymetrics.widthPixels / 2) - 140
            val alto = (displaymetrics.widthPixels / 2) - 160

            botonReconocimiento!!.layoutParams.width=ancho
            botonReconocimiento!!.layoutParams.height=alto
            botonAnalisis!!.layoutParams.width=ancho
            botonAnalisis!!.layoutParams.height=alto
            botonCita!!.layoutParams.width=ancho
            botonCita!!.layoutParams.height=alto
            botonVideos!!.layoutParams.width=ancho
            botonVideos!!.layoutParams.height=alto
        }
        else{
            setContentView(R.layout.activity_main_trabajador)
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            setSupportActionBar(toolbar)
            botonReconocimiento = findViewById(R.id.btnAceptarConfiguracion)
            botonReconocimiento!!.setOnClickListener { botonReconocimiento_Click() }
            botonAnalisis = findViewById(R.id.btnAceptarConfiguracion1)
            botonAnalisis!!.setOnClickListener {
                botonAnalisis_Click()
            }
            botonCita = findViewById(R.id.btnAceptarConfiguracion2)
            botonCita!!.setOnClickListener {
                botonCita_Click()
            }
            botonVideos = findViewById(R.id.btnVideos)
            botonVideos!!.setOnClickListener {
                botonVideos_Click()
            }
            val ancho = (displaymetrics.widthPixels / 2) - 140
            val alto = (displaymetrics.widthPixels / 2) - 160

            botonReconocimiento!!.layoutParams.width=ancho
            botonReconocimiento!!.layoutParams.height=alto
            botonAnalisis!!.layoutParams.width=ancho
            botonAnalisis!!.layoutParams.height=alto
            botonCita!!.layoutParams.width=ancho
            botonCita!!.layoutParams.height=alto
            botonVideos!!.layoutParams.width=ancho
            botonVideos!!.layoutParams.height=alto
        }

        // Notification channels exist only from API 26; older versions post notifications without
        // one.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            val name = "my_channel_empresaejemplo"
            val descriptionText = "Canal notificaciones Empresa Ejemplo"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // Notifications pick this channel by the id "1". The name and description are what the
            // user sees in the system settings.
            val mChannel = NotificationChannel("1", name, importance)
            mChannel.description = descriptionText
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
        }
        // Only one permission request can be open at a time, so storage is asked once the
        // notification request has been answered (onRequestPermissionsResult).
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
            // With notifications already granted, no other request is pending, so storage is asked
            // at once.
            comprobarPermisos()
        else
            comprobarPermisosNotificaciones()

        txtNombreTrabajador = findViewById(R.id.txtTrabajador)
        // The greeting uses the first space-separated word of the name; for example, a name "A B
        // C" gives "¡Hola A!".
        txtNombreTrabajador!!.setText("¡Hola "+nombreTrabajador.split(" ")[0]+"!")
        var appbar : AppBarLayout = findViewById(R.id.appBarL)
        // bringToFront raises the app bar above its siblings in the parent, so the content does
        // not draw over it.
        appbar.bringToFront()
        appbar.setBackgroundColor(Color.rgb(37,105,140))
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        val navigationView = findViewById<NavigationView>(R.id.nav_view)

        val headerLayout = navigationView.getHeaderView(0) // 0-index header
        navNombreT = headerLayout.findViewById(R.id.nombreT)
        navNombreT!!.text = nombreTrabajador
        logoEmpresaMenu1 =
            headerLayout.findViewById<ImageView>(R.id.logoEmpresaMenu)
        logoEmpresaMenu1!!.setImageResource(R.drawable.logo)
        // This repeats the layout test from above because each layout names its toolbar
        // differently. The toggle must get the toolbar from the branch actually taken.
        if(wDisplay<650 && hDisplay<1000){
            val toggle = ActionBarDrawerToggle(
                this,
                drawerLayout,
                findViewById<Toolbar>(R.id.toolbarMP),
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
            )
            drawerLayout.addDrawerListener(toggle)
            // syncState sets the hamburger icon to match the drawer's current open or closed
            // state.
            toggle.syncState()
        }
        else if(size.equals("normal")){
            val toggle = ActionBarDrawerToggle(
                this,
                drawerLayout,
                findViewById<Toolbar>(R.id.toolbarM),
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
            )
            drawerLayout.addDrawerListener(toggle)
            toggle.syncState()
        }
        else if(size.equals("xlarge")){
            val toggle = ActionBarDrawerToggle(
                this,
                drawerLayout,
                findViewById<Toolbar>(R.id.toolbar),
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
            )
            drawerLayout.addDrawerListener(toggle)
            toggle.syncState()
        }
        else{
            val toggle = ActionBarDrawerToggle(
                this,
                drawerLayout,
                findViewById<Toolbar>(R.id.toolbar),
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
            )
            drawerLayout.addDrawerListener(toggle)
            toggle.syncState()
        }
        navigationView.setNavigationItemSelectedListener(this)
        // On every creation, this starts the same service operation that
        // mostrarInformacionCitaInicio runs.
        val mainTrabajador_pedir_cita = WSEmpresa(
            this,
            "mostrarInformacionCitaInicio",
            ""
        )
        mainTrabajador_pedir_cita.execute(nifTrabajador)
    }
    override fun onResume() {
        super.onResume()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Empty arrays mean a request that was cancelled, not answered.
        if (grantResults.isNotEmpty() && permissions[0] == Manifest.permission.POST_NOTIFICATIONS)
            // Only the notification answer, granted or not, moves on to the storage request. The
            // storage answer arrives with WRITE_EXTERNAL_STORAGE first, so it ends the chain.
            comprobarPermisos()
    }


    /**
     * Back first closes an open drawer. Otherwise it asks whether to log out; super is never
     * called, so Back alone never leaves this screen.
     */
    override fun onBackPressed() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }else{
            dialogCerrarSesion()
        }
    }


    /**
     * Masks the size bits out of screenLayout and maps them to a label. Only "normal" and "xlarge"
     * change onCreate's choice; any other label takes the fallback layout.
     */
    private fun getSizeName(context: Context): String {
        val screenLayout: Int = context.getResources().getConfiguration().screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK

        return when (screenLayout) {
            Configuration.SCREENLAYOUT_SIZE_SMALL -> "small"
            Configuration.SCREENLAYOUT_SIZE_NORMAL -> "normal"
            Configuration.SCREENLAYOUT_SIZE_LARGE -> "large"
            Configuration.SCREENLAYOUT_SIZE_XLARGE -> "xlarge"
            else -> "undefined"
        }
    }

    /**
     * Returning false for action_settings reports that item as not handled; every other item goes
     * to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        return if (id == R.id.action_settings) {
            false
        } else super.onOptionsItemSelected(item)

    }

    /**
     * Runs only when a connected network exists: it shows a non-cancelable spinner and starts the
     * eligibility call. When offline, it shows a toast and nothing else runs.
     */
    fun botonReconocimiento_Click() {
        val connMgr = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connMgr.activeNetworkInfo
        if (networkInfo != null && networkInfo.isConnected) {
            builderChange = AlertDialog.Builder(this).create()
            val constraintLayout = layoutInflater.inflate(R.layout.progress_dialog, null)
            val progressBar = constraintLayout.findViewById<ProgressBar>(R.id.pg)
            // The spinner tint and the transparent window background make only the spinner show
            // over the screen.
            progressBar.indeterminateDrawable.setColorFilter(
                Color.parseColor("#FFFCFC"),
                android.graphics.PorterDuff.Mode.SRC_IN
            )
            builderChange!!.window!!.setBackgroundDrawableResource(android.R.color.transparent);
            builderChange!!.setView(constraintLayout)
            builderChange!!.setCancelable(false)
            builderChange!!.show()
            // The storage request does not block, so the service call below starts without waiting
            // for the user's answer.
            comprobarPermisos()
            puedeObtenerReconocimiento()
        } else {
            Toast.makeText(applicationContext, "No tienes conexion a internet", Toast.LENGTH_SHORT)
                .show()
        }

    }

    /**
     * Opens the analysis list directly, with no network check or progress dialog, unlike the other
     * two service buttons.
     */
    fun botonAnalisis_Click() {
        val intent = Intent(this, ListadoAnaliticaActivity::class.java)
        ContextCompat.startActivity(this, intent, null)
    }

    /**
     * Same flow as botonReconocimiento_Click, but the service call is puedeObtenerCitaMedica.
     */
    fun botonCita_Click() {
        val connMgr = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connMgr.getActiveNetworkInfo()
        if (networkInfo != null && networkInfo.isConnected()) {
            builderChange = AlertDialog.Builder(this).create()
            val constraintLayout = getLayoutInflater().inflate(R.layout.progress_dialog, null)
            val progressBar = constraintLayout.findViewById<ProgressBar>(R.id.pg)
            progressBar.indeterminateDrawable.setColorFilter(
                Color.parseColor("#FFFCFC"),
                android.graphics.PorterDuff.Mode.SRC_IN
            )
            builderChange!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            builderChange!!.setView(constraintLayout)
            builderChange!!.setCancelable(false)
            builderChange!!.show()
            comprobarPermisos()
            puedeObtenerCitaMedica()
        } else {
            Toast.makeText(applicationContext, "No tienes conexion a internet", Toast.LENGTH_SHORT)
                .show()
        }


    }

    /**
     * Opens the video list directly, with no network check.
     */
    fun botonVideos_Click() {
        val intent = Intent(this, VideosActivity::class.java)
        ContextCompat.startActivity(this, intent, null)
    }

    // The request arrays hold the same permission repeated 1000 times
    fun comprobarPermisosNotificaciones() {
        // Does nothing when the permission is already granted. Otherwise the system shows its
        // dialog, and the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, Array(1000) { Manifest.permission.POST_NOTIFICATIONS }, MY_PERMISSIONS_REQUEST)
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                )
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    Array(1000) { Manifest.permission.POST_NOTIFICATIONS },
                    MY_PERMISSIONS_REQUEST
                )
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    Array(1000) { Manifest.permission.POST_NOTIFICATIONS },
                    MY_PERMISSIONS_REQUEST
                )
            }
        }
    }

    /**
     * Asks for storage write access only when it is not yet granted. The answer returns through
     * onRequestPermissionsResult and does not restart the permission chain.
     */
    fun comprobarPermisos() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, Array(1000) {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, MY_PERMISSIONS_REQUEST
            )
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                ActivityCompat.requestPermissions(
                    this, Array(1000) {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, MY_PERMISSIONS_REQUEST
                )
            } else {
                ActivityCompat.requestPermissions(
                    this, Array(1000) {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, MY_PERMISSIONS_REQUEST
                )
            }
        }
    }

    /**
     * Each helper in this group builds a new WSEmpresa with this activity and an operation name,
     * then runs it with the worker's NIF; the empty third argument is passed unchanged.
     */
    fun puedeObtenerReconocimiento() {
        val trabajador_pdf = WSEmpresa(this, "puedeObtenerReconocimiento", "")
        trabajador_pdf.execute(nifTrabajador)
    }

    fun obtenerReconocimiento() {
        val trabajador_pdf = WSEmpresa(this, "obtenerReconocimiento", "")
        trabajador_pdf.execute(nifTrabajador)
    }

    fun puedeObtenerAnalitica() {
        val trabajador_pdf = WSEmpresa(this, "puedeObtenerAnalitica", "")
        trabajador_pdf.execute(nifTrabajador)
    }

    fun obtenerAnalitica() {
        val trabajador_pdf = WSEmpresa(this, "obtenerAnalitica", "")
        trabajador_pdf.execute(nifTrabajador)
    }

    fun obtenerAnaliticaTestCoronavirus() {
        val trabajador_pdf = WSEmpresa(this, "obtenerAnaliticaTestCoronavirus", "")
        trabajador_pdf.execute(nifTrabajador)
    }

    fun puedeObtenerCitaMedica() {
        val mainTrabajador_pedir_cita = WSEmpresa(this, "puedeObtenerCitaMedica", "")
        mainTrabajador_pedir_cita.execute(nifTrabajador)
    }

    /**
     * The operation name differs from the method name: this runs
     * puedeObtenerAnaliticaTestCoronavirus.
     */
    fun puedeObtenerCovid() {
        val trabajador_pdf = WSEmpresa(
            this,
            "puedeObtenerAnaliticaTestCoronavirus", ""

        )
        trabajador_pdf.execute(nifTrabajador)
    }

    /**
     * Runs the same operation that onCreate starts on every creation.
     */
    fun mostrarInformacionCitaInicio() {
        val mainTrabajador_pedir_cita = WSEmpresa(
            this, "mostrarInformacionCitaInicio", ""
        )
        mainTrabajador_pedir_cita.execute(nifTrabajador)
    }

    /**
     * Below API 29, builds a file name from the current clock time without separators and offers
     * that file to a PDF viewer. On API 29 and above the method does nothing.
     */
    fun abrirDocumento() {
        val dir = "/mnt/sdcard/"
        var file: File
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A time of 14:05:09.123 becomes "140509.123", and splitting at the dot keeps
                // "140509", giving miReconocimiento140509.pdf. When seconds and nanos are zero,
                // toString gives "14:05", so the name has only four digits.
                val now = LocalDateTime.now()
                var ahora = now.toLocalTime().toString()
                file = File(dir+"/JallatixTrabajador/"+"miReconocimiento"+ahora.replace(":","").split(".")[0]+".pdf")

            } else {
                val cal: Calendar = Calendar.getInstance()
                // Before API 26, SimpleDateFormat gives the same HHmmss digits. The pattern has no
                // dot, so the split keeps the whole string.
                var fechaCal: String = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(cal.time)
                file = File(dir+"/JallatixTrabajador/"+"miReconocimiento"+fechaCal.replace(":","").split(".")[0]+".pdf")

            }
            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            // getUriForFile needs the file to lie under a path configured for this authority and
            // throws IllegalArgumentException otherwise.
            intent.setDataAndType(
                FileProvider.getUriForFile(
                    this,
                    "com.jallatix.anteatrabajador.provider",
                    file
                ), "application/pdf"
            )
            // Assigning flags replaces the earlier value, so only NO_HISTORY remains. The next
            // line adds the read grant back; without it the viewer could not read the content URI.
            intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser asks the user to pick a PDF app each time.
            val chooser: Intent = Intent.createChooser(intent, "Open File")
            ContextCompat.startActivity(this, chooser, null)
        }

    }
    /**
     * Opens the fixed analysis PDF. Unlike abrirDocumento, it runs on every API level and the file
     * name has no time part.
     */
    fun abrirDocumentoA() {
        var file = File("/mnt/sdcard//JallatixTrabajador/miAnalitica.pdf")

        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(FileProvider.getUriForFile(this, "com.jallatix.anteatrabajador.provider", file),"application/pdf")
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        val chooser: Intent = Intent.createChooser(intent, "Open File")
        ContextCompat.startActivity(this, chooser, null)

    }

    /**
     * Same as abrirDocumentoA, but for the fixed COVID-19 analysis file.
     */
    fun abrirDocumentoCovid() {
        var file = File("/mnt/sdcard//JallatixTrabajador/miAnaliticaCovid19.pdf")
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(FileProvider.getUriForFile(this, "com.jallatix.anteatrabajador.provider", file),"application/pdf")
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        val chooser: Intent = Intent.createChooser(intent, "Open File")
        ContextCompat.startActivity(this, chooser, null)

    }

    /**
     * Writes the given bytes to a fixed PDF file, replacing any earlier content because append is
     * false. It then offers the file to a PDF viewer and returns the same array it received.
     */
    @Throws(IOException::class)
    fun decoder(filePath: ByteArray): ByteArray {
        var dir = File("/mnt/sdcard/","JallatixTrabajador")
        if (!dir.exists()) {
            // The result of mkdirs is not checked, so a folder that cannot be created shows up as
            // an IOException when the stream opens.
            dir.mkdirs()
        }
        val outputStream = FileOutputStream("/mnt/sdcard//JallatixTrabajador/miPdfPrueba.pdf",false)
        // use closes the stream even if write throws, and the exception still reaches the caller
        // as declared by @Throws.
        outputStream.use {
            outputStream.write(filePath)
            outputStream.flush()
        }
        val file = File("/mnt/sdcard//JallatixTrabajador/miPdfPrueba.pdf")
        val intent = Intent(Intent.ACTION_VIEW)
        // This uses the fileprovider authority, not the provider authority used by the other open
        // methods, so the file must be configured under that one.
        intent.setDataAndType(FileProvider.getUriForFile(this, "com.jallatix.anteatrabajador.fileprovider", file),"application/pdf")
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val chooser: Intent = Intent.createChooser(intent, "Open File")
        ContextCompat.startActivity(this, chooser, null)
        return filePath
    }

    fun FileWriteBytes(array: ByteArray) {
    }

    /**
     * After any item, including unknown ids, the drawer closes and true marks the tap as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val builder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater

        builder.setTitle("Introduzca la clave del administrador")
        val dialogLayout = inflater.inflate(R.layout.alert_dialog_cif, null)
        val editText = dialogLayout.findViewById<EditText>(R.id.editText)

        builder.setView(dialogLayout)
        when (item.itemId) {
            R.id.nav_cambiarPass -> {

                val intent = Intent(this, ChangePassword::class.java)
                ContextCompat.startActivity(this, intent, null)

            }
            R.id.nav_cerrarSesion -> {

                // Deletes the stored worker row with key "1". MainActivity opens whether or not
                // the delete succeeded.
                val statusD =
                    SQLiteBD(this, null, null, SQLiteBD.DATABASE_VERSION).deleteTrabajador("1")
                if (statusD) {
                    val intent = Intent(this, MainActivity::class.java)
                    ContextCompat.startActivity(this, intent, null)
                } else {
                    val intent2 = Intent(this, MainActivity::class.java)
                    ContextCompat.startActivity(this, intent2, null)
                }
                // The worker's screen closes, so Back does not return to it after logging out.
                finish()

            }

            R.id.nav_infoPrivacidad -> {
                // Shows the privacy clause read-only: its box comes pre-checked and the accept
                // button is hidden, so the dialog is left by Back or an outside tap.
                val mDialogView =
                    inflater.inflate(R.layout.alert_clausula_privacidad, null)
                val mBuilder = AlertDialog.Builder(this)
                val tvLinkLegal =
                    mDialogView.findViewById<TextView>(R.id.enlaceAvisoLegal)
                val checked1 = mDialogView.findViewById<CheckBox>(R.id.checked1)
                val btnAceptar = mDialogView.findViewById<Button>(R.id.btnAceptarClausula)
                checked1.isChecked = true
                btnAceptar.visibility = View.INVISIBLE
                mBuilder.setView(mDialogView)
                mBuilder.setCancelable(true)
                val alert = mBuilder.create()
                alert.show()
            }

            R.id.nav_infoVersion -> {
                val cal = Calendar.getInstance()
                val version = this.applicationContext.packageManager
                    .getPackageInfo(
                        this.applicationContext.packageName,
                        0
                    ).versionName
                val mDialogView =
                    inflater.inflate(R.layout.alert_info_version, null)
                val mBuilder = AlertDialog.Builder(this)
                val txtVersion = mDialogView.findViewById<TextView>(R.id.txtVersion)
                val txtCopyright =
                    mDialogView.findViewById<TextView>(R.id.txtInfoAnyo)
                txtVersion.text = "Versión $version"
                txtCopyright.text = "© " + cal[Calendar.YEAR] + " Empresa Ejemplo"
                mBuilder.setView(mDialogView)
                mBuilder.show()
            }

            R.id.nav_linkDatos -> {
                val url =
                    "http://www.empresa.example/proteccion-datos/"
                // ACTION_VIEW with a web URI opens the page in whatever app handles links.
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(url)
                startActivity(i)
            }
        }
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawerLayout.closeDrawer(GravityCompat.START)
        // requestFocus moves focus back to the drawer layout once it is closed.
        drawerLayout.requestFocus()
        return true
    }


    /**
     * Asks before logging out. The dialog cannot be dismissed by Back or an outside tap, so the
     * user must choose a button.
     */
    fun dialogCerrarSesion() {
        val alerta = AlertDialog.Builder(this)
        alerta.setTitle("Cerrar sesión")
        alerta.setMessage("¿Desea cerrar la sesión?")

        alerta.setPositiveButton("Aceptar", DialogInterface.OnClickListener { dialog, _ ->
            dialog.cancel()
            val data1 = SQLiteBD(this, null, null, SQLiteBD.DATABASE_VERSION)
            // Checks first that a worker row exists. If one does, it is deleted, and MainActivity
            // opens only when the delete reports success; otherwise the user stays here. If none
            // exists, MainActivity opens at once.
            val obtenerTrabajador =
                data1.readTrabajador("1").size
            if (obtenerTrabajador > 0) {
                val statusD = data1.deleteTrabajador("1")
                if (statusD) {
                    val intent = Intent(
                        this,
                        MainActivity::class.java
                    )
                    ContextCompat.startActivity(this, intent, null)
                    finish()
                }
            } else {
                val intentl = Intent(this, MainActivity::class.java)
                ContextCompat.startActivity(this, intentl, null)
                finish()
            }
        })

        alerta.setNegativeButton("Cancelar") { dialog, _ -> dialog.cancel() }
        alerta.setCancelable(false)
        val dialog = alerta.create()
        dialog.setCancelable(false)
        dialog.show()
        // getButton returns the buttons only after show(), so the colouring must come after that
        // call.
        val aceptar = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        aceptar.setTextColor(Color.parseColor("#25698C"))
        val cancelar = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        cancelar.setTextColor(Color.parseColor("#25698C"))
    }

    /**
     * Hides the soft keyboard for the window the given view is attached to; flag 0 sets no hide
     * conditions.
     */
    fun hideKeyboard(view: View) {
        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onClick(v: View?) {
        TODO("Not yet implemented")
    }


}
