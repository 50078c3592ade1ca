package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.utils.Utils;

/**
 * InlinePlayer is a VideoView that shows video on the book and holds the media controller of the video.
 */

public class InlinePlayer extends VideoView {

    private Typeface typeface;
    private InlineVideoPlayer playerRef;
    private MediaController controller;

    /**
     * Initializes a newly created InlinePlayer.
     * @param context Context of activity in which the video will be displayed.
     */
    public InlinePlayer(Context context) {
        super(context);
        initTypeface(context);
    }

    /**
     * Initializes a newly created InlinePlayer.
     * @param context Context of activity in which the video will be displayed.
     * @param attrs AttributeSet.
     */
    public InlinePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface(context);
    }

    /**
     * Initializes a newly created InlinePlayer.
     * @param context Context of activity in which the video will be displayed.
     * @param attrs AttributeSet.
     * @param defStyle style for player.
     */
    public InlinePlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTypeface(context);
    }

    /**
     * Keeps the player surface below the window and loads the typeface of the video player.
     * @param context Context of activity in which the video will be displayed.
     */
    private void initTypeface(Context context) {
        // Keeps the video surface below the window instead of on top of it.
        setZOrderOnTop(false);
        String fontFileName = Utils.getFontFilePath();
        // A null or empty font path falls back to the bundled font file.
        if(fontFileName != null && !fontFileName.isEmpty()){
            typeface = Typefaces.get(context, fontFileName);
        }else{
            typeface = Typefaces.get(context, "kitabooread.ttf");
        }

    }

    /**
     * This is used to get media controller of the player
     * @return controller.
     */
    public MediaController getController() {
        return controller;
    }

    /**
     * This is used to get player reference object of the player.
     * @return playerRef
     */
    public InlineVideoPlayer getPlayerRef() {
        return playerRef;
    }

    /**
     * Hides the controller of the player.
     */
    public void hideMediaController() {
        if(controller != null) {
            controller.hide();
        }
    }

    /**
     * This is used to set media controller to player.
     * @param controller controller object that needed to be set.
     */
    public void setController(MediaController controller) {
        this.controller = controller;
    }

    /**
     * This is used to set the playerRef object to the player.
     * @param playerRef playerRef object that needed to be set.
     */
    public void setPlayerRef(InlineVideoPlayer playerRef) {
        this.playerRef = playerRef;
    }

    /**
     * Displays the controller of the player.
     */
    public void showMediaController() {
        if(controller != null) {
            // A timeout of 0 keeps the controller showing until hide is called.
            controller.show(0);
        }
    }
}
