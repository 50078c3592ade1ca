/*
 * Three LiveData inputs feed one MediatorLiveData: while the result is observed, any change to the
 * text, the source or the target reruns translate, which reads all three current values and posts
 * a ResultOrError. The checks run in order. Missing input gives an empty result, equal codes echo
 * the text, and otherwise the answer depends on whether availableModels holds the target code.
 */
package com.rentalio.customui.gtranslator

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import java.util.Locale

/**
 * State of the translate dialog: the source text, the source and target languages, the languages
 * offered, the translation models on the device, and the translated text (or its error).
 * No on-device translation model can be had here, so the list of downloaded models stays empty
 * and a translation between two different languages ends in an error; text already in the target
 * language comes back as it is.
 */
class TranslateViewModel(application: Application) : AndroidViewModel(application) {

    val sourceLang = MutableLiveData<Language>()
    val targetLang = MutableLiveData<Language>()
    val sourceText = MutableLiveData<String>()
    val translatedText = MediatorLiveData<ResultOrError>()
    /**
     * Starts as an empty list, so the contains check in translate is false until a list of model
     * codes is posted.
     */
    val availableModels = MutableLiveData<List<String>>(ArrayList())

    /** The languages offered, sorted by name. */
    val availableLanguages: List<Language> = ArrayList(LANGUAGE_CODES.map { Language(it) }.sorted())

    init {
        // No source passes its value, so translate reads every input itself and the result is the
        // same whichever input changed.
        translatedText.addSource(sourceText) { translate() }
        translatedText.addSource(sourceLang) { translate() }
        translatedText.addSource(targetLang) { translate() }
    }

    private fun translate() {
        val text = sourceText.value
        val source = sourceLang.value
        val target = targetLang.value
        // Empty or null text, or a language not yet set, gives an empty result with no error
        // rather than an error.
        if (text.isNullOrEmpty() || source == null || target == null) {
            translatedText.value = ResultOrError("", null)
            return
        }
        // Equal codes need no model: for example, "en" to "en" returns the source text unchanged.
        if (source.code == target.code) {
            translatedText.value = ResultOrError(text, null)
            return
        }
        // Used only in the error message, for example "en-fr".
        val model = source.code + "-" + target.code
        // A null list counts as not downloaded, so the error branch runs.
        if (availableModels.value?.contains(target.code) == true) {
            translatedText.value = ResultOrError(text, null)
        } else {
            translatedText.value = ResultOrError(null, IllegalStateException(
                "The translation model $model is not downloaded"))
        }
    }

    /**
     * translate always fills exactly one of the two: a result, which may be empty, or an error.
     */
    class ResultOrError(var result: String?, var error: Exception?)

    /** A language by its code; shown as "code - name". */
    class Language(val code: String) : Comparable<Language> {
        /**
         * Computed on every read, so it follows the device's current locale.
         */
        private val displayName: String
            get() = Locale(code).displayName

        /**
         * Equality and the hash code use only the code, so two instances for "de" count as the
         * same key in sets and maps.
         */
        override fun equals(other: Any?): Boolean {
            if (other === this) return true
            return other is Language && other.code == code
        }

        override fun hashCode(): Int = code.hashCode()

        override fun toString(): String = "$code - $displayName"

        override fun compareTo(other: Language): Int = displayName.compareTo(other.displayName)
    }

    companion object {
        private val LANGUAGE_CODES = listOf(
            "af", "ar", "be", "bg", "bn", "ca", "cs", "cy", "da", "de", "el", "en", "eo", "es",
            "et", "fa", "fi", "fr", "ga", "gl", "gu", "he", "hi", "hr", "ht", "hu", "id", "is",
            "it", "ja", "ka", "kn", "ko", "lt", "lv", "mk", "mr", "ms", "mt", "nl", "no", "pl",
            "pt", "ro", "ru", "sk", "sl", "sq", "sv", "sw", "ta", "te", "th", "tl", "tr", "uk",
            "ur", "vi", "zh")
    }
}
