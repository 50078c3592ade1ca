/*
 * Loads one chapter's content on a background thread and reports it, together with its chapter
 * file name, to the page listener when done. The file name arrives as the first execute parameter
 * and is appended to the SDK's reflowable base URL to build the path for the loader. The SDK's
 * EPUB encryption type chooses which loader reads that path. Because doInBackground returns a
 * single string, content and file name are packed together and unpacked on the main thread.
 */
package com.rentalio.epubreader.reflowableViewPager

import android.content.Context
import android.os.AsyncTask
import com.rentalio.commons.sdkDatamodel.SDKManager
import epub.content.ChapterHtmlBuilder
import epub.content.EpubEngine
import epub.content.EpubPageBuilder

@Suppress("DEPRECATION")
class ChapterPathLoader(
    private val context: Context,
    private val pageListener: PageFileListener,
    private val isbn: String
) : AsyncTask<String?, Void?, String>() {

    override fun doInBackground(vararg params: String?): String {
        return try {
            val `val` = (SDKManager.getInstance().baseUrlReflowableEpub
                    + params[0])
            var chapterContent = ""
            val encType = SDKManager.getInstance().epubEncryptionType
            // V1, V2 and V3 each select their own loader, and only V2 and V3 receive the ISBN. A
            // null, empty or unknown type falls back to the same loader as V1.
            if (encType != null && encType.isNotEmpty() && SDKManager.getInstance().epubEncryptionType == "V1") {
                chapterContent = EpubPageBuilder.loadBook(`val`, context)
            } else if (encType != null && encType.isNotEmpty() && SDKManager.getInstance().epubEncryptionType == "V2") {
                chapterContent = EpubEngine.loadPage(`val`, context, isbn)
            } else if (encType != null && encType.isNotEmpty() && SDKManager.getInstance().epubEncryptionType == "V3") {
                chapterContent = ChapterHtmlBuilder.loadChapterHtml(`val`, context, isbn)
            } else {
                chapterContent = EpubPageBuilder.loadBook(`val`, context)
            }
            // Content and chapter file name are joined by a marker and split again in onPostExecute
            chapterContent + "CHAPTER_FILE_NAME" + params[0]
        } catch (e: Exception) {
            // Any failure yields an empty string, which onPostExecute turns into empty content and
            // an empty file name.
            e.printStackTrace()
            ""
        }
    }

    override fun onPostExecute(result: String) {
        super.onPostExecute(result)
        val splitContentAndFilename = result.split("CHAPTER_FILE_NAME")
        val filename: String
        val content = splitContentAndFilename[0]
        // Without the marker, as after a failure, the split has a single part, so the file name
        // becomes an empty string.
        filename = if (splitContentAndFilename.size > 1) {
            splitContentAndFilename[1]
        } else {
            ""
        }
        pageListener.onPageFileSelected(content, filename)
    }
}
