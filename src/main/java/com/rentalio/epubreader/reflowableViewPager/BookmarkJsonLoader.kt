/*
 * Turns the bookmarks stored for the current page's folio into a JSON array string on a background
 * thread. When the task finishes, it hands that string to the listener. The SDK's bookmark map and
 * the global current page are only read here, never modified.
 */
package com.rentalio.epubreader.reflowableViewPager

import android.os.AsyncTask
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.Utility.GlobalDataHolder
import org.json.JSONArray
import org.json.JSONObject

class BookmarkJsonLoader(
    private val listener: BookmarkListListener
) : AsyncTask<Void?, Void?, String>() {

    override fun doInBackground(vararg params: Void?): String {
        val jsonArray = JSONArray()
        try {

            // The list is looked up by the current page's folio ID. A missing key gives null and
            // so an empty array. A value that is not a list throws, which the catch below also
            // turns into an empty array.
            val array = SDKManager.getInstance().getmListOfBookMarkByFolio()[GlobalDataHolder.getInstance().currentPageVO.folioID] as ArrayList<BookMarkVO?>?
            if (null != array) {
                // A null entry throws at its first !!, and the catch outside the loop then stops
                // the whole loop. The returned array therefore holds only the bookmarks that came
                // before that entry.
                for (i in 0 until array.size) {
                    val jsonObject = JSONObject()
                    jsonObject.put("mlocalID", array.get(i)!!.getLocalID())
                    jsonObject.put("mFolioID", array.get(i)!!.getFolioID())
                    jsonObject.put("mBookmarkUserID", array.get(i)!!.getBookmarkUserID())
                    jsonObject.put("mBookmarkTitle", array.get(i)!!.getBookmarkTitle())
                    jsonObject.put("mChapterName", array.get(i)!!.getChaptername())
                    jsonObject.put("mBookmarkPageID", array.get(i)!!.getBookmarkPageID())
                    jsonObject.put("mDateTime", array.get(i)!!.getDateTime())
                    jsonObject.put("mUgcID", array.get(i)!!.getUGCID())
                    jsonObject.put("mchapterID", array.get(i)!!.getChapterID())
                    jsonObject.put("mBookMarkPath", array.get(i)!!.getBookmarkPath())
                    jsonObject.put("getCFIBookMarkPath", array.get(i)!!.getCFIBookMarkPath())

                    jsonArray.put(jsonObject)
                }
            }
        } catch (e: Exception) {

        }
        // Returns "[]" when there is no list or the lookup fails, so the listener always receives
        // a JSON array string.
        return jsonArray.toString()
    }

    override fun onPostExecute(result: String) {
        super.onPostExecute(result)
        // Runs on the main thread after doInBackground, so the listener gets the JSON string
        // there.
        listener.onBookmarksLoaded(result)
    }
}
