/*
 * Runs the login screen: it picks a layout from the screen's pixel size and size class, wires the
 * input fields and links, and on first run asks for acceptance of a privacy clause. Touches on the
 * access button drive the pressed look and, on release, a connectivity check followed by
 * loginEmpresa, which validates the fields, records the remember-me choice in shared globals,
 * shows a blocking progress dialog and starts the WSEmpresa login request. Local configuration row
 * "1" in SQLiteBD decides whether the clause dialog appears, and accepting the clause creates that
 * row with the current tokenGlobal.
 */
package com.jallatix.anteatrabajador

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.jallatix.anteatrabajador.BDLocal.SQLiteBD
import com.jallatix.anteatrabajador.Objetos.Configuracion
import com.jallatix.anteatrabajador.Objetos.contrasenaAntigua
import com.jallatix.anteatrabajador.Objetos.recuerdameInsert
import com.jallatix.anteatrabajador.Objetos.tokenGlobal
import com.jallatix.anteatrabajador.WebServices.WSEmpresa
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult

//noinspection CustomSplashScreen
class MainActivity : AppCompatActivity(), View.OnTouchListener {
    /**
     * All view fields are null until onCreate binds them, so the non-null assertions elsewhere
     * rely on onCreate having run first.
     */
    var txtCIF: EditText? = null
    var txtPass: EditText? = null
    var btnAcceder: Button? = null
    var RecuperarContrasena: TextView? = null
    var NuevoRegistro: TextView? = null
    var BajaCuenta: TextView? = null
    var RecordarUsuario: Switch? = null

    /**
     * Filled by loginEmpresa with configuration row "1"; mostrarClausula reads the same row into
     * its own local instead.
     */
    var listadoConfiguracion: ArrayList<Configuracion>? = null

    /**
     * Holds the non-cancelable progress dialog shown by loginEmpresa.
     */
    var builder: android.app.AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the default layout first; the size checks below replace it only in some cases, so a
        // "large", "small" or "undefined" screen above the pixel limits keeps this one.
        setContentView(R.layout.activity_main)

        // The token is fetched but not kept here
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                return@addOnCompleteListener
            }
            val result: InstanceIdResult? = task.result
            result?.token
        }
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screenWidthPixels = displayMetrics.widthPixels
        val screenHeightPixels = displayMetrics.heightPixels
        val context = getApplicationContext()
        val sizeName = getSizeName(context)

        // Both limits must hold for the small layout: 600x960 gets it, but 600x1280 falls through
        // to the size-class check.
        if (screenWidthPixels < 650 && screenHeightPixels < 1000) {
            setContentView(R.layout.activity_main_movil_pequeno)
        } else {
            // With the pixel limits passed, a "normal" size class such as a 720x1280 phone gets
            // the phone layout and "xlarge" keeps the default.
            if (sizeName == "normal") {
                setContentView(R.layout.activity_main_movil)
            }
            else if (sizeName == "xlarge") {
                setContentView(R.layout.activity_main)
            }
        }

        // View lookups happen only after the final setContentView, so they resolve against
        // whichever layout was chosen.
        txtCIF = findViewById(R.id.txtNtrabajador)
        txtCIF!!.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                hideKeyboard(view)
            }
        }
        txtPass = findViewById(R.id.txt_Contrasena)
        txtPass!!.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                hideKeyboard(view)
            }
        }
        btnAcceder = findViewById(R.id.btnAceptarConfiguracion)
        // A touch listener rather than a click listener drives the button, so onTouch alone swaps
        // its background and starts the login.
        btnAcceder!!.setOnTouchListener(this)
        RecordarUsuario = findViewById(R.id.swRecuerdame)
        RecordarUsuario!!.setOnClickListener { }
        RecuperarContrasena = findViewById(R.id.RecuperarContrasena)
        RecuperarContrasena!!.setOnClickListener {
            val intentRecuperarContra = Intent(this@MainActivity, RecuperarPass::class.java)
            ContextCompat.startActivity(this@MainActivity, intentRecuperarContra, null)
        }
        NuevoRegistro = findViewById(R.id.Registro)
        NuevoRegistro!!.setOnClickListener {
            val intentNuevoRegistro = Intent(this@MainActivity, NuevoRegistroActivity::class.java)
            ContextCompat.startActivity(this@MainActivity, intentNuevoRegistro, null)
        }
        BajaCuenta = findViewById(R.id.bajaCuenta)
        BajaCuenta!!.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://www.empresa-riesgos.example/baja-trabajador")
            startActivity(intent)
        }
        mostrarClausula()
    }

    /**
     * Masks the screen-layout bits down to the size class and maps it to the name used by
     * onCreate's layout choice.
     */
    private fun getSizeName(context: Context): String {
        val screenLayout = context.resources.configuration.screenLayout
        return when (screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
            Configuration.SCREENLAYOUT_SIZE_XLARGE -> "xlarge"
            Configuration.SCREENLAYOUT_SIZE_LARGE -> "large"
            Configuration.SCREENLAYOUT_SIZE_NORMAL -> "normal"
            Configuration.SCREENLAYOUT_SIZE_SMALL -> "small"
            else -> "undefined"
        }
    }

    fun esTablet(context: Context): Boolean {
        val screenLayout = context.resources.configuration.screenLayout
        val screenSize = screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        // Size-class constants increase with size, so LARGE and XLARGE both count.
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }

    /**
     * Returns true for every event, so the button consumes all touches and no other click handling
     * runs.
     */
    override fun onTouch(v: View, m: MotionEvent): Boolean {
        val action = m.action
        if(action == MotionEvent.ACTION_DOWN) {
            btnAcceder!!.setBackgroundResource(R.drawable.button_round_press)
        }
        if(action == MotionEvent.ACTION_UP) {
            btnAcceder!!.setBackgroundResource(R.drawable.button_round_big)
            // With no active network, activeNetworkInfo is null and the safe call yields false, so
            // the toast is shown instead of a login attempt.
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
            val isConnected: Boolean = activeNetwork?.isConnected == true
            if (isConnected) {
                loginEmpresa()
            } else {
                Toast.makeText(applicationContext, "No tienes conexion a internet", Toast.LENGTH_SHORT).show()
            }
        }
        if(action == MotionEvent.ACTION_CANCEL) {
            btnAcceder!!.setBackgroundResource(R.drawable.button_round_big)
        }
        return true
    }

    fun hideKeyboard(view: View) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun loginEmpresa() {
        if (validar()) {
            // The progress dialog is built and shown before the request starts;
            // setCancelable(false) keeps it on screen until it is dismissed in code.
            builder = android.app.AlertDialog.Builder(this).create()
            val view = layoutInflater.inflate(R.layout.progress_dialog, null)
            val pg = view.findViewById<ProgressBar>(R.id.pg)
            // SRC_IN keeps the spinner's shape but paints it in the given color.
            pg.indeterminateDrawable.setColorFilter(Color.parseColor("#FFFCFC"), PorterDuff.Mode.SRC_IN)
            // The transparent window background leaves only the inflated progress view visible.
            builder!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            builder!!.setView(view)
            builder!!.setCancelable(false)
            builder!!.show()

            // The remember-me switch state is copied into the shared recuerdameInsert flag before
            // the request is sent.
            if (RecordarUsuario!!.isChecked) {
                recuerdameInsert = true
            }else {
                recuerdameInsert = false
            }

            val usuario = txtCIF!!.text.toString()
            val contra = txtPass!!.text.toString()
            // The field values are read as plain strings and handed to the web-service task as its
            // two arguments, user first and password second.
            val ws = WSEmpresa(this, "LoginEmpresa", "")
            ws.execute(usuario, contra)
            val sqLiteBD = SQLiteBD(this, null, null, SQLiteBD.DATABASE_VERSION)
            // Row "1" is read right after the request is started, not after it returns.
            listadoConfiguracion = sqLiteBD.readConfiguracion("1")
        }
    }

    /**
     * Checks only the first empty field, so at most one error is shown at a time. The password is
     * stored in contrasenaAntigua only when both fields are filled.
     */
    fun validar(): Boolean {
        // With both fields empty, only txtCIF gets the error; txtPass is checked once txtCIF has
        // text.
        if (txtCIF!!.text.length == 0) {
            txtCIF!!.error = "Campo obligatorio"
        } else if (txtPass!!.text.length == 0) {
            txtPass!!.error = "Campo obligatorio"
        } else {
            contrasenaAntigua = txtPass!!.text.toString()
            return true
        }
        return false
    }

    /**
     * Shows the privacy clause only while no configuration row "1" exists, so once it is accepted
     * and stored the dialog no longer appears.
     */
    fun mostrarClausula() {

        val sqLiteBD = SQLiteBD(this, null, null, SQLiteBD.DATABASE_VERSION)

        val listadoConfiguracion = sqLiteBD.readConfiguracion("1")

        if(listadoConfiguracion.size == 0) {
            val dialog = AlertDialog.Builder(this)
            val inflater = this.layoutInflater
            val dialogView = inflater.inflate(R.layout.alert_clausula_privacidad, null)
            val txt = dialogView.findViewById(R.id.enlaceAvisoLegal) as TextView
            val chek = dialogView.findViewById(R.id.checked1) as CheckBox
            val aceptar = dialogView.findViewById(R.id.btnAceptarClausula) as Button
            dialog.setView(dialogView)
            // The dialog cannot be dismissed with back or an outside tap; the accept button is the
            // only way to close it.
            dialog.setCancelable(false)
            val alert = dialog.create()

            alert.show()

            // The accept button's enabled state follows the checkbox; until the first change it
            // keeps whatever state the layout gives it.
            chek?.setOnCheckedChangeListener { compoundButton: CompoundButton, b: Boolean ->
                if (chek.isChecked) {
                    aceptar.isEnabled = true
                } else {
                    aceptar.isEnabled = false
                }
            }

            aceptar.setOnClickListener {
                // Tapping accept while the box is unchecked does nothing and the dialog stays
                // open.
                if (chek.isChecked) {
                    alert.dismiss()
                    val sqLiteBD = SQLiteBD(this, null, null, SQLiteBD.DATABASE_VERSION)
                    val listadoConfiguracion = sqLiteBD.readConfiguracion("1")
                    // Checks again before inserting so that repeated taps cannot add a second row.
                    // The token saved is whatever tokenGlobal holds at this point.
                    if(listadoConfiguracion.size == 0) {
                        sqLiteBD.insertConfiguracion(Configuracion(1, "1", tokenGlobal))
                    }
                }
            }
        }
    }

}
