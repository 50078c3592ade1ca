/*
 * Lazily creates one shared navigator that forwards pages to a single registered
 * ReaderPageListener. openPage does nothing until setTarget has supplied a listener.
 */
package navigation;

import com.rentalio.commons.datamodel.IPage;
import reader.ReaderPageListener;

public class PageNavigator {

	private static PageNavigator instance;
	ReaderPageListener target;

	public static PageNavigator getInstance() {
		if (instance == null) {
			instance = new PageNavigator();
		}
		return instance;
	}

	/**
	 * Replaces any earlier listener, and passing null stops forwarding.
	 */
	public void setTarget(ReaderPageListener target) {
		this.target = target;
	}

	/**
	 * Without a target, the page is dropped and no error is raised.
	 */
	public void openPage(IPage page) {
		if (target != null) {
			target.onPageLoaded(page);
		}
	}
}
