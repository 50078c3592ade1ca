/*
 * Implemented by callers to hear how a converter ends. The speech converter calls onSuccess once
 * the speech is queued and onCompletion when it finishes.
 */
package com.rentalio.customui.gtranslator.ttspeech.translation_engine.translators

/**
 * Told how a conversion (text to speech) went: its result, its end, or its error.
 */
interface ConversionCallback {
    fun onSuccess(result: String)

    fun onCompletion()

    fun onErrorOccurred(errorMessage: String)
}
