package com.rentalio.epubreader.reflowableViewPager

/**
 * Lists the webview parser which can be used to parse the webview
 */
interface WebviewParseListener {

    /**
     * onWebviewParsed can be used to parse the webview
     * @param parseWebview
     */
    fun onWebviewParsed(parseWebview: ReflowablePage)
}
