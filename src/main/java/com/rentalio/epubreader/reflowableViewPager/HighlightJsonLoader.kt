/*
 * Builds a JSON array string of every highlight the SDK returns for the key given as the first
 * execute parameter, on a background thread. When done, it hands the string to the listener
 * together with the isRemoveAllHighlight flag. Besides copying the stored fields, each entry gets
 * a computed backgroundColor. Highlights created by another user take a read-only colour from
 * resources. The user's own highlights keep their stored colour if it is valid, and otherwise take
 * a fallback chosen by their important flag.
 */
package com.rentalio.epubreader.reflowableViewPager

import android.content.Context
import android.os.AsyncTask
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.R
import com.rentalio.epubreader.Utility.GlobalDataHolder
import org.json.JSONArray
import org.json.JSONObject

class HighlightJsonLoader(
    private var isRemoveAllHighlight: Boolean,
    private val context: Context,
    private val highlightListenr: HighlightDataListener
) : AsyncTask<String, Void, String>() {

    override fun doInBackground(vararg params: String): String {
        val currentBook = GlobalDataHolder.getInstance().bookVO
        val userVO = GlobalDataHolder.getInstance().userVO
        val highlightvos = SDKManager.getInstance().getAllHighlightVO(params[0])
        val jsonArray = JSONArray()

        // A null or empty list skips the loop, and the result is "[]".
        if(highlightvos != null && highlightvos.size > 0){
            for (highlightVO in highlightvos){
                // The try wraps each highlight separately, so one that throws is logged and left
                // out while the others are still added.
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("mUSerShareColl", highlightVO.userShareColl)
                    jsonObject.put("mNoteData", highlightVO.noteData)
                    jsonObject.put("mMode", highlightVO.actionTakenStatus)
                    jsonObject.put("mHighlightedText", highlightVO.highlightedText)
                    jsonObject.put("mChapterName", highlightVO.chapterName)
                    jsonObject.put("mColor", highlightVO.color)
                    jsonObject.put("mCommentVos", highlightVO.commentVos)
                    jsonObject.put("mCreatedByUserVO", highlightVO.createdByUserVO)
                    jsonObject.put("mDateTime", highlightVO.dateTime)
                    jsonObject.put("mFolioID", highlightVO.folioID)
                    jsonObject.put("mEndWordId", highlightVO.endWordId)
                    jsonObject.put("mUgcID", highlightVO.ugcid)
                    jsonObject.put("mIsImportant", highlightVO.isImportant)
                    jsonObject.put("mIsSharedDataChanged", highlightVO.isSharedDataChanged)
                    // This sets the text colour on the highlight object itself, not only in the
                    // JSON. The textColor read further down is therefore always this value.
                    highlightVO.textColor = "#ffffff"
                    jsonObject.put("mIsSynced", highlightVO.syncStatus)
                    jsonObject.put("isNoteShared", highlightVO.isNoteShared)
                    jsonObject.put("id", highlightVO.localID)
                    jsonObject.put("mStartWordId", highlightVO.startWordId)
                    jsonObject.put("mChapterId", highlightVO.chapterId)
                    jsonObject.put("firstHighlightNote", highlightVO.isFirstHighlightNote)
                    jsonObject.put("mXPos", highlightVO.x)
                    jsonObject.put("mYPos", highlightVO.y)
                    // Example: an own highlight with an empty color and isImportant true reaches
                    // the last branch and gets "#cd3a3a". An own highlight with a color that fails
                    // validation and isImportant false gets "#F4D631".
                    var backgroundColor = ""
                    // != compares values, not references. Only IDs that differ in value
                    // count as different, so another user's highlight gets the read-only colour.
                    if (highlightVO.createdByUserVO.userID != GlobalDataHolder.getInstance().userVO.userID) {
                        // Another user's highlight always takes this colour, whatever its own
                        // colour or importance.
                        backgroundColor =
                            "#" + context.resources.getString(R.string.highlight_read_only_color)
                    } else if (highlightVO.color.isNotEmpty()) {
                        // Whether a stored colour string is accepted as-is is decided entirely by
                        // ColorValidator.
                        val isValid = ColorValidator().isValid(highlightVO.color)
                        if (isValid) {
                            backgroundColor = highlightVO.color
                        } else {
                            backgroundColor = if (highlightVO.isImportant) {
                                "#cd3a3a"
                            } else {
                                "#F4D631"
                            }
                        }
                    } else {
                        backgroundColor = if (highlightVO.isImportant) {
                            "#cd3a3a"
                        } else {
                            "#F4D631"
                        }
                    }

                    val textColor = highlightVO.textColor
                    jsonObject.put("textColor", textColor)
                    // Every branch assigns a string that starts with '#' or has passed the
                    // isNotEmpty check, so backgroundColor is never empty here.
                    jsonObject.put("backgroundColor", backgroundColor)

                    jsonArray.put(jsonObject)
                } catch (e: Exception) {
                    e.printStackTrace()

                }
            }
        }
        return jsonArray.toString()
    }
    override fun onPostExecute(allHighlight: String) {
        super.onPostExecute(allHighlight)
        // The flag given at construction is passed along unchanged with the JSON string.
        highlightListenr.onHighlightListUpdated(allHighlight, isRemoveAllHighlight)

    }
}
