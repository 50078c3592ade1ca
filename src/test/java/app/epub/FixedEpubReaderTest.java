/*
 * Drives PlayerActivity end to end under Robolectric on a landscape xlarge screen. bookIntent
 * writes a three-page pre-paginated EPUB into the book's folder and builds the launch intent. The
 * test then polls the ViewPager's DualPageView children until their WebViews have been given page
 * data. From there it turns spreads, fires a link through the page's JavaScript bridge, posts a
 * search on the EventBus and taps a contents entry. Finally it destroys and rebuilds the activity
 * to check that the last page is restored through the stub server. The web engine's callbacks are
 * fired by hand, and settle lets background threads and the main looper both make progress.
 */
package app.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.AppRunner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.bus.EventBus;
import app.highlight2.JsBridge;
import app.reader.model.SearchParams;

/**
 * Job 11: a downloaded fixed-layout (pre-paginated) EPUB opened from a book preview on a tablet in
 * landscape: the reader shows its pages two to a spread, turns to the next spread, follows a link
 * tapped in a page, goes to the page holding a word found by the in-book search and to a page of its contents,
 * and is reopened at the page last read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "xlarge-land", shadows = {FixedEpubReaderTest.TabletWebView.class,
        com.rentalio.kitaboocloud.kitaboosdkrenderer.ReaderPanelsTest.RealTabHost.class,
        com.rentalio.kitaboocloud.kitaboosdkrenderer.ReaderPanelsTest.RealTabSpec.class})
public class FixedEpubReaderTest {

    /** A tablet's web view: its user agent has no "Mobile" in it. */
    @Implements(WebView.class)
    public static class TabletWebView extends ShadowWebView {
        @Implementation
        @Override
        protected WebSettings getSettings() {
            // The user agent is set on every call, so one set earlier by the reader is overwritten
            // the next time it asks for the settings.
            WebSettings settings = super.getSettings();
            settings.setUserAgentString("Mozilla/5.0 (Linux; Android 14; Tablet) AppleWebKit/537.36 Safari/537.36");
            return settings;
        }
    }

    // BOOK_ID and ISBN both locate the book's folder for writeBook and go into the intent, so the
    // reader looks for its files where they were written.
    private static final long BOOK_ID = 103L;
    private static final String ISBN = "9780000000103";

    @Test
    public void aFixedLayoutBookShowsSpreadsTurnsFollowsALinkAndFindsAWord() throws Exception {
        // "OEBPS/" puts the package and pages under OEBPS; the second test passes "" to put them
        // at the book's root.
        Intent intent = bookIntent("OEBPS/");
        File book = new File(intent.getStringExtra("media_path"));
        // setup() takes the activity through create, start, resume and visible before the test
        // continues.
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        PlayerActivity player = controller.get();
        // the pages are read in the background: wait until the first spread is given both
        AppRunner.waitUntil(() -> loaded(player, 0, true), 20000);

        Fragment reader = player.getReaderFragment();
        assertTrue(reader instanceof FixedEpubFragment);
        ViewPager pager = player.findViewById(com.rentalio.epubreader.R.id.viewpager);
        // Three pages at two per spread make two spreads: pages one and two together, then page
        // three alone.
        assertEquals("three pages in two spreads", 2, pager.getAdapter().getCount());
        DualPageView first = spread(pager, 0);
        assertEquals("one", pageShown(first.getmFirstEpubPageView()));
        assertEquals("two", pageShown(first.getmSecondEpubPageView()));
        // The base URL is the package folder, so relative hrefs such as p3.xhtml resolve to the
        // files writeBook made.
        assertEquals("file://" + book.getPath() + "/OEBPS/",
                shadowOf(first.getmFirstEpubPageView()).getLastLoadDataWithBaseURL().baseUrl);
        // Fires the client's start and finish callbacks; the visibility check right after depends
        // on the reader having heard that loading finished.
        finishLoading(first.getmFirstEpubPageView());
        assertEquals(View.VISIBLE, first.getmFirstEpubPageView().getVisibility());

        pager.setCurrentItem(1);
        // both is false because the last spread has only page three.
        AppRunner.waitUntil(() -> loaded(player, 1, false), 10000);
        DualPageView second = spread(pager, 1);
        assertEquals("three", pageShown(second.getmFirstEpubPageView()));
        // The empty right half of an odd last spread never receives page data.
        assertNull(shadowOf(second.getmSecondEpubPageView()).getLastLoadDataWithBaseURL());

        // back to the first spread, where page one's link to page three is tapped
        pager.setCurrentItem(0);
        settle(1000);
        // The reader's JsBridge is fetched by the interface name it was added under and called as
        // the page's script would call it.
        JsBridge script = (JsBridge) shadowOf(spread(pager, 0).getmFirstEpubPageView()).getJavascriptInterface("ptr");
        // A tapped link arrives as an absolute file URL. p3.xhtml is page three, which sits in
        // spread 1.
        script.onLinkClick(false, "file://" + book.getPath() + "/OEBPS/p3.xhtml");
        settle(1000);
        assertEquals(1, pager.getCurrentItem());

        // a search result on page two: the reader goes to its spread and marks the word there
        SearchItemVO found = new SearchItemVO();
        // The chapter name is the page's file name, which is how the reader finds which page holds
        // the result.
        found.setChapterName("p2.xhtml");
        found.set_pageTextData("Page two");
        EventBus.getInstance().post(new SearchParams("two", found, false, false, false));
        settle(1500);
        // Page two is the right half of spread 0, so the reader moves back from spread 1 to spread
        // 0.
        assertEquals(0, pager.getCurrentItem());
        // The search JavaScript goes to the second page view of spread 0, the one showing
        // p2.xhtml.
        String js = shadowOf(spread(pager, 0).getmSecondEpubPageView()).getLastEvaluatedJavascript();
        assertNotNull(js);
        // js is passed as the failure message, so a failing run shows the script that was actually
        // sent.
        assertTrue(js, js.startsWith("doSearch(") && js.contains("\"two\""));

        // the contents, from the package's nav file: a tap on page three turns to its spread
        shadowOf(player).clickMenuItem(PlayerActivity.MENU_CONTENTS);
        settle(500);
        java.util.ArrayList<View> entry = new java.util.ArrayList<>();
        // The search starts from the root view of the whole window, so the entry is found wherever
        // the fragment's rows are placed.
        player.getSupportFragmentManager().findFragmentByTag("toc").getView().getRootView()
                .findViewsWithText(entry, "Page three", View.FIND_VIEWS_WITH_TEXT);
        View row = entry.get(0);
        // The matching text view itself may have no click listener, so the loop climbs its parents
        // until one has one.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        settle(1000);
        assertEquals(1, pager.getCurrentItem());

        // closing the reader saves the page shown as the last page read; reopened, the reader turns to it
        player.finish();
        // finish alone does not run the lifecycle in Robolectric; pause, stop and destroy are
        // driven here, and the page shown is saved during them.
        controller.pause().stop().destroy();
        settle(500);
        assertTrue(player.isDestroyed());
        // The same intent reopens the same book with the same token, so the last page read is
        // fetched for the same user.
        PlayerActivity reopened = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        settle(3000);
        // Position 1 is the spread holding page three, the page shown when the reader was closed.
        assertEquals(1, ((ViewPager) reopened.findViewById(com.rentalio.epubreader.R.id.viewpager)).getCurrentItem());
    }

    /** A fixed-layout book downloaded into its folder, its package in packageFolder, and the intent its preview opens it with. */
    private static Intent bookIntent(String packageFolder) throws Exception {
        AppRunner.server();
        Application app = RuntimeEnvironment.getApplication();
        // what the splash screen and the bookshelf leave behind: the books' root folder, the
        // reader's language (no locale saved) and the storage permission the user allowed
        Constants.DATA = String.valueOf(app.getExternalFilesDir(""));
        // The books' root folder is DATA plus "/" plus the root folder name; the book folder path
        // below is built under it.
        Constants.ALLBOOKROOTPATH = Constants.DATA + "/" + Constants.getROOTFOLDER();
        Utils.storeContext(app);
        SDKManager.getInstance().setSelectedLanguage("");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File book = writeBook(new File(Utils.getBookFolderPathCompat("" + BOOK_ID, ISBN, true)), packageFolder);

        Intent intent = new Intent(app, PlayerActivity.class);
        // The expiry date is far later than currentTime, so the book is not treated as expired.
        intent.putExtra("expiryDate", "2999-01-01 00:00:00");
        intent.putExtra("currentTime", System.currentTimeMillis());
        intent.putExtra("media_path", book.getPath());
        intent.putExtra("reflow_print", false);
        intent.putExtra("booktype", "EPUB");
        // The book's files are written as plain text, so the reader is told there is nothing to
        // decrypt.
        intent.putExtra("isEncrypt", false);
        intent.putExtra("encryptionType", "");
        // the token the user's sign-in got: the server keeps the last page read for the user
        com.rentalio.stubserver.ServerData data = AppRunner.server().data;
        // The server's data is locked while the user is looked up and a token is issued, because
        // the server may be handling requests on other threads at the same time.
        synchronized (data) {
            intent.putExtra("token", data.issueToken(data.userByName("reader@example.com")));
        }
        intent.putExtra("book_id", BOOK_ID);
        intent.putExtra("ISBN", ISBN);
        intent.putExtra("UserID", 1L);
        intent.putExtra("bookTitle", "Small Verses");
        intent.putExtra("asset_type", "EPUB");
        return intent;
    }

    /** A book whose container names a package at the root of the book (full-path="content.opf") opens too. */
    @Test
    public void aFixedLayoutBookWithItsPackageAtTheRootOpens() throws Exception {
        // With packageFolder "" the container's full-path is just "content.opf", and every page
        // sits beside it at the book's root.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, bookIntent("")).setup().get();
        assertTrue("the first spread is loaded", AppRunner.waitUntil(() -> loaded(player, 0, true), 20000));
        DualPageView first = spread(player.findViewById(com.rentalio.epubreader.R.id.viewpager), 0);
        assertEquals("one", pageShown(first.getmFirstEpubPageView()));
        assertEquals("two", pageShown(first.getmSecondEpubPageView()));
    }

    /** Whether the spread at position is in the reader and its page (and its second page, when both) is loaded. */
    private static boolean loaded(PlayerActivity player, int position, boolean both) {
        ViewPager pager = player.findViewById(com.rentalio.epubreader.R.id.viewpager);
        // The pager is null until the layout is inflated, and it holds only the spreads currently
        // attached. Either case counts as not loaded, and the caller polls again.
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof DualPageView && ((DualPageView) child).getPagePosition() == position) {
                DualPageView spread = (DualPageView) child;
                // A page counts as loaded once its WebView has received loadDataWithBaseURL; the
                // second page is checked only when both is true.
                return shadowOf(spread.getmFirstEpubPageView()).getLastLoadDataWithBaseURL() != null
                        && (!both || shadowOf(spread.getmSecondEpubPageView()).getLastLoadDataWithBaseURL() != null);
            }
        }
        return false;
    }

    private static DualPageView spread(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof DualPageView && ((DualPageView) child).getPagePosition() == position) {
                return (DualPageView) child;
            }
        }
        // Throwing here names the missing position, rather than leaving a null to fail in a later
        // assertion.
        throw new AssertionError("spread " + position + " is not in the pager");
    }

    /** Which page of the book the web view was given ("one", "two" or "three"). */
    private static String pageShown(WebView page) {
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(page).getLastLoadDataWithBaseURL();
        assertNotNull("the page was loaded", loaded);
        for (String name : new String[] {"one", "two", "three"}) {
            // The match includes "</p>" so that the title "Page one" in the head does not count.
            // The link text "to page three" ends with "</a>", not "</p>", so it never matches
            // either.
            if (loaded.data.contains("Page " + name + "</p>")) {
                return name;
            }
        }
        // When no page matches, the raw data is returned, so the failed comparison shows what was
        // actually loaded.
        return loaded.data;
    }

    /** The web engine's part: it tells the page's client when the page starts and finishes loading. */
    private static void finishLoading(WebView page) throws Exception {
        WebViewClient client = shadowOf(page).getWebViewClient();
        String url = shadowOf(page).getLastLoadDataWithBaseURL().baseUrl;
        // The callbacks fire in the order the engine uses, started before finished, with the base
        // URL as the page's URL.
        client.onPageStarted(page, url, null);
        client.onPageFinished(page, url);
        settle(600);
    }

    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The loop runs on wall-clock time. Each pass advances the looper by 50 ms and sleeps 20
        // ms so background threads can run. settle(1000) makes at most about 50 passes, moving the
        // looper's clock up to about 2.5 s ahead.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** A fixed-layout EPUB of three pages (600 x 800), each with a link to page three. */
    private static File writeBook(File folder, String packageFolder) throws Exception {
        // Writes an unzipped EPUB: the mimetype file, a container pointing at the package, the
        // package itself, three pages and a nav document.
        write(folder, "mimetype", "application/epub+zip");
        write(folder, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile "
                + "full-path=\"" + packageFolder + "content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
        // properties="nav" marks contents.xhtml as the navigation document the contents list is
        // built from.
        StringBuilder manifest = new StringBuilder("<item id=\"toc\" href=\"contents.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>");
        StringBuilder spine = new StringBuilder();
        StringBuilder toc = new StringBuilder();
        String[] names = {"one", "two", "three"};
        // Each pass adds the page's manifest item, its spine entry and its contents entry
        // together, so all three lists keep the same order, p1 to p3.
        for (int i = 1; i <= 3; i++) {
            manifest.append("<item id=\"p").append(i).append("\" href=\"p").append(i).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
            spine.append("<itemref idref=\"p").append(i).append("\"/>");
            toc.append("<li><a href=\"p").append(i).append(".xhtml\">Page ").append(names[i - 1]).append("</a></li>");
            // The viewport fixes each page at 600 by 800; every page links to p3.xhtml, which is
            // what the link test taps.
            write(folder, packageFolder + "p" + i + ".xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\">"
                    + "<head><title>Page " + names[i - 1] + "</title><meta name=\"viewport\" content=\"width=600, height=800\"/></head>"
                    + "<body><p>Page " + names[i - 1] + "</p><a href=\"p3.xhtml\">to page three</a></body></html>");
        }
        write(folder, packageFolder + "content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Small Verses</dc:title>"
                + "<meta property=\"rendition:layout\">pre-paginated</meta></metadata>"
                + "<manifest>" + manifest + "</manifest><spine>" + spine + "</spine></package>");
        write(folder, packageFolder + "contents.xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\" "
                + "xmlns:epub=\"http://www.idpf.org/2007/ops\"><head><title>Contents</title></head><body><nav epub:type=\"toc\"><ol>"
                + toc + "</ol></nav></body></html>");
        return folder;
    }

    private static void write(File folder, String path, String text) throws Exception {
        File file = new File(folder, path);
        // Parent folders are created first, because paths such as META-INF/container.xml and
        // OEBPS/p1.xhtml are nested.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
