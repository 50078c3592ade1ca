/*
 * Keeps one process-wide list of broadcast receivers and registers them on a single context.
 * registerReceiver records a receiver before registering it, and unregisterReceiver unregisters
 * only a receiver that the list still holds. Both go through the same list under the instance
 * lock, so a second register or unregister of the same receiver does nothing.
 */
package com.rentalio.customui.thumbnails;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the reader popups' broadcast receivers (e.g. for configuration changes) with the
 * application context and keeps them, so that a receiver unregistered twice (by the popup's
 * dismiss and by the receiver itself) does no harm.
 */
public class ReceiverManager {

    private static ReceiverManager instance;

    private final Context context;
    /**
     * Receivers that were registered here and not yet unregistered; contains and remove match by
     * equals.
     */
    private final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();

    private ReceiverManager(Context context) {
        // Keeps the application context when there is one, otherwise the context given; it is held
        // for as long as the static instance lives.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The instance is created on the first call; later calls ignore their context argument.
     */
    public static synchronized ReceiverManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReceiverManager(context);
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // A null receiver, or one already in the list, returns early, so the platform never sees
        // the same receiver registered twice.
        if (receiver == null || receivers.contains(receiver)) {
            return;
        }
        receivers.add(receiver);
        context.registerReceiver(receiver, filter);
    }

    public synchronized boolean isReceiverRegistered(BroadcastReceiver receiver) {
        return receivers.contains(receiver);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        // remove returns false for a receiver that was never registered or was already removed, so
        // the platform unregister call is skipped instead of repeated.
        if (receiver != null && receivers.remove(receiver)) {
            context.unregisterReceiver(receiver);
        }
    }
}
