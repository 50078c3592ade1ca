package com.rentalio.epubreader.reflowableViewPager

/**
 * Lists the audio word listener which can be used to get the audio word data
 */
interface AudioWordListener {

    /**
     * onAudioWordsLoaded can be used to get provide the audio word data
     * @param allAudioData
     */
    fun onAudioWordsLoaded(allAudioData: String)
}
