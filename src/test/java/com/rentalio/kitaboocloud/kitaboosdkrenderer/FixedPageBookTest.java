/*
 * Robolectric tests that write a sample fixed-page book into a temporary folder, start the reader
 * host with a preview intent for it, and check page drawing, page turning, the thumbnail grid, a
 * recreation and in-book search. Each test calls open first: it starts the server replacement,
 * builds the host, keeps its controller in host and waits on settle until the reader fragment is
 * in place. The helpers then read the pager's current item through its page renderers, sample
 * their bitmaps in page points, or drive the UI with synthetic touches. Background work is let
 * through only by settle and AppRunner.waitUntil, which poll while the main looper is idled.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.bookreader.renderer.PageRenderer;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.database.datamodel.WordRectVO;
import com.rentalio.kitaboocloud.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 12 and 17: a downloaded fixed-page book (its password-protected PDF and per-book database in its
 * folder) opened in the reader host the way a book preview opens it, behind the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FixedPageBookTest {

    /** The reader host that open started. */
    private org.robolectric.android.controller.ActivityController<? extends Activity> host;

    /**
     * Opens the sample book as a preview does and returns the host once the fragment tagged
     * "reader" is the fixed-layout one; an empty searchQuery opens it plainly, while the search
     * tests pass a word or phrase and then expect the dialog tagged "search".
     */
    private AppCompatActivity open(String searchQuery) throws Exception {
        AppRunner.server();
        // the bookshelf that downloaded the book has been given the storage permission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Each call writes the book into a fresh temporary directory, so no test reads pages or
        // database rows another test left behind.
        File book = SampleFixedBook.write(Files.createTempDirectory("fixedbook").toFile());
        // The expiry timestamp lies far ahead of the current time passed beside it, so the preview
        // stays valid for as long as the test runs.
        Intent intent = ReaderHostTest.previewIntent(RuntimeEnvironment.getApplication(), book, "2999-01-01 00:00:00",
                System.currentTimeMillis());
        intent.putExtra("asset_type", "BOOK");
        intent.putExtra("booktype", "PORTRAIT");
        intent.putExtra("ISBN", SampleFixedBook.ISBN);
        intent.putExtra("searchQuery", searchQuery);
        // The host class is loaded by its name from ReaderHostTest.PLAYER, so the cast to an
        // Activity subclass cannot be checked at compile time.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> player = (Class<? extends Activity>) Class.forName(ReaderHostTest.PLAYER);
        // setup() runs the host through create, start and resume; the controller is kept in host
        // so the recreation test can rebuild the same host later.
        host = Robolectric.buildActivity(player, intent).setup();
        AppCompatActivity activity = (AppCompatActivity) host.get();
        // Three seconds of settling give the background tasks time to open the book and draw the
        // first page before the fragment is looked up.
        settle(activity, 3000);
        Fragment reader = activity.getSupportFragmentManager().findFragmentByTag("reader");
        assertNotNull("the reader is hosted", reader);
        assertEquals("app.fixedlayout.FixedLayoutFragment", reader.getClass().getName());
        return activity;
    }

    /** Idles the main looper, the clock moving on, while the background tasks of the reader run. */
    private static void settle(Activity activity, long millis) throws InterruptedException {
        // The deadline is wall-clock time, while each pass advances the looper's clock by 100 ms;
        // since every pass sleeps at least 20 ms, 3000 ms allows at most 150 passes, or about 15 s
        // of looper time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep lets the reader's background threads run between looper idles;
            // without it, posted results could stay unfinished when the loop ends.
            Thread.sleep(20);
        }
    }

    /**
     * The pager's id is looked up by resource name at run time rather than through a generated
     * constant.
     */
    private static ViewPager pager(Activity activity) {
        return activity.findViewById(activity.getResources().getIdentifier("book_reader", "id", activity.getPackageName()));
    }

    /** The page renderers of the pager item shown. */
    private static List<PageRenderer> shownPages(ViewPager pager) {
        // Pager children are not ordered by position, so each child is matched by its tag, which
        // must equal the boxed current item index.
        List<PageRenderer> out = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View item = pager.getChildAt(i);
            if (Integer.valueOf(pager.getCurrentItem()).equals(item.getTag())) {
                // Assumes the item's first child is the spread that holds the page renderers; in
                // portrait the tests expect exactly one renderer in it.
                ViewGroup spread = (ViewGroup) ((ViewGroup) item).getChildAt(0);
                for (int j = 0; j < spread.getChildCount(); j++) {
                    if (spread.getChildAt(j) instanceof PageRenderer) {
                        out.add((PageRenderer) spread.getChildAt(j));
                    }
                }
            }
        }
        return out;
    }

    /** The picture of the page a renderer shows, with the page's size in points. */
    private static Bitmap picture(PageRenderer renderer) {
        // The renderer's first child must be the ImageView that holds the drawn page; anything
        // else fails the cast.
        ImageView image = (ImageView) renderer.getChildAt(0);
        assertTrue("the page is drawn", image.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /**
     * Page coordinates are scaled by bitmap size over page size; for a bitmap twice PAGE_W wide, x
     * 60 maps to pixel 120. The OR forces full alpha so the result compares equal to Color.BLACK
     * or Color.WHITE.
     */
    private static int pixelAt(Bitmap page, float xPoints, float yPoints) {
        return page.getPixel(Math.round(xPoints * page.getWidth() / SampleFixedBook.PAGE_W),
                Math.round(yPoints * page.getHeight() / SampleFixedBook.PAGE_H)) | 0xFF000000;
    }

    /**
     * Builds a left swipe from one down event, ten moves and an up event that all share the same
     * down time, so the pager reads them as one gesture.
     */
    private static void swipeLeft(View view) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float from = view.getWidth() * 0.9f;
        float to = view.getWidth() * 0.1f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Linear steps; on a 1000-pixel-wide view the finger goes from 900 to 100 in moves of
            // 80 pixels, one every 10 ms, then lifts at 110 ms.
            float x = from + (to - from) * step / 10f;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, to, y, 0));
    }

    @Test
    public void job12_aFixedPageBookShowsItsPagesAndTurnsThem() throws Exception {
        AppCompatActivity activity = open("");
        ViewPager pager = pager(activity);
        // Three pages in portrait give three adapter items, one page per item.
        assertEquals("one page a pager item in portrait", 3, pager.getAdapter().getCount());
        assertEquals("no read aloud in this reader", null, shadowOf(activity).getOptionsMenu().findItem(PlayerActivity.MENU_READ_ALOUD));
        assertEquals(0, pager.getCurrentItem());

        List<PageRenderer> shown = shownPages(pager);
        assertEquals(1, shown.size());
        Bitmap first = picture(shown.get(0));
        // Point (60, 80) lies in page 1's black block and (240, 320) in its white background.
        assertEquals("page 1's black block", Color.BLACK, pixelAt(first, 60, 80));
        assertEquals(Color.WHITE, pixelAt(first, 240, 320));

        swipeLeft(pager);
        // Settling after the swipe lets the pager finish its scroll and page 2 be drawn before its
        // bitmap is sampled.
        settle(activity, 1500);

        assertEquals("the swipe turns to page 2", 1, pager.getCurrentItem());
        shown = shownPages(pager);
        assertEquals(2, shown.get(0).getData().getPageID());
        Bitmap second = picture(shown.get(0));
        assertEquals(Color.WHITE, pixelAt(second, 60, 80));
        int grey = pixelAt(second, 80, 110);
        // The grey is checked by a range on its red channel rather than an exact value, so small
        // rounding in scaling does not fail it.
        assertTrue("page 2's grey block", Color.red(grey) > 100 && Color.red(grey) < 160);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void job16_aThumbnailTappedTurnsTheReaderToItsPage() throws Exception {
        // The qualifiers give a phone-sized screen, where the thumbnails open as a grid over the
        // reader.
        AppCompatActivity activity = open("");
        // Picasso, which draws the thumbnails, takes its context from its provider, made when the app starts
        activity.getContentResolver().acquireContentProviderClient(activity.getPackageName() + ".com.squareup.picasso").close();
        // the reader runs as on a phone here: the thumbnails are a grid of the pages over the reader
        shadowOf(activity).clickMenuItem(PlayerActivity.MENU_THUMBNAILS);
        settle(activity, 500);

        Fragment thumbnails = activity.getSupportFragmentManager().findFragmentByTag("thumbnails");
        assertNotNull("the thumbnails are shown", thumbnails);
        android.widget.GridView grid = thumbnails.getView().findViewById(activity.getResources()
                .getIdentifier("thumbnailsGallerymobile", "id", activity.getPackageName()));
        assertEquals("one thumbnail a page", 3, grid.getAdapter().getCount());
        // each cell shows its page's picture from the book's package (30 x 40, read in the background), fitted into it
        int thumbView = activity.getResources().getIdentifier("thumbView", "id", activity.getPackageName());
        // Waits up to 10 s until all three cells exist and the last one holds a loaded bitmap,
        // since the pictures are read in the background.
        AppRunner.waitUntil(() -> grid.getChildCount() == 3 && ((ImageView) grid.getChildAt(2).findViewById(thumbView)).getDrawable() instanceof BitmapDrawable, 10000);
        int fitted = activity.getResources().getDimensionPixelSize(activity.getResources()
                .getIdentifier("book_gallery_thumbnail_item_width", "dimen", activity.getPackageName()));
        for (int page = 0; page < 3; page++) {
            ImageView cell = grid.getChildAt(page).findViewById(thumbView);
            assertTrue("page " + (page + 1) + "'s picture is shown", cell.getDrawable() instanceof BitmapDrawable);
            Bitmap picture = ((BitmapDrawable) cell.getDrawable()).getBitmap();
            // A 30 x 40 picture fitted to the cell's height keeps its 3:4 ratio; a height of 120
            // gives a width of 90, and the integer division truncates any fraction.
            assertEquals(fitted * 3 / 4, picture.getWidth());
            assertEquals(fitted, picture.getHeight());
        }

        // Tapping the third cell (index 2) must close the grid and turn the pager to item 2, which
        // holds page 3.
        AppRunner.fingerTap(grid.getChildAt(2));
        settle(activity, 1500);

        assertTrue("the reader stays open", !activity.isFinishing());
        assertEquals("the grid closes", null, activity.getSupportFragmentManager().findFragmentByTag("thumbnails"));
        ViewPager pager = pager(activity);
        assertEquals("the reader turns to page 3", 2, pager.getCurrentItem());
        assertEquals(3, shownPages(pager).get(0).getData().getPageID());
    }

    /**
     * A phone's reader host recreated (a rotation) while its thumbnail grid is open: the system makes the grid anew,
     * without the theme it was given, and the reader opens again.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void job16_theReaderWithItsThumbnailGridOpenOutlivesARecreation() throws Exception {
        AppCompatActivity activity = open("");
        activity.getContentResolver().acquireContentProviderClient(activity.getPackageName() + ".com.squareup.picasso").close();
        shadowOf(activity).clickMenuItem(PlayerActivity.MENU_THUMBNAILS);
        settle(activity, 500);

        // recreate() destroys the host and builds a new instance from saved state, so host.get()
        // now returns a different activity.
        host.recreate();
        AppCompatActivity recreated = (AppCompatActivity) host.get();
        settle(recreated, 1000);

        assertTrue("the reader stays open", !recreated.isFinishing());
        assertNotNull("the reader is hosted again", recreated.getSupportFragmentManager().findFragmentByTag("reader"));
        // A non-null view shows the system restored the grid fragment and could inflate it without
        // its original theme.
        assertNotNull("the grid is made anew", recreated.getSupportFragmentManager().findFragmentByTag("thumbnails").getView());
    }

    @Test
    public void job17_theInBookSearchFindsAWordAndHighlightsItOnItsPage() throws Exception {
        // a book opened from a search on the bookshelf opens with that search
        AppCompatActivity activity = open("harbour");

        // Because open passed a query, the host shows the search dialog itself without a menu tap.
        DialogFragment search = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("search");
        assertNotNull("the search dialog is shown", search);
        ListView results = search.getDialog().findViewById(activity.getResources()
                .getIdentifier("searchListView", "id", activity.getPackageName()));
        // the book is searched in the background
        AppRunner.waitUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0, 10000);
        assertEquals("one page has the word", 1, results.getAdapter().getCount());

        // The item view for position 0 is built from the adapter and clicked directly, so the
        // click does not depend on the list being laid out.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        ViewPager pager = pager(activity);
        // the reader turns to the page, then finds the word's place on it in the background
        AppRunner.waitUntil(() -> pager.getCurrentItem() == 1 && !shownPages(pager).isEmpty()
                && shownPages(pager).get(0).getData().getSearchRects() != null
                && !shownPages(pager).get(0).getData().getSearchRects().isEmpty(), 10000);
        assertEquals("the reader turns to the page found", 1, pager.getCurrentItem());
        PageRenderer page = shownPages(pager).get(0);
        ArrayList<WordRectVO> rects = page.getData().getSearchRects();
        assertEquals(1, rects.size());
        // The highlight's bottom is the line's y and its top lies one line height above it; its
        // left and right come from the word's x and width.
        assertEquals(new RectF(SampleFixedBook.WORD_X, SampleFixedBook.LINE_Y - SampleFixedBook.LINE_H,
                SampleFixedBook.WORD_X + SampleFixedBook.WORD_W, SampleFixedBook.LINE_Y), rects.get(0).getRect());

        // the menu's search: each word typed into the open dialog is looked up in the whole book
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(PlayerActivity.MENU_SEARCH));
        // Clicking the menu item reopens the search dialog; its result list is then found by
        // reusing the first list's id.
        shadowOf(activity).clickMenuItem(PlayerActivity.MENU_SEARCH);
        settle(activity, 500);
        DialogFragment opened = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("search");
        ListView found = opened.getDialog().findViewById(results.getId());
        EditText box = opened.getDialog().findViewById(activity.getResources()
                .getIdentifier("editTxtSearchBox", "id", activity.getPackageName()));
        box.setText("end");
        // Sending IME_ACTION_SEARCH runs the search as the keyboard's search key would; setting
        // the text alone starts nothing.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // each typed word is searched in the background
        AppRunner.waitUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1
                && "3".equals(((SearchItemVO) found.getAdapter().getItem(0)).get_displayNumber()), 10000);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("found on page 3", "3", ((SearchItemVO) found.getAdapter().getItem(0)).get_displayNumber());
        // A word the book lacks must leave the "no results" text visible instead of a list.
        box.setText("volcano");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView none = opened.getDialog().findViewById(activity.getResources()
                .getIdentifier("txtViewNoSearchResult", "id", activity.getPackageName()));
        AppRunner.waitUntil(() -> none.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("No results found.", none.getText().toString());
    }

    @Test
    public void job17_aSearchedPhraseOfThreeWordsIsHighlightedWordByWord() throws Exception {
        // page 2 reads "Boats rest in the harbour at night"; its words lie 30 points apart from x 10
        AppCompatActivity activity = open("rest in the");

        DialogFragment search = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("search");
        ListView results = search.getDialog().findViewById(activity.getResources()
                .getIdentifier("searchListView", "id", activity.getPackageName()));
        // This test also waits for a laid-out row, because the finger tap below needs a real child
        // view, not just adapter data.
        AppRunner.waitUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0
                && results.getChildCount() > 0, 10000);
        assertEquals("one page has the phrase", 1, results.getAdapter().getCount());

        AppRunner.fingerTap(results.getChildAt(0));
        ViewPager pager = pager(activity);
        AppRunner.waitUntil(() -> pager.getCurrentItem() == 1 && !shownPages(pager).isEmpty()
                && shownPages(pager).get(0).getData().getSearchRects() != null
                && !shownPages(pager).get(0).getData().getSearchRects().isEmpty(), 10000);
        assertEquals("the reader turns to the page found", 1, pager.getCurrentItem());
        ArrayList<WordRectVO> rects = shownPages(pager).get(0).getData().getSearchRects();
        assertEquals("one rectangle for each word of the phrase", 3, rects.size());
        // Words lie 30 points apart from x 10, so "rest", the second word, starts at 10 + 30 = 40,
        // "in" at 70 and "the" at 100; each phrase word gets its own rectangle.
        assertEquals("rest", 40f, rects.get(0).getRect().left, 0.01f);
        assertEquals("in", 70f, rects.get(1).getRect().left, 0.01f);
        assertEquals("the", 100f, rects.get(2).getRect().left, 0.01f);
    }

    @Test
    public void job17_aLongPageShowsTheWordFoundInItsLine() throws Exception {
        AppCompatActivity activity = open("");
        // a long page of running text, two spaces after each sentence as typeset text often has
        SearchItemVO page = new SearchItemVO();
        // A search result built by hand, with page number and display number both "2", is passed
        // straight to openSearchDialog, so no book search runs.
        page.set_pageNumber("2");
        page.set_displayNumber("2");
        page.set_pageTextData("Boats rest in the harbour at night.  The fishermen mend their nets on the quay.  "
                + "The gulls circle over the water.  The lamps of the town come on one by one along the shore.");
        ((PlayerActivity) activity).openSearchDialog("harbour", new ArrayList<SearchItemVO>(List.of(page)));
        settle(activity, 300);
        DialogFragment search = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("search");
        ListView results = search.getDialog().findViewById(activity.getResources()
                .getIdentifier("searchListView", "id", activity.getPackageName()));
        AppRunner.waitUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0, 10000);
        // The row's text is the line cut from the page text around the match; the double spaces
        // between sentences must not push "harbour" out of it.
        String line = ((SearchItemVO) results.getAdapter().getItem(0)).get_pageTextData();
        assertTrue("the line shown has the word found: " + line, line.contains("harbour"));
    }
}
