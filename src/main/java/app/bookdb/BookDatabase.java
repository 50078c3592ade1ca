/*
 * Reads a book's SQLite database: its pages and chapters, the links drawn on each page, the word
 * rectangles of page text, search text, table of contents, glossary entries, resource lists and
 * some whole tables as JSON. One instance, made by getInstance, holds a SingletonDbHelper whose
 * readable database serves every query. Most readers go through query, which maps each row with a
 * RowMapper, drops null results and closes the cursor. Link rows are mapped by linkFrom, which
 * runs a second query to fill in glossary entries. Search has two steps: searchText finds pages
 * whose text contains a string and cuts a snippet around it, and getWordRects turns a string into
 * rectangles on one page.
 */
package app.bookdb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.RectF;

import app.db.SingletonDbHelper;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.database.datamodel.TableOfResourceVo;
import com.rentalio.database.datamodel.UserChapterVO;
import com.rentalio.database.datamodel.WordRectVO;
import com.rentalio.database.dbutility.Constants;

import java.util.ArrayList;
import java.util.List;

public class BookDatabase implements Constants {

    /**
     * The shared instance; the first getInstance call sets it and it is never replaced, so the
     * context and path passed in later calls are ignored.
     */
    private static BookDatabase instance;

    /**
     * Gives the readable database that each query asks for with getReadableDatabase.
     */
    private SingletonDbHelper helper;
    /**
     * Application context, kept because getChapterResources needs one to build the database
     * datamodel's LinkVO for type mapping.
     */
    private Context context;

    public static BookDatabase getInstance(Context context, String pDbpath) {
        if (instance == null) {
            instance = new BookDatabase(context, pDbpath);
        }

        return instance;
    }

    private BookDatabase(Context context, String pDbpath) {

        // Taking the application context keeps the long-lived singleton from holding on to the
        // caller's own context object.
        this.context = context.getApplicationContext();
        helper = SingletonDbHelper.getInstance(context, pDbpath);

        // A SQLiteException from this first open is printed and swallowed, so construction
        // succeeds and each later query asks the helper for a readable database again.
        try {
            helper.getDatabase(1);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * To search a text in the current book
     */
    public ArrayList<SearchItemVO> searchText(String searchString) {
        // Returned even when the query fails, holding the matches read before the error; empty
        // means no page text contains the string.
        ArrayList<SearchItemVO> searchItemList = new ArrayList<SearchItemVO>();
        String searchQuery =
                "SELECT Search.pageNum, Search.pageText,p.displayNum ,c.title "
                        + "FROM page p,Chapter c, Search "
                        + "where p.pageID=Search.pageNum and p.chapterID=c.chapterID and "
                        + " Search.pageText LIKE ? order by 'p.displayNum'";
        Cursor searchCursor = null;
        try {
            SQLiteDatabase db = null;

            db = helper.getReadableDatabase();
            // The string is wrapped in % so LIKE matches it anywhere in the page text; as a bound
            // argument it needs no quote escaping, but a % or _ typed in it still acts as a LIKE
            // wildcard.
            searchCursor = db.rawQuery(searchQuery, new String[] { "%" + searchString + "%" });
            if (searchCursor.moveToFirst()) {
                do {
                    // A second, case-insensitive literal check in Java: a row that LIKE accepted
                    // only through a wildcard in the search string is dropped unless its text
                    // really contains the string.
                    if (searchCursor.getString(1).toLowerCase()
                            .indexOf(searchString.toLowerCase()) != -1) {
                        SearchItemVO object = new SearchItemVO();
                        object.set_pageNumber(searchCursor.getString(0));
                        // The snippet keeps up to 50 characters on each side of the first match,
                        // and extractSnippet only cuts texts longer than 150 characters.
                        object.set_pageTextData(extractSnippet(searchCursor.getString(1),
                                searchString, 50, 150));
                        object.set_displayNumber(searchCursor.getString(2));
                        object.setChapterName(searchCursor.getString(3));
                        searchItemList.add(object);
                    }
                }
                while (searchCursor.moveToNext());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (searchCursor != null) {
                if (!searchCursor.isClosed()) {
                    searchCursor.close();
                }
            }
        }
        return searchItemList;
    }

    /**
     * To get the array list of {@link PDFPage}
     * 
     * @return {@link ArrayList} contains {@link PDFPage}
     **/
    public ArrayList<PDFPage> getPages() {
        // Stays null when the join gives no rows, so callers get null here rather than the empty
        // list the query-based readers return.
        ArrayList<PDFPage> list = null;
        String query =
                "SELECT " +
                        "  Page.displayNum" +
                        ",  Page.pageID" +
                        ",  Chapter.chapterID" +
                        ",  Chapter.title" +
                        " FROM " +
                        " Page" +
                        "  INNER JOIN Chapter ON (Page.chapterID" +
                        " = Chapter.chapterID)";

        SQLiteDatabase database = helper.getReadableDatabase();
        // Pages whose chapterID has no Chapter row are left out by the inner join; rows come in
        // SQLite's order, as there is no ORDER BY.
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            list = new ArrayList<PDFPage>(cursor.getCount());
            do {
                PDFPage page = new PDFPage();
                page.setPageID(cursor.getInt(cursor.getColumnIndex("pageID")));
                page.setFolioID(cursor.getString(cursor.getColumnIndex("displayNum")));
                // chapterID is read as text and parsed; a non-numeric value throws
                // NumberFormatException out of this method, which catches nothing.
                page.setChapterID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("chapterID"))));
                page.setChapterName(cursor.getString(cursor.getColumnIndex("title")));

                list.add(page);
            }
            while (cursor.moveToNext());
            cursor.close();
        }

        return list;
    }

    /**
     * To get the list of {@link LinkVO} of a page
     * 
     * @param folioId
     *            A folio of which the {@link LinkVO} are required
     * @return {@link ArrayList} contains the {@link LinkVO}
     */
    public ArrayList<LinkVO> getLinks(String folioId) {
        ArrayList<LinkVO> list = new ArrayList<LinkVO>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = helper.getReadableDatabase();
            // The subquery finds each box value used by more than one link on this folio, and the
            // outer query drops every link with such a box, along with pagestatus links. Example:
            // if two links on folio "12" share one box, neither is returned. folioId is bound
            // twice, once for each ?.
            cursor = database.rawQuery("SELECT * FROM Link WHERE " +
                    "box" + " NOT IN(SELECT " + "box" +
                    " FROM " + "Link" + " WHERE " + "folioNumber" + " = ?"
                    + " group by " + "box" + " having count(" + "box" + ")  > 1 ) AND " +
                    "folioNumber" + " = ? AND " + "type" + " != 'pagestatus' ;",
                    new String[] { folioId, folioId });
            if (cursor.moveToFirst()) {
                do {
                    // linkFrom has already loaded the glossary details for a glossary link before
                    // the filter below.
                    LinkVO linkObject = linkFrom(cursor);

                    /**
                     * To ignore button links
                     **/
                    if (linkObject.getType() != LinkVO.LinkType.NONE &&
                            !linkObject.getActivityInjectionType().equalsIgnoreCase("Button")) {
                        // Kept only when its type maps to something other than NONE and its
                        // injection type is not Button, compared case-insensitively.
                        list.add(linkObject);
                    }
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e) {
            // Any error ends the loop; the links read so far are returned and the cursor is still
            // closed below.
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 
     * @param input : String in which searched text to be found
     * @param searchstr : string, getting searched
     * @param charsBeforeStr : No of characters before searched word to display
     * @param maxLengthOfString : maximum characters to display
     * @return the part of the input around the searched text
     */
    private String extractSnippet(final String input, final String searchstr,
            int charsBeforeStr, int maxLengthOfString) {

        // A text of at most maxLengthOfString characters comes back whole; maxLengthOfString is
        // only this threshold and does not bound the length of the result.
        String returnStr = input;
        if (input.length() > maxLengthOfString) {
            String strBefore = "";
            int indexOfstr = -1;
            // Case-insensitive position of the first match; the later steps slice the original
            // text at this position.
            indexOfstr = input.toLowerCase().indexOf(searchstr.toLowerCase());
            if (indexOfstr != -1) {
                // With more than charsBeforeStr characters before the match, only the last
                // charsBeforeStr of them are kept; otherwise all of them are.
                if (indexOfstr > charsBeforeStr) {
                    strBefore =
                            (input.substring(
                                    input.toLowerCase().indexOf(searchstr.toLowerCase())
                                            - charsBeforeStr, indexOfstr));
                }
                else {
                    strBefore = input.substring(0, indexOfstr);
                }
            }
            // Everything after the first match; it is then cut to at most charsBeforeStr
            // characters, so the same count bounds both sides of the match.
            String strAfter =
                    input.substring(input.toLowerCase().indexOf(searchstr.toLowerCase())
                            + searchstr.length());
            int availLen = strAfter.length();
            String first = null;
            /**
             * if length of string after search string is greater than no of character to display,
             * then return only required characters, else full string
             */
            if (availLen > charsBeforeStr) {
                first = strAfter.substring(0, charsBeforeStr);
            }
            else {
                first = strAfter;
            }
            // The match is rebuilt from searchstr, so it appears in the caller's casing, not the
            // text's. Example with 50 and 150 and "cat" found at index 200 of a 400-character
            // text: 50 characters before, "cat", 50 after, 103 characters before trimming.
            returnStr = strBefore + searchstr + first;
            // Unless the snippet starts with the match, everything up to and including its first
            // space is removed, dropping a word the cut may have split.
            if (returnStr.startsWith(searchstr) == false &&
                    returnStr.contains(" ")) {
                int startIndex = returnStr.indexOf(" ")+1;
                returnStr = returnStr.substring(startIndex);
            }
            // Likewise everything from the last space on is removed, dropping a cut-off last word;
            // this is skipped when the snippet now starts with the match.
            if (returnStr.startsWith(searchstr) == false &&
                    returnStr.contains(" ")) {
                int cutIndex = returnStr.lastIndexOf(" ");
                returnStr = returnStr.substring(0, cutIndex);
            }
        }
        return returnStr;
    }


    /**
     * Finds the rectangles on one page that cover searchText, using the PdfExtract word rows. A
     * text of one distinct word matches single word rows; several words match runs of consecutive
     * rows whose joined text holds the whole phrase, and each run gives one rectangle per word. An
     * error while reading rows ends the search quietly with the rectangles found so far.
     */
    public ArrayList<WordRectVO> getWordRects(String searchText, int pageNumber) {
        ArrayList<WordRectVO> searchAreas = new ArrayList<WordRectVO>();
        Cursor cursor = null;
        byte[] bytes = new byte[0];
        String utf8String = "";
        try {
            // Repeated words are removed and the rest joined with "-": "big red dog" becomes
            // "big-red-dog", while "the the" becomes "the". The UTF-8 encode and decode that
            // follows yields the same text.
            String newString = removeDuplicateParts(searchText, " ");
            bytes = newString.getBytes("UTF-8");
            utf8String = new String(bytes, "UTF-8");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Parts of the phrase; a single hyphenated term such as "e-mail" also splits here into two
        // parts and takes the phrase path.
        String[] searchString = utf8String.split("-");
        boolean isSingleWord = false;
        String sqlQuery = "";
        String[] queryArgs = null;
        // One part: every PdfExtract word on the page that contains it anywhere becomes a match.
        if (searchString.length == 1) {
            /** To get the word co-ordinates from PdfExtract **/
            isSingleWord = true;
            sqlQuery = "select * " + " FROM " + "PdfExtract"
                    + " where " + "(" + "wordText" + " like ?) AND " + "pageID"
                    + " = " + pageNumber + ";";
            queryArgs = new String[] { "%" + utf8String + "%" };

        }
        else {
            /*
             * Joins each row whose word matches the first part with the following rows,
             * so that the whole phrase can be matched on the concatenated text
             */
            sqlQuery =
                    "  select * "
                            + "from " +
                            " (select group_concat(wordID," + '"' + " " + '"' + ")" +
                            " as wordids, group_concat(lineH," + '"' + " " + '"' + ")" +
                            " as lineH, group_concat(wordX," + '"' + " " + '"' + ")" +
                            " as wordx, group_concat(lineY," + '"' + " " + '"' + ")" +
                            " as wordy, group_concat(wordW," + '"' + " " + '"' + ")" + " as wordw, "
                            + "group_concat(wordText," + '"' + " " + '"' + ")"
                            + " as wordText,"
                            + "group_concat(lineY," + '"' + " " + '"' + ")"
                            + " as lineY, group_concat(lineID," + '"' + " " + '"' + ")"
                            + " as lineID, group_concat(paraID," + '"' + " " + '"' + ")"
                            + " as paraID "
                            + "from PdfExtract p1,"
                            + " (select rowID from PdfExtract where pageID=" + pageNumber
                            + " and " + "wordText"
                            + " like ?) as p2 where " +
                            "p1.rowID=p2.rowID or p1.rowID = (p2.rowID + 1)";
            // This pattern has only a leading %, so the word of the starting row must end with the
            // first part.
            queryArgs = new String[] { "%" + searchString[0] };

            // Always true in this branch, which is only reached with two or more parts.
            if (searchString.length > 1) {

                // Loop starts at 2 because the first two rows of the phrase are already joined;
                // each extra word adds one more OR term joining the row at offset i.
                for (int i = 2; i < searchString.length; i++) {
                    // For three parts this adds " or p1.rowID = (p2.rowID +2) ", so each group
                    // joins the rows at offsets 0, 1 and 2 from the starting row; this relies on a
                    // phrase's words having consecutive rowIDs.
                    sqlQuery = sqlQuery + " or p1.rowID = (p2.rowID +" + i + ") ";
                }
                // Each starting row forms one group, and the outer filter keeps a group only when
                // its space-joined words contain the text bound as the second argument.
                sqlQuery = sqlQuery + " group by p2.rowID) where " + "wordText" + " like ?";
                // The phrase filter uses the caller's own searchText, spaces included, not the
                // hyphen-joined parts.
                queryArgs = new String[] { "%" + searchString[0], "%" + searchText + "%" };

            }

        }

        try {
            SQLiteDatabase database = helper.getReadableDatabase();
            cursor = database.rawQuery(sqlQuery, queryArgs);
            String[] wordIds;
            if (cursor.moveToFirst()) {
                do {
                    if (!isSingleWord) {
                        // Columns 0 to 8 are the space-joined wordids, lineH, wordx, wordy, wordw,
                        // wordText, lineY, lineID and paraID of one group, in that order.
                        wordIds = cursor.getString(0).split(" ");
                        String[] lineh = cursor.getString(1).split(" ");
                        String[] wordx = cursor.getString(2).split(" ");
                        String[] wordw = cursor.getString(4).split(" ");
                        String[] wordText = cursor.getString(5).split(" ");
                        String[] lineYTemp = cursor.getString(6).split(" ");
                        String[] lineId = cursor.getString(7).split(" ");
                        String[] paraId = cursor.getString(8).split(" ");
                        // One rectangle per phrase part, taken from the group's first values; a
                        // group with fewer rows than parts throws ArrayIndexOutOfBoundsException,
                        // which ends the loop with the rectangles collected so far.
                        for (int i = 0; i < searchString.length; i++) {

                            WordRectVO wordRectVO = new WordRectVO();
                            float x1 = Float.parseFloat(wordx[i]);
                            // lineY is the bottom of the line, so the top is lineY minus lineH,
                            // and the rectangle spans the word's width. Example: wordX 100, wordW
                            // 40, lineY 700, lineH 12 gives RectF(100, 688, 140, 700).
                            float y1 = Float.parseFloat(lineYTemp[i]) - Float.parseFloat(lineh[i]);
                            float x2 = Float.parseFloat(wordx[i]) + Float.parseFloat(wordw[i]);
                            float y2 = Float.parseFloat(lineYTemp[i]);

                            wordRectVO.setPageID(pageNumber);
                            wordRectVO.setRect(new RectF(x1, y1, x2, y2));
                            searchAreas.add(wordRectVO);
                        }

                    }
                    else {
                        // These indices assume PdfExtract's columns come in the order paraID,
                        // lineID, lineY, lineH, wordID, wordX, wordW, wordText, the order
                        // getWordsOnPage names them in.
                        String wordText = cursor.getString(7);
                        WordRectVO wordRectVO = new WordRectVO();
                        float lineY = Float.parseFloat(cursor.getString(2));
                        float lineH = Float.parseFloat(cursor.getString(3));
                        float x = Float.parseFloat(cursor.getString(5));
                        float w = Float.parseFloat(cursor.getString(6));
                        // Single-word matches also carry the word text and line metrics; phrase
                        // matches set only the page and the rectangle.
                        wordRectVO.setLineH(lineH);
                        wordRectVO.setLineY(lineY);
                        wordRectVO.setPageID(pageNumber);
                        wordRectVO.setWordText(wordText);


                        wordRectVO.setRect(new RectF(x, lineY - lineH, x + w, lineY));
                        searchAreas.add(wordRectVO);
                    }
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e) {
            // the areas collected so far are returned
        }
        finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return searchAreas;
    }

    /**
     * Splits string on del, which String.split reads as a regular expression, keeps the first copy
     * of each part in order and joins them with "-". A string that splits into one part comes back
     * unchanged.
     */
    private String removeDuplicateParts(String string, String del) {
        String ret = "";
        List<String> list = new ArrayList<String>();
        String[] temp = string.split(del);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < temp.length; i++) {

            if (temp.length == 1) {
                return string;
            }
            else {
                // Exact, case-sensitive comparison, so "Dog" and "dog" are both kept.
                if (!list.contains(temp[i])) {
                    list.add(temp[i]);
                    builder.append('-');
                    builder.append(temp[i]);
                }
            }
        }
        // Drops the "-" added before the first kept part.
        ret = builder.substring(1);
        return ret;
    }

    /** Short names the page-link code uses for the same queries. */
    public static BookDatabase a(Context context, String pDbpath) { return getInstance(context, pDbpath); }
    public ArrayList<LinkVO> a(String folioId, boolean isTeacherExclusive, String roleName, long bookId) { return getMarkups(folioId, isTeacherExclusive, roleName, bookId); }
    /**
     * This overload returns every word of the page with its rectangle, not links.
     */
    public ArrayList<WordRectVO> a(int pageID) { return getWordsOnPage(pageID); }
    public ArrayList<LinkVO> c(String folioId) { return getLinks(folioId); }

    /**
     * The connection stays open: it is the one every reader of the book's database shares, on several threads at
     * once (each page loads its links on its own), and closing it failed their queries in flight.
     */
    public void close() {
    }

    /** Maps the cursor's current row to one item; null skips the row. */
    private interface RowMapper<T> {
        T map(Cursor cursor);
    }

    /**
     * Runs the query with its ? values and maps every row; on an error the rows read so far are
     * returned.
     */
    private <T> ArrayList<T> query(String sql, String[] args, RowMapper<T> mapper) {
        // Never null: empty when there are no rows or when the query fails before the first row.
        ArrayList<T> list = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery(sql, args);
            if (cursor.moveToFirst()) {
                do {
                    // A null from the mapper drops the row; getChapterResources filters this way.
                    T item = mapper.map(cursor);
                    if (item != null) {
                        list.add(item);
                    }
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                // Closed on every path, including after an exception.
                cursor.close();
            }
        }
        return list;
    }

    /** The book's code (its ISBN) from the Book table, or "" when there is none. */
    public String getBookCode() {
        // Only the first row is used, and a NULL ISBN maps to "".
        ArrayList<String> codes = query("SELECT ISBN FROM Book", null,
                cursor -> cursor.isNull(0) ? "" : cursor.getString(0));
        return codes.isEmpty() ? "" : codes.get(0);
    }

    /** Every page of the book as a thumbnail entry: folio, page id and chapter. */
    public ArrayList<ThumbnailVO> getThumbnails() {
        // The same join as getPages, but through query, so no rows give an empty list instead of
        // null.
        return query("SELECT Page.displayNum, Page.pageID, Chapter.chapterID, Chapter.title"
                + " FROM Page INNER JOIN Chapter ON (Page.chapterID = Chapter.chapterID)", null, cursor -> {
            ThumbnailVO vo = new ThumbnailVO();
            vo.setFolioID(cursor.getString(0));
            vo.setPageID(cursor.getInt(1));
            // The chapter id text is parsed twice, as an int id and a long chapter number; a
            // non-numeric value makes query stop and return the thumbnails read so far.
            vo.setChapterID(Integer.parseInt(cursor.getString(2)));
            vo.setChapterNumber(Long.parseLong(cursor.getString(2)));
            vo.setChapterName(cursor.getString(3));
            // The 0-based position in the result, which follows SQLite's row order since the query
            // has no ORDER BY.
            vo.setPageIndex(cursor.getPosition());
            return vo;
        });
    }

    /** The word cues of every audio-sync link of the book. */
    public ArrayList<AudioSyncWordInfo> getAudioSyncWordInfos() {
        return query("SELECT * FROM AudioSync", null, cursor -> {
            AudioSyncWordInfo info = new AudioSyncWordInfo();
            info.readAudioSyncRow(cursor);
            info.linkId = cursor.getLong(cursor.getColumnIndex("linkID"));
            // getColumnIndex gives -1 when the table has no wordID column, and wordId is then left
            // as it was.
            if (cursor.getColumnIndex("wordID") != -1) {
                info.wordId = cursor.getString(cursor.getColumnIndex("wordID"));
            }
            return info;
        });
    }

    /** The book's table of contents, ordered by parent. */
    public ArrayList<TableOfContentVO> getTocEntries() {
        // SQLite sorts NULL before other values, so entries without a parentId come first, then
        // the rest by parentId.
        return query("SELECT tocID, title, type, pageID, parentId from ToC order by parentId", null, cursor -> {
            TableOfContentVO vo = new TableOfContentVO();
            // A NULL tocID becomes "", and a NULL pageID or parentId becomes 0.
            vo.setTOCDataPosition(cursor.isNull(0) ? "" : cursor.getString(0));
            vo.setTitle(cursor.getString(1));
            vo.setType(cursor.getString(2));
            vo.setPageid(cursor.isNull(3) ? 0 : cursor.getInt(3));
            vo.setParentId(cursor.isNull(4) ? 0 : cursor.getInt(4));
            return vo;
        });
    }

    /** The text of every page, for the in-book search. */
    public ArrayList<SearchItemVO> getSearchList() {
        // Unlike searchText, each page text is returned whole, with no filter and no snippet,
        // ordered by pageID.
        return query("SELECT Search.pageNum, Search.pageText, p.displayNum, c.title"
                + " FROM Page p, Chapter c, Search WHERE p.pageID = Search.pageNum AND p.chapterID = c.chapterID"
                + " ORDER BY p.pageID", null, cursor -> {
            SearchItemVO vo = new SearchItemVO();
            vo.set_pageNumber(cursor.getString(0));
            vo.set_pageTextData(cursor.getString(1));
            vo.set_displayNumber(cursor.getString(2));
            vo.setChapterName(cursor.getString(3));
            return vo;
        });
    }

    /** The link with this id, or null. */
    public LinkVO getLinkVO(String linkId) {
        // Read through linkFrom, so a glossary link comes with its glossary entry; none of
        // getLinks' box, type or Button filters apply.
        ArrayList<LinkVO> list = readLinks("SELECT * FROM Link WHERE linkID = ?", new String[] { linkId });
        return list.isEmpty() ? null : list.get(0);
    }

    /** The links drawn on a page (markups), teacher-only ones for teachers alone. */
    public ArrayList<LinkVO> getMarkups(String folioId, boolean isTeacherExclusive, String roleName, long bookId) {
        // Starts from getLinks, so its duplicate-box, pagestatus, NONE and Button filters already
        // apply.
        ArrayList<LinkVO> list = getLinks(folioId);
        // Teacher-only links are those whose icon URL contains "teachericon.png"; they are removed
        // only when the book is teacher exclusive and roleName is not INSTRUCTOR in any letter
        // case.
        if (isTeacherExclusive && !"INSTRUCTOR".equalsIgnoreCase(roleName)) {
            // Walking backward keeps remove(i) from shifting entries not yet visited.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getIconUrl() != null && list.get(i).getIconUrl().contains("teachericon.png")) {
                    list.remove(i);
                }
            }
        }
        return list;
    }

    /** The MPO player links of one page. */
    public ArrayList<LinkVO> getMpoLinks(String folioId, long bookId) {
        // The type is compared with the enum's toString text; rows are read with linkFrom but
        // without getLinks' filters.
        return readLinks("SELECT * FROM Link WHERE folioNumber = ? AND type = ?",
                new String[] { folioId, LinkVO.LinkType.MPO_PLAYER.toString() });
    }

    /** The MPO player links of the whole book. */
    public ArrayList<LinkVO> getBookMpoList() {
        return readLinks("SELECT * FROM Link WHERE type = ? ORDER BY pageID",
                new String[] { LinkVO.LinkType.MPO_PLAYER.toString() });
    }

    /** The audio-sync links of one page. */
    public ArrayList<LinkVO> getAudioSyncLinks(String folioId) {
        return readLinks("SELECT * FROM Link WHERE folioNumber = ? AND type = ? ORDER BY linkID",
                new String[] { folioId, LinkVO.LinkType.AUDIO_SYNC.toString() });
    }

    /** The audio-sync links of the whole book. */
    public ArrayList<LinkVO> getAllAudioSyncLinks() {
        return readLinks("SELECT * FROM Link WHERE type = ? ORDER BY linkID",
                new String[] { LinkVO.LinkType.AUDIO_SYNC.toString() });
    }

    private ArrayList<LinkVO> readLinks(String sql, String[] args) {
        // linkFrom never returns null, so every row is kept.
        return query(sql, args, this::linkFrom);
    }

    /** A row of the Link table as a {@link LinkVO}. */
    private LinkVO linkFrom(Cursor cursor) {
        LinkVO linkObject = new LinkVO();
        // Columns are read by name, so any query that selects the Link table's columns, such as
        // SELECT *, can use this.
        linkObject.setLinkID(cursor.getInt(cursor.getColumnIndex("linkID")));
        linkObject.setX(Utils.getPointsInInteger(cursor.getString(cursor.getColumnIndex("x"))));
        linkObject.setY(Utils.getPointsInInteger(cursor.getString(cursor.getColumnIndex("y"))));
        linkObject.setFolioID(cursor.getString(cursor.getColumnIndex("folioNumber")));
        linkObject.setType(cursor.getString(cursor.getColumnIndex("type")));
        linkObject.setBox(cursor.getString(cursor.getColumnIndex("box")));
        linkObject.setAlpha(cursor.getString(cursor.getColumnIndex("alpha")));
        linkObject.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        linkObject.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
        linkObject.setProperties(cursor.getString(cursor.getColumnIndex("properties")));
        linkObject.setLayer(cursor.getString(cursor.getColumnIndex("layer")));
        linkObject.setIconUrl(cursor.getString(cursor.getColumnIndex("iconURL")));
        linkObject.setTooltip(cursor.getString(cursor.getColumnIndex("tooltip")));
        linkObject.setPageID(cursor.getInt(cursor.getColumnIndex("pageID")));
        // A glossary link runs a second query through query while this cursor is still open,
        // filling the details into the link in place.
        if (linkObject.getType() == LinkVO.LinkType.GLOSSARY) {
            readGlossary(linkObject);
        }
        return linkObject;
    }

    /** A glossary link's entry: the Glossary row whose glossaryID is the link's url. */
    private void readGlossary(final LinkVO link) {
        // its pop-up is filled with the link's markup background colour, clear (0) until set: white, the reader
        // theme's pop-up background
        link.setMarkupBackgroundColor(android.graphics.Color.WHITE);
        // The mapper fills the link itself and the returned list is ignored; if several Glossary
        // rows match, the details of the last one read remain.
        query("SELECT keyword, description, alphabet, audioPath, videoPath, imagePath, URL FROM Glossary"
                + " WHERE glossaryID = ?", new String[] { String.valueOf(link.getUrl()) }, cursor -> {
            link.setGlossaryDetails(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6));
            return link;
        });
    }

    /** Every word of a page with its rectangle, from PdfExtract. */
    public ArrayList<WordRectVO> getWordsOnPage(int pageID) {
        // ORDER BY rowID gives the words in extract order; the rectangle uses the same formula as
        // getWordRects.
        return query("SELECT paraID, lineID, lineY, lineH, wordID, wordX, wordW, wordText"
                + " FROM PdfExtract WHERE pageID = ? ORDER BY rowID", new String[] { String.valueOf(pageID) }, cursor -> {
            WordRectVO word = new WordRectVO();
            word.setParaID(cursor.getInt(0));
            word.setLineID(cursor.getInt(1));
            word.setLineY(cursor.getFloat(2));
            word.setLineH(cursor.getFloat(3));
            word.setWordID(cursor.getInt(4));
            word.setWordX(cursor.getFloat(5));
            word.setWordWidth(cursor.getFloat(6));
            word.setWordText(cursor.getString(7));
            word.setPageID(pageID);
            word.setRect(new RectF(word.getWordX(), word.getLineY() - word.getLineH(),
                    word.getWordX() + word.getWordWidth(), word.getLineY()));
            return word;
        });
    }

    /** Resource chapters for a student (chapters without resources are kept; the caller drops them). */
    public ArrayList<UserChapterVO> getUserChapters(boolean isPlayer, boolean isTeacherExclusive, String roleName) {
        return readUserChapters(isPlayer, isTeacherExclusive, roleName);
    }

    /** Resource chapters for a teacher edition. */
    public ArrayList<UserChapterVO> getTeacherUserChapters(boolean isPlayer, boolean isTeacherExclusive, String roleName) {
        // Returns the same list as getUserChapters for the same arguments.
        return readUserChapters(isPlayer, isTeacherExclusive, roleName);
    }

    private ArrayList<UserChapterVO> readUserChapters(boolean isPlayer, boolean isTeacherExclusive, String roleName) {
        // The inner joins keep only chapters with at least one page that carries a link, and
        // DISTINCT gives each title once. Each row then runs getChapterResources, one more query
        // per chapter while this cursor is open.
        return query("SELECT DISTINCT Chapter.title FROM Page"
                + " INNER JOIN Chapter ON (Page.chapterID = Chapter.chapterID)"
                + " INNER JOIN Link ON (Page.pageID = Link.pageID) ORDER BY Chapter.chapterID ASC", null, cursor -> {
            UserChapterVO chapter = new UserChapterVO();
            chapter.setChapterName(cursor.getString(0));
            chapter.setResourcelist(getChapterResources(cursor.getString(0), isPlayer, isTeacherExclusive, roleName));
            // 1-based position in the ordered chapter list.
            chapter.setPostion(cursor.getPosition() + 1);
            return chapter;
        });
    }

    /**
     * The resources (media and document links with a tooltip) of one chapter; teacher-only ones
     * (teacher icon) only for the instructor role when the book is teacher exclusive.
     */
    public ArrayList<TableOfResourceVo> getChapterResources(String chapterTitle, boolean isPlayer, boolean isTeacherExclusive, String roleName) {
        // Chapters are matched by title, so chapters sharing a title give one combined resource
        // list.
        return query("SELECT Link.linkID, Link.pageID, Link.folioNumber, Link.type,"
                + " Link.url, Link.properties, Link.iconURL, Link.tooltip FROM Page"
                + " INNER JOIN Chapter ON (Page.chapterID = Chapter.chapterID)"
                + " INNER JOIN Link ON (Page.pageID = Link.pageID) WHERE Chapter.title = ? AND Link.type != 'pagestatus'"
                + " ORDER BY Link.pageID ASC", new String[] { chapterTitle }, cursor -> {
            String type = cursor.getString(3);
            String tooltip = cursor.getString(7);
            // Dropped: links with no tooltip and, in player mode, audio and external audio links,
            // with the type compared case-insensitively.
            if (tooltip == null || tooltip.isEmpty()
                    || (isPlayer && (LinkVO.LinkType.AUDIO.toString().equalsIgnoreCase(type)
                    || LinkVO.LinkType.EXTERNAL_AUDIO.toString().equalsIgnoreCase(type)))) {
                return null;
            }
            // The type text is mapped with the database datamodel's LinkVO, which needs a context;
            // a type it maps to NONE is dropped.
            com.rentalio.database.datamodel.LinkVO typed = new com.rentalio.database.datamodel.LinkVO(context);
            typed.setType(type);
            if (typed.getType() == com.rentalio.database.datamodel.LinkVO.LinkType.NONE) {
                return null;
            }
            // A NULL icon URL, and below a NULL properties value, becomes "", so the contains
            // check cannot meet null.
            String iconUrl = cursor.getString(6) == null ? "" : cursor.getString(6);
            // The same teacher-only rule as getMarkups, applied here per row.
            if (isTeacherExclusive && iconUrl.contains("teachericon.png") && !"INSTRUCTOR".equalsIgnoreCase(roleName)) {
                return null;
            }
            TableOfResourceVo resource = new TableOfResourceVo();
            resource.setChaptername(chapterTitle);
            resource.setResourceID(cursor.getLong(0));
            resource.setPageID(cursor.getInt(1));
            resource.setFolioNo(cursor.getString(2));
            resource.setType(typed.getType());
            resource.setUrl(cursor.getString(4));
            resource.setProperties(cursor.getString(5) == null ? "" : cursor.getString(5));
            resource.setIconUrl(iconUrl);
            resource.setResourceName(tooltip);
            return resource;
        });
    }

    /** The book's TEKS standards (rows of its TEKS table) as a JSON array; "" when the book has none. */
    public String getTeksData() {
        return tableAsJson("TEKS");
    }

    /** The book's ELPS standards (rows of its ELPS table) as a JSON array; "" when the book has none. */
    public String getElpsData() {
        return tableAsJson("ELPS");
    }

    /** The book's external resources (rows of its ExternalResources table) as a JSON array; "" when none. */
    public String getExternalResourcesData() {
        return tableAsJson("ExternalResources");
    }

    private String tableAsJson(String table) {
        Cursor cursor = null;
        try {
            // The table name is joined into the SQL text; callers pass only fixed names.
            cursor = helper.getReadableDatabase().rawQuery("SELECT * FROM " + table, null);
            org.json.JSONArray rows = new org.json.JSONArray();
            if (cursor.moveToFirst()) {
                do {
                    org.json.JSONObject row = new org.json.JSONObject();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        // Each value is stored as its text or as JSON null; for example a row with
                        // id 1 and a NULL code gives {"id":"1","code":null}.
                        row.put(cursor.getColumnName(i), cursor.isNull(i) ? org.json.JSONObject.NULL : cursor.getString(i));
                    }
                    rows.put(row);
                }
                while (cursor.moveToNext());
            }
            // An empty table also gives "".
            return rows.length() > 0 ? rows.toString() : "";
        }
        catch (Exception e) {
            // the book has no such table
            return "";
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
