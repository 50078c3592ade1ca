package reader;

import com.rentalio.commons.datamodel.IPage;

/**
 * Told when a fixed page has been laid out and shown (PageNavigator forwards it to the reader).
 */
public interface ReaderPageListener {

    void onPageLoaded(IPage page);
}
