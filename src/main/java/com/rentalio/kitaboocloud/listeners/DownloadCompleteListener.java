/*
 * Two callbacks per queued item: downloadCompleted with a success flag and the resulting book, or
 * downloadIntrrupted with only the item.
 */
package com.rentalio.kitaboocloud.listeners;

import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;

/**
 * Told when a queued book has finished downloading and unpacking, or was interrupted.
 */
public interface DownloadCompleteListener {

    void downloadCompleted(IDownloadable downloadable, boolean isSuccess, IBook book);

    void downloadIntrrupted(IDownloadable downloadable);
}
