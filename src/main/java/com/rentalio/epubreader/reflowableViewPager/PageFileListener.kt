package com.rentalio.epubreader.reflowableViewPager

/**
 * Lists the page file listener which can be used to get page file url
 */
interface PageFileListener {

    /**
     * onPageFileSelected can be used to get page file url
     * @param pagePath
     * @param fileName
     */
    fun onPageFileSelected(pagePath: String, fileName: String)
}
