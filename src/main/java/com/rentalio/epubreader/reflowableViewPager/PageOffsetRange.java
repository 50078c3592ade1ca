/*
 * A mutable pair of float offsets with plain getters and setters; nothing here checks that start
 * stays at or below end, so callers must keep that order.
 */
package com.rentalio.epubreader.reflowableViewPager;

/**
 * Start and end offset in pixels of one spine inside the whole book, as the measuring pass adds
 * the spines up. Stored as JSON in the "fontPrefs" preferences by Utils.insertMapObjToSP.
 */
public class PageOffsetRange {
    private float start;
    private float end;

    public float getStart() {
        return start;
    }

    public void setStart(float start) {
        this.start = start;
    }

    public float getEnd() {
        return end;
    }

    public void setEnd(float end) {
        this.end = end;
    }
}
