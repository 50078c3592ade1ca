/*
 * Holds one word id of the read-along audio queue; the id is stored and read back as given, with
 * no checks.
 */
package com.rentalio.epubreader.datamodel;

/**
 * One word of the read-along audio queued in SDKManager.getAudioVOS(): AudioWordLoadTask hands
 * the word ids to the page script, which marks each word as the audio reaches it.
 */
public class AudioVO {
    private String wordId;

    public String getWordId() {
        return wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }
}
