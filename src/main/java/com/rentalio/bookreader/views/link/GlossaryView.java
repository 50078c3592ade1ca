/*
 * Draws a glossary marker over a book page and opens a glossary popup when the marker is tapped.
 * The host supplies a LinkVO through setData. The popup is built from that LinkVO on the first tap
 * that reaches it, and is then reused. The popup reports a tapped media button through
 * onGlossaryItemClick, which forwards the LinkVO to the hosting context as an OnMarkupIconClicked.
 * The hosting context must implement OnMarkupIconClicked, and it must be an Activity for the popup
 * to be positioned and shown.
 */
package com.rentalio.bookreader.views.link;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.PopUpVisibilityListener;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.epubreader.R;

import display.HighlightDisplay;

import model.HighlightItem;

/**
 * GlossaryView is used to show glossary markup on screen.
 */

@SuppressLint({ "ViewConstructor", "ViewConstructor" })
public class GlossaryView extends FrameLayout implements HighlightDisplay, IDestroyable, View.OnClickListener, PopUpVisibilityListener,OnGlossarySubItemClick {
    private boolean zoomable = false;
    // Created lazily on the first tap that reaches the popup branch and reused afterwards, so it
    // keeps the LinkVO and text colour it was built with until closePopUp clears it.
    private GlossaryViewPopUpWindow popUpWindow = null;
    private LinkVO linkData;
    private View divider;
    private float zoomScale;
    // Default colour handed to the popup, where it only changes text colour for BH365 clients; a
    // value set after the popup exists does not reach that popup.
    private String viewTextColor = "#FFFFFF";
    private Context context;
    private OnMarkupIconClicked markupListener;

    /**
     * Initializes a newly created GlossaryView.
     * @param context Context of activity in which the glossary view will be shown.
     */
    public GlossaryView(Context context) {
        super(context);
        this.context = context;
        divider = LayoutInflater.from(getContext()).inflate(R.layout.link_glossary_view, null);
        divider.findViewById(R.id.viewdivider).setBackgroundColor(Color.BLUE);
        addView(divider);
        // INVISIBLE rather than GONE keeps the divider's space, and this view keeps its own click
        // listener, so the popup can still open while the line is hidden.
        if (SDKManager.getInstance().isGlosaaryMarkupRequired()) {
            divider.setVisibility(VISIBLE);
        } else {
            divider.setVisibility(INVISIBLE);
        }
        setOnClickListener(this);
        // Construction throws ClassCastException if the context does not implement
        // OnMarkupIconClicked.
        markupListener = (OnMarkupIconClicked) context;
    }

    @Override
    public void closePopUp() {
        // The reference is cleared only when the popup is showing; a popup that was already
        // dismissed stays referenced and is reused on the next tap.
        if (popUpWindow != null) {
            if(popUpWindow.isShowing()) {
                popUpWindow.dismiss();
                popUpWindow = null;
            }
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public HighlightItem getData() {
        return linkData;
    }

    /**
     * This method is used to initialize the glossary popup.
     */
    public void initializeGlossaryPopUp() {
        // Any inline video is stopped first, in every mode, before deciding whether the popup may
        // open.
        if (InlineVideoHelper.getVideoInstance(context).getPlayerRef() != null
                && InlineVideoHelper.getVideoInstance(context).getPlayerRef().getPlayerHelper() != null)
            InlineVideoHelper.getVideoInstance(context).getPlayerRef().getPlayerHelper().stop();

        // In pen mode no popup opens, and the toast appears only outside review mode, so in review
        // mode the tap has no visible effect.
        if (GlobalDataManager.getInstance().getCurrMode().toString().equalsIgnoreCase(GlobalDataManager.PlayerState.PEN_ENABLE.toString()))
        {
            if (!GlobalDataManager.getInstance().isReviewMode())
            {
                DialogUtils.displayToast(context, context.getString(R.string.brivatec_enabled_error), Toast.LENGTH_SHORT, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            }
        }
        else if(GlobalDataManager.getInstance().getCurrMode().toString().equalsIgnoreCase(GlobalDataManager.PlayerState.STICKYNOTE.toString()))
        {
            DialogUtils.displayToast(context, context.getResources().getString(R.string.msg_sticky_note_cannot_placed), Toast.LENGTH_SHORT, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        }
        else {
            if (popUpWindow == null) {
                popUpWindow = GlossaryViewPopUpWindow.newInstance(context, linkData,viewTextColor);
                popUpWindow.setListener(this);
            }

            try {
                int[] locationArray = new int[2];
                this.getLocationOnScreen(locationArray);
                int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
                // Right edge of the popup in screen pixels. E.g. pop_width 300 and a marker at x
                // 900 on a 1080-wide screen give 1200, which exceeds 1080, so the popup is shifted
                // left by 120 to end at the screen edge.
                int endLocation = (int) getResources().getDimension(R.dimen.pop_width) + locationArray[0];
                // keep the popup inside the screen horizontally
                if (endLocation > screenWidth) {
                    int diff = endLocation - screenWidth;
                    popUpWindow.showAsDropDown(divider, -diff, (int) getResources().getDimension(R.dimen.pop_offset));
                } else if (locationArray[0] < 0) {
                    popUpWindow.showAsDropDown(divider, -locationArray[0], (int) getResources().getDimension(R.dimen.pop_offset));

                } else {
                    popUpWindow.showAsDropDown(divider, 0, (int) getResources().getDimension(R.dimen.pop_offset));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            GlobalDataManager.getInstance().getLocalBookData().addPopUpVisibilityListener(this);
        }
    }

    @Override
    public boolean isZoomable() {
        return zoomable;
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored while the audio sync click flag is set.
        if (!SDKManager.getInstance().isAudioSyncClicked()) {
            initializeGlossaryPopUp();
        }
    }

    @Override public void onGlossaryItemClick(LinkVO linkVO) {
        markupListener.OnMarkupClick(linkVO,this);
    }

    @Override
    public void setBookInfo(KitabooFixedBook fixedBook) {

    }

    @Override
    public void setData(HighlightItem data, boolean isBackground) {
        // Throws ClassCastException if the item is not a LinkVO; the zoomable flag follows the
        // item's flexibility.
        linkData = (LinkVO) data;
        setZoomable(data.isFlexible());
    }

    /**
     * Sets the text colour used in the glossary popup.
     * @param fontColor hex value of the font colour.
     */
    public void setViewTextColor(String fontColor) {
        this.viewTextColor = fontColor;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void setZoomScale(float zoomLevel) {
        // the page overlay hands its zoom on at each layout: a layout asked for then would run for ever
        if (zoomLevel == zoomScale) {
            return;
        }
        // zoomScale starts at 0, so the first non-zero zoom always triggers one relayout.
        zoomScale = zoomLevel;
        post(new Runnable() {
            @Override
            public void run() {
                divider.requestLayout();
            }
        });
    }

    @Override
    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }
}
