/*
 * Signs in through the real screens with AppRunner, then puts one shelf book on the device as
 * downloaded before each test. Each test starts the same background sync the book tiles and
 * previews start, and waits with await for its effects on the server's data or the local database.
 * await idles the app between checks. The server's data is read under its own lock because the
 * sync runs on other threads. The reading-time test records one page event and expects it uploaded
 * and then removed locally. The highlight test seeds one local and one server highlight and
 * expires the app's token. It checks both highlights cross, the token is refreshed, and a second
 * sync brings only changes newer than the first.
 */
package com.rentalio.services.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.HighlightVO;
import com.rentalio.database.interfaces.IDBManager;
import com.rentalio.kitaboocloud.AppRunner;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.stubserver.ServerData;
import com.rentalio.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Jobs 24 and 25 after sign-in to the shelf: the background sync the book tiles and previews start
 * (backgroundSync, which queues the SyncAdapter) uploads the reading time the reader recorded, and sends a
 * local highlight up and brings the server's down, refreshing an expired token (code 103) on the way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SyncJobsTest {

    private StubServer server;
    private IDBManager db;
    private IUser user;
    private IBook book;

    @Before
    public void signInToTheShelf() throws Exception {
        // The server is taken from AppRunner, so the app and the test see the same data.
        server = AppRunner.server();
        AppRunner runner = new AppRunner(new File("target/screens"), false);
        runner.start(null);
        runner.follow(3000, 20000);
        // The credentials are typed into the sign-in screen's views, named by their ids, before
        // the button is tapped.
        runner.type("edtusername", "reader@example.com");
        runner.type("edtpassword", "secret1");
        runner.tap("btnsignin");
        // The sign-in must lead to an intent for the shelf activity within 20 seconds; that intent
        // is then launched.
        Intent shelf = runner.waitFor("com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity", 20000);
        assertNotNull(shelf);
        runner.launch(shelf);
        runner.follow(3000, 30000);
        db = DBController.getInstance(RuntimeEnvironment.getApplication()).getManager();
        // The signed-in user as sign-in stored it, including the token the sync will send.
        user = db.getLogInUserVO();
        // a book of the shelf on the device: its category's page stored as the shelf stores it, then marked
        // downloaded as the preview's download does before it starts the sync
        final java.util.List<IBook> page = new java.util.ArrayList<>();
        // The error callback is left empty, so a failed fetch shows up as a timeout in await.
        KitabooServiceAPI.getObject().getServiceAdapter().fetchBooklistAsPerCategory(user.getToken(), "Literature", 0, 10,
                new com.rentalio.services.listener.IServiceResponseListener() {
                    @Override
                    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) {
                        page.addAll(((com.rentalio.services.kitaboo.response.BooklistPerCategoryResponse) response).getmBookArrayList());
                    }

                    @Override
                    public void requestErrorOccured(com.rentalio.services.exception.ServiceException e) {
                    }
                });
        await(() -> !page.isEmpty());
        java.util.ArrayList<IBook> books = new java.util.ArrayList<>(page);
        // The books are stored and mapped to the user before the book is read back from the
        // database, so it has the fields the sync reads.
        db.insertBooksWithBookParentCategoryName(books, "");
        db.insertUserBookMapping(user.getUserID(), books, false);
        book = db.getBooksByUserAndBookID(user.getUserID(), books.get(0).getBookID());
        db.setBookDownloaded(book.getBookID(), user.getUserID(), true);
    }

    /**
     * Polls for up to 30 seconds, letting the app run via AppRunner.idle between checks, then
     * fails if the condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            AppRunner.idle(100);
            Thread.sleep(20);
        }
        assertTrue("not done in time", done.getAsBoolean());
    }

    private void backgroundSync() {
        KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(book.getBookID(), user.getUserID());
    }

    @Test
    public void readingTimeIsUploadedBySync() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the reader, opening the book, names its user to the reading analytics; reading a page records its time
        com.rentalio.commons.KitabooSDKModel.getInstance().setUserID(user.getUserID());
        JsonObject info = new JsonObject();
        info.addProperty("accessTimeStamp", com.rentalio.epubreader.Utility.Utils.getDateTime());
        info.addProperty("timeSpent", 42);
        info.addProperty("chapterID", 1);
        info.addProperty("chapterName", "1");
        info.addProperty("bookId", book.getBookID());
        // Records 42 seconds spent on page "3" of this book, the row the sync should upload.
        AnalyticsManager.getInstance(app).TrackEvent(EventName.TIMESPENTON_PAGE.toString(), UUID.randomUUID().toString(), "3", info.toString());

        backgroundSync();
        String page = "\"bookID\":" + book.getBookID();
        await(() -> {
            // The server's threads write this data, so it is read under the same lock.
            synchronized (server.data) {
                for (JsonObject sent : server.data.store("pageTracking").values()) {
                    String tracking = sent.get("data").toString();
                    // The uploaded row holds time spent and page id as strings, in this order.
                    if (tracking.contains(page) && tracking.contains("\"timeSpent\":\"42\",\"pageID\":\"3\"")) return true;
                }
                return false;
            }
        });
        // the rows sent are dropped once the server has them
        await(() -> db.getAnalayticsTrackingPages(app, user.getUserID(), book.getBookID()).isEmpty());
    }

    @Test
    public void highlightsGoBothWaysAndAnExpiredTokenIsRefreshed() throws Exception {
        HighlightVO mine = new HighlightVO();
        mine.setFolioID("2");
        mine.setPageID(2);
        mine.setHighlightedText("a quiet morning");
        mine.setColor("#FFFF00");
        long localId = db.addHighlight(mine, user.getUserID(), book.getBookID());

        ServerData.Ugc theirs = new ServerData.Ugc();
        theirs.id = server.data.newId();
        theirs.userId = user.getUserID();
        theirs.bookId = book.getBookID();
        // One hour earlier than now, so this highlight is older than anything the sync marks
        // locally.
        theirs.modified = System.currentTimeMillis() - 3_600_000L; // saved an hour before this install, on another device
        theirs.json = com.google.gson.JsonParser.parseString("{\"type\":\"HIGHLIGHT\",\"status\":\"NEW\",\"ugcData\":\"\",\"pageId\":\"4\","
                + "\"folioID\":\"4\",\"important\":false,\"metadata\":\"{\\\"highlightedText\\\":\\\"from the web\\\",\\\"color\\\":\\\"#00FF00\\\","
                + "\\\"startWordIndex\\\":0,\\\"endWordIndex\\\":3,\\\"pageID\\\":\\\"4\\\",\\\"folioID\\\":\\\"4\\\"}\"}").getAsJsonObject();
        server.data.ugc.put(theirs.id, theirs);

        // the token the app holds has expired on the server: refused with code 103, but still refreshable
        String token = user.getToken();
        // The token is removed from the live tokens and filed as expired with its owner, so
        // requests get code 103 but a refresh can still find the user.
        Long owner = server.data.tokens.remove(token);
        JsonObject expired = new JsonObject();
        expired.addProperty("userId", owner);
        server.data.store("expiredTokens").put(token, expired);

        backgroundSync();
        // The upload counts as done once a server item for this book carries our local id.
        await(() -> {
            synchronized (server.data) {
                for (ServerData.Ugc u : server.data.ugc.values()) {
                    if (u.bookId == book.getBookID() && String.valueOf(localId).equals(u.localId)) return true;
                }
                return false;
            }
        });
        await(() -> !db.getHighlighDataOnPage(user.getUserID(), "4", book.getBookID()).isEmpty());
        assertEquals("from the web", db.getHighlighDataOnPage(user.getUserID(), "4", book.getBookID()).get(0).getHighlightedText());
        // A downloaded highlight gets a local date of the form yyyy-MM-dd HH:mm:ss.SSS.
        assertTrue("dated as the app dates", db.getHighlighDataOnPage(user.getUserID(), "4", book.getBookID()).get(0).getDateTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
        // A refreshed token replaced the expired one in the stored user.
        assertNotEquals(token, db.getLogInUserVO().getToken());

        // a second sync brings only what changed since the first: the server's deletion of the highlight sent, not
        // an edit made without a change time (the items come in the order stored)
        await(() -> db.getHighlighDataOnPage(user.getUserID(), "2", book.getBookID()).get(0).getUGCID() > 0);
        // The metadata changes without a new modified time, so the next sync must not bring this
        // edit.
        theirs.json.addProperty("metadata", "{\"highlightedText\":\"not changed since\"}");
        for (ServerData.Ugc u : server.data.ugc.values()) {
            // Our highlight is marked deleted with a fresh modified time, so it falls inside the
            // next sync's window.
            if (String.valueOf(localId).equals(u.localId)) { u.json.addProperty("status", "DELETE"); u.deleted = true; u.modified = System.currentTimeMillis(); }
        }
        backgroundSync();
        await(() -> db.getHighlighDataOnPage(user.getUserID(), "2", book.getBookID()).isEmpty());
        // The older server highlight keeps its first text because its edit was not dated.
        assertEquals("from the web", db.getHighlighDataOnPage(user.getUserID(), "4", book.getBookID()).get(0).getHighlightedText());
    }
}
