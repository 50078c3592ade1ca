/*
 * Runs a background sync of the logged-in user's books with a remote service, started by the
 * platform's sync framework through onPerformSync. Books are queued as (book, user) pairs, and
 * processItem takes one pair and starts a chain of asynchronous requests in which each listener
 * callback launches the next step: optional teacher annotations, UGC fetch, optional UGC save and
 * annotation submit, collaboration fetch and save, collaboration mapping, then page tracking and
 * SCORM fetch. Results are written to the local database through DBController, and error code 103
 * on several steps triggers a token refresh and a retry on a new thread. The static isSynching
 * flag and finish listener are shared by all instances, and only the page-tracking step clears the
 * flag and notifies the listener. A null response from any step of the main chain empties the
 * queue.
 */
package com.rentalio.services.background;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.services.R;
import com.rentalio.services.abstracts.SyncAdapterFinishListener;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.handler.BookBackgroundFetchUGCHandler;
import com.rentalio.services.handler.BookBackgroundSyncHandler;
import com.rentalio.services.handler.FecthCollaborationDataHandler;
import com.rentalio.services.handler.FetchCollaborationMappingDataHandler;
import com.rentalio.services.handler.FetchTeacherAnnotationHandler;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BackGroungUGCSyncResponse;
import com.rentalio.services.kitaboo.response.FetchCollaborationResponse;
import com.rentalio.services.kitaboo.response.FetchCollaborationShareDataResponse;
import com.rentalio.services.kitaboo.response.FetchTeacherAnnotationsResponse;
import com.rentalio.services.kitaboo.response.PageTrackingServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.kitaboo.response.SaveCollaborationDataResponse;
import com.rentalio.services.kitaboo.response.SaveStudentAnnotationResponse;
import com.rentalio.services.kitaboo.response.ScormActivityResponce;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;

import static com.rentalio.kitaboo.constants.Constants.IS_DEBUG_ENABLED;

/**
 * Performs sync with server
 */
@SuppressLint("WrongConstant")
public class SyncAdapter extends AbstractThreadedSyncAdapter {

    /**
     * Book ID taken from the sync extras under the key BOOKID, or 0 when no extras were passed; 0
     * makes startSync queue every syncable book instead of a single one.
     */
    private long _bookID;
    private static WindowManager windowManager;

    /**
     * Class ID of the book most recently passed to addToQueue or queued by startSync, or "0" when
     * that book has no classes; FetchScormDataForBook sends it with the SCORM fetch request.
     */
    private String mClassID;
    /**
     * Class list of that same book; FetchScormDataForBook checks its size to choose between
     * mClassID and the literal "0".
     */
    private ArrayList<IClass> mClassList;

    /**
     * Pending (book, user) pairs, first in first out: startSync and addToQueue append at the tail
     * and processItem polls the head. Several callbacks clear it when a response is null or the
     * mapping fetch fails, which drops every pair still waiting.
     */
    LinkedList<Pair<IBook, IUser>> mBookQueue = new LinkedList<Pair<IBook, IUser>>();

    /**
     * Context given to the constructor; used for shared preferences, the DBController and
     * UserController singletons and the session toast, alongside getContext() used elsewhere.
     */
    Context _mcontext;

    /**
     * Static, so one listener serves every SyncAdapter instance; it is told onSyncFinished when
     * the page-tracking step ends, and at once by setFinishListener when no sync is running.
     */
    private static SyncAdapterFinishListener mSyncAdapterFinishListener;

    /**
     * Static flag shared by all instances: in this class processItem sets it before the first
     * request and only the page-tracking callbacks clear it, so it stays true across the whole
     * request chain of one book.
     */
    static boolean isSynching = false;

    /**
     * Passes autoInitialize straight to AbstractThreadedSyncAdapter and keeps the context for
     * later database, preference and UI calls.
     */
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);

        this._mcontext = context;
    }

    /**
     * Called by the sync framework on its own background thread; it only picks the book ID and
     * hands over to startSync, and never writes to syncResult.
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {

        if (extras != null) {
            // getLong returns 0 when BOOKID is absent, which startSync treats the same as a
            // missing bundle: sync every book of the user.
            _bookID = extras.getLong("BOOKID");
            startSync(_bookID);

        } else {
            _bookID = 0;
            startSync(0);
        }

    }

    /**
     * Appends a (book, user) pair unless one with the same book ID and user ID is already waiting.
     * As a side effect it sets mClassList and mClassID from this book even when the pair turns out
     * to be a duplicate.
     */
    public void addToQueue(final IBook book, final IUser user) {

        mClassList = book.getClassList();

        // Only the first class is used: a book in classes A and B yields A's ID; a book with no
        // classes yields "0".
        if (mClassList.size() > 0) {
            mClassID = mClassList.get(0).getID();
        } else {
            mClassID = "0";
        }

        boolean is_exist = false;

        // A pair counts as already queued when both its book ID and user ID match a waiting entry;
        // with the queue holding (book 5, user 7), adding (5, 7) again changes nothing while (5,
        // 8) is appended.
        for (Pair<IBook, IUser> p : mBookQueue) {
            if (p.first.getBookID() == book.getBookID() && p.second.getUserID() == user.getUserID()) {
                is_exist = true;
                break;
            }
        }

        if (!is_exist) {
            mBookQueue.addLast(new Pair<IBook, IUser>(book, user));
        }
    }

    /**
     * Builds the queue for the logged-in user and starts processing. With bookid 0 every book
     * returned for syncing is passed through addToQueue; with a non-zero bookid only that book is
     * appended, marked as UGC-changed. Nothing happens when no user is logged in.
     */
    public void startSync(long bookid) {
        final IUser dummyUser = DBController.getInstance(getContext()).getManager().getLogInUserVO();

        // Without a logged-in user record nothing is queued and no request is sent.
        if (dummyUser != null) {
            final ArrayList<IBook> bookList = DBController.getInstance(getContext()).getManager().
                    getAllBooksByUserIDForSyncing(dummyUser.getUserID());

            if (bookid != 0) {
                // If no book matches the user and ID, nothing is queued for it.
                IBook book = DBController.getInstance(getContext()).getManager().getBooksByUserAndBookID
                        (dummyUser.getUserID(), bookid);
                if (book != null) {
                    // Sets the book's in-memory changed status to true; later steps branch on
                    // p.first.IsUgcChanged() when deciding whether to call saveUGCService and
                    // saveCollabService.
                    book.setUgcChangedStatus(true);
                    mClassList = book.getClassList();
                    if (mClassList.size() > 0) {
                        mClassID = mClassList.get(0).getID();
                    } else {
                        mClassID = "0";
                    }
                    // Appended without the duplicate scan of addToQueue, so a pair already waiting
                    // for this book can be queued twice.
                    mBookQueue.addLast(new Pair<IBook, IUser>(book, dummyUser));
                }
            } else {
                // Each syncable book goes through addToQueue, so a book already waiting for this
                // user is not queued again.
                for (int i = 0; i < bookList.size(); i++) {
                    addToQueue(bookList.get(i), dummyUser);
                }
            }

            // Processing starts only when something was queued and the manager's isCheckLogin()
            // returns true; otherwise the queued pairs stay in place until a later startSync call.
            if (mBookQueue.size() > 0 && DBController.getInstance(_mcontext).getManager() != null
                    && DBController.getInstance(_mcontext).getManager().isCheckLogin()) {
                processItem();
            }
        }
    }

    /**
     * Takes one pair from the head of the queue and starts its request chain; the chain runs
     * through listener callbacks, so this returns as soon as the first request is sent. Each call
     * handles one pair.
     */
    public void processItem() {
        Pair<IBook, IUser> p = mBookQueue.pollFirst();
        if (p != null) {
            try {
                isSynching = true;
                // The last sync time for this book and user, escaped by Utils.escapeString, is
                // passed unchanged to each later step that takes a timestamp.
                String timeStamp = Utils.escapeString(getLastSyncedDateTime(p.first, p.second));
                // When the isClassAsscocoated preference is false (its default here), the chain
                // starts at the UGC fetch; when true and the role is anything but INSTRUCTOR
                // (compared ignoring case), teacher annotations are fetched first and that step
                // then calls fetchUGCService; an INSTRUCTOR goes straight to the UGC fetch.
                if (!Utils.getSharedPreferenceBooleanValue(_mcontext, "isClassAsscocoated", false)) {
                    fetchUGCService(timeStamp, p);

                } else if (!p.second.getRoleName().equalsIgnoreCase("INSTRUCTOR")) {
                    fetchTeacherAnnotationService(timeStamp, p);

                } else {
                    fetchUGCService(timeStamp, p);
                }
            } catch (Exception e) {
                // Exceptions thrown while sending the first request land here and are printed only
                // when IS_DEBUG_ENABLED is set; the pair has already been removed from the queue.
                if (IS_DEBUG_ENABLED) e.printStackTrace();
            }
        }
    }

    /**
     * Reached from saveUGCService when the user has submitted: sends the student's annotations,
     * and on a successful SAVETSTUDENTANNOTATIONS response marks them submitted locally and sets
     * the user-book mapping's submitted value to 0 with the current timestamp. Success or failure,
     * the chain continues with fetchCollabService; only a null response stops it and clears the
     * queue.
     */
    private void submitAnnotationService(final String timeStamp, final Pair<IBook, IUser> p) throws Exception, JSONException {
        final long userID = p.second.getUserID();
        KitabooServiceAPI.getObject().getServiceAdapter().submitStudentAnnotation(
                p.first.getBookID(), p.second.getToken(), new IServiceResponseListener() {
                    @Override
                    public void requestErrorOccured(ServiceException e) {
                        // A failed submit doesn't stop the sync; collaboration data is still
                        // fetched.
                        try {
                            fetchCollabService(timeStamp, p);
                        } catch (ServiceException e1) {
                            if (IS_DEBUG_ENABLED) e1.printStackTrace();
                        }
                    }

                    @Override
                    public void requestCompleted(IServiceResponse response) {
                        if (response != null) {
                            // The type check guards the cast below; a response of another type
                            // skips the database updates but still moves on to fetchCollabService.
                            if (response.getResponseRequestType().equals(Constants.SERVICETYPES.
                                    SAVETSTUDENTANNOTATIONS)) {
                                SaveStudentAnnotationResponse responseObj = (SaveStudentAnnotationResponse) response;
                                if (responseObj != null && responseObj.isSuccess()) {

                                    // Both updates run only after the server reports success, so a
                                    // failed upload leaves the local rows unchanged.
                                    DBController.getInstance(getContext()).getManager().
                                            updateSubmittedAnnotation(getContext(), userID,
                                                    p.first.getBookID());

                                    DBController.getInstance(getContext()).getManager().
                                            updateUerAndBookMappingIsSubmitted(0, userID,
                                                    p.first.getBookID(),
                                                    timeStamp);
                                }
                            }
                            try {
                                fetchCollabService(timeStamp, p);
                            } catch (ServiceException e) {
                                if (IS_DEBUG_ENABLED) e.printStackTrace();
                            }
                        } else {
                            mBookQueue.clear();
                        }
                    }
                });
    }

    /**
     * Last step of the main chain for a pair: fetches collaboration share data since timeStamp and
     * stores it through FetchCollaborationMappingDataHandler, then calls savePageTrakingData and
     * FetchScormDataForBook, which run independently of each other. The outer try covers only
     * sending the request; exceptions inside the callbacks are caught and printed there.
     */
    private void fetchUgcCollbMappingData(final String timeStamp, final Pair<IBook, IUser> p)
            throws ServiceException {
        try {
            final long bookId = p.first.getBookID();
            final long userId = p.second.getUserID();

            KitabooServiceAPI.getObject().getServiceAdapter().fetchCollaborationShareData(
                    p.first.getBookID(), timeStamp, p.second.getToken(), new IServiceResponseListener() {
                        @Override
                        public void requestErrorOccured(ServiceException e) {
                            // On a request error page tracking and the SCORM fetch still run, but
                            // the rest of the queue is cleared; if savePageTrakingData throws, the
                            // clear is skipped because the exception jumps straight to the catch.
                            try {
                                savePageTrakingData(timeStamp, p);
                                mBookQueue.clear();
                            } catch (Exception e1) {
                                if (IS_DEBUG_ENABLED) e1.printStackTrace();
                            }
                            // Sits outside the try, so the SCORM fetch runs even when the
                            // page-tracking call threw.
                            FetchScormDataForBook(p);

                        }

                        @Override
                        public void requestCompleted(IServiceResponse response) {
                            if (response != null) {
                                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.
                                        FETCH_COLLAB_SHARE_DATA_REQUEST)) {
                                    FetchCollaborationShareDataResponse responseObj = (FetchCollaborationShareDataResponse)
                                            response;
                                    // Handler errors are caught so a bad mapping payload doesn't
                                    // stop page tracking and the SCORM fetch below.
                                    if (responseObj != null && responseObj.isSuccess()) {
                                        try {
                                            FetchCollaborationMappingDataHandler fetchCollaborationMappingDataHandler = new
                                                    FetchCollaborationMappingDataHandler(getContext());
                                            fetchCollaborationMappingDataHandler.handleResponseRsponse(bookId, userId,
                                                    responseObj.getFetchCollaborationShareDataList());
                                        } catch (Exception e) {
                                            if (IS_DEBUG_ENABLED) e.printStackTrace();
                                        }

                                    }
                                }
                                try {
                                    savePageTrakingData(timeStamp, p);
                                } catch (Exception e) {
                                    if (IS_DEBUG_ENABLED) e.printStackTrace();
                                }
                                FetchScormDataForBook(p);


                            } else {
                                // A null response stops the chain here: neither page tracking nor
                                // the SCORM fetch runs for this pair.
                                mBookQueue.clear();
                            }
                        }
                    });

        } catch (Exception e) {
            if (IS_DEBUG_ENABLED) e.printStackTrace();
            // A failure to send the request is wrapped as ServiceException code -3, the same code
            // savePageTrakingData uses; the message carries the method name and the original
            // exception text.
            throw new ServiceException(-3,
                    "fetchUgcCollbMappingData: " + e.toString(), null, null);

        }
    }


    /**
     * Uploads page-tracking data for the pair and is the step that ends a sync: each callback path
     * that doesn't wait on a token refresh sets isSynching to false and calls the finish listener.
     * On error code 103 it either shows the session-expired toast (auto log-off on) or refreshes
     * the token and calls itself again on a new thread, whose own callbacks then end the sync.
     */
    private void savePageTrakingData(final String timeStamp, final Pair<IBook, IUser> p) throws ServiceException {
        try {
            KitabooServiceAPI.getObject().getServiceAdapter().pageTracking(p.first, p.second, new IServiceResponseListener() {
                @Override
                public void requestCompleted(IServiceResponse response) {
                    if (response != null) {
                        if (response.getResponseRequestType().equals(Constants.SERVICETYPES.PAGETRACKINGREQUEST)) {
                            PageTrackingServiceResponse pageTrackingServiceResponse = (PageTrackingServiceResponse) response;
                            // Local page-tracking rows are deleted only after a successful upload,
                            // so a failed upload keeps them.
                            if (pageTrackingServiceResponse != null && pageTrackingServiceResponse.isSuccess()) {
                                DBController.getInstance(getContext()).getManager().deletePageTrackingData(getContext(),
                                        p.second.getUserID(), p.first.getBookID());
                            }
                            // The book's stored UGC-changed status is reset whenever a
                            // page-tracking response of the right type arrives, successful or not.
                            try {
                                DBController.getInstance(getContext()).getManager().setBookUgcChangedStatus(p.second.getUserID(),
                                        p.first.getBookID(), false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        mBookQueue.clear();
                    }
                    // Runs for every completed response, including a null one, so a listener
                    // waiting on the sync is released at this point.
                    isSynching = false;
                    if (mSyncAdapterFinishListener != null) {
                        mSyncAdapterFinishListener.onSyncFinished();
                    }
                }

                @Override
                public void requestErrorOccured(ServiceException e) {
                    try {
                        // Only the first entry of the invalid-fields map is examined; its Integer
                        // value is the code compared with 103 below. A null error or one without
                        // invalid fields goes to the final else and simply ends the sync.
                        if (e != null && !e.getInvalidFields().isEmpty()) {
                            Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();
                            // With auto log-off enabled, code 103 only shows the session-expired
                            // toast and ends the sync; no refresh is tried.
                            if (UserController.getInstance(_mcontext).getUserSettings().getIsAutoLogOffEnabled() &&
                                    entry.getValue() == 103) {
                                showSessionExpiredAlert();
                                isSynching = false;
                                if (mSyncAdapterFinishListener != null) {
                                    mSyncAdapterFinishListener.onSyncFinished();
                                }
                            } else if (entry.getValue() == 103 &&
                                    !e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                // The refresh is skipped when the failing request was itself
                                // REFRESH_USER_TOKEN, so a failed refresh cannot start another
                                // refresh. The token sent is UserController's current one, and the
                                // failing request's type is passed along as a string.
                                KitabooServiceAPI.getObject().getServiceAdapter()
                                        .refreshUserToken((UserController.getInstance(_mcontext).
                                                getUserVO().getToken()), e.getResponseRequestType().toString(),
                                                new IServiceResponseListener() {
                                                    @Override
                                                    public void requestCompleted(final IServiceResponse response) {
                                                        RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
                                                        // The new token is stored in the database and copied
                                                        // onto the pair's user, so the retried request is
                                                        // built from a user holding the refreshed token,
                                                        // with the same pair and timeStamp.
                                                        DBController.getInstance(_mcontext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                                        p.second.setToken(refreshUserTokenResponse.getUserVO().getToken());
                                                        try {
                                                            // The retry runs on a fresh thread rather than
                                                            // inside this callback; isSynching stays true until
                                                            // the retried upload's own callbacks clear it.
                                                            new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        savePageTrakingData(timeStamp, p);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }).start();
                                                        } catch (Exception exception) {
                                                            exception.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void requestErrorOccured(ServiceException e) {
                                                        // If the refresh itself fails the user is told the
                                                        // session has expired and the sync ends without a
                                                        // retry.
                                                        showSessionExpiredAlert();
                                                        isSynching = false;
                                                        if (mSyncAdapterFinishListener != null) {
                                                            mSyncAdapterFinishListener.onSyncFinished();
                                                        }

                                                    }
                                                });

                            } else {
                                // Code 103 for a REFRESH_USER_TOKEN request, or any other code:
                                // nothing is retried and the sync ends.
                                isSynching = false;
                                if (mSyncAdapterFinishListener != null) {
                                    mSyncAdapterFinishListener.onSyncFinished();
                                }
                            }
                        } else {
                            isSynching = false;
                            if (mSyncAdapterFinishListener != null) {
                                mSyncAdapterFinishListener.onSyncFinished();
                            }
                        }
                        // Runs after every error branch, including the refresh branch before its
                        // retry has finished, so the book's stored UGC-changed status is reset
                        // even when the upload did not succeed.
                        DBController.getInstance(getContext()).getManager().setBookUgcChangedStatus(p.second.getUserID(), p.first.getBookID(), false);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            if (IS_DEBUG_ENABLED) e.printStackTrace();
            throw new ServiceException(-3,
                    "savePageTrakingData: " + e.toString(), null, null);
        }
    }

    /**
     * Shows a short, centered toast with the alert_session_expired string through DialogUtils;
     * each step's 103 handling uses it.
     */
    public void showSessionExpiredAlert() {
        DialogUtils.displayToast(_mcontext, _mcontext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * Reads the stored last-sync time for the user and book; null or a value of at most one
     * character, such as an empty string, is replaced by a fixed early timestamp, so a book never
     * synced before still gets a well-formed value.
     */
    private String getLastSyncedDateTime(IBook book, IUser user) {
        String timestamp = DBController.getInstance(getContext()).getManager().getLastSyncedDateTime(
                getContext(), user.getUserID(), book.getBookID());
        if (timestamp == null || timestamp.length() <= 1) {
            return "1970-01-01 00:00:01";

        } else {
            return timestamp;
        }
    }

    /**
     * Optional first step, reached only when the isClassAsscocoated preference is set and the user
     * is not an INSTRUCTOR: fetches teacher annotations since timeStamp with the user's token,
     * stores them through FetchTeacherAnnotationHandler, then continues with fetchUGCService. A
     * request error uses the same 103 pattern as savePageTrakingData but never continues to
     * fetchUGCService; only a successful refresh retries this step.
     */
    private void fetchTeacherAnnotationService(final String timeStamp, final Pair<IBook, IUser> p) throws ServiceException {
        try {
            final long userId = p.second.getUserID();
            String token = p.second.getToken();
            KitabooServiceAPI.getObject().getServiceAdapter().getTeacherAnnotation(
                    p.first, token,
                    timeStamp, new IServiceResponseListener() {
                        @Override
                        public void requestErrorOccured(ServiceException e) {
                            try {
                                if (e != null && !e.getInvalidFields().isEmpty()) {
                                    Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();
                                    if (UserController.getInstance(_mcontext).getUserSettings().getIsAutoLogOffEnabled() &&
                                            entry.getValue() == 103) {
                                        showSessionExpiredAlert();
                                    } else if (entry.getValue() == 103 &&
                                            !e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                        KitabooServiceAPI.getObject().getServiceAdapter()
                                                .refreshUserToken((UserController.getInstance(_mcontext).
                                                        getUserVO().getToken()), e.getResponseRequestType().toString(),
                                                        new IServiceResponseListener() {
                                                            @Override
                                                            public void requestCompleted(final IServiceResponse response) {
                                                                RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
                                                                DBController.getInstance(_mcontext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                                                p.second.setToken(refreshUserTokenResponse.getUserVO().getToken());
                                                                try {
                                                                    new Thread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            try {
                                                                                fetchTeacherAnnotationService(timeStamp, p);
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                    }).start();
                                                                } catch (Exception exception) {
                                                                    exception.printStackTrace();
                                                                }
                                                            }

                                                            @Override
                                                            public void requestErrorOccured(ServiceException e) {
                                                                showSessionExpiredAlert();
                                                            }
                                                        });


                                    }
                                }
                                // Reset after every error branch, as in savePageTrakingData.
                                DBController.getInstance(getContext()).getManager().setBookUgcChangedStatus(p.second.getUserID(), p.first.getBookID(), false);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                        @Override
                        public void requestCompleted(IServiceResponse response) {
                            // The try around the cast means a response of an unexpected type is
                            // ignored rather than stopping the chain.
                            if (response != null) {
                                try {
                                    FetchTeacherAnnotationsResponse teacherAnnotationsResponse = (FetchTeacherAnnotationsResponse) response;

                                    if (teacherAnnotationsResponse.isSuccess()) {
                                        FetchTeacherAnnotationHandler handler = new
                                                FetchTeacherAnnotationHandler(getContext());
                                        handler.handleResponse(p.first.getBookID(),
                                                userId, teacherAnnotationsResponse.getListOfAnnotataion());

                                    }
                                } catch (Exception e) {
                                    if (IS_DEBUG_ENABLED) e.printStackTrace();

                                }
                            } else {
                                // A null response clears the rest of the queue, yet the call below
                                // still runs, so this pair's chain continues with the UGC fetch.
                                mBookQueue.clear();
                            }
                            // Runs after both non-null and null responses; a ServiceException from
                            // sending the UGC fetch is dropped without printing.
                            try {
                                fetchUGCService(timeStamp, p);
                            } catch (ServiceException e) {
                            }

                        }
                    });

        } catch (Exception e) {
            if (IS_DEBUG_ENABLED) e.printStackTrace();
            // Send failures are wrapped with code -1, the same code fetchUGCService uses.
            throw new ServiceException(-1,
                    "fetchTeacherAnnotationService: e: " + e.toString(), null, null);
        }
    }

    /**
     * Fetches collaboration data for the pair since timeStamp and stores it via
     * FecthCollaborationDataHandler. On both success and request error it then uploads any offline
     * SCORM records and moves on: saveCollabService when the book is marked UGC-changed, otherwise
     * fetchUgcCollbMappingData. It has no 103 handling and no outer try, so an exception raised
     * while sending reaches the caller unwrapped.
     */
    private void fetchCollabService(final String timeStamp, final Pair<IBook, IUser> p) throws ServiceException {
        KitabooServiceAPI.getObject().getServiceAdapter().fecthCollaborationData(
                p.first, p.second, timeStamp, new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(IServiceResponse response) {
                        if (response != null) {
                            try {
                                // The cast is not guarded by a request-type check; a mismatch
                                // throws inside the try and skips every later step for this pair,
                                // including the next chain step.
                                FetchCollaborationResponse fetchCollaborationResponse = (FetchCollaborationResponse) response;

                                FecthCollaborationDataHandler fetchCollaborationHandler = new
                                        FecthCollaborationDataHandler(getContext());

                                fetchCollaborationHandler.handleResponseForFetchCollabration(p.first.getBookID(), p.second.getUserID(), fetchCollaborationResponse.getFetchCollabList());

                                // The offline list is read without a book or user argument; the
                                // upload runs alongside the chain and its result doesn't decide
                                // the next step.
                                ArrayList<ScormVO> scormVO = DBController.getInstance(getContext()).getManager().getOfflineScormVos();
                                if (scormVO.size() > 0) {
                                    try {
                                        SaveScormDataForBook(scormVO, p);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The in-memory UGC-changed flag decides whether collaboration
                                // data is uploaded before the mapping fetch.
                                if (p.first.IsUgcChanged()) {
                                    saveCollabService(timeStamp, p);
                                } else {
                                    fetchUgcCollbMappingData(timeStamp, p);
                                }
                            } catch (Exception e) {
                                if (IS_DEBUG_ENABLED) e.printStackTrace();

                            }
                        } else {
                            // A null response clears the queue and ends this pair's chain here.
                            mBookQueue.clear();
                        }
                    }

                    @Override
                    public void requestErrorOccured(ServiceException e) {
                        try {
                            ArrayList<ScormVO> scormVO = DBController.getInstance(getContext()).getManager().getOfflineScormVos();
                            if (scormVO.size() > 0) {
                                try {
                                    SaveScormDataForBook(scormVO, p);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                            if (p.first.IsUgcChanged()) {
                                saveCollabService(timeStamp, p);
                            } else {
                                fetchUgcCollbMappingData(timeStamp, p);
                            }
                        } catch (Exception ex) {
                            if (IS_DEBUG_ENABLED) ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Uploads the book's collaboration data; on success the returned UGC IDs go to
     * updateHighlightAfterCollabs. Success, failure and a request error all continue with
     * fetchUgcCollbMappingData, and when saveCollaborationData returns false the method calls
     * fetchUgcCollbMappingData itself right after the request call.
     */
    private void saveCollabService(final String timeStamp, final Pair<IBook, IUser> p)
            throws ServiceException {
        // If the adapter call throws, the method rethrows as code -4 before reaching the fallback
        // check, so no next step runs.
        boolean isServiceCalled = false;
        try {
            isServiceCalled = KitabooServiceAPI.getObject().getServiceAdapter().saveCollaborationData(
                    p.first, p.second, new IServiceResponseListener() {

                        @Override
                        public void requestErrorOccured(ServiceException e) {
                            try {
                                fetchUgcCollbMappingData(timeStamp, p);
                            } catch (Exception e1) {
                                if (IS_DEBUG_ENABLED) e1.printStackTrace();
                            }
                        }

                        @Override
                        public void requestCompleted(IServiceResponse response) {
                            if (response != null) {
                                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.SAVE_COLLAB_DATA_REQUEST)) {
                                    SaveCollaborationDataResponse responseObj = (SaveCollaborationDataResponse) response;
                                    if (responseObj != null && responseObj.isSuccess()) {
                                        try {
                                            if (responseObj.isSuccess()) {
                                                ArrayList<Long> ugcIDList = responseObj.getUgcID();
                                                // Any exception from this update is dropped silently
                                                // and the chain goes on to the mapping fetch.
                                                DBController.getInstance(getContext()).getManager().
                                                        updateHighlightAfterCollabs(getContext(), ugcIDList);
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            } else {
                                // A null response clears the queue, but the mapping fetch below
                                // still runs for this pair.
                                mBookQueue.clear();
                            }
                            try {
                                fetchUgcCollbMappingData(timeStamp, p);
                            } catch (Exception e) {
                                if (IS_DEBUG_ENABLED) e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            if (IS_DEBUG_ENABLED) e.printStackTrace();
            throw new ServiceException(-4,
                    "saveCollabService: " + e.toString(), null, null);
        }
        if (!isServiceCalled) {
            try {
                fetchUgcCollbMappingData(timeStamp, p);
            } catch (ServiceException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Uploads the pair's UGC changes since timeStamp, passing whether the user has submitted. On a
     * successful BOOKBACKGROUNDREQUEST response the returned UGC items are stored by
     * BookBackgroundSyncHandler and the chain goes to submitAnnotationService when isSubmitted is
     * true, else to fetchCollabService. A request error skips the handler and the submit and goes
     * straight to fetchCollabService.
     */
    private void saveUGCService(final boolean isSubmitted, final String timeStamp, final Pair<IBook, IUser> p)
            throws ServiceException {
        boolean isServiceCalled = false;
        try {
            isServiceCalled = KitabooServiceAPI.getObject().getServiceAdapter().backgroundSaveUGC(
                    p.first, p.second, timeStamp, isSubmitted, new IServiceResponseListener() {
                        @Override
                        public void requestErrorOccured(ServiceException e) {
                            try {
                                fetchCollabService(timeStamp, p);
                            } catch (ServiceException e1) {
                                if (IS_DEBUG_ENABLED) e1.printStackTrace();
                            }
                        }

                        @Override
                        public void requestCompleted(IServiceResponse response) {
                            if (response != null) {
                                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.BOOKBACKGROUNDREQUEST)) {
                                    try {
                                        BackGroungUGCSyncResponse ugcSyncResponse = (BackGroungUGCSyncResponse) response;

                                        // A response of the right type that is not successful, or
                                        // of another type, reaches neither next step, so this
                                        // pair's chain stops without clearing the queue.
                                        if (ugcSyncResponse.isSuccess()) {
                                            BookBackgroundSyncHandler handler = new BookBackgroundSyncHandler(getContext());
                                            handler.handleResponse(p.first.getBookID(),
                                                    p.second.getUserID(), ugcSyncResponse.getListOfUGCItems());
                                            if (isSubmitted) {
                                                submitAnnotationService(timeStamp, p);
                                            } else {
                                                fetchCollabService(timeStamp, p);
                                            }
                                        }
                                    } catch (Exception e) {
                                        if (IS_DEBUG_ENABLED) e.printStackTrace();
                                    }
                                }
                            } else {
                                mBookQueue.clear();
                            }
                        }
                    });
        } catch (Exception e) {
            if (IS_DEBUG_ENABLED) e.printStackTrace();
            throw new ServiceException(-2,
                    "saveUGCService: " + e.toString(), null, null);
        }
        // When backgroundSaveUGC returns false, fetchCollabService is called here so later steps
        // still run.
        if (!isServiceCalled) {
            try {
                fetchCollabService(timeStamp, p);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Core step of the chain: reads whether the user has submitted this book, sets
     * Constants.DATASYNCING around the request, and fetches UGC since timeStamp. A successful
     * response goes to BookBackgroundFetchUGCHandler; then, for any non-null response, the chain
     * goes to saveUGCService when the book is marked UGC-changed, else to fetchCollabService. A
     * request error uses the 103 token-refresh pattern and does not continue the chain.
     */
    private void fetchUGCService(final String timeStamp, final Pair<IBook, IUser> p) throws ServiceException {
        try {
            // Read once before the request, so the value is fixed for this run; its first element
            // is cast to Boolean and passed to saveUGCService as isSubmitted.
            final Pair isSubmittedObj = DBController.getInstance(getContext()).getManager().isSubmittedByUser(p.first.getBookID(), p.second.getUserID());

            // Global flag, set here and cleared at the start of the error callback and of a
            // non-null completion; a null response leaves it set.
            Constants.DATASYNCING = true;
            KitabooServiceAPI.getObject().getServiceAdapter().backgroundFetchUGC
                    (p.first, p.second, timeStamp, new IServiceResponseListener() {
                        @Override
                        public void requestErrorOccured(ServiceException e) {
                            try {
                                Constants.DATASYNCING = false;
                                if (e != null && !e.getInvalidFields().isEmpty()) {
                                    Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();
                                    if (UserController.getInstance(_mcontext).getUserSettings().getIsAutoLogOffEnabled() &&
                                            entry.getValue() == 103) {
                                        showSessionExpiredAlert();
                                    } else if (entry.getValue() == 103 &&
                                            !e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                        KitabooServiceAPI.getObject().getServiceAdapter()
                                                .refreshUserToken((UserController.getInstance(_mcontext).
                                                        getUserVO().getToken()), e.getResponseRequestType().toString(),
                                                        new IServiceResponseListener() {
                                                            @Override
                                                            public void requestCompleted(final IServiceResponse response) {
                                                                RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
                                                                DBController.getInstance(_mcontext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                                                p.second.setToken(refreshUserTokenResponse.getUserVO().getToken());
                                                                try {
                                                                    new Thread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            try {
                                                                                fetchUGCService(timeStamp, p);
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                    }).start();
                                                                } catch (Exception exception) {
                                                                    exception.printStackTrace();
                                                                }
                                                            }

                                                            @Override
                                                            public void requestErrorOccured(ServiceException e) {
                                                                showSessionExpiredAlert();
                                                            }
                                                        });


                                    }
                                }
                                DBController.getInstance(getContext()).getManager().setBookUgcChangedStatus(p.second.getUserID(), p.first.getBookID(), false);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void requestCompleted(IServiceResponse response) {
                            if (response != null) {
                                Constants.DATASYNCING = false;
                                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.BOOKBACKGROUNDREQUEST)) {
                                    BackGroungUGCSyncResponse bGSResponse = (BackGroungUGCSyncResponse) response;
                                    if (bGSResponse.isSuccess()) {
                                        try {
                                            BookBackgroundFetchUGCHandler bGSHandler = new BookBackgroundFetchUGCHandler(getContext());

                                            // The handler's boolean result decides whether
                                            // broadcastRefreshPage is called; handler exceptions
                                            // are caught and ignored so the next step still runs.
                                            if (bGSHandler.handleResponse(p.first.getBookID(), p.second, bGSResponse.getListOfData())) {
                                                broadcastRefreshPage();
                                            }

                                        } catch (Exception e) {

                                        }

                                    }
                                }
                                try {
                                    if (p.first.IsUgcChanged()) {
                                        saveUGCService((Boolean) isSubmittedObj.first, timeStamp, p);
                                    } else {
                                        fetchCollabService(timeStamp, p);
                                    }
                                } catch (ServiceException e1) {
                                    if (IS_DEBUG_ENABLED) e1.printStackTrace();
                                }
                            } else {
                                // A null response clears the queue and starts no further step.
                                mBookQueue.clear();
                            }
                        }
                    });

        } catch (Exception e) {
            if (IS_DEBUG_ENABLED) e.printStackTrace();
            // Send failures are wrapped as code -1 with the method name in the message.
            throw new ServiceException(-1,
                    "fetchUGCService: e: " + e.toString(), null, null);
        }


    }

    private void broadcastRefreshPage() {
    }


    /**
     * Uploads the given offline SCORM records for the pair's book with the user's token; a
     * successful SCORMLISTREQUEST response makes the database update SCORM rows by book ID. It is
     * a side branch that nothing in the chain waits for; on error it only runs the 103 handling,
     * retrying itself with the same record list after a successful refresh.
     */
    private void SaveScormDataForBook(final ArrayList<ScormVO> scormVO, final Pair<IBook, IUser> p) {
        long bookId = p.first.getBookID();
        p.second.getUserID();
        String token = p.second.getToken();
        final long bookID = bookId;

        KitabooServiceAPI.getObject().getServiceAdapter().getuserOfflineScormList(token, bookID,
                scormVO, new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(IServiceResponse response) {
                        if (response != null && response.getResponseRequestType().equals(Constants.SERVICETYPES.SCORMLISTREQUEST)) {
                            ScormActivityResponce responce = (ScormActivityResponce) response;
                            if (responce != null && responce.isSuccess()) {
                                try {
                                    DBController.getInstance(getContext()).getManager().updateScorm(bookID);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void requestErrorOccured(ServiceException e) {
                        try {
                            if (e != null && !e.getInvalidFields().isEmpty()) {
                                Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();
                                if (UserController.getInstance(_mcontext).getUserSettings().
                                        getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                                    showSessionExpiredAlert();
                                } else if (entry.getValue() == 103 &&
                                        !e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    KitabooServiceAPI.getObject().getServiceAdapter()
                                            .refreshUserToken((UserController.getInstance(_mcontext).
                                                    getUserVO().getToken()), e.getResponseRequestType().toString(),
                                                    new IServiceResponseListener() {
                                                        @Override
                                                        public void requestCompleted(final IServiceResponse response) {
                                                            RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
                                                            DBController.getInstance(_mcontext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                                            p.second.setToken(refreshUserTokenResponse.getUserVO().getToken());
                                                            try {
                                                                new Thread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        try {
                                                                            SaveScormDataForBook(scormVO, p);
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                }).start();
                                                            } catch (Exception exception) {
                                                                exception.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void requestErrorOccured(ServiceException e) {
                                                            showSessionExpiredAlert();
                                                        }
                                                    });


                                }
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches the SCORM list for the pair's book and inserts each returned ScormVO into the
     * database. Started at the end of the chain alongside page tracking; on error code 103 it
     * refreshes the token and calls itself again on a new thread.
     */
    private void FetchScormDataForBook(final Pair<IBook, IUser> p) {
        try {
            long bookId = p.first.getBookID();
            // Picks the class ID sent with the fetch: mClassID when the shared class list is
            // non-empty and the ID is set, otherwise "0"; the two branches' listeners behave
            // alike. The token is read from UserController's current user, not from the pair.
            if (mClassList.size() > 0 && mClassID != null) {
                KitabooServiceAPI.getObject().getServiceAdapter().getUserScormFetchList(UserController.getInstance(getContext()).getUserVO().getToken(),
                        bookId, mClassID, new IServiceResponseListener() {
                            @Override
                            public void requestCompleted(IServiceResponse response) {
                                try {
                                    ScormActivityResponce responce = (ScormActivityResponce) response;
                                    if (responce != null) {

                                        // Items are inserted one at a time; an exception on one
                                        // item ends the loop and is printed, leaving earlier
                                        // inserts in place.
                                        ArrayList<ScormVO> scormItemList = responce.get_listOfData();
                                        for (ScormVO scormList : scormItemList) {
                                            DBController.getInstance(getContext()).getManager().insertScorm(scormList);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void requestErrorOccured(ServiceException e) {
                                try {
                                    if (e != null && !e.getInvalidFields().isEmpty()) {
                                        Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();
                                        if (UserController.getInstance(_mcontext).getUserSettings().
                                                getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                                            showSessionExpiredAlert();
                                        } else if (entry.getValue() == 103 &&
                                                !e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                            KitabooServiceAPI.getObject().getServiceAdapter()
                                                    .refreshUserToken((UserController.getInstance(_mcontext).
                                                                    getUserVO().getToken()), e.getResponseRequestType().toString(),
                                                            new IServiceResponseListener() {
                                                                @Override
                                                                public void requestCompleted(final IServiceResponse response) {
                                                                    RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
                                                                    DBController.getInstance(_mcontext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                                                    p.second.setToken(refreshUserTokenResponse.getUserVO().getToken());
                                                                    try {
                                                                        new Thread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                try {
                                                                                    FetchScormDataForBook(p);
                                                                                } catch (Exception e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                            }
                                                                        }).start();
                                                                    } catch (Exception exception) {
                                                                        exception.printStackTrace();
                                                                    }
                                                                }

                                                                @Override
                                                                public void requestErrorOccured(ServiceException e) {
                                                                    showSessionExpiredAlert();
                                                                }
                                                            });


                                        }
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        });
            } else {
                KitabooServiceAPI.getObject().getServiceAdapter().getUserScormFetchList(UserController.getInstance(getContext()).getUserVO().getToken(),
                        bookId, "0", new IServiceResponseListener() {
                            @Override
                            public void requestCompleted(IServiceResponse response) {
                                try {
                                    ScormActivityResponce responce = (ScormActivityResponce) response;
                                    if (responce != null) {

                                        ArrayList<ScormVO> scormItemList = responce.get_listOfData();
                                        for (ScormVO scormList : scormItemList) {
                                            DBController.getInstance(getContext()).getManager().insertScorm(scormList);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void requestErrorOccured(ServiceException e) {
                                try {
                                    if (e != null && !e.getInvalidFields().isEmpty()) {
                                        Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();
                                        if (UserController.getInstance(_mcontext).getUserSettings().
                                                getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                                            showSessionExpiredAlert();
                                        } else if (entry.getValue() == 103 &&
                                                !e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                            KitabooServiceAPI.getObject().getServiceAdapter()
                                                    .refreshUserToken((UserController.getInstance(_mcontext).
                                                                    getUserVO().getToken()), e.getResponseRequestType().toString(),
                                                            new IServiceResponseListener() {
                                                                @Override
                                                                public void requestCompleted(final IServiceResponse response) {
                                                                    RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
                                                                    DBController.getInstance(_mcontext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                                                    p.second.setToken(refreshUserTokenResponse.getUserVO().getToken());
                                                                    try {
                                                                        new Thread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                try {
                                                                                    FetchScormDataForBook(p);
                                                                                } catch (Exception e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                            }
                                                                        }).start();
                                                                    } catch (Exception exception) {
                                                                        exception.printStackTrace();
                                                                    }
                                                                }

                                                                @Override
                                                                public void requestErrorOccured(ServiceException e) {
                                                                    showSessionExpiredAlert();
                                                                }
                                                            });
                                        }
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });
            }
        } catch (Exception e) {
            // Exceptions raised outside the callbacks are printed only when IS_DEBUG_ENABLED is
            // set.
            if (IS_DEBUG_ENABLED) e.printStackTrace();
        }
    }



    /**
     * Registers the static finish listener. If no sync is running at that moment it is called at
     * once, so a caller registering after a sync already ended still gets one onSyncFinished;
     * otherwise it is called when the running sync ends. Passing null removes the listener.
     */
    public static void setFinishListener(SyncAdapterFinishListener listener) {
        mSyncAdapterFinishListener = listener;
        if(!isSynching && mSyncAdapterFinishListener!=null){
            mSyncAdapterFinishListener.onSyncFinished();
        }
    }
}
