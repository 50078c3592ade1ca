/*
 * Drives the app's profile screen from a cold start under Robolectric against a stub server. The
 * setup signs in, clears the shelf's first-start help if it shows, and reaches the profile through
 * the shelf's popup. Each test then does one profile job and checks both the screen and the
 * server's live user record. The tests share the runner built in setup and the static server from
 * AppRunner.server(). Teardown sets the user's password, client id and institute record back so
 * the next test finds the account as it began. Waits on background work poll in real time, calling
 * AppRunner.idle and sleeping between checks.
 */
package com.rentalio.kitaboocloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ReaderHostTest;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.SampleEpub;
import com.rentalio.services.background.ProfilePicUploadService;
import com.rentalio.stubserver.AccountRoutes;
import com.rentalio.stubserver.ServerData;
import com.rentalio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The profile jobs from the program's start against the server replacement: after sign-in the bookshelf opens
 * the profile, which uploads a picture from the gallery, changes the password (a wrong old one refused, a failure of the server answered), changes
 * the language, downloads and opens the user's report PDF, switches the institute, opens About and signs out back to the sign-in screen; a push notification's launch extras reach the bookshelf.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ProfileJobsTest {

    /**
     * Ends with a dot so the screen names below are whole class names; these are matched against
     * the screens the app starts.
     */
    private static final String PKG = "com.rentalio.kitaboocloud.";
    private static final String BOOKSHELF = PKG + "bookshelf_5_0.BookShelfActivity";
    private static final String PROFILE = PKG + "bookshelf_5_0.profile_setting.NewProfileSetting";
    /**
     * Rebuilt for every test by the setup; the server is reached statically instead, so its data
     * outlives a test unless teardown resets it.
     */
    private AppRunner runner;

    @Before
    public void openTheProfile() throws Exception {
        runner = new AppRunner(new File("target/screens"), false);
        runner.start(null);
        runner.follow(3000, 20000);
        runner.type("edtusername", "reader@example.com");
        runner.type("edtpassword", "secret1");
        runner.tap("btnsignin");
        // waitFor hands back the Intent the app started rather than a running screen, so every
        // screen change in these tests is two steps: wait for the Intent, then launch it.
        Intent shelf = runner.waitFor(BOOKSHELF, 20000);
        assertNotNull(shelf);
        runner.launch(shelf);
        runner.follow(2000, 20000);
        if (runner.view("help_screen_root") != null) {
            // the first start shows the help over the shelf; a tap closes it and the shelf gets its answer
            Activity help = runner.current();
            runner.tap("help_screen_root");
            // The result is played by hand to the screen below the help, the second-to-last in the
            // list, which is the shelf; without it the shelf never learns the help was closed.
            shadowOf(runner.screens().get(runner.screens().size() - 2)).receiveResult(help.getIntent(), shadowOf(help).getResultCode(), shadowOf(help).getResultIntent());
        }
        runner.tap("profile_pic_icon");
        // on a phone the icon opens the shelf's more-options popup, which leads to the profile
        View more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup is not an activity, so its row is looked up by resource name on the popup's
        // own content view and clicked directly.
        more.findViewById(more.getResources().getIdentifier("profile_setting_container", "id", more.getContext().getPackageName())).performClick();
        Intent profile = runner.waitFor(PROFILE, 10000);
        assertNotNull(profile);
        runner.launch(profile);
    }

    @After
    public void restorePassword() {
        // Null only if the runner could not be built, in which case nothing on the server was
        // changed.
        if (runner != null) {
            ServerData.User user = AppRunner.server().data.userByName("reader@example.com");
            user.password = "secret1";
            user.clientId = 1L;
            // Removing the user's institute entry undoes both the extra institute added by the
            // switch test and the broken record planted by the error test.
            AppRunner.server().data.store("userInstitutes").remove(String.valueOf(user.id));
        }
    }

    /**
     * The new password is typed twice so the repeat field always matches and only the old password
     * can be refused.
     */
    private void changePassword(String old, String now) {
        runner.type("profile_setting_change_password_old", old);
        runner.type("profile_setting_change_password_new", now);
        runner.type("profile_setting_change_password_renew", now);
        runner.tap("save");
    }

    @Test
    public void profileChangesThePasswordAndRefusesAWrongOldOne() throws Exception {
        ServerData.User user = AppRunner.server().data.userByName("reader@example.com");
        runner.tap("changepassword");
        changePassword("wrong1", "secret9");
        EditText old = (EditText) runner.view("profile_setting_change_password_old");
        // The refusal shows as the field's error text; String.valueOf turns a missing error into
        // the text "null", so the comparison fails rather than throwing.
        assertEquals(runner.current().getString(R.string.wrong_password), String.valueOf(old.getError()));
        changePassword("secret1", "secret9");
        runner.follow(2000, 10000);
        // user is the server's live record, so its password reads "secret9" only once the server
        // has accepted the second, correct attempt.
        assertEquals("secret9", user.password);
    }

    @Test
    public void aPasswordChangeTheServerFailsFreesTheScreen() throws Exception {
        // the server fails the change with its plain error answer, which names no invalid field
        String device = com.rentalio.epubreader.Utility.Utils.getDeviceId(runner.current());
        // The device id is part of the route's path, so it is read from the running screen to
        // match the exact request this device sends.
        AppRunner.server().route("POST", "/DistributionServices/services/api/reader/user/" + device + "/ANDROID/changePassword",
                r -> StubServer.Response.error(500, "Internal error"));
        runner.tap("changepassword");
        changePassword("secret1", "secret9");
        View save = runner.view("save");
        // Save being enabled again, with the dialog below closed, shows the failure path released
        // the screen instead of leaving it waiting.
        assertTrue(AppRunner.waitUntil(save::isEnabled, 10000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("secret1", AppRunner.server().data.userByName("reader@example.com").password);
    }

    @Test
    public void pictureFromTheGalleryIsUploaded() throws Exception {
        Activity profile = runner.current();
        ServerData.User user = AppRunner.server().data.userByName("reader@example.com");
        String firstName = user.firstName;
        // the device's gallery and crop apps: the gallery is installed, and both answers are played here
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        IntentFilter pick = new IntentFilter(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        pick.addDataType("image/*");
        shadowOf(profile.getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(profile.getPackageManager()).addIntentFilterForActivity(gallery, pick);
        runner.tap("newprofilepic");
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_gallery_gallery).performClick();
        File photo = new File(profile.getCacheDir(), "photo.png");
        // Written before the result is played, so the file already exists when the profile reads
        // the returned Uri.
        writePicture(photo);
        // The first activity started for a result is the gallery pick; the one taken after the
        // result is played is the crop.
        Intent picked = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(picked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The crop's output Uri comes from the profile itself; the test writes a picture there
        // because no real crop app runs.
        writePicture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The upload service is only recorded as started, so the test builds it from that Intent
        // and runs one start command by hand, with flags 0 and start id 1.
        Robolectric.buildService(ProfilePicUploadService.class, upload).create().startCommand(0, 1);
        UserVO signedIn = UserController.getInstance(profile).getUserVO();
        // Up to 100 rounds of about 120 ms each, until the server holds a picture URL and the
        // signed-in user shows the same one.
        for (int i = 0; i < 100 && (user.profilePicUrl.isEmpty() || !user.profilePicUrl.equals(signedIn.getProfilePic())); i++) {
            AppRunner.idle(100);
            Thread.sleep(20);
        }
        assertFalse(user.profilePicUrl.isEmpty());
        assertEquals(user.profilePicUrl, signedIn.getProfilePic());
        // The first name is checked to show the upload's answer changed only the picture on the
        // signed-in user.
        assertEquals(firstName, signedIn.getFirstName());
    }

    /**
     * Native graphics make the JPEG encode and decode real, so the pixel sizes checked below are
     * true measurements.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoFromTheCameraIsTurnedUpright() throws Exception {
        Activity profile = runner.current();
        // the device's camera app, allowed: its answer is played here
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(profile.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(profile.getPackageManager()).addIntentFilterForActivity(camera, capture);
        // Granted up front so the camera choice goes straight to the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        runner.tap("newprofilepic");
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_gallery_camera).performClick();
        Intent taken = shadowOf(profile).getNextStartedActivityForResult().intent;
        // the camera saves its pixels 40 wide and 20 high, and notes in the EXIF tag that they are turned a quarter
        long userId = UserController.getInstance(profile).getUserVO().getUserID();
        // The test writes the shot where the profile looks for it: the pictures folder, named by
        // the user id.
        File photo = new File(profile.getExternalFilesDir(Environment.DIRECTORY_PICTURES), userId + ".jpg");
        Bitmap pixels = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        pixels.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            pixels.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        // With ROTATE_90 the 40 by 20 pixels are meant to be turned a quarter, so an upright copy
        // measures 20 by 40.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        shadowOf(profile).receiveResult(taken, Activity.RESULT_OK, null);
        // A crop request shows the photo was read and passed on.
        assertNotNull(shadowOf(profile).getNextStartedActivityForResult());
        // the copy handed to the crop stands upright: 20 wide and 40 high
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the size is decoded, which is all the check needs.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(profile.getExternalFilesDir(null), "RentalioBooks/ProfilePics/" + userId + ".jpg").getPath(), size);
        assertEquals(20, size.outWidth);
        assertEquals(40, size.outHeight);
    }

    private static void writePicture(File file) throws Exception {
        // A square 40 by 40 red picture; its content does not matter, only that it decodes.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The crop's output folder may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void languageIsChangedSavedAndSentToTheServer() throws Exception {
        ServerData.User user = AppRunner.server().data.userByName("reader@example.com");
        assertTrue(runner.view("languageRelativeLayout").isShown());
        runner.tap("languageRelativeLayout");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The list has no rows until it is measured and laid out; the second row (index 1) is the
        // one the checks below expect to be Spanish.
        layOut(dialog.findViewById(R.id.languageRecyclerView)).getChildAt(1).performClick();
        dialog.findViewById(R.id.tv_okk).performClick();
        // Confirming the language starts the profile again, and that new screen is what the
        // following checks read.
        Intent again = runner.waitFor(PROFILE, 5000);
        assertNotNull(again);
        runner.launch(again);
        assertTrue(((TextView) runner.view("selectedLangTextView")).getText().toString().startsWith("Spanish"));
        assertEquals("es", runner.current().getResources().getConfiguration().locale.getLanguage());
        // The language reaches the server in the background, so its record is polled for "es".
        for (int i = 0; i < 100 && !"es".equals(user.language); i++) {
            AppRunner.idle(100);
            Thread.sleep(20);
        }
        assertEquals("es", user.language);
    }

    @Test
    public void userReportPdfIsDownloadedAndOpened() throws Exception {
        Activity profile = runner.current();
        // the user reads a book of the shelf a while: the reader records its opening, and on closing the time on its page
        Intent read = ReaderHostTest.previewIntent(profile, SampleEpub.write(Files.createTempDirectory("book").toFile()),
                "2999-01-01 00:00:00", System.currentTimeMillis()).putExtra("book_id", 101L)
                .putExtra("UserID", UserController.getInstance(profile).getUserVO().getUserID());
        ActivityController<?> reader = Robolectric.buildActivity(Class.forName(ReaderHostTest.PLAYER).asSubclass(Activity.class), read).setup();
        for (int i = 0; i < 100 && !((PlayerActivity) reader.get()).isBookLoaded(); i++) {
            AppRunner.idle(100);
            Thread.sleep(20);
        }
        // Real time passes while the book is open, so its page has time to log.
        Thread.sleep(1500);
        reader.get().finish();
        // The reader is finished and taken through pause, stop and destroy so its closing code
        // runs before the report is asked for.
        reader.pause().stop().destroy();
        assertTrue(runner.view("UserGeneratedReport").isShown());
        runner.tap("UserGeneratedReport");
        Intent viewer = null;
        // getNextStartedActivity takes the Intent off the queue, so the loop stops at the first
        // one found, after up to 100 rounds.
        for (int i = 0; i < 100 && viewer == null; i++) {
            AppRunner.idle(100);
            viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(viewer);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        File pdf = new File(profile.getExternalFilesDir(null), "RentalioBooks/ProfilePics/Analytics_Report.pdf");
        byte[] saved = Files.readAllBytes(pdf.toPath());
        // Every PDF file begins with the bytes "%PDF".
        assertEquals("%PDF", new String(saved, 0, 4, StandardCharsets.US_ASCII));
        // the row of the book read names it: the user, the book's id and title, then when it was opened
        try (org.apache.pdfbox.pdmodel.PDDocument report = org.apache.pdfbox.pdmodel.PDDocument.load(saved)) {
            String text = new org.apache.pdfbox.text.PDFTextStripper().getText(report);
            // The row is matched only up to the first two characters of the opening time, so the
            // exact moment does not matter.
            assertTrue(text, text.contains("reader@example.com | 101 | The Quiet Garden | 20"));
        }
    }

    @Test
    public void instituteSwitchFromTheProfileReloadsTheShelf() throws Exception {
        ServerData.User user = AppRunner.server().data.userByName("reader@example.com");
        // A second institute, id 2, gives the list a row beyond the current one to pick.
        AccountRoutes.institutesOf(AppRunner.server().data, user).add(2L);
        runner.tap("changeInstitute");
        Intent list = runner.waitFor(PKG + "InstituteListActivity", 10000);
        assertNotNull(list);
        runner.launch(list);
        // the list is fetched on a background thread: wait for its rows
        assertTrue(AppRunner.waitUntil(() -> layOut(runner.view("instituteListRecycler")).getChildCount() > 1, 10000));
        layOut(runner.view("instituteListRecycler")).getChildAt(1).performClick();
        assertNotNull(runner.waitFor(BOOKSHELF, 20000));
        // The server's record now carries client id 2.
        assertEquals(2L, user.clientId);
        // The token held by the app still maps to the same user, so the switch kept the session.
        assertEquals(user, AppRunner.server().data.userForToken(UserController.getInstance(runner.current()).getUserVO().getToken()));
    }

    @Test
    public void instituteListServerErrorKeepsTheSession() throws Exception {
        ServerData.User user = AppRunner.server().data.userByName("reader@example.com");
        // a broken institute record makes the server answer the institute fetch with a 500 error
        AppRunner.server().data.store("userInstitutes").put(String.valueOf(user.id), new com.google.gson.JsonObject());
        runner.tap("changeInstitute");
        String wrong = runner.current().getString(R.string.something_went_wrong);
        // Polls for the toast; String.valueOf turns a missing toast into "null" so the comparison
        // stays false until the toast shows.
        assertTrue(AppRunner.waitUntil(() -> wrong.equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())), 10000));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Passes when no alert dialog was made or the latest one is closed.
        assertTrue(alert == null || !alert.isShowing());
    }

    private static ViewGroup layOut(View list) {
        // Fixed exact sizes of 1080 by 1600 make a list create its rows outside a real window; the
        // cast assumes the view is a ViewGroup, as the lists passed here are.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
        return (ViewGroup) list;
    }

    @Test
    public void aboutOpens() throws Exception {
        runner.tap("txtAboutUs");
        assertNotNull(runner.waitFor(PKG + "views.AboutUs", 5000));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void signOutEndsTheSessionAndShowsTheSignIn() throws Exception {
        StubServer server = AppRunner.server();
        // A real touch through the window is used, after scrolling the button into view if it is
        // below the screen.
        fingerTap(runner.view("btnLogOut"));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the confirmation of the visible Sign Out", confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(runner.waitFor(PKG + "bookshelf_5_0.login.NewLoginScreen", 10000));
        long id = server.data.userByName("reader@example.com").id;
        // the session is deleted by a request sent in the background: waited for in real time
        assertTrue(AppRunner.waitUntil(() -> {
            synchronized (server.data) {
                // Session keys start with the user id and a colon, so none left with that prefix
                // means every session of this user was deleted.
                return server.data.sessions.keySet().stream().noneMatch(session -> session.startsWith(id + ":"));
            }
        }, 10000));
    }

    /** A finger's tap at the middle of the view through the window, the page dragged up first while it is below the screen. */
    private void fingerTap(View view) {
        View window = runner.current().getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // At most 10 drags, while the view's bottom edge is below the window's bottom.
        for (int i = 0; i < 10 && at[1] + view.getHeight() > window.getHeight(); i++) {
            long down = SystemClock.uptimeMillis();
            float x = window.getWidth() / 2f, h = window.getHeight();
            // Each drag moves from 80% to 40% of the window height: on a 1600-pixel window, from
            // 1280 to 640, so the page moves up about 640 pixels.
            window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 0.8f * h, 0));
            for (float y : new float[] {0.75f, 0.4f}) {
                // The moves share the down time and are stamped 100 ms later, with the lift at
                // 1000 ms.
                window.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, x, y * h, 0));
            }
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, x, 0.4f * h, 0));
            // Lets the scroll settle before the view's position is read again.
            AppRunner.idle(300);
            view.getLocationInWindow(at);
        }
        // Once in view, the tap itself goes through AppRunner's own finger tap, then the looper is
        // given a moment.
        AppRunner.fingerTap(view);
        AppRunner.idle(50);
    }

    @Test
    public void notificationLaunchHandsItsBookToTheShelf() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), PKG + "SplashScreenActivity"))
                .putExtra("isNotificationcall", "true").putExtra("Noti_BookID", "101").putExtra("Noti_Data", "New Book Assigned");
        // the help closed at the first start is kept by the server for the user
        assertTrue(AppRunner.waitUntil(() -> !AppRunner.server().data.store("shelfState").isEmpty(), 10000));
        // a restart: the app's singletons are let go, the signed-in user comes back from the same install's database
        runner.start(launch);
        // The shelf's Intent must carry the notification's extras unchanged from the launch
        // Intent.
        Intent shelf = runner.waitFor(BOOKSHELF, 20000);
        assertNotNull(shelf);
        assertEquals("101", shelf.getStringExtra("Noti_BookID"));
        assertEquals("true", shelf.getStringExtra("isNotificationcall"));
        Activity shelfScreen = runner.launch(shelf);
        // the stored categories show at once, with no row for the shelf's own All tab
        assertFalse(AppRunner.visibleTexts(shelfScreen).contains("All (0)"));
        runner.follow(3000, 20000);
        // After the wait, the shelf is still the current screen, so no help screen was started
        // over it.
        assertEquals("no help overlay after the first start", BOOKSHELF, runner.current().getClass().getName());
        assertTrue(AppRunner.visibleTexts(shelfScreen).toString(), AppRunner.visibleTexts(shelfScreen).contains("The Quiet Garden"));
    }
}
