package com.jallatix.anteatrabajador

import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

// esta activity es para dar de baja a un usuario
class BajaUsuario : AppCompatActivity(), View.OnTouchListener{
    var Correo: EditText? = null
    var isValid: Boolean = false
    var Dni: EditText? = null
    var btnBaja: Button? = null
    var builder: AlertDialog? = null

    // metodo onCreate donde se determina que layout se ha de establecer
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val sizeScreenWidth = metrics.widthPixels
        val sizeScreenHeight = metrics.heightPixels

        // Dependiendo del tamaño del dispositivo carga un layout u otro
        val size = getSizeName(applicationContext)
        // A screen under 650 by 1000 pixels gets the small layout whatever its size bucket.
        // Otherwise "normal" gets the phone layout and every other bucket the full one.
        if ((sizeScreenWidth < 650) && (sizeScreenHeight < 1000))
            setContentView(R.layout.baja_usuario_movil_pequeno)
        else if( size == "normal" ){
            setContentView(R.layout.baja_usuario_movil)
        }else{
            setContentView(R.layout.baja_usuario)
        }

        // seteamos los edit text
        Dni = findViewById(R.id.txtBajaNtrabajador)
        // Hides the soft keyboard as soon as the field loses focus. The same is done for the email
        // field below.
        Dni!!.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> if (!hasFocus) hideKeyboard(v) }

        Correo = findViewById(R.id.txtBajaEmail)
        Correo!!.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> if (!hasFocus) hideKeyboard(v) }

        // el boton reemvia al metodo ontouch
        btnBaja = findViewById(R.id.btnBaja)
        // Uses a touch listener rather than a click listener, so that press and release can each
        // be handled by hand.
        btnBaja!!.setOnTouchListener(this)
    }

    // Metodo para realizar determinadar acciones según el botón al que le demos al touch
    override fun onTouch(v: View, m: MotionEvent): Boolean {
        when (m.action) {
            // On press the button shows its pressed background. It is restored on release when
            // the label contains "Baja", and when the touch is cancelled.
            MotionEvent.ACTION_DOWN -> btnBaja!!.setBackgroundResource(R.drawable.button_round_press)
            MotionEvent.ACTION_CANCEL -> btnBaja!!.setBackgroundResource(R.drawable.button_round_big)
        }
        when (m.action) {
            MotionEvent.ACTION_UP -> {
                val button: AppCompatButton = v as AppCompatButton
                val nombreBoton = button.text

                // The button is matched by its visible text, so renaming the label to drop "Baja"
                // would stop the confirmation dialog from appearing.
                if(nombreBoton.contains("Baja")){
                    btnBaja!!.setBackgroundResource(R.drawable.button_round_big)

                    val builder: androidx.appcompat.app.AlertDialog.Builder =
                        androidx.appcompat.app.AlertDialog.Builder(this)
                    val dialog = builder.create()
                    val inflater = this.layoutInflater
                    val dialogLayout = inflater.inflate(R.layout.alert_dialog_error, null)
                    dialog.setView(dialogLayout)

                    val Mensaje: TextView = dialogLayout!!.findViewById(R.id.MsgError)
                    Mensaje.text = "¿Desea dar de baja su cuenta de Jallatix Trabajador?"

                    val Imagen: ImageView = dialogLayout.findViewById(R.id.ImagenErrorDatos)
                    Imagen.setImageResource(R.drawable.ic_error)
                    val button: Button = dialogLayout.findViewById(R.id.AceptarError)

                    // Confirming closes this dialog and opens a second message dialog. This
                    // listener takes no other action on the account.
                    button.setOnClickListener {
                        dialog.cancel()
                        mostrarMensaje("Usuario eliminado correctamente.")
                    }
                    dialog.setCancelable(true)
                    dialog.show()
                }
            }
        }
        // Returning true consumes every touch event, so a click listener set on this button would
        // never fire.
        return true
    }

    fun mostrarMensaje(mensaje: String) {
        // mediante un alertdialog mostramos el mensaje de error
        val builder: androidx.appcompat.app.AlertDialog.Builder =
            androidx.appcompat.app.AlertDialog.Builder(this)


        val dialog = builder.create()
        val inflater = this.layoutInflater
        val dialogLayout = inflater.inflate(R.layout.alert_dialog_error, null)
        dialog.setView(dialogLayout)

        val Mensaje: TextView = dialogLayout!!.findViewById(R.id.MsgError)
        Mensaje.text = mensaje

        val Imagen: ImageView = dialogLayout.findViewById(R.id.ImagenErrorDatos)
        Imagen.setImageResource(R.drawable.ic_error)
        val button: Button = dialogLayout.findViewById(R.id.AceptarError)

        // Accepting the message clears both fields and then leaves the screen through
        // onBackPressed.
        button.setOnClickListener {
            dialog.cancel()
            // reseteamos los campos
            Dni!!.setText("")
            Correo!!.setText("")
            onBackPressed()
        }
        dialog.setCancelable(true)
        dialog.show()
    }

    // metodo para ocualtar el teclado
    fun hideKeyboard(view: View) {
        val inputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    // Método para identificar el tamaño de la pantalla
    private fun getSizeName(context: Context): String {
        // Keeps only the size bits of screenLayout.
        return when (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
            Configuration.SCREENLAYOUT_SIZE_SMALL -> "small"
            Configuration.SCREENLAYOUT_SIZE_NORMAL -> "normal"
            Configuration.SCREENLAYOUT_SIZE_LARGE -> "large"
            Configuration.SCREENLAYOUT_SIZE_XLARGE -> "xlarge"
            else -> "undefined"
        }
    }
}
