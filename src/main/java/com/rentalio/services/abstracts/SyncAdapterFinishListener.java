/*
 * The single callback carries no result, so a listener learns only that a sync ended, not how it
 * ended.
 */
package com.rentalio.services.abstracts;

/**
 * Told when the SyncAdapter has finished a sync (or right away when none is running).
 */
public interface SyncAdapterFinishListener {

	void onSyncFinished();
}
