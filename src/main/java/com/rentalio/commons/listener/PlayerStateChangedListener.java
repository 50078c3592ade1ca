package com.rentalio.commons.listener;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * Told when the player state changes so that a page redraws what it shows.
 */
public interface PlayerStateChangedListener {

    void AddSmartBokViews();

    void AddViews();

    void AudioPageRefresh(boolean refresh);

    void AudioSyncPageRefresh(boolean refresh);

    void RemoveAudioSyncsFromPage();

    void RemoveMarkupsFromPage();

    void playerAudioSyncAdd(LinkVO link);

    void playerAudioSyncRefresh(String word, boolean phrase);

    void playerHighlightRefresh();

    void playerPageRefresh();

    void playerStateChanged();

    void refreshReviewPage();
}
