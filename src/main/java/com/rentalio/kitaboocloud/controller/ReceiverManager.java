/*
 * Keeps one app-wide list of BroadcastReceivers registered through a single stored context. Each
 * receiver is registered at most once, and only receivers registered here are unregistered. The
 * singleton comes from getInstance, and all calls use the context passed the first time. The list
 * is static, so it outlives the instance.
 */
package com.rentalio.kitaboocloud.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.rentalio.kitaboo.constants.Constants;

import java.util.ArrayList;

/**
 * This class is use to handle all the receiver.
 *
 */
public class ReceiverManager {

    /**
     * Membership is checked with contains, so the receiver's equals decides what counts as a
     * duplicate.
     */
    private static ArrayList<BroadcastReceiver> _receivers = new ArrayList<>();

    private static ReceiverManager _ref;

    private Context _context;

    private ReceiverManager(Context context) {
        _context = context;
    }

    public static synchronized ReceiverManager getInstance(Context context) {
        // The first context is kept; contexts passed on later calls are ignored.
        if (_ref == null)
            _ref = new ReceiverManager(context);
        return _ref;
    }

    public void registerReceiver(BroadcastReceiver receiverToRegister, IntentFilter filterToRegister) {
        // Skipping receivers already in the list prevents registering the same receiver twice with
        // the platform.
        if (!isReceiverRegistered(receiverToRegister)) {
            _receivers.add(receiverToRegister);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Android 13 the receiver is registered as not exported, so other apps cannot
                // send broadcasts to it.
                _context.registerReceiver(receiverToRegister, filterToRegister,Context.RECEIVER_NOT_EXPORTED);
            } else {
                _context.registerReceiver(receiverToRegister, filterToRegister);
            }
            if (Constants.IS_DEBUG_ENABLED) {
                Log.i(getClass().getSimpleName(), "registered receiver: " + receiverToRegister + "  with filter: " + filterToRegister);
            }

        }
    }

    public boolean isReceiverRegistered(BroadcastReceiver receiverToCheck) {
        boolean isReceiverRegistered = _receivers.contains(receiverToCheck);
        if (Constants.IS_DEBUG_ENABLED) {
            Log.i(getClass().getSimpleName(), "is receiver " + receiverToCheck + " registered? " + isReceiverRegistered);
        }
        return isReceiverRegistered;
    }

    public void unregisterReceiver(BroadcastReceiver receiverToRegister) {
        // The check avoids the IllegalArgumentException that Context.unregisterReceiver throws for
        // a receiver it does not know.
        if (isReceiverRegistered(receiverToRegister)) {
            _receivers.remove(receiverToRegister);
            _context.unregisterReceiver(receiverToRegister);
            if (Constants.IS_DEBUG_ENABLED) {
                Log.i(getClass().getSimpleName(), "unregistered receiver: " + receiverToRegister);
            }

        }
    }

    public void unregisterAllReceivers() {

        try {
            synchronized (_receivers) {
                // iterate over a copy, the list is modified inside the loop
                for (BroadcastReceiver bReceiver : new ArrayList<>(_receivers)) {
                    if (isReceiverRegistered(bReceiver)) {
                        _receivers.remove(bReceiver);
                        _context.unregisterReceiver(bReceiver);
                        if (Constants.IS_DEBUG_ENABLED) {
                            Log.i(getClass().getSimpleName(), "unregistered receiver: " + bReceiver);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Failures are swallowed, and receivers handled before the failing one stay removed.
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace();
            }
        }
    }
}
