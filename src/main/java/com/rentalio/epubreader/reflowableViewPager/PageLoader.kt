/*
 * Fills a ReflowablePage with its chapter content on a background thread. The page is passed to
 * the listener only if content was actually loaded. The page's chapter path is appended to the
 * SDK's reflowable base URL, and the SDK's EPUB encryption type chooses the loader. The same page
 * object that was passed in is filled and returned, not a new one.
 */
package com.rentalio.epubreader.reflowableViewPager

import android.content.Context
import android.os.AsyncTask
import com.rentalio.commons.sdkDatamodel.SDKManager
import epub.content.EpubHtmlLoader
import epub.content.EpubHtmlReader
import epub.content.EpubPageBuilderBasic

@Suppress("DEPRECATION")
class PageLoader(
    private val context: Context,
    private val pageListener: WebviewParseListener,
    private val isbn: String
): AsyncTask<ReflowablePage?, Void?, ReflowablePage>() {

    override fun doInBackground(vararg params: ReflowablePage?): ReflowablePage {
        return try {
            val `val` = (SDKManager.getInstance().baseUrlReflowableEpub
                    + params[0]!!.getChapterPath())

            val encType = SDKManager.getInstance().epubEncryptionType
            var chapterSpineObject : ReflowablePage

            // V1, V2 and V3 each select their own loader, and only V2 and V3 receive the ISBN. A
            // null, empty or unknown type uses the same loader as V1.
            if (null != encType && encType.isNotEmpty() && SDKManager.getInstance().epubEncryptionType.equals(
                    "V1"
            )) {
                val chapterContent = EpubPageBuilderBasic.loadBook(`val`, context)
                params[0]!!.getChapterPath()
                params[0]!!.setContent(chapterContent)
                chapterSpineObject = params[0]!!
            } else if (null != encType && encType.isNotEmpty() && SDKManager.getInstance().epubEncryptionType.equals(
                    "V2"
            )) {
                val chapterContent = EpubHtmlLoader.loadChapter(`val`, context, isbn)
                params[0]!!.getChapterPath()
                params[0]!!.setContent(chapterContent)
                chapterSpineObject = params[0]!!
            } else if (null != encType && encType.isNotEmpty() && SDKManager.getInstance().epubEncryptionType.equals(
                    "V3"
            )) {
                val chapterContent = EpubHtmlReader.loadChapter(`val`, context, isbn)
                params[0]!!.getChapterPath()
                params[0]!!.setContent(chapterContent)
                chapterSpineObject = params[0]!!
            } else {
                val chapterContent = EpubPageBuilderBasic.loadBook(`val`, context)
                params[0]!!.getChapterPath()
                params[0]!!.setContent(chapterContent)
                chapterSpineObject = params[0]!!
            }
            chapterSpineObject

        } catch (e: Exception) {
            // On failure the page is returned as it was passed in, so its content stays whatever
            // it held before.
            e.printStackTrace()
            params[0]!!
        }
    }

    override fun onPostExecute(result: ReflowablePage) {
        super.onPostExecute(result)
        // Null or empty content skips the callback. After a failed load, the listener is called
        // only if the page already held content.
        if (result.getContent() != null && result.getContent().toString().isNotEmpty())
            pageListener.onWebviewParsed(result)
    }
}
