/*
 * Shows a full-screen, swipeable gallery of book images named in the launching intent, with
 * optional captions and a page indicator, and records how long the reader's current pages stay
 * open behind it. onCreate reads the intent extras, finds the book folder on external storage,
 * parses the captions into a table and gives images, captions and book id to a SlideshowAdapter
 * inside a ViewPager. Page open timestamps are reset in onCreate and onResume, and onPause turns
 * the elapsed seconds into one analytics event for each page that has a folio id. Closing with the
 * button or with back clears the shared popup-visible flag.
 */
package com.rentalio.bookreader.views.link;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import reader.fixedpages.SlideshowAdapter;

import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkSlideShowActivity extends Activity implements View.OnClickListener {

    ViewPager viewPager;
    CirclePageIndicator indicator;
    SlideshowAdapter pageAdapter;
    Button closeButton;
    /**
     * Maps each image name to its caption text; onCreate has a local of the same name, so it
     * writes here through this.captions.
     */
    Hashtable captions = new Hashtable();
    /**
     * Gets only those requested image names whose file exists under the resolved root path.
     */
    ArrayList<String> existingImages = new ArrayList<String>();
    /**
     * The reader's current page data from SDKManager; while null, no timestamps are set and no
     * time is tracked.
     */
    private IPage[] pages;
    private Typeface typeface;
    private Long bookId=0l;

    /**
     * Resets Constants.DATA and ALLBOOKROOTPATH from the app's external files dir, a global change
     * other code sees, then prefers the folder named by secondPath. Example: with isbn "978x"
     * having no folder and bookid 42, it returns the root followed by "42".
     */
    private String getCorrectPath(String firstPath, String secondPath) {
        try {
            File extDir = getExternalFilesDir("");
            try {
                Constants.DATA = String.valueOf(extDir);
                Constants.ALLBOOKROOTPATH = Constants.DATA + "/" + Constants.ROOTFOLDER;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String path = null;
        File f2 = new File(Constants.ALLBOOKROOTPATH + secondPath);
        if (f2.exists()) {
            path = Constants.ALLBOOKROOTPATH + secondPath;
        } else {
            path = Constants.ALLBOOKROOTPATH + firstPath;
        }
        return path;
    }

    @Override
    public void onBackPressed() {
        // Clears the flag before finishing, so code that checks it no longer treats a popup as
        // shown.
        GlobalDataManager.getInstance().setAnyPopupVisible(false);
        ActivityCompat.finishAfterTransition(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled here; any other view passed in is ignored.
        if (v == closeButton) {
            GlobalDataManager.getInstance().setAnyPopupVisible(false);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.link_slide_show);
        closeButton = findViewById(R.id.btnclose);
        closeButton.setBackground(getResources().getDrawable(R.drawable.close_bg));
        String fontPath = Utils.getFontFilePath();
        // Uses the bundled default font when Utils gives no font path.
        if (fontPath != null && !fontPath.isEmpty()) {
            typeface = Typefaces.get(this, fontPath);
        } else {
            typeface = Typefaces.get(this, "kitabooread.ttf");
        }
        if (SDKManager.getInstance().getMcurrentPageData() != null) {
            pages = SDKManager.getInstance().getMcurrentPageData();
            // Starts the timing window for each page; savePageTrackingData measures from this
            // stamp.
            for (IPage iPage : pages) {
                iPage.setOpenTimeStamp(com.rentalio.epubreader.Utility.Utils.getDateTime());
            }
        }
        closeButton.setAllCaps(false);
        closeButton.setTypeface(typeface);
        closeButton.setContentDescription(getBaseContext().getResources().getString(R.string.close_talk_back));
        Bundle extras = getIntent().getExtras();
        // The extras are assumed present; the activity must be started with at least bookid, isbn,
        // imagelist and position.
        long bookid = extras.getLong("bookid");
        String rootPath = getCorrectPath("" + bookid, extras.getString("isbn")) + File.separator;
        String[] images = extras.getStringArray("imagelist");
        int position = extras.getInt("position");
        boolean istipimage = extras.getBoolean("isFullUrl");
        String captions = extras.getString("imagecaption");
        bookId = extras.getLong("bookid");
        boolean isPreviewPages = false;
        if (getIntent().hasExtra("isPreviewPages")) {
            isPreviewPages = extras.getBoolean("isPreviewPages");
        }
        // Captions arrive as "image=caption" entries separated by "#$#"
        if (!TextUtils.isEmpty(captions)) {
            // Example: "a.png=Cat#$#b.png=Dog" gives {a.png: Cat, b.png: Dog}; an entry with no
            // "=" is dropped, and for "c.png=x=y" only "x" is kept.
            String[] tempCaptionArray = captions.split("\\#\\$\\#");
            for (String caption : tempCaptionArray) {
                String[] splitCaptions = caption.split("\\=");
                if (splitCaptions.length > 1) {
                    this.captions.put(splitCaptions[0], splitCaptions[1]);
                }
            }
        }
        if (isPreviewPages) {
            // Preview image names are used as full paths, so no book folder is put in front of
            // them.
            rootPath = "";
        }
        for (String imagePath : images) {
            File file = new File(rootPath + imagePath);
            if (file.exists()) {
                existingImages.add(imagePath);
            }
        }
        pageAdapter = new SlideshowAdapter(this, images, false, this.captions, extras.getLong("bookid"), extras.getString("isbn"));
        viewPager = findViewById(R.id.viewpager);

        viewPager.setAdapter(pageAdapter);

        // Must follow setAdapter, since the pager has no items before that.
        viewPager.setCurrentItem(position);
        indicator = findViewById(R.id.indicator);
        RelativeLayout mContainer = findViewById(R.id.mainContainer);
        // For RTL layouts and the "ar" or "hb" languages, the pager and indicator are mirrored
        // about the Y axis so pages run right to left.
        if (SDKManager.getInstance().isThisRTLLayout() ||
                SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar") ||
                SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")) {
            mContainer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            viewPager.setRotationY(180);
            indicator.setRotationY(180);
        } else {
            mContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            viewPager.setRotationY(0);
            indicator.setRotationY(0);
        }
        indicator.setRadius(8);
        indicator.setScaleY(-1f);
        // Binding after the adapter is set lets the indicator read the page count.
        indicator.setViewPager(viewPager);

        closeButton.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.pages != null) {
            // Reports the time spent for each page since the last onCreate or onResume.
            savePageTrackingData(this.pages);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Returns to the page stored under "POSITION" by onSaveInstanceState.
        viewPager.setCurrentItem(savedInstanceState.getInt("POSITION"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.pages != null) {
            // Starts a new timing window after each return, so time spent paused is not counted.
            for (IPage iPage : pages) {
                iPage.setOpenTimeStamp(com.rentalio.epubreader.Utility.Utils.getDateTime());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keeps the visible page so a recreated activity can return to it.
        savedInstanceState.putInt("POSITION", viewPager.getCurrentItem());
    }

    public void savePageTrackingData(IPage[] pageData) {
        if (pageData != null) {
            for (IPage iPage : pageData) {
                // Pages that are null or have an empty folio id are skipped.
                if (iPage != null && !iPage.getFolioID().isEmpty()) {
                    // Whole seconds from the page's open stamp to now, cast to int.
                    int pageTrackData = (int) com.rentalio.epubreader.Utility.Utils.getTimeSpentInSecond(iPage.getOpenTimeStamp(), com.rentalio.epubreader.Utility.Utils.getDateTime());
                    // On a two-page spread the time is shared between both pages
                    if (pageData.length == 2 && !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this)) {
                        // Halved only when both pages of the spread have a folio id; e.g. 30
                        // seconds on a tablet spread gives 15 to each page, while on a mobile
                        // device each page keeps the full 30.
                        if (pageData[0] != null && pageData[1] != null && !pageData[0].getFolioID().isEmpty() && !pageData[1].getFolioID().isEmpty()) {
                            pageTrackData = pageTrackData / 2;
                        }
                    }
                    Log.e("openTime", iPage.getFolioID() + "  " + iPage.getOpenTimeStamp());
                    Log.e("pagetrackdata", String.valueOf(pageTrackData));
                    // Payload sent with the event; the chapter id is also stored under
                    // chapterName.
                    JSONObject tempJsonOnjectForBookMark = new JSONObject();
                    try {
                        tempJsonOnjectForBookMark.put("accessTimeStamp", com.rentalio.epubreader.Utility.Utils.getDateTime());
                        tempJsonOnjectForBookMark.put("timeSpent", pageTrackData);
                        tempJsonOnjectForBookMark.put("chapterID", iPage.getChapterID());
                        tempJsonOnjectForBookMark.put("chapterName", iPage.getChapterID());
                        tempJsonOnjectForBookMark.put("bookId", bookId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A fresh random id for each event keeps every report separate.
                    String uniqueId = UUID.randomUUID().toString();
                    AnalyticsManager.getInstance(this).TrackEvent(EventName.TIMESPENTON_PAGE.toString(), uniqueId, iPage.getFolioID(), tempJsonOnjectForBookMark.toString());
                }
            }
        }
    }
}
