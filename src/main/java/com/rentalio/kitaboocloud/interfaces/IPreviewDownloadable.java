/*
 * The base of IDownloadable. It holds the book ID and the preview address, two callbacks for
 * success and error, and a setter for a DownloadPreviewListener.
 */
package com.rentalio.kitaboocloud.interfaces;

import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;

/**
 * An item whose preview package can be downloaded (DownLoadPreviewManager).
 */
public interface IPreviewDownloadable {

    long getBookID();

    String getPreviewUri();

    void downloadPreviewCompleted();

    void downloadPreviewError();

    void setDownloadPreviewStateListener(DownloadPreviewListener listener);
}
