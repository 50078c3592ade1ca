/*
 * Callbacks that report a book's download and unzip progress, plus its download address and a
 * listener. Each phase has queued, started, completed and error calls, and updateProgress gives
 * current and total amounts (for example 25 of 100 is a quarter).
 */
package com.rentalio.commons.datamodel;

import com.rentalio.downloadbook.listener.SDKDownloadListener;

/**
 * A book that can be downloaded: its download address and the download and unzip progress told to it.
 */
public interface IDownloadable {

    String getDownloadURI();

    void setDownloadURI(String url);

    void downloadInQueue();

    void downloadStart();

    void downloadCompleted();

    void downloadError();

    void updateProgress(float curr, float total);

    void unzipInQueue();

    void unzipStart();

    void unzipCompleted();

    void unzipError();

    void waitingToBeInQueue();

    void setDownloadStateListener(SDKDownloadListener listener);
}
