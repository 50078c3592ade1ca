/*
 * Adds nothing to AppCompatSeekBar; its three constructors forward their arguments so the bar can
 * be made in code or from XML.
 */
package com.rentalio.customui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The thumbnail panel's page seek bar.
 */
public class SeekBarHint extends AppCompatSeekBar {

    public SeekBarHint(Context context) {
        super(context);
    }

    public SeekBarHint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarHint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
