/*
 * Lets a user recover their password from a DNI field. onCreate picks a layout by screen size
 * bucket and wires the field and the button. onTouch swaps the button background and, on release,
 * opens a dialog offering mail or SMS. Each choice runs validar and then starts a WSEmpresa
 * operation named for that choice, passing the field text as its only argument. isValidDniNie and
 * the isValid field form a separate control-letter check whose result stays in isValid after each
 * call.
 */
package com.jallatix.anteatrabajador

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.jallatix.anteatrabajador.WebServices.WSEmpresa

class RecuperarPass : AppCompatActivity(), View.OnTouchListener {
    var Dni: EditText? = null
    var btnRecuperar: Button? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only the "normal" bucket gets the phone layout; the "xlarge" branch and the fallback
        // load the same full layout.
        var screenSizeName = getSizeName(applicationContext)
        if (screenSizeName == "normal") {
            setContentView(R.layout.recuperar_pass_movil)
        } else if (screenSizeName == "xlarge") {
            setContentView(R.layout.recuperar_pass)
        } else {
            setContentView(R.layout.recuperar_pass)
        }


        this.Dni = findViewById(R.id.txtDNI)
        // Losing focus hides the soft keyboard through hideKeyboard, using the field's own window
        // token.
        this.Dni?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus)
                hideKeyboard(v)
        }

        this.btnRecuperar = findViewById(R.id.btnRecuperaPassLogin)
        // Every layout chosen above must contain btnRecuperaPassLogin, or the non-null assertion
        // throws here.
        this.btnRecuperar!!.setOnTouchListener(this)
    }

    override fun onTouch(v: View, m: MotionEvent): Boolean {
        val action = m.action

        // Press shows the pressed drawable; release and cancel both put button_round_big back.
        if (action == MotionEvent.ACTION_DOWN) {
            this.btnRecuperar!!.setBackgroundResource(R.drawable.button_round_press)
        }

        // A cancelled touch gives the button its normal background back.
        if (action == MotionEvent.ACTION_CANCEL) {
            this.btnRecuperar!!.setBackgroundResource(R.drawable.button_round_big)
        }

        // Only release triggers an action. Returning true below consumes every event, so no
        // regular click handling runs on this button.
        if (action == MotionEvent.ACTION_UP) {
            val btnRecuperar = v as AppCompatButton

            // The check compares the visible label, so renaming the button text in the layouts
            // stops the dialog from opening.
            if (btnRecuperar.text.contains("Recuperar Contraseña")) {

                this.btnRecuperar!!.setBackgroundResource(R.drawable.button_round_big)

                val alertDialogBuilder = AlertDialog.Builder(this)
                alertDialogBuilder.setTitle("Recuperar contraseña")
                alertDialogBuilder.setMessage("Como deseas recuperar tu contraseña.")
                // Each choice closes the dialog first and then validates; an empty field only
                // shows an error and sends no request.
                alertDialogBuilder.setPositiveButton(
                    "enviar mail"
                ) { dialog, id ->
                    dialog.cancel()
                    if (validar() == true) {
                        // WSEmpresa gets the activity, the operation name and an empty third
                        // argument; execute passes the DNI text as its single parameter.
                        val web = WSEmpresa(this, "envioRecordarPassword", "")
                        web.execute(this.Dni!!.text.toString())
                    }
                }
                alertDialogBuilder.setNegativeButton(
                    "Enviar SMS"
                ) { dialog, id ->
                    dialog.cancel()
                    if (validar() == true) {
                        // Same flow as the mail choice, differing only in the operation name.
                        val web = WSEmpresa(this, "enviarSMSClaveUsuario", "")
                        web.execute(this.Dni!!.text.toString())
                    }
                }
                // Being cancelable lets back press or a tap outside dismiss the dialog without any
                // request being sent.
                alertDialogBuilder.setCancelable(true)

                val alertDialog: AlertDialog = alertDialogBuilder.create()
                alertDialog.setCancelable(true)
                alertDialog.show()

                // getButton returns the dialog buttons only once show() has run, so the colouring
                // has to come after it.
                val buttonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                buttonPositive.setTextColor(Color.parseColor("#25698C"))

                val buttonNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                buttonNegative.setTextColor(Color.parseColor("#25698C"))
            }
        }
        return true
    }

    /**
     * Only emptiness is checked here, so any non-empty text such as "abc" passes and is sent; the
     * field's format is not tested.
     */
    fun validar(): Boolean {
        var isValid: Boolean = true

        if (this.Dni!!.text.length == 0) {
            this.Dni?.setError("Campo obligatorio")
            isValid = false
        }

        return isValid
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
        // Resetting first makes every early return report false.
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

        // NIE prefixes in both cases; a document starting with anything else takes the DNI branch.
        val listNie = arrayListOf('X', 'Y', 'Z', 'x', 'y', 'z')

        // The length check keeps the later get(8) from throwing on shorter input.
        if (document.length != 9) {
            return isValid
        } else {

            var num = ""
            //Es dni o nie?
            if (listNie.contains(document.get(0)) && listChars.contains(document.get(8))) {
                //es nie
                //¿Los digitos son todos numeros?
                var digitosAllNum = true
                // The loop checks all seven positions without stopping at the first non-digit.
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
                    // uppercaseChar maps lowercase prefixes to the same index, so "y1234567x"
                    // yields 11234567 like "Y1234567X".
                    num = "XYZ".indexOf(document.get(0).uppercaseChar()).toString()
                    for (i in 1..7) {
                        num = num + document.get(i)
                    }


                    // The prefix stands for a leading digit (X 0, Y 1, Z 2), e.g. "Y1234567X":
                    // 11234567 % 23 = 10, and X is at index 10, so it passes.
                    var modulo = num.toInt() % 23
                    // The branch condition guarantees chkChar is in listChars, so this default is
                    // always overwritten.
                    var resChar = 0

                    // The list holds the 23 letters twice (upper and lower case), so the position
                    // counts modulo 23.
                    listChars.forEachIndexed { i, c ->
                        if (c == chkChar)
                            resChar = i % 23

                    }

                    if (modulo == resChar) {
                        isValid = true
                    }
                }

            } else {
                //es dni
                if (listChars.contains(document.get(8))) {
                    //es dni en principio
                    //¿Los digitos son todos numeros?
                    var digitosAllNum = true
                    // If the first character is X, Y or Z but the last is not a listed letter,
                    // control reaches here; either the letter test above or this digit test at
                    // index 0 fails.
                    for (i in 0..7) {
                        if (document.get(i).isDigit()) {
                        } else {
                            digitosAllNum = false
                        }
                    }

                    // Eight digits pass when followed by their control letter.
                    if (digitosAllNum) {
                        //digitosAllNum, obtenemos num del 0 al 7
                        for (i in 0..7) {
                            num = num + document.get(i)
                        }
                        // Example "12345678Z": 12345678 % 23 = 14, and listChars index 14 is 'Z',
                        // so it passes.
                        var modulo = num.toInt() % 23

                        // La letra de control es la de la posición del resto (módulo 23)
                        if (listChars.indexOf(document.get(8).uppercaseChar()) == modulo) {
                            isValid = true
                        }
                    }

                }
            }
        }

        return isValid

    }


    /**
     * Hides the keyboard attached to the window holding the given view; flag 0 asks for no special
     * hide behaviour.
     */
    fun hideKeyboard(view: View) {
        val inputMethodManager =
            getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Keeps only the size bits of screenLayout; any unlisted value gives "undefined", which
     * onCreate treats like the large layouts.
     */
    private fun getSizeName(context: Context): String {
        var screenLayout = context.resources.configuration.screenLayout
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
