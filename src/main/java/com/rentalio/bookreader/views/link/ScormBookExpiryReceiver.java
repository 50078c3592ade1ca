/*
 * A broadcast receiver whose onReceive takes no action on the intent it gets. It holds no state,
 * so receiving the alarm changes nothing in the app.
 */
package com.rentalio.bookreader.views.link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm set for the expiry of the book whose SCORM activity is open; the SCORM
 * screen cancels that alarm when it closes. Nothing in the app sets the alarm.
 */
public class ScormBookExpiryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
