package com.rentalio.epubreader.reflowableViewPager

/**
 * Lists the highlight listener which can be used to get the highlight data
 */
interface HighlightDataListener {

    /**
     * onHighlightListUpdated can be used to get the highlight data
     * @param allHighlightData
     * @param isRemoveAllHighlight
     */
    fun onHighlightListUpdated(allHighlightData: String, isRemoveAllHighlight: Boolean)
}
