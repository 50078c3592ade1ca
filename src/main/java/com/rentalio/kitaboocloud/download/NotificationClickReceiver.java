/*
 * Receives broadcasts and only logs each intent's action at debug level, changing no state.
 */
package com.rentalio.kitaboocloud.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Constraints", "onReceive: "+intent.getAction());
    }
}
