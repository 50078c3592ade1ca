/*
 * Turns the SDK's audio entries into a JSON array of word ids on a background thread. Then, on the
 * main thread, it saves the array's string form in SDKManager and passes the same string to the
 * listener, in that order.
 */
package com.rentalio.epubreader.reflowableViewPager

import android.annotation.SuppressLint
import android.os.AsyncTask
import com.rentalio.commons.sdkDatamodel.SDKManager
import org.json.JSONArray
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
class AudioWordLoadTask(highlightListenr: AudioWordListener) :
    AsyncTask<Void, Void, JSONArray>() {

    private val listener: AudioWordListener? = highlightListenr


    override fun doInBackground(vararg params: Void): JSONArray {
        val audioVOS = SDKManager.getInstance().audioVOS
        val jsonArray = JSONArray()

        if (audioVOS != null && audioVOS.size > 0) {
            // This block runs only for a non-empty list; with a null or empty list, "[]" is stored
            // and delivered.
            SDKManager.getInstance().setDummyAudioWord(audioVOS[0].wordId)
            try {
                for (audioVO in audioVOS) {
                    try {
                        val jsonObject = JSONObject()
                        // Ids "a" and "b" give [{"wordID":"a"},{"wordID":"b"}]; an entry that
                        // throws is printed and skipped while the rest are kept.
                        jsonObject.put("wordID", audioVO.wordId)
                        jsonArray.put(jsonObject)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

        }
        return jsonArray
    }

    override fun onPostExecute(allAudioWord: JSONArray) {
        super.onPostExecute(allAudioWord)
        SDKManager.getInstance().setAllAudioWord(allAudioWord.toString())
        if (listener != null) {
            listener.onAudioWordsLoaded(allAudioWord.toString())
        }
    }

}
