/*
 * Login chooser screen with two buttons. onCreate locks phones to portrait, sets the layout, binds
 * the views, loads a typeface, applies the saved language and styles both buttons, then picks the
 * phone or tablet logo and background. onResume runs changeLanguage again, so the button text and
 * colors are reapplied when the screen returns. The attendee button opens a fixed web login
 * address in WebViewlogin, and the employee button hands off to the app's login activity. Back
 * must be pressed twice to leave, and the first press only shows a toast.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.login

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.WebViewlogin
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import java.util.Locale

class BrainspringLogin : AppCompatActivity(), View.OnClickListener {
    /**
     * Set on the first back press and not reset in this class, so every later press goes through
     * to super.
     */
    private var _isDoubleBackPressed = false
    private var mTypeface: Typeface? = null
    /**
     * These lateinit views are assigned in initializeView and are read by the setup methods.
     */
    private lateinit var _logo: ImageView
    private lateinit var _bgImage: RelativeLayout
    private lateinit var _buttonEmpLogin: Button
    private lateinit var _attendeeLogin: Button

    /**
     * on create of Activity
     *
     * @param savedInstanceState  : Saved instance
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The orientation is requested before the layout is set.
        setOrientationForMobile()
        setContentView(R.layout.brainspring_login)
        // Must run before changeLanguage, setupBackgroundImage and setTopbarLogo, which use the
        // lateinit views; otherwise an UninitializedPropertyAccessException is thrown.
        initializeView()
        initializeTypeface()
        // Applies the stored locale before the buttons read their string resources, so their text
        // is in that language.
        changeLanguage()
        setupBackgroundImage()
        setTopbarLogo()
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the locale and restyles both buttons each time the screen comes back to the
        // front.
        changeLanguage()
    }

    private fun setOrientationForMobile() {
        // Only devices that Utils.isMobile reports as phones are locked to portrait; tablets keep
        // any orientation.
        if (Utils.isMobile(this@BrainspringLogin))
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * this method is used to initialize views
     */
    private fun initializeView() {
        _logo = findViewById(R.id.logo_top)
        _buttonEmpLogin = findViewById(R.id.button_employee_login)
        _attendeeLogin = findViewById(R.id.course_attendee_login)
        _bgImage = findViewById(R.id.background_img)
    }

    /**
     * On Click of any the views
     *
     * @param view : Clicked view
     */
    override fun onClick(view: View) {
        // The clicked view is matched against the two bound buttons; clicks on any other view do
        // nothing.
        if (view == _attendeeLogin) {
            loginWebViewLink(
                    "https://identity.getadministrate.com/authorize?brand=YOUR_BRAND_ID&client_id=YOUR_CLIENT_ID&redirect_uri=https%3A%2F%2Freader.example%2FPortal%2F%23%2F&code_challenge=YOUR_CODE_CHALLENGE"
            )
        } else if (view == _buttonEmpLogin) {
            // Fully qualified because the imported Utils is a different class.
            com.rentalio.kitaboocloud.utils.Utils.startLoginActivity(this@BrainspringLogin)
        }
    }

    /**
     * initialize Typeface
     */
    private fun initializeTypeface() {
        // The font file path inside assets is read from the text_font_style string resource.
        mTypeface = Typeface.createFromAsset(this!!.assets, resources.getString(R.string.text_font_style))
    }

    /**
     * set Top bar Logo
     */
    private fun setTopbarLogo() {
        val mobile = Utils.isMobile(this@BrainspringLogin)
        if (mobile) {
            _logo.setImageResource(R.drawable.kitab_logo_mobile_brainspring)
        } else {
            _logo.setImageResource(R.drawable.kitab_logo_brainspring)
        }
    }

    /**
     * setting up the background Image
     */
    private fun setupBackgroundImage() {
        val isMobile = Utils.isMobile(this@BrainspringLogin)
        if (isMobile) {
            _bgImage.setBackgroundResource(R.drawable.background_portrait_mobile)
        } else {
            _bgImage.setBackgroundResource(R.drawable.background_portrait)
        }
    }

    /**
     * setup of Employee Login Button
     */
    private fun setupEmployeeButton() {
        // A null family with BOLD gives the default typeface in bold; mTypeface is not applied
        // here.
        _buttonEmpLogin.setTypeface(null, Typeface.BOLD)
        _buttonEmpLogin.text = _buttonEmpLogin.resources.getString(R.string.text_employee_login)
        // The !! calls throw if the theme's login, loginScreen or color value is null, and
        // Color.parseColor throws IllegalArgumentException on a malformed color string.
        _buttonEmpLogin.setTextColor(Color.parseColor(GlobalDataManager.getInstance().theme.login!!.loginScreen!!.buttonTextColor!!))
        _buttonEmpLogin.setOnClickListener(this)
        _buttonEmpLogin.background = Utils.getRectAngleDrawable(
                Color.parseColor(GlobalDataManager.getInstance().theme.login!!.loginScreen!!.buttonColor),
                floatArrayOf(
                        20f,
                        20f,
                        20f,
                        20f,
                        20f,
                        20f,
                        20f,
                        20f
                ),
                2,
                Color.parseColor(GlobalDataManager.getInstance().theme.login!!.loginScreen!!.buttonColor)
        )
    }

    /**
     * setup of Attendee Login Button
     */
    private fun setupAttendeeLogin() {
        _attendeeLogin.setTypeface(null, Typeface.BOLD)
        _attendeeLogin.text = _attendeeLogin.resources.getString(R.string.brainspring_web_login_text)
        // Setting the listener again on every changeLanguage call replaces the previous one, so
        // clicks are not doubled.
        _attendeeLogin.setOnClickListener(this)
        _attendeeLogin.setTextColor(Color.parseColor(GlobalDataManager.getInstance().theme.login!!.loginScreen!!.buttonTextColor))
        _attendeeLogin.background = Utils.getRectAngleDrawable(
                Color.parseColor(GlobalDataManager.getInstance().theme.login!!.loginScreen!!.buttonColor),
                floatArrayOf(
                        20f,
                        20f,
                        20f,
                        20f,
                        20f,
                        20f,
                        20f,
                        20f
                ),
                2,
                Color.parseColor(GlobalDataManager.getInstance().theme.login!!.loginScreen!!.buttonColor)
        )
    }

    /**
     * open the WebLink to login
     *
     * @param s: link
     */
    private fun loginWebViewLink(s: String) {
        val intent = Intent(this, WebViewlogin::class.java)
        val bundle = Bundle()
        // WebViewlogin reads these extras: the page to load under "path", with orientation left
        // unlocked.
        bundle.putBoolean("isOriantationLocked", false)
        bundle.putString("path", s)
        intent.putExtras(bundle)
        // NEW_TASK lets the web login start without depending on this activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        startActivity(intent)

    }

    /**
     * OverRiding OnBackPressed App will exits on Double Press
     */
    override fun onBackPressed() {
        // The second press calls super, which finishes the activity.
        if (_isDoubleBackPressed)
            super.onBackPressed()
        else {
            _isDoubleBackPressed = true
            Toast.makeText(this, resources.getString(R.string.app_exit_message), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * change the language of App
     */
    private fun changeLanguage() {
        // The locale is applied only when the bool resource enables several languages; if none was
        // saved, "en" is used.
        if (resources.getBoolean(R.bool.is_multi_lang_support)) {
            val locale = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "en")
            setLocale(locale, false)
        }
        // The buttons are styled after the locale is set, so their strings resolve in the new
        // language.
        setupEmployeeButton()
        setupAttendeeLogin()
    }

    /**
     * set The device local if change in app
     *
     * @param localeName   : locale name
     * @param isLangChange : is language changed
     */
    private fun setLocale(localeName: String, isLangChange: Boolean) {
        // "zh_TW" maps to Locale.TRADITIONAL_CHINESE; any other name is used as the language, e.g.
        // "fr" gives Locale("fr").
        val locale =
                if (localeName == "zh_TW") Locale.TRADITIONAL_CHINESE else Locale(
                        localeName
                )
        val res = this!!.resources
        // Change locale settings in the app.
        val dm = res.displayMetrics
        val conf = res.configuration
        // Changes the resources' configuration in place, and updateConfiguration applies it so
        // later getString calls use the new language.
        conf.locale = locale
        res.updateConfiguration(conf, dm)
        // Called directly so the activity runs its configuration handling for the new locale.
        onConfigurationChanged(conf)
        // Written back under the same "myPrefs"/"locale" key that changeLanguage reads, so the
        // choice is kept.
        Utils.insertSharedPrefernceStringValues(this, "myPrefs", "locale", localeName)
    }
}
