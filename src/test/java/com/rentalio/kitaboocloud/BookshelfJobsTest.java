package com.rentalio.kitaboocloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.rentalio.kitaboocloud.bookshelf_5_0.search.EnhancedSearchResultsFragment;
import com.rentalio.kitaboocloud.controller.UserBookManager;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.stubserver.ServerData;
import com.rentalio.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The bookshelf jobs, each from the program's start (the launcher) against the server replacement: after
 * sign-in the shelf shows the user's categories and books (a sub-category's too), sorting reorders them, the local
 * search filters them (and a book's in-book search results sheet stays open through a recreation of its activity), the server's favourites show in All and the Favourites tab and a book is marked as favourite
 * on the server and unmarked from the Favourites tab, a book's preview shows its description under its heading, a book downloads, shows in the Downloaded
 * tab (at a phone's size these tabs show each cover and its heart whole), opens from the shelf after the shelf's pull to refresh has
 * refreshed it into a book of no class, and opens again, back in its class, once closed (and the licence server's refusals are handled), an access
 * code is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BookshelfJobsTest {

    private static final String PKG = "com.rentalio.kitaboocloud.";
    private static final String BOOKSHELF = PKG + "bookshelf_5_0.BookShelfActivity";
    private AppRunner runner;

    @Before
    public void signInToTheShelf() throws Exception {
        // a category whose only book lies in its sub-category (Travel > Maps)
        ServerData data = AppRunner.server().data;
        synchronized (data) {
            data.categories.put(20L, new ServerData.Category(20L, "Travel", 0));
            data.categories.put(21L, new ServerData.Category(21L, "Maps", 20L));
            ServerData.Book maps = new ServerData.Book();
            maps.id = 201L;
            maps.title = "Old Maps";
            maps.author = "Irma Quist";
            maps.isbn = "9781230000201";
            maps.description = "Maps of old roads.";
            maps.categoryId = 21L;
            maps.createdTime = 1_600_000_500_000L;
            data.books.put(maps.id, maps);
            if (!data.shelves.get(1L).contains(maps.id)) {
                data.shelves.get(1L).add(maps.id);
            }
            // a book the server keeps as the user's favourite
            if (!data.userByName("reader@example.com").favourites.contains(102L)) {
                data.userByName("reader@example.com").favourites.add(102L);
            }
        }
        runner = new AppRunner(new File("target/screens"), false);
        runner.start(null);
        runner.follow(3000, 20000);
        runner.type("edtusername", "reader@example.com");
        runner.type("edtpassword", "secret1");
        runner.tap("btnsignin");
        Intent shelf = runner.waitFor(BOOKSHELF, 20000);
        assertNotNull(shelf);
        runner.launch(shelf);
        // the tab fragments fetch each category's books from the server, then the tiles are laid out
        runner.follow(4000, 30000);
        // the first time, the shelf shows its help overlay; a tap closes it and the shelf gets its answer
        if (runner.current().getClass().getName().endsWith("HelpScreenActivity")) {
            Activity help = runner.current();
            runner.tap("help_screen_root");
            shadowOf(runner.screens().get(runner.screens().size() - 2)).receiveResult(help.getIntent(),
                    shadowOf(help).getResultCode(), shadowOf(help).getResultIntent());
            runner.follow(1000, 10000);
        }
        assertEquals(BOOKSHELF, runner.current().getClass().getName());
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText() != null) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Whether the view of that id in the tile is drawn whole: no parent, up to the tile, cuts it (a view laid out
     * wider or taller than its parent leaves it there).
     */
    private static boolean shownWhole(View tile, String idName) {
        View view = tile.findViewById(tile.getResources().getIdentifier(idName, "id", tile.getContext().getPackageName()));
        int left = 0, top = 0;
        for (View child = view; child != tile; child = (View) child.getParent()) {
            View parent = (View) child.getParent();
            left += child.getLeft() - parent.getScrollX();
            top += child.getTop() - parent.getScrollY();
            if (left < 0 || top < 0 || left + view.getWidth() > parent.getWidth() || top + view.getHeight() > parent.getHeight()) {
                return false;
            }
        }
        return view.getWidth() > 0 && view.getHeight() > 0;
    }

    private List<String> textsUnder(String idName) {
        List<String> out = new ArrayList<>();
        texts(runner.view(idName), out);
        return out;
    }

    /** At a phone's size, where the shelf lays out the rows of three categories. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void shelfShowsTheCategoriesAndBooksOfTheUser() {
        List<String> shown = AppRunner.visibleTexts(runner.current());
        assertTrue(shown.toString(), shown.contains("Literature"));
        assertTrue(shown.toString(), shown.contains("Science"));
        assertTrue(shown.toString(), shown.contains("The Quiet Garden"));
        assertTrue(shown.toString(), shown.contains("Rivers and Stones"));
        // the book of a sub-category shows under its category
        assertTrue(shown.toString(), shown.contains("Travel (1)"));
        assertTrue(shown.toString(), shown.contains("Old Maps"));
    }

    /**
     * A screen part-way through the shelf's book list when a new list from the server lands (the update, run on a
     * pool thread, is made here mid-read) reads the list whole.
     */
    @Test
    public void shelfListStaysWholeWhileTheServerListReplacesIt() throws Exception {
        UserBookManager manager = UserController.getInstance(runner.current()).getBookManager();
        ArrayList<IBook> answer = new ArrayList<>();
        for (String title : new String[] {"Rivers and Stones", "Small Verses", "The Quiet Garden"}) {
            UserBookVO book = new UserBookVO();
            book.setBookID(101 + answer.size());
            book.setBookTitle(title);
            answer.add(book);
        }
        manager.updateBooksFromService(answer, runner.current());
        assertTrue(AppRunner.waitUntil(() -> manager.getBookCollection().size() == 3, 10000));
        List<String> read = new ArrayList<>();
        for (IBook book : manager.getBookCollection()) {
            if (read.isEmpty()) {
                manager.compareAndAddOnlineBooks(new ArrayList<>(answer));
            }
            read.add(book.getBookTitle());
        }
        assertEquals("[Rivers and Stones, Small Verses, The Quiet Garden]", read.toString());
    }

    @Test
    public void searchShowsOnlyTheMatchingBooks() throws Exception {
        EditText box = (EditText) runner.view("et_search_box");
        box.setText("Rivers");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRunner.waitUntil(() -> textsUnder("search_recycler_view").contains("Rivers and Stones"), 10000);
        List<String> results = textsUnder("search_recycler_view");
        assertTrue(results.toString(), results.contains("Rivers and Stones"));
        assertFalse(results.toString(), results.contains("The Quiet Garden"));
    }

    /**
     * The in-book search results sheet of a searched book, as the search's magnifier shows it, stays open with its
     * book when its activity is recreated (a rotation), where the system makes the activity and the sheet anew.
     */
    @Test
    public void searchResultsSheetOutlivesARecreation() throws Exception {
        // the server's search in a book: two matches in book 101
        AppRunner.server().route("POST", "/microservices/v1/backend-micro-bookshelf-readv1/elastic/book/search/v5",
                r -> StubServer.Response.json(200, "{\"took\":1,\"hits\":{\"total\":"
                        + (r.body().contains("\"bookID\":101") ? 2 : 0) + ",\"hits\":[]}}"));
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        EnhancedSearchResultsFragment sheet = EnhancedSearchResultsFragment.newInstance();
        sheet.setData(host.get(), 101, new UserBookVO());
        sheet.show(host.get().getSupportFragmentManager(), "bottomTOc");
        String twoMatches = "2 " + host.get().getString(R.string.matches);
        AppRunner.idle(200);
        TextView before = sheet.getDialog().findViewById(R.id.totalMatchCount);
        assertTrue(AppRunner.waitUntil(() -> twoMatches.contentEquals(before.getText()), 10000));
        host.recreate();
        DialogFragment shown = (DialogFragment) host.get().getSupportFragmentManager().findFragmentByTag("bottomTOc");
        TextView count = shown.getDialog().findViewById(R.id.totalMatchCount);
        assertTrue(AppRunner.waitUntil(() -> twoMatches.contentEquals(count.getText()), 10000));
        assertTrue(shown.getDialog().isShowing());
    }

    /**
     * Sorting: on a tablet the shelf's top bar has the sort icon (on a phone it is hidden); choosing "Title: A to Z"
     * in its popup reorders the books of each category on the shelf.
     */
    @Test
    @Config(qualifiers = "large")
    public void sortByTitleReordersTheShelf() throws Exception {
        List<String> before = AppRunner.visibleTexts(runner.current());
        assertTrue(before.toString(), before.indexOf("The Quiet Garden") < before.indexOf("Small Verses"));
        runner.tap("sortBy_icon_tab");
        android.widget.PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sort.isShowing());
        View aToZ = sort.getContentView().findViewById(runner.current().getResources().getIdentifier("TitleTxtAtoZ", "id",
                runner.current().getPackageName()));
        // a finger on the choice: the app only takes a choice that is pressed, not one checked from code
        aToZ.setPressed(true);
        aToZ.performClick();
        AppRunner.waitUntil(() -> {
            List<String> shown = AppRunner.visibleTexts(runner.current());
            return shown.indexOf("Small Verses") >= 0 && shown.indexOf("Small Verses") < shown.indexOf("The Quiet Garden") && !sort.isShowing();
        }, 10000);
        List<String> after = AppRunner.visibleTexts(runner.current());
        assertTrue(after.toString(), after.indexOf("Small Verses") >= 0 && after.indexOf("Small Verses") < after.indexOf("The Quiet Garden"));
        assertFalse(sort.isShowing());
    }

    /** At a phone's size, where the Favourites tab lays out three books a row, each with its heart. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void favouriteIsSavedOnTheServer() throws Exception {
        StubServer server = AppRunner.server();
        ServerDataView user = new ServerDataView(server);
        int before = user.favourites();
        // All shows the server's favourite with a lit heart (the tile's heart, then its type and download icon, precede the title)
        List<String> shown = AppRunner.visibleTexts(runner.current());
        assertEquals(com.rentalio.kitaboo.constants.ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT, shown.get(shown.indexOf("Rivers and Stones") - 3));
        View icon = runner.view("book_heighlight_icon");
        if (icon == null) {
            icon = runner.view("fav_icon");
        }
        assertNotNull(icon);
        icon.performClick();
        AppRunner.waitUntil(() -> user.favourites() == before + 1, 10000);
        assertEquals(before + 1, user.favourites());
        // a favourite marked elsewhere: the Favourites tab, at its first opening, lists what the server keeps
        synchronized (server.data) {
            server.data.userByName("reader@example.com").favourites.add(103L);
        }
        Activity shelf = runner.current();
        View tab = withText(shelf.getWindow().getDecorView(), "Favourites");
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        View decor = shelf.getWindow().getDecorView();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        List<String> listed = new ArrayList<>();
        assertTrue(AppRunner.waitUntil(() -> {
            decor.draw(new android.graphics.Canvas(frame));
            listed.clear();
            texts(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getFragmentInstance("Favourites").getView(), listed);
            return listed.contains("Rivers and Stones") && listed.contains("Small Verses");
        }, 10000));
        // a finger on the heart of a favourite in the tab unmarks it on the server
        View tile = withText(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getFragmentInstance("Favourites").getView(), "Rivers and Stones");
        while (!(tile instanceof com.rentalio.kitaboocloud.views.BookCollectionBookView)) {
            tile = (View) tile.getParent();
        }
        // the tab's three covers a row are drawn whole, each with its heart
        assertTrue(shownWhole(tile, "bookThumbImage"));
        assertTrue(shownWhole(tile, "book_heighlight_icon"));
        AppRunner.fingerTap(tile.findViewById(shelf.getResources().getIdentifier("book_heighlight_icon", "id", shelf.getPackageName())));
        assertTrue(AppRunner.waitUntil(() -> !user.favourite(102L), 10000));
    }

    /** A book the server now lists in a format the app doesn't know: the shelf's pull to refresh keeps every book. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void refreshKeepsTheShelfWhenABookComesInANewFormat() throws Exception {
        ServerData.Book garden = AppRunner.server().data.book(101L);
        synchronized (AppRunner.server().data) {
            garden.formatName = "HTML5";
        }
        refresh(garden, com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getFragmentInstance("All").getView());
        synchronized (AppRunner.server().data) {
            garden.formatName = null;
        }
        List<String> shown = AppRunner.visibleTexts(runner.current());
        assertTrue(shown.toString(), shown.contains("The Quiet Garden"));
        assertTrue(shown.toString(), shown.contains("Rivers and Stones"));
        assertTrue(shown.toString(), shown.contains("Old Maps"));
    }

    /**
     * The phone's list shelf (BookShelfMobileFragment), shown empty on the shelf screen: a finger's pull fetches each
     * category's books from the server into its list, and the spinner stops.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void pullOnThePhoneListShelfFetchesTheBooks() throws Exception {
        androidx.fragment.app.FragmentActivity shelf = (androidx.fragment.app.FragmentActivity) runner.current();
        // the list's first fetch on opening was made before, so only the pull fetches
        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(shelf, "isFetchBookListRequestCalled", true);
        com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfMobileFragment list =
                new com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfMobileFragment(new ArrayList<>(), 0);
        shelf.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        runner.follow(1000, 5000);
        android.widget.ListView books = list.getView().findViewById(shelf.getResources().getIdentifier("mobile_listView", "id", shelf.getPackageName()));
        assertEquals(0, books.getAdapter().getCount());
        refresh(AppRunner.server().data.book(101L), list.getView());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < books.getAdapter().getCount(); i++) {
            titles.add(((com.rentalio.kitaboocloud.interfaces.IBook) books.getAdapter().getItem(i)).getBookTitle());
        }
        assertTrue(titles.toString(), titles.contains("The Quiet Garden") && titles.contains("Rivers and Stones"));
    }

    /**
     * The phone's list shelf left (its fragment removed) before the answers of the fetch it makes on opening come in:
     * the answers find the shelf gone and the app goes on.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void phoneListShelfLeftBeforeItsAnswersComeIn() throws Exception {
        androidx.fragment.app.FragmentActivity shelf = (androidx.fragment.app.FragmentActivity) runner.current();
        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(shelf, "isFetchBookListRequestCalled", false);
        com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfMobileFragment list =
                new com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfMobileFragment(new ArrayList<>(), 0);
        shelf.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        assertTrue(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(shelf, "isFetchBookListRequestCalled", false));
        shelf.getSupportFragmentManager().beginTransaction().remove(list).commitNow();
        runner.follow(3000, 10000);
        assertFalse(list.isAdded());
        assertEquals(BOOKSHELF, runner.current().getClass().getName());
    }

    /**
     * The older phone shelf (KitabooMobileActivity), given the previews' theme without a bar of the window's own (its
     * toolbar is its bar), opens for the signed-in user on its list of all books.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void olderPhoneShelfOpensOnItsBookList() throws Exception {
        Activity older = launchUnderThePreviewsTheme(KitabooMobileActivity.class);
        runner.follow(2000, 10000);
        android.widget.ListView books = older.findViewById(older.getResources().getIdentifier("mobile_listView", "id", older.getPackageName()));
        assertNotNull(books.getAdapter());
        assertTrue(AppRunner.visibleTexts(older).contains(older.getString(R.string.bookshelf_category_default_category_books)));
    }

    /**
     * A book dragged near the bottom edge of the shelf's category list (BookDragListener): the list scrolls down on
     * the screen's own thread, not on the timer's.
     */
    @Test
    public void dragNearTheListsEdgeScrollsItOnTheScreensThread() throws Exception {
        Activity shelf = runner.current();
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            groups.add("Category " + i);
        }
        android.widget.ExpandableListView list = new android.widget.ExpandableListView(shelf);
        list.setAdapter(new android.widget.SimpleExpandableListAdapter(shelf,
                groups.stream().map(name -> java.util.Collections.singletonMap("name", name)).collect(java.util.stream.Collectors.toList()),
                android.R.layout.simple_expandable_list_item_1, new String[] {"name"}, new int[] {android.R.id.text1},
                new ArrayList<List<java.util.Map<String, String>>>(), android.R.layout.simple_list_item_1, new String[0], new int[0]));
        Thread[] scrolledOn = new Thread[1];
        list.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int state) {
                if (scrolledOn[0] == null) {
                    scrolledOn[0] = Thread.currentThread();
                }
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int first, int visible, int total) {
            }
        });
        shelf.addContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AppRunner.idle(500);
        assertTrue(list.getLastVisiblePosition() < groups.size() - 1);
        java.lang.reflect.Method obtain = null;
        for (java.lang.reflect.Method m : android.view.DragEvent.class.getMethods()) {
            if (m.getName().equals("obtain") && m.getParameterCount() == 12) {
                obtain = m;
            }
        }
        android.view.DragEvent nearBottom = (android.view.DragEvent) obtain.invoke(null, android.view.DragEvent.ACTION_DRAG_LOCATION,
                list.getWidth() / 2f, list.getHeight() - 10f, 0f, 0f, 0, null, null, null, null, null, false);
        com.rentalio.kitaboocloud.bookshelf.BookDragListener drag = new com.rentalio.kitaboocloud.bookshelf.BookDragListener(null);
        drag.onDrag(list, nearBottom);
        drag.startTimer();
        try {
            assertTrue(AppRunner.waitUntil(() -> scrolledOn[0] != null, 5000));
        } finally {
            drag.stopTimer();
        }
        assertEquals(android.os.Looper.getMainLooper().getThread(), scrolledOn[0]);
    }

    /** Taps the positive button of the alert that asks. */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A finger's pull down from the top of the view, sent through its window (DOWN, MOVEs over half its height, UP). */
    private static void fingerPull(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, from = at[1] + 20f, to = from + view.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + step * 20, android.view.MotionEvent.ACTION_MOVE,
                    x, from + (to - from) * step / 10f, 0));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 220, android.view.MotionEvent.ACTION_UP, x, to, 0));
    }

    /**
     * The book changed on the server after the shelf's time, then a finger's pull on the shelf's page refreshes it;
     * the pull ends in the shelf's refresh when the spinner's animation ends on its view, and Robolectric runs view
     * animations without that end call (View.onAnimationEnd), so it is made here once the animation is over.
     */
    private void refresh(ServerData.Book onServer, View page) throws Exception {
        long created = onServer.createdTime;
        synchronized (AppRunner.server().data) {
            onServer.createdTime = System.currentTimeMillis();
        }
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout spinner = page.findViewById(
                page.getResources().getIdentifier("swipe_refresh_layout", "id", page.getContext().getPackageName()));
        fingerPull(spinner);
        assertTrue(spinner.isRefreshing());
        View circle = spinner.getChildAt(0) instanceof android.widget.ImageView ? spinner.getChildAt(0) : spinner.getChildAt(1);
        assertTrue(AppRunner.waitUntil(() -> circle.getAnimation() == null, 5000));
        java.lang.reflect.Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(circle);
        // the server's answer stops the spinner
        assertTrue(AppRunner.waitUntil(() -> !spinner.isRefreshing(), 10000));
        runner.follow(1000, 5000);
        synchronized (AppRunner.server().data) {
            onServer.createdTime = created;
        }
    }

    /** The unpacked folder of the first of the user's books that is on the device, or null. */
    private static File downloadedBook() {
        for (long id = 101; id <= 103; id++) {
            String isbn = "9780000000" + id;
            File folder = new File(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(String.valueOf(id), isbn, true));
            if (new File(folder, "META-INF/container.xml").exists()) {
                return folder;
            }
        }
        return null;
    }

    /** Storage permissions granted, on a device with free space (the download needs twice the package size free). */
    private static void allowDownloads() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(com.rentalio.kitaboo.constants.Constants.PERMISSIONS_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(com.rentalio.kitaboo.constants.Constants.PERMISSIONS_STORAGE_API33);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    /** At a phone's size, where a downloaded book's button opens the tile's menu. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void bookDownloadsAndTheLicenceServerKeepsItsRefusals() throws Exception {
        allowDownloads();
        assertEquals(null, downloadedBook());
        // the book's preview shows its description under the heading "Description"; its back arrow closes it
        AppRunner.fingerTap(runner.view("maincontainer"));
        Activity preview = runner.launch(runner.waitFor(PKG + "views.MobilePreviewActivity", 10000));
        View head = runner.view("text_description_head"), description = runner.view("txtBookDescription");
        int[] headAt = new int[2], descriptionAt = new int[2];
        head.getLocationInWindow(headAt);
        description.getLocationInWindow(descriptionAt);
        assertTrue(head.isShown() && description.isShown() && headAt[1] + head.getHeight() <= descriptionAt[1]);
        AppRunner.fingerTap(runner.view("arrow_back"));
        AppRunner.idle(50);
        assertTrue(preview.isFinishing());
        runner.view("download_icon_container").performClick();
        // the server tells the package's size, then the app asks before downloading it
        AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10000);
        confirm();
        // the licence consume after the download is refused: the app tells the book is unavailable
        String unavailable = runner.current().getString(runner.current().getResources()
                .getIdentifier("ERROR_BOOK_UNAVAILABLE", "string", runner.current().getPackageName()));
        AppRunner.waitUntil(() -> downloadedBook() != null && ShadowToast.showedToast(unavailable), 60000);
        File book = downloadedBook();
        assertNotNull("no book was unpacked", book);
        assertTrue(ShadowToast.showedToast(unavailable));
        // the Downloaded tab lists the book once its page has slid in (as frames are drawn)
        Activity shelf = runner.current();
        ServerData.Book onServer = null;
        for (ServerData.Book sample : AppRunner.server().data.books.values()) {
            if (sample.isbn.equals(book.getName())) {
                onServer = sample;
            }
        }
        final String downloaded = onServer.title;
        View tab = withText(shelf.getWindow().getDecorView(), "Downloaded");
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        View decor = shelf.getWindow().getDecorView();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        final View[] page = new View[1];
        assertTrue(AppRunner.waitUntil(() -> {
            decor.draw(new android.graphics.Canvas(frame));
            page[0] = com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getFragmentInstance("Downloaded").getView();
            List<String> listed = new ArrayList<>();
            texts(page[0], listed);
            return listed.contains(downloaded);
        }, 10000));
        // its cover and heart are drawn whole
        View shown = withText(page[0], downloaded);
        while (!(shown instanceof com.rentalio.kitaboocloud.views.BookCollectionBookView)) {
            shown = (View) shown.getParent();
        }
        assertTrue(shownWhole(shown, "bookThumbImage"));
        assertTrue(shownWhole(shown, "book_heighlight_icon"));
        // the book changed on the server after the shelf's time, and the user left its class: a finger's pull on the
        // tab refreshes it into a book of no class, which opens in the reader (its first class one no class has);
        // back in the class, the book, refreshed again, keeps its class and opens after it
        String bookId = String.valueOf(onServer.id);
        com.google.gson.JsonObject classes;
        synchronized (AppRunner.server().data) {
            classes = AppRunner.server().data.store("bookClasses").remove(bookId);
        }
        for (int reading = 0; reading < 2; reading++) {
            if (reading == 1) {
                synchronized (AppRunner.server().data) {
                    AppRunner.server().data.store("bookClasses").put(bookId, classes);
                }
            }
            refresh(onServer, page[0]);
            AppRunner.fingerTap(page[0].findViewById(shelf.getResources().getIdentifier("imagecontainer", "id", shelf.getPackageName())));
            runner.follow(3000, 20000);
            Activity reader = runner.current();
            assertEquals(PKG + "kitaboosdkrenderer.PlayerActivity", reader.getClass().getName());
            assertEquals(reading == 0 ? "0" : "501", reader.getIntent().getStringExtra("classID"));
            assertEquals(reading == 1, reader.getIntent().getBooleanExtra("classAssociated", reading == 0));
            // back on a reader the shelf opened finishes it; the shelf gets its result
            reader.finish();
            shadowOf(shelf).receiveResult(reader.getIntent(), shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
            runner.follow(1000, 5000);
            assertEquals(shelf, runner.current());
        }
        // deleting asks the server to release the licence; it refuses, so the book stays on the device
        // (a finger on the tile's button opens its menu once the tile takes its book as downloaded)
        View button = page[0].findViewById(shelf.getResources().getIdentifier("download_icon_container", "id", shelf.getPackageName()));
        View tile = button;
        while (!(tile instanceof com.rentalio.kitaboocloud.views.BookCollectionBookView)) {
            tile = (View) tile.getParent();
        }
        com.rentalio.kitaboocloud.views.BookCollectionBookView downloadedTile = (com.rentalio.kitaboocloud.views.BookCollectionBookView) tile;
        AppRunner.waitUntil(() -> downloadedTile.getmBookDao().isBookDownloaded(), 10000);
        AppRunner.fingerTap(button);
        AppRunner.idle(100);
        // on a phone the downloaded book's button opens the tile's menu, whose delete row asks before deleting
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // the replacement's refusal, for this book's licence, counted as it comes
        int[] released = new int[1];
        AppRunner.server().route("*", "/DistributionServices/services/api/reader/license/*/*/" + downloadedTile.getmBookDao().getBookID() + "/releaseDevice", r -> {
            released[0]++;
            return StubServer.Response.json(403, "{\"responseCode\":403,\"responseMsg\":\"Licence can't be released\",\"invalidFields\":{\"license\":403}}");
        });
        AppRunner.fingerTap(menu.getContentView().findViewById(shelf.getResources().getIdentifier("delete_container", "id", shelf.getPackageName())));
        AppRunner.idle(100);
        confirm();
        assertTrue(AppRunner.waitUntil(() -> released[0] == 1, 10000));
        runner.follow(1500, 10000);
        assertTrue(new File(book, "META-INF/container.xml").exists());
    }

    /**
     * At a phone's size: a book downloads from its preview and opens from it while the user's token has expired on the
     * server: the save of the recently viewed books is refused with code 103, the token is refreshed and the save,
     * sent again, is answered.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void bookDownloadsAndOpensFromItsPreviewWhenItsTokenIsRefreshed() throws Exception {
        allowDownloads();
        int[] saves = new int[1];
        AppRunner.server().route("POST", "/DistributionServices/services/api/reader/distribution/*/Android/saveSessionHistoryForMutipleBooks", r -> {
            saves[0]++;
            return saves[0] == 1
                    ? StubServer.Response.json(401, "{\"responseCode\":401,\"responseMsg\":\"Invalid user token\",\"invalidFields\":{\"usertoken\":103}}")
                    : StubServer.Response.json(200, "{\"responseCode\":\"200\",\"responseMsg\":\"Success\"}");
        });
        AppRunner.fingerTap(runner.view("maincontainer"));
        runner.launch(runner.waitFor(PKG + "views.MobilePreviewActivity", 10000));
        runner.tap("btnDownload");
        runner.follow(1500, 10000);
        confirm();
        runner.follow(4000, 60000);
        assertNotNull("no book was unpacked", downloadedBook());
        AppRunner.fingerTap(runner.view("bookThumbImage"));
        assertNotNull("the downloaded book opens from its preview", runner.waitFor(PKG + "kitaboosdkrenderer.PlayerActivity", 10000));
        assertTrue(AppRunner.waitUntil(() -> saves[0] == 2, 10000));
        // the answer of the save sent again reaches the preview, which takes it as the save's
        runner.follow(1000, 5000);
    }

    /**
     * A downloaded book opens in the reader from the preview of the shelf's other screen (KitabooCorporate's
     * PreviewLayout): a finger's tap on its cover starts the reader on the book's folder.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void downloadedBookOpensFromTheCorporateShelfPreview() throws Exception {
        allowDownloads();
        AppRunner.fingerTap(runner.view("maincontainer"));
        runner.launch(runner.waitFor(PKG + "views.MobilePreviewActivity", 10000));
        runner.tap("btnDownload");
        runner.follow(1500, 10000);
        confirm();
        runner.follow(4000, 60000);
        File book = downloadedBook();
        assertNotNull("no book was unpacked", book);
        long bookId = 0;
        for (ServerData.Book sample : AppRunner.server().data.books.values()) {
            if (sample.isbn.equals(book.getName())) {
                bookId = sample.id;
            }
        }
        Activity corporate = launchUnderThePreviewsTheme(KitabooCorporate.class);
        runner.follow(2000, 10000);
        com.rentalio.kitaboocloud.views.PreviewLayout preview = (com.rentalio.kitaboocloud.views.PreviewLayout) runner.view("previewDataLayout");
        long userId = com.rentalio.kitaboocloud.controller.UserController.getInstance(corporate).getUserVO().getUserID();
        // the book chosen, as a click on it in the screen's list chooses it, and the preview shown, as the screen shows it
        // once its category is clicked
        preview.selectBookForInfo(com.rentalio.database.controller.DBController.getInstance(corporate).getManager().getBooksByUserAndBookID(userId, bookId));
        preview.setVisibility(View.VISIBLE);
        AppRunner.idle(100);
        AppRunner.fingerTap(runner.view("stackImages"));
        Intent reader = runner.waitFor(PKG + "kitaboosdkrenderer.PlayerActivity", 10000);
        assertNotNull("the downloaded book opens from the preview", reader);
        assertEquals(book.getAbsolutePath(), new File(reader.getStringExtra("media_path")).getAbsolutePath());
        assertEquals(bookId, reader.getLongExtra("book_id", 0));
    }

    /**
     * A book not downloaded, in the preview of the shelf's other screen (KitabooCorporate's PreviewLayout), whose
     * preview pages.xml came down cut short: the preview shows without its pages and a finger's tap on its cover opens
     * nothing; its download, refused with code 103 as the user's token has expired, refreshes the token and leaves the
     * book on the shelf.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void notDownloadedBookStaysInTheCorporateShelfPreview() throws Exception {
        allowDownloads();
        Activity corporate = launchUnderThePreviewsTheme(KitabooCorporate.class);
        runner.follow(2000, 10000);
        com.rentalio.kitaboocloud.views.PreviewLayout preview = (com.rentalio.kitaboocloud.views.PreviewLayout) runner.view("previewDataLayout");
        com.rentalio.database.interfaces.IDBManager db = com.rentalio.database.controller.DBController.getInstance(corporate).getManager();
        long userId = UserController.getInstance(corporate).getUserVO().getUserID();
        UserBookVO book = (UserBookVO) db.getBooksByUserAndBookID(userId, 102);
        // the book has preview pages, whose pages.xml came down cut short
        book.setPreviewUri("preview/102.zip");
        File pages = new File(com.rentalio.kitaboo.constants.Constants.ALLBOOKROOTPATH + "thumbnailcache/preview/102/pages.xml");
        pages.getParentFile().mkdirs();
        java.nio.file.Files.write(pages.toPath(), "<pages><page><thumbnail>1.png</thumb".getBytes("UTF-8"));
        preview.selectBookForInfo(book);
        preview.setVisibility(View.VISIBLE);
        AppRunner.idle(100);
        // a finger's tap on its cover, with no preview page loaded
        AppRunner.fingerTap(runner.view("stackImages"));
        AppRunner.idle(500);
        // a highlight the user keeps in the book (synced from a reading on another device)
        com.rentalio.database.datamodel.HighlightVO kept = new com.rentalio.database.datamodel.HighlightVO();
        kept.setFolioID("2");
        kept.setPageID(2);
        kept.setHighlightedText("a quiet morning");
        kept.setColor("#FFFF00");
        db.addHighlight(kept, userId, 102);
        // the token the app holds has expired on the server: refused with code 103, but still refreshable
        String token = UserController.getInstance(corporate).getUserVO().getToken();
        synchronized (AppRunner.server().data) {
            com.google.gson.JsonObject expired = new com.google.gson.JsonObject();
            expired.addProperty("userId", AppRunner.server().data.tokens.remove(token));
            AppRunner.server().data.store("expiredTokens").put(token, expired);
        }
        // the download, as the preview starts it once storage is granted
        preview.onBookClicked();
        assertTrue(AppRunner.waitUntil(() -> !token.equals(db.getLogInUserVO().getToken()), 10000));
        runner.follow(1000, 5000);
        assertEquals(1, db.getHighlighDataOnPage(userId, "2", 102).size());
    }

    @Test
    public void accessCodeIsRefusedByTheServer() throws Exception {
        runner.tap("access_code");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        int code = dialog.getContext().getResources().getIdentifier("accesscodeedt", "id", dialog.getContext().getPackageName());
        int go = dialog.getContext().getResources().getIdentifier("btngo", "id", dialog.getContext().getPackageName());
        ((EditText) dialog.findViewById(code)).setText("CODE1234");
        dialog.findViewById(go).performClick();
        AppRunner.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && dialog.findViewById(go).isEnabled(), 10000);
        // the replacement never unlocks a book for a code: the dialog tells the refusal, stays open and
        // lets the user try again (Go, turned off while the code is checked, is on again)
        String invalid = dialog.getContext().getString(dialog.getContext().getResources()
                .getIdentifier("server_accesscode_invalid_msg", "string", dialog.getContext().getPackageName()));
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(go).isEnabled());
    }

    /** The favourites the server keeps for the signed-in sample user. */
    private static final class ServerDataView {
        private final StubServer server;

        ServerDataView(StubServer server) {
            this.server = server;
        }

        int favourites() {
            synchronized (server.data) {
                return server.data.userByName("reader@example.com").favourites.size();
            }
        }

        boolean favourite(long bookId) {
            synchronized (server.data) {
                return server.data.userByName("reader@example.com").favourites.contains(bookId);
            }
        }
    }

    /**
     * Starts a shelf screen given the previews' theme, without a bar of the window's own (its toolbar is its bar): under
     * the app's theme it throws at setSupportActionBar.
     */
    private Activity launchUnderThePreviewsTheme(Class<? extends Activity> screen) throws Exception {
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        android.content.pm.ActivityInfo info = pm.getActivityInfo(new android.content.ComponentName(RuntimeEnvironment.getApplication(), screen), 0);
        info.theme = pm.getActivityInfo(new android.content.ComponentName(RuntimeEnvironment.getApplication(), PKG + "views.MobilePreviewActivity"), 0).theme;
        shadowOf(pm).addOrUpdateActivity(info);
        return runner.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }
}
