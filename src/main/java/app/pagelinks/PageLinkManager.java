/*
 * Builds and removes the overlay views that sit on one rendered page: fill-in and dropdown
 * activity views, audio, audio-sync and video link views, glossary views, teacher-note markers and
 * text annotations. Each public entry point creates a fresh task and runs it on the shared thread
 * pool with the renderer's current PDFPage; some also cancel the running page-load or clear task
 * first. In each task, the background step fills the page's link, highlight, pen, protractor and
 * annotation collections from the SDKManager caches or the book database. Then onPostExecute adds
 * or removes children of the renderer's assets view group and asks for a redraw. State is shared
 * through the PDFPage returned by view.getData() and through the SDKManager, GlobalDataManager and
 * GlobalDataHolder singletons, so later tasks see what earlier ones wrote.
 */
package app.pagelinks;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.rentalio.bookreader.factory.LinkFactory;
import com.rentalio.bookreader.renderer.PageRenderer;
import com.rentalio.bookreader.renderer.PageSizeTask;
import com.rentalio.bookreader.views.link.GlossaryView;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkVideoView;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.renderer.utility.Utility;

import app.highlight.NoteIconButton;
import app.bookdb.BookDatabase;
import display.HighlightDisplay;
import overlay.ReaderOverlayView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds one page's renderer and book, plus the last task of each kind it started. Each task type
 * is its own inner class, so the pre, background and post steps for one kind of refresh stay
 * together.
 */
public class PageLinkManager {
    /**
     * Last AudioViewsAddTask made by loadAudioViews; each call replaces it, even when the task is
     * not run.
     */
    private AudioViewsAddTask audioAddTask;
    /**
     * Last LinkAudioTask made by loadDataLinksForAudio; replaced on every call.
     */
    private LinkAudioTask linkAudioTask;
    /**
     * Video view built for the link whose id matches getTocSelectLinkId in AudioVideoTask or
     * AudioSyncVideoTask; each build overwrites the previous reference.
     */
    private LinkVideoView videoView;
    /**
     * Supplies the database path and book id for every BookDatabase query made here.
     */
    KitabooFixedBook book;
    /**
     * Renderer whose data (the current PDFPage) and assets view group every task reads and
     * changes; it is dereferenced without a null check in most tasks, so it must be non-null.
     */
    private final PageRenderer view;
    /**
     * Set by loadHighlights and read only in AudioSyncTask.onPostExecute to choose between adding
     * and removing audio views.
     */
    private boolean audioSyncEnabled;
    /**
     * Teacher-note highlights gathered by ReviewLoadTask in review mode; a new list is made on
     * each run.
     */
    private ArrayList<HighlightVO> reviewHighlights;
    /**
     * Highlights for the page being loaded by LoadPageDataTask: the SDK list for the folio, or a
     * new empty list, with teacher notes from markups appended.
     */
    private ArrayList<HighlightVO> pageHighlights;
    /**
     * Most recent dropdown view created; each ACTIVITY_INJECTION link of type dropdown gets a new
     * one, so this holds only the last.
     */
    private LinkDropDownViewer dropDownViewer;
    /**
     * Most recent fill-in view created for a non-dropdown injection link; overwritten for each
     * such link.
     */
    private LinkEditFIBView editFibView;
    /**
     * Link chosen by loadDataLinksForAudio; LinkAudioTask adds a view only for the link with the
     * same id, so it must be set before that task posts.
     */
    private LinkVO currentLink;
    /**
     * Last AudioLinksLoadTask made by loadAudioLinks.
     */
    private AudioLinksLoadTask audioLoadTask;

    /**
     * Both arguments are kept for the life of the manager; the renderer is also handed to the
     * GlobalDataManager singleton at construction.
     */
    public PageLinkManager(PageRenderer view, KitabooFixedBook book) {
        this.view = view;
        this.book = book;
        GlobalDataManager.getInstance().setView(this.view);
    }

    /**
     * Package-visible page-load task; loadPageData and cancelRunningTasks cancel it while it is
     * RUNNING before a new one starts.
     */
    LoadPageDataTask loadPageTask;
    /**
     * Started only through refreshPage; not cancelled by cancelRunningTasks.
     */
    private ReviewLoadTask reviewTask;
    /**
     * Used by autoPlayAudio and reloadLinkViews; cancelRunningTasks cancels it while RUNNING.
     */
    private ClearLinksTask clearLinksTask;
    private AudioVideoTask audioVideoTask;
    /**
     * Written by loadAudioVideoLinks from its videoEnabled argument.
     */
    private boolean autoPlayEnabled;
    /**
     * Written by playAudioSyncVideo from selectedVideoSync.
     */
    private boolean videoEnabled;
    private AudioSyncVideoTask audioSyncVideoTask;
    private AudioSyncTask audioSyncTask;
    private RemoveAudioViewsTask removeAudioTask;
    private AudioRemoveTask audioRemoveTask;

    /**
     * Full page refresh. onPreExecute removes popup, link and text-annotation views and opens a
     * database handle. The background step merges SDK caches and database links into the page.
     * onPostExecute clears the assets group and posts a rebuild of injection, link, audio,
     * annotation and delete-button views.
     */
    private class LoadPageDataTask extends PageSizeTask<PDFPage, Void, Boolean> {

        /**
         * Opened in onPreExecute and closed at the start of onPostExecute; the background step
         * opens its own handle instead of using this one.
         */
        BookDatabase linkDb;

        @Override
        protected Boolean doInBackground(PDFPage... pdfPages) {
            // Nothing is loaded unless the page is non-null and has a non-empty folio id; the
            // method still returns true, so onPostExecute rebuilds views from whatever the page
            // already holds.
            if(pdfPages[0] != null && !pdfPages[0].getFolioID().isEmpty() && pdfPages[0].getFolioID().equals(pdfPages[0].getFolioID())){
                pdfPages[0].getWordColl().size();

                // pageHighlights starts from an empty list when the SDK has no highlights for this
                // folio, so the markup loop below never adds to another page's list.
                if (SDKManager.getInstance().getAllHighlightVO(pdfPages[0].getFolioID()) != null){
                    pageHighlights = SDKManager.getInstance().getAllHighlightVO(pdfPages[0].getFolioID());
                } else {
                    pageHighlights = new ArrayList<>();
                }
                // The pen list is replaced only when the SDK has one for this folio; otherwise the
                // page keeps its previous pen collection.
                if (SDKManager.getInstance().getAllPenMarkerVO(pdfPages[0].getFolioID()) != null){
                    pdfPages[0].setPenColl(SDKManager.getInstance().getAllPenMarkerVO(pdfPages[0].getFolioID()));
                }
                // Same rule as pen markers: protractor data is replaced only when the SDK has it
                // for the folio.
                if (SDKManager.getInstance().getAllProtractorData(pdfPages[0].getFolioID()) != null){
                    pdfPages[0].setProtractorCollection(SDKManager.getInstance().getAllProtractorData(pdfPages[0].getFolioID()));
                }
                // Markup merging reads links for view.getData()'s folio, not pdfPages[0]'s; when
                // started from loadPageData both are the same PDFPage, since that call passes
                // view.getData().
                if (view.getData() != null) {
                    if (SDKManager.getInstance().getAllMarkupsVO(pdfPages[0].getFolioID()) != null) {
                        // A separate short-lived handle is opened and closed around this one
                        // query, independent of the linkDb field.
                        BookDatabase markupDb = BookDatabase.a(view.getContext(), book.getBookDbPath());
                        // The database result replaces the page's whole link collection; the
                        // onPostExecute rebuild later swaps it for the SDK markup list before
                        // building non-injection views.
                        ArrayList<LinkVO> linkColl = markupDb.a(view.getData().getFolioID(), false, "", book.getBookID());
                        markupDb.close();
                        pdfPages[0].setLinkCollection(linkColl);

                        // Walks every SDK markup for the folio, fetching the list again on each
                        // access. Entries with link id 0 are skipped. A markup with a note object
                        // contributes that object; one with only a non-empty teacher comment gets
                        // a new marker built below. One with neither adds nothing.
                        for (int i=0; i < SDKManager.getInstance().getAllMarkupsVO(pdfPages[0].getFolioID()).size(); i++){
                            if (SDKManager.getInstance().getAllMarkupsVO(pdfPages[0].getFolioID()).get(i).getLinkID() != 0) {
                                if (SDKManager.getInstance().getAllMarkupsVO(pdfPages[0].getFolioID()).get(i).getTeachernoteForFIB() != null) {
                                    pageHighlights.add(SDKManager.getInstance().getAllMarkupsVO(pdfPages[0].getFolioID()).get(i).getTeachernoteForFIB());
                                } else if (!TextUtils.isEmpty(SDKManager.getInstance().getAllMarkupsVO(pdfPages[0].getFolioID()).get(i).getTeacherComment())) {
                                    // Converts the icon size resource from base-dpi units to
                                    // device pixels: on a device whose dpi is 1.5 times BASE_DPI,
                                    // a size of 25 becomes 37.5, truncated to 37 by the int cast.
                                    float deviceDpi = view.getContext().getResources().getDisplayMetrics().densityDpi;
                                    int originalIconSize = view.getContext().getResources().getInteger(R.integer.note_highlight_ic_size);
                                    originalIconSize = (int) ((originalIconSize * deviceDpi) / (1.0f * PlayerUIConstants.BASE_DPI));
                                    HighlightVO tmpHVO = new HighlightVO();
                                    tmpHVO.setNoteData(SDKManager.getInstance().getAllMarkupsVO(pdfPages[0].getFolioID()).get(i).getTeacherComment());
                                    // The folio id must parse as an int; a non-numeric id throws
                                    // NumberFormatException here and nothing in this method
                                    // catches it.
                                    tmpHVO.setPageID(Integer.parseInt(SDKManager.getInstance().getAllMarkupsVO(pdfPages[0].getFolioID()).get(i).getFolioID()));
                                    tmpHVO.setFolioID(SDKManager.getInstance().getAllMarkupsVO(pdfPages[0].getFolioID()).get(i).getFolioID());
                                    UserVO mUserVO = new UserVO();
                                    // The marker's creator is a new UserVO with id -1, whereas
                                    // ReviewLoadTask uses the current user from GlobalDataManager.
                                    mUserVO.setUserID((long) -1);
                                    tmpHVO.setTeacherComment(true);
                                    tmpHVO.setCreatedByUserVO(mUserVO);
                                    tmpHVO.setNoteShared(true);
                                    String colorStr = "#009CC7";
                                    tmpHVO.setColor(colorStr);
                                    tmpHVO.setLocalID(SDKManager.getInstance().getAllMarkupsVO(pdfPages[0].getFolioID()).get(i).getLinkID());
                                    tmpHVO.setWordRectVos(new ArrayList<>());
                                    // Places the marker at the right edge of the page in unscaled
                                    // units: page width 1000, icon 38 and scale 2 give (1000 - 40)
                                    // / 2 = 480.
                                    tmpHVO.setX((SDKManager.getInstance().getPdfPageWidth() - (originalIconSize+2))/ GlobalDataManager.getInstance().getScale());
                                    // Vertical position comes from the markup itself, so the
                                    // marker lines up with its link.
                                    tmpHVO.setY(SDKManager.getInstance().getAllMarkupsVO(pdfPages[0].getFolioID()).get(i).getY());
                                    SDKManager.getInstance().getAllMarkupsVO(pdfPages[0].getFolioID()).get(i).setNoteObjectToFIB(tmpHVO);
                                    pageHighlights.add(tmpHVO);
                                }
                            }
                        }
                    }
                }

                // The merged list is written back only when the SDK already held a list for this
                // folio. If it held none, pageHighlights, including any teacher markers just
                // built, is not stored, and the page's highlight collection is left as it was.
                if (SDKManager.getInstance().getAllHighlightVO(pdfPages[0].getFolioID()) != null) {
                    SDKManager.getInstance().setAllHighlightVO(pdfPages[0].getFolioID(), pageHighlights);

                    // The page takes the list back from the SDK rather than pageHighlights
                    // directly, so it holds whatever the SDK stores for the folio.
                    pdfPages[0].setHighlightColl(SDKManager.getInstance().getAllHighlightVO(pdfPages[0].getFolioID()));
                }

                // Text annotations are looked up by folio id in the SDK map; with no entry, the
                // page keeps its previous annotation list.
                if (SDKManager.getInstance().getAnnotationVOByFolioID().get(pdfPages[0].getFolioID()) != null) {
                    pdfPages[0].setAnnotationListByFolio(SDKManager.getInstance().getAnnotationVOByFolioID().get(pdfPages[0].getFolioID()));
                }
            }
            // The result is not used to signal failure; every path returns true.
            return true;
        }

        @Override
        protected void onPreExecute() {
            // Old popups, link views and text annotations are removed before the background step
            // begins, so the previous content is gone while new data loads.
            removeLinkPopupViews();
            removeLinkViews();
            removeTextAnnotationViews();
            linkDb = BookDatabase.a(view.getContext(), book.getBookDbPath());
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(final Boolean aBoolean) {
            linkDb.close();
            // With no assets group, nothing is rebuilt and the clear-all flags below are not
            // reset, though linkDb is already closed.
            if (view != null && view.getAssetsViewGroup() != null) {
                // Clears every child, including kinds the pre-execute step did not remove, so the
                // posted rebuild starts from an empty group.
                view.getAssetsViewGroup().removeAllViews();
                view.postInvalidate();
                // True if either SDK flag is set; for example clicked false with wait-req true
                // still clears answers below. It is read now, before the flags are reset further
                // down.
                final boolean clearAllRequested = SDKManager.getInstance().isClearAllClicked() || SDKManager.getInstance().isClearAllWaitReq();
                // All view additions run in this posted Runnable on the view's UI thread, after
                // the current onPostExecute returns.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view.getData() != null && view.getData().getLinkCollection() != null) {
                            for (LinkVO linkVO : view.getData().getLinkCollection()) {
                                // First pass builds only ACTIVITY_INJECTION links, from the
                                // collection loaded by the background step.
                                if (linkVO.getType() == LinkVO.LinkType.ACTIVITY_INJECTION) {
                                    // On clear-all, an injection link's answer is blanked only
                                    // when the SDK reports no class association; with an
                                    // association the saved answer stays.
                                    if (clearAllRequested) {
                                        if (!SDKManager.getInstance().isClassAssociated()) {
                                            linkVO.setUserAnswer("");
                                        }
                                    }
                                    // The type is compared ignoring case; any other value,
                                    // including an empty one, gets a fill-in view.
                                    if (linkVO.getActivityInjectionType().equalsIgnoreCase("dropdown")) {
                                        dropDownViewer = new LinkDropDownViewer(view.getContext());
                                        // setLinkView takes eight slots: the dropdown goes in the
                                        // fourth, the fill-in view in the fifth, and the video
                                        // tasks put their video view in the first.
                                        linkVO.setLinkView(null, null, null, dropDownViewer, null, null, null, null);
                                    } else {
                                        editFibView = new LinkEditFIBView(view.getContext());
                                        linkVO.setLinkView(null, null, null, null, editFibView, null, null, null);
                                    }
                                    // Passes false for the fourth argument, as most calls here do;
                                    // only the two video-building tasks pass true.
                                    HighlightDisplay asset = LinkFactory.createAssetView(view.getContext(), linkVO, linkVO.getLinkView(), false,book);
                                    if (asset != null) {
                                        if (view.getAssetsViewGroup() != null) {
                                            view.getAssetsViewGroup().addView((View) asset);
                                        }
                                    }
                                }
                            }
                            // The second pass runs only when the page has at least one link. It
                            // first replaces the collection with the SDK markup list, so
                            // non-injection views are built from the SDK objects rather than the
                            // database rows.
                            if (view.getData().getLinkCollection() != null && view.getData().getLinkCollection().size() > 0) {
                                view.getData().setLinkCollection(SDKManager.getInstance().getAllMarkupsVO(view.getData().getFolioID()));

                                // Glossary views are collected only when the QR-scanned flag is
                                // set, and the list is handed to the SDK only if it ends up
                                // non-empty.
                                ArrayList<GlossaryView> mGlossaryViewsList = new ArrayList<>();
                                if (view != null && view.getData() != null && view.getData().getLinkCollection() != null) {
                                    for (LinkVO linkVO : view.getData().getLinkCollection()) {
                                        if (linkVO.getType() != LinkVO.LinkType.ACTIVITY_INJECTION) {
                                            HighlightDisplay asset = LinkFactory.createAssetView(view.getContext(), linkVO, linkVO.getLinkView(), false,book);
                                            if (SDKManager.getInstance().isQRCodeScanned()) {
                                                if (linkVO.getType().toString().equalsIgnoreCase(LinkVO.LinkType.GLOSSARY.toString())) {
                                                    mGlossaryViewsList.add((GlossaryView) asset);
                                                }
                                            }
                                            if (asset != null && view.getAssetsViewGroup() != null) {
                                                // ViewGroup.addView throws IllegalStateException
                                                // when the child already has a parent. The catch
                                                // detaches the view from that parent, which it casts
                                                // to ReaderOverlayView, removes it from this group,
                                                // and adds it again.
                                                try {
                                                    view.getAssetsViewGroup().addView((View) asset);
                                                } catch (Exception e) {
                                                    View v = (View) asset;
                                                    if (v.getParent() != null) {
                                                        if (v.getParent() != null) {
                                                            ((ReaderOverlayView) v.getParent()).removeView(v);
                                                        }
                                                    }
                                                    view.getAssetsViewGroup().removeView((View) asset);
                                                    view.getAssetsViewGroup().addView((View) asset);
                                                }
                                            }
                                        }
                                    }
                                }
                                if (SDKManager.getInstance().isQRCodeScanned() && mGlossaryViewsList.size() > 0) {
                                    SDKManager.getInstance().setGlossaryViewList(mGlossaryViewsList);
                                }
                            }
                            // Third pass, while the audio rectangle is visible: the collection is
                            // again set from the SDK markups and the group is emptied. That also
                            // removes the injection views added by the first pass, and this pass
                            // adds back only non-injection links.
                            if (SDKManager.getInstance().isAudioRectVisible()) {
                                if (view != null && view.getAssetsViewGroup() != null && view.getData().getLinkCollection() != null && view.getData().getLinkCollection().size() > 0) {
                                    view.getData().setLinkCollection(SDKManager.getInstance().getAllMarkupsVO(view.getData().getFolioID()));
                                    view.getAssetsViewGroup().removeAllViews();
                                    if (view != null && view.getData() != null && view.getData().getLinkCollection() != null) {
                                        for (LinkVO linkVO : view.getData().getLinkCollection()) {
                                            if (linkVO.getType() != LinkVO.LinkType.ACTIVITY_INJECTION) {
                                                HighlightDisplay asset = LinkFactory.createAssetView(view.getContext(), linkVO, linkVO.getLinkView(), false,book);
                                                if (asset != null && view.getAssetsViewGroup() != null) {

                                                    // Only the link whose id equals the current play
                                                    // link id, and only while markup audio is playing,
                                                    // gets an outline; AUDIO links get one stroke color
                                                    // and every other type the other.
                                                    if (linkVO.getLinkID() == SDKManager.getInstance().getCurrentPlayLinkId() && SDKManager.getInstance().isMarkUpAudioPlaying()) {
                                                        if (linkVO.getType() == LinkVO.LinkType.AUDIO) {
                                                            ((View) asset).setBackground(createHighlightBackground("#73b5ca"));
                                                        } else {
                                                            ((View) asset).setBackground(createHighlightBackground("#ffff4444"));
                                                        }
                                                    }
                                                    view.getAssetsViewGroup().addView((View) asset);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Each annotation is placed from its JSON frame; a missing x, y, width or
                        // height key leaves 0. getInt truncates a decimal, so an x of 12.7 becomes
                        // 12.
                        if (view.getData() != null && view.getData().getAnnotationListByFolio() != null) {
                            for (final ScalableEditText view1 : view.getData().getAnnotationListByFolio()) {
                                try {
                                    JSONObject annotationFrameJsonObj = view1.getAnnotationFrame();
                                    float Px = 0, Py = 0;
                                    int width = 0, geight = 0;
                                    if (annotationFrameJsonObj.has("x"))
                                        Px = annotationFrameJsonObj.getInt("x");
                                    view1.setX1(Px);
                                    if (annotationFrameJsonObj.has("y"))
                                        Py = annotationFrameJsonObj.getInt("y");
                                    view1.setY1(Py);
                                    if (annotationFrameJsonObj.has("width"))
                                        width = annotationFrameJsonObj.getInt("width");
                                    if (annotationFrameJsonObj.has("height"))
                                        geight = annotationFrameJsonObj.getInt("height");
                                    view1.setCustomWidth(width);
                                    view1.setCustomHeight(geight);
                                    view1.setEdittextTextColor(view1.getEdittextTextColor());
                                    view1.setEdittextBackgroundColor(view1.getEdittextBackgroundColor());
                                    view1.setmEnteredText(view1.getmEnteredText());
                                    view1.setCustomTextAlignment(view1.getCustomTextAlignment());
                                    // Shown disabled with the cursor hidden, so the annotation is
                                    // displayed but cannot be typed into here.
                                    view1.setEnabled(false);
                                    view1.curserInvisible();
                                    view1.updateData();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                view.getAssetsViewGroup().addView(view1);
                            }
                        }
                        // Added after the annotations, so with default child ordering the button
                        // draws above them.
                        if (view.getData() != null && view.getData().getTextAnnotationDeleteButton() != null) {
                            view.getAssetsViewGroup().addView(view.getData().getTextAnnotationDeleteButton());
                        }
                        view.postInvalidate();
                    }
                });
                // Both "clear all" flags are reset right after the posted rebuild is queued. That
                // rebuild runs later and uses the value read before it was queued.
                super.onPostExecute(aBoolean);
                if(SDKManager.getInstance().isClearAllClicked()) {
                    SDKManager.getInstance().setClearAllClicked(false);
                }
                // GlobalDataHolder keeps its own clear-all flag, reset here as well; the posted
                // rebuild did not read that one.
                if (GlobalDataHolder.getInstance().isClearAllClicked()){
                    GlobalDataHolder.getInstance().setClearAllClicked(false);
                }
            }
        }

        /**
         * Every task class in this manager returns this same priority value.
         */
        @Override
        public int getPriority() {
            return 4;
        }

    }

    /**
     * Reloads links with answers blanked and clears the folio's highlights. In review mode it then
     * applies the submitted answers and teacher notes from the stored assessment. onPostExecute
     * rebuilds only injection views, after a delay.
     */
    private class ReviewLoadTask extends PageSizeTask<PDFPage, Void, Boolean> {

        @Override
        protected Boolean doInBackground(PDFPage... pdfPages) {
            String folioid = pdfPages[0].getFolioID();
            // view is final and set in the constructor, so this early return applies only if the
            // constructor received null.
            if(view == null){
                return true;
            }
            BookDatabase linkDb;

            // A new list each run, so highlights from an earlier review load are not carried over.
            reviewHighlights = new ArrayList<>();
            linkDb = BookDatabase.a(view.getContext(), book.getBookDbPath());
            if (view.getData() != null) {
                ArrayList<LinkVO> linkColl = linkDb.a(view.getData().getFolioID(), false, "", book.getBookID());
                // linkDb is closed here, and the non-review branch below reopens it before its
                // own query.
                linkDb.close();
                // Every link with a non-zero id starts with an empty answer before any review data
                // is applied.
                for (int i=0; i<linkColl.size(); i++) {
                    if (linkColl.get(i).getLinkID() != 0) {
                        linkColl.get(i).setUserAnswer("");
                    }
                }
                if (view.getData() != null) {
                    view.getData().setLinkCollection(linkColl);
                }

                // When the SDK has highlights for the folio, they are cleared through
                // clearHighlightVO and the page takes the returned collection.
                if (SDKManager.getInstance().getAllHighlightVO(pdfPages[0].getFolioID()) != null && view.getData().getFolioID() != null) {
                    view.getData().setHighlightColl(SDKManager.getInstance().clearHighlightVO(view.getData().getFolioID()));

                    reviewHighlights.clear();
                }
                if (GlobalDataManager.getInstance().isReviewMode()) {
                    Log.e("Notedelete", "ReviwDoin");
                    if (view.getData() != null && view.getData().getLinkCollection() != null) {
                        // Links are keyed by id; if two share an id, the later one replaces the
                        // earlier, so the rebuilt collection at the end holds one link per id.
                        HashMap<Long, LinkVO> linkMap = new HashMap<>();
                        for (LinkVO link : view.getData().getLinkCollection()) {
                            // Injection links are reset to unanswered and unsubmitted, so only
                            // those found in the assessment below end up submitted.
                            if (link.getType() == LinkVO.LinkType.ACTIVITY_INJECTION) {
                                link.setUserAnswer("");
                                link.setSubmitted(false);
                            }
                            linkMap.put(link.getLinkID(), link);
                        }

                        UserPageVO userPageVO = GlobalDataManager.getInstance().getAssessment(folioid);
                        for (int i = 0; i < userPageVO.getLinkCollection().size(); i++) {
                            // Assessment entries whose link id is not on this page are skipped.
                            if (linkMap.get(userPageVO.getLinkCollection().get(i).getLinkID()) != null) {
                                linkMap.get(userPageVO.getLinkCollection().get(i).getLinkID()).setSubmitted(true);
                                linkMap.get(userPageVO.getLinkCollection().get(i).getLinkID()).setUserAnswer(userPageVO.getLinkCollection().get(i).getUserAnswer());
                                linkMap.get(userPageVO.getLinkCollection().get(i).getLinkID()).setmIsMathView(userPageVO.getLinkCollection().get(i).ismIsMathView());
                                linkMap.get(userPageVO.getLinkCollection().get(i).getLinkID()).setAnswer(userPageVO.getLinkCollection().get(i).getUseranswer());
                                if (userPageVO.getLinkCollection().get(i).getTeachernoteForFIB() != null) {
                                    linkMap.get(userPageVO.getLinkCollection().get(i).getLinkID()).setNoteObjectToFIB(userPageVO.getLinkCollection().get(i).getTeachernoteForFIB());
                                    reviewHighlights.add(userPageVO.getLinkCollection().get(i).getTeachernoteForFIB());
                                } else if (!TextUtils.isEmpty(userPageVO.getLinkCollection().get(i).getTeacherComment())) {
                                    // Same dpi scaling as in LoadPageDataTask: a size of 25 at 1.5
                                    // times BASE_DPI becomes 37.
                                    float deviceDpi = view.getContext().getResources().getDisplayMetrics().densityDpi;
                                    int originalIconSize = view.getContext().getResources().getInteger(R.integer.note_highlight_ic_size);
                                    originalIconSize = (int) ((originalIconSize * deviceDpi) / (1.0f * PlayerUIConstants.BASE_DPI));
                                    HighlightVO tmpHVO = new HighlightVO();
                                    tmpHVO.setNoteData(userPageVO.getLinkCollection().get(i).getTeacherComment());
                                    tmpHVO.setPageID(Integer.parseInt(userPageVO.getLinkCollection().get(i).getFolioID()));
                                    tmpHVO.setFolioID(userPageVO.getLinkCollection().get(i).getFolioID());
                                    // Unlike the page-load path, the marker's creator is the
                                    // current user from GlobalDataManager, and the color string
                                    // differs.
                                    tmpHVO.setCreatedByUserVO(GlobalDataManager.getInstance().getUserVO());
                                    String colorStr = "#D17D00";
                                    tmpHVO.setColor(colorStr);
                                    tmpHVO.setTeacherComment(true);
                                    tmpHVO.setLocalID(userPageVO.getLinkCollection().get(i).getLinkID());
                                    tmpHVO.setWordRectVos(new ArrayList<>());
                                    tmpHVO.setX((SDKManager.getInstance().getPdfPageWidth() - (originalIconSize+2))/ GlobalDataManager.getInstance().getScale());
                                    // Vertical position comes from the page's link, not from the
                                    // assessment entry.
                                    tmpHVO.setY(linkMap.get(userPageVO.getLinkCollection().get(i).getLinkID()).getY());
                                    // The same marker object is attached to both the assessment
                                    // entry and the page link.
                                    userPageVO.getLinkCollection().get(i).setNoteObjectToFIB(tmpHVO);
                                    linkMap.get(userPageVO.getLinkCollection().get(i).getLinkID()).setNoteObjectToFIB(tmpHVO);
                                    reviewHighlights.add(tmpHVO);
                                }
                            }
                        }
                        // The SDK list is replaced only when at least one teacher note was found;
                        // otherwise highlights stay as cleared above.
                        if (reviewHighlights.size() > 0) {
                            SDKManager.getInstance().setAllHighlightVO(view.getData().getFolioID(), reviewHighlights);
                            if (SDKManager.getInstance().getAllHighlightVO(view.getData().getFolioID()) != null){
                                view.getData().setHighlightColl(SDKManager.getInstance().getAllHighlightVO(view.getData().getFolioID()));
                            }
                        }
                        // HashMap order is unspecified, so the rebuilt collection need not keep
                        // the database order of links.
                        ArrayList<LinkVO> list = new ArrayList<>(linkMap.values());
                        view.getData().setLinkCollection(list);
                    }
                } else {
                    // Outside review mode, the links are queried again and the answers blanked
                    // again; this second result replaces the collection set above.
                    linkDb = BookDatabase.a(view.getContext(), book.getBookDbPath());
                    ArrayList<LinkVO> linkCollection = linkDb.a(view.getData().getFolioID(), false, "", book.getBookID());
                    linkDb.close();
                    for (int i=0; i<linkCollection.size(); i++) {
                        if (linkCollection.get(i).getLinkID() != 0) {
                            linkCollection.get(i).setUserAnswer("");
                        }
                    }
                    view.getData().setLinkCollection(linkCollection);
                }
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            // Runs only when the page has a non-empty folio id. The SDK highlights are cleared,
            // and annotation, injection, popup and link views are removed in that order.
            if(view.getData() != null && !view.getData().getFolioID().isEmpty() && view.getData().getFolioID().equals(view.getData().getFolioID())) {
                SDKManager.getInstance().getAllHighlightVO(view.getData().getFolioID());
                if (SDKManager.getInstance().getAllHighlightVO(view.getData().getFolioID()) != null){
                    view.getData().setHighlightColl(SDKManager.getInstance().clearHighlightVO(view.getData().getFolioID()));
                }
                removeTextAnnotationViews();
                // removeInjectedViews casts every remaining child to HighlightDisplay, so by this
                // point the group must hold only such views.
                removeInjectedViews();
                removeLinkPopupViews();
                removeLinkViews();
            }

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The rebuild runs 1500 ms after the task finishes on the main looper. It reads
            // view.getData() at that later time, so it uses whatever page the renderer holds then.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (view.getData() != null && view.getData().getFolioID() != null && !view.getData().getFolioID().isEmpty() && view.getData().getFolioID().equals(view.getData().getFolioID())) {
                        // Pen markers are refreshed from the SDK only when the folio has a list.
                        if (SDKManager.getInstance().getAllPenMarkerVO(view.getData().getFolioID()) != null){
                            view.getData().setPenColl(SDKManager.getInstance().getAllPenMarkerVO(view.getData().getFolioID()));
                        }
                    }
                    if (view.getData() != null && view.getData().getLinkCollection() != null) {
                        for (LinkVO linkVO : view.getData().getLinkCollection()) {
                            if (linkVO.getType() == LinkVO.LinkType.ACTIVITY_INJECTION) {
                                if (linkVO.getActivityInjectionType().equalsIgnoreCase("dropdown")) {
                                    dropDownViewer = new LinkDropDownViewer(view.getContext());
                                    linkVO.setLinkView(null, null, null, dropDownViewer, null, null, null, null);
                                } else {
                                    editFibView = new LinkEditFIBView(view.getContext());
                                    linkVO.setLinkView(null, null, null, null, editFibView, null, null, null);
                                }
                                HighlightDisplay asset;
                                if (linkVO.getLinkID() == GlobalDataManager.getInstance().getTocSelectLinkId()) {
                                    asset = LinkFactory.createAssetView(view.getContext(), linkVO, linkVO.getLinkView(), false,book);
                                } else {
                                    asset = LinkFactory.createAssetView(view.getContext(), linkVO, linkVO.getLinkView(), false,book);
                                }
                                // Only injection views are added back here; other link types stay
                                // removed until another task adds them.
                                if (asset != null && view.getAssetsViewGroup() != null) {
                                    view.getAssetsViewGroup().addView((View) asset);
                                }
                            }
                        }

                    }
                    // Redraw is requested even when no view was added.
                    view.postInvalidate();
                }
            }, 1500);
        }

        @Override
        public int getPriority() {
            return 4;
        }
    }

    /**
     * Does no background work; used to remove link views and redraw. autoPlayAudio and
     * reloadLinkViews start it.
     */
    private class ClearLinksTask extends PageSizeTask<PDFPage, Void, Boolean> {

        @Override
        protected Boolean doInBackground(PDFPage... pdfPages) {
            return true;
        }

        @Override
        protected void onPreExecute() {
            // removeLinkViews ends up removing every child of the assets group, not only link
            // views.
            removeLinkViews();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            view.postInvalidate();
        }

        @Override
        public int getPriority() {
            return 4;
        }
    }
    /**
     * Background picks links for the page. The audio-sync list is used when it is non-empty;
     * otherwise links come from the database by the SDK's current folio id, and only if the page
     * has none. onPostExecute then builds a video view for the single AUDIO link whose id matches
     * getTocSelectLinkId.
     */
    private class AudioVideoTask extends PageSizeTask<PDFPage, Void, Boolean> {

        @Override
        protected Boolean doInBackground(PDFPage... pdfPages) {
            pdfPages[0].getFolioID();

            if (view.getData() != null) {
                // A non-empty audio-sync list always replaces the page's links, even when the page
                // already had a collection.
                if (SDKManager.getInstance().getCurrentPageAudioSyncList() != null && SDKManager.getInstance().getCurrentPageAudioSyncList().size() > 0) {
                    view.getData().setLinkCollection(SDKManager.getInstance().getCurrentPageAudioSyncList());
                }
                if (view.getData().getLinkCollection() == null) {
                    // This query uses the SDK's current folio id rather than the page's own, and
                    // goes through method c on the database instead of the link query used
                    // elsewhere.
                    ArrayList<LinkVO> linkCollection = BookDatabase.a(view.getContext(), book.getBookDbPath()).c(SDKManager.getInstance().getCurrentFolioId());
                    view.getData().setLinkCollection(linkCollection);

                }
            }
            return true;
        }


        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (view.getData() != null) {

                for (LinkVO linkVO : view.getData().getLinkCollection()) {

                    if (linkVO.getType() == LinkVO.LinkType.AUDIO) {
                        if (linkVO.getLinkID() != 0) {

                            HighlightDisplay asset = null;

                            // Only the AUDIO link with a non-zero id equal to getTocSelectLinkId
                            // gets a view; for every other link asset stays null and nothing is
                            // added.
                            if (linkVO.getLinkID() == SDKManager.getInstance().getTocSelectLinkId()) {
                                videoView = new LinkVideoView(view.getContext(), false, Utility.isDeviceTypeMobile(view.getContext()));
                                linkVO.setLinkView(videoView, null, null,null, null, null, null, null);
                                // true is passed as the fourth argument here, unlike the non-video
                                // builds.
                                asset = LinkFactory.createAssetView(view.getContext(), linkVO, linkVO.getLinkView(), true,book);
                                android.util.Log.d("JANEDOE", linkVO.getLocalSequenceNumber() + "");
                            }


                            if (asset != null && view.getAssetsViewGroup() != null) {
                                view.getAssetsViewGroup().addView((View) asset);
                            }
                        }

                    }

                }
            }
            view.postInvalidate();
        }

        @Override
        public int getPriority() {
            return 4;
        }

        @Override
        protected void onPreExecute() {

        }
    }
    /**
     * Same background link selection as AudioVideoTask. onPostExecute may reload links from the
     * database, then adds a view for every AUDIO and AUDIO_SYNC link.
     */
    private class AudioLinksLoadTask extends PageSizeTask<PDFPage, Void, Boolean> {
        @Override
        protected Boolean doInBackground(PDFPage... pdfPages) {
            pdfPages[0].getFolioID();
            if (view.getData() != null) {
                if (SDKManager.getInstance().getCurrentPageAudioSyncList() != null && SDKManager.getInstance().getCurrentPageAudioSyncList().size() > 0) {
                    view.getData().setLinkCollection(SDKManager.getInstance().getCurrentPageAudioSyncList());
                }
                if (view.getData().getLinkCollection() == null) {
                    ArrayList<LinkVO> linkCollection = BookDatabase.a(view.getContext(), book.getBookDbPath()).c(SDKManager.getInstance().getCurrentFolioId());
                    view.getData().setLinkCollection(linkCollection);
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (view.getData() != null) {
                // When GlobalDataManager asks for link data, the database result replaces the
                // collection, including any audio-sync list chosen in the background step.
                if (GlobalDataManager.getInstance().isLinkDataNeeded()) {
                    BookDatabase linkDb = BookDatabase.a(view.getContext(), book.getBookDbPath());
                    ArrayList<LinkVO> linkColl = linkDb.a(view.getData().getFolioID(), false, "", book.getBookID());
                    linkDb.close();
                    view.getData().setLinkCollection(linkColl);
                }
                if (view.getData().getLinkCollection() != null && view.getData().getLinkCollection().size() > 0) {
                    if (view != null && view.getData() != null && view.getData().getLinkCollection() != null) {
                        for (LinkVO linkVO : view.getData().getLinkCollection()) {
                            if (linkVO.getType() == LinkVO.LinkType.AUDIO || linkVO.getType() == LinkVO.LinkType.AUDIO_SYNC) {


                                HighlightDisplay asset = LinkFactory.createAssetView(view.getContext(), linkVO, linkVO.getLinkView(), false,book);
                                if (asset != null && view.getAssetsViewGroup() != null) {
                                    // A failing addView is logged and skipped, so one bad view
                                    // does not stop the others from being added.
                                    try {
                                        view.getAssetsViewGroup().addView((View) asset);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    }
                }
            }

            view.postInvalidate();
        }

        @Override
        public int getPriority() {
            return 4;
        }

        @Override
        protected void onPreExecute() {

        }
    }
    /**
     * Does no background work. onPostExecute adds a view for each AUDIO and AUDIO_SYNC link on the
     * page and outlines the one now playing.
     */
    private class AudioViewsAddTask extends PageSizeTask<PDFPage, Void, Boolean> {
        @Override
        protected Boolean doInBackground(PDFPage... pdfPages) {
            pdfPages[0].getFolioID();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (view != null && view.getAssetsViewGroup() != null && view.getData() != null && view.getData().getLinkCollection() != null && view.getData().getLinkCollection().size() > 0) {
                if (view != null && view.getData() != null && view.getData().getLinkCollection() != null) {
                    for (LinkVO linkVO : view.getData().getLinkCollection()) {
                        if (linkVO.getType() == LinkVO.LinkType.AUDIO || linkVO.getType() == LinkVO.LinkType.AUDIO_SYNC) {
                            HighlightDisplay asset = LinkFactory.createAssetView(view.getContext(), linkVO, linkVO.getLinkView(), false,book);
                            if (asset != null && view.getAssetsViewGroup() != null) {
                                try {
                                    // The outline rule matches LoadPageDataTask's third pass: the
                                    // playing link only, with the stroke color chosen by AUDIO
                                    // versus other types.
                                    if (linkVO.getLinkID() == SDKManager.getInstance().getCurrentPlayLinkId() && SDKManager.getInstance().isMarkUpAudioPlaying()) {
                                        if (linkVO.getType() == LinkVO.LinkType.AUDIO) {
                                            ((View) asset).setBackground(createHighlightBackground("#73b5ca"));
                                        } else {
                                            ((View) asset).setBackground(createHighlightBackground("#ffff4444"));
                                        }
                                    }
                                    view.getAssetsViewGroup().addView((View) asset);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

            }
            view.postInvalidate();
        }

        @Override
        public int getPriority() {
            return 4;
        }

        @Override
        protected void onPreExecute() {

        }
    }
    /**
     * Same background link selection as AudioVideoTask. onPostExecute adds audio views when
     * audioSyncEnabled is true and removes them when it is false.
     */
    private class AudioSyncTask extends PageSizeTask<PDFPage, Void, Boolean> {

        @Override
        protected Boolean doInBackground(PDFPage... pdfPages) {
            pdfPages[0].getFolioID();

            if (view.getData() != null) {
                if (SDKManager.getInstance().getCurrentPageAudioSyncList() != null && SDKManager.getInstance().getCurrentPageAudioSyncList().size() > 0) {
                    view.getData().setLinkCollection(SDKManager.getInstance().getCurrentPageAudioSyncList());

                }
                if (view.getData().getLinkCollection() == null) {
                    ArrayList<LinkVO> linkCollection = BookDatabase.a(view.getContext(), book.getBookDbPath()).c(SDKManager.getInstance().getCurrentFolioId());
                    view.getData().setLinkCollection(linkCollection);

                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The flag is read when the task posts, so a later loadHighlights call made before
            // that moment decides the outcome.
            if (audioSyncEnabled) {
                if (view.getData() != null) {
                    if (view.getData().getLinkCollection() != null && view.getData().getLinkCollection().size() > 0
                            ) {
                        if (view != null && view.getData() != null && view.getData().getLinkCollection() != null) {
                            for (LinkVO linkVO : view.getData().getLinkCollection()) {
                                if (linkVO.getType() == LinkVO.LinkType.AUDIO || linkVO.getType() == LinkVO.LinkType.AUDIO_SYNC) {
                                    HighlightDisplay asset = LinkFactory.createAssetView(view.getContext(), linkVO, linkVO.getLinkView(), false,book);
                                    if (asset != null && view.getAssetsViewGroup() != null) {
                                        try {
                                            view.getAssetsViewGroup().addView((View) asset);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (view.getAssetsViewGroup() != null) {
                        // Loops from the last child down, so removing a child does not shift the
                        // children still to be checked. Only HighlightDisplay children are
                        // checked.
                        for (int k = view.getAssetsViewGroup().getChildCount() - 1; k >= 0; k--) {
                            final View childView = view.getAssetsViewGroup().getChildAt(k);
                            if (childView instanceof HighlightDisplay && (((HighlightDisplay) childView).getData().getType() == LinkVO.LinkType.AUDIO_SYNC || ((HighlightDisplay) childView).getData().getType() == LinkVO.LinkType.AUDIO)) {
                                view.getAssetsViewGroup().removeView(childView);

                            }
                        }
                    }
                }
            }
            view.postInvalidate();
        }

        @Override
        public int getPriority() {
            return 4;
        }

        @Override
        protected void onPreExecute() {

        }
    }
    /**
     * Does no background work. onPostExecute adds a video-backed view for the AUDIO_SYNC link
     * whose id matches getTocSelectLinkId.
     */
    private class AudioSyncVideoTask extends PageSizeTask<PDFPage, Void, Boolean> {
        @Override
        protected Boolean doInBackground(PDFPage... pdfPages) {

            pdfPages[0].getFolioID();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Returns early when view.getData() or its link collection is null.
            if (view.getData() == null || view.getData().getLinkCollection() == null) { view.postInvalidate(); return; }
            for (final LinkVO linkVO : view.getData().getLinkCollection()) {

                if (linkVO.getType() == LinkVO.LinkType.AUDIO_SYNC) {
                    if (linkVO.getLinkID() != 0) {
                        HighlightDisplay asset = null;

                        if (linkVO.getLinkID() == SDKManager.getInstance().getTocSelectLinkId()) {
                            videoView = new LinkVideoView(view.getContext(), false, Utility.isDeviceTypeMobile(view.getContext()));
                            linkVO.setLinkView(videoView, null, null, null, null, null, null, null);
                            asset = LinkFactory.createAssetView(view.getContext(), linkVO, linkVO.getLinkView(), true,book);
                            android.util.Log.d("JANEDOE", linkVO.getLocalSequenceNumber() + "");
                        }


                        if (asset != null && view.getAssetsViewGroup() != null) {
                            // With highlight mode on, existing AUDIO_SYNC views are removed first,
                            // so the new one is the only AUDIO_SYNC view left.
                            if (view.getAssetsViewGroup() != null && SDKManager.getInstance().getIshighlightModeOn()) {
                                for (int k = view.getAssetsViewGroup().getChildCount() - 1; k >= 0; k--) {
                                    final View childView = view.getAssetsViewGroup().getChildAt(k);
                                    if (childView instanceof HighlightDisplay && ((HighlightDisplay) childView).getData().getType() == LinkVO.LinkType.AUDIO_SYNC) {
                                        view.getAssetsViewGroup().removeView(childView);

                                    }
                                }
                            }

                            if (linkVO.getLinkID() == SDKManager.getInstance().getCurrentPlayLinkId() && SDKManager.getInstance().isMarkUpAudioPlaying()) {
                                if (linkVO.getType() == LinkVO.LinkType.AUDIO) {
                                    ((View) asset).setBackground(createHighlightBackground("#73b5ca"));
                                } else {
                                    ((View) asset).setBackground(createHighlightBackground("#ffff4444"));
                                }
                            }
                            view.getAssetsViewGroup().addView((View) asset);
                        }

                    }
                }

            }
            view.postInvalidate();
        }

        @Override
        public int getPriority() {
            return 4;
        }

        @Override
        protected void onPreExecute() {

        }
    }
    /**
     * Same background link selection as AudioVideoTask; onPostExecute removes audio and audio-sync
     * views.
     */
    private class AudioRemoveTask extends PageSizeTask<PDFPage, Void, Boolean> {
        @Override
        protected Boolean doInBackground(PDFPage... pdfPages) {

            pdfPages[0].getFolioID();
            if (view.getData() != null) {
                if (SDKManager.getInstance().getCurrentPageAudioSyncList() != null && SDKManager.getInstance().getCurrentPageAudioSyncList().size() > 0) {
                    view.getData().setLinkCollection(SDKManager.getInstance().getCurrentPageAudioSyncList());

                }
                if (view.getData().getLinkCollection() == null) {
                    ArrayList<LinkVO> linkCollection = BookDatabase.a(view.getContext(), book.getBookDbPath()).c(SDKManager.getInstance().getCurrentFolioId());
                    view.getData().setLinkCollection(linkCollection);
                }
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (view.getAssetsViewGroup() != null) {
                for (int k = view.getAssetsViewGroup().getChildCount() - 1; k >= 0; k--) {
                    final View childView = view.getAssetsViewGroup().getChildAt(k);
                    if (childView instanceof HighlightDisplay && (((HighlightDisplay) childView).getData().getType() == LinkVO.LinkType.AUDIO_SYNC || ((HighlightDisplay) childView).getData().getType() == LinkVO.LinkType.AUDIO)) {
                        // While the audio rectangle is visible, a view is kept only if it belongs
                        // to the playing link and some popup is visible. For example, the playing
                        // link with no popup is removed, and any other link is removed. With the
                        // rectangle hidden, every audio view is removed.
                        if (SDKManager.getInstance().isAudioRectVisible()) {
                            if (SDKManager.getInstance().getCurrentPlayLinkId() != ((HighlightDisplay) childView).getData().getLinkID()) {
                                view.getAssetsViewGroup().removeView(childView);
                            } else if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
                                view.getAssetsViewGroup().removeView(childView);
                            }
                        } else
                            view.getAssetsViewGroup().removeView(childView);
                    }
                }
            }

            view.postInvalidate();
        }

        @Override
        public int getPriority() {
            return 4;
        }

        @Override
        protected void onPreExecute() {

        }
    }
    /**
     * Does no background work; onPostExecute removes audio and audio-sync views under
     * AudioRemoveTask's rule, but without the audio-rectangle check.
     */
    private class RemoveAudioViewsTask extends PageSizeTask<PDFPage, Void, Boolean> {
        @Override
        protected Boolean doInBackground(PDFPage... pdfPages) {
            pdfPages[0].getFolioID();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (view.getAssetsViewGroup() != null) {
                for (int k = view.getAssetsViewGroup().getChildCount() - 1; k >= 0; k--) {
                    final View childView = view.getAssetsViewGroup().getChildAt(k);
                    if (childView instanceof HighlightDisplay && (((HighlightDisplay) childView).getData().getType() == LinkVO.LinkType.AUDIO_SYNC || ((HighlightDisplay) childView).getData().getType() == LinkVO.LinkType.AUDIO)) {

                        // A view survives only when its link id equals the current play link id
                        // and a popup is visible.
                        if (SDKManager.getInstance().getCurrentPlayLinkId() != ((HighlightDisplay) childView).getData().getLinkID()) {
                            view.getAssetsViewGroup().removeView(childView);
                        } else if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
                            view.getAssetsViewGroup().removeView(childView);
                        }


                    }
                }
            }

            view.postInvalidate();
        }

        @Override
        public int getPriority() {
            return 4;
        }

        @Override
        protected void onPreExecute() {

        }
    }

    /**
     * Cancels running tasks and runs ClearLinksTask only when the page has data and one of three
     * conditions holds. Either auto play is on and the local book's current page id equals this
     * page's, or read-aloud auto play is on, or read-to-me is on. The task object is replaced even
     * when it is not run.
     */
    public void autoPlayAudio(){
        cancelRunningTasks();
        clearLinksTask = new ClearLinksTask();
        if (view.getData() != null && ((GlobalDataManager.getInstance().isAutoPlay() && GlobalDataManager.getInstance().getLocalBookData().getCurrentPageID() == view.getData().getPageID()) || (GlobalDataManager.getInstance().getLocalBookData().isIsReadAloudAutoPlay()) || GlobalDataManager.getInstance().getLocalBookData().isReadToMe())) {
            clearLinksTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, view.getData());
        }
    }

    /**
     * The flag is stored before the task starts, then AudioSyncTask runs only if folioID matches
     * the page's folio, ignoring case; folioID must be non-null.
     */
    public void loadHighlights(String folioID, boolean selectedAudioSync) {
        this.audioSyncEnabled = selectedAudioSync;
        cancelRunningTasks();
        audioSyncTask = new AudioSyncTask();
        if (view.getData() != null && folioID.equalsIgnoreCase(view.getData().getFolioID())) {
            audioSyncTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, view.getData());
        }
    }

    /**
     * currentLink is set before the task runs so LinkAudioTask can match ids; linkVO must be
     * non-null and is compared by folio, ignoring case.
     */
    public void loadDataLinksForAudio(LinkVO linkVO) {
        currentLink = linkVO;
        cancelRunningTasks();
        linkAudioTask = new LinkAudioTask();
        if (view.getData() != null && linkVO.getFolioID().equalsIgnoreCase(view.getData().getFolioID())) {
            linkAudioTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, view.getData());
        }
    }

    /**
     * Nothing is built unless the SDK auto-play flag is on.
     */
    public void playAudioSyncVideo(boolean selectedVideoSync) {
        cancelRunningTasks();
        this.videoEnabled = selectedVideoSync;
        if (SDKManager.getInstance().isAutoPlay()) {
            audioSyncVideoTask = new AudioSyncVideoTask();

            // The task runs only when the page has data and matches the playing folio.
            if (view.getData() != null && SDKManager.getInstance().getCurrentAudioPlayingFolioID().equals(view.getData().getFolioID())) {
                audioSyncVideoTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR,view.getData());
            }
        }
    }



    /**
     * Runs only when the page's folio equals the SDK's currently playing audio folio, compared
     * case-sensitively.
     */
    public void loadAudioLinks(){
        cancelRunningTasks();
        audioLoadTask = new AudioLinksLoadTask();
        if (view.getData()!= null && SDKManager.getInstance().getCurrentAudioPlayingFolioID().equals(view.getData().getFolioID())) {
            audioLoadTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR,view.getData());
        }

    }

    /**
     * In landscape with page mode not equal to 1, the task runs without the data or folio check;
     * otherwise the page must match the playing audio folio.
     */
    public void loadVideoLinks() {
        cancelRunningTasks();
        removeAudioTask = new RemoveAudioViewsTask();
        if (Utils.getScreenOrientation(view.getContext()) == Configuration.ORIENTATION_LANDSCAPE && SDKManager.getInstance().getPageMode() != 1) {
            removeAudioTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR,view.getData());
        } else if (view.getData() != null && SDKManager.getInstance().getCurrentAudioPlayingFolioID().equals(view.getData().getFolioID())) {
            removeAudioTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR,view.getData());
        }

    }

    /**
     * Runs AudioRemoveTask, which removes audio views, only for the page of the playing audio
     * folio.
     */
    public void loadAudioSyncViews() {
        cancelRunningTasks();
        audioRemoveTask = new AudioRemoveTask();
        if (view.getData()!= null && SDKManager.getInstance().getCurrentAudioPlayingFolioID().equals(view.getData().getFolioID())) {
            audioRemoveTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR,view.getData());
        }

    }



    /**
     * The argument is stored in autoPlayEnabled; the videoEnabled field is not changed here.
     */
    public void loadAudioVideoLinks(final boolean videoEnabled){
        cancelRunningTasks();
        autoPlayEnabled = videoEnabled;
        if (SDKManager.getInstance().isAutoPlay()) {
            audioVideoTask = new AudioVideoTask();
            if (view.getData() != null && SDKManager.getInstance().getCurrentAudioPlayingFolioID().equals(view.getData().getFolioID())) {
                audioVideoTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR,view.getData());
            }
        }
    }

    /**
     * Same orientation and page-mode rule as loadVideoLinks, but the task adds audio views instead
     * of removing them.
     */
    public void loadAudioViews() {
        cancelRunningTasks();
        audioAddTask = new AudioViewsAddTask();
        if (Utils.getScreenOrientation(view.getContext()) == Configuration.ORIENTATION_LANDSCAPE && SDKManager.getInstance().getPageMode() != 1) {
            audioAddTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR,view.getData());
        } else if (view.getData() != null && SDKManager.getInstance().getCurrentAudioPlayingFolioID().equals(view.getData().getFolioID())) {
            audioAddTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR,view.getData());
        }
    }

    /**
     * Same background link selection as AudioVideoTask; onPostExecute adds a view only for the
     * audio or audio-sync link with currentLink's id.
     */
    private class LinkAudioTask extends PageSizeTask<PDFPage, Void, Boolean> {
        @Override
        protected Boolean doInBackground(PDFPage... pdfPages) {
            pdfPages[0].getFolioID();
            if (view.getData() != null ) {
                if (SDKManager.getInstance().getCurrentPageAudioSyncList() != null && SDKManager.getInstance().getCurrentPageAudioSyncList().size() > 0) {
                    view.getData().setLinkCollection(SDKManager.getInstance().getCurrentPageAudioSyncList());
                }
                if (view.getData().getLinkCollection() == null) {
                    ArrayList<LinkVO> linkCollection = BookDatabase.a(view.getContext(), book.getBookDbPath()).c(SDKManager.getInstance().getCurrentFolioId());
                    view.getData().setLinkCollection(linkCollection);
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            if (view.getData() != null && view.getData().getLinkCollection() != null && view.getData().getLinkCollection().size() > 0) {

                if (view != null && view.getData() != null && view.getData().getLinkCollection() != null) {
                    for (LinkVO linkVO : view.getData().getLinkCollection()) {
                        if (linkVO.getType() == LinkVO.LinkType.AUDIO || linkVO.getType() == LinkVO.LinkType.AUDIO_SYNC) {
                            // currentLink is dereferenced here, so loadDataLinksForAudio must have
                            // set it before this task posts.
                            if (currentLink.getLinkID() == linkVO.getLinkID()) {
                                HighlightDisplay asset = LinkFactory.createAssetView(view.getContext(), linkVO, linkVO.getLinkView(), false,book);
                                if (asset != null && view.getAssetsViewGroup() != null) {
                                    try {
                                        view.getAssetsViewGroup().addView((View) asset);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            view.postInvalidate();
        }

        @Override
        public int getPriority() {
            return 4;
        }

        @Override
        protected void onPreExecute() {

        }
    }


    /**
     * Starts a ReviewLoadTask on the renderer's current data; unlike most entry points it does not
     * call cancelRunningTasks first.
     */
    public void refreshPage() {
        release();
        startReviewLoad(view.getData());
    }

    /**
     * Runs with view.getData() read at this moment; refreshPage passes that same value as data.
     */
    private void startReviewLoad(PDFPage data) {
            reviewTask = new ReviewLoadTask();
            reviewTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, view.getData());
    }

    /**
     * Walks children from last to first so removals do not shift unvisited indexes, and removes
     * ACTIVITY_INJECTION views. Each child is cast to HighlightDisplay, so the group must contain
     * only such views when this runs.
     */
    private void removeInjectedViews() {
        if (view.getAssetsViewGroup() != null) {
            for (int k = view.getAssetsViewGroup().getChildCount() - 1; k >= 0; k--) {
                final View childView = view.getAssetsViewGroup().getChildAt(k);
                if (((HighlightDisplay) childView).getData().getType() == LinkVO.LinkType.ACTIVITY_INJECTION) {
                    view.getAssetsViewGroup().removeView(childView);
                }
            }
        }
    }

    /**
     * Walks children from last to first. Every branch that a HighlightDisplay or any other child
     * can reach ends in removeView, so each child of the assets group is removed, whatever its
     * type.
     */
    private void removeLinkViews() {
        if (view.getAssetsViewGroup() != null) {
            for (int k = view.getAssetsViewGroup().getChildCount() - 1; k >= 0; k--) {
                final View childView = view.getAssetsViewGroup().getChildAt(k);
                if (childView instanceof HighlightDisplay) {
                    if (((HighlightDisplay) childView).getData().getType() == LinkVO.LinkType.ACTIVITY_INJECTION) {
                        view.getAssetsViewGroup().removeView(childView);
                    }

                    if (((HighlightDisplay) childView).getData().getType() != null) {
                        view.getAssetsViewGroup().removeView(childView);
                    } else if (childView != null) {
                        view.getAssetsViewGroup().removeView(childView);

                    } else {
                        if (childView.getParent() != null) {
                            if (childView.getParent() != null) {
                                ((ReaderOverlayView) childView.getParent()).removeView(childView);
                            }
                        }
                    }
                }else {
                    view.getAssetsViewGroup().removeView(childView);
                }
            }
        }
        ArrayList<String> mList = new ArrayList<String>();
        mList.add("YouTubePlayerSupportFragment");
    }

    /**
     * Compares exact classes, so only NoteIconButton instances are removed and subclasses stay.
     */
    private void removeLinkPopupViews() {
        if (view.getAssetsViewGroup() != null) {
            for (int k = view.getAssetsViewGroup().getChildCount() - 1; k >= 0; k--) {
                final View childView = view.getAssetsViewGroup().getChildAt(k);
                if(childView.getClass().equals(NoteIconButton.class)){
                    view.getAssetsViewGroup().removeView(childView);
                }
            }
        }
    }

    /**
     * Builds an outline with a transparent fill, corner radius 5 on every corner (eight values, an
     * x,y pair per corner) and a 2-pixel stroke. Color.parseColor accepts #RRGGBB or #AARRGGBB and
     * throws IllegalArgumentException on other strings.
     */
    private GradientDrawable createHighlightBackground(String color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(view.getContext().getResources().getColor(R.color.transparent)); // Changes this drawbale to use a single color instead of a gradient
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadii(new float[]{5, 5, 5, 5, 5, 5, 5, 5});
        int strokWidth = 2;
        gd.setStroke(strokWidth, Color.parseColor(color));
        return gd;
    }

    /**
     * Removes children whose class is exactly ScalableEditText or CustomFloatingActionButton; a
     * child is only one class, so at most one check removes it.
     */
    private void removeTextAnnotationViews() {
        if (view.getAssetsViewGroup() != null) {
            for (int k = view.getAssetsViewGroup().getChildCount() - 1; k >= 0; k--) {
                final View childView = view.getAssetsViewGroup().getChildAt(k);
                if (childView.getClass().equals(ScalableEditText.class)) {
                    view.getAssetsViewGroup().removeView(childView);
                }
                if (childView.getClass().equals(CustomFloatingActionButton.class)) {
                    view.getAssetsViewGroup().removeView(childView);
                }
            }
        }
    }

    /**
     * Unlike autoPlayAudio, runs ClearLinksTask with no conditions.
     */
    public void reloadLinkViews() {
        cancelRunningTasks();
        clearLinksTask = new ClearLinksTask();
        clearLinksTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR,view.getData());
    }

    public void release() {
    }

    /**
     * Cancels only the clear and page-load tasks, and only while RUNNING; a PENDING task is not
     * cancelled, and other task fields are simply replaced by the caller.
     */
    public void cancelRunningTasks() {
        if (clearLinksTask != null && clearLinksTask.getStatus() == AsyncTask.Status.RUNNING) {
            clearLinksTask.cancel(true);
        }
        if (loadPageTask != null && loadPageTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadPageTask.cancel(true);
        }
    }

    /**
     * Runs on the calling thread. Words are loaded by page id only when the page has none or an
     * empty list, and the handle is closed in either case.
     */
    public void loadWordColl() {
        BookDatabase pageDb = BookDatabase.a(view.getContext(), book.getBookDbPath());

        if (view.getData().getWordColl() == null || view.getData().getWordColl().size() == 0) {
            view.getData().setWordColl(pageDb.a(view.getData().getPageID()));
        }
        pageDb.close();
    }

    /**
     * A task object is started only once, so each call makes a new LoadPageDataTask after
     * cancelling a running one.
     */
    public void loadPageData() {
        if (loadPageTask != null && loadPageTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadPageTask.cancel(true);
        }
        loadPageTask = new LoadPageDataTask();
        loadPageTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, view.getData());
    }
}
