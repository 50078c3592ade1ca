/*
 * Each callback receives the preview item it concerns: one on success, the other on error.
 */
package com.rentalio.kitaboocloud.listeners;

import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;

/**
 * Told when the preview package of a book has been downloaded, or failed.
 */
public interface DownloadPreviewListener {

    void downloadPreviewCompleted(IPreviewDownloadable downloadable);

    void downloadPreviewError(IPreviewDownloadable downloadable);
}
