/*
 * Supplies a ViewPager with its items, each an array of one page, or on a tablet in landscape the
 * two pages of a spread. setData only stores the lists; preparePages turns spreadList or pageList
 * into items, and getCount and instantiateItem read only items, so preparePages has to run after
 * setData or setOrientation and before the pager asks again. Each built DualPageView is kept in
 * pageViews under its position until it is destroyed, so getPageView returns null for positions
 * the pager does not hold.
 */
package pager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.datamodel.BookVO;

import java.util.ArrayList;

import app.epub.DualPageView;
import app.highlight2.ReaderCallback;
import layout.PageOrientation;
import model.PageData;
import page.PageGroup;
import page.SpreadPages;

/**
 * The pager items of the fixed-layout EPUB reader: one page a item, or on a tablet in landscape
 * one two-page spread a item. Each item is a DualPageView, kept by its position while it is built.
 */
public class FixedPagerAdapter extends PagerAdapter {

    private final Context context;
    private ReaderCallback pageListener;
    private PageGroup pageGroup;
    private ArrayList<SpreadPages> spreadList = new ArrayList<>();
    private ArrayList<PageData> pageList = new ArrayList<>();
    private Long bookId;
    private BookVO bookVO;
    private PageOrientation orientation;
    private final ArrayList<PageData[]> items = new ArrayList<>();
    private final SparseArray<DualPageView> pageViews = new SparseArray<>();

    public FixedPagerAdapter(Context context) {
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A square display counts as portrait, since only a width strictly greater than the height
        // gives landscape.
        orientation = metrics.widthPixels > metrics.heightPixels ? PageOrientation.LANDSCAPE : PageOrientation.PORTRAIT;
    }

    public void setPageListener(ReaderCallback pageListener) {
        this.pageListener = pageListener;
    }

    public void setData(PageGroup pageGroup, ArrayList<SpreadPages> spreadList, ArrayList<PageData> pageList,
                        Long bookId, BookVO bookVO) {
        this.pageGroup = pageGroup;
        this.spreadList = spreadList;
        this.pageList = pageList;
        this.bookId = bookId;
        this.bookVO = bookVO;
    }

    public void setOrientation(PageOrientation orientation) {
        this.orientation = orientation;
    }

    public boolean isTwoPageSpread() {
        return orientation == PageOrientation.LANDSCAPE && !Utils.isDeviceTypeMobile(context);
    }

    /**
     * Makes the items for the current orientation: the pages of each spread, or each page alone.
     */
    public void preparePages() {
        // Clearing first keeps a second call from appending a second set of items.
        items.clear();
        if (isTwoPageSpread()) {
            for (SpreadPages spread : spreadList) {
                // Both pages of a spread must be PageData; a null second page passes the cast, so
                // a lone last page gives an item such as [page, null].
                items.add(new PageData[]{(PageData) spread.getFirstPage(), (PageData) spread.getSecondPage()});
            }
        } else {
            for (PageData page : pageList) {
                items.add(new PageData[]{page});
            }
        }
    }

    public DualPageView getPageView(int position) {
        return pageViews.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ArrayList<PageGroup> groups = new ArrayList<>();
        groups.add(pageGroup);
        DualPageView pageView = new DualPageView(context, pageListener, container, groups, items.get(position),
                position, pageGroup);
        pageView.setPagePosition(position);
        container.addView(pageView);
        // A view already kept at this position is replaced.
        pageViews.put(position, pageView);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        DualPageView pageView = (DualPageView) object;
        // The entry is removed only while it still holds this view: if the pager built a new view
        // at the same position before destroying the old one, removing by position alone would
        // drop the new view.
        pageView.cancelPageLoad(pageView);
        container.removeView(pageView);
        if (pageViews.get(position) == pageView) {
            pageViews.remove(position);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object handed back by instantiateItem is the view itself.
        return view == object;
    }

    /**
     * Items are made again after the data or the orientation changes.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
