package com.rentalio.commons.listener;

/**
 * Told when the page that audio sync plays on changes, and when the page scale changes.
 */
public interface AudioSyncListener {

    void onPageIdChanged(String folioId, boolean isLoaded);

    void onScaleChanged(float mScaleFactor);
}
