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

import com.rentalio.stubserver.StubServer;

import org.junit.After;
import org.junit.Assume;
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

import static org.robolectric.Shadows.shadowOf;

/**
 * The reader host started the way a book preview starts it, with a downloaded sample book in its
 * folder. Skipped while the host is not in the build.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ReaderHostTest {

    static final String PLAYER = "com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity";
    private static final long BOOK_ID = 4242L;

    private StubServer server;
    private File bookFolder;

    static boolean inBuild(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Before
    public void setUp() throws Exception {
        Assume.assumeTrue(inBuild(PLAYER));
        server = new StubServer();
        System.setProperty(StubServer.URL_PROPERTY, server.start());
        bookFolder = SampleEpub.write(Files.createTempDirectory("book").toFile());
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** The extras a book preview puts on its intent when it opens a downloaded book. */
    static Intent previewIntent(Context context, File book, String expiryDate, long currentTime) throws Exception {
        Intent intent = new Intent(context, Class.forName(PLAYER));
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
        intent.putExtra("asset_type", "EPUB");
        return intent;
    }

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
        Intent intent = previewIntent(context, bookFolder, "2020-01-01 00:00:00", System.currentTimeMillis());
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(PLAYER), intent).setup();
        settle(300);
        Activity player = controller.get();

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the refusal is shown", dialog);
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(player.getString(player.getResources().getIdentifier("book_has_expired", "string", player.getPackageName())),
                message.getText().toString());
        assertNull("no reader is opened", ((AppCompatActivity) player).getSupportFragmentManager().findFragmentByTag("reader"));

        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
        settle(3000);
        AppCompatActivity player = (AppCompatActivity) controller.get();
        assertFalse(player.isFinishing());
        Fragment reader = player.getSupportFragmentManager().findFragmentByTag("reader");
        assertNotNull("the reader is hosted", reader);
        assertEquals("com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerFragment", reader.getClass().getName());
    }
}
