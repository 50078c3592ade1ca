/*
 * Shows the inline markup for video and 3D animation links on a book page. The constructor
 * inflates the layout into this view and wires the buttons, so the views exist before setData
 * receives the LinkVO and styles the one-time play button from it. A tap on the one-time play
 * button goes to the hosting context as an OnMarkupIconClicked, and so does any click when the
 * link is a YouTube stream. The fullscreen button starts CustomMarkupBookPlayerActivity with the
 * link in a Bundle. Touches on the animation WebView and clicks on the parent area toggle the
 * close and fullscreen controls, and onClose resets them.
 */
package com.rentalio.bookreader.views.link;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.views.audiobook.CustomMarkupBookPlayerActivity;
import com.rentalio.commons.AccessibilityHelper;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.epubreader.R;

import display.HighlightDisplay;

import model.HighlightItem;

/**
 * InlineVideoAnimationPlayer is the inline markup view for video and 3D animation links.
 * It shows a play button and opens the content in a fullscreen player.
 */
@SuppressLint({ "SetJavaScriptEnabled", "ClickableViewAccessibility" })
public class InlineVideoAnimationPlayer extends RelativeLayout implements HighlightDisplay, View.OnClickListener, InlineVideoHelper.PlayerStateListener, View.OnTouchListener {
    private KitabooFixedBook fixedBook = null;
    private RelativeLayout parentAnimationArea,videoPlayArea;
    private Context context;
    private boolean flagUnused = false;
    private Typeface typeface;
    private Button fullscreenButton = null;
    private long lastClickTime = 0;
    // When true, the one-time play button is hidden from the start and onClose does not bring it
    // back.
    private boolean inlineFlag;
    private RelativeLayout playArea;
    private Button closeButton = null;
    private Button playPauseOneTimeButton;
    private ProgressBar progressBar;
    private RelativeLayout dummyArea;
    private boolean pressedFlag = false;
    private RelativeLayout closeArea;
    private WebView animationWebView;
    private OnMarkupIconClicked markupListener;
    private boolean zoomable;
    private float zoomScale;
    // Starts false, so the first toggle shows the controls.
    private boolean controlsVisible;
    private View rootView;
    private LinkVO linkData;

    /**
     * Used to create instance of InlineVideoAnimationPlayer.
     * @param context Context from which function get called.
     * @param inlineFlag if true, the one-time play button is hidden.
     */
    public InlineVideoAnimationPlayer(Context context, boolean inlineFlag) {
        super(context);
        this.context = context;
        this.inlineFlag = inlineFlag;
        // Construction throws ClassCastException if the hosting context does not implement
        // OnMarkupIconClicked.
        markupListener = (OnMarkupIconClicked)context;
        initView();
    }

    // for hide controllers
    private void hideControls() {
        controlsVisible = false;
        // INVISIBLE keeps the controls' layout space, unlike onClose, which sets them GONE.
        closeArea.setVisibility(INVISIBLE);
        fullscreenButton.setVisibility(INVISIBLE);
        closeButton.setVisibility(INVISIBLE);
    }
    //for show controllers
    private void showControls() {
        controlsVisible =  true;
        closeArea.setVisibility(VISIBLE);
        fullscreenButton.setVisibility(VISIBLE);
        closeButton.setVisibility(VISIBLE);
    }

    @Override
    public HighlightItem getData() {
        return linkData;
    }

    public void initView() {
        // A missing or empty font path falls back to kitabooread.ttf, the same choice InlinePlayer
        // makes.
        String fontFileName = Utils.getFontFilePath();
        if(fontFileName != null && !fontFileName.isEmpty()){
            typeface = Typefaces.get(this.context, fontFileName);
        }else{
            typeface = Typefaces.get(this.context, "kitabooread.ttf");
        }

        // Inflating with this view as root attaches the layout to it, and the returned rootView is
        // this view itself, so the layout params below apply to this view.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.inlinevideoanimationplayer, this);
        videoPlayArea = rootView.findViewById(R.id.videoPlayArea);
        parentAnimationArea = rootView.findViewById(R.id.parentAnimation);
        animationWebView = rootView.findViewById(R.id.animationplay);
        // WebView touches go to onTouch, which toggles the controls and still lets the WebView
        // handle the event.
        animationWebView.setOnTouchListener(this);
        rootView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        rootView.setLayerType(View.LAYER_TYPE_NONE, null);
        parentAnimationArea.setOnClickListener(this);
        rootView.setBackgroundColor(Color.TRANSPARENT);
        videoPlayArea.setBackgroundColor(Color.TRANSPARENT);
        playPauseOneTimeButton = rootView.findViewById(R.id.playPauseOneTime);
        if (inlineFlag) {
            playPauseOneTimeButton.setVisibility(GONE);
        }
        playPauseOneTimeButton.setOnClickListener(this);

        playPauseOneTimeButton.setTypeface(typeface);
        playPauseOneTimeButton.setAllCaps(false);

        fullscreenButton = rootView.findViewById(R.id.fullscreen);
        fullscreenButton.setTypeface(typeface);
        fullscreenButton.setAllCaps(false);
        fullscreenButton.setOnClickListener(this);
        fullscreenButton.setContentDescription(context.getResources().getString(R.string.close_video_talk_back));
        AccessibilityHelper.applyAccessibility(fullscreenButton);

        dummyArea = rootView.findViewById(R.id.rlDummy);
        closeArea = rootView.findViewById(R.id.rlClose);
        playArea = rootView.findViewById(R.id.parentPlay);
        closeButton = rootView.findViewById(R.id.btnclose);
        closeButton.setContentDescription(context.getResources().getString(R.string.close_talk_back));
        closeButton.setTypeface(typeface);
        closeButton.setAllCaps(false);
        closeButton.setOnClickListener(this);
    }

    @Override
    public boolean isZoomable() {
        return zoomable;
    }

    @Override
    public void onBuffer() {
        // progressBar is never assigned here, so these player callbacks skip it while it is null.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onChange() {
    }

    @Override
    public void onClick(View clickedButton) {
        // A YouTube streaming link sends every click, whatever was tapped, to the markup listener
        // and skips everything below, including close handling.
        if (linkData.getType() == LinkVO.LinkType.YOUTUBESTREAMING) {
            markupListener.OnMarkupClick(linkData, InlineVideoAnimationPlayer.this);
            return;
        }
        Utils.hideKeyboard(context, clickedButton);
        // No branch of the chain below matches the close button, so onClose is its only effect.
        if (clickedButton.getId() == R.id.btnclose) {
            onClose();
        }
        if (clickedButton.getId() == R.id.playPause) {
            // nothing to do for the play/pause button
        } else if (clickedButton.getId() == R.id.playPauseOneTime) {
            if(markupListener != null) {
                markupListener.OnMarkupClick(linkData, InlineVideoAnimationPlayer.this);
            }
        } else if (clickedButton.getId() == R.id.videoPlayArea) {
            // nothing to do for the video area
        } else if (clickedButton.getId() == R.id.fullscreen) {

            // The video markup flag is raised on SDKManager before the fullscreen activity starts.
            SDKManager.getInstance().setmIsVideoMarkupClicked(true);
            // open helper activity to show animation in fullscreen
            Intent intent = new Intent(context, CustomMarkupBookPlayerActivity.class);
            Bundle b = new Bundle();
            b.putString("videoUrl", "");
            b.putString("srtUrl", "");
            b.putString("isbn", "");
            b.putLong("bookID", 0);
            // A link counts as animation when its tooltip equals "3d Animation" in any case or
            // is3dAnimation is true; the same test chooses the url below, so a video link is sent
            // with an empty url.
            b.putBoolean("isAnimation",(linkData.getTooltip().equalsIgnoreCase("3d Animation") || linkData.is3dAnimation()));
            b.putBoolean("isInline", true);

            if (linkData.getTooltip().equalsIgnoreCase("3d Animation") || linkData.is3dAnimation()) {
                // animation link
                b.putString("url", linkData.getUrl());
            } else {
                // video link
                b.putString("url", "");
            }
            // Passes the saved locale preference, or an empty string if none is stored.
            b.putString("localName", Utils.getSharedPreferenceStringValue(context, "kitabooSDKPreference", "locale", ""));
            intent.putExtras(b);
            ((Activity) context).startActivityForResult(intent, 1235);
        } else if (clickedButton.getId() == R.id.parentAnimation) {
            // Parent-area clicks toggle the controls only while the animation WebView is visible;
            // once onClose has hidden it, they do nothing.
            if(animationWebView.getVisibility() == VISIBLE){
                if(controlsVisible){
                    hideControls();
                }else{
                    showControls();
                }
            }
        }
    }

    @Override
    public void onClose() {
        // The play area and one-time button return only for a non-inline player, mirroring the
        // hiding done in initView.
        if(!inlineFlag) {
            playArea.setVisibility(VISIBLE);
            playPauseOneTimeButton.setVisibility(VISIBLE);
        }
        fullscreenButton.setVisibility(GONE);
        closeArea.setVisibility(GONE);
        closeButton.setVisibility(GONE);
        animationWebView.setVisibility(GONE);
    }

    @Override
    public void onPlay() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public boolean onTouch(View touchedView, MotionEvent motionEvent) {
        // toggle the controls when the animation is touched
        if( touchedView.getId() == R.id.animationplay ){
            // Only ACTION_DOWN toggles, so one touch gesture flips the controls once; returning
            // false leaves the event to the WebView.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    if(controlsVisible){
                        hideControls();
                    }else{
                        showControls();
                    }
                    break;
                }
            }
        }
        return false;
    }

    /**
     * This is used to open fullscreen view of WebView of 3D animation.
     */
    public void openWebView() {
        // Runs the same onClick path as a real tap, so setData must have run first, and a YouTube
        // streaming link goes to the markup listener instead of opening fullscreen.
        fullscreenButton.performClick();
    }

    @Override
    public void setBookInfo(KitabooFixedBook book) {
        fixedBook = book;
    }

    @Override
    public void setData(HighlightItem data, boolean isBackground) {
        this.linkData = (LinkVO) data;
        // Records this link as the last clicked one in SDKManager every time data is set, not only
        // when it is tapped.
        SDKManager.getInstance().setmLastClickedLinkVo(linkData);
        this.setPropertiesToVideoPlayer(linkData);

        linkData.getMarkupVisibility();
    }

    public void setLinkData(LinkVO linkData) {
        this.linkData = linkData;
    }

    /**
     * This is used to set properties to the inline video player.
     * @param linkData LinkVO object consist configuration of markup.
     */
    public void setPropertiesToVideoPlayer(LinkVO linkData) {
        fullscreenButton.setTypeface(linkData.getTypeface());
        playPauseOneTimeButton.setTypeface(linkData.getTypeface());
        fullscreenButton.setTypeface(linkData.getTypeface());
        closeButton.setTypeface(linkData.getTypeface());
        playPauseOneTimeButton.setText(linkData.getMarkupText());
        // This later call replaces the link's typeface on the one-time button with the font loaded
        // in initView; the fullscreen and close buttons keep the link's typeface.
        playPauseOneTimeButton.setTypeface(typeface);
        playPauseOneTimeButton.setContentDescription(linkData.getTooltip());
    }

    @Override
    public void setZoomScale(float scale) {
        // Only stored; a zoom change does not relayout this view.
        zoomScale = scale;
    }

    @Override
    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }
}
