/*
 * Plain AppCompatSeekBar subclass that adds no behaviour. The three constructors pass straight
 * through, so the view can be built in code or inflated from layout XML, with or without a default
 * style attribute.
 */
package com.rentalio.bookreader.views.audiobook.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The progress bar of the audio/video book player and of the inline video player.
 */
public class AudioBookSeekBar extends AppCompatSeekBar {

    public AudioBookSeekBar(Context context) {
        super(context);
    }

    public AudioBookSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioBookSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
