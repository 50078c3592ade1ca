/*
 * A borderless button that shows a bookmark glyph and switches between an added look and an
 * unbookmarked look. Each constructor runs init, which sets an empty BookMarkVO, makes the view
 * its own click listener and applies the icon font and base style. Assigning data stores the
 * bookmark and calls updateIcon. updateIcon picks the glyph, accessibility text and colour from
 * the bookmark title, the bookmarkavailable flag and the SDKManager colours. Taps are passed to
 * the listener set through setlistner, and configuration or window visibility changes dismiss the
 * attached BookmarkActionHandler.
 */
package com.rentalio.epubreader.views

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.rentalio.commons.Constants.PlayerUIConstants
import com.rentalio.customui.iconify.Typefaces
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.commons.utils.Utils
import com.rentalio.customui.bookmark.BookmarkActionHandler
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.customui.interfaces.BoomarkActionListner
import com.rentalio.epubreader.R

class SideBookMarkView : AppCompatButton, View.OnClickListener {
    var mContext: Context? = null
    var bookMarkVO: BookMarkVO? = null
    var mBookmarkActionHandler: BookmarkActionHandler? = null
    var mBoommarkListner: BoomarkActionListner? = null
    /**
     * Only updateIcon reads this flag, so changing it does not redraw the icon until updateIcon
     * runs, for example through the data setter.
     */
    var bookmarkavailable: Boolean = true
        set(value) {
            field = value
        }

    /**
     * Alias for bookMarkVO whose setter also redraws; assigning bookMarkVO directly skips
     * updateIcon.
     */
    var data: BookMarkVO?
        get() = bookMarkVO
        set(bookMarkVO) {
            this.bookMarkVO = bookMarkVO
            updateIcon()
        }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context)
    }

    private fun init(context: Context) {
        mContext = context
        // Gives the view a bookmark object before data is ever assigned.
        bookMarkVO = BookMarkVO()
        isAllCaps = false
        setOnClickListener(this)
        applyStyle()
    }

    /**
     * Applies the unselected look: the BM_IC_TEXT glyph, the bookmark-page description, a fixed
     * text colour, the unselected background, and a size in sp so it scales with the user's font
     * setting.
     */
    private fun applyStyle() {
        val fontTypeFace: Typeface?
        val customFontPath = Utils.getFontFilePath()
        // Use the configured font file if present, otherwise fall back to the bundled icon font
        if (customFontPath != null && !customFontPath.isEmpty()) {
            fontTypeFace = Typefaces.get(mContext!!, customFontPath)
        } else {
            fontTypeFace = Typefaces.get(mContext!!, "kitabooread.ttf")
        }
        isAllCaps = false
        typeface = fontTypeFace
        setBackgroundDrawable(null)
        setPadding(0, 0, 0, 0)
        text = PlayerUIConstants.BM_IC_TEXT
        contentDescription = context.resources.getString(R.string.bookmark_page_talk_back)
        setTextColor(Color.parseColor("#707070"))
        setBackgroundColor(PlayerUIConstants.BM_IC_UNSELECTED_BGC)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, PlayerUIConstants.BM_IC_FONT_SIZE.toFloat())
        // Raises elevation so the button draws above siblings with a lower z.
        z = 1f
    }

    override fun onClick(v: View) {
        try {
            // The tap is forwarded only when a listener is set and the current bookmark's chapter
            // name is non-empty; a bookmark with an empty chapter name is ignored.
            if (mBoommarkListner != null && data!!.getChaptername()!!.isNotEmpty()) mBoommarkListner!!.onBookmarkTap(
                v
            )
        } catch (e: Exception) {
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (mBookmarkActionHandler != null) {
            // Marks the dismissal as caused by a configuration change, such as rotation, before
            // closing the handler.
            mBookmarkActionHandler!!.setConfigChanged(true)
            mBookmarkActionHandler!!.dismiss()
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (mBookmarkActionHandler != null) {
            // Any visibility change, whether showing or hiding, also closes the handler, but marks
            // it as not a configuration change.
            mBookmarkActionHandler!!.setConfigChanged(false)
            mBookmarkActionHandler!!.dismiss()
        }
    }

    fun setlistner(mBoommarkListner: BoomarkActionListner?) {
        this.mBoommarkListner = mBoommarkListner
    }

    fun updateIcon() {
        // The added state needs all three conditions: a bookmark, a non-empty title and
        // bookmarkavailable set to true. Otherwise the empty glyph is shown.
        if (bookMarkVO != null && !TextUtils.isEmpty(bookMarkVO!!.getBookmarkTitle()) && bookmarkavailable) {
            text = PlayerUIConstants.BM_IC_ADDED_TEXT
            contentDescription = context.resources.getString(R.string.un_bookmark_talk_back)
            // An empty SDK colour falls back to the fixed default. A non-empty value must be a
            // string that Color.parseColor accepts.
            if (SDKManager.getInstance().getBookmarkIconColor()!!.isNotEmpty()) {
                setTextColor(Color.parseColor(SDKManager.getInstance().getBookmarkIconColor()))
            } else {
                setTextColor(Color.parseColor("#707070"))
            }
        } else {
            text = PlayerUIConstants.BM_IC_TEXT
            contentDescription = context.resources.getString(R.string.bookmark_page_talk_back)
            if (SDKManager.getInstance().getDefaultBookmarkIconColor()!!.isNotEmpty()) {
                setTextColor(Color.parseColor(SDKManager.getInstance().getDefaultBookmarkIconColor()))
            } else {
                setTextColor(Color.parseColor("#707070"))
            }
        }
    }
}
