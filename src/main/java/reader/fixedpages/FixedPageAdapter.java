/*
 * Supplies a ViewPager with zoomable pages of a fixed-layout PDF book, grouping the book's pages
 * into spreads of one or two. The constructor reads pages, thumbnails, user chapters, table of
 * contents and other data from the book's SQLite database and XML files. It stores them on a
 * KitabooFixedBook registered with GlobalDataManager, and opens the PDF with a key built from the
 * book code and title. buildPageSpreads and buildSpreadsForOrientation fill pageSpreads and
 * thumbnailSpreads, which getCount, instantiateItem and getPagesForSpread read, and then derive a
 * chapter-grouped thumbnail list. instantiateItem and destroyItem create and tear down page views
 * that draw through the shared PageDataSource, and releaseResources empties the collections when
 * the reader closes.
 */
package reader.fixedpages;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.rentalio.bookreader.custom_package.ControlledViewPager;
import com.rentalio.bookreader.renderer.PageRenderer;
import com.rentalio.bookreader.renderer.PdfCore;
import com.rentalio.bookreader.views.ZoomablePage;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.database.datamodel.TableOfResourceVo;
import com.rentalio.database.datamodel.UserChapterVO;
import com.rentalio.commons.listener.PlayerStateChangedListener;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.TabsResource.ExternalResourcesHelper;
import com.rentalio.customui.toc.standard.ELPSHelper;
import com.rentalio.customui.toc.standard.TEKSHelper;
import com.rentalio.epubreader.R;

import app.fixedlayout.TocBuilder;
import app.bookdb.BookDatabase;
import reader.ReaderCallback;
import util.ByteEncoder;
import util.ImageLoaderOptions;
import util.PageDataSource;
import util.XmlUtils;
import logging.AppLogger;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Pager positions are indexes into pageSpreads, so getCount, instantiateItem and getPagesForSpread
 * only give pages once spreads have been built; getItemPosition returning POSITION_NONE makes
 * every notifyDataSetChanged after a rebuild recreate all live pages.
 */
public class FixedPageAdapter extends PagerAdapter {
    /**
     * One entry per pager position, holding one PDFPage or two for a facing spread; a blank
     * PDFPage with page ID 0 fills the empty side of a two-page spread.
     */
    private ArrayList<PDFPage[]> pageSpreads;
    private ArrayList<PDFPage> pages;
    private Context context;
    /**
     * Page mode last applied, where 1 forces one page per spread; it starts at 0, and
     * buildPageSpreads skips its work when asked for the same value.
     */
    private int viewMode;
    /**
     * One single-thumbnail entry per page, plus a closing two-slot entry when an extra last-page
     * spread is added; buildChapterThumbnails reads it.
     */
    private ArrayList<ThumbnailVO[]> thumbnailSpreads;
    private ArrayList<ThumbnailVO> thumbnails; // for mobile
    private ArrayList<ThumbnailVO> allThumbnails;
    /**
     * Pager position of the spread treated as selected; instantiateItem passes true to addPages
     * only for this position, and getCurrentPages reads it.
     */
    private int selectedPage;
    LayoutInflater inflater;
    /**
     * Handed to each new page view's setLoaderColor in instantiateItem.
     */
    private int pendingPage;
    /**
     * Page views made by instantiateItem and not yet destroyed; releaseResources strips their
     * children and then drops the list.
     */
    private ArrayList<ZoomablePage> pageViews;
    private ZoomablePage currentPageView;
    private ReaderCallback readerCallback;
    /**
     * Page ID last recorded by destroyItem or setLastVisitedPage, and passed to
     * GlobalDataManager.closePage.
     */
    private int lastPageId;
    private String bookDbPath;
    /**
     * Bitmap source shared by all page views, created in openPdf around pdfCore; destroyItem
     * clears its cache each time a page leaves.
     */
    private PageDataSource imageLoader;
    private boolean encrypted;
    private String bookCode = "";
    private ArrayList<TableOfContentVO> tocEntries;
    private ArrayList<TableOfContentVO> tocWithFolios;
    private PdfCore pdfCore;
    private String pdfPath;
    private KitabooFixedBook bookData;

    /**
     * Page IDs listed in the book's printdata, with ranges expanded.
     */
    private ArrayList<Integer> printablePages;
    private String printData;

    /**
     * Chapters kept for the user: all of them for a TE book, otherwise only those with at least
     * one resource.
     */
    private ArrayList<UserChapterVO> userChapters = new ArrayList();

    /**
     * Loads everything the adapter and reader need before the first page is shown; any exception
     * ends loading early, is logged with the book-open error message, and leaves the adapter with
     * whatever was set up by then.
     */
    public FixedPageAdapter(Context context, String unZippedFolderPath, String bookId, long bookID, ReaderCallback readerCallback, boolean isTE) {

        this.readerCallback = readerCallback == null ? null : readerCallback;

        try {
            bookData = new KitabooFixedBook();
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The database sits at a fixed place inside the unzipped folder; loadMarkupLink and
            // loadMarkupLinks rebuild the same path.
            bookDbPath = (unZippedFolderPath + "/assets/xml-bin/xml.sqlite");

            bookData.setBookID(bookID);
            bookData.setIsbnNO(bookId);
            bookData.setBookDbPath(bookDbPath);
            bookData.setBooktype(EBookType.FIXEDKITABOO);
            // Registered before anything else is read, so that later steps such as setAllPageColl
            // below reach this same object through GlobalDataManager.
            GlobalDataManager.getInstance().setLocalBookData(bookData);
            pageSpreads = new ArrayList<PDFPage[]>();
            thumbnailSpreads = new ArrayList<ThumbnailVO[]>();
            thumbnails = new ArrayList();
            allThumbnails = new ArrayList();
            pageViews = new ArrayList<ZoomablePage>();

            context.getApplicationContext();
            BookDatabase db = BookDatabase.getInstance(this.context, bookDbPath);

            pages = db.getPages();
            bookCode = db.getBookCode();

            final String checkTeAvilabilePathFixedLayout = unZippedFolderPath + "/assets/web.xml";
            // web.xml decides whether teacher-exclusive chapters are included in the chapter
            // queries below.
            boolean isTeacherExclusive = Utils.getTeacherExclusiveSupported(checkTeAvilabilePathFixedLayout);
            // A TE book keeps every chapter returned; otherwise chapters with an empty resource
            // list are dropped, so such a chapter never reaches SDKManager.
            if (isTE) {
                bookData.setTorUserVoList(db.getTeacherUserChapters(false, isTeacherExclusive, SDKManager.getInstance().getRoleName()));
                for (UserChapterVO userChapterObj : bookData.getTorUserVoList()) {
                    userChapters.add(userChapterObj);
                }
            } else {
                bookData.setTorUserVoList(db.getUserChapters(false, isTeacherExclusive, SDKManager.getInstance().getRoleName()));
                for (UserChapterVO userChapterObj : bookData.getTorUserVoList()) {
                    if (userChapterObj.getResourcelist().size() > 0) {
                        userChapters.add(userChapterObj);
                    }
                }
            }

            SDKManager.getInstance().setInternalResources(userChapters);

            if(SDKManager.getInstance().isQRCodeScanned()) {
                // The if guards only the next call, so loadMarkupLink still runs for a book with
                // no pages; loadMarkupLinks uses the first page's chapter name.
                if(pages != null  && pages.size()> 0)
                loadMarkupLinks(pages.get(0).getChapterName(),unZippedFolderPath);
                loadMarkupLink(unZippedFolderPath);
            }
            // Three separate getThumbnails calls fill allThumbnails, thumbnails and the book's
            // page collection; the spread builders pair allThumbnails index i with page i, so
            // there must be at least as many thumbnails as pages.
            allThumbnails = db.getThumbnails();
            thumbnails = db.getThumbnails();
            bookData.setAllBookPagesColl(db.getThumbnails());
            bookData.setAudioSyncWordInfos(db.getAudioSyncWordInfos());
            bookData.setmThumbnailCollformobile(thumbnails);

            // Runs after pages is loaded because it flags entries of that list as printable.
            markPrintablePages(unZippedFolderPath);
            GlobalDataManager.getInstance().getLocalBookData().setAllPageColl(pages);
            // Needs bookCode from the database, since the PDF key is derived from it.
            openPdf(unZippedFolderPath, bookID, bookCode);
            // viewMode still holds its initial value here, so buildPageSpreads returns at its
            // equality check; spreads are filled when setPageMode, setOrientation or
            // buildSpreadsForOrientation later runs.
            buildPageSpreads(viewMode);

            if (this.tocEntries != null)
                this.tocEntries.clear();

            //Initialize toc vo with folioID
            tocEntries = db.getTocEntries();
            bookData.setSearchlist(db.getSearchList());
            // TEKS, ELPS and external resource data are optional: a failure here is printed and
            // loading carries on with the table of contents.
            try {
                TEKSHelper mTEKSHelper=new TEKSHelper();
                bookData.setTEKSCOLL(mTEKSHelper.getTEKSColl(db.getTeksData()));
                ELPSHelper mElpsHelper=new ELPSHelper();
                bookData.setELPSCOLL(mElpsHelper.getELPSColl(db.getElpsData()));

                ExternalResourcesHelper externalResourcesHelper = new ExternalResourcesHelper();
                bookData.setExternalResourcesCOLL(externalResourcesHelper.getExternalResourcesColl(db.getExternalResourcesData()));
                SDKManager.getInstance().setExternalResourcesCollection(externalResourcesHelper.getExternalResourcesColl(db.getExternalResourcesData()));

            }catch (Exception e){
                e.printStackTrace();
            }
            // Closed only after every query; the folio matching below uses thumbnails already in
            // memory.
            db.close();
            // tocWithFolios first refers to the same list as tocEntries, so the loop sets folio
            // IDs on the entries themselves; an entry whose title matches no chapter gets an empty
            // folio ID.
            tocWithFolios = tocEntries;
            for (int i = 0; i < tocEntries.size(); i++) {
                String tocTitle = tocEntries.get(i).getTitle();
                String folioID = findFolioIdByTitle(tocTitle);
                tocWithFolios.get(i).setFolioID(folioID);
            }
            tocEntries = tocWithFolios;
            // tocWithFolios then becomes a separate list holding the same entry objects, so
            // clearing one list later leaves the other intact.
            tocWithFolios = new ArrayList<TableOfContentVO>(tocEntries);

            // The flat entries, now carrying folio IDs, go to TocBuilder and its result is stored
            // as the book's TOC data.
            TocBuilder builder = new TocBuilder();
            bookData.setTocdata(builder.build(tocEntries));

        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.getInstance().log("KitabooSDK", this.context.getResources().getString(R.string.fixedlayout_book_open_error), ex);

        }

    }

    /**
     * Returns the folio ID of the first thumbnail, in thumbnail order, whose chapter name equals
     * the title ignoring case, or an empty string when none does or thumbnails is null; a title
     * "UNIT 1" matches a chapter named "Unit 1".
     */
    private String findFolioIdByTitle(String tocTitle) {
        if (this.thumbnails != null) {
            for (int i = 0; i < this.thumbnails.size(); i++) {

                ThumbnailVO vo = this.thumbnails.get(i);
                String chapterName = vo.getChapterName();
                if (tocTitle.equalsIgnoreCase(chapterName)) {
                    if (chapterName != null && !chapterName.isEmpty()) {
                        if (tocTitle.equalsIgnoreCase(chapterName)) {
                            return vo.getFolioID();
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Reads the title tag under the eBook element of eBook.xml; when the file can't be parsed it
     * returns an empty string, which leaves the PDF key as the book code alone.
     */
    private String readBookTitle(String bookDownloadPath) {
        Document eBookDocument;
        String bookName = new String();
        eBookDocument = XmlUtils.parseDocument(bookDownloadPath + "/assets/xml-bin/eBook.xml", null);
        if (eBookDocument != null) {
            Element rootElement = (Element) eBookDocument.getElementsByTagName("eBook")
                    .item(0);
            bookName = XmlUtils.getTagValue(rootElement, "title");
        }
        return bookName;
    }

    /**
     * Looks up the link for the markup reference ID held by SDKManager and stores the result back
     * on SDKManager, fetching the database by path again through BookDatabase.getInstance.
     */
    private void loadMarkupLink(String unZippedFolderpath) {
        String bookDbPath = unZippedFolderpath + "/assets/xml-bin/xml.sqlite";
        BookDatabase db = BookDatabase.getInstance(context, bookDbPath);
        LinkVO linkVO = db.getLinkVO(SDKManager.getInstance().getMarkupRefID());
        SDKManager.getInstance().setMarkupLinkVO(linkVO);


    }
    /**
     * Depends on openPdf having created pdfCore during construction.
     */
    public void setHighlights(ArrayList<String> highlights) {

        pdfCore.setHighlights(highlights);
    }

    /**
     * Takes effect on page views created afterwards, since instantiateItem reads it when building
     * each view.
     */
    public void setPendingPage(int pendingPage) {

        this.pendingPage = pendingPage;
    }

    /**
     * Tears down a view the pager dropped: unregisters it from GlobalDataManager, releases its
     * renderer, and for each PageRenderer directly inside the view's first child records its page
     * ID, clears search highlights, then recycles and releases it before the page is closed and
     * the image cache emptied.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        GlobalDataManager.getInstance().removePageStateChangedListener((PlayerStateChangedListener) object);

        ((ZoomablePage) object).releaseRenderer();
        ViewGroup objView = (ViewGroup) object;
        ViewGroup pageContent = (ViewGroup) objView.getChildAt(0);
        // A failure while cleaning renderers is printed and a collection requested; closing the
        // page, clearing the cache and removing children still run after the catch.
        try {
            for (int i = 0; i < pageContent.getChildCount(); i++) {
                if (pageContent.getChildAt(i).getClass() == PageRenderer.class) {
                    PageRenderer renderer = (PageRenderer) pageContent.getChildAt(i);
                    lastPageId = renderer.getData().getPageID();
                    renderer.clearSearchHighlights();
                    if (pageViews.contains(position)) {
                        int nextPosition = pageViews.indexOf(position);
                        pageViews.remove(nextPosition);
                    }
                    renderer.recycle();
                    renderer.release();
                }
            }
            // Dropping the view from pageViews keeps releaseResources from touching it later.
            pageViews.remove(object);
        } catch (Exception ex) {

            ex.printStackTrace();
            System.gc(); // Call garbage collector
        }
        // lastPageId comes from the last PageRenderer found; if none was found it keeps its
        // previous value.
        GlobalDataManager.getInstance().closePage(lastPageId);
        imageLoader.clearCache();
        // Children are removed last, after their renderers were recycled.
        removeChildViews(objView);

    }

    /**
     * Parses the printdata tag of eBook.xml as comma-separated page numbers and ranges, then flags
     * each page whose ID is listed: "1-3, 7" gives 1, 2, 3, 7 and marks those four pages
     * printable. A non-numeric entry throws NumberFormatException before any page is marked, and
     * the catch prints it; a missing or empty tag marks nothing and leaves printablePages unset.
     */
    public void markPrintablePages(String unZippedFolderPath) {

        try {
            Document eBookDocument=null;
            eBookDocument = XmlUtils.parseDocument(unZippedFolderPath + "/assets/xml-bin/eBook.xml", null);
            if (eBookDocument !=null) {
                Element rootElement = (Element) eBookDocument.getElementsByTagName("eBook")
                        .item(0);
                printData = XmlUtils.getTagValue(rootElement, "printdata");

            }

            if (printData != null && !printData.isEmpty()) {
                printablePages = new ArrayList<>();
                String[] listPageArray = printData.split(",");
                ArrayList pageNoList = new ArrayList(Arrays.asList(listPageArray));
                for (int i = 0; i < pageNoList.size(); i++) {
                    int startTime, endTime;
                    // A range such as "4-6" adds every ID from its start to its end inclusive; a
                    // reversed range such as "6-4" adds nothing.
                    if (((String) pageNoList.get(i)).contains("-")) {
                        String arraySplitPage[] = ((String) pageNoList.get(i)).split("-");
                        startTime = Integer.parseInt(arraySplitPage[0].trim());
                        endTime = Integer.parseInt(arraySplitPage[1].trim());
                        for (int j = startTime; j <= endTime; j++) {
                            printablePages.add(j);
                        }
                    } else {
                        startTime = Integer.parseInt(((String) pageNoList.get(i)).trim());
                        printablePages.add(startTime);
                    }
                }

                // Pages are matched by page ID, not by their position in the list.
                for (PDFPage pdfPage : pages) {
                    for (int startTime = 0; startTime < printablePages.size(); startTime++) {
                        if (pdfPage.getPageID() == printablePages.get(startTime)) {
                            pdfPage.setPrintable(true);
                            Log.d("PagePrintable : ", "sucess" + pdfPage.getPageID());
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reports 0 after releaseResources nulls the spreads.
     */
    @Override
    public int getCount() {
        if (pageSpreads != null)
            return pageSpreads.size();
        else
            return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }


    /**
     * Builds the page view for one spread, adds it to the pager and registers it with the
     * ControlledViewPager, so the container must be one; the returned view is the key object
     * destroyItem later receives.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        Log.d("ReadAdapterInitiateitem", "" + position);
        currentPageView = new ZoomablePage(container.getContext(), readerCallback);

        // Posted so the layout request runs after the view has been attached in the steps below.
        currentPageView.post(new Runnable() {
            @Override
            public void run() {
                currentPageView.requestLayout();
            }
        });


        // GlobalDataManager gets a SoftReference to the view rather than the view itself.
        GlobalDataManager.getInstance().addPageStateChangedListener((new SoftReference(currentPageView)));

        currentPageView.setLoaderColor(pendingPage);
        if (selectedPage == position)
            currentPageView.addPages(container.getContext(), position, pageSpreads.get(position), imageLoader, bookData, true);
        else
            currentPageView.addPages(container.getContext(), position, pageSpreads.get(position), imageLoader, bookData, false);
        // The tag records the pager position on the view.
        currentPageView.setTag(position);
        container.addView(currentPageView);
        ((ControlledViewPager)container).registerPage(currentPageView,position);
        pageViews.add(currentPageView);
        return currentPageView;

    }

    /**
     * Fetches the chapter resources for the given chapter name, honouring the teacher-exclusive
     * flag from web.xml and the current role, and stores them on SDKManager as the markup link
     * list; the flag itself is also saved on SDKManager.
     */
    private void loadMarkupLinks(String creditdata ,String unZippedFolderPath) {
        String bookDbPath = unZippedFolderPath + "/assets/xml-bin/xml.sqlite";
        final String checkTeAvilabilePathFixedLayout = unZippedFolderPath + "/assets/web.xml";
        boolean isTeacherExclusive = Utils.getTeacherExclusiveSupported(checkTeAvilabilePathFixedLayout);
        SDKManager.getInstance().setTeacherExclusive(isTeacherExclusive);
        BookDatabase db = BookDatabase.getInstance(context, bookDbPath);
        ArrayList<TableOfResourceVo> chapters = db.getChapterResources(creditdata, false, isTeacherExclusive, SDKManager.getInstance().getRoleName());
        SDKManager.getInstance().setMarkupLinkVOList(chapters);

    }

    /**
     * Compares folio IDs ignoring case and returns the page ID of the first match, or 0 when no
     * page has that folio; 0 is also the ID of the blank filler page in two-page spreads.
     */
    public int findPageIdByFolio(String folioId) {
        for (PDFPage pdfPage : pages) {
            if (pdfPage.getFolioID().equalsIgnoreCase(folioId)) {
                return pdfPage.getPageID();
            }
        }
        return 0;
    }


    /**
     * Releases all page views and clears the collections.
     */
    public void releaseResources() {
        if (GlobalDataManager.getInstance() != null)
            GlobalDataManager.getInstance().reset(GlobalDataManager.getInstance());

        if (thumbnailSpreads != null) {
            thumbnailSpreads.clear();
            thumbnailSpreads = null;
        }
        if (allThumbnails != null) {
            allThumbnails.clear();
            allThumbnails = null;
        }
        if (thumbnails != null) {
            thumbnails.clear();
            thumbnails = null;
        }
        // With pageSpreads null, getCount reports 0 from here on.
        if (pageSpreads != null) {
            pageSpreads.clear();
            pageSpreads = null;
        }
        if (pages != null) {
            pages.clear();
            pages = null;
        }
        if (tocEntries != null) {
            tocEntries.clear();
            tocEntries = null;
        }
        if (tocWithFolios != null) {
            tocWithFolios.clear();
            tocWithFolios = null;
        }
        // Each tracked page view is emptied of its whole subtree through removeChildViews before
        // the list is dropped.
        if (pageViews != null) {
            for (ZoomablePage pageView : pageViews) {
                removeChildViews(pageView);

            }
            pageViews = null;
        }

        collectGarbage();
    }

    /**
     * POSITION_NONE tells ViewPager that no existing page keeps its place, so each
     * notifyDataSetChanged after a spread rebuild destroys and instantiates every live page again.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Expects a pager position, the same index space as pageSpreads.
     */
    public void setSelectedPage(int selectedPage) {
        this.selectedPage = selectedPage;
    }


    /**
     * Opens the book PDF and sets up the loader that draws its pages. The key is bookCode followed
     * by the book title, encoded by ByteEncoder, and the PDF always comes from
     * assets/pdf/chapter0/ebook.pdf. If PdfCore creation fails, pdfCore stays null and the loader
     * is still built around it. The context must be an AppCompatActivity, since its window manager
     * and fragment manager are used.
     */
    private void openPdf(String unZippedFolderPath, long bookID, String bookCode) {
        String encryptionKey = null;
        String keyForDecrypt = bookCode + readBookTitle(unZippedFolderPath);
        byte[] qByte = keyForDecrypt.getBytes();
        encryptionKey = ByteEncoder.encode(qByte);

        this.pdfPath = (unZippedFolderPath + File.separator + "assets/pdf/chapter0/ebook.pdf");
        File pdfFile = null;
        try {
            pdfFile = new File(pdfPath);

            pdfCore = createPdfCore(pdfPath, encryptionKey, pdfFile);

        } catch (Exception e) {

            e.printStackTrace();
        }

        // The encryption flag is read from web.xml in the folder Utils derives from book ID and
        // code, not from unZippedFolderPath.
        String webXmlPath = Utils.getBookFolderPathCompat(bookID + "", bookCode)
                + "/assets/web.xml";
        encrypted = isEncrypted(webXmlPath);
        bookData.setBookPdfPath(pdfPath);
        bookData.setEncryted(encrypted);
        // The full screen width and height are the size PageDataSource is given for page images.
        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int pdfDefaultHeight = metrics.heightPixels;

        int pdfDefult = metrics.widthPixels;

        ImageLoaderOptions.ImageOptionsBuilder imageOptionBuilder = new ImageLoaderOptions.ImageOptionsBuilder(context, "images");

        imageOptionBuilder.setMemCacheSizePercent(.25f);

        PageDataSource imageLoader = new PageDataSource(context, pdfDefult, pdfDefaultHeight, pdfCore);
        this.imageLoader = imageLoader;
        imageLoader.addImageCache(((AppCompatActivity) context).getSupportFragmentManager(), imageOptionBuilder);
        imageLoader.setImageFadeIn(false);
    }

    public ArrayList<ZoomablePage> getPageViews() {
        return pageViews;
    }

    /**
     * Needs at least one spread; with an empty list ArrayList throws IndexOutOfBoundsException.
     */
    public PDFPage[] getLastSpread() {
        return pageSpreads.get(pageSpreads.size() - 1);
    }

    /**
     * Regroups pages into spreads for a page mode, rebuilds the thumbnail lists and notifies the
     * pager, returning at once if the mode equals viewMode. One page per spread is used for mode
     * 1, on mobile, in landscape_one_page book mode, and for LANDSCAPE_ONE_PAGE or PORTRAIT book
     * types; otherwise two. Unlike buildSpreadsForOrientation it flips page order for the language
     * codes it checks.
     */
    public void buildPageSpreads(int pageSpreadView_Mode) {
        int spreadColl;
        PDFPage[] pageColl;
        ThumbnailVO[] ThumbnailColl;
        String currentLanguage = SDKManager.getInstance().getSelectedLanguage();
        if (this.viewMode == pageSpreadView_Mode)
            return;

        PDFPage firstEmptyPage = new PDFPage();
        ThumbnailVO firstEmptyThumbnail = new ThumbnailVO();

        firstEmptyPage.setPageID(0);

        viewMode = pageSpreadView_Mode;

        if (pageSpreads != null) {
            pageSpreads.clear();
        }

        if (thumbnailSpreads != null) {
            thumbnailSpreads.clear();
        }

        if (pages != null)
            spreadColl = pages.size();
        else
            spreadColl = 0;

        int pageSpread = 0;
        // Mode 1, a mobile device or the "landscape_one_page" book mode forces one page per
        // spread; the book type checks below may also force one page, but never undo it.
        if (pageSpreadView_Mode == 1
                || Utils.IsDeviceTypeMobile(context) || SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
            pageSpread = 1;
        } else {
            pageSpread = 2;
        }
        if (GlobalDataManager.getInstance().getBookType() ==
                EBookType.LANDSCAPE_ONE_PAGE || GlobalDataManager.getInstance().getBookType() ==
                EBookType.PORTRAIT) {
            pageSpread = 1;

        } else if (GlobalDataManager.getInstance().getBookType() ==
                EBookType.LANDSCAPE_TWO_PAGE) {

            if (pageSpreadView_Mode == 1 || Utils.IsDeviceTypeMobile(context) || SDKManager.getInstance().getBookMode()
                    .equalsIgnoreCase("landscape_one_page")) {
                pageSpread = 1;
            } else {
                pageSpread = 2;
            }
        }
        // Thumbnail spreads are one per page whatever the mode, so allThumbnails needs an entry
        // for every page index.
        for (int i = 0; i < spreadColl; i++) {

            //Same Order for both Mobile/Tab
            ThumbnailColl = new ThumbnailVO[]{allThumbnails.get(i)};
            thumbnailSpreads.add(ThumbnailColl);


        }
        // With two per spread, i steps 0, 2, 4 and each spread holds pages i-1 and i, so page 0
        // sits alone beside the blank page: 5 pages give [blank, p0], [p1, p2], [p3, p4].
        for (int i = 0; i < spreadColl; i += pageSpread) {
            // Portrait mode or single-page spreads get one page each
            if (pageSpreadView_Mode == 1 || pageSpread == 1) {
                pageColl = new PDFPage[]{pages.get(i)};
            } else {
                boolean bLeftToRight = false;
                // Two-page spread; right-to-left languages swap the pages
                if (!Utils.IsDeviceTypeMobile(context)) {
                    // For any of these codes the order flips: the first spread becomes [p0, blank]
                    // and later ones [page i, page i-1].
                    bLeftToRight = currentLanguage.equalsIgnoreCase("ar") ||
                            currentLanguage.equalsIgnoreCase("dr") ||
                            currentLanguage.equalsIgnoreCase("ur") ||
                            currentLanguage.equalsIgnoreCase("fa") ||
                            currentLanguage.equalsIgnoreCase("hb");
                    if (i == 0) {
                        pageColl = new PDFPage[2];
                        PDFPage leftPage = pages.get(i);

                        if (bLeftToRight) {
                            pageColl[0] = leftPage;
                            pageColl[1] = firstEmptyPage;
                        } else {
                            pageColl[1] = leftPage;
                            pageColl[0] = firstEmptyPage;
                        }

                    } else {
                        pageColl = new PDFPage[2];


                        PDFPage leftPage = pages.get(i - 1);
                        PDFPage rightPage = pages.get(i);

                        if (bLeftToRight) {
                            pageColl[1] = leftPage;
                            pageColl[0] = rightPage;
                        } else {
                            pageColl[0] = leftPage;
                            pageColl[1] = rightPage;
                        }

                    }
                }
                // else is only for Mobile and it's not having Page Left/Right concepts
                else {
                    pageColl = new PDFPage[]{pages.get(i)};
                }
            }
            pageSpreads.add(pageColl);

        }

        // With an even page count the last page gets its own spread
        if (spreadColl % pageSpread == 0 && pageSpread != 1) {
            // For 4 pages the loop gives [blank, p0] and [p1, p2], and this adds [p3, blank]; the
            // thumbnail list gets a matching two-slot entry ending in an empty ThumbnailVO.
            pageColl = new PDFPage[2];
            ThumbnailColl = new ThumbnailVO[2];
            if (spreadColl > 0) {
                PDFPage pdfPage = pages.get(spreadColl - 1);
                ThumbnailVO lastChapterName = allThumbnails.get(spreadColl - 1);
                pageColl[0] = pdfPage;
                pageColl[1] = firstEmptyPage;
                pageSpreads.add(pageColl);

                ThumbnailColl[0] = lastChapterName;
                ThumbnailColl[1] = firstEmptyThumbnail;
                thumbnailSpreads.add(ThumbnailColl);
            }
        }

        buildChapterThumbnails(thumbnailSpreads);
        notifyDataSetChanged();
    }

    /**
     * Also publishes the core on GlobalDataManager; returns null after printing the exception when
     * construction throws.
     */
    private PdfCore createPdfCore(String uri, String encryptKey, File pdfFile) {

        PdfCore pdfCore = null;
        try {
            pdfCore = new PdfCore(context, uri, encryptKey, pdfFile, readerCallback);
            GlobalDataManager.getInstance().setPDFCore(pdfCore);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pdfCore;
    }

    /**
     * Empties a view tree bottom-up: each child's own children go first, then the child itself. A
     * child that isn't a ViewGroup makes the cast throw, which is ignored so that child is still
     * collected. Removal waits until the loop ends, because removing while indexing would shift
     * later children down and skip every other one.
     */
    public void removeChildViews(ViewGroup startView) {

        ArrayList<View> viewsList = new ArrayList();
        for (int i = 0; i < startView.getChildCount(); i++) {

            try {
                //just calling iteratively for child view
                removeChildViews((ViewGroup) startView.getChildAt(i));
            } catch (Exception r) {

            }
            //after reaching deepest one, back and store it in a list
            viewsList.add(startView.getChildAt(i));
        }

        // remove the collected children
        for (int ii = 0; ii < viewsList.size(); ii++) {
            if (viewsList.get(ii) != null)
                startView.removeView(viewsList.get(ii));
        }

    }

    /**
     * Treats the book as protected when web.xml contains at least one encryptionMode element; a
     * file that can't be parsed counts as not protected.
     */
    private boolean isEncrypted(String webXmlPath) {


        boolean isProtectedResult = false;
        Document eBookDocument;

        eBookDocument = Utils.createDocumentFromFilePath(webXmlPath, null);
        if (eBookDocument != null) {
            if (eBookDocument.getElementsByTagName("encryptionMode").getLength() > 0)
                isProtectedResult = true;
        }

        return isProtectedResult;
    }

    /**
     * Rebuilds spreads with layoutMode (1 or 2 from setOrientation) as the pages per spread, and
     * unlike buildPageSpreads it runs even when the mode hasn't changed. The same mobile,
     * book-mode and book-type checks can still lower it to one page, and the two-page layout never
     * flips order by language.
     */
    public void buildSpreadsForOrientation(int layoutMode, int pageSpreadView_Mode) {
        int spreadColl;
        PDFPage[] pageColl;
        ThumbnailVO[] ThumbnailColl;
        PDFPage firstEmptyPage = new PDFPage();
        ThumbnailVO firstEmptyThumbnail = new ThumbnailVO();

        firstEmptyPage.setPageID(0);
        viewMode = pageSpreadView_Mode;
        if (pageSpreads != null) {
            pageSpreads.clear();
        }
        if (thumbnailSpreads != null) {
            thumbnailSpreads.clear();
        }
        if (pages != null)
            spreadColl = pages.size();
        else
            spreadColl = 0;
        // Landscape on a tablet with mode 2 and a LANDSCAPE_TWO_PAGE book keeps 2; a PORTRAIT book
        // type drops it to 1 whatever the orientation.
        int pageSpread = layoutMode;
        if (pageSpreadView_Mode == 1
                || Utils.IsDeviceTypeMobile(context) || SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
            pageSpread = 1;
        }
        if (GlobalDataManager.getInstance().getBookType() ==
                EBookType.LANDSCAPE_ONE_PAGE || GlobalDataManager.getInstance().getBookType() ==
                EBookType.PORTRAIT) {
            pageSpread = 1;

        } else if (GlobalDataManager.getInstance().getBookType() ==
                EBookType.LANDSCAPE_TWO_PAGE) {

            if (Utils.IsDeviceTypeMobile(context) || SDKManager.getInstance().getBookMode()
                    .equalsIgnoreCase("landscape_one_page")) {
                pageSpread = 1;
            }
        }
        for (int i = 0; i < spreadColl; i++) {

            ThumbnailColl = new ThumbnailVO[]{allThumbnails.get(i)};
            thumbnailSpreads.add(ThumbnailColl);


        }
        for (int i = 0; i < spreadColl; i += pageSpread) {
            // Portrait mode or single-page spreads get one page each
            if (pageSpreadView_Mode == 1 || pageSpread == 1) {
                pageColl = new PDFPage[]{pages.get(i)};
            } else {
                // Left to Right building
                if (!Utils.IsDeviceTypeMobile(context)) {
                    if (i == 0) {
                        pageColl = new PDFPage[2];
                        PDFPage leftPage = pages.get(i);
                        pageColl[1] = leftPage;
                        pageColl[0] = firstEmptyPage;
                    } else {
                        pageColl = new PDFPage[2];

                        PDFPage leftPage = pages.get(i - 1);
                        PDFPage rightPage = pages.get(i);
                        pageColl[0] = leftPage;
                        pageColl[1] = rightPage;
                    }
                }

                // else is only for Mobile and it's not having Page Left/Right concepts
                else {
                    pageColl = new PDFPage[]{pages.get(i)};
                }
            }
            pageSpreads.add(pageColl);

        }

        // For 6 pages the loop gives [blank, p0], [p1, p2], [p3, p4], and this adds [p5, blank].
        if (spreadColl % pageSpread == 0 && pageSpread != 1) {
            pageColl = new PDFPage[2];
            ThumbnailColl = new ThumbnailVO[2];
            if (spreadColl > 0) {
                PDFPage pdfPage = pages.get(spreadColl - 1);
                ThumbnailVO lastChapterName = allThumbnails.get(spreadColl - 1);
                pageColl[0] = pdfPage;
                pageColl[1] = firstEmptyPage;
                pageSpreads.add(pageColl);

                ThumbnailColl[0] = lastChapterName;
                ThumbnailColl[1] = firstEmptyThumbnail;
                thumbnailSpreads.add(ThumbnailColl);
            }
        }
        buildChapterThumbnails(thumbnailSpreads);
        notifyDataSetChanged();
    }

    /**
     * Turns thumbnail spreads into the flat list stored as the book's thumbnail collection: a
     * chapter header first, page entries per spread, and a new header wherever the chapter ID
     * changes between neighbouring spreads. It works on a copy of the list, so the caller's
     * spreads are unchanged. With no spreads the book gets an empty list.
     */
    private void buildChapterThumbnails(ArrayList<ThumbnailVO[]> pageSpreads) {

        ArrayList<ThumbnailVO[]> bPageSpreads = new ArrayList<ThumbnailVO[]>();
        ArrayList<ThumbnailVO> mThumbanails = new ArrayList<ThumbnailVO>();
        if (pageSpreads != null && pageSpreads.size() > 0) {
            bPageSpreads.clear();
            bPageSpreads.addAll(pageSpreads);
            if (bPageSpreads.get(0).length == 2) {
                // In the copy, slot 0 of a two-slot first spread is dropped and only the later
                // slot kept.
                ThumbnailVO[] array = Arrays.copyOfRange(bPageSpreads.get(0), 1, bPageSpreads.get(0).length);
                bPageSpreads.remove(0);
                bPageSpreads.add(0, array);
            }

            ThumbnailVO firstChapterVO = new ThumbnailVO();
            // The first header takes chapter name, ID and folio from the last slot of the first
            // spread.
            firstChapterVO.setChapterName(bPageSpreads.get(0)[bPageSpreads.get(0).length - 1].getChapterName());
            firstChapterVO.setChapterNumber(bPageSpreads.get(0)[bPageSpreads.get(0).length - 1].getChapterID());
            firstChapterVO.setIsChapter(true);
            firstChapterVO.setFolioID(bPageSpreads.get(0)[bPageSpreads.get(0).length - 1].getFolioID());
            mThumbanails.add(firstChapterVO);

            for (int index = 0; index < bPageSpreads.size(); index++) {
                ThumbnailVO[] thumbs = bPageSpreads.get(index);

                addThumbnailEntries(mThumbanails, thumbs);
                addChapterBoundary(bPageSpreads, mThumbanails, index, thumbs);

            }

        }
        bookData.setmThumbnailColl(mThumbanails);
    }

    /**
     * Adds a header for the next spread's chapter when the last thumbnail here and the first of
     * the next spread have different chapter IDs; nothing follows the last spread. Spreads in
     * chapters 1, 1, 2 give a header before the third.
     */
    private void addChapterBoundary(ArrayList<ThumbnailVO[]> bPageSpreads, ArrayList<ThumbnailVO> mThumbanails, int index, ThumbnailVO[] thumbs) {
        if (index < (bPageSpreads.size() - 1) && thumbs[thumbs.length - 1].getChapterID() != bPageSpreads.get(index + 1)[0].getChapterID()) {
            ThumbnailVO nextChapterVO = new ThumbnailVO();
            nextChapterVO.setChapterName(bPageSpreads.get(index + 1)[0].getChapterName());
            nextChapterVO.setChapterNumber(bPageSpreads.get(index + 1)[0].getChapterID());
            nextChapterVO.setFolioID(bPageSpreads.get(index + 1)[0].getFolioID());
            nextChapterVO.setIsChapter(true);

            mThumbanails.add(nextChapterVO);
        }
    }

    /**
     * Adds page entries for one spread. A single thumbnail, or a spread whose first and last share
     * a chapter ID, becomes one entry holding the whole spread. When first and last differ, the
     * result is the first page's entry, a header for the last page's chapter, then the last page's
     * entry, so the header sits between them.
     */
    private void addThumbnailEntries(ArrayList<ThumbnailVO> mThumbanails, ThumbnailVO[] thumbs) {
        if (thumbs.length > 1) {
            if (thumbs[0].getChapterID() != thumbs[thumbs.length - 1].getChapterID()) {
                ThumbnailVO tvo = new ThumbnailVO();
                tvo.setPageColl(new ThumbnailVO[]{thumbs[0]});
                tvo.setChapterName(thumbs[0].getChapterName());
                tvo.setChapterNumber(thumbs[0].getChapterID());
                tvo.setFolioID(thumbs[0].getFolioID());
                tvo.setIsChapter(false);
                mThumbanails.add(tvo);

                ThumbnailVO tvo1 = new ThumbnailVO();
                tvo1.setChapterName(thumbs[thumbs.length - 1].getChapterName());
                tvo1.setChapterNumber(thumbs[thumbs.length - 1].getChapterID());
                tvo1.setFolioID(thumbs[thumbs.length - 1].getFolioID());
                tvo1.setIsChapter(true);
                mThumbanails.add(tvo1);

                ThumbnailVO tvo2 = new ThumbnailVO();
                tvo2.setPageColl(new ThumbnailVO[]{thumbs[thumbs.length - 1]});
                tvo2.setChapterName(thumbs[thumbs.length - 1].getChapterName());
                tvo2.setChapterNumber(thumbs[thumbs.length - 1].getChapterID());
                tvo2.setFolioID(thumbs[thumbs.length - 1].getFolioID());
                tvo2.setIsChapter(false);
                mThumbanails.add(tvo2);

            } else {

                ThumbnailVO tvo = new ThumbnailVO();
                tvo.setPageColl(thumbs);
                tvo.setChapterName(thumbs[thumbs.length - 1].getChapterName());
                tvo.setChapterNumber(thumbs[thumbs.length - 1].getChapterID());
                tvo.setFolioID(thumbs[thumbs.length - 1].getFolioID());
                tvo.setIsChapter(false);
                mThumbanails.add(tvo);


            }
        } else {
            ThumbnailVO Tvo = new ThumbnailVO();
            Tvo.setPageColl(thumbs);
            Tvo.setChapterName(thumbs[thumbs.length - 1].getChapterName());
            Tvo.setChapterNumber(thumbs[thumbs.length - 1].getChapterID());
            Tvo.setFolioID(thumbs[thumbs.length - 1].getFolioID());
            Tvo.setIsChapter(false);
            mThumbanails.add(Tvo);

        }
    }

    /**
     * Returns the stored array for that position itself, so callers share it with the adapter;
     * with no spreads it returns an empty array.
     */
    public IPage[] getPagesForSpread(int position) {
        PDFPage[] pdfSpreads = new PDFPage[0];
        if (pageSpreads != null && pageSpreads.size() > 0) {
            pdfSpreads = pageSpreads.get(position);
        }
        if (pdfSpreads.length == 1) {
            return pdfSpreads;
        } else if (pdfSpreads.length > 1) {
            return pdfSpreads;
        }
        return new IPage[0];
    }

    /** The 1-based place of the page with this folio in the book, or 0 when no page has it. */
    public int getFolioIndex(String folioId) {
        // This is a list position, so it differs from the page ID that findPageIdByFolio returns
        // whenever IDs don't run 1, 2, 3 in order.
        if (pages != null) {
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i).getFolioID().equalsIgnoreCase(folioId)) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    /** Rebuilds the spreads for the orientation: two pages side by side in landscape, one in portrait. */
    public void setOrientation(int orientation) {
        // viewMode is passed through, so mode 1 still forces one page even in landscape.
        buildSpreadsForOrientation(orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE ? 2 : 1, viewMode);
    }

    /** Sets the page mode (1 one page, 2 two-page spread) and rebuilds the spreads. */
    public void setPageMode(int pageMode, int orientation) {
        // Set first because setOrientation hands viewMode to buildSpreadsForOrientation as its
        // page mode.
        viewMode = pageMode;
        setOrientation(orientation);
    }

    /**
     * destroyItem overwrites this with the page ID of the next PageRenderer it releases.
     */
    public void setLastVisitedPage(int pageId) {
        this.lastPageId = pageId;
    }

    /** The pages of the selected spread. */
    public IPage[] getCurrentPages() {
        return getPagesForSpread(selectedPage);
    }

    /**
     * Runs pending finalizers and then asks the runtime for a collection twice; the VM is free to
     * ignore both requests.
     */
    public static void collectGarbage() {
        System.runFinalization();
        final Runtime runtime = Runtime.getRuntime();
        runtime.gc();
        System.gc();
    }


}
