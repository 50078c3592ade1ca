/*
 * A singleton factory turns each TRANSLATORS entry into a converter bound to the caller's
 * ConversionCallback. The speech converter works asynchronously: initialize returns at once, and
 * later the engine's init callback sets the language, registers a progress listener and queues the
 * text, reporting through the callback. pauseText stops and releases the engine, so speaking again
 * needs a fresh initialize.
 */
package com.rentalio.customui.gtranslator.ttspeech.translation_engine.translators

import android.app.Activity
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import java.util.Locale

/**
 * Gives the converters of the translate panel; the one there is reads a text aloud in a language
 * with the platform's text-to-speech.
 */
class TranslatorFactory private constructor() {

    enum class TRANSLATORS { TEXT_TO_SPEECH }

    interface IConverter {
        fun initialize(text: String, languageCode: String, activity: Activity?): IConverter

        fun pauseText()
    }

    /**
     * The when covers every enum constant, so a new constant needs a branch here before this
     * compiles.
     */
    fun with(translator: TRANSLATORS, callback: ConversionCallback): IConverter {
        return when (translator) {
            TRANSLATORS.TEXT_TO_SPEECH -> TextToSpeechConverter(callback)
        }
    }

    private class TextToSpeechConverter(private val callback: ConversionCallback) : IConverter {
        private var textToSpeech: TextToSpeech? = null

        override fun initialize(text: String, languageCode: String, activity: Activity?): IConverter {
            // With no activity, the error is reported at once and no engine is created.
            if (activity == null) {
                callback.onErrorOccurred("No activity to speak in")
                return this
            }
            // The callback reads the engine back through the field, so if pauseText has cleared it
            // before init finishes, the callback reports an error instead of speaking.
            textToSpeech = TextToSpeech(activity) { status ->
                val tts = textToSpeech
                if (status != TextToSpeech.SUCCESS || tts == null) {
                    callback.onErrorOccurred("Text to speech could not start")
                    return@TextToSpeech
                }
                val result = tts.setLanguage(Locale(languageCode))
                // Missing data and an unsupported language are the only results treated as
                // failures. Any other result, including a fallback to the country or variant, goes
                // on to speak.
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    callback.onErrorOccurred("Language not supported: $languageCode")
                    return@TextToSpeech
                }
                tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                    override fun onStart(utteranceId: String?) {}

                    override fun onDone(utteranceId: String?) {
                        callback.onCompletion()
                    }

                    @Deprecated("Deprecated in Java")
                    override fun onError(utteranceId: String?) {
                        callback.onErrorOccurred("Text to speech failed")
                    }
                })
                // QUEUE_FLUSH drops anything still queued on this engine, and the progress
                // listener receives this fixed utterance id.
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID)
                // onSuccess fires as soon as the text is queued, before speech starts;
                // onCompletion comes later, from onDone.
                callback.onSuccess(text)
            }
            return this
        }

        /**
         * Shutting down releases the engine, so this cannot be resumed, and a second call does
         * nothing because the field is then null.
         */
        override fun pauseText() {
            textToSpeech?.stop()
            textToSpeech?.shutdown()
            textToSpeech = null
        }
    }

    companion object {
        private const val UTTERANCE_ID = "gtranslate"
        /**
         * Created eagerly with the companion, and the private constructor leaves getInstance as
         * the only way to reach it.
         */
        private val instance = TranslatorFactory()

        @JvmStatic
        fun getInstance(): TranslatorFactory = instance
    }
}
