/*
 * PlayerActivity implements this by keeping an index into a list of sentences: play and next speak
 * the following sentence, previous goes back one, and the current position repeats the sentence
 * last started.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

/**
 * Implemented by whoever feeds the read-aloud player its sentences: asked for the next or the
 * previous sentence, told when play is pressed (or a sentence has been spoken), when the sentence shown should be
 * spoken again, when reading pauses and when reading
 * stops and the reader's bottom menu should come back.
 */
public interface AudioPlayerTTSCallback {

    void onPlayButtonClicked(boolean isPlaying);

    void playNextSentence();

    void playPreviousSentence();

    void playCurrentTTSPosition(boolean isPlaying);

    void onAudioPause(boolean isPaused);

    void onStopTTSPlay();

    void showBottomMenu();
}
