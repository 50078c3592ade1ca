/*
 * Robolectric tests that drive the reader against a StubServer to check sharing inside a class:
 * saving highlight-sharing settings from My Data, switching classes within those settings, and
 * sharing a note that then appears on the classmate's side. startServer resets the app, starts the
 * stub and publishes its URL before any test opens the book; tearDown destroys the activity before
 * stopping the server. openBookOfClass seeds the server's class list for BOOK_ID, writes a sample
 * EPUB, launches PlayerActivity and waits until both the book and a fresh class list have arrived.
 * The main looper is paused, so tests advance the UI only through settle and settleUntil, and
 * server data is read and written under a lock on server.data.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.mydata.MyDataFragment;
import com.rentalio.customui.sharingSetting.UGCSharingSettingsScreen;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.interfaces.IDBManager;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.AppRunner;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.stubserver.ServerData;
import com.rentalio.stubserver.StubServer;

import app.stickynote.NoteSharePopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 28: a learner of a class the book is taught in opens My Data's sharing settings in the reader,
 * shares highlights with the class's other learners, and the server keeps the setting for the user and book;
 * a note shared from its dialog with a classmate reaches the server as collaboration data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {ReaderPanelsTest.RealTabHost.class, ReaderPanelsTest.RealTabSpec.class})
@LooperMode(LooperMode.Mode.PAUSED)
public class SharingJobTest {

    // Key of the server's bookClasses entry and part of the highlightSettings key, so every server
    // store the tests read depends on it.
    private static final long BOOK_ID = 4242L;

    private StubServer server;
    // Kept so tearDown can destroy the activity; it stays null when a test fails before launching
    // one.
    private ActivityController<PlayerActivity> controller;

    @Before
    public void startServer() throws Exception {
        // freshInstall is private, so it is reached by reflection; being static, it is invoked
        // with a null receiver.
        java.lang.reflect.Method freshInstall = com.rentalio.kitaboocloud.AppRunner.class.getDeclaredMethod("freshInstall");
        freshInstall.setAccessible(true);
        freshInstall.invoke(null);
        server = new StubServer();
        // start returns the server's base URL; publishing it under URL_PROPERTY before the
        // activity is built lets the app's requests reach the stub.
        System.setProperty(StubServer.URL_PROPERTY, server.start());
        SDKManager.getInstance().setSelectedLanguage("");
        // the spinner tells of a selection when it lays out, as on a device (not at once, as Robolectric's shadow does)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Granted up front, so code that checks READ_EXTERNAL_STORAGE finds the permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // a device has its ANDROID_ID, the device id the reader's requests name in their paths
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4e60");
    }

    @After
    public void tearDown() {
        // The activity is destroyed while the server still answers, and the looper is idled so
        // callbacks posted during destroy run before the server stops.
        if (controller != null) {
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (server != null) {
            server.stop();
        }
        // The property set in startServer is cleared, so it does not carry over into other test
        // classes in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    // Runs queued main-looper work again and again for at least millis of wall time, sleeping 20
    // ms between rounds so background threads such as network answers can post more work. Because
    // the loop is do-while, it idles at least once even when millis is 0.
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Settles until the condition holds (what a server's answer brings), at most 10 s. */
    private static void settleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Checks the condition before every 50 ms round; when the 10 s run out it returns without
        // failing, so callers must assert the outcome themselves.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(50);
        }
    }

    /** The reader asks the server for the book's classes; its answer replaces the class list the note sharing reads. */
    private static void awaitClassesOfBook(Object before) throws InterruptedException {
        // The comparison is by reference, so the wait ends only when the holder's list object is
        // replaced, not when it is changed in place.
        settleUntil(() -> com.rentalio.epubreader.Utility.GlobalDataHolder.getInstance().getClassList() != before);
    }

    // Depth-first search that returns the first view, the root included, that is an instance of
    // type, visiting children in index order; it returns null when none matches.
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

    /** Ann Reader (1) opens the book signed in; it is taught in class 501 with Olga Other (3) under sharingSetting. */
    private PlayerActivity openBookOfClass(String sharingSetting) throws Exception {
        return openBookOfClass(sharingSetting, 1L, "token-of-reader");
    }

    /**
     * The user signed in on the device with the book on the shelf, downloaded (the reader's sync takes the
     * signed-in user and his downloaded books), as the sign-in and the shelf leave them.
     */
    static void signIn(StubServer server, long userId, String token) {
        // a device has its ANDROID_ID, the device id the sync's requests name in their paths
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4e60");
        // Puts the local database into the signed-in state: all users are logged out, then userId
        // is inserted as a learner who has BOOK_ID on the shelf, marked as downloaded.
        IDBManager db = DBController.getInstance(RuntimeEnvironment.getApplication()).getManager();
        db.logoutAllUsers();
        UserVO user = new UserVO();
        user.setUserID(userId);
        user.setToken(token);
        user.setRoleName("LEARNER");
        db.insertUser(user);
        UserBookVO book = new UserBookVO();
        book.setBookID(BOOK_ID);
        // List.of gives an immutable list, so it is copied into the ArrayList type that the
        // database methods take.
        ArrayList<IBook> books = new ArrayList<IBook>(List.of(book));
        db.insertBooksWithBookParentCategoryName(books, "");
        db.insertUserBookMapping(userId, books, false);
        db.setBookDownloaded(userId, BOOK_ID, true);
        // The server's user record is added only when missing, so signing in again keeps what the
        // server already holds for that user; the token maps to userId in every case.
        synchronized (server.data) {
            if (!server.data.users.containsKey(userId)) {
                ServerData.User known = new ServerData.User();
                known.id = userId;
                server.data.users.put(userId, known);
            }
            server.data.tokens.put(token, userId);
        }
    }

    private PlayerActivity openBookOfClass(String sharingSetting, long userId, String token) throws Exception {
        ServerData data = server.data;
        synchronized (data) {
            // token-of-reader is always mapped to user 1, whichever user opens the book.
            data.tokens.put("token-of-reader", 1L);
            // sharingSetting is spliced between braces: for example "\"HIGHLIGHT-Learner-Learner
            // Sharing\":\"true\"" becomes the object {"HIGHLIGHT-Learner-Learner Sharing":"true"}.
            // Class 501 always lists learners 1 and 3.
            data.store("bookClasses").put(String.valueOf(BOOK_ID), JsonParser.parseString("{\"classInfo\":[{\"id\":\"501\",\"name\":\"Class 7B\","
                    + "\"sharingSetting\":{" + sharingSetting + "},"
                    + "\"learners\":[{\"user\":{\"id\":1,\"userName\":\"reader@example.com\",\"firstName\":\"Ann\",\"lastName\":\"Reader\",\"profilePicURL\":\"\"},"
                    + "\"shareList\":[],\"recieveList\":[]},"
                    + "{\"user\":{\"id\":3,\"userName\":\"other@example.com\",\"firstName\":\"Olga\",\"lastName\":\"Other\",\"profilePicURL\":\"\"}}],"
                    + "\"instructors\":[]}]}").getAsJsonObject());
        }
        // Every call writes a new copy of the sample EPUB into its own temp folder.
        Intent intent = ReaderHostTest.previewIntent(RuntimeEnvironment.getApplication(),
                SampleEpub.write(Files.createTempDirectory("book").toFile()), "2999-01-01 00:00:00", System.currentTimeMillis());
        // These extras launch the reader as a signed-in learner whose book belongs to a class.
        intent.putExtra("UserID", userId);
        intent.putExtra("token", token);
        intent.putExtra("Rolename", "LEARNER");
        intent.putExtra("classAssociated", true);
        // The holder's list is captured before launch so awaitClassesOfBook can tell when the
        // reader's own fetch has replaced it.
        Object classes = com.rentalio.epubreader.Utility.GlobalDataHolder.getInstance().getClassList();
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        PlayerActivity player = controller.get();
        long end = System.currentTimeMillis() + 10000;
        // Waits at most 10 s for the book and raises no failure here, so a book that never loads
        // shows up only in later assertions.
        while (!player.isBookLoaded() && System.currentTimeMillis() < end) {
            settle(100);
        }
        awaitClassesOfBook(classes);
        return player;
    }

    @Test
    public void job28_aLearnerSharesHighlightsWithTheClassAndTheServerKeepsIt() throws Exception {
        ServerData data = server.data;
        // learners of the class may share highlights
        PlayerActivity player = openBookOfClass("\"HIGHLIGHT-Learner-Learner Sharing\":\"true\"");

        // Opening My Data fetches the classes again, so the current list is captured first and the
        // wait below targets that answer.
        Object classes = com.rentalio.epubreader.Utility.GlobalDataHolder.getInstance().getClassList();
        shadowOf(player).clickMenuItem(PlayerActivity.MENU_MYDATA);
        awaitClassesOfBook(classes);
        MyDataFragment myData = (MyDataFragment) player.getSupportFragmentManager().findFragmentByTag("mydata");
        assertNotNull("My Data is shown", myData);
        myData.getView().findViewById(R.id.sharingSettings).performClick();
        settle(300);
        UGCSharingSettingsScreen settings = find(myData.getView(), UGCSharingSettingsScreen.class);
        assertNotNull("the sharing settings are shown", settings);
        // Ticks the share box and presses Done to send the setting; the assertions below show it
        // arrives as shareList [3], the only other learner.
        settings.findViewById(R.id.sharecheckBox).performClick();
        settings.findViewById(R.id.btnDone).performClick();
        MyDataFragment shown = myData;
        // Waits until the settings view has left the tree, which happens once the server answers.
        settleUntil(() -> find(shown.getView(), UGCSharingSettingsScreen.class) == null);

        JsonObject stored;
        synchronized (data) {
            // highlightSettings entries are keyed by userId:bookId, here 1:4242.
            stored = data.store("highlightSettings").get("1:" + BOOK_ID);
        }
        assertNotNull("the setting reached the server", stored);
        assertEquals("[3]", stored.getAsJsonArray("shareList").toString());
        assertEquals("[]", stored.getAsJsonArray("recieveList").toString());
        assertNull("the server's answer closes the settings", find(myData.getView(), UGCSharingSettingsScreen.class));

        // the next fetch of the book's classes brings the setting back: Olga is ticked when the settings open again
        myData.dismiss();
        settle(200);
        classes = com.rentalio.epubreader.Utility.GlobalDataHolder.getInstance().getClassList();
        shadowOf(player).clickMenuItem(PlayerActivity.MENU_MYDATA);
        awaitClassesOfBook(classes);
        myData = (MyDataFragment) player.getSupportFragmentManager().findFragmentByTag("mydata");
        myData.getView().findViewById(R.id.sharingSettings).performClick();
        settle(300);
        ListView members = find(myData.getView(), UGCSharingSettingsScreen.class).findViewById(R.id.membersListHolder);
        // User 3 is listed last, so the last adapter item is the one checked.
        UserVO olga = (UserVO) members.getAdapter().getItem(members.getAdapter().getCount() - 1);
        assertEquals(3, olga.getUserID());
        assertTrue("the saved setting came back", olga.ishighlightSharedWithUser());
    }

    @Test
    public void job28_theSettingsListTheMembersOfTheClassPicked() throws Exception {
        PlayerActivity player = openBookOfClass("\"HIGHLIGHT-Learner-Learner Sharing\":\"true\"");
        // the book is taught in a second class too, with Pete Peer (4)
        synchronized (server.data) {
            // The class list is replaced after the book has opened, so only the fetch made when My
            // Data opens sees both classes.
            server.data.store("bookClasses").put(String.valueOf(BOOK_ID), JsonParser.parseString("{\"classInfo\":["
                    + "{\"id\":\"501\",\"name\":\"Class 7B\",\"sharingSetting\":{\"HIGHLIGHT-Learner-Learner Sharing\":\"true\"},"
                    + "\"learners\":[{\"user\":{\"id\":1,\"userName\":\"reader@example.com\",\"firstName\":\"Ann\",\"lastName\":\"Reader\",\"profilePicURL\":\"\"}},"
                    + "{\"user\":{\"id\":3,\"userName\":\"other@example.com\",\"firstName\":\"Olga\",\"lastName\":\"Other\",\"profilePicURL\":\"\"}}],\"instructors\":[]},"
                    + "{\"id\":\"502\",\"name\":\"Class 8A\",\"sharingSetting\":{\"HIGHLIGHT-Learner-Learner Sharing\":\"true\"},"
                    + "\"learners\":[{\"user\":{\"id\":1,\"userName\":\"reader@example.com\",\"firstName\":\"Ann\",\"lastName\":\"Reader\",\"profilePicURL\":\"\"}},"
                    + "{\"user\":{\"id\":4,\"userName\":\"peer@example.com\",\"firstName\":\"Pete\",\"lastName\":\"Peer\",\"profilePicURL\":\"\"}}],\"instructors\":[]}]}").getAsJsonObject());
        }
        Object classes = com.rentalio.epubreader.Utility.GlobalDataHolder.getInstance().getClassList();
        shadowOf(player).clickMenuItem(PlayerActivity.MENU_MYDATA);
        awaitClassesOfBook(classes);
        MyDataFragment myData = (MyDataFragment) player.getSupportFragmentManager().findFragmentByTag("mydata");
        myData.getView().findViewById(R.id.sharingSettings).performClick();
        settle(300);
        UGCSharingSettingsScreen settings = find(myData.getView(), UGCSharingSettingsScreen.class);

        // the learner picks the second class in the class list
        android.widget.Spinner spinner = settings.findViewById(R.id.classesSpinner);
        assertTrue("a learner of two classes may pick one", spinner.isEnabled());
        // Index 1 is class 502; with real spinner selection turned on in startServer, the choice
        // is reported during layout, which the settle call lets happen.
        spinner.setSelection(1);
        settle(300);

        ListView members = settings.findViewById(R.id.membersListHolder);
        // User 4 belongs only to class 502, so finding him last in the list proves the list
        // followed the pick.
        UserVO peer = (UserVO) members.getAdapter().getItem(members.getAdapter().getCount() - 1);
        assertEquals("the picked class's learner is listed", 4, peer.getUserID());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void job28_aNoteSharedWithAClassmateShowsInHerMyData() throws Exception {
        // learners of the class may share notes
        signIn(server, 1L, "token-of-reader");
        PlayerActivity player = openBookOfClass("\"NOTES-Learner-Learner Sharing\":\"true\"");
        // With the mode set to sticky note, closing the overlay at a point opens the note dialog
        // read on the next lines.
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.STICKYNOTE);
        player.closeStickyNoteOverLay(120f, 240f);
        settle(200);
        Dialog note = player.getNoteDialog();
        ((EditText) note.findViewById(R.id.edtUserNote)).setText("Compare the two harbours");
        View share = note.findViewById(R.id.enterprise_note_btnShare);
        assertEquals("a note of a class's book can be shared", View.VISIBLE, share.getVisibility());
        AppRunner.fingerTap(share);
        settle(300);
        NoteSharePopup popup = find(note.getWindow().getDecorView(), NoteSharePopup.class);
        assertNotNull("the class's members are offered", popup);
        ListView members = popup.findViewById(R.id.note_share_middle_container);
        int last = members.getAdapter().getCount() - 1;   // the students' heading, then Olga
        // getChildAt counts only visible rows, so the adapter position is shifted by
        // getFirstVisiblePosition.
        AppRunner.fingerTap(members.getChildAt(last - members.getFirstVisiblePosition()));
        AppRunner.idle(300);   // the list takes a tap once its tap time has passed
        // Olga is the only other learner: with every learner ticked, the learners' heading is ticked too
        CheckedTextView heading = (CheckedTextView)
                members.getChildAt(last - 1 - members.getFirstVisiblePosition());
        assertEquals("All Students", heading.getText().toString());
        assertTrue("every learner ticked, the heading is ticked", heading.isChecked());
        TextView shareWith = popup.findViewById(R.id.sharingBtnShare);
        assertEquals("the sharing area's button says what it does", "Share", shareWith.getText().toString());
        assertTrue("Olga ticked, Share is on", shareWith.isEnabled());
        AppRunner.fingerTap(shareWith);

        // the book's sync sends the note, then whom it is shared with, under the id the server gave the note
        assertTrue("the share reached the server", AppRunner.waitUntil(() -> {
            synchronized (server.data) {
                return !server.data.store("collabShares").isEmpty();
            }
        }, 20000));
        synchronized (server.data) {
            assertEquals(1, server.data.store("collabShares").size());
            // collabShares is keyed by the note's server id as a string; it must parse as a long
            // and name an entry in server.data.ugc.
            String noteId = server.data.store("collabShares").keySet().iterator().next();
            assertNotNull("under the note's server id", server.data.ugc.get(Long.parseLong(noteId)));
            JsonObject shared = server.data.store("collabShares").get(noteId);
            assertEquals("[3]", shared.getAsJsonArray("receivers").toString());
            assertEquals("shared in the book, where the classmate fetches it", BOOK_ID, shared.get("bookId").getAsLong());
        }
        // the server answers with the ids it stored: the note's share is no longer pending, not sent again at each sync
        IDBManager db = DBController.getInstance(RuntimeEnvironment.getApplication()).getManager();
        // An empty result means no note of user 1 in this book is still waiting to be shared.
        assertTrue("the share is no longer pending", AppRunner.waitUntil(
                () -> db.getAllNoteDataForCollabService(RuntimeEnvironment.getApplication(), 1L, BOOK_ID).length() == 0, 10000));
        // The first learner's activity is closed here; openBookOfClass then reassigns controller,
        // so tearDown sees only the second one.
        controller.pause().stop().destroy();

        // Olga signs in and her sync of the book brings the note; My Data shows it under "Shared with me"
        signIn(server, 3L, "token-of-other");
        KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(BOOK_ID, 3L);
        assertTrue("the note reached Olga's device", AppRunner.waitUntil(
                () -> !DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getBookHighlights(BOOK_ID, 3L).isEmpty(), 20000));
        player = openBookOfClass("\"NOTES-Learner-Learner Sharing\":\"true\"", 3L, "token-of-other");
        shadowOf(player).clickMenuItem(PlayerActivity.MENU_MYDATA);
        settle(800);
        MyDataFragment myData = (MyDataFragment) player.getSupportFragmentManager().findFragmentByTag("mydata");
        TabHost tabs = myData.getView().findViewById(R.id.ugctab);
        // A second tab shows only when something has been shared with this user; it lists what
        // others shared.
        assertEquals("a tab of what others shared", 2, tabs.getTabWidget().getChildCount());
        tabs.getTabWidget().getChildAt(1).performClick();
        settle(300);
        ListView list = myData.getView().findViewById(R.id.lstNoteshareAcceptReject);
        // Exactly one shared item is expected, the note sent above.
        assertEquals(1, list.getAdapter().getCount());
        HighlightVO shown = (HighlightVO) list.getAdapter().getItem(0);
        assertEquals("Compare the two harbours", shown.getNoteData());
        assertEquals("Ann's note", 1L, shown.getCreatedByUserVO().getUserID());
        assertEquals("the row names the sharer as the server knows her", "Ann Reader shared a note with you",
                ((TextView) list.getChildAt(0).findViewById(R.id.tvSharedwithName)).getText().toString());
    }
}
