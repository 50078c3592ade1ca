/*
 * Builds a RelativeLayout that shows a web page in a WebView, with overlay buttons for going back,
 * closing, and switching the play area between a fixed height and filling its parent. All wiring
 * happens in the constructor: the layout is inflated, the URL is loaded, button visibility is
 * chosen from the selected language and the SDK's bottom-close setting, and fullScreen then sizes
 * the play area. Touches on the page hide or restore the buttons through mIsControllerShowing.
 * onClick either flips mIsFullScreenClicked and calls fullScreen again, or resets shared SDK and
 * player state before finishing the hosting activity. The hosting Context has to be a
 * CustomMarkupBookPlayerActivity, because the close and back paths cast it to that type.
 */
package com.rentalio.bookreader.views.audiobook

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView
import device.DeviceUtils
import com.rentalio.commons.notifier.GlobalDataManager
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.R

/**
 * In inline mode (isInline true) both size buttons stay hidden, the play area starts out filling
 * its parent, and the size button finishes the activity instead of resizing.
 */
class CustomWebViewBookPlayer(
    var mContext: Context, var typeFace: Typeface, var isInline: Boolean,
    var url: String
) :
    RelativeLayout(mContext), View.OnClickListener {


    private lateinit var webView: WebView
    private lateinit var btnClose: TextView
    /**
     * Starts true because the constructor leaves the buttons showing; the touch handler flips it
     * on every ACTION_DOWN.
     */
    private var mIsControllerShowing: Boolean = true
    private lateinit var videoPlayArea: RelativeLayout
    private lateinit var fullscreen: TextView
    private lateinit var fullscreenLeft: TextView
    private lateinit var backButtonTextView: TextView
    private lateinit var backButtonTextViewRight: TextView
    /**
     * True means the play area fills its parent; false means fullScreen gives it a fixed
     * density-scaled height.
     */
    private var mIsFullScreenClicked: Boolean = false


    init {
        initWebViewLayoutView()
    }

    @SuppressLint("ResourceAsColor", "ClickableViewAccessibility")
    private fun initWebViewLayoutView() {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as the root attaches the inflated children to this layout, so findViewById
        // on the result finds every button used below.
        val choices = inflater.inflate(R.layout.custom_markup_webview_player, this)


        webView = choices.findViewById<View>(R.id.webView) as WebView

        btnClose = choices.findViewById(R.id.btnclose)
        btnClose.text = "2"
        btnClose.typeface = typeFace
        webView.loadUrl(url)

        videoPlayArea = choices.findViewById(R.id.videoPlayArea)
        fullscreen = choices.findViewById(R.id.fullscreen)
        fullscreenLeft = choices.findViewById(R.id.fullscreenLeft)
        backButtonTextView = choices.findViewById(R.id.backButtonTextView)
        backButtonTextViewRight = choices.findViewById(R.id.backButtonTextViewRight)

        fullscreen.setOnClickListener(this)
        fullscreenLeft.setOnClickListener(this)
        btnClose.setOnClickListener(this)

        // With "ar" (matched ignoring case) the mirrored controls are shown: the right-hand back
        // button and the left-hand size button. The bottom-close setting then only matters for
        // other languages, where it chooses between btnClose and the left back button.
        if (SDKManager.getInstance().getSelectedLanguage().equals("ar", ignoreCase = true)) {
            backButtonTextViewRight.visibility = View.VISIBLE
            fullscreenLeft.visibility = View.VISIBLE
            backButtonTextView.visibility = View.GONE
            fullscreen.visibility = View.GONE
            btnClose.visibility = View.GONE
        } else {
            backButtonTextViewRight.visibility = View.GONE
            fullscreenLeft.visibility = View.GONE
            if (SDKManager.getInstance().isAnimationBottomCloseEnable) {
                backButtonTextView.visibility = View.GONE
                btnClose.visibility = View.VISIBLE
            } else {
                backButtonTextView.visibility = View.VISIBLE
                btnClose.visibility = View.GONE
            }
            fullscreen.visibility = View.VISIBLE
        }

        // The inline branch repeats the language and bottom-close choice for the back and close
        // buttons, then hides both size buttons whatever language is set.
        if (isInline) {

            if (SDKManager.getInstance().getSelectedLanguage().equals("ar", ignoreCase = true)) {
                backButtonTextView.visibility = View.GONE
                backButtonTextViewRight.visibility = View.VISIBLE
                btnClose.visibility = View.GONE

            } else {
                if (SDKManager.getInstance().isAnimationBottomCloseEnable) {
                    backButtonTextView.visibility = View.GONE
                    backButtonTextViewRight.visibility = View.GONE
                    btnClose.visibility = View.VISIBLE

                } else {
                    backButtonTextView.visibility = View.VISIBLE
                    backButtonTextViewRight.visibility = View.GONE
                    btnClose.visibility = View.GONE

                }
            }


            fullscreen.visibility = View.GONE
            fullscreenLeft.visibility = View.GONE
            // The size button is anchored to the parent's right edge and given different text; it
            // stays hidden by the lines above.
            val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)  //ALIGN_PARENT_RIGHT
            fullscreen.layoutParams = layoutParams
            fullscreen.text = ")"
        }



        backButtonTextView.setOnClickListener(this)
        backButtonTextViewRight.setOnClickListener(this)
        fullscreen.typeface = typeFace
        fullscreenLeft.typeface = typeFace
        backButtonTextView.typeface = typeFace
        backButtonTextViewRight.typeface = typeFace

        // Passing true also deletes the on-disk cache files, so the page is fetched fresh.
        webView.clearCache(true)
        webView.settings.javaScriptEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.domStorageEnabled = true
        webView.settings.useWideViewPort = true
        webView.setBackgroundColor(Color.BLACK)
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        webView.webViewClient = WebViewClient()

        // Tapping the page toggles the on-screen controls; the touch is never consumed
        webView.setOnTouchListener { _, event ->
            if (event != null) {
                // Only ACTION_DOWN toggles, so one tap flips the controls once rather than on
                // every move or up event.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (mIsControllerShowing) {

                        if (SDKManager.getInstance().getSelectedLanguage().equals("ar", ignoreCase = true)) {
                            backButtonTextViewRight.visibility = View.GONE
                            fullscreenLeft.visibility = View.GONE
                            btnClose.visibility = View.GONE

                        } else {
                            backButtonTextView.visibility = View.GONE
                            fullscreen.visibility = View.GONE
                            btnClose.visibility = View.GONE
                        }

                        mIsControllerShowing = false
                        // When inline, the left back button is hidden as well; for "ar" the first
                        // branch above leaves it visible.
                        if (isInline) {
                            backButtonTextView.visibility = View.GONE
                            backButtonTextViewRight.visibility = View.GONE
                            btnClose.visibility = View.GONE

                        }
                    } else {
                        // The size button is restored only outside inline mode, which matches the
                        // constructor hiding it when inline.
                        if (!isInline) {
                            if (SDKManager.getInstance().getSelectedLanguage().equals("ar", ignoreCase = true)) {
                                fullscreenLeft.visibility = View.VISIBLE
                            } else {
                                fullscreen.visibility = View.VISIBLE
                            }
                        }
                        if (SDKManager.getInstance().getSelectedLanguage().equals("ar", ignoreCase = true)) {
                            backButtonTextViewRight.visibility = View.VISIBLE
                            btnClose.visibility = View.GONE
                        } else {
                            if (SDKManager.getInstance().isAnimationBottomCloseEnable) {
                                backButtonTextView.visibility = View.GONE
                                btnClose.visibility = View.VISIBLE
                            } else {
                                backButtonTextView.visibility = View.VISIBLE
                                btnClose.visibility = View.GONE
                            }
                        }
                        mIsControllerShowing = true
                        // When inline, the same back and close choice as in the constructor is
                        // applied again, overriding the branch just above.
                        if (isInline) {
                            if (SDKManager.getInstance().getSelectedLanguage().equals("ar", ignoreCase = true)) {
                                backButtonTextView.visibility = View.GONE
                                backButtonTextViewRight.visibility = View.VISIBLE
                                btnClose.visibility = View.GONE
                            } else {
                                if (SDKManager.getInstance().isAnimationBottomCloseEnable) {
                                    backButtonTextView.visibility = View.GONE
                                    backButtonTextViewRight.visibility = View.GONE
                                    btnClose.visibility = View.VISIBLE
                                } else {
                                    backButtonTextView.visibility = View.VISIBLE
                                    backButtonTextViewRight.visibility = View.GONE
                                    btnClose.visibility = View.GONE
                                }
                            }
                        }
                    }
                }
            }
            false
        }

        webView.isFocusable = false
        webView.isFocusableInTouchMode = false
        webView.requestFocus(View.FOCUS_DOWN)
        // File URLs may not read other file URLs or content from other origins.
        webView.settings.allowFileAccessFromFileURLs = false
        webView.settings.allowUniversalAccessFromFileURLs = false
        // Inline players start in the fill-parent state; others start at the fixed height computed
        // by fullScreen.
        mIsFullScreenClicked = isInline
        fullScreen()
    }

    /**
     * Resizes videoPlayArea from mIsFullScreenClicked and the current orientation, and must run
     * after initWebViewLayoutView has assigned videoPlayArea. When the flag is false, the width is
     * MATCH_PARENT, or the display height in pixels in landscape. The height is 300dp on tablets,
     * and 400dp (landscape) or 350dp (portrait) on phones, converted with the display density. For
     * example, a phone in portrait at density 3.0 gets 350 × 3.0 = 1050 px. When the flag is true,
     * width and height both fill the parent.
     */
    fun fullScreen() {
        if (!mIsFullScreenClicked) {
            val orientation = resources.configuration.orientation
            val wm = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay

            val layoutParams1 = videoPlayArea.layoutParams as LayoutParams
            layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape the width is set to the display's height, so the area is only as
                // wide as the short side of the screen.
                var height = (mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.height
                layoutParams1.width = height
            }
            if (DeviceUtils.isTablet(mContext)) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Tablets get 300dp in both orientations; at density 2.0 that is (300 ×
                    // 2.0).toInt() = 600 px.
                    layoutParams1.height = (300 * mContext.resources.displayMetrics.density).toInt()
                } else {
                    layoutParams1.height = (300 * mContext.resources.displayMetrics.density).toInt()
                }
            } else {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    layoutParams1.height = (400 * mContext.resources.displayMetrics.density).toInt()
                } else {
                    layoutParams1.height = (350 * mContext.resources.displayMetrics.density).toInt()
                }
            }
            // Assigning the params again makes the view apply the new size on its next layout
            // pass.
            videoPlayArea.layoutParams = layoutParams1

        } else {

            val layoutParams1 = videoPlayArea.layoutParams as LayoutParams
            layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT
            val orientation = resources.configuration.orientation
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // FILL_PARENT is the older name for MATCH_PARENT, so both orientations fill the
                // parent.
                layoutParams1.height = ViewGroup.LayoutParams.FILL_PARENT
            } else {
                layoutParams1.height = ViewGroup.LayoutParams.FILL_PARENT
            }
            videoPlayArea.layoutParams = layoutParams1


        }
    }


    /**
     * Routes each button by view id: the size button toggles the layout, the back and close
     * buttons leave the player, and the two right/left buttons forward to their counterparts.
     */
    override fun onClick(v: View?) {
        val viewId = v!!.id
        if (viewId == R.id.fullscreen) {
            // Inline players have no resize mode, so this button closes the activity instead.
            if (isInline) {
                (mContext as CustomMarkupBookPlayerActivity).finish()
            } else {
                // The flag is flipped before fullScreen is called because fullScreen reads it to
                // pick the layout. For example, false becomes true, and the area grows to fill its
                // parent.
                if (mIsFullScreenClicked) {
                    mIsFullScreenClicked = false
                    fullScreen()

                } else {
                    mIsFullScreenClicked = true
                    fullScreen()
                }

            }
        } else if (viewId == R.id.backButtonTextView) {
            // Clears the SDK's video-markup flag and puts the shared player state back to
            // NAVIGATION before the activity finishes.
            SDKManager.getInstance().setmIsVideoMarkupClicked(false)
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION)
            (mContext as CustomMarkupBookPlayerActivity).finish()
        } else if (viewId == R.id.btnclose) {
            SDKManager.getInstance().setmIsVideoMarkupClicked(false)
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION)
            // Only an inline close sets RESULT_OK with the boolean extra "close" = true; the other
            // close and back paths finish without setting a result here.
            if (isInline) {
                var intent = Intent()
                intent.putExtra("close", true)
                (mContext as CustomMarkupBookPlayerActivity).setResult(Activity.RESULT_OK, intent)
            }

            (mContext as CustomMarkupBookPlayerActivity).finish()
        } else if (viewId == R.id.backButtonTextViewRight) {

            // The right-hand back button, shown for "ar", reuses the left button's click handling
            // through performClick.
            backButtonTextView.performClick()

        } else if (viewId == R.id.fullscreenLeft) {

            // Likewise, the left-hand size button delegates to the right-hand one, so the resize
            // or close logic lives in one branch.
            fullscreen.performClick()

        }
    }


}
