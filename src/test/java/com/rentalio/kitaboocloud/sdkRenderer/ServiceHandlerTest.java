/*
 * Drives ServiceHandler's reader-side calls against a StubServer started fresh for each test,
 * whose URL reaches the client through a system property. Each call reports through an Answer
 * listener, which the test polls while running the main looper, because the callbacks are posted
 * there. A token is issued straight from the server's data rather than through a sign-in request.
 * The device id is fixed before the handler is built. The tests check that answers are decoded,
 * that a foreign token lands in the error callback, that the download URL serves a zip package,
 * and that a saved last page reads back field for field.
 */
package com.rentalio.kitaboocloud.sdkRenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.service.response.BooklistPerCategoryResponse;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;
import com.rentalio.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;

/**
 * The reader-side calls the bookshelf makes through ServiceHandler (category book list, book download,
 * last page read save and fetch) against the server replacement; signed answers are checked by the
 * request classes before they are accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceHandlerTest {

    private StubServer server;
    private String token;
    private ServiceHandler handler;

    /** Collects the one answer of a call; it comes on the main looper. */
    private static final class Answer implements IServiceResponseListener {
        /**
         * Exactly one of response or error is set, and done marks that either callback has run.
         */
        IServiceResponse response;
        ServiceException error;
        boolean done;

        @Override
        public void requestCompleted(IServiceResponse response) {
            this.response = response;
            done = true;
        }

        @Override
        public void requestErrorOccured(ServiceException exception) {
            this.error = exception;
            done = true;
        }

        /**
         * Polls for up to 20 seconds, running each pending main-looper task so the posted callback
         * can fire, then sleeping 10 ms between rounds.
         */
        Answer await() throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Fails the test when neither callback arrived within the time limit.
            assertTrue("no answer", done);
            return this;
        }
    }

    @Before
    public void start() throws Exception {
        server = new StubServer();
        // start() returns the server's base URL; the client reads it from this property, so it
        // must be set before the handler makes a request.
        System.setProperty(StubServer.URL_PROPERTY, server.start());
        // The token is issued directly from the server's data, so these tests do not depend on the
        // sign-in request.
        token = server.data.issueToken(server.data.userByName("reader@example.com"));
        Context context = ApplicationProvider.getApplicationContext();
        // A fixed ANDROID_ID gives the requests a stable device id.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e2b7d4a60");
        handler = new ServiceHandler(context, "1");
    }

    @After
    public void stop() {
        server.stop();
        // Clearing the property keeps a later test from reaching this stopped server.
        System.clearProperty(StubServer.URL_PROPERTY);
    }

    @Test
    public void categoryBookListIsSignedAndHoldsTheCategorysBooks() throws Exception {
        Answer books = new Answer();
        handler.fetchBooklistAsPerCategory(token, "Literature", 0, 10, "1", books);
        BooklistPerCategoryResponse list = (BooklistPerCategoryResponse) books.await().response;
        assertNotNull("the signed answer is accepted", list);
        assertTrue(list.isSuccess());
        String json = list.getmBookResponse();
        assertTrue(json, json.contains("The Quiet Garden") && json.contains("Small Verses"));
        // A book of another category must not appear in the Literature page.
        assertFalse(json, json.contains("Rivers and Stones"));

        Answer stranger = new Answer();
        // An unknown token must end in requestErrorOccured, not in a response.
        handler.fetchBooklistAsPerCategory("not-a-token", "Literature", 0, 10, "1", stranger);
        assertNotNull("a foreign token is refused", stranger.await().error);
    }

    @Test
    public void downloadHandsOutThePackageOfTheBook() throws Exception {
        // The first book on the reader's shelf as the server holds it.
        long bookId = server.data.shelf(server.data.userByName("reader@example.com")).get(0).id;
        Answer download = new Answer();
        handler.getUserBookDownload(bookId, token, "ANDROID", download);
        BookDownloadServiceResponse answer = (BookDownloadServiceResponse) download.await().response;
        assertTrue(answer.isSuccess());
        // Only the first two bytes are read: "PK" is the signature that opens a zip archive.
        byte[] head = new byte[2];
        try (InputStream in = new URL(answer.getBookURL()).openStream()) {
            assertEquals(2, in.read(head));
        }
        assertEquals("PK", new String(head, "US-ASCII"));
    }

    @Test
    public void lastPageReadComesBackAsSaved() throws Exception {
        long bookId = server.data.shelf(server.data.userByName("reader@example.com")).get(0).id;
        // The saved position carries a string page, an integer chapter id and a position
        // identifier.
        JSONObject lastPage = new JSONObject().put("page", "12").put("chapterid", 3).put("positionIdentifier", "p12");
        Answer save = new Answer();
        // The JSON text is escaped with Utils.escapeString before it is sent.
        handler.saveLastPageAccessed(token, Utils.escapeString(lastPage.toString()), bookId, save);
        assertTrue(save.await().response.isSuccess());

        Answer fetch = new Answer();
        handler.fetchBookLastVisitedFolio(fetch, token, bookId);
        FetchBookLastVisitedFolioResponce page = (FetchBookLastVisitedFolioResponce) fetch.await().response;
        assertEquals("12", page.getmPage());
        // The chapter id comes back as a number, not as the string sent for the page.
        assertEquals(3, page.getmChapterid());
        assertEquals("p12", page.getmPositionIdentifier());
    }
}
