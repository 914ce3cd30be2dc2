/*
 * Shows a permission agreement read from an asset text file, turns two fixed stretches near its
 * end into red links, and lets the user accept or decline. Accepting calls setQuanxian(true) and
 * App.sdkInit before starting LoginActivity.
 */
package com.galdario.volunteerservice.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.Window
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.app.App
import com.galdario.volunteerservice.app.setQuanxian
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.android.synthetic.main.activity_quanxian.*
import org.jetbrains.anko.startActivity

class PermissionActivity : AppCompatActivity() {
    /**
     * readLine drops line ends, so lines are joined with no separator. Any read error is
     * swallowed, and whatever was read so far is returned, possibly nothing.
     */
    fun getFromAssets(): String {
        var string = ""
        try {
            val inputReader = InputStreamReader(resources.assets.open("quanxian.txt"))
            val bufReader = BufferedReader(inputReader)
            var line = ""
            while (
                bufReader.readLine()?.apply {
                    line = this
                } != null
            ) {
                string += line
            }
            bufReader.close()
        } catch (e: Exception) {
        }

        return string
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_quanxian)
        iv_back.setOnClickListener {
            finish()
        }
        // Line breaks in the asset are written as a backslash followed by n, and this turns them
        // into real newlines. It runs before the span offsets are computed, so the offsets count
        // the final text.
        var agreement = getFromAssets()
            .replace("\\n", "\n")
        val spannableString = SpannableStringBuilder(agreement)
        this.text_agreement.setMovementMethod(
            LinkMovementMethod.getInstance()
        );
        // Both links are placed by offset from the end, so the text must be at least 36 characters
        // long. For example, with 100 characters the first link covers 64 to 69 and the second
        // covers 71 to 76.
        spannableString.setSpan(
            AgreementClick(),
            agreement.length - 36,
            agreement.length - 30,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );
        spannableString.setSpan(
            PrivacyClick(),
            agreement.length - 29,
            agreement.length - 23,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );
        text_agreement.text = spannableString

        btn_no.setOnClickListener {
            finish()
        }
        btn_yes.setOnClickListener {
            setQuanxian(true)
            App.sdkInit(this.applicationContext)
            startActivity<LoginActivity>()
            finish()
        }
    }

    inner class AgreementClick : ClickableSpan() {
        /**
         * Not calling super drops the default underline and link colour, so the span is drawn only
         * in red.
         */
        override fun updateDrawState(ds: TextPaint?) {//设置文字颜色
            ds!!.color = Color.RED
        }

        override fun onClick(widget: View?) {
            startActivity<AgreementActivity>()
        }
    }

    inner class PrivacyClick : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint?) {//设置文字颜色
            ds!!.color = Color.RED
        }

        override fun onClick(widget: View?) {
            WebViewActivity.go(this@PermissionActivity)
        }
    }
}
