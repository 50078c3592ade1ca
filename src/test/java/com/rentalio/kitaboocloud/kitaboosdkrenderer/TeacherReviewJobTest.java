/*
 * Runs the instructor's review flow end to end in Robolectric against the stub server, covering
 * the review bar, the review pen, submitting a review mark and the report screen.
 * openForTheTeacher seeds the server with a teacher, a student and the book's class, writes a
 * sample fixed-layout book and opens PlayerActivity the way the preview opens it. The tests then
 * drive menu items and look up views by their resource names through id. Drawing is checked by
 * sampling pixels from a picture of the window. The fields data, teacher, student and book are set
 * by openForTheTeacher and read by open and the tests, so each test must call it first.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rentalio.bookreader.renderer.PageRenderer;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.customui.datamodel.BrivatecVO;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.database.interfaces.IDBManager;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.AppRunner;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.views.TeacherReviewGenerateReport;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.handler.BookBackgroundSyncHandler;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BackGroungUGCSyncResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import com.rentalio.stubserver.ServerData;
import com.rentalio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 27: an instructor of a class the book is taught in opens the review bar over the book, picks a
 * student, sees the student's pen mark on the page and sends his own review mark to the server, which the student's
 * sync brings to his page; from the reader's menu he opens the report screen over the book's chapters and that
 * class's students.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TeacherReviewJobTest {

    /**
     * One id ties together the server's class record, the locally stored pen markers, the
     * student's upload and sync, and the student's shelf rows.
     */
    private static final long BOOK_ID = 4242L;

    /**
     * Registers a user in the stub server's users under its id. The user name is the first name
     * lowercased plus a fixed domain, and every user gets the same password, which the student's
     * sign-in later types.
     */
    private static ServerData.User user(ServerData data, long id, String first, String role) {
        ServerData.User u = new ServerData.User();
        u.id = id;
        u.userName = first.toLowerCase() + "@school.example";
        u.firstName = first;
        u.lastName = "Tester";
        u.roleName = role;
        u.password = "secret1";
        u.clientId = 1L;
        data.users.put(id, u);
        return u;
    }

    /**
     * Builds one entry of a class's learners or instructors arrays: the user's id and names
     * wrapped under "user", with an empty profile picture.
     */
    private static JsonObject member(ServerData.User u) {
        JsonObject user = new JsonObject();
        user.addProperty("id", u.id);
        user.addProperty("userName", u.userName);
        user.addProperty("firstName", u.firstName);
        user.addProperty("lastName", u.lastName);
        user.addProperty("profilePicURL", "");
        JsonObject o = new JsonObject();
        o.add("user", user);
        return o;
    }

    /**
     * These are filled by openForTheTeacher and shared with open and the test bodies. A test that
     * skips openForTheTeacher would see them null.
     */
    private ServerData data;
    private ServerData.User teacher;
    private ServerData.User student;

    /** Tina teaches Sam in the class the book is taught in; the book opened the way its preview opens it, for Tina. */
    private PlayerActivity openForTheTeacher() throws Exception {
        // The reader's service calls in these tests reach this server, so whatever is put into its
        // data is what the reader fetches.
        StubServer server = AppRunner.server();
        data = server.data;
        teacher = user(data, 8101L, "Tina", "INSTRUCTOR");
        student = user(data, 8102L, "Sam", "LEARNER");
        // The teacher's token goes into the intent as the reader's session. The student gets
        // separate tokens later.
        String token = data.issueToken(teacher);

        // the class the book is taught in
        JsonObject classInfo = new JsonObject();
        classInfo.addProperty("id", "501");
        classInfo.addProperty("name", "Class 5A");
        JsonArray learners = new JsonArray();
        learners.add(member(student));
        classInfo.add("learners", learners);
        JsonArray instructors = new JsonArray();
        instructors.add(member(teacher));
        classInfo.add("instructors", instructors);
        JsonObject classes = new JsonObject();
        JsonArray classList = new JsonArray();
        classList.add(classInfo);
        classes.add("classInfo", classList);
        // The class record is keyed by the book id as a string. It lists the teacher as instructor
        // and the student as learner, so a review bar that shows exactly one row proves
        // instructors are left out.
        data.store("bookClasses").put(String.valueOf(BOOK_ID), classes);

        // the book opened the way its preview opens it, for the teacher
        // a device has its ANDROID_ID, the device id the reader's requests name in their paths
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4e61");
        // Grants the read permission so the reader can open the book written to a temp directory.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // The book file is kept in a field so the student's later opens reuse the same book.
        book = SampleFixedBook.write(Files.createTempDirectory("reviewbook").toFile());
        return open(teacher, token);
    }

    private File book;

    /** The class's book opened the way its preview opens it, for the user. */
    private PlayerActivity open(ServerData.User u, String token) throws Exception {
        // The preview intent carries an expiry and the current time. The extras that follow pick
        // the user, role and class association the reader acts on.
        Intent intent = ReaderHostTest.previewIntent(RuntimeEnvironment.getApplication(), book, "2999-01-01 00:00:00",
                System.currentTimeMillis());
        intent.putExtra("asset_type", "BOOK");
        intent.putExtra("booktype", "PORTRAIT");
        intent.putExtra("ISBN", SampleFixedBook.ISBN);
        intent.putExtra("token", token);
        intent.putExtra("UserID", u.id);
        intent.putExtra("Rolename", u.roleName);
        intent.putExtra("classAssociated", true);
        // setup() drives the activity through create, start and resume. The wait polls for up to
        // 20 s, and the assert fails the test if the book still isn't loaded when the wait ends.
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        AppRunner.waitUntil(activity::isBookLoaded, 20000);
        assertTrue(activity.isBookLoaded());
        return activity;
    }

    /**
     * Native graphics mode makes drawing produce real pixels for pixelOnScreen. The qualifiers fix
     * the screen size, so the overlay's width and the touch positions stay the same between runs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void job27_aTeacherReviewsAStudentsMarksAndSendsHisOwn() throws Exception {
        PlayerActivity activity = openForTheTeacher();
        // the student's blue pen mark on the book's first page, stored as his reader stores a stroke and sent up by his
        // sync's upload
        BrivatecVO stroke = new BrivatecVO();
        // The stroke's points are page points, not screen pixels; the checks below scale them by
        // the overlay's width.
        stroke.setColor("0000ff");
        stroke.setThickness(3);
        stroke.setPointarray(new ArrayList<>(List.of(new Point(10, 20), new Point(60, 80))));
        stroke.setPageId("1");
        stroke.setFolioID("1");
        stroke.setMode("N");
        // The marker is stored locally for the student, so the upload below finds it among his
        // unsynced pen collections.
        DatabaseManager.getInstance(activity).addPenMarkers(stroke, BOOK_ID, student.id, false);
        UserVO sam = new UserVO();
        sam.setUserID(student.id);
        sam.setToken(data.issueToken(student));
        UserBookVO samsBook = new UserBookVO();
        samsBook.setBookID(BOOK_ID);
        // Uploads the student's unsynced content. The response goes to the background sync
        // handler, and the wait below polls until the student has no unsynced pen collections
        // left. The error callback does nothing, so a failed upload shows up as a timeout at that
        // wait.
        assertTrue(KitabooServiceAPI.getObject().getServiceAdapter().backgroundSaveUGC(samsBook, sam, "", false, new IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response) {
                new BookBackgroundSyncHandler(activity).handleResponse(BOOK_ID, student.id,
                        ((BackGroungUGCSyncResponse) response).getListOfUGCItems());
            }

            @Override
            public void requestErrorOccured(ServiceException e) {
            }
        }));
        AppRunner.waitUntil(() -> DatabaseManager.getInstance(activity).getNonSyncedPenCollections(student.id, BOOK_ID).isEmpty(), 10000);

        // the teacher's reader menu opens the review bar, which lists the class's students
        assertTrue(shadowOf(activity).clickMenuItem(PlayerActivity.MENU_TEACHER_REVIEW));
        AppRunner.waitUntil(() -> studentsListed(activity), 10000);
        ListView students = activity.findViewById(id(activity, "lstuserList"));
        assertNotNull("the review bar is shown", students);
        assertEquals("the class's student, not its instructor", 1, students.getAdapter().getCount());
        // the lists' headings show their words
        AppRunner.idle(600);
        TextView classHeading = activity.findViewById(id(activity, "txtclasslabel"));
        TextView studentHeading = activity.findViewById(id(activity, "teacherlabel"));
        assertTrue(classHeading.isShown() && studentHeading.isShown());
        assertEquals("Select Class", classHeading.getText().toString());
        assertEquals("Select Student", studentHeading.getText().toString());
        assertTrue(classHeading.getWidth() > 0 && studentHeading.getWidth() > 0);

        // picking the student loads his marks onto his page
        students.performItemClick(students.getAdapter().getView(0, null, students), 0, 0);
        // Waits until the renderer for folio "1" holds a non-empty pen collection, which happens
        // only after the student's marks have loaded.
        AppRunner.waitUntil(() -> {
            PageRenderer page = pageOf(activity.findViewById(id(activity, "book_reader")), "1");
            return page != null && page.getData().getPenColl() != null && !page.getData().getPenColl().isEmpty();
        }, 10000);
        PageRenderer shown = pageOf(activity.findViewById(id(activity, "book_reader")), "1");
        assertNotNull("page 1 is shown", shown);
        assertEquals("the page draws the student's mark", 1, shown.getData().getPenColl().size());
        assertEquals("0000ff", shown.getData().getPenColl().get(0).getColor());
        assertEquals("Sam Tester", ((Button) activity.findViewById(id(activity, "btnstudent"))).getText().toString());
        // The assessment pen mark for folio "1" is the student's page as the review bar keeps it.
        // Its second point (60, 80) shows the stroke came back unchanged.
        UserPageVO page = GlobalDataManager.getInstance().getAssessmentPenMark("1");
        assertEquals("the student's pen mark is on page 1", 1, page.getPenColl().size());
        assertEquals("0000ff", page.getPenColl().get(0).getColor());
        assertEquals(new Point(60, 80), page.getPenColl().get(0).getPointarray().get(1));
        assertEquals(View.VISIBLE, activity.findViewById(id(activity, "assessment_pen_layout")).getVisibility());
        // the student's mark is drawn in its own colour, blue, halfway along its line (kept in page points)
        View overlay = shown.getAssetsViewGroup();
        // scale turns page points into overlay pixels. (35, 50) is the midpoint of the stroke from
        // (10, 20) to (60, 80): (10+60)/2 = 35 and (20+80)/2 = 50. Sampling there lands on the
        // line, not on its end caps.
        float scale = overlay.getWidth() / SampleFixedBook.PAGE_W;
        int blue = pixelOnScreen(activity, overlay, 35 * scale, 50 * scale);
        // The loose thresholds (blue above 160, red and green below 96) allow for anti-aliasing at
        // the sampled pixel.
        assertTrue("the student's mark is painted blue: " + Integer.toHexString(blue),
                Color.blue(blue) > 160 && Color.red(blue) < 96 && Color.green(blue) < 96);

        // the teacher draws his red mark on the page with the review bar's pen; submit sends it to the server
        assertEquals(GlobalDataManager.PlayerState.PEN_ENABLE, GlobalDataManager.getInstance().getCurrMode());
        // a finger's stroke through the window, over the page's white lower right
        int[] at = new int[2];
        overlay.getLocationInWindow(at);
        // The stroke starts at 60% across and 70% down the overlay, inside the page's blank lower
        // right, and moves 80 px right and 40 px down in two steps.
        float x1 = at[0] + 0.6f * overlay.getWidth(), y1 = at[1] + 0.7f * overlay.getHeight();
        View window = overlay.getRootView();
        long down = SystemClock.uptimeMillis();
        // The events go to the window's root view, so they pass through the real view hierarchy to
        // the page overlay.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, x1 + 40, y1 + 20, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, x1 + 80, y1 + 40, 0));
        // Lets the drawn stroke reach the screen before the window is pictured.
        AppRunner.idle(100);
        // (x1+20, y1+10) is halfway between the down point and the first move point (x1+40,
        // y1+20). Subtracting the overlay's window location makes it relative to the overlay,
        // because pixelOnScreen adds that location back.
        int red = pixelOnScreen(activity, overlay, x1 + 20 - at[0], y1 + 10 - at[1]);
        assertTrue("the teacher's review mark is painted red: " + Integer.toHexString(red),
                Color.red(red) > 160 && Color.green(red) < 96 && Color.blue(red) < 96);
        activity.findViewById(id(activity, "btnassessmetsubmit")).performClick();
        AppRunner.waitUntil(() -> {
            // The store is read under the data lock because the stub server writes it on another
            // thread.
            synchronized (data) {
                return !data.store("teacherAnnotations").isEmpty();
            }
        }, 10000);
        // The submitted mark must not have been saved as the teacher's own pen marker for page 1.
        assertTrue("the review mark is not the teacher's own mark",
                DatabaseManager.getInstance(activity).getAllPenMarkersByPage(teacher.id, "1", BOOK_ID).isEmpty());

        // Exactly one annotation reached the server: made by the teacher, for this book and folio
        // "1", with the red colour in its metadata.
        assertEquals(1, data.store("teacherAnnotations").size());
        JsonObject saved = data.store("teacherAnnotations").values().iterator().next();
        assertEquals(teacher.id, saved.getAsJsonObject("createdBy").get("id").getAsLong());
        assertEquals(String.valueOf(BOOK_ID), saved.get("bookId").getAsString());
        assertEquals("1", saved.get("folioID").getAsString());
        assertTrue(saved.get("metadata").getAsString().contains("ff0000"));

        // Sam signs in; his downloaded book is opened as its preview opens it, with its sync: the review mark comes
        // down, and his page, opened again, draws it red, as his teacher's mark (not his own)
        AppRunner runner = new AppRunner(new File("target/screens"), false);
        runner.start(null);
        runner.follow(2000, 20000);
        runner.type("edtusername", student.userName);
        runner.type("edtpassword", "secret1");
        runner.tap("btnsignin");
        assertNotNull("Sam is signed in", runner.waitFor(ReaderHostTest.BOOKSHELF, 20000));
        // The book is put on the student's shelf and marked downloaded directly in the local
        // database, so the reader treats it as his downloaded book.
        IDBManager db = DBController.getInstance(RuntimeEnvironment.getApplication()).getManager();
        UserBookVO shelved = new UserBookVO();
        shelved.setBookID(BOOK_ID);
        shelved.setBookTitle("The Coast");
        db.insertBooksWithBookParentCategoryName(new ArrayList<IBook>(List.of(shelved)), "");
        db.insertUserBookMapping(student.id, new ArrayList<IBook>(List.of(shelved)), false);
        db.setBookDownloaded(BOOK_ID, student.id, true);
        // The token saved at sign-in is the student's session for both opens below.
        String token = db.getLogInUserVO().getToken();
        open(student, token);
        // The sync brings the book's content down for the student. The wait polls the local store
        // until a marker for page 1 exists for him, which is the review mark.
        KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(BOOK_ID, student.id);
        AppRunner.waitUntil(() -> !DatabaseManager.getInstance(RuntimeEnvironment.getApplication())
                .getAllPenMarkersByPage(student.id, "1", BOOK_ID).isEmpty(), 20000);
        // Opened again so page 1 loads from the local store, which now holds the review mark.
        PlayerActivity learner = open(student, token);
        AppRunner.waitUntil(() -> {
            PageRenderer p = pageOf(learner.findViewById(id(learner, "book_reader")), "1");
            return p != null && p.getData().getPenColl() != null && !p.getData().getPenColl().isEmpty();
        }, 10000);
        PageRenderer hisPage = pageOf(learner.findViewById(id(learner, "book_reader")), "1");
        BrivatecVO review = null;
        // Keeps the mark not created by the reading user; if there were several, the last one in
        // the collection would be kept.
        for (BrivatecVO mark : hisPage.getData().getPenColl()) {
            if (!mark.isCreatedbyME()) review = mark;
        }
        assertNotNull("his page has the review mark", review);
        assertEquals("ff0000", review.getColor());
        Point a = review.getPointarray().get(0), b = review.getPointarray().get(1);
        View hisOverlay = hisPage.getAssetsViewGroup();
        float hisScale = hisOverlay.getWidth() / SampleFixedBook.PAGE_W;
        // Gives the reopened page time to draw before the window is pictured.
        AppRunner.idle(300);
        // Samples the midpoint of the review mark's first two points, scaled from page points to
        // overlay pixels as above.
        int painted = pixelOnScreen(learner, hisOverlay, (a.x + b.x) / 2f * hisScale, (a.y + b.y) / 2f * hisScale);
        assertTrue("the review mark is painted red on his page: " + Integer.toHexString(painted),
                Color.red(painted) > 160 && Color.green(painted) < 96 && Color.blue(painted) < 96);
    }

    /**
     * The report opened from the reader's menu lists the students of the class the review bar
     * picked, and not its instructor.
     */
    @Test
    public void job27_theTeacherOpensTheReportOfTheClassPickedInTheReviewBar() throws Exception {
        PlayerActivity activity = openForTheTeacher();
        assertTrue(shadowOf(activity).clickMenuItem(PlayerActivity.MENU_TEACHER_REVIEW));
        AppRunner.waitUntil(() -> studentsListed(activity), 10000);
        assertTrue(shadowOf(activity).clickMenuItem(PlayerActivity.MENU_TEACHER_REPORT));
        // Robolectric records the started intent but does not launch it, so the report activity is
        // built from that intent by hand.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeacherReviewGenerateReport.class.getName(), opened.getComponent().getClassName());
        Activity report = Robolectric.buildActivity(TeacherReviewGenerateReport.class, opened).setup().get();
        // The student's name appears only once the report has loaded the class from the server, so
        // the test waits for it.
        AppRunner.waitUntil(() -> AppRunner.visibleTexts(report).contains("Sam Tester"), 10000);
        // two pages, chapters then students; the students are those of the class the review bar picked
        List<String> shown = AppRunner.visibleTexts(report);
        assertTrue(shown.toString(), shown.containsAll(List.of("Select Chapter", "The Coast", "Select Student", "Sam Tester")));
        assertFalse(shown.toString(), shown.contains("Tina Tester"));
    }

    @Test
    public void job27_theReportKeepsTheChaptersAndStudentsTheTeacherTicks() throws Exception {
        // the shared data the bookshelf, which the book was opened from, made
        com.rentalio.kitaboocloud.notifier.GlobalDataManager shelf = com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance();
        PlayerActivity activity = openForTheTeacher();
        assertTrue(shadowOf(activity).clickMenuItem(PlayerActivity.MENU_TEACHER_REVIEW));
        AppRunner.waitUntil(() -> studentsListed(activity), 10000);
        assertTrue(shadowOf(activity).clickMenuItem(PlayerActivity.MENU_TEACHER_REPORT));
        Activity report = Robolectric.buildActivity(TeacherReviewGenerateReport.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        AppRunner.waitUntil(() -> AppRunner.visibleTexts(report).contains("Sam Tester"), 10000);
        TabLayout tabs = report.findViewById(id(report, "tabLayout"));
        // a chapter ticked and unticked again is not picked; the students' page gets the chapters picked
        tapRow(report, "The Coast");
        tapRow(report, "The Coast");
        tapTab(tabs, 1);
        assertEquals(List.of(), shelf.getSelectedChapterTitles());
        // all students ticked: leaving their page marks its tab green
        tapRow(report, "Select Student");
        tapTab(tabs, 0);
        // Moving away from a tab that has a selection gives that tab a green icon. 0xFFA5D6A7 is
        // that green as the drawable reports it.
        assertEquals("green, as a page with a selection", 0xFFA5D6A7, ((GradientDrawable) tabs.getTabAt(1).getIcon()).getColor().getDefaultColor());
        // all chapters ticked are picked by their titles
        tapRow(report, "Select Chapter");
        tapTab(tabs, 1);
        assertEquals(List.of("The Coast"), shelf.getSelectedChapterTitles());
    }

    /** A finger's tap on the tab of the report. */
    private static void tapTab(TabLayout tabs, int position) {
        // The wait lets the tab switch and the pager's scroll finish before the next tap or check.
        AppRunner.fingerTap(tabs.getTabAt(position).view);
        AppRunner.idle(500);
    }

    /** A tap on the row that reads the text, in the list of the report's page in view. */
    private static void tapRow(Activity report, String text) {
        // The pager keeps more than one page as children, so the page in view is the list whose
        // left edge equals the current item times the pager's width. For example, with item 1 and
        // a pager 1080 px wide, that left edge is 1080. Only the rows laid out as children are
        // searched, and the child index is passed as both position and id. That matches the
        // adapter position only while the list is not scrolled. If no such row is in view, the
        // method throws AssertionError.
        ViewPager pager = report.findViewById(id(report, "pager"));
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = (ListView) pager.getChildAt(i);
            for (int row = 0; list.getLeft() == pager.getCurrentItem() * pager.getWidth() && row < list.getChildCount(); row++) {
                if (text.equals(((TextView) list.getChildAt(row)).getText().toString())) {
                    list.performItemClick(list.getChildAt(row), row, row);
                    AppRunner.idle(300);
                    return;
                }
            }
        }
        throw new AssertionError("no row " + text + " in view");
    }

    /** The colour at (x, y) of the view in a picture of the activity's window as it is drawn. */
    private static int pixelOnScreen(Activity activity, View view, float x, float y) {
        // Draws the whole decor view into an ARGB bitmap and reads one pixel. (x, y) is relative
        // to the given view and is shifted by the view's location in the window. getPixel throws
        // if the point falls outside the bitmap, and createBitmap throws if the decor has not been
        // laid out.
        View decor = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return picture.getPixel(at[0] + (int) x, at[1] + (int) y);
    }

    /** Whether the review bar lists the class's students (fetched from the server). */
    private static boolean studentsListed(Activity activity) {
        // Each step is checked for null because this runs as a wait condition before the review
        // bar or its adapter exists.
        ListView students = activity.findViewById(id(activity, "lstuserList"));
        return students != null && students.getAdapter() != null && students.getAdapter().getCount() > 0;
    }

    /**
     * Depth-first search for the page renderer showing the folio, returning the first match in
     * child order, or null if there is none. A PageRenderer with another folio is still searched
     * as a ViewGroup.
     */
    private static PageRenderer pageOf(View view, String folioId) {
        if (view instanceof PageRenderer && folioId.equals(((PageRenderer) view).getData().getFolioID())) {
            return (PageRenderer) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PageRenderer found = pageOf(((ViewGroup) view).getChildAt(i), folioId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a view id from its resource name in the activity's package. getIdentifier returns 0
     * when no id has that name.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
