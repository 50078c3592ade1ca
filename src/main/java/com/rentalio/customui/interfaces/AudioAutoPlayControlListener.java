/*
 * Callbacks of the read-aloud player, keyed by folio id: the player can ask for a page's audio
 * sync links, highlight their text, and is told when a page has no audio.
 */
package com.rentalio.customui.interfaces;

import android.view.View;

import com.rentalio.commons.datamodel.LinkVO;

import java.util.ArrayList;

/**
 * Drives read-aloud audio from one audio link of the page to the next.
 */
public interface AudioAutoPlayControlListener {

    void playSmartBokNextAudio();

    void noAudiosFoundForThePage();

    void closeReadAloudMarkup();

    void playNextAudio();

    void highlightAudioText(String folioId);

    void AudioStateChanged(View linkView);

    ArrayList<LinkVO> getCurrentPageAudioSyncList(String folioId);

    void setProgress();
}
