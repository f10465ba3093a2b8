/*
 * Lets a worker change their password. onCreate picks a layout from the screen's pixel size and
 * size bucket, stores the reinicioPassword extra in the shared Objetos flag, and wires up the
 * three fields and the button. Releasing the button first checks the network, then runs validar,
 * which compares the typed current password with the shared contrasenaAntigua and replaces it on
 * success. Only after that is a progress dialog shown and a WSEmpresa task started with the NIF,
 * the old password and the new one.
 */
package com.jallatix.anteatrabajador

import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.jallatix.anteatrabajador.Objetos.contrasenaAntigua
import com.jallatix.anteatrabajador.Objetos.nifTrabajador
import com.jallatix.anteatrabajador.Objetos.vieneDeReinicioPass
import com.jallatix.anteatrabajador.WebServices.WSEmpresa

class ChangePassword : AppCompatActivity(), View.OnTouchListener {
    var oldPass: EditText? = null
    var newPass: EditText? = null
    var repetirNewPass: EditText? = null
    /**
     * Holds the progress dialog created in onTouch. It is made non-cancelable there, so the back
     * key cannot close it.
     */
    var builderChange: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)

        // al comienzo indicamos get variable a vacio, por si no viene de Reiniciar Contraseña
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)

        // A missing extra becomes the empty string, so the later comparisons with "SIVIENE" always
        // work on a non-null value.
        if(intent.getStringExtra("reinicioPassword")==null){
            vieneDeReinicioPass = ""
        }else{
            vieneDeReinicioPass = intent.getStringExtra("reinicioPassword")!!
        }

        val sizeScreenWidth = metrics.widthPixels
        val sizeScreenHeight = metrics.heightPixels

        // Dependiendo del tamaño del dispositivo carga un layout u otro
        val size = getSizeName(applicationContext)
        // A screen below 650 by 1000 pixels gets the small layout whatever its bucket. For
        // example, 720x1280 in the "large" bucket matches no branch and keeps the layout set at
        // the start of onCreate.
        if ((sizeScreenWidth < 650) && (sizeScreenHeight < 1000))
            setContentView(R.layout.activity_change_password_movil_pequeno)
        else if( size == "normal" ){
            setContentView(R.layout.activity_change_password_movil)
        }else if(size == "xlarge"){
            setContentView(R.layout.activity_change_password)
        }

        // editText
        newPass = findViewById(R.id.txtNewPass)
        // Each of the three fields hides the soft keyboard when it loses focus.
        newPass!!.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> if (!hasFocus) hideKeyboard(v) }
        // The current-password field uses the id txtDNI. validar looks this same view up again
        // when it compares the password.
        oldPass = findViewById(R.id.txtDNI)
        oldPass!!.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> if (!hasFocus) hideKeyboard(v) }
        repetirNewPass = findViewById(R.id.NuevaContras)
        repetirNewPass!!.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> if (!hasFocus) hideKeyboard(v) }

        // seteamos el botón al onTouch.
        val boton = findViewById<Button>(R.id.btnRecuperaPass)
        // The button gets only a touch listener, so all of its behaviour runs through onTouch.
        boton.setOnTouchListener(this)
    }

    // Método para realizar distintas acciones dependiendo del boton sobre el que se haga touch,
    // diferenciando entre el touch y el release
    override fun onTouch(v: View, m: MotionEvent): Boolean {
        // Press, cancel and release each set the button background here. Returning true at the end
        // consumes every event.
        when (m.action) {
            MotionEvent.ACTION_DOWN -> {
                val boton = findViewById<Button>(R.id.btnRecuperaPass)
                boton.setBackgroundResource(R.drawable.button_round_press)
            }
            // A cancelled touch gives the button its normal background back.
            MotionEvent.ACTION_CANCEL -> {
                findViewById<Button>(R.id.btnRecuperaPass).setBackgroundResource(R.drawable.button_round)
            }
            MotionEvent.ACTION_UP -> {
                val button: AppCompatButton = v as AppCompatButton
                val nombreBoton = button.text

                // Only a release on a button whose label contains "Aceptar" restores the normal
                // background and goes on to the password change.
                if(nombreBoton.contains("Aceptar")){

                    val boton = findViewById<Button>(R.id.btnRecuperaPass)
                    boton.setBackgroundResource(R.drawable.button_round)

                    when (button.id) {
                        R.id.btnRecuperaPass -> {
                            val conMgr =
                                getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                            val netInfo = conMgr.activeNetworkInfo
                            // With no active network, or one that is not connected, only a toast
                            // appears. validar is not run and no dialog is shown.
                            if (netInfo == null || !netInfo.isConnected) {
                                // No hay conexion
                                Toast.makeText(
                                    applicationContext,
                                    "No tienes conexion a internet",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                // The progress dialog and the request happen only when every check
                                // in validar passes.
                                if (this.validar()) {
                                    // mostrar que se está procesando
                                    builderChange = AlertDialog.Builder(this@ChangePassword).create()
                                    val inflater = this.layoutInflater
                                    val dialogLayout = inflater.inflate(R.layout.progress_dialog, null)
                                    val progressBar = dialogLayout!!.findViewById<ProgressBar>(R.id.pg)
                                    val color = Color.parseColor("#FFFCFC")
                                    progressBar.indeterminateDrawable
                                        .setColorFilter(color, PorterDuff.Mode.SRC_IN)
                                    builderChange!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                                    builderChange!!.setView(dialogLayout)
                                    builderChange!!.setCancelable(false)
                                    builderChange!!.show()

                                    // queremos cambiar la contraseña, ya que los datos son válidos
                                    if(vieneDeReinicioPass.equals("SIVIENE")){
                                        val taskLogin = WSEmpresa(this@ChangePassword, "CambioPass", "")
                                        // The values are spread as varargs into execute, in this
                                        // order: the worker NIF from Objetos, the typed current
                                        // password, then the new password.
                                        val pass = arrayOf<String>(nifTrabajador, oldPass!!.text.toString(),newPass!!.text.toString() )
                                        taskLogin.execute(*pass)
                                    }else{
                                        val taskLogin = WSEmpresa(this@ChangePassword, "CambioPass", "")
                                        val pass = arrayOf<String>(nifTrabajador, oldPass!!.text.toString(),newPass!!.text.toString() )
                                        taskLogin.execute(*pass)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * Masks screenLayout down to its size bits and maps them to a name. Any other value gives
     * "undefined", which onCreate treats like a large screen.
     */
    private fun getSizeName(context: Context): String {
        return when (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
            Configuration.SCREENLAYOUT_SIZE_SMALL -> "small"
            Configuration.SCREENLAYOUT_SIZE_NORMAL -> "normal"
            Configuration.SCREENLAYOUT_SIZE_LARGE -> "large"
            Configuration.SCREENLAYOUT_SIZE_XLARGE -> "xlarge"
            else -> "undefined"
        }
    }

    fun hideKeyboard(view: View) {
        val inputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // The flags value 0 hides the keyboard of the window that holds the given view.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    // validamos que los campos no esten vacios ni nulos
    fun validar(): Boolean {
        // Stays false unless the innermost branch is reached. Every earlier failure only sets an
        // error on the field concerned.
        var isValid: Boolean = false

        // en el caso de que la contraseña actual esté vacía
        if (oldPass!!.text.length == 0) {
            oldPass!!.error = "Campo obligatorio"
        } else {
            // When both new-password fields are empty, both are flagged at once. Otherwise the
            // empty checks run one at a time: the repeat field first, then the new field.
            if ((newPass!!.text.length) == 0 && (repetirNewPass!!.text.length) == 0) {
                newPass!!.error = "Campo obligatorio"
                repetirNewPass!!.error = "Campo obligatorio"
            } else {
                if (repetirNewPass!!.text.length == 0) {
                    repetirNewPass!!.error = "Campo obligatorio"
                } else {
                    if (newPass!!.text.length == 0) {
                        newPass!!.error = "Campo obligatorio"
                    } else {
                        // validar el número máximo de caractéres
                        if (((newPass!!.text.length) and (repetirNewPass!!.text.length) > 8)) {
                            newPass!!.error = "El máximo son 8 caracteres"
                            repetirNewPass!!.error = "El máximo son 8 caracteres"
                        } else {
                            if (newPass!!.text.length > 8) {
                                newPass!!.error = "El máximo son 8 caracteres"
                            } else {
                                if (repetirNewPass!!.text.length > 8) {
                                    repetirNewPass!!.error = "El máximo son 8 caracteres"
                                } else {
                                    val actualPass = findViewById<EditText>(R.id.txtDNI)
                                    // The typed current password must equal the shared
                                    // contrasenaAntigua before the two new fields are compared.
                                    if (actualPass!!.text.toString()
                                            .equals(contrasenaAntigua)
                                    ) {
                                        if (newPass!!.text.toString()
                                                .equals(repetirNewPass!!.text.toString())
                                        ) {

                                            // actualizamos la contraseña
                                            contrasenaAntigua = repetirNewPass!!.text.toString()
                                            // contrasenaAntigua has already taken the new value
                                            // before the web request starts. A second submit from
                                            // this screen therefore needs the new password typed
                                            // as the current one.
                                            isValid = true
                                            // Any flag value other than "SIVIENE" is reset to the
                                            // empty string.
                                            if (vieneDeReinicioPass.equals("SIVIENE")) {
                                                // dejamos el valor que traia
                                            } else {
                                                // si no viene desde restablecer la ponemos vacia
                                                vieneDeReinicioPass = ""
                                            }
                                        } else {
                                            // When the new passwords differ, both fields get the
                                            // same error and isValid stays false.
                                            newPass!!.error = "Las contraseñas deben de ser iguales"
                                            repetirNewPass!!.error =
                                                "Las contraseñas deben de ser iguales"
                                        }

                                    } else {
                                        // The error goes on oldPass, which is the same view that
                                        // was just read through findViewById.
                                        oldPass!!.error = "La contraseña actual no es válida."
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return isValid
    }
}
