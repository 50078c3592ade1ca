/*
 * Extends IPreviewDownloadable, so anything fully downloadable can also take a preview download.
 * The methods from downloadStart to unzipError have no arguments and stand for the steps of the
 * download and unpack phases. They sit beside a direct BookState getter and setter and a
 * DownloadListener hook.
 */
package com.rentalio.kitaboocloud.interfaces;

import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.listeners.DownloadListener;

/**
 * An item the download manager can fetch and unpack: its address, state and progress.
 */
public interface IDownloadable extends IPreviewDownloadable {

    long getEbookID();

    String getBookTitle();

    String getBookISBN();

    String getDownloadURI();

    void setDownloadURI(String downloadURI);

    /**
     * Both sizes are floats, the current size first and then the total.
     */
    void updateProgress(float currentSize, float totalSize);

    void downloadStart();

    void downloadCompleted();

    void downloadInQueue();

    void downloadError();

    void unzipStart();

    void unzipInQueue();

    void unzipCompleted();

    void unzipError();

    BookState getCurrentState();

    void setCurrentState(BookState state);

    boolean isBookDownloaded();

    boolean isBookDownloading();

    void setBookDownloaded(boolean isBookDownloaded);

    void setDownloadStateListener(DownloadListener listener);
}
