/*
 * Shows analytics for one class and book in a six-column grid. onCreate reads the class and book
 * id from the fragment arguments. onViewCreated sets up the RecyclerView and then calls
 * callAnaytics, so both must be in place before the request goes out. The request asks for data
 * since the last sync time stored in the local database, and a successful reply binds its first
 * record through a new StudentDetailsAdapterDemo. When the server reports error code 103, the
 * fragment either shows a logout alert or refreshes the token and repeats the request with itself
 * as listener; its requestCompleted does the same binding.
 */
package com.rentalio.kitaboocloud.analytics;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentDetailsAdapterDemo;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchAnalyticsServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

public class StudentCollectionFragmentDemo extends Fragment implements IServiceResponseListener {

    /**
     * Read from the "class_details" argument; callAnaytics and both response handlers use its ID,
     * so it must be supplied before the view is created.
     */
    private IClass iClass;
    /**
     * Bundle.getLong yields 0 when the "bookId" key is absent, so a missing argument sends book id
     * 0.
     */
    private long mBookId;
    RecyclerView recyclerView;
    /**
     * Holds only the first record of the latest analytics reply; each reply replaces it.
     */
    private AnalyticsDataVo mListOfData;
    StudentDetailsAdapterDemo studentDetailsAdapter;
    ArrayList<StudentDetailPOJODemo> studentDetailPOJODemos;
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.student_collection_recyclerview_demo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
            recyclerView = view.findViewById(R.id.recyclerView);
            // Six spans per row, so items are laid out six to a line.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setHasFixedSize(true);
            // Called after the layout manager is set, so the adapter attached in the reply lands
            // on a ready RecyclerView; it runs again whenever the view is recreated.
            callAnaytics();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both fields keep their defaults: iClass stays null and mBookId stays
        // 0.
        if (getArguments() != null) {
            this.iClass = getArguments().getParcelable("class_details");
            mBookId = getArguments().getLong("bookId");
        }
    }

    private void callAnaytics() {
        // The sync time is looked up per book and per current user; with nothing stored it falls
        // back to the default in getLastSyncedDateTime.
        String mlastSyncedDate = getLastSyncedDateTime(mBookId, UserController.getInstance(getContext()).getUserVO().getUserID());
        mlastSyncedDate = Utils.escapeString(mlastSyncedDate);

        // The first reply arrives in the anonymous listener below, not in the fragment's own
        // requestCompleted.
        KitabooServiceAPI.getObject().getServiceAdapter().getAnalytics(mBookId,
                iClass.getID(), UserController.getInstance(getContext()).getUserVO().getToken(), mlastSyncedDate,
                new IServiceResponseListener() {

                    @Override
                    public void requestCompleted(IServiceResponse response) {
                        // Replies of any other request type are ignored.
                        if(response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCHANALYTICSREQUEST)) {
                            FetchAnalyticsServiceResponse analyticsServiceRes = (FetchAnalyticsServiceResponse) response;

                            // Only the first record is shown; the list must hold at least one
                            // entry or get(0) throws.
                            mListOfData = analyticsServiceRes.getListOfdata().get(0);

                            // A new adapter is built for each reply and replaces any earlier one
                            // on the RecyclerView.
                            studentDetailsAdapter = new StudentDetailsAdapterDemo(getContext(), iClass, mListOfData);
                            recyclerView.setAdapter(studentDetailsAdapter);
                        }
                    }

                    @Override
                    public void requestErrorOccured(ServiceException serviceException) {
                        // With no exception or no invalid fields there is no error code to
                        // inspect, so a generic message for status 400 is shown.
                        if (serviceException == null || serviceException.getInvalidFields().isEmpty()) {
                            DialogUtils.displayToast(getContext(), Utils.getMessageForError(getContext(), 400), 1, Gravity.CENTER);
                            return;
                        }
                        // Only the first entry of the invalid-field map is checked; its value is
                        // the error code tested below.
                        Map.Entry<String, Integer> errorInfo = serviceException.getInvalidFields().entrySet().iterator().next();
                        // Code 103 with auto log-off enabled leads to the logout alert instead of
                        // a token refresh.
                        if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && errorInfo.getValue() == 103) {
                            showSessionExpiredAlert();
                        } else if (errorInfo.getValue() == 103 && !serviceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                            // The current token and the failed request's type are sent with the
                            // refresh.
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), new IServiceResponseListener() {
                                @Override
                                public void requestCompleted(IServiceResponse response) throws JSONException {
                                    if (response.getResponseRequestType().toString().equalsIgnoreCase(SERVICETYPES.REFRESH_USER_TOKEN.toString())) {
                                        RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse)response;
                                        // The new token is saved in the SDK model and in the local
                                        // database before the retry.
                                        KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                        DBController.getInstance(getContext()).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                        // The sync time is read again so the retry uses the value
                                        // stored at that moment.
                                        String mlastSyncedDate = getLastSyncedDateTime(mBookId, UserController.getInstance(getContext()).getUserVO().getUserID());
                                        mlastSyncedDate = Utils.escapeString(mlastSyncedDate);
                                        // Retry with the new token; the fragment handles the analytics response
                                        KitabooServiceAPI.getObject().getServiceAdapter().getAnalytics(mBookId,
                                                iClass.getID(), UserController.getInstance(getContext()).getUserVO().getToken(), mlastSyncedDate,
                                                StudentCollectionFragmentDemo.this);

                                    }
                                }

                                @Override
                                public void requestErrorOccured(ServiceException serviceException) {

                                }
                            });
                        } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            // Reached when the failed request was a token refresh not caught by
                            // the branches above; the user sees a session-expired toast.
                            DialogUtils.displayToast(getContext(), getContext().getResources().getString(R.string.alert_session_expired), 0, Gravity.CENTER);
                        }
                    }

                }
        );
    }

    public void showSessionExpiredAlert() {
        View vParent = new View(getContext());
        DialogUtils.showOKAlert(vParent, 1, getContext(), getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {

            @Override
            public void onOKClick(View v) {
                // Confirming logs the user out locally by server id and then opens the launcher
                // activity.
                DBController.getInstance(getContext()).getManager().logoutUserByID(UserController.getInstance(getContext()).getUserVO().getUserServerID());
                Utils.startLauncherActivity(getContext());
            }
        });
    }

    @Override
    public void requestCompleted(IServiceResponse iServiceResponse) throws JSONException {
        // Handles the retried request from the token-refresh path and binds the first record the
        // same way as the first attempt.
        if(iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.FETCHANALYTICSREQUEST)) {
            FetchAnalyticsServiceResponse analyticsServiceRes = (FetchAnalyticsServiceResponse) iServiceResponse;
            mListOfData = analyticsServiceRes.getListOfdata().get(0);
            studentDetailsAdapter = new StudentDetailsAdapterDemo(getContext(), iClass, mListOfData);
            recyclerView.setAdapter(studentDetailsAdapter);
        }
    }

    @Override
    public void requestErrorOccured(ServiceException e) {}


    /**
     * Get last Syncedtime for a book from local DB.
     * @param bookID id of the book
     * @param userID id of the user
     * @return the stored sync time, or "1970-01-01 00:00:01" if none is stored
     */
    private String getLastSyncedDateTime(long bookID, long userID){
        String anlyticssyncTime="1970-01-01 00:00:01";
        // Without an attached context the database cannot be read, so the default is returned.
        if(getContext() != null) {
            String dateFromDB = DatabaseManager.getInstance(getContext()).getLastSyncedDateTime(userID, bookID);
            // Values of length 0 or 1 are treated as missing and keep the default.
            if (dateFromDB != null && dateFromDB.length() > 1) {
                anlyticssyncTime = dateFromDB;
            }
        }
        return anlyticssyncTime;
    }
}
