/*
 * Runs in stages that share instance state: loadBook stores the context, parses on a pool thread
 * and posts onBookLoaded or onLoadFailed to the main thread. createPageGroup then builds pageList,
 * which getPageList, createSpreads and createPages read. loadSearchData needs the context that
 * loadBook stored, so it does nothing before loadBook or after release. release sets a volatile
 * flag that the posted callbacks check, so a load still running finishes its work but reports
 * nothing.
 */
package epub.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.database.datamodel.UserChapterVO;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookVO;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.epub.FixedPageList;
import app.highlight2.BookLoadListener;
import model.PageData;
import page.PageGroup;
import page.SpreadPages;

/**
 * Opens an unpacked fixed-layout EPUB: reads META-INF/container.xml and the package (OPF) off the
 * main thread and reports the book to its listener on the main thread. It then makes the reader's
 * page lists from the spine: the pages in reading order, the pager items, and the two-page
 * spreads; and reads the book's search data, page script and extra table of contents.
 */
public class BookLoader {

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread posts
     * them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BookLoadListener listener;
    private Context context;
    private FixedPageList pageList;
    /**
     * Starts empty rather than null, so getMarkupScript never returns null.
     */
    private String markupScript = "";
    /**
     * Volatile, so a write from one thread is seen by callbacks that run on another.
     */
    private volatile boolean released;

    public void setBookLoadListener(BookLoadListener listener) {
        this.listener = listener;
    }

    public void loadBook(Context context, final String bookPath) {
        this.context = context;
        // Cleared on every load, so a loader that was released earlier reports again.
        released = false;
        if (listener != null) {
            // Called on the calling thread, before any parsing starts.
            listener.onLoadStarted();
        }
        GlobalThreadPool.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BookVO book = new BookVO();
                    OpfParser parser = new OpfParser(bookPath, book);
                    // A missing container.xml throws FileNotFoundException here, which is reported
                    // through onLoadFailed.
                    InputStream container = new FileInputStream(new File(bookPath, "META-INF/container.xml"));
                    try {
                        parser.parseOpf(container);
                    } finally {
                        container.close();
                    }
                    parser.parseBook();
                    // An empty spine counts as a failure, so onBookLoaded is only ever given a
                    // book with at least one spine item.
                    if (book.getSpineList().isEmpty()) {
                        throw new IllegalStateException("The book at " + bookPath + " has no pages in its spine");
                    }
                    final BookVO loaded = book;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked on the main thread when the result is delivered, so a
                            // release between parsing and delivery drops the result.
                            if (!released && listener != null) {
                                listener.onBookLoaded(loaded);
                            }
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!released && listener != null) {
                                listener.onLoadFailed(e);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads the book's search.json (one entry a page: its toc title, page name and text) into the
     * book's search table.
     */
    public void loadSearchData(String path) {
        try {
            File file = new File(path);
            // A missing file, or a loader that has no context, is skipped without any report.
            if (!file.exists() || context == null) {
                return;
            }
            // The whole file is read into memory. getString throws when an entry lacks a key,
            // which drops the whole file, not just that entry.
            JSONArray entries = new JSONArray(FileUtils.readFileToString(file, StandardCharsets.UTF_8));
            ArrayList<SearchItemVO> dataList = new ArrayList<>(entries.length());
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                SearchItemVO item = new SearchItemVO();
                item.setTocTitle(entry.getString("toctitle"));
                item.setChapterName(entry.getString("pagename"));
                item.set_pageTextData(entry.getString("textData"));
                dataList.add(item);
            }
            // The book id comes from GlobalDataHolder's current BookVO, not from this call; if
            // that is unset, the exception is caught below and nothing is stored.
            DatabaseManager.getInstance(context).insertEncryptedSearch(GlobalDataHolder.getInstance().getBookVO().getBookID(), dataList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the book's own page script (js/markup.js) when the book has one.
     */
    public void loadMarkup(String path) {
        try {
            File file = new File(path);
            // A read failure also leaves the script empty, so a missing file and an unreadable one
            // look the same to callers.
            markupScript = file.exists() ? FileUtils.readFileToString(file, StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            e.printStackTrace();
            markupScript = "";
        }
    }

    public String getMarkupScript() {
        return markupScript;
    }

    /**
     * Reads the book's extra table of contents (toc.xml): each element with a title attribute is a
     * chapter, at its position in the file. A book without the file has none.
     */
    public ArrayList<UserChapterVO> parseTocXml(String path) {
        ArrayList<UserChapterVO> chapters = new ArrayList<>();
        File file = new File(path);
        if (!file.exists()) {
            return chapters;
        }
        // try-with-resources closes the stream; after a parse error the chapters read before it
        // are still returned.
        try (InputStream input = new FileInputStream(file)) {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // A null encoding lets the parser take it from the XML declaration.
            parser.setInput(input, null);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // Any element at any depth counts if it has a title attribute in no namespace.
                    String title = parser.getAttributeValue(null, "title");
                    if (title != null) {
                        UserChapterVO chapter = new UserChapterVO();
                        chapter.setChapterName(title);
                        // Positions are 0, 1, 2 and so on in document order; for example, the
                        // third titled element gets 2.
                        chapter.setPostion(chapters.size());
                        chapter.setResourcelist(new ArrayList<com.rentalio.database.datamodel.TableOfResourceVo>());
                        chapters.add(chapter);
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chapters;
    }

    /**
     * One page a spine item, in reading order. A page's folio id is its 0-based position, its
     * chapter name the file name of its href, and its files lie under the package's folder.
     */
    public PageGroup createPageGroup(BookVO book) {
        String basePath = GlobalDataHolder.getInstance().getNewEPubFixedBaseUrl();
        // With no base path set, the file paths are just the hrefs.
        if (basePath == null) {
            basePath = "";
        }
        pageList = new FixedPageList();
        ArrayList<String> spine = book.getSpineList();
        for (int i = 0; i < spine.size(); i++) {
            // Maps a spine idref to its href; an idref missing from the manifest is skipped.
            String href = book.getManifestIDs().get(spine.get(i));
            if (href == null) {
                continue;
            }
            // Counts only pages actually added, so the numbers stay dense: spine items a, b
            // (missing) and c give positions 0 and 1, not 0 and 2.
            int position = pageList.getPages().size();
            // lastIndexOf returns -1 when there is no slash, so adding 1 keeps the whole href.
            String fileName = href.substring(href.lastIndexOf('/') + 1);
            PageData page = new PageData();
            page.setPageIndex(position);
            page.setFolioID(String.valueOf(position));
            // The page id is 1-based, while the page index, folio id and chapter id are 0-based;
            // position 4 gets page id 5.
            page.setPageID(position + 1);
            page.setChapterID(position);
            page.setChapterName(fileName);
            int dot = fileName.lastIndexOf('.');
            // Strips the last extension only when the dot is not the first character: "p1.xhtml"
            // gives "p1", while ".xhtml" stays as it is.
            page.setChapterTittle(dot > 0 ? fileName.substring(0, dot) : fileName);
            // The full path is basePath followed directly by the href, with no separator added, so
            // the base must end with its own slash.
            pageList.addPage(href, basePath + href, page);
        }
        // pageList stays null until this runs, so getPageList returns null and createSpreads and
        // createPages cannot be given it before this call.
        return new PageGroup(pageList.getPages(), pageList.getFilePaths());
    }

    public FixedPageList getPageList() {
        return pageList;
    }

    /**
     * Pages 2n and 2n + 1 share spread n; a last page without a partner stands alone.
     */
    public ArrayList<SpreadPages> createSpreads(FixedPageList pages) {
        ArrayList<SpreadPages> spreads = new ArrayList<>();
        ArrayList<PageData> list = pages.getPages();
        for (int i = 0; i < list.size(); i += 2) {
            // Example: five pages give the spreads (0,1), (2,3) and (4,null).
            spreads.add(new SpreadPages(list.get(i), i + 1 < list.size() ? list.get(i + 1) : null));
        }
        return spreads;
    }

    public ArrayList<PageData> createPages(FixedPageList pages) {
        // A shallow copy: the list can change without touching pageList, but the PageData objects
        // are shared.
        return new ArrayList<>(pages.getPages());
    }

    /**
     * A load still running reports to nobody once the loader is released.
     */
    public void release() {
        // Does not stop the pool task; it only makes the posted callbacks skip, and drops the
        // listener and context so they are no longer held.
        released = true;
        listener = null;
        context = null;
    }
}
