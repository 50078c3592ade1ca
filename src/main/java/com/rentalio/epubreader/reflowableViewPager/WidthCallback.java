/*
 * Turns the measured web view width into page numbers. It stores innerWidth on the fragment and
 * derives a page width. From that it computes the chapter page from the SDK scroll offset and the
 * chapter total from scrollWidth. The book-wide page and total come from the PageOffsetRange
 * entries in pageMap. It then builds the label and passes both pairs of numbers to the fragment's
 * playerListener.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.R;

import java.util.LinkedHashMap;

class WidthCallback implements ValueCallback<String> {
    final WebViewWidthQuery query;

    WidthCallback(WebViewWidthQuery query) {
        this.query = query;
    }

    @Override
    public void onReceiveValue(String value) {
        // Returns without changes when the script gives no value or the JSON literal null.
        if (value == null || value.isEmpty() || value.equalsIgnoreCase("null")) return;
        // The result is JSON number text such as "600" or "600.5"; the fraction is dropped.
        query.check.task.fragment.innerWidth = (int) Float.parseFloat(value);
        ReflowablePlayerFragment fragment = query.check.task.fragment;
        // landscape on a tablet shows two pages side by side
        int pageWidth = fragment.innerWidth;
        // For example, a 1200-wide landscape tablet view gives a pageWidth of 600.
        if (!fragment.isPortrait && !fragment.isMobileDevice) pageWidth = fragment.innerWidth / 2;
        String scroll = SDKManager.getInstance().getScrollX();
        if (scroll != null) {
            // Page is one-based: a scroll of 1200 with innerWidth 600 gives round(2.0) + 1 = 3.
            fragment.currentPageCount = (Math.round(Float.parseFloat(SDKManager.getInstance().getScrollX()) / pageWidth) + 1) + "";
        }
        String pageDetails="";
        int totalPageOfSpine = 0;
        if (query.check.task.pageMap != null && fragment.toc != null && fragment.toc.getSpines() != null) {
            // The last spine's range end, divided by the page width, gives the book-wide total;
            // for example, an end of 12000 with a pageWidth of 600 gives 20. If pageMap has no
            // entry for that spine, the total stays 0.
            PageOffsetRange basePageRenderer = (PageOffsetRange) query.check.task.pageMap.get(fragment.toc.getSpines().get(fragment.toc.getSpines().size() - 1));
            if (query.check.task.pageMap.get(fragment.toc.getSpines().get(fragment.toc.getSpines().size() - 1)) != null) {
                totalPageOfSpine = (int) (basePageRenderer.getEnd() / pageWidth);

            }
        }
        int removePageNumberOfChapter = 0;
        if (query.check.task.pageMap != null && fragment.currentPage != null && fragment.currentPage.getChapterName() != null) {
            if (query.check.task.pageMap.get(fragment.currentPage.getChapterName()) != null) {
                PageOffsetRange basePageRenderer = (PageOffsetRange) query.check.task.pageMap.get(fragment.currentPage.getChapterName());
                // The current chapter's start offset in pages; for example, a start of 3000 with a
                // pageWidth of 600 gives 5.
                removePageNumberOfChapter = (int) (basePageRenderer.getStart() / pageWidth);
            }
        }
        // currentPageCount must hold integer text here; when getScrollX is null, it still holds
        // the previous value.
        int pageCount = Integer.parseInt(fragment.currentPageCount);
        // Converts the chapter page to a book-wide page; for example, page 3 in a chapter that
        // starts 5 pages in gives 8.
        pageCount = pageCount + removePageNumberOfChapter;
        // A total of "0" or "1" is treated as not yet computed and is derived from scrollWidth;
        // for example, 6000 / 600 rounds to 10.
        if (fragment.totalPageCount.equalsIgnoreCase("0") || fragment.totalPageCount.equalsIgnoreCase("1"))
            fragment.totalPageCount = String.valueOf(Math.round(Float.parseFloat(fragment.scrollWidth) / pageWidth));

        if(!TextUtils.isEmpty(fragment.currentPageCount)&&!TextUtils.isEmpty(fragment.totalPageCount))
        {
            // Clamps the chapter page so it never exceeds the chapter total.
            if (Float.parseFloat(fragment.currentPageCount)> Float.parseFloat(fragment.totalPageCount))
                fragment.currentPageCount = fragment.totalPageCount;

            // Clamps the book-wide page to the spine total; when that total is 0, the page becomes
            // 0.
            if (pageCount > totalPageOfSpine)
                pageCount = totalPageOfSpine;
            int nextPageItem = Integer.parseInt(fragment.currentPageCount);
            // The right-hand page of a two-page spread, used only in the landscape tablet label.
            int nextItemPageNo = nextPageItem + 1;
            if (fragment.isMobileDevice || fragment.isPortrait)
            {
                // The chapter part ("Page 3 of 10") appears only when isCLevelPageCountEnabled is
                // set; when it is off, pageDetails starts empty.
                if(SDKManager.getInstance().isCLevelPageCountEnabled()){
                    pageDetails = fragment.getString(R.string.page) + "\t" + fragment.currentPageCount
                            + "\t" + fragment.getString(R.string.page_of) + "\t" + fragment.totalPageCount;
                }
                if(SDKManager.getInstance().isBLevelPageCountEnable()){
                    // The book-wide part is appended after a separator, giving "  |  8 / 20".
                    pageDetails = pageDetails + "  |  " + pageCount + " / " + totalPageOfSpine;
                }

                fragment.playerListener.onPageScrollVirtualPageCount(Integer.parseInt(fragment.currentPageCount), Integer.parseInt(fragment.totalPageCount), pageCount, totalPageOfSpine);
                Log.e("TAG", "Log_1");
            } else if (!(fragment.isMobileDevice || fragment.isPortrait))
            {
                if(SDKManager.getInstance().isCLevelPageCountEnabled()){

                    // For example, this gives "Page 3,4 of 10", showing both pages of the spread.
                    pageDetails = fragment.getString(R.string.page) + " \t " + fragment.currentPageCount + ","
                            + nextItemPageNo + "\t" + fragment.getString(R.string.page_of) + "\t" + fragment.totalPageCount;
                }
                if(SDKManager.getInstance().isBLevelPageCountEnable()){
                    // For example, this appends "  |  8-9/20".
                    pageDetails = pageDetails + "  |  " + pageCount + "-" + (pageCount + 1) + "/" + totalPageOfSpine;
                }


                fragment.playerListener.onPageScrollVirtualPageCount(Integer.parseInt(fragment.currentPageCount), Integer.parseInt(fragment.totalPageCount), pageCount, totalPageOfSpine);
            }

            // Cover pages show no label, but the listener has already been notified above.
            if (fragment.currentPage != null && fragment.currentPage.getChaptertittle().equalsIgnoreCase("cover")) {
                pageDetails = "";
            }

            // The label text is written only when isVirtualPageCountEnable is set; the listener
            // calls above happen either way.
            if(SDKManager.getInstance().isVirtualPageCountEnable()) {
                fragment.pageDetailsText.setText(fragment.toLocalDigits(pageDetails));
            }
        }
    }
}
