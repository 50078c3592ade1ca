/*
 * Drives the player activity under Robolectric the way a book preview opens it. setUp runs the
 * whole app through sign-in to the shelf and writes a fresh sample book into a temporary folder.
 * Each test then builds the player from previewIntent's extras and checks what it shows. The two
 * expiry tests differ only in the expiryDate extra. The others open the book through openBook,
 * which waits on isBookLoaded, and then work the bookmark button or the read-aloud menu, checking
 * the stored bookmarks or the shadowed text-to-speech. settle and advance run the main looper
 * between checks because the book is read in the background.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.rentalio.kitaboocloud.AppRunner;
import com.rentalio.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import android.speech.tts.TextToSpeech;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.reflowableViewPager.PageFragment;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePagerAdapter;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerFragment;
import com.rentalio.epubreader.views.SideBookMarkView;

import org.robolectric.shadows.ShadowTextToSpeech;

import static org.robolectric.Shadows.shadowOf;

/**
 * The reader host started the way a book preview starts it, after sign-in and the bookshelf, with a
 * downloaded sample book in its folder (jobs 10, 15 and 18).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ReaderHostTest {

    /**
     * Kept as a class name and loaded with Class.forName, both here and in previewIntent, which
     * ReaderPanelsTest also calls through this class.
     */
    public static final String PLAYER = "com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity";
    /**
     * The class name waitFor watches for among the started intents, to tell that sign-in reached
     * the shelf.
     */
    static final String BOOKSHELF = "com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity";
    /**
     * Passed as book_id on the intent and used again by the bookmark queries, so the rows read
     * back belong to the book that was opened.
     */
    private static final long BOOK_ID = 4242L;

    /**
     * Written anew in every setUp, so each test reads its own copy of the sample book.
     */
    private File bookFolder;

    /**
     * The reader opens after sign-in, from the bookshelf (which sets up what the readers read of
     * the shelf, e.g. the language chosen): the program is started, the user signs in and the
     * shelf is shown; the book is then opened the way its preview opens a downloaded book.
     */
    @Before
    public void setUp() throws Exception {
        // Set before the app starts, so anything that reads StubServer.URL_PROPERTY while starting
        // up sees the shared server's base URL.
        System.setProperty(StubServer.URL_PROPERTY, AppRunner.server().getBaseUrl());
        AppRunner runner = new AppRunner(new File("target/screens"), false);
        runner.start(null);
        runner.follow(2000, 20000);
        runner.type("edtusername", "reader@example.com");
        runner.type("edtpassword", "secret1");
        runner.tap("btnsignin");
        // Gives the intent that started the shelf, or null once 20000 ms have passed; the
        // assertion turns null into a failure.
        Intent shelf = runner.waitFor(BOOKSHELF, 20000);
        assertNotNull("signed in to the shelf", shelf);
        // The shelf is actually launched, not only awaited, so what it sets up for readers is in
        // place before the player opens.
        runner.launch(shelf);
        // The book is written only after sign-in, into a new temporary directory; the folder
        // returned is the one later passed as media_path.
        bookFolder = SampleEpub.write(Files.createTempDirectory("book").toFile());
    }

    /** The extras a book preview puts on its intent when it opens a downloaded book. */
    public static Intent previewIntent(Context context, File book, String expiryDate, long currentTime) throws Exception {
        // The component is resolved by name, and Class.forName throws if the player class cannot
        // be loaded, which the throws clause passes on.
        Intent intent = new Intent(context, Class.forName(PLAYER));
        // expiryDate and currentTime are the only extras the tests vary: the refusal test passes
        // an expiry long past and the others one far ahead, both against the current clock.
        intent.putExtra("expiryDate", expiryDate);
        intent.putExtra("currentTime", currentTime);
        intent.putExtra("media_path", book.getAbsolutePath());
        intent.putExtra("reflow_print", true);
        intent.putExtra("fixed_epub_printlist", "");
        intent.putExtra("booktype", "DEFAULT");
        intent.putExtra("bookDict", "");
        intent.putExtra("book_id", BOOK_ID);
        intent.putExtra("token", "token-of-reader");
        intent.putExtra("isEncrypt", false);
        intent.putExtra("mathkeyboardenable", false);
        intent.putExtra("protractorenable", false);
        intent.putExtra("encryptionType", "");
        intent.putExtra("ISBN", "9780000000001");
        // The user id 7 and BOOK_ID are the keys the bookmark and highlight queries later read
        // back by.
        intent.putExtra("UserID", 7L);
        intent.putExtra("Rolename", "LEARNER");
        intent.putExtra("classID", 0L);
        intent.putExtra("lastPageSync", 0L);
        intent.putExtra("classAssociated", false);
        intent.putExtra("version", "1");
        intent.putExtra("searchQuery", "");
        intent.putExtra("cloudUserName", "reader@example.com");
        intent.putExtra("cloudFirstName", "Rita");
        intent.putExtra("cloudLastName", "Reader");
        intent.putExtra("cloudProfilePic", "");
        intent.putExtra("bookTitle", "Sample Book");
        // ReaderPanelsTest's openFixedBook overwrites asset_type, booktype and ISBN on this same
        // intent to open its fixed-page book.
        intent.putExtra("asset_type", "EPUB");
        return intent;
    }

    /**
     * Idles the main looper every 50 ms of wall-clock time until millis have passed; idle runs
     * only what is already due and does not move the looper's clock. With 300 ms that comes to
     * about six rounds.
     */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void aBookPastItsExpiryDateIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An expiry well before the current time, which the player must refuse.
        Intent intent = previewIntent(context, bookFolder, "2020-01-01 00:00:00", System.currentTimeMillis());
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(PLAYER), intent).setup();
        // Lets the posted work run so the refusal dialog exists before getLatestDialog is read.
        settle(300);
        Activity player = controller.get();

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the refusal is shown", dialog);
        // The expected text is looked up by resource name at run time, so the assertion follows
        // whatever book_has_expired holds in the app's strings.
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(player.getString(player.getResources().getIdentifier("book_has_expired", "string", player.getPackageName())),
                message.getText().toString());
        // The reader fragment is tagged "reader"; finding none shows the player stopped before
        // hosting it.
        assertNull("no reader is opened", ((AppCompatActivity) player).getSupportFragmentManager().findFragmentByTag("reader"));

        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button is expected to finish the player; the settle lets the click's posted
        // work run before isFinishing is read.
        settle(100);
        assertTrue(player.isFinishing());
    }

    @Test
    public void aBookWithinItsExpiryDateOpensInTheReflowableReader() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = previewIntent(context, bookFolder, "2999-01-01 00:00:00", System.currentTimeMillis());
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(PLAYER), intent).setup();
        // Three seconds of real time for the book to load and its first chapter to be built, since
        // this test does not poll isBookLoaded.
        settle(3000);
        AppCompatActivity player = (AppCompatActivity) controller.get();
        assertFalse(player.isFinishing());
        Fragment reader = player.getSupportFragmentManager().findFragmentByTag("reader");
        assertNotNull("the reader is hosted", reader);
        assertEquals("com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerFragment", reader.getClass().getName());

        // the chapter, built for a phone, carries the outside scripts of Engine/: rangefix, Readium CFI and the
        // phone's MathJax; with Google's speech the speech rule engine in MathJax's place
        assertTrue("a phone reads the phone's MathJax bundle", SDKManager.getInstance().ismobile());
        // The pager is reached through a static on the reader fragment. Item 0 is the first
        // chapter's page, and its web view's shadow gives back the HTML it last loaded with a base
        // URL.
        PageFragment chapter = (PageFragment) ((ReflowablePagerAdapter) ReflowablePlayerFragment.getReflowPager().getAdapter()).getItem(0);
        // Yields an empty string until the page has loaded data, so the contains checks below
        // return false while waiting instead of throwing.
        Supplier<String> page = () -> shadowOf(chapter.getWebView()).getLastLoadDataWithBaseURL() == null ? ""
                : shadowOf(chapter.getWebView()).getLastLoadDataWithBaseURL().data;
        // waitUntil polls for up to 20000 ms; the version marker shows that the phone's bundle was
        // put inline in the page.
        assertTrue("MathJax 3.2.2", AppRunner.waitUntil(() -> page.get().contains("e.VERSION=\"3.2.2\""), 20000));
        assertTrue(page.get().contains("RangeFix v0.2.10") && page.get().contains("global.EPUBcfi"));
        // The flag is switched on, the page reloaded and checked for the other bundle, then
        // switched back off, because SDKManager is a singleton that later tests share.
        SDKManager.getInstance().setGoogleTTSRequired(true);
        chapter.reloadPage();
        assertTrue("speech rule engine", AppRunner.waitUntil(() -> page.get().contains("exports.SRE=t()"), 20000));
        SDKManager.getInstance().setGoogleTTSRequired(false);
    }

    /** Opens the sample book within its expiry date and waits until the reader has loaded it. */
    private PlayerActivity openBook() throws Exception {
        // The same far-ahead expiry as the opening test, but the activity is built straight from
        // PlayerActivity.class.
        Intent intent = previewIntent(RuntimeEnvironment.getApplication(), bookFolder, "2999-01-01 00:00:00",
                System.currentTimeMillis());
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // the book is read in the background: wait for it in real time, bounded
        long end = System.currentTimeMillis() + 20000;
        // Polls isBookLoaded in advance steps of 100 ms for up to 20 s of real time; the assertion
        // after the loop fails the test if time ran out.
        while (!player.isBookLoaded() && System.currentTimeMillis() < end) {
            advance(100);
        }
        assertTrue("the book is loaded", player.isBookLoaded());
        return player;
    }

    /** Runs the main looper while the clock moves on, so delayed posts run. */
    private static void advance(long millis) throws InterruptedException {
        // Moves the looper's clock on 100 ms at a time, so delayed posts run in order, with a 10
        // ms real sleep per step for the background threads. 500 gives five steps, 50 still gives
        // one whole step, and 0 gives none.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static void turnTo(int chapter) throws InterruptedException {
        // Sets the pager's page and lets half a second of looper time pass, so the reader reacts
        // to the new chapter before the checks.
        ReflowablePlayerFragment.getReflowPager().setCurrentItem(chapter);
        advance(500);
    }

    /** Job 15: the page's bookmark button adds a bookmark to the chapter shown, lists it, and removes it. */
    @Test
    public void aBookmarkIsKeptOnTheChapterShownAndRemoved() throws Exception {
        PlayerActivity player = openBook();
        SideBookMarkView button = player.getBookmarkButton();
        assertNotNull("the page has its bookmark button", button);
        // Before any click the button shows the not-bookmarked text.
        assertEquals(PlayerUIConstants.BM_IC_TEXT, button.getText().toString());

        // The bookmark is made on chapter index 1, so the chapter id and title read back are those
        // of the second chapter.
        turnTo(1);
        button.performClick();
        advance(200);
        assertEquals(PlayerUIConstants.BM_IC_ADDED_TEXT, button.getText().toString());
        // Read back by user 7 and BOOK_ID, the same values previewIntent passed.
        ArrayList<BookMarkVO> listed = DatabaseManager.getInstance(player).getAllBookMarkForToc(7L, BOOK_ID);
        assertEquals(1, listed.size());
        assertEquals(1, listed.get(0).getChapterID());
        assertEquals("titled as the contents title the chapter", "Chapter Two", listed.get(0).getBookmarkTitle());
        // Four-digit year, month and day, a space, then the time to the millisecond.
        assertTrue("dated as the app dates", listed.get(0).getDateTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));

        turnTo(0);
        // Chapter 0 must show the plain state, which proves the button follows the chapter shown
        // rather than the last click.
        assertEquals("the other chapter has no bookmark", PlayerUIConstants.BM_IC_TEXT, button.getText().toString());

        turnTo(1);
        assertEquals(PlayerUIConstants.BM_IC_ADDED_TEXT, button.getText().toString());
        // A second click on the bookmarked chapter removes the bookmark and leaves no rows for the
        // book.
        button.performClick();
        advance(200);
        assertEquals(PlayerUIConstants.BM_IC_TEXT, button.getText().toString());
        assertTrue(DatabaseManager.getInstance(player).getAllBookMarkForToc(7L, BOOK_ID).isEmpty());
    }

    /** Job 18: read aloud, chosen from the reader's menu, speaks the text of the chapter shown. */
    @Test
    public void readAloudSpeaksTheTextOfTheChapterShown() throws Exception {
        PlayerActivity player = openBook();
        // clickMenuItem returns whether the activity handled the item.
        assertTrue(shadowOf(player).clickMenuItem(PlayerActivity.MENU_READ_ALOUD));
        // 2.5 s of looper time for the engine to be created and the chapter to be split and
        // spoken.
        advance(2500);
        // Robolectric keeps the last TextToSpeech created, and its shadow records every text
        // passed to speak.
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotNull("the device's text-to-speech is used", engine);
        List<String> spoken = shadowOf(engine).getSpokenTextList();
        assertFalse("the chapter is read", spoken.isEmpty());
        // Only the chapter shown is read: the first chapter's text appears and the second's does
        // not.
        assertTrue(spoken.toString(), String.join(" ", spoken).contains(SampleEpub.CHAPTER_ONE_TEXT));
        assertFalse(spoken.toString(), String.join(" ", spoken).contains(SampleEpub.CHAPTER_TWO_TEXT));
        // The heading and the body text come back as two sentences, in that order.
        assertEquals("the heading is a sentence of its own", java.util.Arrays.asList("Chapter One", SampleEpub.CHAPTER_ONE_TEXT),
                player.getReadAloudSentences());
    }
}
