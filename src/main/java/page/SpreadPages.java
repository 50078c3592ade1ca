package page;

import com.rentalio.commons.datamodel.IPage;

/**
 * The pages shown side by side in landscape: the first (left) page and the second (right) page,
 * which is null when the spread holds one page only.
 */
public class SpreadPages {

    private final IPage firstPage;
    private final IPage secondPage;

    public SpreadPages(IPage firstPage, IPage secondPage) {
        this.firstPage = firstPage;
        this.secondPage = secondPage;
    }

    public IPage getFirstPage() {
        return firstPage;
    }

    public IPage getSecondPage() {
        return secondPage;
    }
}
