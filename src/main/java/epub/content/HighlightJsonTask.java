/*
 * Builds, on a background thread, a JSON array string describing the highlights of one folio.
 * doInBackground fetches the HighlightVO list from SDKManager for its first argument and copies
 * chosen fields into one JSONObject per highlight. Highlights created by another user are marked
 * as shared and get a read-only background color. The method returns the array as a string, and
 * onPostExecute adds nothing beyond the superclass.
 */
package epub.content;

import android.content.Context;
import android.os.AsyncTask;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HighlightJsonTask extends AsyncTask<String, Void, String>
{
    /**
     * Keeps the fetched list after the task runs; the VOs in it have their text color changed to
     * white.
     */
    private ArrayList<HighlightVO> highlights;

    private Context context;

    public HighlightJsonTask(Context ctx)
    {
        context = ctx;
    }

    @Override
    protected String doInBackground(String... folioIds)
    {
        // Only the first argument is used, so execute must be called with at least one folio id.
        highlights = SDKManager.getInstance().getAllHighlightVO(folioIds[0]);



        JSONArray array = new JSONArray();
        if (highlights != null)
        {
            for (HighlightVO h : highlights)
            {
                // Each highlight has its own try block, so a failure on one entry drops only that
                // entry and the rest are still added.
                try
                {
                    JSONObject json = new JSONObject();
                    json.put("mUSerShareColl", h.getUserShareColl());
                    json.put("mNoteData", h.getNoteData());
                    json.put("mMode", h.getActionTakenStatus());
                    json.put("mHighlightedText", h.getHighlightedText());
                    json.put("mChapterName", h.getChapterName());
                    json.put("mColor", h.getColor());
                    json.put("mCommentVos", h.getCommentVos());
                    json.put("mCreatedByUserVO", h.getCreatedByUserVO());
                    json.put("mDateTime", h.getDateTime());
                    json.put("mFolioID", h.getFolioID());
                    json.put("mEndWordId", h.getEndWordId());
                    json.put("mUgcID", h.getUGCID());
                    json.put("mIsImportant", h.isImportant());
                    json.put("mIsSharedDataChanged", h.isSharedDataChanged());
                    String opaque="";
                    // The owner decides the background. When the creator's user ID differs from
                    // the current user's, isNoteShared is true and the read-only color resource is
                    // used with "#" in front; otherwise the highlight's own color is used.
                    if (h.getCreatedByUserVO().getUserID() != GlobalDataHolder.getInstance()
                                                                              .getUserVO().getUserID())
                    {
                        json.put("isNoteShared", true);
                        opaque ="#" +context.getResources().getString(R.string.highlight_read_only_color);
                    }
                    else
                    {
                        json.put("isNoteShared", false);
                        opaque = h.getColor();
                    }
                    // This writes to the HighlightVO itself before textColor is read, so every
                    // entry reports "#ffffff".
                    h.setTextColor("#ffffff");
                    json.put("mIsSynced", h.getSyncStatus());
                    json.put("id", h.getLocalID());

                    json.put("mStartWordId", h.getStartWordId());
                    json.put("mChapterId", h.getChapterId());
                    json.put("firstHighlightNote", h.isFirstHighlightNote());
                    json.put("mXPos", h.getX());
                    json.put("mYPos", h.getY());
                    json.put("textColor", h.getTextColor());
                    json.put("backgroundColor", opaque);

                    // A note with no highlighted text is left out: note "see p4" with highlighted
                    // text "" is dropped, while an entry with both fields empty is kept.
                    if (!h.getNoteData().isEmpty() && h.getHighlightedText().isEmpty())
                    {
                        // notes without highlighted text are left out
                    }
                    else
                    {
                        array.put(json);
                    }


                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        // A null or empty highlight list gives "[]".
        return array.toString();
    }

    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);
    }
}
