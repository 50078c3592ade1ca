/*
 * Callbacks reporting a book load's start, its resulting BookVO, or failure.
 */
package app.highlight2;

import com.rentalio.epubreader.datamodel.BookVO;

public interface BookLoadListener {
	void onLoadStarted();
	
	void onBookLoaded(BookVO book);
	
	void onLoadFailed(Exception e);
}
