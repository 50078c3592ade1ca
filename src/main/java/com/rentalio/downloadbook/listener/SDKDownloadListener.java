/*
 * Callback for download progress: the implementer gets each new BookState with the IDownloadable
 * it concerns.
 */
package com.rentalio.downloadbook.listener;

import com.rentalio.commons.datamodel.IDownloadable;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;

/**
 * Told each time a downloadable book's download or unzip state changes.
 */
public interface SDKDownloadListener {

    void stateUpdated(BookState state, IDownloadable book);
}
