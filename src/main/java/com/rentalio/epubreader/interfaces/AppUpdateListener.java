/*
 * Two outcomes: success reports whether data was migrated, and failure carries no detail.
 */
package com.rentalio.epubreader.interfaces;

/**
 * Told when the work done after an app update (BookUpdateAsyncTask) is over.
 */
public interface AppUpdateListener {

    void onUpdateCompleted(boolean dataMigration);

    void onUpdateFailed();
}
