/*
 * Runs the reader host (PlayerActivity) under Robolectric with a paused main looper, against a
 * local stub server, to check printing of the chapter shown and the pen, eraser and text tools on
 * a fixed-page sample book. Before each test, AppRunner's non-public freshInstall is called by
 * reflection to reset the app's singletons, and the stub server is started. open builds the
 * activity from a preview intent and settles the looper until the book loads; close and tearDown
 * take the activity down before the server stops. Touch helpers send motion events through the
 * root view of a view's window, and pixel helpers draw the decor view into a bitmap and read it
 * back. The pen test relies on strokes stored under USER_ID, the page's folio and BOOK_ID
 * surviving a close and a second open of the same book folder.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.rentalio.bookreader.renderer.PageRenderer;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.customui.datamodel.BrivatecVO;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.database.DatabaseManager;

import java.util.ArrayList;

import overlay.ReaderOverlayView;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.reflowableViewPager.WebViewPrintActivity;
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
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * The reader's pen and text annotation (job 21), teacher review (27), sharing settings (28) and
 * printing (29), in the sample book opened the way a book preview opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@LooperMode(LooperMode.Mode.PAUSED)
public class AnnotationJobsTest {

    /**
     * The user and book ids that the pen-marker queries below are made with; strokes are read back
     * from the database under these keys.
     */
    private static final long BOOK_ID = 4242L;
    private static final long USER_ID = 7L;

    private StubServer server;
    private PlayerActivity player;
    /**
     * Set by open and read by close and tearDown; close clears it so that tearDown does not
     * destroy the same activity twice.
     */
    private ActivityController<PlayerActivity> controller;

    @Before
    public void startServer() throws Exception {
        // each test runs as a fresh install: the app's singletons (databases, user) are let go as AppRunner does
        java.lang.reflect.Method freshInstall = com.rentalio.kitaboocloud.AppRunner.class.getDeclaredMethod("freshInstall");
        // getDeclaredMethod reaches a non-public method, so access is opened first; the method is
        // static, hence the null receiver.
        freshInstall.setAccessible(true);
        freshInstall.invoke(null);
        server = new StubServer();
        // The server is started before any activity is built, and the value start returns is
        // published under StubServer.URL_PROPERTY.
        System.setProperty(StubServer.URL_PROPERTY, server.start());
        SDKManager.getInstance().setSelectedLanguage("");
        // the bookshelf that downloaded the book has been given the storage permission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Opens the book in the folder as its preview opens it (a fixed-page book with its asset type and layout). */
    private void open(File book, boolean fixedPages) throws Exception {
        // A preview intent with a far-off expiry and the current time; the three extras below mark
        // it as a portrait fixed-page book with the sample's ISBN.
        Intent intent = ReaderHostTest.previewIntent(RuntimeEnvironment.getApplication(), book, "2999-01-01 00:00:00",
                System.currentTimeMillis());
        if (fixedPages) {
            intent.putExtra("asset_type", "BOOK");
            intent.putExtra("booktype", "PORTRAIT");
            intent.putExtra("ISBN", SampleFixedBook.ISBN);
        }
        // setup() runs the activity through create, start and resume, so the reader begins loading
        // at once.
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        player = controller.get();
        // Polls for up to ten seconds, settling 100 ms a round, then waits longer for fixed pages
        // so their pages can finish drawing.
        long end = System.currentTimeMillis() + 10000;
        while (!player.isBookLoaded() && System.currentTimeMillis() < end) {
            settle(100);
        }
        settle(fixedPages ? 2500 : 500);
        // A fixed-page book passes even if isBookLoaded never turns true, in which case the loop
        // above simply runs out its ten seconds.
        assertTrue("the book is open", player.isBookLoaded() || fixedPages);
    }

    private void close() {
        // Lifecycle steps in order; the idle then runs whatever the teardown posted, before the
        // next open or the server stop.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        controller = null;
    }

    @After
    public void tearDown() {
        // The activity is taken down first and the server last.
        if (controller != null) {
            close();
        }
        if (server != null) {
            server.stop();
        }
    }

    /**
     * With the looper paused, posted work runs only when idled; idle runs what is due without
     * moving the clock, and the sleep lets real time pass for background threads. The do-while
     * idles at least once even for zero millis; settle(100) makes about five rounds.
     */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    @Test
    public void job29_thePrintIconGivesThePrintScreenTheChapterShown() throws Exception {
        open(SampleEpub.write(Files.createTempDirectory("book").toFile()), false);
        // the reader turns to the second chapter, as a swipe does
        com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerFragment.getReflowPager().setCurrentItem(1);
        settle(300);
        assertNotNull("the preview allowed printing: the print icon is shown", player.getPrintIcon());
        assertEquals(View.VISIBLE, player.getPrintIcon().getVisibility());
        player.getPrintIcon().performClick();
        settle(300);

        // getNextStartedActivity returns the intent recorded by the shadow; the print screen is
        // not started for the test, so it is built by hand from that intent below.
        Intent print = shadowOf(player).getNextStartedActivity();
        assertNotNull("the print screen is started", print);
        assertEquals(WebViewPrintActivity.class.getName(), print.getComponent().getClassName());
        assertEquals("reflowable", print.getStringExtra("readerType"));
        assertEquals("reader@example.com", print.getStringExtra("watermarktext"));

        WebViewPrintActivity printScreen = Robolectric.buildActivity(WebViewPrintActivity.class, print).setup().get();
        settle(300);
        WebView page = printScreen.findViewById(R.id.linkwebviewID);
        // The print page may be filled with loadDataWithBaseURL or by loading a URL, so whichever
        // the shadow recorded is read and searched for chapter two's text.
        String loaded = shadowOf(page).getLastLoadDataWithBaseURL() != null
                ? shadowOf(page).getLastLoadDataWithBaseURL().data : shadowOf(page).getLastLoadedUrl();
        assertNotNull("the print screen loads the chapter", loaded);
        assertTrue(loaded, loaded.contains(SampleEpub.CHAPTER_TWO_TEXT));
    }

    /** The overlay of the page shown, where the pen draws. */
    private ReaderOverlayView shownOverlay() {
        // The pager's id is looked up by name at run time.
        ViewPager pager = player.findViewById(player.getResources().getIdentifier("book_reader", "id", player.getPackageName()));
        for (int i = 0; i < pager.getChildCount(); i++) {
            View item = pager.getChildAt(i);
            // A pager keeps neighbouring pages as children too, so the shown one is found by its
            // tag, which holds its position; boxing the current item lets equals match an Integer
            // tag, and a null or other tag never matches.
            if (Integer.valueOf(pager.getCurrentItem()).equals(item.getTag())) {
                ReaderOverlayView overlay = find(item, ReaderOverlayView.class);
                if (overlay != null) {
                    return overlay;
                }
            }
        }
        // Reached when no child with the current position holds an overlay.
        throw new AssertionError("no page is shown");
    }

    /**
     * Depth-first pre-order search that returns the view itself when it matches, else the first
     * match among its descendants, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A picture of the reader's window as it is drawn. */
    private Bitmap pictureOfWindow() {
        View window = player.getWindow().getDecorView();
        // The bitmap has the decor view's full size; the pixel helpers are only used in the test
        // run with native graphics, where drawing fills it with real pixels.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        return picture;
    }

    /** The colour at (x, y) of the view in the picture of the reader's window. */
    private int pixelOnScreen(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // getLocationInWindow turns view coordinates into picture coordinates: a view at (0, 120)
        // read at (50, 30) samples pixel (50, 150). A new picture is drawn on every call.
        return pictureOfWindow().getPixel(at[0] + (int) x, at[1] + (int) y);
    }

    /** How many pixels of the view are dark (text, lines) in the picture of the reader's window. */
    private int darkPixelsOnScreen(View view) {
        Bitmap picture = pictureOfWindow();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int dark = 0;
        // The loops are clamped to the picture, so only the part of the view inside the window is
        // counted.
        for (int x = Math.max(0, at[0]); x < Math.min(picture.getWidth(), at[0] + view.getWidth()); x++) {
            for (int y = Math.max(0, at[1]); y < Math.min(picture.getHeight(), at[1] + view.getHeight()); y++) {
                // A pixel counts as dark when its red channel is below 100; green and blue are not
                // looked at.
                dark += Color.red(picture.getPixel(x, y)) < 100 ? 1 : 0;
            }
        }
        return dark;
    }

    /** A tap on the view the way a finger gives it: through its window (the reader's or a dialog's). */
    private void tapOnScreen(View view, float x, float y) {
        // A tap is a stroke of zero length: with equal x ends the move loop is skipped, giving a
        // down and an up 140 ms apart.
        strokeOnScreen(view, x, y, x, y);
    }

    /** A finger drawn over the view from (x1, y1) to (x2, y2) in five moves, through its window. */
    private void strokeOnScreen(View view, float x1, float y1, float x2, float y2) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        // Events are sent to the root of the view's own window with window coordinates, so a
        // dialog's button is reached through the dialog's window, as a finger would reach it.
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + x1, at[1] + y1, 0));
        // Five moves 20 ms apart, each a fifth further along: from (100, 200) to (200, 250) they
        // fall at (120, 210), (140, 220) up to (200, 250). Only x is compared, so a stroke whose x
        // ends are equal, even a vertical one, gets no moves.
        for (int i = 1; x1 != x2 && i <= 5; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE,
                    at[0] + x1 + (x2 - x1) * i / 5, at[1] + y1 + (y2 - y1) * i / 5, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 140, MotionEvent.ACTION_UP, at[0] + x2, at[1] + y2, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void job21_aPenStrokeIsStoredAndShownWhenTheBookIsOpenedAgain() throws Exception {
        // The folder is kept so that the same book, with its database, is opened again later in
        // this test.
        File book = SampleFixedBook.write(Files.createTempDirectory("fixedbook").toFile());
        open(book, true);
        ReaderOverlayView overlay = shownOverlay();
        // on the white lower right of page 1 (its top left quarter is black)
        float w = overlay.getWidth(), h = overlay.getHeight();
        // the pen is in the action bar's overflow list on a phone: its row shows its title once, a tap on it picks it
        com.rentalio.kitaboocloud.AppRunner.fingerTap(player.findViewById(R.id.btn_overflow));
        settle(200);
        // The overflow list is the latest popup window; the pen's row is found in it by the
        // MENU_PEN id.
        ViewGroup penRow = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(PlayerActivity.MENU_PEN);
        String penTitles = "";
        // Every child of the row is cast to TextView and its text joined with spaces, so a title
        // shown twice fails the equality below.
        for (int i = 0; i < penRow.getChildCount(); i++) {
            penTitles += " " + ((android.widget.TextView) penRow.getChildAt(i)).getText();
        }
        assertEquals(player.getString(R.string.host_menu_pen), penTitles.trim());
        com.rentalio.kitaboocloud.AppRunner.fingerTap(penRow);
        com.rentalio.kitaboocloud.AppRunner.idle(200);          // a list's row takes its tap once shown pressed
        // a slanting stroke and a mostly sideways one (which the pager must leave to the page)
        strokeOnScreen(overlay, 0.6f * w, 0.7f * h, 0.8f * w, 0.85f * h);
        strokeOnScreen(overlay, 0.5f * w, 0.92f * h, 0.9f * w, 0.94f * h);
        settle(300);
        // The folio of the page drawn on, read through the overlay's parent renderer; it is
        // compared again after the strokes to show the page did not turn.
        String folio = ((PageRenderer) overlay.getParent()).getData().getFolioID();
        assertEquals("the page is not turned", folio, ((PageRenderer) shownOverlay().getParent()).getData().getFolioID());

        ArrayList<BrivatecVO> stored = DatabaseManager.getInstance(player).getAllPenMarkersByPage(USER_ID, folio, BOOK_ID);
        assertEquals("both strokes are stored", 2, stored.size());
        // Seven points for the first stroke: one down, five moves and one up.
        assertEquals(7, stored.get(0).getPointarray().size());
        // the stroke's line passes halfway between its first two points (kept in page points)
        android.graphics.Point a = stored.get(0).getPointarray().get(0), b = stored.get(0).getPointarray().get(1);
        // Points are kept in page points, and this scale turns them back into overlay pixels: if
        // the overlay were twice PAGE_W wide, a midpoint at (150, 200) would be read at (300,
        // 400). A red channel below 64 is taken as black.
        float scale = w / SampleFixedBook.PAGE_W;
        int pixel = pixelOnScreen(overlay, (a.x + b.x) / 2f * scale, (a.y + b.y) / 2f * scale);
        assertTrue("the stroke shows on the white page in the pen's colour (black)", Color.red(pixel) < 64);

        pick(PlayerActivity.MENU_PEN);
        close();
        open(book, true);
        overlay = shownOverlay();
        PageRenderer page = (PageRenderer) overlay.getParent();
        // the page's marks are read in the background
        long end = System.currentTimeMillis() + 10000;
        while ((page.getData().getPenColl() == null || page.getData().getPenColl().isEmpty()) && System.currentTimeMillis() < end) {
            settle(50);
        }
        ArrayList<BrivatecVO> shown = page.getData().getPenColl();
        assertNotNull("the page has its pen marks again", shown);
        assertEquals(2, shown.size());
        // The first stroke comes back first, with the same points in the same order.
        assertEquals(stored.get(0).getPointarray(), shown.get(0).getPointarray());

        // the eraser: a tap on a stroke, then yes to the question, deletes it; it stays on for the next
        pick(PlayerActivity.MENU_ERASER);
        // Each tap point lies on one stroke: halfway along x, the first runs from 0.7 to 0.85 of
        // the height and is at 0.775, and the second runs from 0.92 to 0.94 and is at 0.93.
        for (float[] at : new float[][] {{0.7f, 0.78f}, {0.7f, 0.93f}}) {
            tapOnScreen(overlay, at[0] * w, at[1] * h);
            settle(300);
            // The latest dialog is taken as the question the tap raised; its positive button is
            // tapped through the dialog's own window.
            android.widget.Button yes = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
            tapOnScreen(yes, yes.getWidth() / 2f, yes.getHeight() / 2f);
            settle(300);
        }
        assertTrue("both strokes are gone from the page", page.getData().getPenColl().isEmpty());
        assertTrue("both strokes are gone from storage",
                DatabaseManager.getInstance(player).getAllPenMarkersByPage(USER_ID, folio, BOOK_ID).isEmpty());
        pick(PlayerActivity.MENU_ERASER);
        // Off means both that pen-delete mode is cleared and that the player state is back to
        // NAVIGATION on the GlobalDataManager singleton.
        assertTrue("picked again, the eraser is off", !GlobalDataManager.getInstance().isInPenDeleteMode()
                && GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.NAVIGATION);

        // the text tool: a tap on the page places a box there, and what is typed in it is kept with the page's
        pick(PlayerActivity.MENU_TEXT_ANNOTATION);
        tapOnScreen(overlay, 0.7f * w, 0.2f * h);
        settle(300);
        // The new box is searched for under the shown overlay.
        ScalableEditText box = find(overlay, ScalableEditText.class);
        assertNotNull("the box is on the page", box);
        box.resizeEditText.setText("see page 3\nand 4");
        settle(300);
        assertTrue("the box has a size", box.getWidth() > 0 && box.getHeight() > 0);
        // More than 300 dark pixels is taken to mean the typed lines are drawn inside the box.
        assertTrue("its text shows", darkPixelsOnScreen(box.resizeEditText) > 300);
        // The bottom of the second line must fit within the field's height less its top and bottom
        // compound padding, so neither line is clipped.
        assertTrue("both lines fit in the box", box.resizeEditText.getLayout().getLineBottom(1) <= box.resizeEditText.getHeight()
                - box.resizeEditText.getCompoundPaddingTop() - box.resizeEditText.getCompoundPaddingBottom());
        // The boxes are kept per folio on the SDKManager singleton; the list is fetched once and
        // later seen grow to two, so it is the live list and not a copy.
        ArrayList<ScalableEditText> kept = SDKManager.getInstance().getAnnotationVOByFolioID().get(folio);
        assertEquals(1, kept.size());
        assertEquals("see page 3\nand 4", kept.get(0).getmEnteredText());
        // the tool stays on: another tap places a second box
        tapOnScreen(overlay, 0.2f * w, 0.6f * h);
        settle(300);
        assertEquals(2, kept.size());
        pick(PlayerActivity.MENU_TEXT_ANNOTATION);
        // After the tool is put away, the first box is disabled and the player is back in
        // NAVIGATION.
        assertTrue("put away, the tool leaves the box read-only", !box.isEnabled()
                && GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.NAVIGATION);
    }

    /** Picks a tool in the reader's menu, as a tap on its action bar item does. */
    private void pick(int tool) throws InterruptedException {
        // The tool's id is handed straight to onOptionsItemSelected in a RoboMenuItem, so the item
        // need not be shown in the action bar.
        player.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(tool));
        settle(100);
    }
}
