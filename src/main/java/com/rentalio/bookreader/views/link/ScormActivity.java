/*
 * Plays a SCORM package in a ScormPlayer web view and saves the learner's tracking data. onCreate
 * reads the package folder, the index file and the user and book ids from the intent. It loads the
 * bundled player HTML with a query that carries the index path and the cmi.core data, taken from
 * the local database when a record exists and otherwise a fresh record with the student id and
 * name. When the player reports closing through onClose, the tracking JSON is stamped with the
 * student fields and wrapped in a ScormVO. That record is sent to the service and written locally
 * as an insert or an update. The service callbacks set the result and finish, and Back and Done
 * finish at once with empty tracking.
 */
package com.rentalio.bookreader.views.link;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.adapter.KitabooServiceAdapter;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.ScormActivityResponce;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import util.ByteEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScormActivity extends Activity implements ScormPlayer.OnPlayerCallback, IServiceResponseListener, View
        .OnClickListener {

    /**
     * Holds the tracking JSON from the latest onClose; if parsing fails there, the previous value,
     * possibly null, is saved instead.
     */
    private JSONObject cmiCORE;
    private String scormQuery;
    private long scormID;
    private long bookID;
    private long userId;
    private String classID;
    private boolean isSynced;
    /**
     * Built in onClose and reused by requestCompleted to mark the record as synced, so that
     * callback needs onClose to have run first.
     */
    private ScormVO scormData;
    private  String activityName;
    /**
     * cancelExpiryAlarm acts only when this is non-null.
     */
    private AlarmManager alarmManager ;
    private TextView titleView;
    private String bookTitle, folioId = "",expiryDate ="";
    private TextView doneButton;
    private Intent resultIntent;
    private String userToken;
    long currentTime = 0;
    private String firstName = "";
    private String lastName = "";
    private String studentName = "";
    private String studentId = "";

    /**
     * Rebuilds a PendingIntent with the same request code 1 and receiver class so the alarm
     * manager can match and cancel the alarm; FLAG_IMMUTABLE is added from Android M on.
     */
    private void cancelExpiryAlarm() {

        if (null != alarmManager) {
            Intent intent = new Intent(getApplicationContext(), ScormBookExpiryReceiver.class);

            PendingIntent pendingIntent;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, intent, PendingIntent
                        .FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, intent, PendingIntent
                        .FLAG_UPDATE_CURRENT);
            }

            alarmManager.cancel(pendingIntent);
        }

    }

    private Typeface typeface;
    /**
     * Asks the page to run its close() function, clears the global popup flag and returns OK with
     * empty tracking data and the book id.
     */
    @Override
    public void onBackPressed() {
        ScormPlayer webview = findViewById(R.id.scormplayer);
        webview.loadUrl("javascript:close()");
        GlobalDataManager.getInstance().setAnyPopupVisible(false);
        Intent intent = new Intent();
        intent.putExtra("Trackingdata", "");
        intent.putExtra("bookID", bookID);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * To close the scorm player when Done is pressed
     **/
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.buttonDone) {
            ScormPlayer webview = findViewById(R.id.scormplayer);
            webview.loadUrl("javascript:close()");
            GlobalDataManager.getInstance().setAnyPopupVisible(false);

            Intent intent = new Intent();
            intent.putExtra("Trackingdata", "");
            intent.putExtra("bookID", bookID);
            this.setResult(RESULT_OK, intent);
            finish();

        }
    }

    @Override
    public void onClose(String tracking_data) {
        try {
            cmiCORE = new JSONObject(tracking_data);
            cmiCORE.put("cmi.core.student_id", studentId);
            cmiCORE.put("cmi.core.student_name", studentName );
            JSONArray annotation = new JSONArray();
            for (int i = 0; i < annotation.length(); i++) {
                JSONObject row = annotation.getJSONObject(i);
                cmiCORE.put(row.getString("key"), row.getString("value"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        scormData = new ScormVO(this);
        scormData.setmSCO_ID(this.scormID);
        scormData.setmCMICORE(cmiCORE);
        scormData.setmCLASS_ID(this.classID);
        scormData.setmBOOK_ID(this.bookID);
        scormData.setmUser_ID(this.userId);
        String deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        scormData.setmDEVICE_ID(deviceId);
        scormData.setmDEVICE_TYPE("Android");
        scormData.setmIsSync(this.isSynced);
        scormData.setmPageID(String.valueOf(this.folioId));
        scormData.setmActivityName(activityName);
        String partnerId = "cHJvZi1raXRhYm9v";
        // The record is sent to the service and saved locally whatever the service later answers;
        // requestCompleted or requestErrorOccured finishes the activity, not this method.
        KitabooServiceAdapter serviceAdapter = new KitabooServiceAdapter(this, partnerId);
        serviceAdapter.getuserScormList(userToken, scormData, this);
        // Keyed on scorm id, book id and user id, so one record per package, book and user is
        // updated in place.
        ScormVO scormModel = DatabaseManager.getInstance(this).getCurrentScormData(this.scormID, this.bookID, this.userId);
        if (scormModel == null) {
            DatabaseManager.getInstance(this).insertScormData(scormData);
        } else {
            DatabaseManager.getInstance(this).updateCurrentScormData(scormData);
        }
        GlobalDataManager.getInstance().setAnyPopupVisible(false);
        Intent intent = new Intent();
        intent.putExtra("Trackingdata", "");
        intent.putExtra("bookID", bookID);
        this.setResult(RESULT_OK, intent);
        resultIntent = intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView, or Android throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Utils.setSecureWindowFlags(this);

        Bundle extras=getIntent().getExtras();
        // Both File values are read as serializable extras; if either or the extras bundle is
        // missing, this throws and onCreate fails.
        File destinationFile=(File)extras.get("destinationFolder");
        String destinationFolder = destinationFile.getPath();
        activityName=getIntent().getStringExtra("activityName");
        File  indexFile=(File)extras.get("indexFile");
        scormID = getIntent().getLongExtra("scormID", 0);
        folioId = getIntent().getStringExtra("folioID");
        if(folioId == null){
            folioId = "0";
        }
        bookID = getIntent().getLongExtra("bookID", 0);
        userId = getIntent().getLongExtra("userId", 0);
        isSynced = getIntent().getBooleanExtra("isSynced", false);
        classID = getIntent().getStringExtra("classID");
        // The token is read under the key "usetToken", which callers must use exactly.
        userToken=getIntent().getStringExtra("usetToken");
        bookTitle= getIntent().getStringExtra("bookTitle");
        expiryDate=getIntent().getStringExtra("expiryDate");
        currentTime = getIntent().getLongExtra("currentTime", 0);
        firstName=getIntent().getStringExtra("firstName");
        lastName=getIntent().getStringExtra("lastName");
        // A VM policy built with no detections turns off any StrictMode VM checks set earlier in
        // the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        ScormVO scormModel = DatabaseManager.getInstance(this).getCurrentScormData(this.scormID, this.bookID, this.userId);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.scorm_player);
        JSONObject data;
        data = new JSONObject();
        try {
            // The full name is URL-encoded with "+" changed to "%20", then encoded again, e.g.
            // "Ann Lee" becomes "Ann%20Lee" and then "Ann%2520Lee".
            String firstname = URLEncoder.encode(URLEncoder.encode(firstName +" "+ lastName, "UTF-8").replace("+", "%20"), "UTF-8");
            studentName = firstname;
            // The student id is the user token passed through ByteEncoder and then URL-encoded; a
            // null token throws here.
            studentId = URLEncoder.encode(ByteEncoder.encode(userToken.getBytes()), "UTF-8");
            data.put("cmi.core.student_id", studentId);
            data.put("cmi.core.student_name", studentName);
            // A saved record with cmi.core data is resumed with fresh student fields; with no
            // record, or a record with no data, only the student id and name are sent.
            if (scormModel == null) {

                scormQuery = "?path=" + indexFile + "&data=" + data.toString() + "&close=true&devicetype=Android";

            } else {
                if (scormModel.getmCMICORE() != null) {
                    JSONObject jsonObject = scormModel.getmCMICORE();
                    jsonObject.put("cmi.core.student_id", studentId);
                    jsonObject.put("cmi.core.student_name", studentName);
                    String coreTrackingResult = jsonObject.toString();
                    scormQuery = "?path=" + indexFile + "&data=" + coreTrackingResult
                            + "&close=true&devicetype=Android";
                } else {
                    scormQuery = "?path=" + indexFile + "&data=" + data.toString()
                            + "&close=true&devicetype=Android";
                }
            }

            ScormPlayer webview = findViewById(R.id.scormplayer);
            // The index File is joined into the query through its path string, and the JSON is
            // added as it stands, without URL encoding.
            webview.loadUrl("file://" + destinationFolder + "/kitabooscormplayer.html" + scormQuery);
            // Registers this activity so the player's close report reaches onClose.
            webview.setCallBack(this);

            // Uses the configured font file when one is set and otherwise a bundled default font
            // file.
            String fontFileName = com.rentalio.commons.utils.Utils.getFontFilePath();
            if (fontFileName != null && !fontFileName.isEmpty()) {
                typeface =  Typefaces.get(this, fontFileName);
            } else {
                typeface =  Typefaces.get(this, "Kitaboo_6_0.ttf");
            }

        } catch (JSONException e) {
            // JSON and encoding errors are rethrown unchecked, so they end onCreate with a crash
            // rather than an empty player.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        doneButton = findViewById(R.id.buttonDone);
        doneButton.setTypeface(typeface);
        // The single character "a" is drawn in the typeface chosen above.
        doneButton.setText("a");
        doneButton.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
        doneButton.setTextSize(30);
        doneButton.setOnClickListener(this);
        titleView = findViewById(R.id.title);
        titleView.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
        titleView.setText(bookTitle);
    }

    @Override
    protected void onDestroy() {

        // The expiry alarm is cancelled before the superclass teardown, then the player's views,
        // cache and native state are released.
        cancelExpiryAlarm();
        super.onDestroy();

        if ((ScormPlayer) findViewById(R.id.scormplayer) != null) {
            ((ScormPlayer) findViewById(R.id.scormplayer)).removeAllViews();
            ((ScormPlayer) findViewById(R.id.scormplayer)).clearCache(true  );
            ((ScormPlayer) findViewById(R.id.scormplayer)).destroy();
        }

    }

    @Override
    public void requestCompleted(IServiceResponse serviceResponse) {
        try {
            resultIntent = new Intent();
            resultIntent.putExtra("Trackingdata", "");
            resultIntent.putExtra("bookID", bookID);
            resultIntent.putExtra("SessionExpired", false);
            this.setResult(RESULT_OK, resultIntent);
            finish();

            if (((ScormActivityResponce) serviceResponse).isSuccess()) {
                scormData.setmIsSync(true);

                DatabaseManager.getInstance(this).updateCurrentScormData(scormData);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void requestErrorOccured(ServiceException serviceException) {
        // Only the first invalid field is checked; when there are none, the result keeps the
        // intent from onClose, or null, and the activity still finishes.
        if (serviceException != null && serviceException.getInvalidFields() != null &&
                !serviceException.getInvalidFields().isEmpty()) {
            Iterator<Map.Entry<String, Integer>> it = serviceException.getInvalidFields().entrySet().iterator();
            Map.Entry<String, Integer> pair = it.next();
            resultIntent = new Intent();
            resultIntent.putExtra("Trackingdata", "");
            resultIntent.putExtra("bookID", bookID);

            // 103 marks an invalid or expired session token
            if (pair.getValue().intValue() == 103) {
                resultIntent.putExtra("SessionExpired", true);
            } else {
                resultIntent.putExtra("SessionExpired", false);
            }
        }

        this.setResult(RESULT_OK, resultIntent);
        finish();

    }
}
