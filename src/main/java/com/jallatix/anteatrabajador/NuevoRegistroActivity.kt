package com.jallatix.anteatrabajador

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Patterns
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.jallatix.anteatrabajador.WebServices.WSEmpresa

/**
 * Listens to touches on the register button itself, swapping its background on press and release.
 */
class NuevoRegistroActivity : AppCompatActivity(), View.OnTouchListener {

    var Dni: EditText? = null
    var Correo: EditText? = null
    var btnRegistro: Button? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Raw pixel size picks the smallest layout first; the size bucket from getSizeName decides
        // the other layouts, and any bucket besides "normal" gets the full one.
        var metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics);
        var width = metrics.widthPixels;
        var height = metrics.heightPixels;

        //Validacion de los diferentes dispositivos en escala
        var screenSizeName = getSizeName(applicationContext)

        //Validacion de los diferentes dispositivos en pixeles
        if (width < 650 && height < 1000) {
            setContentView(R.layout.registro_nuevo_usuario_movil_pequeno)
        } else if (screenSizeName == "normal") {
            setContentView(R.layout.registro_nuevo_usuario_movil)
        } else {
            setContentView(R.layout.registro_nuevo_usuario)
        }

        // All three views are looked up by id, so every registro_nuevo_usuario layout variant must
        // define txtRegistroNtrabajador, txtEmail and btnRegistrar.
        this.Dni = findViewById(R.id.txtRegistroNtrabajador)
        // Leaving either field hides the soft keyboard.
        this.Dni?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus)
                hideKeyboard(v)
        }

        this.Correo = findViewById(R.id.txtEmail)
        this.Correo?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus)
                hideKeyboard(v)
        }

        this.btnRegistro = findViewById(R.id.btnRegistrar)
        // Touch rather than click is used so the pressed background can be shown on ACTION_DOWN.
        this.btnRegistro!!.setOnTouchListener(this)
    }

    override fun onTouch(v: View, m: MotionEvent): Boolean {
        val action = m.action
        if (action == MotionEvent.ACTION_DOWN) {
            this.btnRegistro!!.setBackgroundResource(R.drawable.button_round_press)
        }

        // A cancelled touch gives the button its normal background back.
        if (action == MotionEvent.ACTION_CANCEL) {
            this.btnRegistro!!.setBackgroundResource(R.drawable.button_round_big)
        }

        if (action == MotionEvent.ACTION_UP) {
            val btnRegistro = v as AppCompatButton

            // The request is sent only when the button label contains this exact text, so renaming
            // the label in the layouts changes this check too.
            if (btnRegistro.text.contains("Regístrate")) {

                this.btnRegistro!!.setBackgroundResource(R.drawable.button_round_big)
                // Only a valid DNI/NIE and email are sent, DNI first, as the arguments for the
                // "registrarUsuario" call.
                if (validar()) {
                    val web = WSEmpresa(this, "registrarUsuario", "")
                    web.execute(this.Dni!!.text.toString(), this.Correo!!.text.toString())
                }

            }
        }
        // Returning true consumes every touch on the button, so no OnClickListener on it would
        // fire.
        return true
    }

    /**
     * Marks empty fields as required, then needs a matching email pattern before the DNI/NIE
     * format is checked; an empty or malformed email returns false.
     */
    fun validar(): Boolean {
        if (this.Dni!!.text.length == 0) {
            this.Dni?.setError("Campo obligatorio")
        }

        if (this.Correo!!.text.length == 0) {
            this.Correo?.setError("Campo obligatorio")
        }

        if (this.Correo!!.text.length != 0 && Patterns.EMAIL_ADDRESS.matcher(this.Correo!!.text)
                .matches()
        ) {
            // Only the isValid field is read afterwards; isValidDniNie sets it for each document.
            isValidDniNie(this.Dni!!.text.toString())
            if (this.isValid == true) {
                return true
            } else {
                this.Dni?.setError("Formato de DNI no valido")
                return false
            }
        }
        this.Correo?.setError("El email introducido no es válido");
        return false
    }

    /**
     * Holds the result of isValidDniNie for the last document checked.
     */
    var isValid: Boolean = false


    /**
     * Accepts only 9 characters: either a NIE (X, Y or Z, seven digits, control letter) or a DNI
     * (eight digits, letter). Any other length returns false.
     */
    fun isValidDniNie(document: String): Boolean {
        isValid = false

        //Creo ArrayList con las letras válidas para el dni
        val listChars = arrayListOf(
            'T',
            'R',
            'W',
            'A',
            'G',
            'M',
            'Y',
            'F',
            'P',
            'D',
            'X',
            'B',
            'N',
            'J',
            'Z',
            'S',
            'Q',
            'V',
            'H',
            'L',
            'C',
            'K',
            'E',
            // -- LETRAS MINUSCULAS --
            't',
            'r',
            'w',
            'a',
            'g',
            'm',
            'y',
            'f',
            'p',
            'd',
            'x',
            'b',
            'n',
            'j',
            'z',
            's',
            'q',
            'v',
            'h',
            'l',
            'c',
            'k',
            'e'
        )

        val listNie = arrayListOf('X', 'Y', 'Z', 'x', 'y', 'z')

        if (document.length != 9) {
            return isValid
        } else {

            var num = ""
            //Es dni o nie?
            if (listNie.contains(document.get(0)) && listChars.contains(document.get(8))) {
                //es nie
                //¿Los digitos son todos numeros?
                var digitosAllNum = true
                for (i in 1..7) {
                    if (document.get(i).isDigit()) {
                        //digito correcto
                    } else {
                        digitosAllNum = false
                    }
                }
                if (digitosAllNum) {
                    //digitosAllNum, obtenesmo num del 1 al 7
                    val chkChar = document.get(8)
                    num = "XYZ".indexOf(document.get(0).uppercaseChar()).toString()
                    for (i in 1..7) {
                        num = num + document.get(i)
                    }


                    // The prefix stands for a leading digit (X 0, Y 1, Z 2), e.g. "Y1234567X":
                    // 11234567 % 23 = 10, and X is at index 10, so it passes.
                    var module = num.toInt() % 23
                    var resChar = 0


                    // The list holds the 23 letters twice (upper and lower case), so the position
                    // counts modulo 23.
                    listChars.forEachIndexed { i, c ->
                        if (c == chkChar)
                            resChar = i % 23

                    }

                    if (module == resChar) {
                        isValid = true
                    }
                }

            } else {
                //es dni
                if (listChars.contains(document.get(8))) {
                    //es dni en principio
                    //¿Los digitos son todos numeros?
                    var digitosAllNum = true
                    for (i in 0..7) {
                        if (document.get(i).isDigit()) {
                        } else {
                            digitosAllNum = false
                        }
                    }

                    if (digitosAllNum) {
                        //digitosAllNum, obtenemos num del 0 al 7
                        for (i in 0..7) {
                            num = num + document.get(i)
                        }
                        var module = num.toInt() % 23

                        // La letra de control es la de la posición del resto (módulo 23)
                        if (listChars.indexOf(document.get(8).uppercaseChar()) == module) {
                            isValid = true
                        }
                    }

                }
            }
        }

        return isValid

    }


    /**
     * Uses the focused view's window token, so the view must still be attached to a window.
     */
    fun hideKeyboard(view: View) {
        val inputMethodManager =
            getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun getSizeName(context: Context): String {
        var screenLayout = context.resources.configuration.screenLayout
        // Masking keeps only the size bits of screenLayout.
        screenLayout = screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK

        when (screenLayout) {
            Configuration.SCREENLAYOUT_SIZE_SMALL -> return "small"
            Configuration.SCREENLAYOUT_SIZE_NORMAL -> return "normal"
            Configuration.SCREENLAYOUT_SIZE_LARGE -> return "large"
            Configuration.SCREENLAYOUT_SIZE_XLARGE -> return "xlarge"
            else -> return "undefined"
        }
    }
}
