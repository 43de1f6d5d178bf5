/*
 * Lets a user write a message to the developers and send it through an email app, and also opens
 * fixed social links. onClick either closes the screen or checks the name, title and message in
 * that order. It stops at the first failure, shows an error on that field and moves focus there.
 * Only when all three pass does sendEmail build the mail and finish the activity. When a Firebase
 * user is signed in, the name field is prefilled from SplashScreen.getUser.
 */
package com.dravezo.wep_school.Activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.dravezo.wep_school.R
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.FirebaseAuth

class ConnectionWithUs : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connection_with_us)
        SplashScreen.changeLayoutDirection(this, findViewById<ViewGroup>(android.R.id
                .content))

        setSupportActionBar(findViewById<Toolbar>(R.id.tool_bar))

        findViewById<Button>(R.id.btn_close).setOnClickListener(this)
        findViewById<Button>(R.id.btn_send_to_email).setOnClickListener(this)

        // Prefills only when a user is signed in; otherwise the name field starts empty and must
        // be typed.
        if (FirebaseAuth.getInstance().currentUser != null) {
            findViewById<TextInputEditText>(R.id.text_input_name).setText(SplashScreen.getUser(this).name)
        }
    }

    /**
     * Chooses a fixed link by the tapped view's tag. Unknown tags match no branch, and nothing
     * happens. Each launch failure is caught and shown as a toast.
     */
    fun commotion(view: View) {
        when (view.tag.toString()) {
            "facebook" -> try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/first.developer")))
            } catch (e: Exception) {
                Toast.makeText(this,
                        "الرجاء التأكد من تثبيت " +
                                "facebook على جهازك",
                        Toast.LENGTH_SHORT).show()
            }
            "telegram" -> try {

                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/FirstDeveloper")))
            } catch (e: Exception) {
                Toast.makeText(this,
                        "الرجاء التأكد من تثبيت " +
                                "telegram على جهازك",
                        Toast.LENGTH_SHORT).show()
            }
            "twitter" -> try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/FirstDeveloper")))
            } catch (e: Exception) {
                Toast.makeText(this,
                        "الرجاء التأكد من تثبيت " +
                                "twitter على جهازك",
                        Toast.LENGTH_SHORT).show()
            }
            "email" -> try {
                // Uses the same recipient as the contact form's sendEmail, but with no subject or
                // body. The message/rfc822 type limits the chooser to email apps.
                val gmailIntent = Intent(Intent.ACTION_SEND)
                gmailIntent.type = "message/rfc822"
                gmailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("first.developer@mail.example"))
                startActivity(Intent.createChooser(gmailIntent, "email to"))
            } catch (e: Exception) {
                Toast.makeText(this, "الرجاء التأكد من وجود تطبيق لاجراء العملية", Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * Only the close and send buttons get this listener, so any id other than btn_close is treated
     * as send.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.btn_close) {
            finish()
        } else {
            val name = findViewById<TextInputEditText>(R.id.text_input_name).text!!.toString()
            // The name must have at least 6 characters: "abcde" (5) is rejected as too short,
            // while "abcdef" (6) passes.
            if (name.isEmpty()) {
                setErrorAndFocus(findViewById<TextInputEditText>(R.id.text_input_name),
                        "الرجاء عدم ترك الحقل فارغا")
                return
            } else if (name.length < 6) {
                setErrorAndFocus(findViewById<TextInputEditText>(R.id.text_input_name),
                        "الاسم قصير للغاية")
                return
            }
            val titleMessage = findViewById<TextInputEditText>(R.id.text_title_message).text!!.toString()
            // The title needs at least 7 characters, so a 6-character title is rejected.
            if (titleMessage.isEmpty()) {
                setErrorAndFocus(findViewById<TextInputEditText>(R.id.text_title_message),
                        "الرجاء عدم ترك الحقل " +
                                "فارغا")
                return
            } else if (titleMessage.length < 7) {
                setErrorAndFocus(findViewById<TextInputEditText>(R.id.text_title_message),
                        "العنوان قصير للغاية")
                return
            }
            val message = findViewById<TextInputEditText>(R.id.text_message).text!!.toString()

            // The message check uses <= 20, so a 20-character message is rejected and 21 is the
            // smallest accepted length.
            if (message.isEmpty()) {
                setErrorAndFocus(findViewById<TextInputEditText>(R.id.text_message),
                        "الرجاء عدم ترك الحقل فارغا")
                return
            } else if (message.length <= 20) {
                setErrorAndFocus(findViewById<TextInputEditText>(R.id.text_message),
                        "نص الرسالة قصير للغاية يجب ان لا يقل عن 20 حرف")
                return
            }
            sendEmail(name, titleMessage, message)
        }

    }

    /**
     * Moving focus puts the cursor in the field that failed, the one the user must correct.
     */
    private fun setErrorAndFocus(textInputName: TextInputEditText, text: String) {
        textInputName.error = text
        textInputName.requestFocus()
    }

    private fun sendEmail(name: String, titleMessage: String, textMessage: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.data = Uri.parse("mailto:")
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("first.developer@mail.example"))
        // The subject is the fixed prefix, the name, a colon and a newline, followed by the title;
        // the body holds only the message.
        intent.putExtra(Intent.EXTRA_SUBJECT, "رسالة من $name :\n" + titleMessage)
        intent.putExtra(Intent.EXTRA_TEXT, textMessage)
        try {
            // finish() runs only after the chooser starts. If no app can handle the intent, the
            // catch shows a toast and the form stays open with the typed text.
            startActivity(Intent.createChooser(intent, "ارسل الايميل ..."))
            finish()
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(
                    this,
                    "ليس لديك تطبيق مناسب.",
                    Toast.LENGTH_SHORT
            ).show()
        }
    }
}
