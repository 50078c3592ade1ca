/*
 * One callback per playback event. pauseAudio and onChapterAudioSyncEnd carry a boolean flag,
 * onAudioSpeedChanged carries the chosen LinkAudioView speed, and the other callbacks carry no
 * data. Implementers must supply all nine methods, since none has a default.
 */
package com.rentalio.epubreader.interfaces;

import com.rentalio.bookreader.views.link.LinkAudioView;

/**
 * Told by GlobalDataManager how the read-along audio of a page goes: started, paused, sped up or slowed, ended for
 * the page or the chapter, moved to another page, stopped, closed or resumed.
 */
public interface IAudioEndListner {

    void onAudioSyncEnd();

    void onChapterAudioSyncEnd(boolean isChapterEnd);

    void onAudioPageChanged();

    void onAudioStart();

    void pauseAudio(boolean isPause);

    void onAudioStop();

    void onAudioSpeedChanged(LinkAudioView.AudioSpeed selectedSpeed);

    void onAudioClose();

    void onResumeAudioSync();
}
