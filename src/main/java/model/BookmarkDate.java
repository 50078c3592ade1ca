/*
 * Orders bookmarks newest first by parsing the stored date text with the pattern yyyy-MM-dd
 * HH:mm:ss on every comparison.
 */
package model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BookmarkDate implements Comparable<BookmarkDate> {

	private int sortKey = 0;

	private long createdAt = 0;
	private String dateText;

	/**
	 * A new formatter is built on each call, and both the input and the parsed result are printed
	 * to stdout.
	 */
	private Date parseDate(String date) throws ParseException {
		System.out.println("BookMark : " + date);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date parsedDate = sdf.parse(date);
		System.out.println("Date : " + parsedDate);
		return parsedDate;
	}

	/**
	 * If parsing fails, the stack trace is printed and null is returned.
	 */
	public Date getDate() {
		try {
			return parseDate(dateText);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int compareTo(BookmarkDate another) {
		// The argument is compared against this object, which gives descending order: later dates
		// sort first.
		return another.getDate().compareTo(this.getDate());
	}
}
