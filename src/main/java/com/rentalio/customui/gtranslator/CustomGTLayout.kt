/*
 * Shows a translation panel that detects the language of the text and reads either the source or
 * the translated text aloud. On construction it inflates translate_layout, picks a typeface and
 * starts ML Kit language identification. That result arrives asynchronously, updates the
 * TranslateViewModel and notifies OnlanguageIdentifyListener. Because viewModel and selectedLangs
 * are lateinit, the host must call setViewmodel before that result arrives, and must set both
 * languages through setTTSFromLanguage and setTTSToLanguage before a speech button is tapped. The
 * two speech buttons share one converter, and starting one pauses the other.
 */
package com.rentalio.customui.gtranslator

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.mlkit.nl.languageid.LanguageIdentification
import com.google.mlkit.nl.languageid.LanguageIdentifier
import com.rentalio.commons.utils.Utils
import com.rentalio.customui.gtranslator.ttspeech.translation_engine.translators.ConversionCallback
import com.rentalio.customui.gtranslator.ttspeech.translation_engine.translators.TranslatorFactory
import com.rentalio.customui.iconify.Typefaces
import com.rentalio.commons.interfaces.IDestroyable
import com.rentalio.customui.playerTheme.ThemeUserSettingVo
import com.rentalio.epubreader.R

class CustomGTLayout(mContext: Context, isMobile: Boolean , readerThemeSettingVo: ThemeUserSettingVo,hText:String,
    onlanguageIdentifyListener:OnlanguageIdentifyListener, lastPosition:Int) :
    LinearLayout(mContext), IDestroyable, View.OnClickListener {
    private val inflater: LayoutInflater
    private val layoutView: View
     private var isMobile: Boolean = false
    private var headerText: String=""
    private val context: Context
    var onlanguageIdentifyListener:OnlanguageIdentifyListener
    private val themeSettings: ThemeUserSettingVo
    var lastPosition:Int=0

    /**
     * Holds the speech button that last started playback. pauseTTS re-enables it, and the language
     * setters compare against it to decide whether to pause.
     */
    private var ttsView: TextView? = null

    /**
     * Both start as "en". updateLangPair copies them into selectedLangs only when both are
     * non-empty.
     */
    private var sourceLanguage = "en"
    private var targetLanguage = "en"

    private lateinit var viewModel: TranslateViewModel
    private lateinit var selectedLangs: Pair<String, String>

    init {
        this.context = mContext
        this.isMobile=isMobile
        this.headerText=hText
        themeSettings = readerThemeSettingVo
        this.onlanguageIdentifyListener=onlanguageIdentifyListener
        this.lastPosition=lastPosition
        inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutView = inflater.inflate(R.layout.translate_layout, this)
        // typeface lives in the companion object, so it is shared by all instances and each
        // construction overwrites it. Without a configured font file, the bundled font is used.
        val fontPath = Utils.getFontFilePath()
        if (fontPath != null && fontPath.isNotEmpty()) {
            typeface = Typefaces.get(mContext, fontPath)
        } else {
            typeface = Typefaces.get(mContext, "kitabooread.ttf")
        }
        setupViews(layoutView)
    }

    private fun setupViews(mView: View) {
        findViewById<TextView>(R.id.fromspeech).setTypeface(typeface)
        findViewById<TextView>(R.id.tospeech).setTypeface(typeface)

        // Prefers the text already in toEt, unless it is empty or still shows the
        // translate_progress placeholder. Otherwise it falls back to headerText.
        if(findViewById<EditText>(R.id.toEt).getText().toString().isNotEmpty() && findViewById<EditText>(R.id.toEt).getText().toString() != context.getResources().getString(
                R.string.translate_progress)) {
            identifyLanguage(findViewById<EditText>(R.id.toEt).getText().toString(),
                findViewById<TextView>(R.id.fromlang)
            );
        }else {
            identifyLanguage(headerText, findViewById<TextView>(R.id.fromlang));
        }


        // The companion helpers take the layout explicitly because they live in the companion
        // object.
        findViewById<TextView>(R.id.fromspeech).setOnClickListener { v: View? -> translateFromSpeech(this, v!!) }
        findViewById<TextView>(R.id.tospeech).setOnClickListener { v: View? -> translateToSpeech(this, v!!) }
    }

    fun identifyLanguage(enteredText:String?, textView:TextView) {
        identifyLanguageUsingGoogleClient(enteredText,textView)
    }

    /**
     * A null text throws at the !! before any request. The identification itself runs
     * asynchronously, and only success changes the UI.
     */
    fun identifyLanguageUsingGoogleClient(text:String?, textView:TextView) {
        val languageIdentifier: LanguageIdentifier = LanguageIdentification.getClient()
         languageIdentifier.identifyLanguage(text!!)
            .addOnSuccessListener { languageCode ->
                onLanguageDetected(this,textView,languageCode)
            }
            .addOnFailureListener {
                onLanguageIdentifyFailure(it)
            }
    }

    fun pauseTTS() {
        // The if guards only the reset; pauseText runs on any existing converter either way.
        if (ttsView !=  null)
        resetSpeechButton(ttsView!!)
        converter?.pauseText()
    }

    /**
     * Shared by both speech buttons; each new playback pauses the previous converter before
     * replacing it.
     */
    private var converter: TranslatorFactory.IConverter? = null


    /**
     * Shows the trimmed part after the first dash, or the whole text if there is no dash. For
     * example, "abc - xyz" becomes "xyz" and "a-b-c" becomes "b". An empty string leaves the label
     * unchanged, and null throws.
     */
    fun setLanguage(enteredText: String?) {
        if(enteredText!!.isNotEmpty()){
            if (enteredText.split("-").size>1)
            findViewById<TextView>(R.id.tolang).text=enteredText.split("-")[1].trim()
            else
                findViewById<TextView>(R.id.tolang).text=enteredText
        }
    }

    fun setSourceLanguage(enteredText: String?) {
        if(enteredText!!.isNotEmpty()){
            if (enteredText.split("-").size>1)
                findViewById<TextView>(R.id.fromlang).text=enteredText.split("-")[1].trim()
            else
                findViewById<TextView>(R.id.fromlang).text=enteredText
        }
    }
    override fun destroy() {

    }

    override fun onClick(v: View) {

    }

    /**
     * Null throws at the !!. An empty value leaves selectedLangs as it was, because updateLangPair
     * needs both languages non-empty.
     */
    fun setTTSFromLanguage(langFrom: String?) {
        sourceLanguage = langFrom!!
        updateLangPair()
    }

    fun setTTSToLanguage(langTo: String?) {
        // Changing the target pauses any playback not started from the source button, including
        // the translated side.
        if (ttsView !=  findViewById<TextView>(R.id.fromspeech)) {
            pauseTTS()
        }
        targetLanguage = langTo!!
        if (sourceLanguage.isNotEmpty() && targetLanguage.isNotEmpty()) {
            updateLangPair()
        }
    }

    fun setViewmodel(vModel: TranslateViewModel) {
        viewModel = vModel
    }


    private fun resetSpeechButton(tvSpeech: TextView) {
        // Posting to the main looper lets TTS callbacks re-enable the button from any thread,
        // since views may only be changed on the main thread.
        val handler = Handler(Looper.getMainLooper())
        handler.post { enableSpeechButton(tvSpeech) }
    }

    private fun updateLangPair() {
        if (ttsView !=  findViewById<TextView>(R.id.fromspeech)) {
            pauseTTS()
        }
        if (sourceLanguage.isNotEmpty() && targetLanguage.isNotEmpty()) {
            // Because selectedLangs is lateinit, it stays unset until both languages have been
            // non-empty at least once.
            selectedLangs = Pair(sourceLanguage, targetLanguage)
        }
    }

    /**
     * Receives the detected language name, or an empty string when detection gives und.
     */
    interface OnlanguageIdentifyListener{
        fun onLanguageIdentify(toString: String)
    }

    companion object {
        private var typeface: Typeface? = null
        /**
         * Disables and dims the source button while fromEt is spoken in selectedLangs.first; empty
         * text re-enables it at once. Any earlier playback is paused and the target button
         * re-enabled first. The callback restores the source button on completion or error.
         * context must be an Activity or the cast throws.
         */
        private fun translateFromSpeech(layout: CustomGTLayout, view: View) {
            layout.ttsView = layout.findViewById(R.id.fromspeech)
            layout.findViewById<TextView>(R.id.fromspeech).setEnabled(false)
            layout.findViewById<TextView>(R.id.fromspeech).setAlpha(0.5f)
            val text = layout.findViewById<EditText>(R.id.fromEt).getText().toString()
            if (TextUtils.isEmpty(text)) {
                layout.resetSpeechButton(layout.findViewById(R.id.fromspeech))
                return
            }
            layout.converter?.pauseText()
            layout.resetSpeechButton(layout.findViewById(R.id.tospeech))
            layout.converter =  TranslatorFactory.getInstance()
                .with(TranslatorFactory.TRANSLATORS.TEXT_TO_SPEECH,object : ConversionCallback {
                    override fun onCompletion() {
                        layout.resetSpeechButton(layout.findViewById(R.id.fromspeech))
                    }

                    override fun onSuccess(result: String) {
                    }

                    override fun onErrorOccurred(errorMessage: String) {
                        layout.resetSpeechButton(layout.findViewById(R.id.fromspeech))
                    }
                })
                .initialize(text, layout.selectedLangs.first, layout.context as Activity?)
        }

        /**
         * Mirror of translateFromSpeech, speaking toEt in selectedLangs.second and swapping the
         * roles of the two buttons.
         */
        private fun translateToSpeech(layout: CustomGTLayout, view: View) {
            layout.ttsView = layout.findViewById(R.id.tospeech)
            layout.findViewById<TextView>(R.id.tospeech).setEnabled(false)
            layout.findViewById<TextView>(R.id.tospeech).setAlpha(0.5f)
            val text = layout.findViewById<EditText>(R.id.toEt).getText().toString()
            if (TextUtils.isEmpty(text)) {
                layout.resetSpeechButton(layout.findViewById(R.id.tospeech))
                return
            }
            layout.converter?.pauseText()
            layout.resetSpeechButton(layout.findViewById(R.id.fromspeech))
            layout.converter = TranslatorFactory.getInstance()
                .with(
                    TranslatorFactory.TRANSLATORS.TEXT_TO_SPEECH,
                    object : ConversionCallback {
                        override fun onSuccess(result: String) {
                        }

                        override fun onCompletion() {
                            layout.resetSpeechButton(layout.findViewById(R.id.tospeech))
                        }

                        override fun onErrorOccurred(errorMessage: String) {
                            layout.resetSpeechButton(layout.findViewById(R.id.tospeech))
                        }
                    }
                )
                .initialize(text, layout.selectedLangs.second, layout.context as Activity?)
        }

        private fun enableSpeechButton(tvSpeech: TextView) {
            tvSpeech.setEnabled(true)
            tvSpeech.setAlpha(1f)
        }

        /**
         * und is ML Kit's code for an undetermined language; in that case the fromlang label shows
         * a prompt and the listener gets an empty string. Otherwise sourceLang in the view model
         * is set, and the listener gets the trimmed part after the first dash of the Language's
         * string form.
         */
        private fun onLanguageDetected(layout: CustomGTLayout, fromTextview:TextView,it: String) {
            Log.i("languageIdentifier",it.toString())
            if (it != "und") {
                layout.viewModel.sourceLang.value =
                    TranslateViewModel.Language(it)
            if(TranslateViewModel.Language(it).toString().isNotEmpty() && TranslateViewModel.Language(it).toString().split("-").size>0)
            layout.onlanguageIdentifyListener.onLanguageIdentify(
                TranslateViewModel.Language(it).toString().split("-")[1].trim())
            } else {
                fromTextview.setText("Select Langauge")
                layout.onlanguageIdentifyListener.onLanguageIdentify("")
            }
        }

        private fun onLanguageIdentifyFailure(it: Exception) {
            // Model couldn’t be loaded or other internal error.
        }
    }
}
