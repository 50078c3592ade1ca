/*
 * Handles word highlighting, note icons and protractor taps on one reader page overlay, keeping
 * page coordinates divided by zoom and drawing them multiplied by zoom. handleTouch records
 * touchPoint on every event, and handleLongPress relies on it to find the word and any existing
 * highlight under the finger. It then either opens an existing highlight for editing or starts a
 * one-word selection with two handle views, which onScroll drags through updateSelection.
 * finishEditing or onTapCompleted later publishes, flags or discards the highlight according to
 * the shared state field. drawHighlights paints highlights and search matches and adds a note
 * button for every highlight with note text; those buttons can be dragged and dropped through
 * startNoteDrag and onDrag. setContainer, setPage and initWordFinder must run before touch, draw
 * or drag handling, because most paths dereference container, page and wordFinder without checks.
 */
package app.highlight;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.bookreaderview.QuickAction;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.BrivatecVO;
import com.rentalio.database.datamodel.WordRectVO;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.R;
import com.google.android.exoplayer2.util.Log;

import overlay.ReaderOverlayView;
import popup.HighlightListener;

import java.util.ArrayList;
import java.util.Iterator;

public class HighlightManager implements IDestroyable, HighlightSelectListener, HighlightListener, NoteActionListener {

    /**
     * Shadow for the note drag started in startNoteDrag.
     */
    private View.DragShadowBuilder dragShadow;
    PopupWindow popup;
    /**
     * Highlight being selected or edited. It is replaced by a long press, a note tap, a drop or
     * selectForDelete, and finishEditing decides from state what happens to it.
     */
    private HighlightVO highlight;
    /**
     * Decides what finishEditing does with the current highlight. It starts as NEW, a long press
     * on free text sets UNKNOWN, and a press on an existing highlight sets EDIT.
     */
    private HighlightState state = HighlightState.NEW;
    private ReaderOverlayView container;
    /**
     * Does word lookup, highlight lookup, new highlight creation and word-range extraction; null
     * until initWordFinder runs.
     */
    private PageLoadTask wordFinder;
    /**
     * Selection handles, created lazily by ensureHandles and added to the container. They are null
     * until the first selection.
     */
    private StickyNoteView startHandle;
    private StickyNoteView endHandle;
    private Context context;
    private PDFPage page;
    private int pageId;
    /**
     * Last touch position in view pixels, written by handleTouch; handleLongPress does nothing
     * while it is null.
     */
    private PointF touchPoint;
    /**
     * True while a selection made by selectWordAtPoint is open; handleTouch opens the note popup
     * from a handle only in that case.
     */
    private boolean selecting;
    /**
     * Note button being dragged; onDrag ignores a drop while it is null.
     */
    private NoteIconButton dragNote;
    /**
     * Shared by createHighlight and createNote to choose between placing at the touch point and
     * shifting away from an edge.
     */
    private boolean placeAtTouch;
    private QuickAction protractorPopup;
    /**
     * Set by the protractor hit tests and read by handleLongPress to choose which popup to show.
     */
    private boolean protractorSelected = false;
    private QuickAction actionPopup;

    /**
     * Intrinsic height of the end handle drawable, taken on each long press. updateSelection
     * offsets its lookup by two thirds of it.
     */
    int handleHeight = 0;
    /**
     * View pixels per page unit. Page rects are multiplied by it for drawing, and touch points are
     * divided by it for lookup.
     */
    private float zoom = 1.0f;
    /**
     * Set true once a drop has been handled so that ACTION_DRAG_ENDED skips resetting the player
     * mode.
     */
    boolean dragging = false;

    /**
     * True when the last long press landed less than 260 px above the bottom of the pages
     * container.
     */
    public boolean nearBottom = false;
    private Typeface typeface;

    private NoteListPopup multiNotePopup;
    private QuickAction protractorDeletePopup;
    private Handler handler = new Handler();


    /**
     * Registers this manager with SDKManager as its config callback, so SDKManager can reach
     * dismissPopups.
     */
    public HighlightManager(Context context) {
        this.context = context;
        SDKManager.getInstance().setConfigCallback(this);
    }

    /**
     * Stamps the current highlight with this page's ID and chapter, the current user, mode "N",
     * action status "Y" and the current time, then broadcasts it for drawing. NEW and EDIT both
     * use it, so an edited highlight is also sent with mode "N".
     */
    private void publishHighlight() {
        highlight.setPageID(page.getPageID());
        highlight.setChapterName(page.getChapterName());
        highlight.setCreatedByUserVO(GlobalDataManager.getInstance().getUserVO());
        highlight.setMode("N");
        highlight.setActionTakenStatus("Y");
        highlight.setDateTime(Utils.getDateTime());
        GlobalDataManager.getInstance().broadcastHighlightDrawListner(highlight);
    }

    public void setContainer(ReaderOverlayView v) {
        container = v;
    }


    /**
     * Runs the long-press flow: it closes any open selection, hit-tests protractor entries, looks
     * up the word and highlight under touchPoint, and then starts a selection or shows the
     * protractor options popup.
     */
    public void handleLongPress(MotionEvent e) {


        if(touchPoint==null) return;


        // Closes the previous selection first, so an unconfirmed UNKNOWN highlight from an earlier
        // press is removed before a new one is made.
        onTapCompleted();



        Log.e("TAG", "onTouchEvent onLongPressOverride: "+touchPoint );

        ArrayList<BrivatecVO> aData = SDKManager.getInstance().getAllProtractorData(page.getFolioID());

        Point pointF;
        // The cast truncates, so the protractor hit test is skipped whenever zoom is below 1.
        if ((int) getZoom() != 0) {

            if (getZoom() > 1.5) {
                pointF = new Point((int) touchPoint.x / 1, (int) touchPoint.y / 1);
            } else {
                // For a zoom from 1 up to 1.5 the truncated divisor is 1, so pointF equals the
                // touch point.
                pointF = new Point((int) touchPoint.x / (int) getZoom(), (int) touchPoint.y / (int) getZoom());
            }

            if (aData == null || aData.size() <= 0) {


            } else {
                for (BrivatecVO brivatecVO : aData) {

                    if (brivatecVO.getPointarray().size() == 4 && !brivatecVO.ismBrivatec()) {
                        RectF mRectF = new RectF();

                        // Convert the float position to int as MotionEvent only gives float values.
                        Point tapPoint;

                        if (getZoom() > 1.5) {
                            tapPoint = new Point((int) (e.getX() / 1.5), (int) (e.getY() / 1.5));
                        } else {
                            tapPoint = new Point((int) (e.getX() / getZoom()), (int) (e.getY() / getZoom()));
                        }


                        // Hit radius in pixels: 40 times the global scale. At scale 1 a tap within
                        // 40 px of the entry's first point counts.
                        float degreePixelRadius = (GlobalDataManager.getInstance().getScale() * 40);

                        //The three corner Corner points of the angle

                        float p1x = (brivatecVO.getPointarray().get(0).x * getZoom());
                        float p1y = ((brivatecVO.getPointarray().get(0).y) * getZoom());

                        float p2x = (brivatecVO.getPointarray().get(1).x * getZoom());
                        float p2y = ((brivatecVO.getPointarray().get(1).y) * getZoom());

                        float p3x = (brivatecVO.getPointarray().get(3).x * getZoom());
                        float p3y = ((brivatecVO.getPointarray().get(3).y) * getZoom());

                        double dx21 = p2x - p1x;
                        double dy21 = p2y - p1y;
                        double dx31 = p3x - p1x;
                        double dy31 = p3y - p1y;

                        double angle1 = Math.atan2(dy21, dx21);
                        double angle2 = Math.atan2(dy31, dx31);


                        float px1 = 0, py1 = 0, px2 = 0, py2 = 0;

                        px1 = p1x - degreePixelRadius;
                        py1 = p1y - degreePixelRadius;
                        px2 = p1x + degreePixelRadius;
                        py2 = p1y + degreePixelRadius;

                        // Above 1.5 both the box and the tap are divided by 1.5, so they are
                        // compared in the same scaled space. At or below 1.5 the box reduces to
                        // the first point plus or minus radius/zoom in page units. Example at zoom
                        // 1 and scale 1: first point (100,50) gives a box (60,10)-(140,90).
                        if (getZoom() > 1.5) {
                            mRectF = new RectF(px1 / 1.5f, py1 / 1.5f, px2 / 1.5f, py2 / 1.5f);
                        } else {
                            mRectF = new RectF(px1 / getZoom(), py1 / getZoom(), px2 / getZoom(), py2 / getZoom());

                        }


                        // Checking if Tap is inside the bounding box of IC.
                        if (getZoom() > 1.5) {
                            // The first entry that contains the tap wins and stops the loop. Each
                            // entry that misses resets the flag, so when nothing matches it ends
                            // false.
                            if (mRectF.contains(pointF.x / 1.5f, pointF.y / 1.5f)) {
                                protractorSelected = true;
                                GlobalDataManager.getInstance().setmProtractorAreaAvailable(true);

                                break;
                            } else {
                                protractorSelected = false;
                                continue;
                            }
                        } else {
                            if (mRectF.contains(pointF.x / getZoom(), pointF.y / getZoom())) {
                                protractorSelected = true;
                                GlobalDataManager.getInstance().setmProtractorAreaAvailable(true);

                                break;
                            } else {
                                protractorSelected = false;
                                continue;
                            }
                        }

                    }
                }

            }
        }


        // Word selection is blocked while read-aloud audio plays; the protractor result above is
        // still recorded.
        if (!GlobalDataManager.getInstance().getLocalBookData().isReadAloudAudioPlaying()) {

            if(touchPoint==null) return;

            Point p = new Point((int) touchPoint.x, (int) touchPoint.y);
            Point t = new Point((int) e.getX(), (int) e.getY());
            // move the event to the long-press point
            e.setLocation(p.x, p.y);
            // Word lookup works in page units, so the view pixel point is divided by zoom; for
            // example (300,600) at zoom 2 looks up (150,300).
            WordRectVO w = wordFinder.findWordAt((int) (p.x / zoom), (int) (p.y / zoom), zoom, page.getWordColl());


            HighlightVO touched = wordFinder.findHighlightAt(e, w, zoom);
            nearBottom = false;

            // Example: a 1000 px container and a touch at y 800 leave 200 px, which is under 260,
            // so nearBottom becomes true.
            if ((GlobalDataManager.getInstance().getPagesContainerHeight() - t.y) < 260) {
                nearBottom = true;
            }

            // A custom end drawable from the highlight view takes precedence over the bundled one
            // for the handle height.
            Drawable endStick = context.getResources().getDrawable(R.drawable.end);
            if (getHighlightView() != null && getHighlightView().getEndStick() != null) {
                endStick = getHighlightView().getEndStick();
            }
            if (endStick != null) {
                handleHeight = endStick.getIntrinsicHeight();
            }

            // Pressing an existing highlight opens it for editing. Pressing bare text creates a
            // one-word highlight in UNKNOWN state, which onTapCompleted or finishEditing throws
            // away unless setHighlight promotes it to NEW.
            if (touched != null) {
                setState(HighlightState.EDIT);
                highlight = touched;

                GlobalDataManager.getInstance().broadcastHighlighttaped(highlight);

            } else if (w != null) {
                Rect r = new Rect();
                w.getRect().round(r);
                setState(HighlightState.UNKNOWN);
                addWordToHighlight(w);

            }

            // With a word under the finger and a protractor hit, a two-option popup offers
            // deleting the protractor or starting the text selection; without a protractor hit the
            // selection starts at once.
            if (w != null) {
                if (protractorSelected) {
                    protractorDeletePopup = new QuickAction(context);
                    SDKManager.getInstance().setActiveProtractPopup1(protractorDeletePopup);
                    protractorDeletePopup.setAlertLayout(R.layout.delete_option);
                    protractorDeletePopup.getDialog().setCanceledOnTouchOutside(true);
                    RadioButton btnDeleteProtractor = (RadioButton) protractorDeletePopup.findViewById(R.id.deleteProtractor);
                    RadioButton btnAddNote = (RadioButton) protractorDeletePopup.findViewById(R.id.deleteNote);
                    btnDeleteProtractor.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onProtractorTouch(e);
                            protractorDeletePopup.dismiss();
                            protractorSelected = false;
                        }
                    });

                    btnAddNote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startSelection(e, w, t);
                            protractorDeletePopup.dismiss();
                            protractorSelected = false;
                        }
                    });

                    try {
                        if (Utils.getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
                            protractorDeletePopup.setProtractorActive(true);

                            // In landscape, odd page IDs shift the popup right by the pages
                            // container width, and even IDs use the touch point as is.
                            if (page.getPageID() % 2 == 0) {
                                protractorDeletePopup.show(new RectF(touchPoint.x, touchPoint.y, 0, 0));
                            } else {
                                protractorDeletePopup.show(new RectF(touchPoint.x + GlobalDataManager.getInstance().getPagesContainerWidth(), touchPoint.y, 0, 0));
                            }
                        } else {
                            protractorDeletePopup.setProtractorActive(true);

                            protractorDeletePopup.show(new RectF(touchPoint.x, touchPoint.y, 0, 0));
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } else {

                    startSelection(e, w, t);


                }
            } else {
                // With no word under the finger, only a protractor hit leads anywhere, straight to
                // the delete popup.
                if (protractorSelected) {
                    onProtractorTouch(e);
                }
            }


        }

    }


    /**
     * Call this when the player wants to finish editing (changing color, etc) the current highlight.
     * This publishes the highlight (or discards it) and hides the selection handles.
     */
    public void finishEditing() {
        // What is saved depends on the state. NEW sets Y to the first word's top edge, when there
        // is a word, and publishes. EDIT publishes the edited fields. DELETE only drops the reference. UNKNOWN
        // removes the unconfirmed highlight from the page.
        switch (getState()) {
            case NEW: // node has yet to be saved to DB

                if (highlight != null) {
                    // Y is set from the top edge of the first word rect. A highlight with no
                    // words keeps the Y it already has.
                    if (!highlight.getWordRectVos().isEmpty()) {
                        highlight.setY((int) highlight.getWordRectVos().get(0).getRect().top);
                    }
                    // The text stored and listed in My Data is the selected words' text.
                    highlight.setHighlightedText(highlight.getHighlightedData());

                    publishHighlight();
                }
                break;
            case EDIT: // highlight already exists. just publish the edited fields (color, note, etc)
                publishHighlight();
                break;

            case DELETE:
                // The record itself was already flagged by markDeleted; here only the reference is
                // dropped.
                highlight = null;
                break;

            case UNKNOWN: // erasing when highlight is still unknown
                if (highlight != null) {
                    highlight.getWordRectVos().clear();
                    removeHighlight();
                    highlight = null;
                }
                break;
            default:
                break;
        }
        // The action popup is dismissed whatever the state, including the default branch taken by
        // DICTONARY.
        if (getHighlightView() != null && getHighlightView().popupShowing()) {
            getHighlightView().dismiss();
        }


        // Hiding the handles and clearing selecting stops handleTouch from reopening the popup
        // from a handle.
        setHandlesVisibility(View.INVISIBLE);
        selecting = false;


    }


    /**
     * Records every touch position for handleLongPress. On ACTION_UP in HIGHLIGHT mode with an
     * open selection, a touched handle reopens the action popup anchored to it. On ACTION_DOWN in
     * STICKYNOTE mode it asks the global manager to close the sticky note overlay at that point.
     */
    public void handleTouch(MotionEvent e) {
        Log.e("TAG", "onTouchEvent Long Press");
        touchPoint = new PointF(e.getX(), e.getY());

        // if click is on the handle

        if (e.getAction() == MotionEvent.ACTION_UP) {
            if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.HIGHLIGHT) {
                // Handle selection only iff we're in highlight mode.
                if (startHandle != null && startHandle.isTouched() && selecting) {
                    showNotePopup(startHandle);
                } else if (endHandle != null && endHandle.isTouched() && selecting) {
                    showNotePopup(endHandle);
                }
            } else {
                GlobalDataManager.getInstance().getCurrMode();
            }
        }
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            android.util.Log.e("MOTION EVENT:", e.getAction() + " ");
            android.util.Log.e("HIGHLIGHTS:", e.getAction() + " ");
            android.util.Log.e("PLAYERSTATE:", GlobalDataManager.getInstance().getCurrMode() + " ");
            if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.STICKYNOTE) {
                GlobalDataManager.getInstance().closeStickyNoteOverLay(e.getX(), e.getY());
            }
        }


    }

    /**
     * Releases the view and page references and dismisses the popup if it is showing. The handles
     * are cleared only when both exist, and any method that needs container, page or wordFinder
     * will fail after this call.
     */
    @Override
    public void destroy() {
        Log.e("TAG", "onTouchEvent destroy");

        if (container != null) {
            container = null;
        }
        if (page != null) {
            page = null;
        }
        if (wordFinder != null) {
            wordFinder = null;
        }
        if (actionPopup != null) {
            actionPopup = null;
        }
        if (startHandle != null && endHandle != null) {
            startHandle = null;
            endHandle = null;
        }
        if (touchPoint != null && touchPoint != null) {

            touchPoint = null;

        }
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }


    }


    public HighlightVO getHighlight() {
        return highlight;
    }

    public HighlightState getState() {
        return state;
    }

    /**
     * The action view is held by SDKManager, so every manager on the page works with the same
     * instance.
     */
    public HighlightActionView getHighlightView() {
        return SDKManager.getInstance().getHighlightView();
    }


    public PDFPage getPage() {

        return page;
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * Creates each handle once, with the highlight view's custom stick image or the bundled
     * drawable, and adds it to the container hidden. A handle that has lost its parent is added
     * again. Both are then marked touched, because updateSelection only applies a word while a
     * handle is touched; selectWordAtPoint relies on this for its first update and clears the
     * flags afterwards.
     */
    void ensureHandles() {
        if (startHandle == null) {
            startHandle = new StickyNoteView(context, this);
            startHandle.setStickId(StickyNoteView.StickPosition.START);
            if (getHighlightView().getStartStick() != null) {
                startHandle.setImageDrawable(getHighlightView().getStartStick());
            } else {
                startHandle.setImageResource(R.drawable.start);
            }

            startHandle.setVisibility(View.INVISIBLE);
            addHandle(startHandle);

        } else {
            if (startHandle.getParent() == null) {
                addHandle(startHandle);
                startHandle.setVisibility(View.INVISIBLE);
            }

        }
        if (endHandle == null) {
            endHandle = new StickyNoteView(context, this);
            endHandle.setStickId(StickyNoteView.StickPosition.END);
            if (getHighlightView().getEndStick() != null) {
                endHandle.setImageDrawable(getHighlightView().getEndStick());
            } else {
                endHandle.setImageResource(R.drawable.end);
            }


            endHandle.setVisibility(View.INVISIBLE);
            addHandle(endHandle);

        } else {
            if (endHandle.getParent() == null) {
                addHandle(endHandle);
                endHandle.setVisibility(View.INVISIBLE);
            }

        }
        startHandle.setTouched(true);
        endHandle.setTouched(true);

    }

    /**
     * Must run before any long press, scroll, highlight creation or drop that reaches the word
     * finder.
     */
    public void initWordFinder() {
        wordFinder = new PageLoadTask(context, this);
    }


    /**
     * Needs setContainer to have been called first.
     */
    public void invalidateView() {
        container.invalidate();
    }

    /**
     * Call this to remove the current highlight from the page and redraw.
     */
    public void removeHighlight() {
        page.getHighlightColl().remove(getHighlight());
        invalidateView();
    }

    /**
     * Both handles must already exist.
     */
    public void clearTouched() {
        startHandle.setTouched(false);
        endHandle.setTouched(false);
    }

    /**
     * Does something only while the start handle is visible, that is, while a selection is
     * showing. If a highlight item was clicked, the selection is saved through finishEditing and
     * the flag is reset. Otherwise the popup and handles are hidden and an unconfirmed UNKNOWN
     * highlight is cleared and removed from the page.
     */
    public void onTapCompleted() {
        if (startHandle != null && startHandle.getVisibility() == View.VISIBLE) {
            if (GlobalDataManager.getInstance().isHighlightItemClicked()) {
                finishEditing();
                GlobalDataManager.getInstance().setHighlightItemClicked(false);
            } else {
                if (getHighlightView() != null && getHighlightView().popupShowing()) {
                    getHighlightView().dismiss();
                }
                setHandlesVisibility(View.INVISIBLE);
                selecting = false;
                if (getState() == HighlightState.UNKNOWN && highlight != null) {
                    highlight.getWordRectVos().clear();
                    removeHighlight();
                    highlight = null;
                }
            }
        }


    }


    public void setPage(PDFPage page) {
        this.page = page;
    }

    /**
     * Promoting UNKNOWN to NEW makes finishEditing publish the highlight instead of discarding it.
     */
    public void setHighlight(HighlightVO highlight) {
        if (getState() == HighlightState.UNKNOWN) {
            setState(HighlightState.NEW);
        }
        this.highlight = highlight;
        invalidateView();
    }

    /**
     * Selects the word at the touch point. Unless an existing highlight is being edited, it then
     * broadcasts the pressed word's rounded rect and the selected text; highlight must be non-null
     * here.
     */
    private void startSelection(MotionEvent e, WordRectVO w, Point t) {

        selectWordAtPoint(e, t);

        if (!getState().equals(HighlightState.EDIT)) {
            Rect r = new Rect();
            w.getRect().round(r);

            GlobalDataManager.getInstance().broadcastPagetextselectedListner(r, highlight.getHighlightedData());
        }


    }


    /**
     * Looks up the word again at touchPoint and opens a selection only when the highlight's
     * creator has the current user's ID; highlights by other users get no handles. ensureHandles
     * leaves both handles touched so updateSelection applies the word, and the flags are then
     * cleared so later scrolls move the range only after a handle is pressed again.
     */
    private void selectWordAtPoint(MotionEvent e, Point t) {
        Point p = new Point((int) touchPoint.x, (int) touchPoint.y);
        WordRectVO w = wordFinder.findWordAt((int) (p.x / zoom), (int) (p.y / zoom), zoom, page.getWordColl());


        if (highlight.getCreatedByUserVO() != null && GlobalDataManager.getInstance().getUserVO() != null && highlight.getCreatedByUserVO().getUserID() == GlobalDataManager.getInstance().getUserVO().getUserID()) {
            selecting = true;
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.HIGHLIGHT);

            ensureHandles(); //create handles if needed

            updateSelection(e, w);

            Rect r = new Rect();
            w.getRect().round(r);

            startHandle.setTouched(false);
            endHandle.setTouched(false);

            // Posted to the start handle's queue so that the popup is shown after the current
            // touch handling returns and the handle has been added and positioned.
            startHandle.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getHighlightView() != null) {
                            getHighlightView().setHighlightObj(highlight);
                            getHighlightView().show(startHandle);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

        }


    }


    /**
     * Dismisses the action popup on any scroll and extends the selection only while a handle is
     * touched. It returns false, so the gesture is not consumed here.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (actionPopup != null && actionPopup.getDialog().isShowing()) {
            actionPopup.dismiss();
        }

        if (highlight != null && startHandle != null && endHandle != null && (startHandle.isTouched() || endHandle.isTouched())) {
            updateSelection(e2, null);
        }
        return false;
    }


    /**
     * True when the point, pushed right and down by the note icon size scaled by densityDpi over
     * BASE_DPI, still lies inside the container. Rect.contains excludes the right and bottom
     * edges, so with a 72 px icon and a 1000 px wide container, x passes up to 927.
     */
    public boolean isPointInView(Point point) {

        int width = point.x;
        int height = point.y;

        int iconSize = (int) (context.getResources().getInteger(R.integer.note_highlight_ic_size) * (context.getResources().getDisplayMetrics().densityDpi * 1.0f) / (PlayerUIConstants.BASE_DPI * 1.0f));
        int IconTapSize = (int) (context.getResources().getInteger(R.integer.note_highlight_ic_size) * (context.getResources().getDisplayMetrics().densityDpi * 1.0f) / (PlayerUIConstants.BASE_DPI * 1.0f));

        Rect rect = new Rect(0, 0, container.getWidth(), container.getHeight());
        return rect.contains(width + iconSize, height + IconTapSize);
    }

    public void setState(HighlightState h) {
        state = h;
    }

    public void addHandle(StickyNoteView stickview) {
        container.addView(stickview);
    }

    public void setPageId(int id) {
        pageId = id;
        invalidateView();
    }

    /**
     * Redraws every highlight of the page, then search matches for pageId. Own highlights use
     * their stored color and other users' the read-only color, both at alpha 100. A highlight with
     * no creator keeps the color the paint had from the word before. Any exception, such as an
     * unparseable color string, ends the pass for everything not yet drawn.
     */
    public void drawHighlights(Canvas c) {
        Paint paint = new Paint();
        try {
            if (page != null && page.getHighlightColl() != null) {

                for (Iterator<HighlightVO> iterator = page.getHighlightColl().iterator(); iterator.hasNext(); ) {
                    HighlightVO h1 = iterator.next();

                    // Each word is drawn together with the next one so that a pair on the same
                    // line covers the gap between them; the last word is drawn alone.
                    for (int i = 0; i < h1.getWordRectVos().size(); i++) {

                        if (h1.getCreatedByUserVO() != null) {
                            if (h1.getCreatedByUserVO().getUserID() == GlobalDataManager.getInstance().getUserVO().getUserID()) {
                                paint.setColor(Color.parseColor(h1.getColor()));
                                paint.setAlpha(100);
                            } else {
                                paint.setColor(Color.parseColor("#" + context.getResources().getString(R.string.highlight_read_only_color)));
                                paint.setAlpha(100);
                            }
                        }

                        if (i + 1 >= h1.getWordRectVos().size()) {
                            if (GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_RECT) {
                                drawRectHighlight(c, paint, h1.getWordRectVos().get(i), null);
                            } else if (GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_UNDERLINE) {
                                drawUnderline(c, paint, h1.getWordRectVos().get(i), null);
                            }
                            continue;
                        }
                        if (GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_RECT) {
                            drawRectHighlight(c, paint, h1.getWordRectVos().get(i), h1.getWordRectVos().get(i + 1));
                            continue;
                        }
                        if (GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_UNDERLINE) {
                            drawUnderline(c, paint, h1.getWordRectVos().get(i), h1.getWordRectVos().get(i + 1));
                            continue;
                        }

                    }

                    // Runs on every draw; addNoteView's tag check keeps this from adding duplicate
                    // buttons.
                    addNoteView(h1);
                }


                if (wordFinder != null && page.getSearchRects().size() > 0) {
                    for (int i = 0; i < page.getSearchRects().size(); i++) {
                        if (page.getSearchRects().get(i).getPageID() == pageId) {
                            if (SDKManager.getInstance().isSadanClient()) {
                                // Matches from the current position c up to c plus query length
                                // minus 1 get the stronger color. Example: c = 3 and length 2
                                // emphasize indices 3 and 4, and all other matches get the lighter
                                // color.
                                if (SDKManager.getInstance().getCurrentPositionOfPageSearchData() != -1 && i == SDKManager.getInstance().getCurrentPositionOfPageSearchData()) {
                                    paint.setColor(Color.parseColor("#80FEFE0B"));
                                } else if (i > SDKManager.getInstance().getCurrentPositionOfPageSearchData() && i < SDKManager.getInstance().getCurrentPositionOfPageSearchData() + SDKManager.getInstance().getmSearchQuerylength()) {
                                    paint.setColor(Color.parseColor("#80FEFE0B"));
                                } else {
                                    paint.setColor(Color.parseColor("#4DFEFE0B"));
                                }
                            } else {
                                if (SDKManager.getInstance().getCurrentPositionOfPageSearchData() != -1 && i == SDKManager.getInstance().getCurrentPositionOfPageSearchData()) {
                                    paint.setColor(Color.parseColor("#BBA3D0"));
                                } else if (i > SDKManager.getInstance().getCurrentPositionOfPageSearchData() && i < SDKManager.getInstance().getCurrentPositionOfPageSearchData() + SDKManager.getInstance().getmSearchQuerylength()) {
                                    paint.setColor(Color.parseColor("#BBA3D0"));
                                } else {
                                    paint.setColor(Color.parseColor("#757575"));
                                }
                                // The isSadanClient branch keeps the alpha carried in its color
                                // strings, while this branch forces alpha 70 after setting the
                                // color.
                                paint.setAlpha(70);
                            }
                            drawSearchRect(c, paint, page.getSearchRects().get(i));
                        }

                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The event is not read; this only switches the global player mode to NAVIGATION.
     */
    public void setNavigationMode(MotionEvent e) {

        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);

    }

    /**
     * Builds a new highlight anchored at a tapped point. Near an edge or corner the anchor is
     * moved half an icon inward, and the result is then divided by zoom into page units. Example
     * with a 60 px icon: a tap at (20,20) falls in the top-left branch and becomes (50,50), or
     * (25,25) at zoom 2. A point lying exactly on a branch boundary matches no branch and keeps
     * the position from newHighlight.
     */
    public HighlightVO createHighlight(Point point) {

        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        int bitmapSize = (int) (context.getResources().getInteger(R.integer.note_highlight_ic_size) * (dpi * 1.0f) / (PlayerUIConstants.BASE_DPI * 1.0f));
        int tapSize = (int) (context.getResources().getInteger(R.integer.note_highlight_ic_size) * (dpi * 1.0f) / (PlayerUIConstants.BASE_DPI * 1.0f));

        if (point.x > bitmapSize / 2 && point.y > tapSize / 2)
            placeAtTouch = isPointInView(point);

        // newHighlight replaces the current highlight, so any earlier unsaved one is no longer
        // referenced here.
        highlight = wordFinder.newHighlight(page);
        // keep the icon inside the container when the point is near an edge
        if (placeAtTouch) {
            highlight.setX(point.x);
            highlight.setY(point.y);
        } else {
            if (point.x < bitmapSize && point.y < tapSize) {
                highlight.setX(point.x + bitmapSize / 2);
                highlight.setY(point.y + tapSize / 2);
            } else if (point.x > (container.getWidth() - bitmapSize) && point.y < tapSize) {
                highlight.setX(point.x - bitmapSize / 2);
                highlight.setY(point.y + tapSize / 2);
            } else if (point.x > (container.getWidth() - bitmapSize) && point.y > (container.getHeight() - tapSize)) {
                highlight.setX(point.x - bitmapSize / 2);
                highlight.setY(point.y - tapSize / 2);
            } else if (point.x < bitmapSize && point.y > (container.getHeight() - tapSize)) {
                highlight.setX(point.x + bitmapSize / 2);
                highlight.setY(point.y - tapSize / 2);
            } else if (point.x < bitmapSize && point.y > tapSize && point.y < (container.getHeight() - tapSize)) {
                highlight.setX(point.x + bitmapSize / 2);
                highlight.setY(point.y);
            } else if (point.x > bitmapSize && point.y < tapSize && point.x < (container.getWidth() - bitmapSize)) {
                highlight.setX(point.x);
                highlight.setY(point.y + tapSize / 2);
            } else if (point.x > (container.getWidth() - bitmapSize) && point.y > tapSize && point.y < (container.getHeight() - tapSize)) {
                highlight.setX(point.x - bitmapSize / 2);
                highlight.setY(point.y);
            } else if (point.x > bitmapSize && point.y > (container.getHeight() - tapSize) && point.x < (container.getWidth() - bitmapSize)) {
                highlight.setX(point.x);
                highlight.setY(point.y - tapSize / 2);
            }


        }

        highlight.setChapterName(page.getChapterName());
        highlight.setCreatedByUserVO(GlobalDataManager.getInstance().getUserVO());

        highlight.setMode("N");
        highlight.setActionTakenStatus("Y");

        highlight.setX(highlight.getX() / zoom);
        highlight.setY(highlight.getY() / zoom);

        highlight.setDateTime(Utils.getDateTime());

        // New highlights always start with the first configured highlight color.
        highlight.setColor("#" + context.getResources().getString(R.string.highlight_color_1));

        return highlight;

    }

    /**
     * Makes h current, flags it through markDeleted and returns the player to NAVIGATION mode.
     */
    public void selectForDelete(HighlightVO h) {
        highlight = h;
        markDeleted();
        setNavigationMode(null);
    }


    /**
     * Acts only in NEW or EDIT. A local ID of -1 means the highlight was never stored, so only the
     * state changes. A stored one is also set to mode "D" and marked unsynced. finishEditing then
     * drops the reference, and any exception, such as a null highlight, is only printed.
     */
    public void markDeleted() {
        try {

            if (getState() == HighlightState.NEW || getState() == HighlightState.EDIT) {
                if (getHighlight().getLocalID() == -1) { // it's a new node which hasn't been saved
                    setState(HighlightManager.HighlightState.DELETE);
                } else {
                    getHighlight().setSyncStatus(false);
                    getHighlight().setMode("D");
                    setState(HighlightManager.HighlightState.DELETE);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a system drag of the note button. The clip carries the highlight's local ID as plain
     * text, but drop handling reads the dragNote field instead. startDragAndDrop is used on API 24
     * and above, and the deprecated startDrag on older versions.
     */
    @SuppressWarnings("deprecation")
    public void startNoteDrag(NoteIconButton nit) {
        dragNote = nit;
        try {
            ClipData.Item item =
                    new ClipData.Item(dragNote.getData().getLocalID() + "");
            String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};
            ClipData dragData =
                    new ClipData("" + dragNote.getData().getLocalID(), clipDescription, item);

            dragShadow = new View.DragShadowBuilder(dragNote);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                dragNote.startDragAndDrop(dragData,
                        dragShadow,
                        dragNote,
                        0);
            } else {
                dragNote.startDrag(dragData,
                        dragShadow,
                        dragNote,
                        0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the highlights of every note button whose screen rect intersects the given button's
     * rect, counting only buttons with non-empty note text. The tapped note matches itself, so
     * more than one result means at least one other note overlaps it. The exact class comparison
     * skips subclasses of NoteIconButton.
     */
    private ArrayList<HighlightVO> collectNotesUnder(NoteIconButton nit) {
        ArrayList<HighlightVO> overlaps = new ArrayList<HighlightVO>();

        int[] inputLocation = new int[4];
        nit.getLocationOnScreen(inputLocation);

        Rect inputBackground = new Rect(inputLocation[0], inputLocation[1], nit.getWidth() + inputLocation[0], inputLocation[1] + nit.getHeight());
        ArrayList<NoteIconButton> existing = new ArrayList<NoteIconButton>();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getClass().equals(NoteIconButton.class)) {
                NoteIconButton test = (NoteIconButton) container.getChildAt(i);
                existing.add(test);
            }
        }

        for (NoteIconButton note : existing) {

            if (note.getData().getNoteData()!=null && !note.getData().getNoteData().equals("")) {


                int[] drawnLocation = new int[4];
                note.getLocationOnScreen(drawnLocation);

                Rect drawnBackground = new Rect(drawnLocation[0], drawnLocation[1], note.getWidth() + drawnLocation[0], drawnLocation[1] + note.getHeight());

                // If another note here, collect its underlying highlight
                if (Rect.intersects(drawnBackground, inputBackground)) {
                    overlaps.add(note.getData());
                }
            }
        }
        return overlaps;
    }

    /**
     * Builds an unsaved note for the tapped point using fixed pixel margins: 300 by 150 for edge
     * detection and a 150 by 75 inward shift. Example: a tap at (100,100) fails the 150/75 test,
     * so placeAtTouch stays false. It then falls in the top-left branch, giving (250,175), which
     * is divided by zoom. Page, folio, chapter, user, time and an unsynced "N" mode are filled in
     * from the current page.
     */
    public ScalableEditText createNote(Point point) {

        ScalableEditText note = new ScalableEditText(context);
        int dpi = context.getResources().getDisplayMetrics().densityDpi;

        placeAtTouch = false;
        if (point.x > 150 && point.y > 75)
            placeAtTouch = isNoteInBounds(point);

        // keep the note inside the container when the point is near an edge
        if (placeAtTouch) {
            note.setX1(point.x);
            note.setY1(point.y);
        } else {
            if (point.x < 300 && point.y < 150) {
                note.setX1(point.x + 150);
                note.setY1(point.y + 75);
            } else if (point.x > container.getWidth() - 300 && point.y < 150) {
                note.setX1(point.x - 150);
                note.setY1(point.y + 75);
            } else if (point.x > container.getWidth() - 300 && point.y > container.getHeight() - 150) {
                note.setX1(point.x - 150);
                note.setY1(point.y - 75);
            } else if (point.x < 300 && point.y > container.getHeight() - 150) {
                note.setX1(point.x + 150);
                note.setY1(point.y - 75);
            } else if (point.x < 300 && point.y > 150 && point.y < container.getHeight() - 150) {
                note.setX1(point.x + 150);
                note.setY1(point.y);
            } else if (point.x > 300 && point.y < 150 && point.x < container.getWidth() - 300) {
                note.setX1(point.x);
                note.setY1(point.y + 75);
            } else if (point.x > container.getWidth() - 300 && point.y > 150 && point.y < container.getHeight() - 150) {
                note.setX1(point.x - 150);
                note.setY1(point.y);
            } else if (point.x > 300 && point.y > container.getHeight() - 150 && point.x < container.getWidth() - 300) {
                note.setX1(point.x);
                note.setY1(point.y - 75);
            }


        }

        note.setDateTime(Utils.getDateTime());
        note.setIsSynced(false);
        note.setMode("N");
        note.setPageID(page.getPageID());
        note.setUgcID(note.getUGCID());
        note.setChapterName(page.getChapterName());
        note.setMode("N");
        note.setActionTakenStatus("Y");
        note.setFolioID(page.getFolioID());
        note.setX1(note.getX1() / zoom);
        note.setY1(note.getY1() / zoom);

        note.setDateTime(Utils.getDateTime());
        note.setCreatedByUserVO(GlobalDataManager.getInstance().getUserVO());
        return note;
    }

    /**
     * Draws underlines at zoom scale. For two words on the same line, the line runs from the first
     * word's left edge to the next word's left edge, so the gap is covered. A line break or the
     * last word underlines just that word.
     */
    public void drawUnderline(Canvas canvas, Paint paint, WordRectVO w, WordRectVO w1) {
        paint.setStrokeWidth(context.getResources().getInteger(R.integer.highlight_underline_size));
        if (w1 != null) {
            if (w.getLineID() == w1.getLineID()) {
                canvas.drawLine(w.getRect().left * zoom, w1.getRect().bottom * zoom, w1.getRect().left * zoom, w.getRect().bottom * zoom, paint);
            } else {
                canvas.drawLine(w.getRect().left * zoom, w.getRect().bottom * zoom, w.getRect().right * zoom, w.getRect().bottom * zoom, paint);
            }

        } else {

            canvas.drawLine(w.getRect().left * zoom, w.getRect().bottom * zoom, w.getRect().right * zoom, w.getRect().bottom * zoom, paint);
        }
    }

    /**
     * Moves the dragged note to the drop point. That point is converted to page units with the
     * overlay's current zoom and accepted only inside the container shrunk by a quarter icon width
     * on the left, half an icon height top and bottom, and half an icon width on the right.
     * Example: a 40x40 icon in a 1000x800 container accepts drops in (10,20)-(980,780). Whether or
     * not the drop lands inside, the note's highlight is broadcast for redraw.
     */
    @SuppressWarnings("deprecation")
    private void dropHighlight(DragEvent event) {
        HighlightVO h = dragNote.getData();
        Point cPoint;
        RelativeLayout v = (RelativeLayout) dragNote.getParent();
        float currZoom = ((ReaderOverlayView) v).getCurrZoom();
        // Get coord where icon is dropped
        int bw = dragNote.getWidth() / 2;
        int bh = dragNote.getHeight() / 2;
        int bitmapSize = bw;
        int bTapHeight = bh;

        cPoint = new Point((int) (event.getX() / currZoom), (int) (event.getY() / currZoom));
        boolean contain = containsPoint(new Point((int) event.getX(), (int) event.getY()), new Rect(0 + bitmapSize / 2, 0 + bTapHeight, v.getWidth() - bitmapSize, v.getHeight() - bTapHeight));

        bitmapSize = dragNote.getWidth();
        bTapHeight = dragNote.getHeight();
        if (contain) {
            h.setX(cPoint.x);
            h.setY(cPoint.y);
            h.setX(cPoint.x);
            h.setY(cPoint.y);

            // An accepted drop also becomes the current highlight and is added to its folio's
            // list, which by now may carry a new folio ID.
            highlight = h;
            // Adds the highlight to the folio's list unless it is already there. After a
            // cross-page move onDrag() removed it from the old folio's list first.
            if (!SDKManager.getInstance().getAllHighlightVO(h.getFolioID()).contains(h)) {
                SDKManager.getInstance().getAllHighlightVO(h.getFolioID()).add(h);
            }
            dragNote.setVisibility(View.VISIBLE);

        }

        GlobalDataManager.getInstance().broadcastHighlightDrawListner(h);

    }

    /**
     * Fills the search match's word rect scaled to view pixels.
     */
    private void drawSearchRect(Canvas canvas, Paint paint, WordRectVO w) {
        canvas.drawRect(new RectF(w.getRect().left * zoom, w.getRect().top * zoom, w.getRect().right * zoom, w.getRect().bottom * zoom), paint);

    }

    /**
     * Starts a fresh highlight for this page holding only w, replacing the current one.
     */
    public void addWordToHighlight(WordRectVO w) {
        highlight = wordFinder.newHighlight(page);
        highlight.getWordRectVos().add(w);
    }

    /**
     * Moves one end of the current selection to the word under the finger and recomputes its word
     * rects and handles. Without a given word, the lookup point is moved two thirds of the handle
     * height down for the start handle and up for the end handle, so it lands on the text line
     * rather than on the handle. Example: a 60 px handle gives a 39 px offset.
     */
    private void updateSelection(MotionEvent e, WordRectVO w) {
        int eventHeight = (int) (handleHeight * 0.66);
        if (w == null && startHandle != null && startHandle.isTouched()) {
            w = wordFinder.findWordAt((int) (e.getX() / zoom), (int) ((e.getY() + eventHeight) / zoom), zoom, page.getWordColl());
        } else if (w == null && endHandle != null && endHandle.isTouched()) {
            w = wordFinder.findWordAt((int) (e.getX() / zoom), (int) ((e.getY() - eventHeight) / zoom), zoom, page.getWordColl());
        } else if (w == null) {
            w = wordFinder.findWordAt((int) (e.getX() / zoom), (int) (e.getY() / zoom), zoom, page.getWordColl());
        }
        if (w != null) {
            // when highlightview visible after tapping on selected non drawable area,we are polling new highlight object in
            // data model without saving in database.
            // 1st time when handles are getting touched.
            if (getHighlight() == null && (getState() == HighlightState.UNKNOWN || getState() == HighlightState.NEW || getState() == HighlightState.EDIT)) {
                addWordToHighlight(w);
                if (startHandle == null || endHandle == null)
                    ensureHandles();
            }


            final HighlightVO hl = getHighlight();
            if (hl == null) return;

            if (hl != null && (startHandle.isTouched() || endHandle.isTouched())) {


                // A start ID of -1 marks an empty range, which is seeded with the first word.
                if (hl.getStartWordId() == -1) {
                    hl.setStartWordId(w.getWordID());
                    hl.setEndWordId(w.getWordID());
                    hl.setCurrSelectedIndex(w.getWordID());
                }


                // currSelectedIndex tells which end is moving, and a value of 0 or below leaves
                // the range untouched. Example: with range 5-9 and current 5, dragging to 7 makes
                // 7-9. Dragging to 11 makes 5-11 with current 11, and from then on moves go to the
                // end branch. In the end branch, a word before the start becomes the new start.
                if (hl.getCurrSelectedIndex() > 0) {// update the start and end point of the current selection.

                    if (hl.getCurrSelectedIndex() == hl.getStartWordId()) { // means draging from start handle and index of start hanlde selection,so proceeding to update startwordid
                        if (w.getWordID() <= hl.getEndWordId()) {
                            hl.setStartWordId(w.getWordID());
                            hl.setCurrSelectedIndex(w.getWordID());
                        } else if (w.getWordID() > hl.getStartWordId()) {

                            hl.setEndWordId(w.getWordID());
                            hl.setCurrSelectedIndex(w.getWordID()); // update currselected index to the latest.
                        }

                    } else {// means draging from end handle and index of end hanlde selection,so proceeding to update endwordid
                        if (w.getWordID() >= hl.getStartWordId()) {


                            hl.setEndWordId(w.getWordID());
                            hl.setCurrSelectedIndex(w.getWordID()); // update currselected index to the latest
                        } else if (w.getWordID() <= hl.getEndWordId()) {

                            hl.setStartWordId(w.getWordID());
                            hl.setCurrSelectedIndex(w.getWordID());// update currselected index to the latest

                        }

                    }

                }

                // The highlight's rects are rebuilt from the page's words between the two IDs
                // before the handles are placed on its first and last rect.
                hl.setWordRectVos(wordFinder.getWordRects(page.getWordColl(), hl.getStartWordId(), hl.getEndWordId()));

                updateHandles(hl, zoom);
                container.requestLayout();
                container.invalidate();
            }
        }

    }


    /**
     * True when the point pushed 300 px right and 100 px down stays inside the container. Example:
     * a 1000x800 container accepts x below 700 and y below 700.
     */
    public boolean isNoteInBounds(Point point) {
        int width = point.x;
        int height = point.y;
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        int IconTapSize = 300;
        Rect rect = new Rect(0, 0, container.getWidth(), container.getHeight());
        return rect.contains(width + IconTapSize, height + 100);
    }

    /**
     * Handles exist only from the first selection on, so they are relaid out only when present.
     * The dictionary is closed on every refresh.
     */
    public void refreshViews() {
        // the handles exist only from the first selection on (ensureHandles)
        if (startHandle != null && endHandle != null) {
            endHandle.requestLayout();
            startHandle.requestLayout();
        }
        container.requestLayout();
        GlobalDataManager.getInstance().closeDictionary();
    }

    /**
     * Fills highlight boxes at zoom scale. For the isSadanClient case, a same-line pair is covered
     * by one box spanning both words, ordered by word X, and a line break draws only the second
     * word. Otherwise a same-line pair spans from the first word's left edge to the next word's
     * left edge, taking the top from the next word and the bottom from the first. A line break or
     * the last word fills that word alone.
     */
    public void drawRectHighlight(Canvas canvas, Paint paint, WordRectVO w, WordRectVO w1) {
        RectF r = null;
        if (w1 != null) {
            if (SDKManager.getInstance().isSadanClient()) {
                if (w.getLineID() == w1.getLineID()) {
                    if (w.getWordX() < w1.getWordX())
                        r = new RectF(w.getRect().left * zoom, w.getRect().top * zoom, w1.getRect().right * zoom, w1.getRect().bottom * zoom);
                    else
                        r = new RectF(w1.getRect().left * zoom, w1.getRect().top * zoom, w.getRect().right * zoom, w.getRect().bottom * zoom);
                } else
                    r = new RectF(w1.getRect().left * zoom, w1.getRect().top * zoom, w1.getRect().right * zoom, w1.getRect().bottom * zoom);
            } else {
                if (w.getLineID() == w1.getLineID())
                    r = new RectF(w.getRect().left * zoom, w1.getRect().top * zoom, w1.getRect().left * zoom, w.getRect().bottom * zoom);
                else
                    r = new RectF(w.getRect().left * zoom, w.getRect().top * zoom, w.getRect().right * zoom, w.getRect().bottom * zoom);
            }

        } else {

            r = new RectF(w.getRect().left * zoom, w.getRect().top * zoom, w.getRect().right * zoom, w.getRect().bottom * zoom);
        }

        canvas.drawRect(r, paint);

    }

    /**
     * Each handle is changed only if it exists.
     */
    public void setHandlesVisibility(int vis) {
        if (startHandle != null)
            startHandle.setVisibility(vis);
        if (endHandle != null)
            endHandle.setVisibility(vis);
    }


    /**
     * Only stores the factor; callers must redraw for it to show.
     */
    public void setZoom(float scaleFactor) {
        this.zoom = scaleFactor;

    }


    /**
     * Binds the current highlight to the shared action view and anchors the popup at the handle;
     * any exception is only printed.
     */
    public void showNotePopup(StickyNoteView handle) {
        try {
            if (getHighlightView() != null) {
                getHighlightView().setHighlightObj(highlight);
                getHighlightView().show(handle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * States that finishEditing switches on. DICTONARY has no case there, so it saves nothing and
     * only hides the popup and handles.
     */
    public enum HighlightState {NEW, EDIT, DELETE, UNKNOWN, DICTONARY}


    /**
     * Adds a button only for a highlight with note text. The button is tagged with the highlight's
     * local ID, and none is added while a view with that tag already exists.
     */
    private void addNoteView(HighlightVO h1) {
        if (h1.getNoteData() != null && !h1.getNoteData().isEmpty()) {
            NoteIconButton niv = new NoteIconButton(context);
            niv.setData(h1, false);
            if (container != null && container.findViewWithTag(h1.getLocalID()) == null) {
                niv.setTag(h1.getLocalID());
                niv.setListener(this);
                container.addView(niv);
            }
        }
    }

    /**
     * Makes the tapped note current. When other notes overlap it, a list popup replaces any
     * earlier one. Otherwise the tap is broadcast directly.
     */
    @Override
    public void onNoteTapped(NoteIconButton nit) {
        highlight = nit.getData();
        ArrayList<HighlightVO> intersects = collectNotesUnder(nit);
        if (intersects.size() > 1) {
            if (multiNotePopup != null) {
                multiNotePopup.dismiss();
                multiNotePopup = null;
            }
            multiNotePopup = new NoteListPopup(context);
            multiNotePopup.setHighlights(intersects);
            multiNotePopup.setListener(this);
            multiNotePopup.showNear(nit);
        } else {
            GlobalDataManager.getInstance().broadcastNotetaped(nit.getData());
        }
    }

    /**
     * Positions both handles from the first and last word rects, with the two swapped for
     * isSadanClient. Both use the end drawable's size. Example: start rect left 100, top 200,
     * height 20, zoom 2 and a 30x60 stick give eventHeight 39. The start handle then goes to x
     * 200-15-19 = 166 and y 400, with height 79. The end handle is shifted 19 px right of the last
     * word's right edge and raised by eventHeight.
     */
    public void updateHandles(HighlightVO hl, final float scaleFactor) {
        Drawable endStick = context.getResources().getDrawable(R.drawable.end);
        if (getHighlightView().getEndStick() != null) {
            endStick = getHighlightView().getEndStick();
        }
        int eventHeight = (int) (endStick.getIntrinsicHeight() * 0.66);
        int eventWidth = endStick.getIntrinsicWidth();
        if (hl != null) {
            if (hl.getWordRectVos().size() > 0) {


                WordRectVO start = hl.getWordRectVos().get(0);
                WordRectVO end = hl.getWordRectVos().get(hl.getWordRectVos().size() - 1);
                if (SDKManager.getInstance().isSadanClient()) {
                    start = hl.getWordRectVos().get(hl.getWordRectVos().size() - 1);
                    end = hl.getWordRectVos().get(0);
                }

                final float hsh = start.getRect().height() * scaleFactor;

                final float sl = start.getRect().left * scaleFactor;
                final float st = start.getRect().top * scaleFactor;
                startHandle.setStickX((int) (sl - eventWidth / 2) - 19);
                startHandle.setStickY((int) (st));
                startHandle.setStickHeight((int) (hsh + eventHeight));
                startHandle.setStickWidth(eventWidth);

                startHandle.setVisibility(View.VISIBLE);

                final float hsh1 = end.getRect().height() * scaleFactor;
                final float sl1 = end.getRect().right * scaleFactor;
                final float st1 = end.getRect().top * scaleFactor;
                endHandle.setStickX((int) (sl1 - eventWidth / 2) + 19);
                endHandle.setStickY((int) (st1 - eventHeight));
                endHandle.setStickHeight((int) (hsh1 + eventHeight));
                endHandle.setStickWidth(eventWidth);
                endHandle.setVisibility(View.VISIBLE);
            }

        }
        refreshViews();
    }


    /**
     * Returns true for every action so this page keeps receiving drag events. Only ACTION_DROP and
     * ACTION_DRAG_ENDED do anything.
     */
    public boolean onDrag(DragEvent event) {
        int action = event.getAction();
        String currentFolioID = page.getFolioID();

        switch (action) {

            case DragEvent.ACTION_DRAG_STARTED:
            case DragEvent.ACTION_DRAG_ENTERED:
            case DragEvent.ACTION_DRAG_EXITED:
                break;

            case DragEvent.ACTION_DROP:

                if (dragNote == null)
                    break;

                dragging = false;
                // The cross-page path needs landscape, double-page note moves enabled, a
                // non-mobile device, a book mode other than landscape_one_page, and non-empty
                // folio IDs on the first two activated pages, so at least two pages must be
                // active.
                if (Utils.getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE && SDKManager.getInstance().isStickyNoteDoublePageMoveEnable() && !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(context) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page") && !SDKManager.getInstance().getCurrentActivatedPageList().get(0).getFolioID().isEmpty() && !SDKManager.getInstance().getCurrentActivatedPageList().get(1).getFolioID().isEmpty())
                {
                    ArrayList<PDFPage> activatedList = SDKManager.getInstance().getCurrentActivatedPageList();
                    PDFPage activePage = null;


                    // A note from the other page is moved to this page only when the drop falls
                    // inside the bounds. It is removed from its old folio list and given this
                    // page's folio, chapter, page and chapter IDs before dropHighlight adds it to
                    // the new list.
                    if (!currentFolioID.equals(dragNote.getData().getFolioID())) {
                        for (PDFPage pd : activatedList) {
                            if (pd.getFolioID().equalsIgnoreCase(currentFolioID)) {
                                activePage = pd;
                                HighlightVO nvo = dragNote.getData();
                                if (isDropInside(event)) {
                                    SDKManager.getInstance().getAllHighlightVO(nvo.getFolioID()).remove(nvo);
                                    dragNote.getData().setFolioID(activePage.getFolioID());// assigning current folioId to the note vo.
                                    dragNote.getData().setChapterName(activePage.getChapterName());// assigning current chapter name to current dropped
                                    // note
                                    dragNote.getData().setPageID(activePage.getPageID());// assigning current PAGE ID to current dropped note
                                    dragNote.getData().setChapterId(activePage.getChapterID());
                                }
                                dropHighlight(event);
                            }

                        }


                    } else {
                        onDropInPage(event);
                    }
                } else {
                    onDropInPage(event);
                }
                // Marks the drop as handled so that ACTION_DRAG_ENDED does not reset the mode. A
                // drag that ends without a drop here returns to NAVIGATION mode and refreshes
                // highlights.
                dragging = true;
                break;

            case DragEvent.ACTION_DRAG_ENDED:
                if (!dragging) {
                    GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
                    GlobalDataManager.getInstance().refreshHighLightOnPage();
                }
                dragging = false;
                break;
            default:
                break;
        }


        return true;
    }


    /**
     * A tapped highlight is reported through the same broadcast as a tapped note.
     */
    @Override
    public void onHighlightTapped(HighlightVO h) {
        GlobalDataManager.getInstance().broadcastNotetaped(h);
    }

    /**
     * Without a cross-page move, a drop applies only when the note already belongs to this page's
     * folio.
     */
    private void onDropInPage(DragEvent event) {

        if (page.getFolioID().equals(dragNote.getData().getFolioID())) {
            dropHighlight(event);
        }
    }

    /**
     * Rect.contains includes the left and top edges and excludes the right and bottom edges.
     */
    private boolean containsPoint(Point p, Rect rect) {
        return rect.contains(p.x, p.y);
    }

    /**
     * Uses the same inset bounds as dropHighlight, so a note changes page only when it would also
     * be repositioned.
     */
    private boolean isDropInside(DragEvent event) {
        RelativeLayout v = (RelativeLayout) dragNote.getParent();
        int bitmapSize = dragNote.getWidth() / 2;
        int bTapHeight = dragNote.getHeight() / 2;
        return containsPoint(new Point((int) event.getX(), (int) event.getY()), new Rect(0 + bitmapSize / 2, 0 + bTapHeight, v.getWidth() - bitmapSize, v.getHeight() - bTapHeight));
    }


    /**
     * Long presses on notes are only broadcast.
     */
    @Override
    public void onNoteLongPressed(NoteIconButton nit) {
        GlobalDataManager.getInstance().broadcastLongpressNotetaped(nit);
    }


    /**
     * Hit-tests the protractor entries in page units. The box is the first point plus or minus
     * radius/zoom, and the tap is the event divided by zoom. Example: zoom 2 and scale 1 give a 40
     * px radius, so a tap within 20 page units of the first point hits. The first hit shows a
     * delete popup and returns.
     */
    private void onProtractorTouch(MotionEvent e) {
        ArrayList<BrivatecVO> aData = SDKManager.getInstance().getAllProtractorData(page.getFolioID());
        for (BrivatecVO brivatecVO : aData) {
            if (brivatecVO.getPointarray().size() == 4 && !brivatecVO.ismBrivatec()) {
                RectF mRectF = new RectF();

                // Convert the float position to int as MotionEvent only gives float values.
                Point tapPoint = new Point((int) (e.getX() / getZoom()), (int) (e.getY() / getZoom()));


                float degreePixelRadius = (GlobalDataManager.getInstance().getScale() * 40);

                //The three corner Corner points of the angle

                float p1x = (brivatecVO.getPointarray().get(0).x * (getZoom()));
                float p1y = ((brivatecVO.getPointarray().get(0).y) * (getZoom()));

                float p2x = (brivatecVO.getPointarray().get(1).x * (getZoom()));
                float p2y = ((brivatecVO.getPointarray().get(1).y) * (getZoom()));

                float p3x = (brivatecVO.getPointarray().get(3).x * (getZoom()));
                float p3y = ((brivatecVO.getPointarray().get(3).y) * (getZoom()));

                double dx21 = p2x - p1x;
                double dy21 = p2y - p1y;
                double dx31 = p3x - p1x;
                double dy31 = p3y - p1y;

                double angle1 = Math.atan2(dy21, dx21);
                double angle2 = Math.atan2(dy31, dx31);


                float px1 = 0, py1 = 0, px2 = 0, py2 = 0;

                px1 = p1x - degreePixelRadius;
                py1 = p1y - degreePixelRadius;
                px2 = p1x + degreePixelRadius;
                py2 = p1y + degreePixelRadius;

                mRectF = new RectF(px1 / (getZoom()), py1 / (getZoom()), px2 / (getZoom()), py2 / (getZoom()));

                // Checking if Tap is inside the bounding box of IC.
                if (!mRectF.contains(tapPoint.x, tapPoint.y)) {
                    protractorSelected = false;
                    continue;
                }
                protractorSelected = true;
                GlobalDataManager.getInstance().setmProtractorAreaAvailable(true);

                if (GlobalDataManager.getInstance().ismProtractorAreaAvailable()) {
                    try {
                        protractorPopup = new QuickAction(context);
                        SDKManager.getInstance().setActiveProtractPopup2(protractorPopup);
                        protractorPopup.setAlertLayout(R.layout.protractor_popup_layout);
                        protractorPopup.getDialog().setCanceledOnTouchOutside(true);
                        Button btnDelete = (Button) protractorPopup.findViewById(R.id.deleteH);
                        typeface = Typefaces.get(context, context.getResources().getString(R.string.kitaboo_font_file_name));
                        btnDelete.setTypeface(typeface);
                        btnDelete.setAllCaps(false);
                        btnDelete.setText(PlayerUIConstants.HC_DELETE_IC_TEXT);
                        Point point = new Point((int) touchPoint.x, (int) touchPoint.y);
                        protractorPopup.setProtractorActive(true);
                        // Same landscape placement as in handleLongPress: odd page IDs shift the
                        // popup right by the pages container width.
                        if (Utils.getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
                            if (page.getPageID() % 2 == 0) {
                                protractorPopup.show(new RectF(point.x, point.y, 0, 0));
                            } else {
                                protractorPopup.show(new RectF(point.x + GlobalDataManager.getInstance().getPagesContainerWidth(), point.y, 0, 0));
                            }
                        } else {
                            protractorPopup.show(new RectF(point.x, point.y, 0, 0));
                        }
                        final Button finalButton = btnDelete;
                        finalButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtils.showYesNoAlert(new View(context), context, context.getResources().getString(R.string.delete_note_title), context.getResources().getString(R.string.delete_protractor), new OnDialogYesNoActionListner() {
                                    @Override
                                    public void onNegativeClick(Object param) {
                                        protractorPopup.dismiss();
                                        if (protractorPopup != null && protractorPopup.getDialog() != null)
                                            protractorPopup.getDialog().dismiss();
                                    }

                                    @Override
                                    public void onPostiveClick(Object param) {
                                        // On confirmation the entry gets mode "D", is marked
                                        // unsynced and unsubmitted, and is timestamped. An entry
                                        // with a positive UGCID is passed to updateProtractor
                                        // carrying that mode; any other is passed to
                                        // deleteProtractor.
                                        brivatecVO.setMode("D");
                                        brivatecVO.setSyncStatus(false);
                                        brivatecVO.setIsSubmitted(false);
                                        brivatecVO.setDateTime(Utils.getDateTime());
                                        if (brivatecVO.getUGCID() > 0) {
                                            GlobalDataManager.getInstance().updateProtractor(brivatecVO);

                                        } else {
                                            GlobalDataManager.getInstance().deleteProtractor(brivatecVO);
                                        }
                                        if (protractorPopup != null && protractorPopup.getDialog() != null)
                                            protractorPopup.getDialog().dismiss();

                                        protractorSelected = false;
                                    }
                                });
                            }
                        });
                        return;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                // Reached only when building the popup threw; the entry still counts as selected
                // and the loop stops.
                protractorSelected = true;
                GlobalDataManager.getInstance().setmProtractorAreaAvailable(true);
                break;
            }
        }
    }

    /**
     * Closes whichever protractor popups have been created; SDKManager calls this through the
     * config callback registered in the constructor.
     */
    @Override
    public void dismissPopups() {
        if (protractorDeletePopup != null) {
            protractorDeletePopup.dismiss();
        }
        if (protractorPopup != null) {
            protractorPopup.dismiss();
        }
    }
}
