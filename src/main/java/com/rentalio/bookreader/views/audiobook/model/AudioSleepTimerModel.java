/*
 * Immutable pair of a sleep timer choice's display text and its minute value, both fixed at
 * construction and read through getters.
 */
package com.rentalio.bookreader.views.audiobook.model;

/**
 * One sleep timer choice: its label and its length in minutes (0 = off, -1 = custom).
 */
public class AudioSleepTimerModel {

    private final String mode;
    private final int value;

    public AudioSleepTimerModel(String mode, int value) {
        this.mode = mode;
        this.value = value;
    }

    public String getMode() {
        return mode;
    }

    public int getValue() {
        return value;
    }
}
