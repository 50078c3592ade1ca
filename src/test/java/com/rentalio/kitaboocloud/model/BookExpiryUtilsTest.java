/*
 * Checks how the bookshelf turns a GMT expiry string and a per-book download time into an
 * expired-or-not decision, using the same BookExpiryUtils calls the views use. The private
 * isExpired helper repeats that decision, so each test feeds it an expiry string and a fixed
 * "now". Download times are read from per-book storage under the Robolectric application context,
 * and the last test shows that storage is kept apart from the sign-in file.
 */
package com.rentalio.kitaboocloud.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The expiry check of the bookshelf (BookCollectionBookView, BookCollectionPreviewLayout): a book
 * is expired when now is past both its expiry date (given in GMT) and its recorded download time.
 */
@RunWith(RobolectricTestRunner.class)
public class BookExpiryUtilsTest {

    /** The decision the bookshelf views make before opening a book. */
    private static boolean isExpired(Context context, long bookId, String expiryDate, long now) {
        long expiry = BookExpiryUtils.gmtToLocalDateMillis(expiryDate);
        BookDataItem item = BookExpiryUtils.getBookExpiryData(context, bookId);
        // An unrecorded download time reads back as the string "0", so it is mapped to 0 rather
        // than parsed.
        long downloadTime = item.getDownloadTime().equalsIgnoreCase("0") ? 0 : Long.parseLong(item.getDownloadTime());
        // Both comparisons are strict: a book downloaded after its expiry date stays openable
        // until now also passes the download time.
        return now > expiry && now > downloadTime;
    }

    @Test
    public void gmtDatesBecomeTheSameInstantEverywhere() {
        // 2030-01-01 00:00:00 GMT
        assertEquals(1893456000000L, BookExpiryUtils.gmtToLocalDateMillis("2030-01-01 00:00:00"));
        // A date with no time of day gives midnight GMT, the same instant as the full form above.
        assertEquals(1893456000000L, BookExpiryUtils.gmtToLocalDate("2030-01-01"));
        // Fractional seconds are kept: ".500" adds 500 ms to the same instant.
        assertEquals(1893456000500L, BookExpiryUtils.gmtToLocalDateMillis("2030-01-01 00:00:00.500"));
        assertEquals(1893456000000L, BookExpiryUtils.gmtToLocalDateMillis("2030-01-01T00:00:00Z"));
    }

    @Test
    public void aBookPastItsExpiryDateIsExpiredAndAFutureOneIsNot() {
        Context context = RuntimeEnvironment.getApplication();
        long now = BookExpiryUtils.gmtToLocalDateMillis("2026-06-15 12:00:00");
        // One second past the expiry with no download recorded, so the download time is 0 and the
        // book is expired.
        assertTrue(isExpired(context, 11L, "2026-06-15 11:59:59", now));
        assertFalse(isExpired(context, 11L, "2026-06-16", now));
    }

    @Test
    public void noExpiryDateNeverExpiresButAnUnreadableOneCountsAsPast() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // An empty expiry string is expected never to expire, while an unparseable one is treated
        // as already past.
        assertFalse(isExpired(context, 12L, "", now));
        assertTrue(isExpired(context, 12L, "next year", now));
    }

    @Test
    public void theDownloadTimeIsKeptPerBookAndSurvivesANewSignIn() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("0", BookExpiryUtils.getBookExpiryData(context, 21L).getDownloadTime());
        long before = System.currentTimeMillis();
        BookExpiryUtils.setDownloadTime(context, 21L);
        // Writing the sign-in file must not reset the per-book download time recorded just before.
        BookExpiryUtils.createUserFileWithLoginTime(context, 1234L);
        long recorded = Long.parseLong(BookExpiryUtils.getBookExpiryData(context, 21L).getDownloadTime());
        assertTrue(recorded >= before && recorded <= System.currentTimeMillis());
        // Recording book 21 leaves book 22 at its default.
        assertEquals("0", BookExpiryUtils.getBookExpiryData(context, 22L).getDownloadTime());
    }
}
