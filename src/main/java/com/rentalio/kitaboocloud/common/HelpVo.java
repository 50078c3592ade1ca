/*
 * Immutable: every field is set once in the constructor and only read through getters, so an item
 * cannot change after it is put in the intent. Position comes in two forms, float x and y relative
 * to the parent and int screen coordinates, together with the width and height of the explained
 * icon.
 */
package com.rentalio.kitaboocloud.common;

import java.io.Serializable;

/**
 * One item of a help overlay: the text to show, where the icon it explains sits on screen (its
 * position in its parent and on the screen, and its size), the icon glyph and its text size.
 * Passed to the help screen in the intent, hence Serializable.
 */
public class HelpVo implements Serializable {

    /**
     * Kept fixed; changing it makes objects serialized with the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A string resource id, which whoever shows the item turns into text.
     */
    private final int mTextResId;
    private final float mX;
    private final float mY;
    private final int mScreenX;
    private final int mScreenY;
    private final int mWidth;
    private final int mHeight;
    private final String mIconText;
    private final float mIconTextSize;
    private final boolean mIsImage;
    private final boolean mIsIconFont;

    public HelpVo(int textResId, float x, float y, int screenX, int screenY, int width, int height,
                  String iconText, float iconTextSize, boolean isImage, boolean isIconFont) {
        mTextResId = textResId;
        mX = x;
        mY = y;
        mScreenX = screenX;
        mScreenY = screenY;
        mWidth = width;
        mHeight = height;
        mIconText = iconText;
        mIconTextSize = iconTextSize;
        mIsImage = isImage;
        mIsIconFont = isIconFont;
    }

    public int getTextResId() {
        return mTextResId;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public int getScreenX() {
        return mScreenX;
    }

    public int getScreenY() {
        return mScreenY;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getIconText() {
        return mIconText;
    }

    public float getIconTextSize() {
        return mIconTextSize;
    }

    /** The item is drawn as an image rather than as text. */
    public boolean isImage() {
        return mIsImage;
    }

    /** The icon text is a glyph of the icon font. */
    public boolean isIconFont() {
        return mIsIconFont;
    }
}
