/*
 * Seeds the stub server with a class taught book 101 and a learner's page times, signs in as the
 * teacher through AppRunner, reaches the book's preview from its shelf tile and checks the figures
 * the analytics screen shows. The seeded entries are removed in the @After step under the data
 * lock, so other tests see the server without them. The public static helpers lay out the shelf's
 * lists and then find a book tile by its text, in that order, because unlaid lists have no tiles.
 */
package com.rentalio.kitaboocloud.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonParser;
import com.rentalio.kitaboocloud.AppRunner;
import com.rentalio.stubserver.ServerData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/**
 * Job 24 from the program's start: a teacher whose class is taught "The Quiet Garden" signs in, taps the book's
 * tile on the shelf, and from the preview opens the book's analytics, which show the class's figures as the server
 * works them out from the reading time a learner of the class sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AnalyticsJobTest {

    private static final String PKG = "com.rentalio.kitaboocloud.";

    @After
    public void dropTheClass() {
        // Removes the seeded class, keyed by book id "101", and the tracking record, keyed
        // "analytics-test".
        ServerData data = AppRunner.server().data;
        synchronized (data) {
            data.store("bookClasses").remove("101");
            data.store("pageTracking").remove("analytics-test");
        }
    }

    @Test
    public void teacherSeesTheClassAnalyticsOfABook() throws Exception {
        ServerData data = AppRunner.server().data;
        // The server thread reads these stores, so they are written under the same lock.
        synchronized (data) {
            // class 501 (learner Ann Reader, instructor Tom Teacher) is taught book 101; Ann read two of its pages
            data.store("bookClasses").put("101", JsonParser.parseString("{\"classInfo\":[{\"id\":\"501\",\"name\":\"Class 7B\","
                    + "\"learners\":[{\"user\":{\"id\":1}}],\"instructors\":[{\"user\":{\"id\":2}}]}]}").getAsJsonObject());
            // Page times of 30 and 45 seconds make the expected 75 seconds read over 2 pages.
            data.store("pageTracking").put("analytics-test", JsonParser.parseString("{\"userId\":1,\"data\":{\"trackings\":"
                    + "[{\"bookID\":101,\"pageTracking\":[{\"pageID\":\"1\",\"timeSpent\":30},{\"pageID\":\"2\",\"timeSpent\":45}]}]}}")
                    .getAsJsonObject());
        }
        AppRunner runner = new AppRunner(new File("target/screens"), false);
        runner.start(null);
        runner.follow(3000, 20000);
        runner.type("edtusername", "teacher@example.com");
        runner.type("edtpassword", "secret1");
        runner.tap("btnsignin");
        Intent shelf = runner.waitFor(PKG + "bookshelf_5_0.BookShelfActivity", 20000);
        assertNotNull(shelf);
        runner.launch(shelf);
        runner.follow(4000, 30000);
        // The help is recognised by the current screen's class name; a tap on its root closes it.
        if (runner.current().getClass().getSimpleName().equals("HelpScreenActivity")) {
            runner.tap("help_screen_root");
            runner.follow(1000, 10000);
        }
        // Without this layout pass the shelf's lists have no child tiles for tileOf to find.
        layOutLists(runner.current().getWindow().getDecorView());
        // on a phone a tap on a book that is not on the device opens its preview
        View tile = tileOf(runner.current().getWindow().getDecorView(), "The Quiet Garden");
        assertNotNull(tile);
        // The click goes to the tile's maincontainer child, which opens the preview.
        tile.findViewById(id(runner.current(), "maincontainer")).performClick();
        Intent preview = runner.waitFor(PKG + "views.MobilePreviewActivity", 10000);
        assertNotNull(preview);
        runner.launch(preview);
        // The result of waitUntil is not checked here; the assertion below fails if the container
        // never became visible.
        AppRunner.waitUntil(() -> runner.view("analytics_container").getVisibility() == View.VISIBLE, 10000);
        View analytics = runner.view("analytics_container");
        assertEquals(View.VISIBLE, analytics.getVisibility());
        analytics.performClick();
        Intent opened = runner.waitFor(PKG + "analytics.AnalyticsActivity", 10000);
        assertNotNull(opened);
        // The intent carries the seeded class's id, 501.
        assertEquals("501", opened.getStringExtra("classID"));
        Activity screen = runner.launch(opened);
        // the screen fetches the class's report from the server
        AppRunner.waitUntil(() -> AppRunner.visibleTexts(screen).containsAll(List.of("Ann Reader", "Class 7B")), 15000);
        List<String> shown = AppRunner.visibleTexts(screen);
        // the book, then the learner's row (books opened, seconds read, pages read, highlights, notes)
        assertTrue(shown.toString(), shown.contains("The Quiet Garden"));
        // The learner's name is followed by five figures, then the class name and its totals; with
        // a single learner the totals equal that learner's row.
        int row = shown.indexOf("Ann Reader");
        assertTrue(shown.toString(), row >= 0);
        assertEquals(List.of("1", "75", "2", "0", "0"), shown.subList(row + 1, row + 6));
        // then the class's totals under the class's name
        assertEquals(List.of("Class 7B", "1", "75", "2", "0", "0"), shown.subList(row + 6, row + 12));
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * Joins the texts of all TextViews under the view, one per line; a leaf that is not a TextView
     * adds an empty line.
     */
    private static String texts(View view) {
        if (view instanceof android.widget.TextView) {
            return String.valueOf(((android.widget.TextView) view).getText());
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i))).append('\n');
        }
        return out.toString();
    }

    /** The shelf's lists laid out at a phone's size (the placeholder shelf layout leaves them no height). */
    public static void layOutLists(View view) {
        // Each list or RecyclerView found is measured and laid out at an exact 1080 by 1600
        // pixels, then its children are visited too.
        if (view instanceof android.widget.AbsListView || view instanceof androidx.recyclerview.widget.RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1600);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            layOutLists(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The book tile (BookCollectionBookView) that shows the title. */
    public static View tileOf(View view, String title) {
        // Depth-first search matching by the class's simple name, returning the first tile whose
        // texts contain the title, or null.
        if (view.getClass().getSimpleName().equals("BookCollectionBookView")
                && texts(view).contains(title)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tileOf(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
