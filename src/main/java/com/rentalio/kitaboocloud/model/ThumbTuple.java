/*
 * Holds one preview-strip entry whose three values are fixed at construction: the image references
 * are kept exactly as passed, null included, and the dummy flag is stored without any check
 * against them.
 */
package com.rentalio.kitaboocloud.model;

/**
 * One page of a book's preview strip: the small thumbnail, the large image it opens, and whether
 * it is only a placeholder shown while the real pages are not known.
 */
public class ThumbTuple {

    private final String mThumb;
    private final String mHighResThumb;
    private final boolean mIsDummy;

    public ThumbTuple(String thumb, String highResThumb, boolean isDummy) {
        mThumb = thumb;
        mHighResThumb = highResThumb;
        mIsDummy = isDummy;
    }

    public String getThumb() {
        return mThumb;
    }

    public String getHighResThumb() {
        return mHighResThumb;
    }

    public boolean isDummy() {
        return mIsDummy;
    }
}
