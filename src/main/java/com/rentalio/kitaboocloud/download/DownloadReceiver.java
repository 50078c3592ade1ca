/*
 * Passes download-state broadcasts sent with the action "com.rentalio.kitaboocloud.download" to
 * one callback, through a single lazily created receiver. Callers get the instance, call
 * registerDownloadReceiver with a Context and a listener, and later call
 * unRegisterDownloadReceiver with the same Context.
 */
package com.rentalio.kitaboocloud.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;

/**
 * Single shared receiver for "com.rentalio.kitaboocloud.download" broadcasts, passing each book state
 * and book on to one listener.
 */
public class DownloadReceiver extends BroadcastReceiver {
    /**
     * Set on the first getInstance call. Registration and unregistration always act on this
     * instance.
     */
    public static DownloadReceiver downloadReceiver = null;

    public interface DownloadStateListenerForBooksWithSameEBookId {
        public void updateBookWithSameEBookId(BookState state, UserBookVO bookVO);
    }

    /**
     * Only one listener is kept, and each registration replaces the previous one.
     */
    private DownloadStateListenerForBooksWithSameEBookId sameEBookIdListener;

    private DownloadReceiver() {
    }

    public static DownloadReceiver getInstance() {
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadReceiver();
        }
        return downloadReceiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is expected to carry a serialized BookState under "STATE" and a UserBookVO
        // under "BOOK_VO". Intents without extras are ignored.
        if (intent.getExtras() != null) {
            BookState state = (BookState) intent.getExtras().getSerializable("STATE");
            UserBookVO bookVO = (UserBookVO) intent.getExtras().getSerializable("BOOK_VO");
            sameEBookIdListener.updateBookWithSameEBookId(state, bookVO);

            Log.e("TAG", "onReceive: " + state.toString());
        }
    }


    /**
     * The listener is stored before registering, so broadcasts that arrive right after
     * registration already have a target.
     */
    public void registerDownloadReceiver(Context context, DownloadStateListenerForBooksWithSameEBookId sameEBookIdListener) {
        this.sameEBookIdListener = sameEBookIdListener;

        if (downloadReceiver != null) {
            Log.e("TAG", " DownloadReceiver registerDownloadReceiver: ");
            // From Android 13 on, the receiver is registered as not exported; before, it requires the
            // app's own signature permission (see the manifest). Either way it only gets broadcasts
            // from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(downloadReceiver, new IntentFilter("com.rentalio.kitaboocloud.download"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(downloadReceiver, new IntentFilter("com.rentalio.kitaboocloud.download"),
                        context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        }

    }

    /**
     * Must use the Context that was passed to registerDownloadReceiver, because Android throws
     * IllegalArgumentException when asked to unregister a receiver that is not registered there.
     */
    public void unRegisterDownloadReceiver(Context context) {
        if (downloadReceiver != null) {
            Log.e("TAG", "DownloadReceiver unRegisterDownloadReceiver: ");
            context.unregisterReceiver(downloadReceiver);
        }
    }


}
