/*
 * Opens the player on the sample reflowable book before every test, against a fresh StubServer,
 * and then works its panels: the selection popup, note dialogs, My Data, the contents and
 * resources tabs, and translation. Results are checked against the highlights stored for BOOK_ID
 * and USER_ID. Several tests swap in the fixed-page sample through openFixedBook, which destroys
 * the current controller and builds a new player, so player and controller always name the latest
 * one. The looper is paused, so settle, touch and frame run it by hand. The fixed-page tests draw
 * with native graphics so that screen pixels can be compared with the stored colours.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rentalio.bookreader.views.link.LinkImageActivity;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.gtranslator.GtranslateDialogFragment;
import com.rentalio.customui.mydata.MyDataFragment;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.toc.TocView;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.reflowableViewPager.PageFragment;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePagerAdapter;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerFragment;
import com.rentalio.kitaboocloud.R;
import androidx.viewpager.widget.ViewPager;
import app.highlight.NoteIconButton;
import overlay.ReaderOverlayView;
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
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.annotation.LooperMode;

import epub.content.JsBridge;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The reader's panels as the reader host opens them, in the sample book opened the way a book
 * preview opens it: highlights and notes with My Data (job 13), sticky notes (14), the table of
 * contents and resources (16) and translation of a selection (30).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {ReaderPanelsTest.RealTabHost.class, ReaderPanelsTest.RealTabSpec.class})
@LooperMode(LooperMode.Mode.PAUSED)
public class ReaderPanelsTest {

    // Must equal the book_id previewIntent puts on the intent, since stored() and sync query by
    // it.
    private static final long BOOK_ID = 4242L;
    // The UserID previewIntent passes, so the stored rows are read back as that user's.
    private static final long USER_ID = 7L;

    // One server per test, started in openBook and stopped in tearDown.
    private StubServer server;
    private PlayerActivity player;
    // Replaced whenever a test reopens a book; tearDown destroys whichever controller is current
    // at the end.
    private ActivityController<PlayerActivity> controller;
    // The reflowable book's folder, kept so a test can reopen the same book.
    private File book;

    @Before
    public void openBook() throws Exception {
        // each test runs as a fresh install: the app's singletons (databases, user) are let go as AppRunner does
        java.lang.reflect.Method freshInstall = com.rentalio.kitaboocloud.AppRunner.class.getDeclaredMethod("freshInstall");
        // freshInstall is private, so it is made accessible; invoking it with a null target means
        // it is static.
        freshInstall.setAccessible(true);
        freshInstall.invoke(null);
        server = new StubServer();
        // start returns the server's URL, which is published through the property before the
        // player is built.
        System.setProperty(StubServer.URL_PROPERTY, server.start());
        // what the bookshelf sets before it opens a book (BookShelfActivity.setDirection): no saved locale
        SDKManager.getInstance().setSelectedLanguage("");
        book = SampleEpub.write(Files.createTempDirectory("book").toFile());
        Intent intent = ReaderHostTest.previewIntent(RuntimeEnvironment.getApplication(), book, "2999-01-01 00:00:00",
                System.currentTimeMillis());
        // setup takes the activity through create, start and resume; the loop below then waits for
        // the book.
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        player = controller.get();
        // Up to 10 s of real time, idling the looper in 100 ms slices, until isBookLoaded holds.
        long end = System.currentTimeMillis() + 10000;
        while (!player.isBookLoaded() && System.currentTimeMillis() < end) {
            settle(100);
        }
        assertTrue("the book is open", player.isBookLoaded());
    }

    @After
    public void tearDown() {
        // Null if openBook failed before building a controller. Otherwise the activity is taken
        // down fully and its posted teardown work run before the server stops.
        if (controller != null) {
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (server != null) {
            server.stop();
        }
    }

    // A do-while, so even a millis of 0 idles the looper once; idle runs only what is due and does
    // not move the paused clock.
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** The popup the reader shows on a selection, holding the selected words of a chapter. */
    private HighlightActionView selectText(String text, int chapter) {
        // Builds the selection by hand: words 2 to 5 of the chapter, named by the title at the
        // same index of the reflowable contents, created by the signed-in user.
        HighlightVO selection = new HighlightVO();
        selection.setChapterId(chapter);
        selection.setFolioID(String.valueOf(chapter));
        // The chapter index must lie within the contents' chapter list, or get throws.
        selection.setChapterName(SDKManager.getInstance().getReflowableTOC().getChapterList().get(chapter).getTitle());
        selection.setStartWordId(2);
        selection.setEndWordId(5);
        selection.setHighlightedText(text);
        selection.setCreatedByUserVO(GlobalDataManager.getInstance().getUserVO());
        // The popup is the SDK's shared one, which the other tests also read after a selection.
        HighlightActionView popup = SDKManager.getInstance().getHighlightView();
        popup.setHighlightObj(selection);
        return popup;
    }

    private static void clickAction(HighlightActionView popup, int index) {
        ((ViewGroup) popup.getRootView().findViewById(R.id.actions)).getChildAt(index).performClick();
    }

    // Depth-first in child order; returns the first TextView whose whole text equals the given
    // text, or null.
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Expects the note dialog to be open already, fills its text, presses save and lets the save's
    // posted work run.
    private void writeNote(String text) throws Exception {
        Dialog note = player.getNoteDialog();
        assertNotNull("the note dialog is open", note);
        ((EditText) note.findViewById(R.id.edtUserNote)).setText(text);
        ((Button) note.findViewById(R.id.enterprise_note_btnSave)).performClick();
        settle(200);
    }

    // Read from the database on every call, so each call shows the rows as they stand then.
    private ArrayList<HighlightVO> stored() {
        return DatabaseManager.getInstance(player).getBookHighlights(BOOK_ID, USER_ID);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void job13_aHighlightWithANoteIsStoredAndListedInMyData() throws Exception {
        // words selected on the second chapter's page: its script reports them through the bridge it calls "android"
        ReflowablePlayerFragment.getReflowPager().setCurrentItem(1);
        settle(300);
        PageFragment page = (PageFragment) ((ReflowablePagerAdapter) ReflowablePlayerFragment.getReflowPager().getAdapter()).getItem(1);
        // The page's web view is shadowed, so the object the page script would call is taken from
        // it and given a selected text, its rectangle and a word range directly.
        JsBridge script = (JsBridge) shadowOf(page.getWebView()).getJavascriptInterface("android");
        script.selectionText("second chapter begins");
        script.selectionRect(10, 20, 200, 40, 10, 20);
        // The range ends at word 4, which is the end id the stored row must carry.
        script.selectionRange("{\"start\":\"2\",\"end\":\"4\"}");
        settle(200);
        HighlightActionView popup = SDKManager.getInstance().getHighlightView();
        // The bridge calls alone bring up the popup, with the chapter named from the page they
        // came from.
        assertTrue("the highlight popup is shown", popup.popupShowing());
        HighlightVO selection = popup.getHighlightObj();
        assertEquals("Chapter Two", selection.getChapterName());
        clickAction(popup, 0);                  // the first highlight colour, and no note
        settle(200);
        assertEquals(1, stored().size());
        assertEquals("#F4D631", stored().get(0).getColor());
        assertEquals(4, stored().get(0).getEndWordId());
        // Turned away from the highlight's chapter so the My Data tap later has a move to make.
        ReflowablePlayerFragment.getReflowPager().setCurrentItem(0);
        settle(300);

        // a tap on the highlight shows the popup again; the note action opens the note dialog
        popup.setHighlightObj(selection);
        // Action 3 opens the note dialog for the highlight, which writeNote then fills and saves.
        clickAction(popup, 3);
        settle(200);
        writeNote("Remember the clocks");

        ArrayList<HighlightVO> rows = stored();
        // Still one row: the note is kept on the highlight's row, not as a second row.
        assertEquals("the note is kept with its highlight", 1, rows.size());
        assertEquals("Remember the clocks", rows.get(0).getNoteData());
        assertEquals("second chapter begins", rows.get(0).getHighlightedText());

        shadowOf(player).clickMenuItem(PlayerActivity.MENU_MYDATA);
        settle(500);
        // My Data is a fragment tagged "mydata"; its list's only entry must be the stored
        // highlight, matched by local id.
        MyDataFragment myData = (MyDataFragment) player.getSupportFragmentManager().findFragmentByTag("mydata");
        assertNotNull("My Data is shown", myData);
        ListView list = find(myData.getView(), ListView.class, null);
        assertNotNull(list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(rows.get(0).getLocalID(), ((HighlightVO) list.getAdapter().getItem(0)).getLocalID());
        // A time with AM or PM, a two-digit day, a three-letter month and a four-digit year, and
        // no page label.
        assertTrue("a readable date, no page label in a reflowable book", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtdate)).getText().toString().matches("\\d\\d:\\d\\d [AP]M \\d\\d \\w{3} \\d{4}"));

        // a tap on the entry jumps back to the highlight's chapter
        assertEquals(0, ReflowablePlayerFragment.getReflowPager().getCurrentItem());
        // Clicks the item with its own row view, position 0 and id, as a tap on the list would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        settle(1000);
        assertEquals(1, ReflowablePlayerFragment.getReflowPager().getCurrentItem());

        // the book closed and opened again: once the chapter's page has loaded, its script is given the highlight to draw
        controller.pause().stop().destroy();
        // The player is destroyed and built again on the same book folder, so only the database
        // carries the highlight over.
        controller = Robolectric.buildActivity(PlayerActivity.class, ReaderHostTest.previewIntent(RuntimeEnvironment.getApplication(),
                book, "2999-01-01 00:00:00", System.currentTimeMillis())).setup();
        player = controller.get();
        assertTrue("the book is open again", com.rentalio.kitaboocloud.AppRunner.waitUntil(player::isBookLoaded, 10000));
        ReflowablePlayerFragment.getReflowPager().setCurrentItem(1);
        settle(300);
        android.webkit.WebView web = ((PageFragment) ((ReflowablePagerAdapter) ReflowablePlayerFragment.getReflowPager().getAdapter()).getItem(1)).getWebView();
        assertTrue(com.rentalio.kitaboocloud.AppRunner.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 10000));
        // A shadowed web view does not report the end of a load by itself, so the client's
        // onPageFinished is called with the last base URL to start the drawing.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue("the page script draws the stored highlight", com.rentalio.kitaboocloud.AppRunner.waitUntil(() -> {
            String js = shadowOf(web).getLastEvaluatedJavascript();
            // The highlight arrives as escaped JSON inside the script call, hence the escaped
            // quotes before word ids 2 and 4.
            return js != null && js.startsWith("renderAllHighlight(") && js.contains("mStartWordId\\\":2")
                    && js.contains("mEndWordId\\\":4") && js.contains("#F4D631");
        }, 10000));
    }

    /** A note of the user, synced, then deleted in the reader: the next sync keeps it deleted and tells the server. */
    @Test
    public void job13_aNoteDeletedInTheReaderStaysDeletedThroughTheSync() throws Exception {
        // Signs in on this test's server as the same user and token the intent carries, so the
        // sync has an account to work against.
        SharingJobTest.signIn(server, USER_ID, "token-of-reader");
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.STICKYNOTE);
        // In sticky-note mode, closing the overlay at (120, 240) opens the note dialog that
        // writeNote fills.
        player.closeStickyNoteOverLay(120f, 240f);
        settle(200);
        writeNote("Ask about the harbour");
        // The row gets a server id once the sync has sent it; that id is what the server's record
        // is looked up by.
        sync("the note reached the server", () -> stored().get(0).getUGCID() > 0);
        long noteId = stored().get(0).getUGCID();

        // openNote returns the note's dialog; its delete removes the row at once, before any sync.
        player.openNote(stored().get(0)).findViewById(R.id.txtDelete).performClick();
        assertTrue(stored().isEmpty());
        // the sync fetches the server's copy before it sends the delete
        sync("the delete reached the server", () -> {
            // Read under the lock on server.data.
            synchronized (server.data) {
                return server.data.ugc.get(noteId).deleted;
            }
        });
        // Checked after the sync that fetched the server's copy, which must not bring the note
        // back.
        assertTrue("the note stays deleted", stored().isEmpty());
    }

    /** A sticky note of more than 500 characters, opened again, shows all of its text, and saving it keeps all of it. */
    @Test
    public void job14_aLongStickyNoteOpenedAgainIsShownAndSavedWhole() throws Exception {
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.STICKYNOTE);
        player.closeStickyNoteOverLay(120f, 240f);
        settle(200);
        StringBuilder text = new StringBuilder();
        // Appends the 46-character sentence until the text passes 600 characters: 13 rounds give
        // 598, so 14 are made, 644 characters, and trim drops the final space to leave 643.
        while (text.length() < 600) {
            text.append("The harbour opens at dawn and closes at dusk. ");
        }
        String note = text.toString().trim();
        writeNote(note);
        // Kept whole, well past the 500 characters the test is about.
        assertEquals(note, stored().get(0).getNoteData());

        Dialog dialog = player.openNote(stored().get(0));
        settle(200);
        assertEquals("the whole note is shown", note, ((EditText) dialog.findViewById(R.id.edtUserNote)).getText().toString().trim());
        // fingerTap instead of performClick, so the save goes through a touch as a finger would
        // give it.
        com.rentalio.kitaboocloud.AppRunner.fingerTap(dialog.findViewById(R.id.enterprise_note_btnSave));
        settle(200);
        assertEquals("the whole note is kept", note, stored().get(0).getNoteData().trim());
    }

    /** The book's sync, as the shelf starts it, until what it brings holds. */
    private void sync(String brings, java.util.function.BooleanSupplier done) throws InterruptedException {
        // Starts the background sync for this book and user, then polls done for up to 20 s.
        com.rentalio.services.adapter.KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(BOOK_ID, USER_ID);
        assertTrue(brings, com.rentalio.kitaboocloud.AppRunner.waitUntil(done, 20000));
    }

    /** The first view of the type in the view's tree; a page's layer by the folio of its page. */
    private static <T> T find(View view, Class<T> type, String folio) {
        // With a folio, the match is cast to ReaderOverlayView, so a folio may only be passed when
        // type is that class; with null, the first view of type in depth-first order is returned.
        if (type.isInstance(view) && (folio == null || folio.equals(((ReaderOverlayView) view).getHighlightManager().getPage().getFolioID()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, folio);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger put on the window's view at (x, y), held there holdMillis, then lifted (and no second tap follows). */
    private static void touch(View window, float x, float y, long holdMillis) throws InterruptedException {
        // Both events share the down time. The hold is looper time, so long-press timers fire, and
        // the 400 ms after the lift let the wait for a second tap pass.
        long down = SystemClock.uptimeMillis();
        // Coordinates are in the given view's own space, which is why callers subtract the
        // window's screen position.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        settle(300);
    }

    /** A frame of the reader's window as the screen shows it; what it drew is laid out for the next frame. */
    private Bitmap frame() {
        // Draws the decor view into a bitmap of its size, then runs 100 ms of looper time so what
        // the draw asked for is laid out; callers draw twice when they need the settled frame.
        View window = player.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return picture;
    }

    /** Turns the fixed-page reader to page 2 and gives its overlay, with the overlay's place in the window in at. */
    private ReaderOverlayView turnToPage2(int[] at) throws InterruptedException {
        ViewPager pager = player.findViewById(R.id.book_reader);
        // Jumps without scrolling, then settles a second so page 2's overlay exists for the search
        // by folio "2".
        pager.setCurrentItem(1, false);
        settle(1000);
        ReaderOverlayView page = find(pager, ReaderOverlayView.class, "2");
        // Callers add this window position to page pixels to get window coordinates.
        page.getLocationInWindow(at);
        return page;
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void job13_aWordOfAFixedPageGivenAColourIsStoredAndShown() throws Exception {
        // A fixed-page book in its own folder; openFixedBook replaces the reflowable player with
        // one for it.
        File book = SampleFixedBook.write(Files.createTempDirectory("fixedbook").toFile());
        openFixedBook(book);
        // a long press on page 2's word "harbour" selects it; a tap on the popup's first colour
        int[] at = new int[2];
        ReaderOverlayView page = turnToPage2(at);
        // Page points are scaled by the overlay's zoom and offset by its window position; the
        // point lies 20 right of WORD_X and 10 above LINE_Y, inside the word.
        float x = at[0] + (SampleFixedBook.WORD_X + 20) * page.getCurrZoom(), y = at[1] + (SampleFixedBook.LINE_Y - 10) * page.getCurrZoom();
        // Held 1000 ms, long enough to count as a long press.
        touch(player.getWindow().getDecorView(), x, y, 1000);
        HighlightActionView popup = SDKManager.getInstance().getHighlightView();
        assertTrue("the highlight popup is shown", popup.popupShowing());
        View colour = ((ViewGroup) popup.getRootView().findViewById(R.id.actions)).getChildAt(0);
        int[] item = new int[2], window = new int[2];
        colour.getLocationOnScreen(item);
        // The popup lies in its own window, so the colour's screen position minus that window's
        // gives coordinates inside it, aimed at the colour's centre.
        colour.getRootView().getLocationOnScreen(window);
        touch(colour.getRootView(), item[0] - window[0] + colour.getWidth() / 2f, item[1] - window[1] + colour.getHeight() / 2f, 40);

        ArrayList<HighlightVO> rows = stored();
        assertEquals("the highlight is stored", 1, rows.size());
        assertEquals("harbour", rows.get(0).getHighlightedText().trim());
        assertEquals("#F4D631", rows.get(0).getColor());
        assertEquals("2", rows.get(0).getFolioID());
        // The pixel at the same window point that was pressed; red exceeding blue by more than 40
        // shows the word no longer has its grey.
        int shown = frame().getPixel((int) x, (int) y);
        assertTrue("the word's grey is coloured yellow", Color.red(shown) > Color.blue(shown) + 40);

        // reopened, the page draws the stored highlight again
        openFixedBook(book);
        turnToPage2(at);
        // The first frame lets the reopened page lay out; only the second is read.
        frame();
        shown = frame().getPixel((int) x, (int) y);
        assertTrue("the highlight is drawn again after reopening", Color.red(shown) > Color.blue(shown) + 40);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void job14_aStickyNoteSwitchedOnFromTheMenuIsDrawnAtItsPlaceAfterReopening() throws Exception {
        File book = SampleFixedBook.write(Files.createTempDirectory("fixedbook").toFile());
        openFixedBook(book);
        // The menu item puts the player into sticky-note mode, checked before the tap.
        shadowOf(player).clickMenuItem(PlayerActivity.MENU_STICKY_NOTE);
        settle(200);
        assertEquals(GlobalDataManager.PlayerState.STICKYNOTE, GlobalDataManager.getInstance().getCurrMode());
        // the user taps page 2 at (150, 260) of its pixels
        int[] at = new int[2];
        ReaderOverlayView page = turnToPage2(at);
        // A tap at page pixel (150, 260) plus the overlay's window offset, which opens the note
        // dialog.
        touch(player.getWindow().getDecorView(), at[0] + 150f, at[1] + 260f, 40);
        writeNote("Ask about the harbour");

        ArrayList<HighlightVO> rows = stored();
        assertEquals(1, rows.size());
        assertEquals("Ask about the harbour", rows.get(0).getNoteData());
        float zoom = page.getCurrZoom();
        // Stored coordinates are divided by the zoom: at zoom 2 the tap at 150 is kept as 75,
        // within 1 point.
        assertEquals("kept in whole page points", 150f / zoom, rows.get(0).getX(), 1f);
        assertEquals(260f / zoom, rows.get(0).getY(), 1f);
        assertEquals("2", rows.get(0).getFolioID());
        assertEquals("The Coast", rows.get(0).getChapterName());
        // Saving the note returns the player to navigation mode.
        assertEquals(GlobalDataManager.PlayerState.NAVIGATION, GlobalDataManager.getInstance().getCurrMode());
        frame();
        // The icon must be in the page overlay right after saving, without reopening.
        assertNotNull("the saved note's icon shows at once", find(page, NoteIconButton.class, null));

        // reopened, My Data's row of the note turns to its page, drawn with the note's icon where it was tapped
        openFixedBook(book);
        shadowOf(player).clickMenuItem(PlayerActivity.MENU_MYDATA);
        settle(500);
        ListView list = find(player.getSupportFragmentManager().findFragmentByTag("mydata").getView(), ListView.class, null);
        // The only row, the note, is clicked to turn the reader to its page.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        settle(1000);
        ViewPager pager = player.findViewById(R.id.book_reader);
        assertEquals(1, pager.getCurrentItem());
        frame();
        Bitmap screen = frame();
        // Searched for under page 2's overlay only.
        NoteIconButton icon = find(find(pager, ReaderOverlayView.class, "2"), NoteIconButton.class, null);
        assertNotNull("the note is drawn on its page", icon);
        assertEquals("Ask about the harbour", icon.getData().getNoteData());
        int[] place = new int[2];
        icon.getLocationInWindow(place);
        // The icon's centre is compared with the tap point, allowing zoom plus 1 pixels for the
        // rounding when page points are scaled back.
        assertEquals("where it was tapped", at[0] + 150f, place[0] + icon.getWidth() / 2f, zoom + 1);
        assertEquals(at[1] + 260f, place[1] + icon.getHeight() / 2f, zoom + 1);
        // A pixel two in from the icon's top-left corner in the settled frame must equal the
        // note's stored colour exactly.
        assertEquals("the icon shows in the note's colour", Color.parseColor(icon.getData().getColor()),
                screen.getPixel(place[0] + 2, place[1] + 2));
    }

    /** The fixed-page sample book opened instead, the way its preview opens it. */
    private void openFixedBook(File book) throws Exception {
        // The current player is destroyed first, so only one player is alive; the storage
        // permission is granted before the new one starts.
        controller.pause().stop().destroy();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = ReaderHostTest.previewIntent(RuntimeEnvironment.getApplication(), book, "2999-01-01 00:00:00",
                System.currentTimeMillis());
        // The same preview extras, with asset_type, booktype and ISBN changed to those of the
        // fixed-page book.
        intent.putExtra("asset_type", "BOOK");
        intent.putExtra("booktype", "PORTRAIT");
        intent.putExtra("ISBN", SampleFixedBook.ISBN);
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        player = controller.get();
        // Thirty rounds of 100 ms looper time with short sleeps, three seconds of looper clock,
        // since no loaded flag is polled here.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Robolectric's TabHost shadow looks for the tab widget among an Activity's own views only; the
     * contents and My Data dialogs hold their TabHost in a dialog window, so the real TabHost runs.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // With no methods, this shadow leaves TabSpec's own code to run, paired with RealTabHost.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Test
    public void job16_aTapInTheTableOfContentsMovesTheReader() throws Exception {
        // The test starts on the first chapter so the move to index 1 can be seen.
        assertEquals(0, ReflowablePlayerFragment.getReflowPager().getCurrentItem());
        shadowOf(player).clickMenuItem(PlayerActivity.MENU_CONTENTS);
        settle(500);
        TocView toc = (TocView) player.getSupportFragmentManager().findFragmentByTag("toc");
        assertNotNull("the contents are shown", toc);
        // Looked up by its text in the dialog's own window, because the contents open as a dialog.
        View entry = findText(toc.getDialog().getWindow().getDecorView(), "Chapter Two");
        assertNotNull("the second chapter is listed", entry);
        View row = entry;
        // Climbs parents until a view with a click listener, the row that takes the tap.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        settle(1000);
        assertEquals(1, ReflowablePlayerFragment.getReflowPager().getCurrentItem());
    }

    @Test
    public void job16_theActionBarsContentsItemOpensTheContents() throws Exception {
        // Found by the action bar item's label and clicked, not through the menu shadow.
        findText(player.getWindow().getDecorView(), player.getString(R.string.host_menu_contents)).performClick();
        settle(500);
        assertNotNull("the contents are shown", player.getSupportFragmentManager().findFragmentByTag("toc"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void job16_aResourceTappedInTheTableOfResourcesGoesToItsPageAndOpensIt() throws Exception {
        // a fixed-page book instead: its page links with a tooltip are its resources, chapter by chapter.
        // It lies where a download unpacks it (the splash screen's books folder, the book's folder named
        // as the shelf names it), with the picture of its image link
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Points the app's data and book root paths at the external files folder, so the book can
        // be written where the reader looks for a downloaded book.
        com.rentalio.kitaboo.constants.Constants.DATA = String.valueOf(app.getExternalFilesDir(""));
        com.rentalio.kitaboo.constants.Constants.ALLBOOKROOTPATH = com.rentalio.kitaboo.constants.Constants.DATA + "/"
                + com.rentalio.kitaboo.constants.Constants.getROOTFOLDER();
        com.rentalio.kitaboo.constants.utils.Utils.storeContext(app);
        // The folder path is derived from the book id and ISBN; the book is written straight into
        // it.
        File book = SampleFixedBook.write(new File(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(
                String.valueOf(BOOK_ID), SampleFixedBook.ISBN, true)));
        // A solid 60 by 40 green picture, checked later at the centre of the picture screen.
        Bitmap cliff = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        cliff.eraseColor(Color.rgb(0, 150, 0));
        new File(book, "images").mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(book, "images/a.png"))) {
            cliff.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(book, "assets/xml-bin/xml.sqlite").getPath(), null, 0);
        // Link rows are written into the book's database: a web link to the tides page on page 3
        // and an image link to images/a.png on page 2.
        db.execSQL("INSERT INTO Link VALUES (5, 3, '3', 'web links', '10;10;40;40', '', 'https://example.com/tides', '', '', '', '',"
                + " 'Tide tables', '10', '10')");
        db.execSQL("INSERT INTO Link VALUES (6, 2, '2', 'image', '10;10;40;40', '', 'images/a.png', '', '', '', '', 'Cliff', '10', '10')");
        db.close();
        openFixedBook(book);

        ExpandableListView resources = openResources();
        // Both links fall under the first chapter, so it has two children.
        assertEquals(2, resources.getExpandableListAdapter().getChildrenCount(0));
        // Row 0 is the chapter and rows 1 and 2 are its resources in shown order, with the web
        // page at 2.
        tapRow(resources.getChildAt(2));       // the web page, on page 3

        Intent opened = shadowOf(player).getNextStartedActivity();
        assertEquals(LinkWebViewPlayer.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.com/tides", opened.getStringExtra("path"));
        // The contents fragment must be gone after the tap.
        assertEquals("the contents close", null, player.getSupportFragmentManager().findFragmentByTag("toc"));
        ViewPager pager = player.findViewById(R.id.book_reader);
        assertEquals("the reader turns to the resource's page", 2, pager.getCurrentItem());
        GlobalDataManager.getInstance().setAnyPopupVisible(false);     // as the web page screen does when it closes

        // the picture, on page 2, opens the picture screen
        tapRow(openResources().getChildAt(1));
        opened = shadowOf(player).getNextStartedActivity();
        assertNotNull("the picture screen opens", opened);
        assertEquals(LinkImageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("the picture is read from the book's folder", new File(book, "images/a.png").getPath(),
                opened.getStringExtra("imagepath"));

        // the picture screen shows the book's picture, filling its width
        com.rentalio.kitaboocloud.AppRunner runner = new com.rentalio.kitaboocloud.AppRunner(new File("target/screens"), false);
        // AppRunner launches the started intent as a real screen and saves a picture of it to
        // target/screens.
        android.app.Activity screen = runner.launch(opened);
        runner.savePicture(screen, "job16-picture-resource.png");
        View shown = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
        shown.draw(new Canvas(picture));
        int middle = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        // OR with 0xFF000000 forces full alpha, so only the colour channels are compared.
        assertEquals("the picture's green is shown", Color.rgb(0, 150, 0), middle | 0xFF000000);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void job16_theTableOfResourcesShowsItsChapterTitleLeftToRight() throws Exception {
        // the fixed-page sample book with one resource, read in a left-to-right language
        File book = SampleFixedBook.write(Files.createTempDirectory("fixedbook").toFile());
        // A single web link on page 3 this time.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(book, "assets/xml-bin/xml.sqlite").getPath(), null, 0);
        db.execSQL("INSERT INTO Link VALUES (5, 3, '3', 'web links', '10;10;40;40', '', 'https://example.com/tides', '', '', '', '',"
                + " 'Tide tables', '10', '10')");
        db.close();
        openFixedBook(book);

        // Row 0 of the resources tab is the chapter's title row.
        TextView title = openResources().getChildAt(0).findViewById(R.id.txtViewTitle);
        assertEquals("The Coast", title.getText().toString());
        // Masked with the relative horizontal bits, so START must be set rather than LEFT or a
        // centred gravity.
        assertEquals("starting at the left", android.view.Gravity.START,
                title.getGravity() & android.view.Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
    }

    /** The contents opened from the menu on their tab of resources, the chapter tapped open to its resources. */
    private ExpandableListView openResources() throws InterruptedException {
        shadowOf(player).clickMenuItem(PlayerActivity.MENU_CONTENTS);
        settle(500);
        TocView toc = (TocView) player.getSupportFragmentManager().findFragmentByTag("toc");
        TabHost tabs = toc.getDialog().findViewById(R.id.toctab);
        // Two tabs, the chapters and the resources; tab 1 is tapped with a finger.
        assertEquals("a tab of resources beside the chapters", 2, tabs.getTabWidget().getChildCount());
        com.rentalio.kitaboocloud.AppRunner.fingerTap(tabs.getTabWidget().getChildAt(1));
        settle(300);
        // After the switch, the tab host's current view is the resources list.
        ExpandableListView resources = (ExpandableListView) tabs.getCurrentView();
        tapRow(resources.getChildAt(0));       // the chapter opens to its resources
        return resources;
    }

    /** A finger's tap on a row of a list, which takes it once the row's pressed state has shown. */
    private static void tapRow(View row) throws InterruptedException {
        // fingerTap, then 300 ms of AppRunner idle so the pressed state shows before the click is
        // taken, then a second of settling.
        com.rentalio.kitaboocloud.AppRunner.fingerTap(row);
        com.rentalio.kitaboocloud.AppRunner.idle(300);
        settle(1000);
    }

    @Test
    public void job30_theTranslationOfASelectionIdentifiesItsLanguage() throws Exception {
        // A German sentence as the selection on chapter 0; action 5 opens the translation dialog,
        // tagged "translate".
        HighlightActionView popup = selectText("Der Hund läuft jeden Morgen schnell über die große Straße zum Bahnhof.", 0);
        clickAction(popup, 5);
        settle(300);
        GtranslateDialogFragment translate = (GtranslateDialogFragment) player.getSupportFragmentManager().findFragmentByTag("translate");
        assertNotNull("the translation is shown", translate);
        // Polls for up to 5 s for the from-language label to mention german, compared in lower
        // case; the assertion message shows the label on failure.
        long end = System.currentTimeMillis() + 5000;
        TextView from = translate.getDialog().findViewById(R.id.fromlang);
        while (System.currentTimeMillis() < end && !from.getText().toString().toLowerCase().contains("german")) {
            settle(100);
        }
        assertTrue(from.getText().toString(), from.getText().toString().toLowerCase().contains("german"));
    }
}
