/*
 * Holds books twice: a map from a long id to each book and a list, both created empty.
 */
package app.cache;

import com.rentalio.commons.datamodel.IBook;

import java.util.ArrayList;
import java.util.HashMap;

public class BookCache {
	
	private HashMap<Long, IBook> booksById;
	private ArrayList<IBook> bookList;
	
	public BookCache() {
		booksById = new HashMap<Long, IBook>();
		bookList = new ArrayList<IBook>();
	}

}
