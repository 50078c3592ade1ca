package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.rentalio.bookreader.views.link.GlossaryView;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkImageActivity;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.bookreader.views.link.ScormActivity;
import com.rentalio.bookreader.views.link.ScormPlayer;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.kitaboocloud.AppRunner;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.ScormActivityResponce;
import com.rentalio.stubserver.ServerData;
import com.rentalio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Job 20: in an open book (the reader host started the way a preview starts it) a page shows the links of its
 * page database, and a tapped link opens what its kind asks for: its audio plays in the audio pop-up, its image, slide show, web page and video open in their
 * screens; a SCORM activity saves its tracking data on the server replacement and the preview fetches it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class InBookLinksJobTest {

    private static final long BOOK_ID = 7401L;
    /** The book's ISBN, which names its folder as a download does and which the reader is given. */
    private static final String ISBN = SampleFixedBook.ISBN;

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle(50);
            Thread.sleep(20);
        }
    }

    /** Books open after sign-in, from the shelf (which sets up what readers read, e.g. the books' folder, the language). */
    static AppRunner signInToTheShelf() throws Exception {
        AppRunner runner = new AppRunner(new File("target/screens"), false);
        runner.start(null);
        runner.follow(2000, 20000);
        runner.type("edtusername", "reader@example.com");
        runner.type("edtpassword", "secret1");
        runner.tap("btnsignin");
        Intent shelf = runner.waitFor(ReaderHostTest.BOOKSHELF, 20000);
        assertNotNull("signed in to the shelf", shelf);
        runner.launch(shelf);
        return runner;
    }

    private static Activity openReader(String... changes) throws Exception {
        signInToTheShelf();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // a downloaded fixed-page book whose page database has on page 1 a link to one of its pictures, a drop-down (sized
        // with the page: its icon is the flexible one), a fill-in-the-blank and a glossary word
        File folder = SampleFixedBook.write(new File(com.rentalio.commons.utils.Utils.getBookFolderPathCompat(BOOK_ID + "", ISBN)));
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                new File(folder, "assets/xml-bin/xml.sqlite").getPath(), null, 0);
        db.execSQL("INSERT INTO Link VALUES (1, 1, '1', 'image', '30;30;60;60', '', 'images/a.png', '', '', '', '', 'Cliff', '30', '30')");
        db.execSQL("INSERT INTO Link VALUES (2, 1, '1', 'activityInjection', '30;220;150;30', '', '', '',"
                + " '<activity><type>dropdown</type><items>Sea,Sky</items></activity>', '', 'flexibleicon.png', 'Pick', '30', '220')");
        db.execSQL("INSERT INTO Link VALUES (3, 1, '1', 'activityInjection', '30;270;150;30', '', '', '',"
                + " '<activity><type>input</type></activity>', '', '', 'Your answer', '30', '270')");
        db.execSQL("INSERT INTO Link VALUES (4, 1, '1', 'glossary', '30;320;80;20', '', ?, '', '', '', '', 'Cliff', '30', '320')",
                new Object[] {SampleFixedBook.GLOSSARY_ID});
        // the word has all four entries: audio, video, picture and web page
        db.execSQL("UPDATE Glossary SET audioPath = 'media/song.mp3', videoPath = 'media/clip.mp4',"
                + " URL = 'https://example.org/river.html' WHERE glossaryID = ?", new Object[] {SampleFixedBook.GLOSSARY_ID});
        for (String change : changes) {
            db.execSQL(change);
        }
        db.close();
        Intent intent = ReaderHostTest.previewIntent(RuntimeEnvironment.getApplication(), folder, "2999-01-01 00:00:00",
                System.currentTimeMillis()).putExtra("book_id", BOOK_ID).putExtra("ISBN", SampleFixedBook.ISBN)
                .putExtra("asset_type", "BOOK").putExtra("booktype", "PORTRAIT");
        @SuppressWarnings("unchecked")
        Activity reader = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(ReaderHostTest.PLAYER), intent)
                .setup().get();
        settle(3000);
        // the screens the shelf started behind the reader (its help) are not this job's
        while (shadowOf(reader).getNextStartedActivity() != null) {
            idle(0);
        }
        return reader;
    }

    private static void write(File file, byte[] bytes) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    /** Taps a link's hot spot laid over the reader's page. */
    private static void tap(Activity reader, KitabooFixedBook book, LinkVO.LinkType type, String url) {
        LinkVO link = new LinkVO();
        link.setUrl(url);
        link.setType(type.toString());
        link.setFolioID("1");
        tap(reader, book, link);
    }

    private static void tap(Activity reader, KitabooFixedBook book, LinkVO link) {
        LinkView view = new LinkView(reader);
        view.setBookInfo(book);
        view.setData(link, false);
        ((ViewGroup) reader.findViewById(android.R.id.content)).addView(view, 40, 40);
        view.performClick();
        idle(200);
    }

    /** The view of that kind a page of the reader lays over a link of its page database. */
    private static <T extends View> T linkOnPage(View view, Class<T> kind) {
        if (kind.isInstance(view) && view.getParent() instanceof overlay.ReaderOverlayView) {
            return kind.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = linkOnPage(((ViewGroup) view).getChildAt(i), kind);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Intent started(Activity reader, Class<?> screen) {
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " not started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The views of the windows on screen (activities, dialogs, pop-ups), the latest last. */
    @SuppressWarnings("unchecked")
    private static List<View> windowViews() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(instance));
    }

    private static ImageView firstImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = firstImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static byte[] png() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static int id(String name) {
        android.content.Context c = RuntimeEnvironment.getApplication();
        return c.getResources().getIdentifier(name, "id", c.getPackageName());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void eachLinkOpensWhatItsKindAsksFor() throws Exception {
        // a line-synced audio link (9) of page 1 reads three words of the page's AudioSync table, a second apart
        Activity reader = openReader("INSERT INTO AudioSync VALUES (9, 0.0, 0.9, 10, 10, 30, 12, '1', 'start')",
                "INSERT INTO AudioSync VALUES (9, 1.0, 1.9, 50, 10, 30, 12, '2', '')",
                "INSERT INTO AudioSync VALUES (9, 2.0, 2.9, 90, 10, 30, 12, '3', 'end')");
        KitabooFixedBook book = new KitabooFixedBook();
        book.setBookID(BOOK_ID);
        book.setIsbnNO(ISBN);
        File folder = new File(com.rentalio.commons.utils.Utils.getBookFolderPathCompat(BOOK_ID + "", ISBN));
        write(new File(folder, "media/song.mp3"), "ID3".getBytes(StandardCharsets.US_ASCII));
        write(new File(folder, "media/clip.mp4"), new byte[16]);
        write(new File(folder, "images/a.png"), png());
        write(new File(folder, "images/b.png"), png());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30_000, 0));

        // audio: the pop-up player plays the book's file, shows its times, and its close button ends it
        tap(reader, book, LinkVO.LinkType.AUDIO, "media/song.mp3");
        View popup = null;
        for (View root : windowViews()) {
            if (root.findViewById(id("totaltime")) != null) {
                popup = root;
            }
        }
        assertNotNull("no audio pop-up", popup);
        idle(2100);
        assertEquals("00:30", ((TextView) popup.findViewById(id("totaltime"))).getText().toString());
        assertEquals("00:02", ((TextView) popup.findViewById(id("currentTime"))).getText().toString());
        popup.findViewById(id("close")).performClick();
        idle(200);
        assertFalse(windowViews().contains(popup));
        assertFalse(GlobalDataManager.getInstance().IsAnyPopupVisible());

        // read-along audio: the line-synced link marks the word being read
        LinkVO line = new LinkVO();
        line.setUrl("media/song.mp3");
        line.setType(LinkVO.LinkType.AUDIO.toString());
        line.setFolioID("1");
        line.setLinkID(9);
        line.setPageID(1);
        line.setProperties("wordSyncXMLPath:sync.xml;SyncType:L");
        tap(reader, book, line);
        idle(1300);
        // 1.5 s in, the second word is marked on page 1
        android.util.Pair<Long, android.graphics.RectF> marked = GlobalDataManager.getInstance().getCurrAudioSyncRect();
        assertTrue("no word is marked", marked != null);
        assertEquals(Long.valueOf(1), marked.first);
        assertEquals(new android.graphics.RectF(50, 10, 80, 22), marked.second);
        for (View root : windowViews()) {
            if (root.findViewById(id("totaltime")) != null) {
                root.findViewById(id("close")).performClick();
            }
        }
        idle(200);

        // a reflowable book's clip of 32 words, half a second each, whose two lines' words are stored alternately
        AudioSyncWordInfo[] words = new AudioSyncWordInfo[32];
        for (int i = 0; i < words.length; i++) {
            words[i] = new AudioSyncWordInfo();
            words[i].startPoint = i * 0.5f;
            words[i].endPoint = words[i].startPoint + 0.4f;
            words[i].wordId = "w" + i;
        }
        LinkedList<AudioSyncWordInfo> clipWords = new LinkedList<>();
        for (int i = 0; i < 16; i++) {
            clipWords.add(words[i]);
            clipWords.add(words[i + 16]);
        }
        SDKManager.getInstance().getAudioSyncSrcMap().put("song.mp3", clipWords);
        SDKManager.getInstance().setLastAudioSrc("song.mp3");
        LinkVO clip = new LinkVO();
        clip.setUrl("media/song.mp3");
        clip.setType(LinkVO.LinkType.AUDIO.toString());
        clip.setProperties("wordSyncXMLPath:sync.xml");
        LinkAudioView audio = new LinkAudioView(reader, new File(folder, "media/song.mp3").getPath(), clip, 0, "", "1",
                EBookType.REFLOWEPUB);
        audio.setAudioControlListener((AudioAutoPlayControlListener) reader);
        // the chapter's only audio source is synced, so its audio ends once the clip's last word is read
        SDKManager.getInstance().getAllaudioSrcList().add("song.mp3");
        SDKManager.getInstance().setAudioSyncSrcCount(1);
        int[] chapterEnds = {0};
        com.rentalio.epubreader.interfaces.IAudioEndListner chapter = (com.rentalio.epubreader.interfaces.IAudioEndListner)
                java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[] {com.rentalio.epubreader.interfaces.IAudioEndListner.class}, (proxy, method, args) -> {
                            if (method.getName().equals("onChapterAudioSyncEnd")) {
                                chapterEnds[0]++;
                            }
                            return null;
                        });
        GlobalDataManager.getInstance().addAudioSyncListeners(chapter);
        audio.buildView(reader.getResources().getIdentifier("link_audio_player", "layout", reader.getPackageName()));
        idle(8200);
        // 8.2 s in, the 17th word (8.0 to 8.4 s) is the one read, and the chapter goes on
        assertEquals("w16", SDKManager.getInstance().getWordId());
        assertEquals(0, chapterEnds[0]);
        idle(8000);
        // 16.2 s in, the last word (15.5 to 15.9 s) has been read: the chapter's audio has ended
        assertTrue("the chapter's end is not told", chapterEnds[0] > 0);
        GlobalDataManager.getInstance().removeAudioSyncListeners(chapter);
        SDKManager.getInstance().getAllaudioSrcList().clear();
        SDKManager.getInstance().setAudioSyncSrcCount(0);
        // closed, the clip plays again from its play button: a first tap loads it, a second starts it
        org.robolectric.shadows.util.DataSource clipSource = shadowOf(audio.getMediaPlayer()).getDataSource();
        audio.close();
        audio.getView().findViewById(id("play")).performClick();
        audio.getView().findViewById(id("play")).performClick();
        assertEquals(clipSource, shadowOf(audio.getMediaPlayer()).getDataSource());
        assertTrue(audio.getMediaPlayer().isPlaying());
        audio.close();

        // image: the link the page shows opens the image screen, which shows the book's picture
        // the page loads its links on a background thread
        View decor = reader.getWindow().getDecorView();
        AppRunner.waitUntil(() -> linkOnPage(decor, LinkView.class) != null, 10000);
        LinkView onPage = linkOnPage(decor, LinkView.class);
        assertTrue("no link on the page", onPage != null && onPage.getWidth() > 0 && onPage.isShown());
        AppRunner.fingerTap(onPage);
        idle(300);
        Intent image = started(reader, LinkImageActivity.class);
        assertEquals(new File(folder, "images/a.png").getPath(), image.getStringExtra("imagepath"));
        Activity imageScreen = Robolectric.buildActivity(LinkImageActivity.class, image).setup().get();
        ViewGroup imageLayout = imageScreen.findViewById(id("imagelayout"));
        assertNotNull(((ImageView) imageLayout.getChildAt(imageLayout.getChildCount() - 1)).getDrawable());
        imageScreen.onBackPressed();
        assertFalse(GlobalDataManager.getInstance().IsAnyPopupVisible());

        // drop-down and fill-in-the-blank: the page lays them out, and a finger's tap opens each
        LinkDropDownViewer dropDown = linkOnPage(decor, LinkDropDownViewer.class);
        assertTrue("no drop-down on the page", dropDown != null && dropDown.getWidth() > 0 && dropDown.isShown());
        AppRunner.fingerTap(dropDown);
        idle(300);
        android.widget.PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the drop-down's options are not shown", options != null && options.isShowing());
        assertEquals(3, ((android.widget.ListView) options.getContentView()).getCount());
        options.dismiss();
        LinkEditFIBView fillIn = linkOnPage(decor, LinkEditFIBView.class);
        assertTrue("no fill-in on the page", fillIn != null && fillIn.getWidth() > 0 && fillIn.isShown());
        TextView field = fillIn.findViewById(id("fibInput"));
        assertTrue("the fill-in's text and its padding fit its box",
                field.getTotalPaddingTop() + field.getTextSize() + field.getTotalPaddingBottom() <= fillIn.getHeight());
        AppRunner.fingerTap(fillIn);
        idle(300);
        assertTrue("the fill-in takes no typing", fillIn.findViewById(id("fibInput")).hasFocus());

        // slide show: both pictures of the book are its slides
        tap(reader, book, LinkVO.LinkType.SLIDESHOW, "images/a.png;images/b.png");
        Intent slides = started(reader, LinkSlideShowActivity.class);
        Activity slideScreen = Robolectric.buildActivity(LinkSlideShowActivity.class, slides).setup().get();
        ViewPager pager = slideScreen.findViewById(id("viewpager"));
        assertEquals(2, pager.getAdapter().getCount());
        android.graphics.Bitmap slide = ((android.graphics.drawable.BitmapDrawable) firstImage(pager).getDrawable()).getBitmap();
        assertEquals(new File(folder, "images").getCanonicalPath(),
                new File(shadowOf(slide).getCreatedFromPath()).getParentFile().getCanonicalPath());
        slideScreen.onBackPressed();
        assertFalse(GlobalDataManager.getInstance().IsAnyPopupVisible());

        // web address: the web page screen loads the address
        tap(reader, book, LinkVO.LinkType.WEB_ADDRESSES, "https://example.org/river.html");
        Intent web = started(reader, LinkWebViewPlayer.class);
        Activity webScreen = Robolectric.buildActivity(LinkWebViewPlayer.class, web).setup().get();
        idle(200);
        assertEquals("https://example.org/river.html",
                shadowOf((android.webkit.WebView) webScreen.findViewById(id("linkwebviewID"))).getLastLoadedUrl());
        GlobalDataManager.getInstance().setAnyPopupVisible(false);
        webScreen.finish();

        // video: the video player is started for the book's clip
        tap(reader, book, LinkVO.LinkType.VIDEO, "media/clip.mp4");
        ShadowActivity.IntentForResult video = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(LinkVideoPlayer.class.getName(), video.intent.getComponent().getClassName());
        assertEquals(1004, video.requestCode);
        assertEquals(new File(folder, "media/clip.mp4").getPath(), video.intent.getStringExtra("videopath"));

        // document: a viewer app is started for the book's file, which it may read through the app's provider
        write(new File(folder, "docs/guide.pdf"), "%PDF-1.4".getBytes(StandardCharsets.US_ASCII));
        android.content.ComponentName viewer = new android.content.ComponentName("org.example.viewer", "org.example.viewer.View");
        android.content.IntentFilter pdf = new android.content.IntentFilter(Intent.ACTION_VIEW);
        pdf.addDataType("application/pdf");
        shadowOf(reader.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(reader.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        GlobalDataManager.getInstance().setAnyPopupVisible(false);
        tap(reader, book, LinkVO.LinkType.DOCUMENTS, "docs/guide.pdf");
        ShadowActivity.IntentForResult document = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals("content", document.intent.getData().getScheme());
        assertTrue((document.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (java.io.InputStream in = reader.getContentResolver().openInputStream(document.intent.getData())) {
            assertEquals("%PDF-1.4", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)     // texts are measured as on a device, so the pop-up's texts take their real size
    public void aGlossaryWordShowsItsDescriptionBesideItsEntries() throws Exception {
        Activity reader = openReader();
        File folder = new File(com.rentalio.commons.utils.Utils.getBookFolderPathCompat(BOOK_ID + "", ISBN));
        write(new File(folder, "images/a.png"), png());
        // the page loads its links on a background thread, and a finger's tap on the word opens its pop-up
        View decor = reader.getWindow().getDecorView();
        AppRunner.waitUntil(() -> linkOnPage(decor, GlossaryView.class) != null, 10000);
        GlossaryView glossary = linkOnPage(decor, GlossaryView.class);
        assertTrue("no glossary word on the page", glossary.getWidth() > 0 && glossary.isShown());
        AppRunner.fingerTap(glossary);
        idle(300);
        android.widget.PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the glossary is not shown", options != null && options.isShowing()
                && options.getContentView().findViewById(id("glossary_desc")) != null);
        // it shows the word's entry of the book's Glossary table, and its picture entry opens the picture
        TextView description = options.getContentView().findViewById(id("glossary_desc"));
        assertEquals(SampleFixedBook.GLOSSARY_TEXT, description.getText().toString());
        // beside its four entries, the word's keyword and description show whole in the pop-up
        for (String entry : new String[] {"glossary_audioPath", "glossary_videoPath", "glossary_imagePath", "glossary_urlPath"}) {
            assertTrue(entry + " is not shown", options.getContentView().findViewById(id(entry)).isShown());
        }
        for (TextView text : new TextView[] {options.getContentView().findViewById(id("glossary_keyword")), description}) {
            android.graphics.Rect seen = new android.graphics.Rect();
            assertTrue(text.getText() + " is not shown", text.getHeight() > 0 && text.isShown()
                    && text.getGlobalVisibleRect(seen) && seen.height() == text.getHeight() && seen.width() == text.getWidth()
                    && text.getLayout().getHeight() <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom());
        }
        AppRunner.fingerTap(options.getContentView().findViewById(id("glossary_imagePath")));
        idle(300);
        assertEquals(new File(folder, "images/a.png").getPath(), started(reader, LinkImageActivity.class).getStringExtra("imagepath"));
        GlobalDataManager.getInstance().setAnyPopupVisible(false);     // as the picture screen does when it closes
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void aGlossaryWordWithoutItsLetterShowsItsDescription() throws Exception {
        // the word's entry in the book's Glossary table names no letter
        Activity reader = openReader("UPDATE Glossary SET alphabet = NULL");
        View decor = reader.getWindow().getDecorView();
        AppRunner.waitUntil(() -> linkOnPage(decor, GlossaryView.class) != null, 10000);
        AppRunner.fingerTap(linkOnPage(decor, GlossaryView.class));
        idle(300);
        android.widget.PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the glossary is not shown", options != null && options.isShowing()
                && options.getContentView().findViewById(id("glossary_desc")) != null);
        assertEquals(SampleFixedBook.GLOSSARY_TEXT,
                ((TextView) options.getContentView().findViewById(id("glossary_desc"))).getText().toString());
        options.dismiss();
    }

    @Test
    public void scormTrackingIsSavedOnTheServerAndFetchedBack() throws Exception {
        StubServer server = AppRunner.server();
        String token;
        long userId;
        synchronized (server.data) {
            ServerData.User user = server.data.userByName("reader@example.com");
            token = server.data.issueToken(user);
            userId = user.id;
        }
        File activityFolder = Files.createTempDirectory("scorm").toFile();
        // the preview opens the SCORM activity of a book with these extras (request code 1011)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScormActivity.class);
        intent.putExtra("destinationFolder", activityFolder);
        intent.putExtra("indexFile", new File(activityFolder, "index.html"));
        intent.putExtra("scormID", 55L);
        intent.putExtra("isSynced", true);
        intent.putExtra("bookID", BOOK_ID);
        intent.putExtra("classID", "9");
        intent.putExtra("userId", userId);
        intent.putExtra("usetToken", token);
        intent.putExtra("expiryDate", "2999-01-01 00:00:00");
        intent.putExtra("firstName", "Ann");
        intent.putExtra("lastName", "Reader");
        intent.putExtra("currentTime", System.currentTimeMillis());
        ScormActivity scorm = Robolectric.buildActivity(ScormActivity.class, intent).setup().get();
        ScormPlayer player = scorm.findViewById(id("scormplayer"));
        assertTrue(shadowOf(player).getLastLoadedUrl().contains("kitabooscormplayer.html?path="));

        // the run-time page hands its tracking data to the player when the learner closes the activity
        Object bridge = shadowOf(player).getJavascriptInterface(ScormPlayer.JS_INTERFACE_NAME);
        Method close = bridge.getClass().getDeclaredMethod("close", String.class);
        close.setAccessible(true);
        close.invoke(bridge, "{\"cmi.core.lesson_status\":\"completed\",\"cmi.core.score.raw\":\"80\"}");
        AppRunner.waitUntil(() -> !server.data.store("scorm").isEmpty(), 10000);
        settle(300);
        assertTrue(scorm.isFinishing());
        JsonObject saved = server.data.store("scorm").values().iterator().next();
        assertEquals("completed", saved.getAsJsonObject("cmi.core").get("cmi.core.lesson_status").getAsString());

        // the preview fetches the book's SCORM data back
        AtomicReference<Object> answer = new AtomicReference<>();
        new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(scorm, "cHJvZi1raXRhYm9v")
                .getUserScormFetchList(token, "9", BOOK_ID, userId, new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(IServiceResponse response) {
                        answer.set(response);
                    }

                    @Override
                    public void requestErrorOccured(ServiceException e) {
                        answer.set(e);
                    }
                });
        AppRunner.waitUntil(() -> answer.get() != null, 10000);
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof ScormActivityResponce);
        List<ScormVO> fetched = ((ScormActivityResponce) answer.get()).get_listOfData();
        assertEquals(1, fetched.size());
        assertEquals(55L, fetched.get(0).getmSCO_ID());
        assertEquals("80", fetched.get(0).getmCMICORE().getString("cmi.core.score.raw"));
    }
}
