/*
 * Adds nothing to AppCompatEditText; its three constructors forward their arguments so the field
 * can be made in code or from XML.
 */
package com.rentalio.customui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The reader's edit field (page number input of the thumbnail panel).
 */
public class KEditText extends AppCompatEditText {

    public KEditText(Context context) {
        super(context);
    }

    public KEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
