/*
 * Reads a book's stored structure from the local SQLite database into a TableOfContent: chapter
 * rows from TOC, each chapter's overlay entries from Overlay, and the book's resources, glossary
 * notes and HTML spine URLs. loadTableOfContents is the entry point; it calls the private loaders,
 * each of which opens its own DatabaseHelper, and caches the finished result in the toc field. One
 * shared instance, created by getInstance, also holds reader state that callers set: book URL,
 * zoom level, current index, book index and a PageLoadTask callback.
 */
package epub.content;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import database.DatabaseHelper;
import model.NoteRecord;
import model.Resource;
import model.ResourceInfo;

public class BookContentReader implements EpubConstants
{
    /**
     * Collects the spine_url values of rows whose toc_book_id equals bookID, keeping only page
     * files. No ORDER BY is given, so the list follows whatever order the query returns. A book
     * with no spine rows yields an empty list.
     */
    private ArrayList<String> getSpineUrls(Context ctx, long bookID)
    {
        ArrayList<String> urls = new ArrayList<String>();

        DatabaseHelper helper = new DatabaseHelper(ctx);
        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor c = db.query("Spine", new String[]{"spine_url"}, "toc_book_id=?",
                new String[]{String.valueOf(bookID)}, null, null, null);

        while (c.moveToNext())
        {
            String url = c.getString(c.getColumnIndex("spine_url"));
            // These are substring tests, not suffix tests. A URL with a fragment such as
            // "text/ch1.xhtml#p3" is kept, while "images/cover.jpg" is dropped.
            if (url.contains(".html") || url.contains(".xhtml") || url.contains(".htm"))
                urls.add(url);
        }

        return urls;
    }

    private int bookIndex;

    /**
     * Replaced on every loadTableOfContents call with the newly built table.
     */
    private TableOfContent toc;

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static BookContentReader instance;

    private BookContentReader()
    {
    }

    public static BookContentReader getInstance()
    {
        if (instance == null)
        {
            instance = new BookContentReader();
        }
        return instance;
    }

    public String bookUrl;

    public int zoomLevel = 1;

    private PageLoadTask callback;

    private int currentIndex;

    public void setBookUrl(String url)
    {
        bookUrl = url;
    }

    public PageLoadTask getCallback()
    {
        return callback;
    }

    public void setCallback(PageLoadTask callback)
    {
        this.callback = callback;
    }

    /**
     * Builds chapters in toc_seq order, because the TOC query sorts on that column. For each
     * chapter a second query reads the Overlay rows that match both the book id and that chapter's
     * toc_idref. After closing this connection it fills in resources, glossary and spines, stores
     * the table in toc and returns it.
     */
    public TableOfContent loadTableOfContents(BookVO book, Context ctx)
    {
        TableOfContent tOfC = new TableOfContent();

        String[] tocColumns = new String[]{"toc_seq", "toc_title", "toc_url", "toc_anchor",
                                           "toc_overlaypath", "toc_idref", "toc_header"};
        String[] columns = new String[]{"overlay_parid", "overlay_text", "overlay_audio",
                                        "overlay_clipstart", "overlay_clipend"};

        DatabaseHelper helper = new DatabaseHelper(ctx);
        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor c = db.query("TOC", tocColumns, "toc_book_id=?",
                new String[]{String.valueOf(book.getBookID())}, null, null, "toc_seq");

        int overlay_parid_index;
        int overlay_text_index;
        int overlay_audio_index;
        int overlay_clipstart_index;
        int overlay_clipend_index;
        while (c.moveToNext())
        {

            int seq = c.getInt(c.getColumnIndex("toc_seq"));
            String title = c.getString(c.getColumnIndex("toc_title"));
            String url = c.getString(c.getColumnIndex("toc_url"));
            String anchor = c.getString(c.getColumnIndex("toc_anchor"));
            String overlaypath = c.getString(c.getColumnIndex("toc_overlaypath"));
            String idref = c.getString(c.getColumnIndex("toc_idref"));
            String header = c.getString(c.getColumnIndex("toc_header"));

            // Overlay rows are sorted by _id, so overlayIds keeps the stored order of the par ids;
            // the texts HashMap keeps no order of its own.
            Cursor overlayCursor = db.query("Overlay", columns,
                    "overlay_book_id=? and overlay_chapter_idref=?",
                    new String[]{String.valueOf(book.getBookID()), idref}, null, null, "_id");

            TableOfContent.Chapter chapter = new TableOfContent.Chapter();
            List<String> spineOverlay = new ArrayList<String>();
            HashMap<String, ResourceInfo> texts = new HashMap<String, ResourceInfo>();
            while (overlayCursor.moveToNext())
            {
                overlay_parid_index = overlayCursor.getColumnIndex("overlay_parid");
                overlay_text_index = overlayCursor.getColumnIndex("overlay_text");
                overlay_audio_index = overlayCursor.getColumnIndex("overlay_audio");
                overlay_clipstart_index = overlayCursor.getColumnIndex("overlay_clipstart");
                overlay_clipend_index = overlayCursor.getColumnIndex("overlay_clipend");

                String id = overlayCursor.getString(overlay_parid_index);
                String para_text = overlayCursor.getString(overlay_text_index);
                String para_audio = overlayCursor.getString(overlay_audio_index);
                String para_clipstart = overlayCursor.getString(overlay_clipstart_index);
                String para_clipend = overlayCursor.getString(overlay_clipend_index);

                ResourceInfo info = new ResourceInfo();
                info.setParId(id);
                info.setText(para_text);
                info.setAudio(para_audio);
                info.setClipStart(para_clipstart);
                info.setClipEnd(para_clipend);
                // If a par id repeats, the map keeps only the last ResourceInfo but the list gets
                // the id again. For example, ids p1, p2, p1 give a list of three entries and a map
                // of two, with p1 mapped to the third row.
                texts.put(id, info);
                spineOverlay.add(id);
            }
            overlayCursor.close();
            chapter.overlayTexts = texts;
            chapter.overlayIds = spineOverlay;

            // The integer sequence is stored as text, so a toc_seq of 3 becomes "3".
            chapter.setSequence(String.valueOf(seq));
            chapter.setTitle(title);
            chapter.setUrl(url);
            chapter.setAnchor(anchor);
            chapter.setOverlayPath(overlaypath);
            chapter.setIdRef(idref);
            chapter.header = header;

            tOfC.addChapter(chapter);
        }

        // Everything is closed before the loaders run. Each loader opens its own helper and
        // database instead of reusing this connection.
        c.close();

        db.close();
        helper.close();

        // The loaders look up rows by the same book id, so their results belong to the same book
        // as the chapters above.
        tOfC.setResources(loadResources(ctx, book.getBookID()));
        tOfC.setGlossary(loadGlossary(ctx, book.getBookID()));
        tOfC.setSpines(getSpineUrls(ctx, book.getBookID()));

        toc = tOfC;
        return tOfC;
    }

    /**
     * Turns each Resources row whose bm_book_id matches into a Resource carrying the type, caption
     * and href strings. Rows come in query order, and a book with no resources gives an empty
     * list.
     */
    private ArrayList<Resource> loadResources(Context ctx, long bookID)
    {
        ArrayList<Resource> list = new ArrayList<Resource>();

        DatabaseHelper helper = new DatabaseHelper(ctx);
        SQLiteDatabase db = helper.getReadableDatabase();

        String selections[] = new String[]{"resources_type", "resources_caption", "resources_href"};
        Cursor c = db.query("Resources", selections, "bm_book_id=?",
                new String[]{String.valueOf(bookID)}, null, null, null);

        int resources_type_index;
        int resources_caption_index;
        int resources_href_index;

        while (c.moveToNext())
        {

            // The column indexes are the same on every row; they are looked up again on each pass,
            // which gives the same result.
            resources_type_index = c.getColumnIndex("resources_type");
            resources_caption_index = c.getColumnIndex("resources_caption");
            resources_href_index = c.getColumnIndex("resources_href");

            String resources_type = c.getString(resources_type_index);
            String resources_caption = c.getString(resources_caption_index);
            String resources_href = c.getString(resources_href_index);

            Resource rc = new Resource();
            rc.setType(resources_type);
            rc.setCaption(resources_caption);
            rc.setHref(resources_href);

            list.add(rc);
        }

        return list;
    }

    /**
     * Holds whatever a caller last passed to setCurrentIndex; nothing in this class changes it.
     */
    public int getCurrentIndex()
    {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex)
    {
        this.currentIndex = currentIndex;
    }

    /**
     * Turns each Glossary row whose bm_book_id matches into a NoteRecord. The glossary_id,
     * definition, audio, video and translation columns are all read as strings, and rows come in
     * query order. A book with no glossary rows gives an empty list.
     */
    private ArrayList<NoteRecord> loadGlossary(Context ctx, long bookID)
    {
        ArrayList<NoteRecord> list = new ArrayList<NoteRecord>();

        DatabaseHelper helper = new DatabaseHelper(ctx);
        SQLiteDatabase db = helper.getReadableDatabase();

        String selections[] = new String[]{"glossary_id", "definition", "audio", "video", "translation"};

        Cursor c = db.query("Glossary", selections, "bm_book_id=?",
                new String[]{String.valueOf(bookID)}, null, null, null);

        int glossaryID;
        int definition;
        int audio;
        int video;
        int translation;

        while (c.moveToNext())
        {

            glossaryID = c.getColumnIndex("glossary_id");
            definition = c.getColumnIndex("definition");
            audio = c.getColumnIndex("audio");
            video = c.getColumnIndex("video");
            translation = c.getColumnIndex("translation");

            String glossaryID_data = c.getString(glossaryID);
            String definition_data = c.getString(definition);
            String Audio_data = c.getString(audio);
            String video_data = c.getString(video);
            String translation_data = c.getString(translation);

            NoteRecord nd = new NoteRecord();

            nd.setDefinition(definition_data);
            nd.setAudio(Audio_data);
            nd.setVideo(video_data);
            nd.setGlossaryId(glossaryID_data);
            nd.setTranslation(translation_data);

            list.add(nd);
        }

        return list;
    }

    public void setBookIndex(int i)
    {
        bookIndex = i;

    }
}
