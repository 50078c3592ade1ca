package loader;

import android.content.Context;

import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;

import epub.content.BookContentReader;

/**
 * Loads the content index (table of contents, spines, resources) of an unpacked EPUB from the
 * reader database on the calling thread; the reflowable reader runs it on its load task.
 */
public class ContentLoader {

    private final Context context;
    private TableOfContent tableOfContent;

    public ContentLoader(Context context) {
        this.context = context;
    }

    public TableOfContent load(BookVO book) {
        tableOfContent = BookContentReader.getInstance().loadTableOfContents(book, context);
        return tableOfContent;
    }
}
