/*
 * Runs the app's service adapter end to end under Robolectric against a stub server that is
 * started again for each test, with its address fed into the service constants. Each test fetches
 * the adapter, signs in to get a token, then makes calls whose results arrive through a listener;
 * the Answer helper records the result and pumps the main looper until it comes. Effects are
 * checked either through later calls, such as reading settings or the more-info list back, or by
 * looking at the stub server's data and the local database directly.
 */
package com.rentalio.services.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.BackGroundSaveUGCResponseItem;
import com.rentalio.database.datamodel.BookMarkVO;
import com.rentalio.database.interfaces.IDBManager;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UGCFetchResponseObject;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.handler.BookBackgroundSyncHandler;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BackGroungUGCSyncResponse;
import com.rentalio.services.kitaboo.response.BooklistPerCategoryResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.kitaboo.response.RecentlyViewdMoreInfoBookListResponse;
import com.rentalio.services.kitaboo.response.UserSetttingResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import com.rentalio.stubserver.ServerData;
import com.rentalio.stubserver.StubServer;

import constants.ServiceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The screens' service calls (sign-in, categories, a category's books, user settings, the background save
 * and fetch of user content, a book's like and more-info mark) through KitabooServiceAdapter, ServiceManager
 * and NewRestClient against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class KitabooServiceAdapterTest {

    /**
     * Replaced before every test and stopped after it; tests also read its data field to see what
     * a call changed on the server side.
     */
    private StubServer server;

    /** Collects the one answer of a call; the adapter delivers it on the main looper. */
    private static final class Answer implements IServiceResponseListener {
        /**
         * In the calls made here only one of response and error is set; tests cast response to the
         * answer type they expect, so an error in its place shows up as a null.
         */
        IServiceResponse response;
        ServiceException error;
        boolean done;

        @Override
        public void requestCompleted(IServiceResponse response) {
            // A second answer to the same listener would overwrite the first, since nothing stops
            // it.
            this.response = response;
            done = true;
        }

        @Override
        public void requestErrorOccured(ServiceException exception) {
            this.error = exception;
            done = true;
        }

        /**
         * Returns this so a test can write good.await().response in one expression.
         */
        Answer await() throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            while (!done && System.currentTimeMillis() < end) {
                // Callbacks posted to the main looper stay queued under Robolectric until it is
                // idled, so without this the answer would never reach the listener and await would
                // time out.
                shadowOf(Looper.getMainLooper()).idle();
                // The short sleep gives the request's own thread time to finish before the next
                // idle.
                Thread.sleep(10);
            }
            // Fails the test with "no answer" if neither callback ran within the 20 seconds.
            assertTrue("no answer", done);
            return this;
        }
    }

    @Before
    public void startServer() throws Exception {
        // the requests name the device in their paths (ANDROID_ID, which a real device always has)
        Settings.Secure.putString(ApplicationProvider.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // A fresh server per test keeps user data such as likes and the more-info list from
        // leaking between tests.
        server = new StubServer();
        // The property must be set before applyServerUrlProperty runs, because that call reads it
        // to rebuild the service roots.
        System.setProperty(StubServer.URL_PROPERTY, server.start());
        // each test has its own server; the roots read at class load name the first test's
        ServiceConstants.applyServerUrlProperty();
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so that a later test cannot reach the address of a server that has been stopped.
        System.clearProperty(StubServer.URL_PROPERTY);
    }

    @Test
    public void signInCategoriesBooksAndSettings() throws Exception {
        KitabooServiceAdapter adapter = KitabooServiceAPI.getObject().getServiceAdapter();

        Answer wrong = new Answer();
        // A wrong password must come back through requestErrorOccured, not as an unsuccessful
        // response.
        adapter.login("reader@example.com", "not-the-password", wrong);
        wrong.await();
        assertNotNull(wrong.error);
        assertEquals(Constants.SERVICETYPES.LOGINREQUEST, wrong.error.getResponseRequestType());
        // The error carries a map of invalid fields; the test expects the "password" entry to hold
        // 101.
        assertEquals(Integer.valueOf(101), wrong.error.getInvalidFields().get("password"));

        Answer good = new Answer();
        adapter.login("reader@example.com", "secret1", good);
        LoginResponse login = (LoginResponse) good.await().response;
        assertTrue(login.isSuccess());
        // This one token is passed to every later call in the test.
        String token = login.getToken();
        assertFalse(token == null || token.isEmpty());

        Answer categories = new Answer();
        adapter.fetchCategory(token, categories);
        ArrayList<UserCategoryVO> list = ((FetchCategoryResponse) categories.await().response).getCategoryObjList();
        ArrayList<String> names = new ArrayList<>();
        for (UserCategoryVO c : list) names.add(c.getCatagoryName());
        assertTrue(names.toString(), names.contains("Literature") && names.contains("Science"));

        Answer books = new Answer();
        // Only books of the "Literature" category may come back, so a title from another category
        // must be absent.
        adapter.fetchBooklistAsPerCategory(token, "Literature", 0, 10, books);
        ArrayList<IBook> literature = ((BooklistPerCategoryResponse) books.await().response).getmBookArrayList();
        ArrayList<String> titles = new ArrayList<>();
        for (IBook b : literature) titles.add(b.getBookTitle());
        assertTrue(titles.toString(), titles.contains("The Quiet Garden") && titles.contains("Small Verses"));
        assertFalse(titles.contains("Rivers and Stones"));

        Answer save = new Answer();
        // The settings go up as a JSON string; audioMute is a string "true", and it reads back as
        // the same string.
        adapter.saveUserSettings(token, "{\"userSyncSettings\":{\"audioMute\":\"true\"}}", false, save);
        assertTrue(save.await().response.isSuccess());

        Answer fetch = new Answer();
        adapter.getTheamOfUser(token, fetch);
        UserSetttingResponse settings = (UserSetttingResponse) fetch.await().response;
        assertTrue(settings.isSuccess());
        assertEquals("true", settings.getSettingVO().getIsAudioMute());

        // user content: a bookmark made on this device goes up with the background save, the server's id is
        // stored against it, and the background fetch brings it back
        UserVO user = new UserVO();
        user.setUserID(login.getUserid());
        user.setToken(token);
        UserBookVO book = new UserBookVO();
        book.setBookID(literature.get(0).getBookID());
        IDBManager db = DBController.getInstance(ApplicationProvider.getApplicationContext()).getManager();
        BookMarkVO bookmark = new BookMarkVO();
        bookmark.setTitle("Chapter one");
        bookmark.setPageID(3);
        bookmark.setFolioID("3");
        // The local row id returned here is what the server should echo back as the item's local
        // ID.
        long localId = db.addBookMark(bookmark, user.getUserID(), book.getBookID());

        Answer saved = new Answer();
        // The method's own boolean result is checked as well as the answer that later reaches the
        // listener.
        assertTrue(adapter.backgroundSaveUGC(book, user, "", false, saved));
        BackGroungUGCSyncResponse saveAnswer = (BackGroungUGCSyncResponse) saved.await().response;
        assertTrue(saveAnswer.isSuccess());
        // The save answer maps each book ID to its items; the first item of this book is taken as
        // the bookmark just saved.
        BackGroundSaveUGCResponseItem item = saveAnswer.getListOfUGCItems().get(book.getBookID()).getUGCItems().get(0);
        assertEquals(String.valueOf(localId), item.getLocalID());
        new BookBackgroundSyncHandler(ApplicationProvider.getApplicationContext())
                .handleResponse(book.getBookID(), user.getUserID(), saveAnswer.getListOfUGCItems());
        // Once the server ids have been applied, the bookmark no longer appears in the list the
        // database gives for this user and book.
        assertEquals(0, db.getAllBookmarksForUGC(ApplicationProvider.getApplicationContext(), user.getUserID(), book.getBookID()).length());

        Answer fetched = new Answer();
        // A fetch with "0" as its last argument returns the single bookmark with the same UGC id
        // the save reported.
        adapter.backgroundFetchUGC(book, user, "0", fetched);
        ArrayList<UGCFetchResponseObject> content = ((BackGroungUGCSyncResponse) fetched.await().response).getListOfData();
        assertEquals(1, content.size());
        assertEquals(item.getUgcID(), content.get(0).getUGCID());
        assertEquals("BOOKMARK", content.get(0).getType());
    }

    @Test
    public void likeMarkAndUnmarkMoreInfo() throws Exception {
        KitabooServiceAdapter adapter = KitabooServiceAPI.getObject().getServiceAdapter();
        Answer good = new Answer();
        adapter.login("reader@example.com", "secret1", good);
        String token = ((LoginResponse) good.await().response).getToken();
        // The stub server's own user record is looked up by token, so the like can be checked on
        // it directly.
        ServerData.User user = server.data.userForToken(token);
        long bookId = server.data.shelf(user).get(0).id;

        Answer like = new Answer();
        // The like flag is passed as the string "true", not as a boolean.
        adapter.HitLikeForBooks("true", bookId, token, like);
        assertTrue(like.await().response.isSuccess());
        assertTrue(user.likes.contains(bookId));

        Answer mark = new Answer();
        // Marking takes a JSON array of ids; with one id the list read back must print as exactly
        // "[id]".
        adapter.markBooksMoreInfolist(token, new JSONArray().put(bookId), mark);
        assertTrue(mark.await().response.isSuccess());
        assertEquals("[" + bookId + "]", moreInfoBookIds(adapter, token).toString());

        Answer unmark = new Answer();
        // Unmarking takes a single id, and afterwards the more-info list is empty.
        adapter.unMarkBooksMoreInfolist(bookId, token, unmark);
        assertTrue(unmark.await().response.isSuccess());
        assertEquals(0, moreInfoBookIds(adapter, token).length());
    }

    @Test
    public void twoCallsInFlightEachAnswerTheirOwnListener() throws Exception {
        KitabooServiceAdapter adapter = KitabooServiceAPI.getObject().getServiceAdapter();
        Answer good = new Answer();
        adapter.login("reader@example.com", "secret1", good);
        String token = ((LoginResponse) good.await().response).getToken();

        Answer categories = new Answer();
        Answer settings = new Answer();
        // Both requests are issued before either is awaited, so their answers can arrive in either
        // order.
        adapter.fetchCategory(token, categories);
        adapter.getTheamOfUser(token, settings);
        // The type checks show each listener got the answer to its own request, not the other
        // one's.
        assertTrue(categories.await().response instanceof FetchCategoryResponse);
        assertTrue(settings.await().response instanceof UserSetttingResponse);
    }

    @Test
    public void anAnswerTheListenerCannotReadReachesItAsAnError() throws Exception {
        KitabooServiceAdapter adapter = KitabooServiceAPI.getObject().getServiceAdapter();
        Answer good = new Answer();
        adapter.login("reader@example.com", "secret1", good);
        String token = ((LoginResponse) good.await().response).getToken();

        // the screen reads a list that the more-info answer does not carry
        final Answer failed = new Answer();
        // The listener itself throws; the test expects that exception to reach the same listener
        // as an error.
        adapter.recentlyViewedMoreInfoVisitedBooksOnBookshelf(token, new IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response) throws JSONException {
                // org.json throws JSONException when "collectionList" is absent, so the next line
                // is never reached.
                new JSONObject(((RecentlyViewdMoreInfoBookListResponse) response).getmBookResponse()).getJSONArray("collectionList");
                failed.requestCompleted(response);
            }

            @Override
            public void requestErrorOccured(ServiceException exception) {
                failed.requestErrorOccured(exception);
            }
        });
        // An error is recorded, so the thrown exception was turned into a call to
        // requestErrorOccured.
        assertNotNull(failed.await().error);
    }

    /** The ids of the more-info list as the app reads it back. */
    private static JSONArray moreInfoBookIds(KitabooServiceAdapter adapter, String token) throws Exception {
        Answer list = new Answer();
        adapter.recentlyViewedMoreInfoVisitedBooksOnBookshelf(token, list);
        // Fails the calling test if the list call errors or reports no success.
        RecentlyViewdMoreInfoBookListResponse answer = (RecentlyViewdMoreInfoBookListResponse) list.await().response;
        assertTrue(answer.isSuccess());
        // The answer holds raw JSON text with a "bookList" array whose entries each wrap a "book"
        // object.
        JSONArray books = new JSONObject(answer.getmBookResponse()).getJSONArray("bookList");
        JSONArray ids = new JSONArray();
        // Only the id of each book is kept, in list order, so callers can compare the whole list
        // as a string.
        for (int i = 0; i < books.length(); i++) ids.put(books.getJSONObject(i).getJSONObject("book").getLong("id"));
        return ids;
    }
}
