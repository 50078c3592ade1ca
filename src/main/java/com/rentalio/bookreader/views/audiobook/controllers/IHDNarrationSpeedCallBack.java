/*
 * Implemented by the player to receive the speed pop-up's chosen index or its dismissal.
 */
package com.rentalio.bookreader.views.audiobook.controllers;

/**
 * Apply and cancel of the playback speed pop-up.
 */
public interface IHDNarrationSpeedCallBack {

    void didTapOnApply(int speedIndex);

    void didTapOnCancelSpeed();
}
