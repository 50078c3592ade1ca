/*
 * Immutable value pairing a speed's display text with the factor the player applies; neither field
 * changes after construction.
 */
package com.rentalio.bookreader.views.audiobook.model;

/**
 * One playback speed choice: its label (e.g. "1.5x") and the speed factor.
 */
public class AudioNarrationSpeedModel {

    private final String speed;
    private final float speedInfo;

    public AudioNarrationSpeedModel(String speed, float speedInfo) {
        this.speed = speed;
        this.speedInfo = speedInfo;
    }

    public String getSpeed() {
        return speed;
    }

    public float getSpeedInfo() {
        return speedInfo;
    }
}
