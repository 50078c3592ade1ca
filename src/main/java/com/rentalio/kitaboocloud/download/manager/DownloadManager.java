/*
 * Downloads book archives over HTTP, resuming a partial file with a Range request, then unpacks
 * zip or tar archives into a per-book folder under the book root and reports each step as a state
 * message. Each queued IDownloadable is a key in mQueLoader, mapped to a LoaderListener that holds
 * its AsyncTask and its completion listener; addToQue creates the task and starts it on the global
 * thread pool. Worker threads only call setState, which posts an Object array to messageHandler on
 * the looper of the thread that built the manager. The handler finds the queued book by ebook id,
 * updates its state, notifies the bookshelf fragment, an optional external handler and a progress
 * notification, and on final states removes the book from the queue and calls its listener.
 * Notification builders are kept per ebook id in builderMap, and setIsRunning holds or drops a
 * partial wake lock.
 */
package com.rentalio.kitaboocloud.download.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.rentalio.database.controller.DBController;
import com.rentalio.database.interfaces.IDestroyable;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.threadpool.GlobalThreadPool;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

/**
 * Download queue and state dispatcher; destroy cancels every queued task through stopAllDownloads.
 */
public class DownloadManager implements IDestroyable {

    /**
     * The archive type is chosen per download by whether the download URI contains ".tar"
     * anywhere; any other URI is treated as a zip.
     */
    private static final String FILEEXT_ZIP = ".zip";
    private static final String FILEEXT_TAR = ".tar";
    /**
     * Queued books mapped to their task and listener. A synchronizedMap over a WeakHashMap, so
     * keys are matched by equals/hashCode and held weakly; entries leave on cancel, post-execute,
     * completion or error, and removing an entry twice is harmless.
     */
    private final Map<IDownloadable, LoaderListener> mQueLoader;
    /**
     * Static, so tar extraction is serialized across every DownloadManager instance, not just this
     * one.
     */
    private static final Object mLockObj = new Object();
    private final Context mContext;
    /**
     * Root folder for both the downloaded archive and the extracted folder, each named by book id
     * or ISBN.
     */
    private final String bookFolder = Constants.ALLBOOKROOTPATH;
    /**
     * Written by setIsRunning and cleared when the queue empties after a completion or error;
     * isRunning() reads the queue size, not this flag.
     */
    private boolean mIsrunning = false;
    /**
     * Static listener shared by all instances, told about state changes for books with the same
     * ebook id.
     */
    private static BookShelfTabFragment tabBookShelfFragmentListener;
    /**
     * Notification builders keyed by the ebook id as a string; created in
     * createNotificationChannel and filled by addToQue when download notifications are enabled.
     */
    private HashMap<String, NotificationCompat.Builder> builderMap;
    /**
     * Assigned only in getNotificationBuilder, so it stays null until the first builder is made.
     */
    private NotificationManager notificationManager;
    /**
     * The book named in the last setState or addToQue call. Bookshelf and handler updates send
     * the queued book found from the message instead.
     */
    private UserBookVO userBookVo;
    /**
     * The last activity PendingIntent made by getNotificationBuilder; used as the content intent
     * for progress at or below 90%.
     */
    private PendingIntent pendingIntent;
    /**
     * The shared bookshelf intent from getNotificationBuilder; updateNotificationProgress adds
     * extras to this same object.
     */
    private Intent intent;
    /**
     * Held while setIsRunning(true) is in effect; see acquireLock and releaseLock.
     */
    PowerManager.WakeLock mWakeLock;
    private final String WAKE_LOG_TAG = "WakelockTag";
    /**
     * Optional external handler; each message carries a Bundle with BOOK_VO and STATE, plus an int
     * percentage for DOWNLOADING.
     */
    private Handler downLoadhandler;

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setDownLoadhandler(Handler downLoadhandler) {
        this.downLoadhandler = downLoadhandler;
    }

    public Handler getDownLoadhandler() {
        return downLoadhandler;
    }


    /**
     * Scans a snapshot of the queued keys and returns the last one whose ebook id equals bookid,
     * or null when none match; every key is cast to UserBookVO.
     */
    public UserBookVO getBookWithSameEBookId(long bookid) {

        UserBookVO userBookVO = null;
        // toArray takes a copy, so the loop does not iterate the live synchronized key set.
        Object[] objArray = mQueLoader.keySet().toArray();
        int size = objArray.length;

        for (int i = 0; i < size; i++) {


            if (((UserBookVO) objArray[i]).getEbookID() == bookid) {

                userBookVO = (UserBookVO) objArray[i];

            }


        }
        return userBookVO;

    }

    /**
     * Sends a broadcast with action com.rentalio.kitaboocloud.download carrying the book and state
     * as serializable extras under BOOK_VO and STATE.
     */
    private void updateDownloadReceiver(BookState state, IBook book) {
        UserBookVO userBookVO = (UserBookVO) book;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BOOK_VO", userBookVO);
        bundle.putSerializable("STATE", state);
        intent.putExtras(bundle);
        intent.setAction("com.rentalio.kitaboocloud.download");
        mContext.sendBroadcast(intent);
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    /**
     * Runs on the looper that was current when the manager was constructed. setState messages hold
     * six elements: state, book id, progress, total, title, ebook id; the two no-space paths send
     * only the state and the no-space alert text.
     */
    private final Handler messageHandler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {
            try {
                Object[] objects = (Object[]) msg.obj;
                BookState state = (BookState) objects[0];
                String bookId = objects[1].toString();

                // A two-element no-space message only shows the alert, using the message text as
                // the alert title; no book state changes here.
                if (bookId.contains(mContext.getResources().getString(R.string.alert_no_space_left_on_device))) {
                    DialogUtils.showOKAlert(null, 0, mContext, bookId, mContext.getResources().getString(R.string.alert_no_space_left_msg), null);
                } else {
                    // Element five is the ebook id, which is the key for the queue lookup, the
                    // builder map and the notification id.
                    String ebookId = objects[5].toString();

                    // The length checks only guard arrays shorter than three or four; every
                    // setState array has six, so progress and total are always read.
                    float value1 = (objects.length >= 3) ? (Float) objects[2] : 0;
                    float value2 = (objects.length >= 4) ? (Float) objects[3] : 0;
                    // Messages for a book no longer in the queue are dropped, for example a late
                    // DOWNLOADING message that arrives after onTaskError has already removed the
                    // book.
                    IDownloadable currentObj = findTaskFromQueue(ebookId);
                    if (currentObj != null && (currentObj.getEbookID() + "").equalsIgnoreCase(ebookId)) {
                        UserBookVO userBookVo = (UserBookVO) currentObj;
                        // Null when notifications are disabled or no builder was made for this
                        // ebook id; updateNotificationProgress then does nothing.
                        NotificationCompat.Builder builder = builderMap.get(ebookId);
                        switch (state) {
                            case IN_QUEUE:
                                break;

                            case DOWNLOADING:
                                currentObj.setCurrentState(BookState.DOWNLOADING);
                                currentObj.updateProgress(value1, value2);
                                // Progress as a percentage of the total, e.g. 2,500,000 of
                                // 10,000,000 bytes gives 25.0, cast to 25 for the external
                                // handler.
                                float percentage = ((100 * value1) / value2);
                                int percentageProgress = (int) percentage;
                                // Rounded to two decimals through Locale.US so the decimal point
                                // is '.', which Float.parseFloat needs; 33.3333 becomes "33.33"
                                // and then 33.33.
                                float downloadPercentage = Float.parseFloat(String.format(Locale.US, "%.2f", percentage));
                                Log.e("Constraints", "stateUpdated: DOWNLOADING" + percentageProgress);
                                Log.d("Constraints", "handleMessage: Notification" + percentageProgress);
                                // Fragment and external handler updates are skipped only when all
                                // three client flags are true at once; the same test gates every
                                // state below.
                                if (!(mContext.getResources().getBoolean(R.bool.download_collection_withBookids) && mContext.getResources().getBoolean(R.bool.is_IFSTA_client)
                                        && mContext.getResources().getBoolean(R.bool.is_Oup_client))) {
                                    tabBookShelfFragmentListener.updateDownloadStatusForSameEbookIdBooks(state, userBookVo);

                                    if (downLoadhandler != null) {
                                        Log.e("Constraints", "stateUpdated handler: DOWNLOADING" + percentageProgress);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("BOOK_VO", userBookVo);
                                        bundle.putSerializable("STATE", state);
                                        bundle.putSerializable("percentage", percentageProgress);
                                        Message msg1 = new Message();
                                        msg1.setData(bundle);
                                        downLoadhandler.sendMessage(msg1);
                                    }
                                }
                                if (mContext.getResources().getBoolean(R.bool.show_download_notification)) {
                                    // The notification is refreshed only at 0% or at exact
                                    // multiples of ten after rounding: 20.00 updates it, 20.01
                                    // does not.
                                    if (downloadPercentage == 0.0 || (downloadPercentage >= 10 && (downloadPercentage % 10) == 0.0)) {
                                        updateNotificationProgress(value1, value2, builder, bookId, ebookId, BookState.DOWNLOADING, objects[4].toString(), (int) downloadPercentage);
                                    }
                                }

                                Log.d("Constraints", "handleMessage: Downloading");
                                break;

                            case DOWNLOAD_ERROR:
                                currentObj.setCurrentState(BookState.DOWNLOAD_ERROR);
                                currentObj.downloadError();
                                onTaskError(currentObj);
                                if (!(mContext.getResources().getBoolean(R.bool.download_collection_withBookids) && mContext.getResources().getBoolean(R.bool.is_IFSTA_client)
                                        && mContext.getResources().getBoolean(R.bool.is_Oup_client))) {
                                    tabBookShelfFragmentListener.updateDownloadStatusForSameEbookIdBooks(state, userBookVo);
                                    if (downLoadhandler != null) {

                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("BOOK_VO", userBookVo);
                                        bundle.putSerializable("STATE", state);
                                        Message msg1 = new Message();
                                        msg1.setData(bundle);
                                        downLoadhandler.sendMessage(msg1);
                                    }
                                }
                                // The notification id is the ebook id parsed as an int, matching
                                // the id used by notify in updateNotificationProgress.
                                notificationManager.cancel(Integer.parseInt(ebookId));


                                Log.d("Constraints", "handleMessage: Notification error" + bookId);
                                break;

                            case UNZIPPING:
                                currentObj.setCurrentState(BookState.UNZIPPING);
                                currentObj.updateProgress(value1, value2);
                                Log.d("Constraints", "handleMessage: UNZIPPING");
                                if (!(mContext.getResources().getBoolean(R.bool.download_collection_withBookids) && mContext.getResources().getBoolean(R.bool.is_IFSTA_client)
                                        && mContext.getResources().getBoolean(R.bool.is_Oup_client))) {
                                    tabBookShelfFragmentListener.updateDownloadStatusForSameEbookIdBooks(state, userBookVo);
                                    if (downLoadhandler != null) {

                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("BOOK_VO", userBookVo);
                                        bundle.putSerializable("STATE", state);
                                        Message msg1 = new Message();
                                        msg1.setData(bundle);
                                        downLoadhandler.sendMessage(msg1);
                                    }
                                }
                                break;

                            case UNZIPPED:
                                // Loads the stored book for the current user by the book id in
                                // element one; this record is what the completion listener
                                // receives.
                                UserBookVO userBookVO1 = DBController.getInstance(mContext).getManager().getAllBooksByUserIDAndBookId(UserController.getInstance(mContext).getUserVO().getUserID(), Long.parseLong(bookId));
                                if (mContext.getResources().getBoolean(R.bool.show_download_notification)) {


                                    NotificationCompat.Builder builder1 = builderMap.get(ebookId);
                                    // The final "download complete" notification is posted one
                                    // second later through a new Handler on the current looper,
                                    // using the builder fetched just before.
                                    new Handler().postDelayed(() -> updateNotificationProgress(value1, value2, builder1, bookId, ebookId, BookState.UNZIPPED, objects[4].toString(), 0), 1000);
                                }
                                currentObj.setCurrentState(BookState.UNZIPPED);
                                if (!(mContext.getResources().getBoolean(R.bool.download_collection_withBookids) && mContext.getResources().getBoolean(R.bool.is_IFSTA_client)&& mContext.getResources().getBoolean(R.bool.is_Oup_client))){
                                    tabBookShelfFragmentListener.updateDownloadStatusForSameEbookIdBooks(state, userBookVo);
                                    if (downLoadhandler != null) {

                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("BOOK_VO", userBookVo);
                                        bundle.putSerializable("STATE", state);
                                        Message msg1 = new Message();
                                        msg1.setData(bundle);
                                        downLoadhandler.sendMessage(msg1);
                                    }
                                }
                                // downloadCompleted runs on the book first; onTaskComplete then
                                // removes the queue entry and calls the registered listener.
                                currentObj.downloadCompleted();
                                onTaskComplete(currentObj, userBookVO1);

                                Log.d("Constraints", "handleMessage: UNZIPPED" + bookId);


                                builderMap.remove(bookId);


                                break;

                            case UNZIP_ERROR:
                                currentObj.setCurrentState(BookState.UNZIP_ERROR);
                                currentObj.downloadError();

                                onTaskError(currentObj);
                                notificationManager.cancel(Integer.parseInt(ebookId));
                                if (!(mContext.getResources().getBoolean(R.bool.download_collection_withBookids) && mContext.getResources().getBoolean(R.bool.is_IFSTA_client)
                                        && mContext.getResources().getBoolean(R.bool.is_Oup_client))) {
                                    tabBookShelfFragmentListener.updateDownloadStatusForSameEbookIdBooks(state, userBookVo);

                                    if (downLoadhandler != null) {

                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("BOOK_VO", userBookVo);
                                        bundle.putSerializable("STATE", state);
                                        Message msg1 = new Message();
                                        msg1.setData(bundle);
                                        downLoadhandler.sendMessage(msg1);
                                    }
                                }


                                Log.d("Constraints", "handleMessage: Notification error" + bookId);
                                break;

                            // COMPLETED updates state and observers only; the queue entry and
                            // listener are left untouched here.
                            case COMPLETED:
                                currentObj.setCurrentState(BookState.COMPLETED);
                                Log.d("Constraints", "handleMessage: setCurrentState");
                                if (!(mContext.getResources().getBoolean(R.bool.download_collection_withBookids) && mContext.getResources().getBoolean(R.bool.is_IFSTA_client)
                                        && mContext.getResources().getBoolean(R.bool.is_Oup_client))) {
                                    tabBookShelfFragmentListener.updateDownloadStatusForSameEbookIdBooks(state, userBookVo);

                                    if (downLoadhandler != null) {

                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("BOOK_VO", userBookVo);
                                        bundle.putSerializable("STATE", state);
                                        Message msg1 = new Message();
                                        msg1.setData(bundle);
                                        downLoadhandler.sendMessage(msg1);
                                    }
                                }
                                break;

                            // A pause takes the same path as an error: downloadError, then
                            // onTaskError removes the book from the queue and calls
                            // downloadIntrrupted.
                            case PAUSED:
                                Log.e("Constraints", "stateUpdated: PAUSED");
                                currentObj.setCurrentState(BookState.PAUSED);
                                currentObj.downloadError();
                                onTaskError(currentObj);
                                if (!(mContext.getResources().getBoolean(R.bool.download_collection_withBookids) && mContext.getResources().getBoolean(R.bool.is_IFSTA_client)
                                        && mContext.getResources().getBoolean(R.bool.is_Oup_client))) {
                                    tabBookShelfFragmentListener.updateDownloadStatusForSameEbookIdBooks(state, userBookVo);

                                    if (downLoadhandler != null) {

                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("BOOK_VO", userBookVo);
                                        bundle.putSerializable("STATE", state);
                                        Message msg1 = new Message();
                                        msg1.setData(bundle);
                                        downLoadhandler.sendMessage(msg1);
                                    }
                                }

                                notificationManager.cancel(Integer.parseInt(ebookId));
                                Log.d("Constraints", "handleMessage:Notification Paused" + bookId);
                                break;

                            default:
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds a progress builder for one book. The bookshelf intent carries extras marking it as
     * not a notification call, and it and the PendingIntent are stored in the shared fields; the
     * request code is the ebook id.
     */
    private NotificationCompat.Builder getNotificationBuilder(String id, String title) {
        NotificationCompat.Builder builder;
        intent = new Intent(mContext.getApplicationContext(), BookShelfActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("isNotificationcall", "false");
        bundle.putString("Noti_Data", "");
        bundle.putString("Noti_BookID", "");
        bundle.putBoolean("IsAccessCode", false);
        bundle.putBoolean("needBookshelfRefresh", false);
        intent.putExtras(bundle);
        // The action is set to the bundle's text; PendingIntents are matched by action, data,
        // type, component, categories and request code, never by extras.
        intent.setAction(bundle.toString());

        // From Android 12 (S) a PendingIntent must declare its mutability, hence FLAG_IMMUTABLE
        // there.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(mContext.getApplicationContext(), Integer.parseInt(id), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        } else {
            pendingIntent = PendingIntent.getActivity(mContext.getApplicationContext(), Integer.parseInt(id), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id must match the one registered in createNotificationChannel;
        // setOnlyAlertOnce stops every progress update from replaying the default sound, and
        // setOngoing keeps it from being swiped away.
        builder = new NotificationCompat.Builder(mContext.getApplicationContext(), "Download_Notification_Channel").setSmallIcon(R.mipmap.ic_notification_new).setContentTitle(mContext.getString(R.string.download_title)).setPriority(NotificationCompat.PRIORITY_DEFAULT).setSound(Settings.System.DEFAULT_NOTIFICATION_URI).setContentIntent(pendingIntent).setOnlyAlertOnce(true).setOngoing(true);
        builder.setColor(ContextCompat.getColor(mContext, R.color.kitaboo_main_color));
        return builder;
    }

    /**
     * Refreshes one book's notification: the UNZIPPED state makes a tappable completion entry,
     * every other state makes a progress bar. The notification id is the ebook id; nothing happens
     * when builder is null.
     */
    private void updateNotificationProgress(float progress, float total, NotificationCompat.Builder builder, String id, String ebookId, BookState state, String name, int percentage) {

        if (builder != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Creates or finds a broadcast PendingIntent for the shared intent under the ebook
                // id request code and cancels it at once.
                PendingIntent.getBroadcast(mContext, Integer.parseInt(ebookId), getIntent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).cancel();
            } else {
                PendingIntent.getBroadcast(mContext, Integer.parseInt(ebookId), getIntent(), PendingIntent.FLAG_UPDATE_CURRENT).cancel();

            }

            Bundle bundle = new Bundle();
            // Completion: the extras flag a notification call with the title and book id and ask
            // for a bookshelf refresh; setProgress(0, 0, false) removes the bar and auto-cancel
            // clears the entry when tapped.
            if (state == BookState.UNZIPPED) {

                bundle.putString("isNotificationcall", "true");
                bundle.putString("Noti_Data", name);
                bundle.putString("Noti_BookID", id);
                bundle.putBoolean("IsAccessCode", false);
                bundle.putBoolean("needBookshelfRefresh", true);


                // putExtras writes into the shared intent field, so these extras stay on it for
                // any later PendingIntent built from it.
                Intent intent1 = getIntent().putExtras(bundle);
                PendingIntent intent;
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    intent = PendingIntent.getActivity(mContext.getApplicationContext(), Integer.parseInt(ebookId), intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                } else {
                    intent = PendingIntent.getActivity(mContext.getApplicationContext(), Integer.parseInt(ebookId), intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                builder.setProgress(0, 0, false).setContentTitle(name).setContentIntent(intent).setContentText(mContext.getText(R.string.download_complete)).setAutoCancel(true);
            } else {

                bundle.putString("isNotificationcall", "false");
                bundle.putString("Noti_Data", "");
                bundle.putString("Noti_BookID", "");
                bundle.putBoolean("IsAccessCode", false);
                bundle.putBoolean("needBookshelfRefresh", false);
                Intent intent1 = getIntent().putExtras(bundle);
                PendingIntent intent;
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    intent = PendingIntent.getActivity(mContext.getApplicationContext(), Integer.parseInt(ebookId), intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                } else {
                    intent = PendingIntent.getActivity(mContext.getApplicationContext(), Integer.parseInt(ebookId), intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                // Long titles are cut to their first 15 characters plus "..", so a 20-character
                // title becomes 17 characters.
                if (name.length() > 15) {
                    name = name.substring(0, 15) + "..";
                }
                // Above 90% the bar turns indeterminate with the "completing" text; otherwise it
                // shows the determinate progress and "in progress:NN%", and uses the stored
                // pendingIntent field rather than the one just built.
                if (percentage > 90) {
                    builder.setProgress((int) total, (int) progress, true).setContentTitle(name).setOngoing(true).setContentIntent(intent).setAutoCancel(true).setContentText(mContext.getText(R.string.download_is_completing));

                } else {
                    builder.setProgress((int) total, (int) progress, false).setContentTitle(name).setOngoing(true).setContentIntent(getPendingIntent()).setAutoCancel(true).setContentText(mContext.getText(R.string.download_in_progress) + ":" + percentage + "%");
                }
            }

            // Posting under the same id replaces the previous notification for this book instead
            // of adding a new one.
            notificationManager.notify(Integer.parseInt(ebookId), builder.build());
        }


    }

    /**
     * On Android O and above registers the download channel, using the same string for its id and
     * name. builderMap is created on every version, so it exists as soon as the constructor
     * returns.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Download_Notification_Channel";
            String description = "Download_Notification_Channel used to register notification for download books";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(name.toString(), name, importance);
            channel.setDescription(description);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }


        createBuilderMap();
    }

    private void createBuilderMap() {
        builderMap = new HashMap<>();
    }

    /**
     * Field initializers run first, so messageHandler binds to the constructing thread's looper
     * before the queue map and channel are set up.
     */
    public DownloadManager(Context context) {

        mContext = context;
        mQueLoader = Collections.synchronizedMap(new WeakHashMap<>());
        createNotificationChannel();
    }


    /**
     * Reports whether any book is queued; it does not read mIsrunning.
     */
    public boolean isRunning() {
        return mQueLoader.size() > 0;
    }

    /**
     * true acquires the partial wake lock, false releases it; the flag itself is kept in
     * mIsrunning.
     */
    public void setIsRunning(boolean isRunning) {
        this.mIsrunning = isRunning;
        if (isRunning) {
            acquireLock();
        } else {
            releaseLock();
        }
    }

    /**
     * Static setter, so the last fragment set is the one every instance notifies.
     */
    public static void setTabFragmentListener(BookShelfTabFragment listener) {
        tabBookShelfFragmentListener = listener;
    }

    /**
     * Queues one book. A builder is made once per ebook id; the task starts only when the book is
     * not already a key, so a duplicate call leaves the existing task running and drops the new
     * one unstarted.
     */
    public void addToQue(IDownloadable downloadable, long userID, DownloadCompleteListener listener) {
        UserBookVO userBookVO = (UserBookVO) downloadable;
        this.userBookVo = userBookVO;
        AsyncTask<Void, Void, Void> loaderTask = createTask(downloadable, userID);
        LoaderListener loaderListener = new LoaderListener(loaderTask, listener);
        if (mContext.getResources().getBoolean(R.bool.show_download_notification)) {
            if (!builderMap.containsKey(String.valueOf(downloadable.getEbookID()))) {
                builderMap.put(String.valueOf(downloadable.getEbookID()), getNotificationBuilder(String.valueOf(downloadable.getEbookID()), downloadable.getBookTitle()));
            }
        }


        if (!mQueLoader.containsKey(downloadable)) {
            mQueLoader.put(downloadable, loaderListener);
            downloadable.setCurrentState(BookState.IN_QUEUE);
            // executeOnExecutor runs the task on the shared pool rather than AsyncTask's default
            // serial executor.
            loaderTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR);
            if (!(mContext.getResources().getBoolean(R.bool.download_collection_withBookids) && mContext.getResources().getBoolean(R.bool.is_IFSTA_client)
                    && mContext.getResources().getBoolean(R.bool.is_Oup_client))) {
                if (tabBookShelfFragmentListener != null) {
                    tabBookShelfFragmentListener.updateDownloadStatusForSameEbookIdBooks(BookState.IN_QUEUE, userBookVO);
                }

                if (downLoadhandler != null) {

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("BOOK_VO", userBookVO);
                    bundle.putSerializable("STATE", BookState.IN_QUEUE);
                    Message msg = new Message();
                    msg.setData(bundle);
                    downLoadhandler.sendMessage(msg);
                }


            }
        }

    }

    /**
     * Cancels a book's task and marks the passed object WAITING_TO_BE_IN_QUEUE. The worker sees
     * the cancel in its read loop and reports PAUSED, and onCancelled removes the queue entry on
     * the main thread.
     */
    public void stopDownload(IDownloadable downloadable) {
        /**
         * The given object may not be the same instance that was handed to the download manager,
         * so the queued one is looked up by its ebook id.
         * **/

        Log.e("isDownloadAll", "stopDownload");
        IDownloadable currentDwn = findTaskFromQueue(downloadable.getEbookID() + "");

        if (currentDwn != null || mQueLoader.containsKey(downloadable)) {
            synchronized (mQueLoader) {
                LoaderListener listener;
                Log.e("isDownloadAll", "stopDownload 2");
                downloadable.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
                // Prefers the queued instance found by ebook id and falls back to the passed
                // object as the map key.
                listener = mQueLoader.get(currentDwn != null ? currentDwn : downloadable);
                // cancel(true) also interrupts the worker thread, which can end a blocking read as
                // well as the isCancelled check.
                listener.mLoader.cancel(true);

            }
        }
    }

    /**
     * Like stopDownload but requires a queued match by ebook id and sets the waiting state on that
     * queued instance, not on the caller's object.
     */
    public void stopDownloadCurrentObj(IDownloadable downloadable) {

        if (downloadable != null && findTaskFromQueue(downloadable.getEbookID() + "") != null) {
            synchronized (mQueLoader) {
                downloadable = findTaskFromQueue(downloadable.getEbookID() + "");
                LoaderListener listener;
                downloadable.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
                listener = mQueLoader.get(downloadable);
                listener.mLoader.cancel(true);
            }
        }
    }

    /**
     * Releases the wake lock, then cancels every queued task while holding the map's lock, as
     * required when iterating a synchronizedMap's key set; entries are removed later by each
     * task's onCancelled.
     */
    public void stopAllDownloads() {
        LoaderListener listener;
        synchronized (mQueLoader) {
            this.setIsRunning(false);
            Iterator<IDownloadable> iterator = mQueLoader.keySet().iterator();
            while (iterator.hasNext()) {
                listener = mQueLoader.get(iterator.next());
                listener.mLoader.cancel(true);
            }
        }
    }

    /**
     * Builds the worker for one book: download, then extract by archive type. Exceptions are
     * printed and swallowed; the queue entry is removed on the main thread in onCancelled or
     * onPostExecute, whichever AsyncTask calls.
     */
    private AsyncTask<Void, Void, Void> createTask(IDownloadable downloadable, long userID) {
        return new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {

                    Bundle bundle = new Bundle();
                    File zipFile = null;
                    String type = null;
                    if (downloadable.getDownloadURI().contains(FILEEXT_TAR)) {
                        type = FILEEXT_TAR;
                    } else {
                        type = FILEEXT_ZIP;
                    }
                    zipFile = downloadFile(DownloadManager.this, downloadable, this, type);
                    // A null file means the download failed or was paused and its state was
                    // already reported, so extraction is skipped.
                    if (zipFile != null) {
                        if (type.equals(FILEEXT_ZIP)) {
                            unZipFile(userID, DownloadManager.this, downloadable, type);
                        } else if (type.equals(FILEEXT_TAR)) {
                            untar(DownloadManager.this, downloadable, type);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                mQueLoader.remove(downloadable);
                super.onCancelled();
            }


            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                mQueLoader.remove(downloadable);
            }

        };
    }

    /**
     * Downloads the archive, resuming from the bytes already on disk. Returns the file when
     * complete, or when the server response shows the local file is already complete; returns null
     * after reporting PAUSED or DOWNLOAD_ERROR.
     */
    private File downloadFile(DownloadManager downloadManager, IDownloadable downloadData, AsyncTask<Void, Void, Void> loader, String type) throws Exception {
        RandomAccessFile randomAccessFile = null;
        File file = null;
        BufferedInputStream inputStream = null;
        long downloadedSize = 0, size = 0;
        boolean resume = false;
        URL url = new URL(downloadData.getDownloadURI());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {

            // The archive is named by book id when any one of the three client flags is set, and
            // by ISBN otherwise.
            if (mContext.getResources().getBoolean(R.bool.download_collection_withBookids) || mContext.getResources().getBoolean(R.bool.is_IFSTA_client)|| mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
                file = new File(bookFolder, downloadData.getBookID() + type);
            } else {
                file = new File(bookFolder, downloadData.getBookISBN() + type);
            }
            if (file.exists()) {
                connection.setAllowUserInteraction(true);
                // A partial file asks only for the rest, e.g. 3,000,000 bytes on disk sends
                // "bytes=3000000-".
                connection.setRequestProperty("Range", "bytes=" + file.length() + "-");
            }
            // Connect timeout 14 s and read timeout 20 s; a timeout ends up in the catch below as
            // DOWNLOAD_ERROR.
            connection.setConnectTimeout(14000);
            connection.setReadTimeout(20000);
            connection.connect();

            String byteRange = null;
            // Any status other than 200, such as 206 Partial Content, is checked for resume and
            // completeness; a 200 always restarts from the beginning.
            if (connection.getResponseCode() != 200) {
                long contentLength = connection.getContentLength();
                if (contentLength == -1 && connection.getHeaderFields() != null && connection.getHeaderFields().get("Content-Length") != null && connection.getHeaderFields().get("Content-Length").size() > 0) {
                    contentLength = Long.parseLong(connection.getHeaderFields().get("Content-Length").get(0));
                }
                byteRange = connection.getHeaderField("content-range");
                if (byteRange != null) {
                    // Skips six characters, the length of "bytes=", which is also the length of
                    // the standard "bytes " prefix: "bytes 3000000-9999999/10000000" leaves
                    // "3000000" as the start offset.
                    String[] bytes = byteRange.substring("bytes=".length()).split("-");
                    try {
                        downloadedSize = Long.valueOf(bytes[0]);
                    } catch (NumberFormatException e) {
                        // An unparsable start offset is taken to mean the file is already
                        // complete.
                        resume = true;
                    }
                }
                long localFileLength = file.length();
                // A reported length equal to the local file length is likewise treated as
                // complete, so the body is not read.
                if (contentLength == localFileLength) {
                    resume = true;
                }
            }

            if (resume == true) {
                return file; // Checking for Present File is complete
            } else {
                // Without a Content-Range header the server sends the whole file, so the stale
                // partial is deleted and writing starts at offset 0.
                if (byteRange == null && file.exists()) {
                    file.delete();
                }
                // Total size is the resume offset plus the remaining length: resumed at 3,000,000
                // with 7,000,000 left gives 10,000,000.
                if (connection.getContentLength() == -1) {
                    if (connection.getHeaderFields() != null && connection.getHeaderFields().get("Content-Length") != null && connection.getHeaderFields().get("Content-Length").size() > 0) {
                        size = downloadedSize + Long.parseLong(connection.getHeaderFields().get("Content-Length").get(0));
                    }
                } else {
                    size = downloadedSize + connection.getContentLength();
                }
                // Free space must be at least twice the total, e.g. a 10 MB archive needs 20 MB;
                // when no length is known size stays 0.
                if (getAvailableSpaceInBytes() < size * 2) {
                    throw new Exception("ENOSPC");
                }
                // All checks passed, download the file now.
                inputStream = new BufferedInputStream(connection.getInputStream());
                randomAccessFile = new RandomAccessFile(file, "rw");
                // Writing starts at the resume offset, so new bytes follow the ones already on
                // disk.
                randomAccessFile.seek(downloadedSize);
                byte[] buffer = new byte[4096];
                int read = 0;
                int progress = 0;
                downloadManager.setState(downloadData, BookState.DOWNLOADING, downloadedSize, size);
                // Stops at end of stream or once integer progress reaches 100: 9,999,999 of
                // 10,000,000 bytes is still 99, so the loop ends only when every byte is in.
                while ((read = inputStream.read(buffer, 0, 4096)) != -1 && progress != 100) {
                    if (!loader.isCancelled()) {
                        downloadedSize += read;
                        // One DOWNLOADING message is posted for each 4096-byte chunk; the handler
                        // throttles only the notification.
                        downloadManager.setState(downloadData, BookState.DOWNLOADING, (float) downloadedSize, (float) size);
                        randomAccessFile.write(buffer, 0, read);
                        progress = size > 0 ? (int) (downloadedSize * 100 / size) : 0;
                    } else {
                        // Cancellation is turned into an exception so the catch below reports
                        // PAUSED and returns null.
                        throw new Exception("Stopping Download");
                    }
                }
                return file;
            }
        } catch (Exception e) {
            try {
                // A no-space error is sent as a two-element message, so messageHandler shows the
                // alert. The book is then reported as a download error.
                if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
                    Message msg = new Message();
                    msg.obj = new Object[]{BookState.DOWNLOAD_ERROR, mContext.getResources().getString(R.string.alert_no_space_left_on_device)};
                    messageHandler.sendMessage(msg);
                    downloadManager.setState(downloadData, BookState.DOWNLOAD_ERROR, 0, 0);
                } else {
                    // A cancelled task is reported as PAUSED; any other failure as DOWNLOAD_ERROR.
                    // Either way null is returned and nothing is extracted.
                    if (loader.isCancelled()) {
                        downloadManager.setState(downloadData, BookState.PAUSED, 0, 0);
                    } else {
                        downloadManager.setState(downloadData, BookState.DOWNLOAD_ERROR, 0, 0);
                    }
                }
                e.printStackTrace();
                return null;
            } finally {
                // Closes the file and the input stream, ignoring close errors; the input stream is
                // always opened before the file, so it is set whenever the file is.
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                        inputStream.close();
                    } catch (Exception e1) {
                    }
                }
            }
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                    inputStream.close();
                } catch (Exception e1) {
                }
            }
        }
    }

    /**
     * Extracts a zip into a folder named like the archive. A first pass fills totalCount, used as
     * the UNZIPPING total; a second pass writes each file entry, then deletes the archive and
     * reports UNZIPPED.
     */
    private void unZipFile(long userId, DownloadManager downloadManager, IDownloadable downloadData, String type) {
        File zipfile, outputPath;
        if (mContext.getResources().getBoolean(R.bool.download_collection_withBookids) || mContext.getResources().getBoolean(R.bool.is_IFSTA_client) || mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
            zipfile = new File(bookFolder + downloadData.getBookID() + type);
            outputPath = new File(bookFolder + downloadData.getBookID());
        } else {
            zipfile = new File(bookFolder + downloadData.getBookISBN() + type);
            outputPath = new File(bookFolder + downloadData.getBookISBN());
        }
        int totalCount = 0;
        ZipEntry entry;
        try (ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipfile)))) {
            while ((entry = zipInputStream.getNextEntry()) != null) {
                totalCount++;
                if (entry.isDirectory()) {
                    while ((zipInputStream.getNextEntry()) != null && !entry.isDirectory()) {
                        totalCount++;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            downloadManager.setState(downloadData, BookState.UNZIP_ERROR, 0, 0);
            return;
        }
        try (ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipfile)))) {
            ZipEntry entry1;
            int extractedFilesCount = 0;
            while ((entry1 = zipInputStream.getNextEntry()) != null) {
                if (!entry1.isDirectory()) {
                    // Entries whose path resolves outside the output folder throw IOException,
                    // which ends extraction with UNZIP_ERROR.
                    File outputFile = resolveEntryFile(outputPath, entry1.getName());
                    // Directory entries are skipped, so each file creates its own parent folders.
                    outputFile.getParentFile().mkdirs();
                    try (BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile))) {
                        int read;
                        byte[] buffer = new byte[8192];
                        while ((read = zipInputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, read);
                        }
                    }
                    // Sent before the count goes up, so the first file reports 0 of totalCount.
                    downloadManager.setState(downloadData, BookState.UNZIPPING, extractedFilesCount, totalCount);
                    extractedFilesCount++;
                }

            }
            // The archive is deleted only after every entry is written; on an error it stays on
            // disk, where the next download's Range request finds it.
            if (zipfile.exists()) {
                zipfile.delete();
            }
            downloadManager.setState(downloadData, BookState.UNZIPPED, 0, 0);
        } catch (IOException e) {
            e.printStackTrace();
            downloadManager.setState(downloadData, BookState.UNZIP_ERROR, 0, 0);
            return;
        }
    }

    /**
     * Resolves an entry under outputPath by canonical path. The base itself or anything below base
     * plus a separator passes: with base /root/B1, "../B2/x" and "../B10/x" both throw, because
     * the separator stops /root/B10 from matching the /root/B1 prefix.
     */
    private File resolveEntryFile(File outputPath, String entryName) throws IOException {
        File outputFile = new File(outputPath, entryName);
        String basePath = outputPath.getCanonicalPath();
        String filePath = outputFile.getCanonicalPath();
        if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return outputFile;
    }

    /**
     * Deletes children first, then renames each file or folder to its path plus the current
     * milliseconds and deletes the renamed copy.
     */
    private void deleteRecursive(File fileOrDir) {
        if (fileOrDir.isDirectory()) {
            for (File child : fileOrDir.listFiles()) {
                deleteRecursive(child);
            }
        }
        File to = new File(fileOrDir.getAbsolutePath() + System.currentTimeMillis());
        fileOrDir.renameTo(to);
        to.delete();
        fileOrDir.delete();
    }

    /**
     * Extracts a tar while holding the static lock, so only one tar is unpacked at a time across
     * all managers. Each entry is resolved under the output folder; directories are made with
     * mkdir, files are copied in 8 KB chunks.
     */
    private void untar(DownloadManager downloadManager, IDownloadable downloadData, String type) throws IOException {
        File file;
        File outputPath;
        File tarFile;
        if (mContext.getResources().getBoolean(R.bool.download_collection_withBookids) || mContext.getResources().getBoolean(R.bool.is_IFSTA_client)|| mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
            tarFile = new File(bookFolder + downloadData.getBookID() + type);
            outputPath = new File(bookFolder + downloadData.getBookID());
        } else {
            tarFile = new File(bookFolder + downloadData.getBookISBN() + type);
            outputPath = new File(bookFolder + downloadData.getBookISBN());
        }
        TarArchiveInputStream tis = new TarArchiveInputStream(new FileInputStream(tarFile));
        ArchiveEntry tarEntry = null;
        // Prefix required to remove current folder prefix "./"
        String prefix = "./";
        synchronized (mLockObj
        ) {
            try {
                int extractedFilesCount = 0;
                while ((tarEntry = tis.getNextEntry()) != null) {
                    // replace removes every "./" in the name, not only a leading one:
                    // "./OPS/a.xhtml" becomes "OPS/a.xhtml".
                    file = resolveEntryFile(outputPath, tarEntry.getName().replace(prefix, ""));
                    downloadManager.setState(downloadData, BookState.UNZIPPING, extractedFilesCount, tis.getRecordSize());
                    if (!tarEntry.isDirectory()) {
                        // Folders come only from directory entries, one level each through mkdir,
                        // so a file's folder must exist from an earlier entry.
                        FileOutputStream fos = new FileOutputStream(file);
                        byte[] btoRead = new byte[8192];
                        int len = 0;
                        while ((len = tis.read(btoRead)) != -1) {
                            fos.write(btoRead, 0, len);
                        }
                        fos.close();
                        extractedFilesCount++;
                    } else {
                        file.mkdir();
                    }
                }
            } catch (Exception e) {
                if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
                    Message msg = new Message();
                    msg.obj = new Object[]{BookState.UNZIP_ERROR, mContext.getResources().getString(R.string.alert_no_space_left_on_device)};
                    messageHandler.sendMessage(msg);
                }
                tarFile.delete();
                outputPath.delete();
                e.printStackTrace();


                downloadManager.setState(downloadData, BookState.UNZIP_ERROR, 0, 0);

            } finally {
                tarFile.delete();
                tis.close();
                downloadManager.setState(downloadData, BookState.UNZIPPED, 0, 0);
            }
        }
    }


    private boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Free bytes on external storage. Both factors are widened to long before multiplying, since
     * 1,000,000 blocks of 4096 bytes is 4,096,000,000, past the int range.
     */
    public static long getAvailableSpaceInBytes() {
        final StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long availableSpace = -1L;
        availableSpace = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
        return availableSpace;
    }

    /**
     * Replaces a queued book matched by book id with the given object, keeping the running task
     * but switching its listener, then reports IN_QUEUE. With no match nothing happens.
     */
    public void updateInQueue(IDownloadable downloadable, DownloadCompleteListener mListener) {
        IDownloadable currentDownloadable = null;
        Iterator<IDownloadable> iterator = mQueLoader.keySet().iterator();
        while (iterator.hasNext()) {
            currentDownloadable = iterator.next();
            if (("" + currentDownloadable.getBookID()).equalsIgnoreCase("" + downloadable.getBookID())) {
                break;
            } else {
                currentDownloadable = null;
            }
        }
        if (currentDownloadable != null) {
            synchronized (mQueLoader) {
                // Remove and put happen under the map's lock, so other synchronized users never
                // see the book missing from the queue.
                LoaderListener listener = mQueLoader.remove(currentDownloadable);
                listener.mListener = mListener;
                mQueLoader.put(downloadable, listener);
                downloadable.setCurrentState(BookState.IN_QUEUE);
                if (!(mContext.getResources().getBoolean(R.bool.download_collection_withBookids) && mContext.getResources().getBoolean(R.bool.is_IFSTA_client)
                            && mContext.getResources().getBoolean(R.bool.is_Oup_client))) {


                    tabBookShelfFragmentListener.updateDownloadStatusForSameEbookIdBooks(BookState.IN_QUEUE, (UserBookVO) downloadable);
                    if (downLoadhandler != null) {

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("BOOK_VO", (UserBookVO) downloadable);
                        bundle.putSerializable("STATE", BookState.IN_QUEUE);
                        Message msg = new Message();
                        msg.setData(bundle);
                        downLoadhandler.sendMessage(msg);
                    }
                }

            }
        }
    }

    /**
     * Removes the book from the queue and calls downloadCompleted with success true and the stored
     * record; onPostExecute's later remove then finds nothing. mIsrunning is cleared when the
     * queue is left empty.
     */
    private void onTaskComplete(IDownloadable downloadable, IBook bookVO) {
        LoaderListener listener;
        synchronized (mQueLoader) {
            listener = mQueLoader.remove(downloadable);
            DownloadCompleteListener mListener = listener.mListener;

            if (Utils.clientIDCheck(mContext).equals("porto")) {
                mListener.downloadCompleted(downloadable, true, bookVO);
            } else {
                mListener.downloadCompleted(downloadable, true, bookVO);
            }
        }
        if (mQueLoader.size() == 0) {
            mIsrunning = false;
        }
    }

    /**
     * Removes the book from the queue and calls downloadIntrrupted; used for download errors,
     * unzip errors and pauses.
     */
    private void onTaskError(IDownloadable downloadable) {
        LoaderListener listener;
        synchronized (mQueLoader) {
            listener = mQueLoader.remove(downloadable);
            DownloadCompleteListener mListener = listener.mListener;
            mListener.downloadIntrrupted(downloadable);
        }
        if (mQueLoader.size() == 0) {
            mIsrunning = false;
        }
    }

    /**
     * Pairs a book's task with its completion listener; the listener is mutable so updateInQueue
     * can switch it.
     */
    private class LoaderListener {

        private final AsyncTask<Void, Void, Void> mLoader;
        private DownloadCompleteListener mListener;

        public LoaderListener(AsyncTask<Void, Void, Void> loader, DownloadCompleteListener mListener) {
            mLoader = loader;
            this.mListener = mListener;
        }
    }

    @Override
    public void destroy() {
        stopAllDownloads();
    }


    /*acquire*/
    public void acquireLock() {
        // At most one wake lock exists; a repeat call while held does nothing, and it is acquired
        // with no timeout, so releaseLock must be called to drop it.
        if (mWakeLock == null) {
            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOG_TAG);
            mWakeLock.acquire();
        }
    }

    /*release*/
    public void releaseLock() {
        // Releases the lock if held and clears the field, so the next acquireLock makes a fresh
        // one.
        if (mWakeLock != null)
            mWakeLock.release();

        mWakeLock = null;
    }

    /**
     * Entry point from worker threads. Packs the six-element array read by messageHandler, records
     * the book in userBookVo and posts it, so queue changes and UI updates all run on the
     * handler's looper.
     */
    public void setState(IDownloadable downloadData, BookState state, float progress, float total) {
        Object[] data = new Object[]{state, downloadData.getBookID(), progress, total, downloadData.getBookTitle(), downloadData.getEbookID()};
        Message message = new Message();
        message.obj = data;
        userBookVo = (UserBookVO) downloadData;
        messageHandler.sendMessage(message);
    }

    /**
     * Returns a new list of the queued books; empty when nothing is queued.
     */
    public ArrayList<IDownloadable> getDownloadingQueue() {
        ArrayList<IDownloadable> downloadableArrayList = new ArrayList<>();
        if (mQueLoader != null && !mQueLoader.isEmpty()) {
            downloadableArrayList.addAll(mQueLoader.keySet());
        }
        return downloadableArrayList;
    }


    /**
     * Returns the first queued book whose ebook id matches as a string ignoring case, or null.
     */
    private IDownloadable findTaskFromQueue(String bookID) {
        IDownloadable currentDownloadable = null;
        Iterator<IDownloadable> iterator = mQueLoader.keySet().iterator();
        while (iterator.hasNext()) {
            currentDownloadable = iterator.next();
            if ((currentDownloadable.getEbookID() + "").equalsIgnoreCase(bookID)) {
                return currentDownloadable;

            }
        }
        return null;
    }

}
