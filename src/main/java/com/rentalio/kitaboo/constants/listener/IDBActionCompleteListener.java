/*
 * Callback carrying one flag: whether the database action succeeded.
 */
package com.rentalio.kitaboo.constants.listener;

/**
 * Told when a database action on user content (update or delete of a highlight) has finished.
 */
public interface IDBActionCompleteListener {

    void onDBActionComplete(boolean isSuccess);
}
