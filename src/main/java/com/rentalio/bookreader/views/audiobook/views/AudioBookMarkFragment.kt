/*
 * Shows an audiobook's bookmarks in a vertical list and lets the user play or delete each one.
 * onCreateView inflates the layout, then onActivityCreated reads the bookmark list and popup theme
 * from HDAudioTOCController, builds the adapter and routes its play and delete callbacks. Delete
 * opens a bottom dialog, colored from the popup theme, with the bookmark title and time;
 * confirming marks the bookmark "D", passes it to DatabaseManager and tells the controller. An RTL
 * layout or the "ar" or "hb" language mirrors the list, text, dialog and digits.
 */
package com.rentalio.bookreader.views.audiobook.views

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.service.request.SaveUgcRequest
import com.rentalio.bookreader.views.audiobook.adapter.AudioBookMarksAdapter
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioTOCController
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.theme.AllPopups
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R
import com.rentalio.epubreader.database.DatabaseManager

import java.util.Formatter
import java.util.Locale

class AudioBookMarkFragment :Fragment() {

    /**
     * Filled from the controller in onActivityCreated and replaced in updateBookMarks.
     */
    private lateinit var bookMarkList : ArrayList<BookMarkVO>
    /**
     * Page size passed to getUGCDataPagenated in deleteBookMark.
     */
    private  var chunkSize:Int = 3
    /**
     * Set in onActivityCreated; showDeleteBookMarkPopUp reads it, so the dialog can only open
     * after that call.
     */
    private lateinit var allPopupsTheme: AllPopups
    private  lateinit var bookMarkAdapter : AudioBookMarksAdapter
    /**
     * An instance method, so it needs an existing fragment; it returns a new one with no
     * arguments.
     */
    fun newInstance() : AudioBookMarkFragment{
        return AudioBookMarkFragment()
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // requireView works here because onCreateView has already returned the inflated layout.
        bookMarkList=HDAudioTOCController.getBookMArkData()
        allPopupsTheme = HDAudioTOCController.getAllPopUpTheme()
        val rv_bookChapterRecyclerView = requireView().findViewById<RecyclerView>(R.id.chaptersRecyclerView)
        rv_bookChapterRecyclerView.layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)


        // rotationY 180 mirrors the list horizontally for RTL; the else resets it to 0 so the list
        // shows unmirrored otherwise.
        if(SDKManager.getInstance().isThisRTLLayout || SDKManager.getInstance().selectedLanguage.equals("ar", true) || SDKManager.getInstance().selectedLanguage.equals("hb", true)){
            requireView().findViewById<RecyclerView>(R.id.chaptersRecyclerView).rotationY = 180f
        }else requireView().findViewById<RecyclerView>(R.id.chaptersRecyclerView).rotationY = 0f
        // activity!! throws if the fragment is not attached.
        bookMarkAdapter= AudioBookMarksAdapter(activity!!,bookMarkList, HDAudioTOCController.getTheme())
        requireView().findViewById<RecyclerView>(R.id.chaptersRecyclerView).adapter = bookMarkAdapter

        // Delete asks for confirmation through the dialog, while play goes straight to the
        // controller.
        bookMarkAdapter.setBookMarkDeleteClick(object :AudioBookMarksAdapter.AudioBookMarkClick{
            override fun onBookMarkDeleteClick(position: Int, bookMark: BookMarkVO) {
                showDeleteBookMarkPopUp(position,bookMark)
            }

            override fun playBookMark(position: Int, bookMark: BookMarkVO) {
                HDAudioTOCController.playBookMark(bookMark)
            }

        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.audio_book_chapter, container, false)
    }
    /**
     * Uses the same RTL test as onActivityCreated, showDeleteBookMarkPopUp and convertString: LTR
     * text sits at the start, RTL text at the end.
     */
    fun setTextDirection(textView: TextView) {
        if (!SDKManager.getInstance().isThisRTLLayout
            && !SDKManager.getInstance().selectedLanguage.equals("ar", true)
            && !SDKManager.getInstance().selectedLanguage.equals("hb", true)
        ) {
            textView.textDirection = View.TEXT_DIRECTION_LTR
            textView.gravity = Gravity.START
        } else {
            textView.textDirection = View.TEXT_DIRECTION_ANY_RTL
            textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            textView.gravity = Gravity.END
        }
    }
    fun showDeleteBookMarkPopUp(position: Int, chapter: BookMarkVO) {
        // Inflate the delete bookmark dialog layout
        val dialog = Dialog(activity!!, R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val deleteBookMarkPopUp = LayoutInflater.from(activity).inflate(R.layout.delete_bookmark_dialog_layout, null, false)

        // Leaves a 20 px transparent margin around the dialog content.
        val inset = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 20)
        dialog.window?.setBackgroundDrawable(inset)
        dialog.setContentView(deleteBookMarkPopUp)

        dialog.setCanceledOnTouchOutside(true)
        deleteBookMarkPopUp.findViewById<Button>(R.id.deleteBookMarkButton)
            .setBackgroundColor(Color.parseColor(allPopupsTheme.popup.background))
        deleteBookMarkPopUp.findViewById<TextView>(R.id.deleteBookMarkButton).setTextColor(Color.parseColor(allPopupsTheme.popup.titleTextColor))

        var savebtn=deleteBookMarkPopUp.findViewById<Button>(R.id.deleteBookMarkButton)
        savebtn.setTextColor(Color.parseColor(allPopupsTheme.popup.deleteButton.textColor))
        savebtn.setBackgroundResource(R.drawable.red_rounded_square)
        val drawable = savebtn.background
        // The cast needs red_rounded_square to be a shape drawable; any other type throws
        // ClassCastException.
        val gradientDrawable = drawable as GradientDrawable
        gradientDrawable.setColor(Color.parseColor(allPopupsTheme.popup.deleteButton.background))

        var cancelbtn=deleteBookMarkPopUp.findViewById<Button>(R.id.deleteCancelButton)
        cancelbtn.setTextColor(Color.parseColor(allPopupsTheme.popup.actionButton.cancel.textColor))
        cancelbtn.setBackgroundResource(R.drawable.roundedwhitebuttons)
        var cancelBackground = cancelbtn.background
        val cancelDrawable = cancelBackground as GradientDrawable
        // Draws a 3 px border in the theme's cancel border color.
        cancelDrawable.setStroke(3, Color.parseColor(allPopupsTheme.popup.actionButton.cancel.borderColor))

        val bookMarkTextView = deleteBookMarkPopUp.findViewById<TextView>(R.id.bookMarkTextView)
        setTextDirection(bookMarkTextView)
        val audioBookMarkTextView = deleteBookMarkPopUp.findViewById<TextView>(R.id.audioBookMarkTextView)
        setTextDirection(audioBookMarkTextView)
        val audioBookMarkDurationTextView = deleteBookMarkPopUp.findViewById<TextView>(R.id.audioBookMarkDurationTextView)
        audioBookMarkTextView.text=chapter.bookmarkTitle
        // TalkBack reads the delete label followed by the bookmark title.
        savebtn.contentDescription = resources.getString(R.string.delete_book_bookshelf_talk_back)+audioBookMarkTextView.text
        cancelbtn.contentDescription = resources.getString(R.string.cancel_talk_back)
        // currentTime is taken as whole seconds and turned into milliseconds for stringForTime,
        // e.g. 125 becomes 125000 and shows as "02:05".
        audioBookMarkDurationTextView.text = stringForTime(chapter.currentTime.toInt() * 1000)
        audioBookMarkDurationTextView.setTextColor(Color.parseColor(allPopupsTheme.popup.titleTextColor))
        audioBookMarkTextView.setTextColor(Color.parseColor(allPopupsTheme.popup.titleTextColor))
        savebtn.setOnClickListener {
            // delete the bookmark
            chapter.setMode("D")
            bookMarkAdapter.notifyDataSetChanged()
            val databaseManager = DatabaseManager.getInstance(
                activity
            )
            val userId = HDKitabooAudioBookController.getUserId()
            val bookId = HDKitabooAudioBookController.getBookID()
            databaseManager.deleteORUpdateUGCData(chapter, userId, bookId.toLong())
            com.google.android.exoplayer2.util.Log.e("local id", "" + chapter.localID)

            bookMarkAdapter.notifyDataSetChanged()
            dialog.dismiss()
            // The controller is told after the dialog closes.
            HDAudioTOCController.deleteBookMark(chapter)
        }
        cancelbtn.setOnClickListener { dialog.dismiss() }
        val window = dialog.window
        // window!! throws if the dialog has no window; BOTTOM pins the dialog to the screen's
        // lower edge.
        window!!.attributes.gravity = Gravity.BOTTOM


        if(SDKManager.getInstance().isThisRTLLayout
            || SDKManager.getInstance().selectedLanguage.equals("ar", true)
            || SDKManager.getInstance().selectedLanguage.equals("hb", true))
            // Setting the decor view's direction mirrors the whole dialog layout, buttons
            // included.
            dialog.window?.decorView?.layoutDirection=View.LAYOUT_DIRECTION_RTL
        else dialog.window?.decorView?.layoutDirection=View.LAYOUT_DIRECTION_LTR
        dialog.show()


    }
    /**
     * Splits milliseconds with integer division, dropping any sub-second part. For 3725000 ms:
     * 3725 s gives 1 hour, 2 minutes and 5 seconds, shown as "1:02:05"; 65000 ms has no hours and
     * gives "01:05". Hours are not zero-padded.
     */
    fun stringForTime(timeMs: Int): String {
        val formatBuilder = StringBuilder()
        val formatter = Formatter(formatBuilder, Locale.getDefault())
        var totalSeconds = timeMs / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        formatBuilder.setLength(0)
        return if (hours > 0) {
            convertString(formatter.format("%d:%02d:%02d", hours, minutes, seconds)
                .toString())
        } else {
            convertString(formatter.format("%02d:%02d", minutes, seconds).toString())
        }
    }

    /**
     * Under the RTL test, each ASCII digit is swapped for its Arabic-Indic digit and other
     * characters stay, so "01:05" becomes "٠١:٠٥". The order of replacements does not matter
     * because no replacement adds an ASCII digit.
     */
    fun convertString(str: String):String
    {
        var result=str
        if(SDKManager.getInstance().isThisRTLLayout
            || SDKManager.getInstance().selectedLanguage.equals("ar", true)
            || SDKManager.getInstance().selectedLanguage.equals("hb", true)){
            result=result.replace("1","١",false)
            result=result.replace("2","٢",false)
            result=result.replace("3","٣",false)
            result=result.replace("4","٤",false)
            result=result.replace("5","٥",false)
            result=result.replace("6","٦",false)
            result=result.replace("7","٧",false)
            result=result.replace("8","٨",false)
            result=result.replace("9","٩",false)
            result=result.replace("0","٠",false)
            return result

        }else return str
    }

    /**
     * Before onActivityCreated the adapter is not yet built, so only the field changes;
     * onActivityCreated reads the list again anyway.
     */
    fun updateBookMarks(){
        bookMarkList=HDAudioTOCController.getBookMArkData()
        if(::bookMarkAdapter.isInitialized)
            bookMarkAdapter.updateBookMark(bookMarkList)
    }
    /**
     * Reads one page of up to chunkSize UGC items for this user and book and builds a
     * SaveUgcRequest body for each, all using the same last sync time.
     */
    private fun deleteBookMark()
    {
        val bookId =  HDKitabooAudioBookController.getBookID()
        val userId = HDKitabooAudioBookController.getUserId()
        val versionNo = HDKitabooAudioBookController.getBookVersions()
        val userToken = HDKitabooAudioBookController.getUserToken()
        com.google.android.exoplayer2.util.Log.e("bookid", "$bookId")
        val lastsyncdate = getLastSyncedDateTime(bookId, userId)
        val collection = DatabaseManager.getInstance(activity!!)
            .getUGCDataPagenated(userId, bookId, chunkSize)

        var i = 0
        // An empty page gives length -1, so the loop body never runs.
        val length = collection.size - 1
        while (i <= length) {
            val requst = SaveUgcRequest(
                activity!!,
                bookId,
                versionNo,
                userId,
                userToken,
                false,
                lastsyncdate,
                collection[i]
            )
            requst.buildSaveBody(bookId, userId,  false, lastsyncdate, collection[i])

            // Stops after the last index, the same bound the while condition checks.
            if (i == length) break
            i++
        }
    }

    private fun getLastSyncedDateTime(bookid:Long, userid: Long):String {
        val value = DatabaseManager.getInstance(activity).getLastSyncedDateTime(userid, bookid)

        // A missing value or one of at most one character falls back to the fixed start-of-epoch
        // timestamp.
        return if (value == null || value.length <= 1) "1970-01-01 00:00:01" else value

    }
}
