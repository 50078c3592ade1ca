/*
 * Walks one user through the database manager in a single test. It signs the user in, adds a
 * category and two books mapped to that user, and reads them back by category and by id. It then
 * stores a highlight and a bookmark on folio 5 of book 101, queries them page by page, and signs
 * out. Each step reads rows written by the earlier steps through the same manager, so the order of
 * the steps matters.
 */
package com.rentalio.database.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentalio.database.datamodel.BookMarkVO;
import com.rentalio.database.datamodel.HighlightVO;
import com.rentalio.database.interfaces.IDBManager;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The bookshelf database through DBController, the way the sign-in, bookshelf and reader screens
 * use it.
 */
@RunWith(RobolectricTestRunner.class)
public class DBControllerTest {

    private static UserBookVO book(long id, String title) {
        UserBookVO book = new UserBookVO();
        book.setBookID(id);
        book.setBookTitle(title);
        // Every book gets the category "Science", the same name the category below is inserted
        // with, so the category queries find both books.
        book.setCategoryName("Science");
        return book;
    }

    @Test
    public void storesAndReadsBackUserBooksHighlightAndBookmark() {
        IDBManager db = DBController.getInstance(RuntimeEnvironment.getApplication()).getManager();

        // sign in
        UserVO user = new UserVO();
        user.setUserID(7);
        user.setUserName("reader");
        user.setUserPassword("secret");
        user.setToken("token-1");
        user.setClientUserType("LEARNER");
        db.insertUser(user);
        // Inserting the user signs them in: from here isCheckLogin is true and the signed-in user
        // is user 7.
        assertTrue(db.isCheckLogin());
        assertEquals(7, db.getLogInUserVO().getUserID());
        assertEquals("token-1", db.getLogInUserVO().getToken());
        // A wrong password gives null rather than a status.
        assertNull(db.getUserStatus("reader", "wrong"));

        // books in a category
        UserCategoryVO science = new UserCategoryVO();
        science.setCategoryName("Science");
        science.setNumberOfBooks(2);
        ArrayList<UserCategoryVO> categories = new ArrayList<>();
        categories.add(science);
        // The user id 7 and type "LEARNER" must match the later getCategoriesForUser call, or the
        // shelf would come back empty.
        db.insertCategories(categories, 7, "LEARNER");
        ArrayList<IBook> books = new ArrayList<>();
        books.add(book(101, "Atoms"));
        books.add(book(102, "Cells"));
        db.insertBooksWithBookParentCategoryName(books, "Science");
        // The books must be mapped to user 7 before the queries by user id and book id below can
        // find them.
        db.insertUserBookMapping(7, books, false);

        ArrayList<IUserCategory> shelf = db.getCategoriesForUser(7, "LEARNER");
        assertEquals(1, shelf.size());
        assertEquals("Science", shelf.get(0).getCatagoryName());
        assertEquals(2, db.getTotalNoOfBooksForCategory(7, "Science"));
        ArrayList<IBook> inScience = db.getAllBooksByCategoryNameANDUserID(7, "LEARNER", "Science");
        assertEquals(2, inScience.size());
        assertEquals("Cells", db.getAllBooksByUserIDAndBookId(7, 102).getBookTitle());

        // a highlight and a bookmark on page 5 of book 101
        HighlightVO highlight = new HighlightVO();
        highlight.setPageID(5);
        // The folio is stored as the string "5"; the page queries below filter on that string, not
        // on the page id.
        highlight.setFolioID("5");
        highlight.setStartIndex(2);
        highlight.setEndIndex(6);
        highlight.setHighlightedText("the nucleus");
        highlight.setColor("#FFFF00");
        // A positive return is taken as a successful insert.
        assertTrue(db.addHighlight(highlight, 7, 101) > 0);
        BookMarkVO bookmark = new BookMarkVO();
        bookmark.setPageID(5);
        bookmark.setFolioID("5");
        bookmark.setTitle("Atoms, page 5");
        assertTrue(db.addBookMark(bookmark, 7, 101) > 0);

        ArrayList<HighlightVO> onPage = db.getHighlighDataOnPage(7, "5", 101);
        assertEquals(1, onPage.size());
        assertEquals("the nucleus", onPage.get(0).getHighlightedText());
        assertEquals(2, onPage.get(0).getStartIndex());
        // Folio "6" gives an empty list, which shows the query filters by folio.
        assertTrue(db.getHighlighDataOnPage(7, "6", 101).isEmpty());
        BookMarkVO mark = db.getBookMarkOnPage(7, "5", 101);
        assertNotNull(mark);
        assertEquals("Atoms, page 5", mark.getTitle());
        // Same user, same folio, but book 102 gives null, so a bookmark belongs to one book only.
        assertNull(db.getBookMarkOnPage(7, "5", 102));

        // sign out
        db.logoutUserByID(7);
        assertFalse(db.isCheckLogin());
        // After logout the signed-in user is an object with user id 0, not null.
        assertEquals(0, db.getLogInUserVO().getUserID());
    }
}
