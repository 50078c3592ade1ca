/*
 * Implements a text annotation box on a PDF page that can be dragged and resized: a FrameLayout
 * that wraps one ResizeChildEditText child and keeps its own box in `bounds`. Touches arrive
 * through the view's own touch listener or from the child through
 * AddChildEdittextTouchEventCallback. Both paths turn raw screen coordinates into page
 * coordinates, pick a handle and an offset on ACTION_DOWN, and on ACTION_MOVE change `bounds` in
 * place through move. The requestLayout that follows makes onMeasure place the view at `bounds`
 * and size the child to `bounds` minus the 30-pixel padding on each side. State is shared through
 * the SDKManager singleton: the activated annotation, current colours, page size, scale and touch
 * offsets, and the per-folio and global annotation lists whose matching entries receive the new
 * rect, text and mode.
 */
package com.rentalio.customui.views;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.customui.textAnnotation.AddChildEdittextTouchEventCallback;
import com.rentalio.customui.textAnnotation.ResizeChildEditText;
import com.rentalio.customui.textAnnotation.TextAlignment;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The gesture-listener callbacks further down do nothing, and those that return a value return
 * false. The real work is done by the touch listener set in initViews and by the child callbacks
 * (touch, text change, long press).
 */
public class ScalableEditText extends FrameLayout implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, AddChildEdittextTouchEventCallback {
    private GestureDetector gestureDetector;
    /**
     * Distance from the touch point to the grabbed corner, edge or centre. computeTouchOffset sets
     * it on ACTION_DOWN and move adds it to every later point. The damping code in the resize and
     * move helpers also pulls it back.
     */
    private final PointF touchOffset = new PointF();
    /**
     * Hit tolerance in pixels for corner and edge handles: 15dp on mobile devices and 23dp
     * otherwise, converted with the system display metrics.
     */
    public float touchRadius;
    private Paint primaryPaint, secondaryPaint;
    private String enteredText = "";
    private String viewKey = "";
    private String folioID;
    private int localID;
    private int pageID;
    private String actionTakenStatus = "Y";
    /**
     * Set on each ACTION_DOWN by findHandleType. It is null when the press is off the box and
     * farther than touchRadius from every handle. In that case the switch in computeTouchOffset
     * throws, beginDrag catches it, and move then changes nothing because resizeByHandle returns
     * early.
     */
    private Type handleType;
    /**
     * Exposed as X1/Y1. getAnnotationFrame treats a value of exactly 0 in either coordinate as "no
     * frame".
     */
    private float annotationX;
    private float annotationY;
    /**
     * annotationFrame is the cached result of getAnnotationFrame. annotationFrameTemp is only
     * scratch space while that result is being built.
     */
    private JSONObject annotationFrame, annotationFrameTemp;
    /**
     * Read once in initViews, so later changes in SDKManager are not picked up. They serve as the
     * move boundary and as the largest width and height a resize allows.
     */
    private float pdfPageWidth, pdfPageHeight;
    /**
     * onMeasure and the drag code store `bounds` itself here, not a copy, so later in-place
     * changes to `bounds` show through this field and through every list entry that was given it.
     */
    private RectF updatedRect;
    private UserVO createdByUserVO;
    private String chapterName = "";
    private String dateTime = "";
    /**
     * Box size divided by the current scale, written in onMeasure. It feeds the width and height
     * of getAnnotationFrame.
     */
    private float customWidth;
    private float customHeight;
    private long ugcID = 0;
    private int chapterId = -1;
    /**
     * Set to "M" on the matching list entries when the box is dragged or its text changes, and to
     * "D" when the text becomes empty.
     */
    private String mode = "";
    private boolean isSynced;
    private String fontName = "";
    /**
     * Both colours start from SDKManager's current text-annotation colours at construction.
     * Touching a box copies its colours back into SDKManager.
     */
    private String textColor = SDKManager.getInstance().getCurrentTextColorOfTextAnnotation();
    private String backgroundColor = SDKManager.getInstance().getCurrentBackgroundColorOfTextAnnotation();
    private com.rentalio.customui.textAnnotation.TextAlignment customTextAlignment = com.rentalio.customui.textAnnotation.TextAlignment.LEFT_ALIGN;
    /**
     * Null until the first onLayout. After that it holds the box in the parent's coordinates and
     * is changed in place by move. Methods that read it (findHandleType, showGuidelines,
     * computeTouchOffset) need a layout pass to have happened first.
     */
    private RectF bounds = null;
    /**
     * Smallest size a resize allows. These match the fixed 340 x 180 size onMeasure uses before
     * `bounds` exists.
     */
    private float minWidth = 340;
    private float minHeight = 180;
    /**
     * Added in initViews as the only child. Many methods reach it through getChildAt(0) with a
     * cast, so it has to remain the first child.
     */
    public ResizeChildEditText resizeEditText;

    public ScalableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ScalableEditText(Context context) {
        super(context);
        initViews(context);
    }

    public ScalableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Called by every constructor. It creates the detector and handle paints, takes focus and asks
     * for the keyboard, installs the touch listener, and adds the editable child last.
     */
    private void initViews(final Context context) {
        gestureDetector = new GestureDetector(context, this);
        primaryPaint = new Paint();
        primaryPaint.setStyle(Paint.Style.FILL);
        primaryPaint.setStrokeWidth(15);
        primaryPaint.setColor(getContext().getResources().getColor(R.color.kitaboo_main_color));

        secondaryPaint = new Paint();
        secondaryPaint.setStyle(Paint.Style.FILL);
        secondaryPaint.setStrokeWidth(15);
        secondaryPaint.setColor(getContext().getResources().getColor(R.color.white));

        this.setFocusable(true);
        this.requestFocus();
        this.requestFocusFromTouch();
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        showSoftKeyboard();
        // A padding of 30 on each side is why the child's layout size is always the box size minus
        // 60 in onMeasure and onLayout.
        setPadding(30, 30, 30, 30);
        setBackground(getResources().getDrawable(R.drawable.cropeditbackground_new));
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        if (Utils.isDeviceTypeMobile(getContext()))
            touchRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
        else
            touchRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, displayMetrics);


        pdfPageWidth = SDKManager.getInstance().getPdfPageWidth();
        pdfPageHeight = SDKManager.getInstance().getPdfPageHeight();
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The event goes to the gesture detector only in two-page landscape on a
                // non-mobile device with both activated pages carrying a folio ID. Because &&
                // short-circuits, index 1 is read only after the earlier tests pass, and at that
                // point the activated page list must have at least two entries.
                if ((com.rentalio.commons.utils.Utils.getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) && !(Utils.isDeviceTypeMobile(getContext())) && !(SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) && !(((PDFPage) SDKManager.getInstance().getCurrentActivatedPageList().get(0)).getFolioID().isEmpty()) && !(((PDFPage) SDKManager.getInstance().getCurrentActivatedPageList().get(1)).getFolioID().isEmpty())) {
                    gestureDetector.onTouchEvent(event);
                }

                // If this box has text but the currently activated annotation is empty,
                // GlobalDataManager.removeView() is called before this box takes over as the
                // activated one.
                if (SDKManager.getInstance().getActivatedAnnotationVO() != null) {
                    if (!getmEnteredText().isEmpty() && SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText().isEmpty())
                        GlobalDataManager.getInstance().removeView();
                }
                // The listener is installed on this view, so v is this box. After activation,
                // SDKManager's current colours are copied from it.
                SDKManager.getInstance().setActivatedAnnotationVO((ScalableEditText) v);
                SDKManager.getInstance().setCurrentTextColorOfTextAnnotation(SDKManager.getInstance().getActivatedAnnotationVO().getEdittextTextColor());
                SDKManager.getInstance().setCurrentBackgroundColorOfTextAnnotation(SDKManager.getInstance().getActivatedAnnotationVO().getEdittextBackgroundColor());
                // Converts raw screen coordinates to page coordinates by subtracting SDKManager's
                // horizontal and vertical offsets. In two-page tablet landscape, a touch right of
                // the screen's middle subtracts half the device width instead. For example, width
                // 2000 and raw x 1300 give x1 = 300.
                int widthtoBeReduced = SDKManager.getInstance().getWidthToBeReduced();

                if ((com.rentalio.commons.utils.Utils.getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) && !(Utils.isDeviceTypeMobile(getContext())) && !(SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) && event.getRawX() > (com.rentalio.commons.utils.Utils.getDeviceWidth(getContext()) / 2)) {
                    widthtoBeReduced = com.rentalio.commons.utils.Utils.getDeviceWidth(getContext()) / 2;
                }
                float x1 = event.getRawX() - widthtoBeReduced;
                float y1 = event.getRawY() - SDKManager.getInstance().getHeightToBeReduced();

                // When zoomed beyond the minimum scale, the coordinates the parent stored for this
                // touch are used instead of the converted raw ones.
                if (SDKManager.getInstance().getMinimumScale() < SDKManager.getInstance().getCurrentScale()) {
                    x1 = SDKManager.getInstance().getParentTouchEventX();
                    y1 = SDKManager.getInstance().getParentTouchEventY();
                }

                // Only DOWN and MOVE are consumed. Returning true on DOWN keeps the following
                // events of the gesture coming here, while UP and other actions return false.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        beginDrag(x1, y1);
                        return true;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        onDragged(x1, y1);
                        // Stops the parent from intercepting the rest of the gesture while the box
                        // is being dragged.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // Marks every entry with the same localID in the activated pages' folio
                        // lists as modified and gives it this box's rect. Entries in the global
                        // list with a case-insensitively equal viewKey also get the rect.
                        for (int i = 0; i < SDKManager.getInstance().getCurrentActivatedPageList().size(); i++) {
                            if (SDKManager.getInstance().getAnnotationVOByFolioID().get(((PDFPage) SDKManager.getInstance().getCurrentActivatedPageList().get(i)).getFolioID()) != null) {
                                for (ScalableEditText scalableEditText : (ArrayList<ScalableEditText>) (ArrayList) SDKManager.getInstance().getAnnotationVOByFolioID().get(((PDFPage) SDKManager.getInstance().getCurrentActivatedPageList().get(i)).getFolioID())) {
                                    if (scalableEditText.getLocalID()==getLocalID()) {
                                        scalableEditText.setMode("M");
                                        scalableEditText.setUpdatedRect(bounds);
                                    }
                                }
                            }
                        }
                        for (ScalableEditText scalableEditText : SDKManager.getInstance().getAnnotationList()) {
                            if (scalableEditText.getViewKey().equalsIgnoreCase(getViewKey())) {
                                scalableEditText.setUpdatedRect(bounds);
                            }
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        // The child reports touches, text changes and long presses back through the callback
        // methods this class implements.
        resizeEditText = new ResizeChildEditText(getContext());
        resizeEditText.setTouchEventCallback(this);
        addView(resizeEditText);
    }

    /**
     * Picks the handle under the press and the matching offset, then redraws and relayouts this
     * view and the child, and asks for the keyboard. Any exception, such as `bounds` still being
     * null or a null handle type, is printed and swallowed.
     */
    private void beginDrag(float x1, float y1) {
        try {
            handleType = findHandleType(x1, y1, touchRadius);

            computeTouchOffset(bounds, x1, y1);

            invalidate();
            requestLayout();
            getChildAt(0).invalidate();
            getChildAt(0).requestLayout();
            showSoftKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * move changes `bounds` in place, and requestLayout then lets onMeasure apply the new position
     * and size. Both page dimensions are truncated to int to serve as the max width and height.
     */
    private void onDragged(float x1, float y1) {
        move(bounds, x1, y1, (int) pdfPageWidth, (int) pdfPageHeight);
        requestLayout();
        invalidate();
        getChildAt(0).invalidate();
        getChildAt(0).requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Handles are drawn only while text annotation is in progress and not done.
        // onTouchFromChild sets these two flags.
        if (SDKManager.getInstance().isTextAnnotationStarted() && !SDKManager.getInstance().isDoneClicked()) {
            drawHandles(canvas);
        }
    }

    /**
     * Draws eight handles in view-local coordinates: a 30-pixel white square with a smaller
     * primary-coloured square inside it, at each corner 15 pixels in and near each edge midpoint.
     * With a width of 400, the top-centre outer square spans x 190 to 220. The drawn squares are
     * not used for hit testing; findHandleType tests the edges of `bounds` against touchRadius
     * instead.
     */
    private void drawHandles(Canvas canvas) {
        /*---- Top Left -----*/
        canvas.drawRect(15, 15, 45, 45, secondaryPaint);
        canvas.drawRect(20, 20, 40, 40, primaryPaint);

        /*---- Top Center -----*/
        canvas.drawRect((getWidth() / 2) - 10, 15, (getWidth() / 2) + 20, 45, secondaryPaint);
        canvas.drawRect((getWidth() / 2) - 5, 20, (getWidth() / 2) + 15, 45, primaryPaint);

        /*---- Bottom Left -----*/
        canvas.drawRect(15, getHeight() - 45, 45, getHeight() - 15, secondaryPaint);
        canvas.drawRect(20, getHeight() - 40, 40, getHeight() - 20, primaryPaint);

        /*---- Right Center -----*/
        canvas.drawRect(getWidth() - 45, ((getHeight() / 2) - 10), getWidth() - 15, (getHeight() / 2) + 20, secondaryPaint);
        canvas.drawRect(getWidth() - 45, ((getHeight() / 2) - 5), getWidth() - 20, (getHeight() / 2) + 15, primaryPaint);

        /*---- TOP RIGHT -----*/
        canvas.drawRect(getWidth() - 45, 15, getWidth() - 15, 45, secondaryPaint);
        canvas.drawRect(getWidth() - 40, 20, getWidth() - 20, 40, primaryPaint);

        /*---- Bottom Center -----*/
        canvas.drawRect((getWidth() / 2) - 10, getHeight() - 45, (getWidth() / 2) + 20, getHeight() - 15, secondaryPaint);
        canvas.drawRect((getWidth() / 2) - 5, getHeight() - 40, (getWidth() / 2) + 15, getHeight() - 20, primaryPaint);

        /*---- Bottom Right -----*/
        canvas.drawRect(getWidth() - 45, getHeight() - 45, getWidth() - 15, getHeight() - 15, secondaryPaint);
        canvas.drawRect(getWidth() - 40, getHeight() - 40, getWidth() - 20, getHeight() - 20, primaryPaint);

        /*---- Left Center -----*/
        canvas.drawRect(15, ((getHeight() / 2) - 10), 45, (getHeight() / 2) + 20, secondaryPaint);
        canvas.drawRect(20, ((getHeight() / 2) - 5), 40, (getHeight() / 2) + 15, primaryPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before the first layout, the view measures to a fixed 340 x 180 and the child to 280 x
        // 120.
        if (bounds == null) {
            setMeasuredDimension(340, 180);
            ResizeChildEditText child = (ResizeChildEditText) getChildAt(0);
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            layoutParams.width = 340 - 60;
            layoutParams.height = 180 - 60;
            child.setLayoutParams(layoutParams);
            super.onMeasure(340, 180);
        } else {
            // Moves the view's visual position to the box corner, then measures to the box size.
            // For a 400 x 200 box at scale 2, the custom size is 200 x 100 and the child is 340 x
            // 140.
            setX(bounds.left);
            setY(bounds.top);
            setMeasuredDimension((int) bounds.width(), (int) bounds.height());
            setMinimumWidth((int) bounds.width());
            setMinimumHeight((int) bounds.height());
            setUpdatedRect(bounds);
            setCustomWidth(bounds.width() / SDKManager.getInstance().getCurrentScale());
            setCustomHeight(bounds.height() / SDKManager.getInstance().getCurrentScale());

            ResizeChildEditText child = (ResizeChildEditText) getChildAt(0);
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            layoutParams.width = (int) bounds.width() - 60;
            layoutParams.height = (int) bounds.height() - 60;
            child.setLayoutParams(layoutParams);
            super.onMeasure((int) bounds.width(), (int) bounds.height());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The first layout seeds `bounds` from the laid-out edges.
        if (bounds == null) {
            bounds = new RectF();
            bounds.left = left;
            bounds.top = top;
            bounds.right = right;
            bounds.bottom = bottom;

            ResizeChildEditText child = (ResizeChildEditText) getChildAt(0);
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            layoutParams.width = (int) bounds.width() - 60;
            layoutParams.height = (int) bounds.height() - 60;
            child.setLayoutParams(layoutParams);
        }

        // Whenever layout reports a change, `bounds` is overwritten with the edges the parent
        // assigned, and the child is resized to match.
        if (changed) {
            bounds.left = left;
            bounds.top = top;
            bounds.right = right;
            bounds.bottom = bottom;

            ResizeChildEditText child = (ResizeChildEditText) getChildAt(0);
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            layoutParams.width = (int) bounds.width() - 60;
            layoutParams.height = (int) bounds.height() - 60;
            child.setLayoutParams(layoutParams);
        }
    }

    public String getViewKey() {
        return viewKey;
    }

    public void setViewKey(String viewKey) {
        this.viewKey = viewKey;
    }

    public String getmEnteredText() {
        return enteredText;
    }

    public void setmEnteredText(String enteredText) {
        this.enteredText = enteredText;
    }

    public String getFolioID() {
        return folioID;
    }

    public void setFolioID(String folioID) {
        this.folioID = folioID;
    }

    public int getLocalID() {
        return localID;
    }

    public void setLocalID(int localID) {
        this.localID = localID;
    }

    public int getPageID() {
        return pageID;
    }

    public void setPageID(int pageID) {
        this.pageID = pageID;
    }

    public String getActionTakenStatus() {
        return actionTakenStatus;
    }

    public void setActionTakenStatus(String actionTakenStatus) {
        this.actionTakenStatus = actionTakenStatus;
    }

    public float getX1() {
        return annotationX;
    }

    public void setX1(float x1) {
        this.annotationX = x1;
    }

    public float getY1() {
        return annotationY;
    }

    public void setY1(float y1) {
        this.annotationY = y1;
    }

    /**
     * Built once from X1/Y1 and the custom size, then cached. If either coordinate is exactly 0,
     * for example x 12 and y 0, the result is null and nothing is cached, so the next call tries
     * again. A cached frame does not follow later size changes unless setAnnotationFrame replaces
     * it.
     */
    public JSONObject getAnnotationFrame() {
        if (annotationFrame == null) {
            try {
                JSONObject frame = new JSONObject();
                frame.put("x", getX1());
                frame.put("y", getY1());
                frame.put("width", getCustomWidth());
                frame.put("height", getCustomHeight());
                annotationFrameTemp = frame;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (getX1() == 0 || getY1() == 0) {
                annotationFrameTemp = null;
            }
            annotationFrame = annotationFrameTemp;
        }
        return annotationFrame;
    }

    public void setAnnotationFrame(JSONObject annotationFrame) {
        this.annotationFrame = annotationFrame;
    }

    public RectF getUpdatedRect() {
        return updatedRect;
    }

    public void setUpdatedRect(RectF updatedRect) {
        this.updatedRect = updatedRect;
    }

    public UserVO getCreatedByUserVO() {
        return createdByUserVO;
    }

    public void setCreatedByUserVO(UserVO createdByUserVO) {
        this.createdByUserVO = createdByUserVO;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Forwards to the child's updateView only when a child exists.
     */
    public void updateData() {
        if ((ResizeChildEditText) getChildAt(0) != null) {
            ((ResizeChildEditText) getChildAt(0)).updateView();
        }
    }

    public float getCustomWidth() {
        return customWidth;
    }

    public void setCustomWidth(float customWidth) {
        this.customWidth = customWidth;
    }

    public float getCustomHeight() {
        return customHeight;
    }

    public void setCustomHeight(float customHeight) {
        this.customHeight = customHeight;
    }

    public long getUGCID() {
        return ugcID;
    }

    /**
     * Despite the get prefix, this overload stores the id in the same field that setUgcID writes.
     */
    public void getUGCID(long ugcID) {
        this.ugcID = ugcID;
    }

    public long getUgcID() {
        return ugcID;
    }

    public void setUgcID(long ugcID) {
        this.ugcID = ugcID;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public boolean isIsSynced() {
        return isSynced;
    }

    public void setIsSynced(boolean isSynced) {
        this.isSynced = isSynced;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /**
     * Stores the string as given, then parses it with or without a leading '#'. For example,
     * "FF0000" becomes "#FF0000", which is -65536. The value goes through a String and back to an
     * int before the child receives it. A null colour fails on startsWith, and a format
     * Color.parseColor does not accept throws.
     */
    public void setEdittextBackgroundColor(String color) {
        this.backgroundColor = color;
        color = color.startsWith("#") ? String.valueOf(Color.parseColor(color)) : String.valueOf(Color.parseColor("#" + color));
        if ((ResizeChildEditText) getChildAt(0) != null) {
            ((ResizeChildEditText) getChildAt(0)).setCustomDrawable(Integer.parseInt(color));
        }
    }

    /**
     * Same parsing as the background colour, but the child is used without a null check.
     */
    public void setEdittextTextColor(String color) {
        this.textColor = color;
        color = color.startsWith("#") ? String.valueOf(Color.parseColor(color)) : String.valueOf(Color.parseColor("#" + color));
        ((ResizeChildEditText) getChildAt(0)).setTextColor(Integer.parseInt(color));
    }

    /**
     * Hides the soft keyboard through this view's window token and drops focus.
     * moveRectWithinBounds calls it on every centre move.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
        clearFocus();
    }

    public void curserInvisible() {
        if ((ResizeChildEditText) getChildAt(0) != null) {
            ((ResizeChildEditText) getChildAt(0)).setCursorVisible(false);
        }
    }

    public void setCursorVisible() {
        if ((ResizeChildEditText) getChildAt(0) != null) {
            ((ResizeChildEditText) getChildAt(0)).setCursorVisible(true);
        }
    }

    public String getEdittextBackgroundColor() {
        return backgroundColor;
    }

    public String getEdittextTextColor() {
        return textColor;
    }

    /**
     * Stores the alignment and applies it to the child's gravity when the child exists.
     */
    public void setCustomTextAlignment(com.rentalio.customui.textAnnotation.TextAlignment alignment) {
        this.customTextAlignment = alignment;
        if ((ResizeChildEditText) getChildAt(0) != null) {
            ((ResizeChildEditText) getChildAt(0)).setCustomGravity(alignment);
        }
    }

    public com.rentalio.customui.textAnnotation.TextAlignment getCustomTextAlignment() {
        return customTextAlignment;
    }

    public void setKeyboardOpen() {
        if ((ResizeChildEditText) getChildAt(0) != null) {
            ((ResizeChildEditText) getChildAt(0)).setKeyboardOpen();
        }
    }

    public void setKeyboardClose() {
        if ((ResizeChildEditText) getChildAt(0) != null) {
            ((ResizeChildEditText) getChildAt(0)).setKeyboardClose();
        }
    }

    /**
     * These gesture callbacks have no effect. The detector receives events only in two-page
     * landscape and nothing acts on what it detects.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    /**
     * The child's long press is passed on with this box as the annotation that was pressed.
     */
    @Override
    public void onChildEdittextLongPressed() {
        GlobalDataManager.getInstance().onAnnotationLongPressed(this);
    }

    /**
     * Writes the new text into the activated annotation first. Entries with the same localID in
     * the activated pages' folio lists get the text and mode "M", or "D" when the text is empty.
     * Entries in the global list with a matching viewKey get the text only.
     */
    @Override
    public void onChildEdittextTextChanged(String text) {
        if (SDKManager.getInstance().getActivatedAnnotationVO() != null) {
            SDKManager.getInstance().getActivatedAnnotationVO().setmEnteredText(text);
        }
        for (int i = 0; i < SDKManager.getInstance().getCurrentActivatedPageList().size(); i++) {
            if (SDKManager.getInstance().getAnnotationVOByFolioID().get(((PDFPage) SDKManager.getInstance().getCurrentActivatedPageList().get(i)).getFolioID()) != null) {
                for (ScalableEditText scalableEditText : (ArrayList<ScalableEditText>) (ArrayList) SDKManager.getInstance().getAnnotationVOByFolioID().get(((PDFPage) SDKManager.getInstance().getCurrentActivatedPageList().get(i)).getFolioID())) {
                    if (scalableEditText.getLocalID()==getLocalID()) {
                        scalableEditText.setMode("M");
                        scalableEditText.setmEnteredText(text);
                        if (text.length() == 0) {
                            scalableEditText.setMode("D");
                        }
                    }
                }
            }
        }
        for (ScalableEditText scalableEditText : SDKManager.getInstance().getAnnotationList()) {
            if (scalableEditText.getViewKey().equalsIgnoreCase(getViewKey())) {
                scalableEditText.setmEnteredText(text);
            }
        }
    }

    /**
     * Same coordinate conversion and activation as the view's own touch listener, but it also
     * turns handle drawing on by marking annotation as started and not done.
     */
    @Override
    public void onTouchFromChild(MotionEvent event) {
        float x, y;

        SDKManager.getInstance().setTextAnnotationStarted(true);
        SDKManager.getInstance().setDoneClicked(false);
        if ((com.rentalio.commons.utils.Utils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_LANDSCAPE) && !(Utils.isDeviceTypeMobile(getContext())) && !(SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) && !(((PDFPage) SDKManager.getInstance().getCurrentActivatedPageList().get(0)).getFolioID().isEmpty()) && !(((PDFPage) SDKManager.getInstance().getCurrentActivatedPageList().get(1)).getFolioID().isEmpty())) {
            gestureDetector.onTouchEvent(event);
        }

        if (SDKManager.getInstance().getActivatedAnnotationVO() != null) {
            if (!getmEnteredText().isEmpty() && SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText().isEmpty())
                GlobalDataManager.getInstance().removeView();
        }
        SDKManager.getInstance().setActivatedAnnotationVO(this);
        SDKManager.getInstance().setCurrentTextColorOfTextAnnotation(SDKManager.getInstance().getActivatedAnnotationVO().getEdittextTextColor());
        SDKManager.getInstance().setCurrentBackgroundColorOfTextAnnotation(SDKManager.getInstance().getActivatedAnnotationVO().getEdittextBackgroundColor());
        int widthtoBeReduced = SDKManager.getInstance().getWidthToBeReduced();

        if ((com.rentalio.commons.utils.Utils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_LANDSCAPE) && !(Utils.isDeviceTypeMobile(getContext())) && !(SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) && event.getRawX() > (com.rentalio.commons.utils.Utils.getDeviceWidth(getContext()) / 2)) {
            widthtoBeReduced = com.rentalio.commons.utils.Utils.getDeviceWidth(getContext()) / 2;
        }

        x = event.getRawX() - widthtoBeReduced;
        y = event.getRawY() - SDKManager.getInstance().getHeightToBeReduced();

        if (SDKManager.getInstance().getMinimumScale() < SDKManager.getInstance().getCurrentScale()) {
            x = SDKManager.getInstance().getParentTouchEventX();
            y = SDKManager.getInstance().getParentTouchEventY();
        }
        // DOWN falls through into MOVE. Right after beginDrag, the touch plus its offset equals
        // the grabbed edge or centre, so this first move leaves the box in place, apart from
        // enforcing the minimum size.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                beginDrag(x, y);
                // falls through: a press is handled like a move as well

            case MotionEvent.ACTION_MOVE:
                onDragged(x, y);
                getParent().requestDisallowInterceptTouchEvent(true);

                // If an input method is currently accepting text, the keyboard is hidden during
                // the drag. Every handled action leaves the child enabled.
                if (((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).isAcceptingText()) {
                    ((ResizeChildEditText) getChildAt(0)).setEnabled(true);
                    hideKeyboard();
                }

                ((ResizeChildEditText) getChildAt(0)).setEnabled(true);
                break;

            case MotionEvent.ACTION_UP:
                ((ResizeChildEditText) getChildAt(0)).setEnabled(true);
                break;
        }
    }

    /**
     * True only when both sides are at least 100. findHandleType uses it to decide whether edge
     * handles come before a centre grab.
     */
    public boolean showGuidelines() {
        return !(bounds.width() < 100) && !(bounds.height() < 100);
    }

    /**
     * The keyboard is requested only if this view actually gains focus, using SHOW_FORCED.
     */
    public void showSoftKeyboard() {
        if (requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Which part of the box a press grabbed. CENTER moves the box and every other value resizes
     * it.
     */
    public enum Type {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, LEFT, TOP, RIGHT, BOTTOM, CENTER
    }

    /**
     * The inequalities are strict, so a point exactly on an edge counts as outside.
     */
    private static boolean isInsideRect(float x, float y, float l, float t, float r, float b) {
        return x > l && x < r && y > t && y < b;
    }

    /**
     * Snaps the box to the boundary: any edge that comes within hintMinWidth of the matching
     * boundary edge, or crosses it, is shifted onto it. For example, with hint 20 and boundary
     * left 0, a box at left 15 is shifted to left 0. The right and bottom checks run last, so they
     * win if the box is larger than the boundary.
     */
    private void keepRectInside(RectF rect, RectF boundary, float hintMinWidth) {
        if (rect.left < boundary.left + hintMinWidth) {
            rect.offset(boundary.left - rect.left, 0);
        }
        if (rect.top < boundary.top + hintMinWidth) {
            rect.offset(0, boundary.top - rect.top);
        }

        if (rect.right > boundary.right - hintMinWidth) {
            rect.offset(boundary.right - rect.right, 0);
        }

        if (rect.bottom > boundary.bottom - hintMinWidth) {
            rect.offset(0, boundary.bottom - rect.bottom);
        }
    }

    /**
     * Square tolerance, with both axis distances allowed to be at most eps and the limit itself
     * included.
     */
    private static boolean isNearCorner(float x, float y, float cx, float cy, float eps) {
        return (Math.abs(x - cx) <= eps && Math.abs(y - cy) <= eps);
    }

    /**
     * The point must lie strictly between the edge's ends along the edge, and within eps of it
     * across the edge. The vertical-edge test below works the same way.
     */
    private static boolean isNearHorizontalEdge(float x, float y, float left, float right, float edgeY, float eps) {
        return x > left && x < right && Math.abs(y - edgeY) <= eps;
    }

    private static boolean isNearVerticalEdge(float x, float y, float edgeX, float top, float bottom, float eps) {
        return Math.abs(x - edgeX) <= eps && y > top && y < bottom;
    }

    /**
     * Corners are tested first, with touchRadius as eps. A box narrower or shorter than 100 treats
     * any interior press as a move before edges are tried, while a larger box lets edges within
     * eps win over a move. For a 0-400 x 0-200 box with eps 23, the press (200,10) gives TOP and
     * (200,100) gives CENTER. A press farther than eps from everything returns null.
     */
    private Type findHandleType(float x, float y, float eps) {
        if (isNearCorner(x, y, bounds.left, bounds.top, eps)) {
            return Type.TOP_LEFT;
        }
        if (isNearCorner(x, y, bounds.right, bounds.top, eps)) {
            return Type.TOP_RIGHT;
        }
        if (isNearCorner(x, y, bounds.left, bounds.bottom, eps)) {
            return Type.BOTTOM_LEFT;
        }
        if (isNearCorner(x, y, bounds.right, bounds.bottom, eps)) {
            return Type.BOTTOM_RIGHT;
        }
        if (isInsideRect(x, y, bounds.left, bounds.top, bounds.right, bounds.bottom) && isGuidelinesHidden()) {
            return Type.CENTER;
        }
        if (isNearHorizontalEdge(x, y, bounds.left, bounds.right, bounds.top, eps)) {
            return Type.TOP;
        }
        if (isNearHorizontalEdge(x, y, bounds.left, bounds.right, bounds.bottom, eps)) {
            return Type.BOTTOM;
        }
        if (isNearVerticalEdge(x, y, bounds.left, bounds.top, bounds.bottom, eps)) {
            return Type.LEFT;
        }
        if (isNearVerticalEdge(x, y, bounds.right, bounds.top, bounds.bottom, eps)) {
            return Type.RIGHT;
        }
        if (isInsideRect(x, y, bounds.left, bounds.top, bounds.right, bounds.bottom) && !isGuidelinesHidden()) {
            return Type.CENTER;
        }
        return null;
    }

    private boolean isGuidelinesHidden() {
        return !showGuidelines();
    }

    /**
     * The offset is the grabbed feature's position minus the touch, so during a drag touch plus
     * offset reproduces that feature. Edge handles set only their own axis. For example, a right
     * edge at 400 touched at 390 gives an offset of 10, and a finger at 450 then puts the edge at
     * 460.
     */
    private void computeTouchOffset(RectF rect, float touchX, float touchY) {
        float offsetX = 0f, offsetY = 0f;
        switch (handleType) {
            case TOP_LEFT:
                offsetX = rect.left - touchX;
                offsetY = rect.top - touchY;
                break;
            case TOP_RIGHT:
                offsetX = rect.right - touchX;
                offsetY = rect.top - touchY;
                break;
            case BOTTOM_LEFT:
                offsetX = rect.left - touchX;
                offsetY = rect.bottom - touchY;
                break;
            case BOTTOM_RIGHT:
                offsetX = rect.right - touchX;
                offsetY = rect.bottom - touchY;
                break;
            case LEFT:
                offsetX = rect.left - touchX;
                break;
            case TOP:
                offsetY = rect.top - touchY;
                break;
            case RIGHT:
                offsetX = rect.right - touchX;
                break;
            case BOTTOM:
                offsetY = rect.bottom - touchY;
                break;
            case CENTER:
                offsetX = rect.centerX() - touchX;
                offsetY = rect.centerY() - touchY;
                break;
        }
        touchOffset.x = offsetX;
        touchOffset.y = offsetY;
    }

    /**
     * Past maxHeight, the overshoot is damped and the offset is pulled back. For example, max 1000
     * and ny 1105 give ny 1100, and offset.y falls by about 90.9. Then the minimum height is
     * enforced, and the height is capped at the page height measured from the top.
     */
    private void resizeBottom(RectF rect, float ny, int maxHeight) {
        if (ny > maxHeight) {
            ny = maxHeight + (ny - maxHeight) / 1.05f;
            touchOffset.y -= (ny - maxHeight) / 1.1f;
        }
        if (ny - rect.top < minHeight) ny = rect.top + minHeight;
        rect.bottom = ((ny - rect.top) > pdfPageHeight) ? rect.top + pdfPageHeight : ny;
    }

    /**
     * A negative left edge is divided by 1.05 and the offset grows by that amount over 1.1: -21
     * gives -20 and offset.x rises by about 18.2. Then the 340 minimum width is kept, and the
     * width is capped at the page width measured from the right.
     */
    private void resizeLeft(RectF rect, float nx) {
        if (nx < 0) {
            nx /= 1.05f;
            touchOffset.x -= nx / 1.1f;
        }
        if (rect.right - nx < minWidth) nx = rect.right - minWidth;
        rect.left = ((rect.right - nx) > pdfPageWidth) ? rect.right - pdfPageWidth : nx;
    }


    /**
     * Mirrors resizeBottom on the x axis, with maxWidth as the soft limit, then keeps the minimum
     * width and caps the width at the page width from the left edge.
     */
    private void resizeRight(RectF rect, float nx, int maxWidth) {
        if (nx > maxWidth) {
            nx = maxWidth + (nx - maxWidth) / 1.05f;
            touchOffset.x -= (nx - maxWidth) / 1.1f;
        }
        if (nx - rect.left < minWidth) nx = rect.left + minWidth;
        rect.right = ((nx - rect.left) > pdfPageWidth) ? rect.left + pdfPageWidth : nx;
    }

    /**
     * Mirrors resizeLeft on the y axis: a negative top is damped, then the minimum height is kept
     * and the height is capped at the page height from the bottom.
     */
    private void resizeTop(RectF rect, float ny) {
        if (ny < 0) {
            ny /= 1.05f;
            touchOffset.y -= ny / 1.1f;
        }
        if (rect.bottom - ny < minHeight) ny = rect.bottom - minHeight;
        rect.top = ((rect.bottom - ny) > pdfPageHeight) ? rect.bottom - pdfPageHeight : ny;
    }

    // nx and ny already include the touch offset
    private void resizeByHandle(RectF rect, float nx, float ny, int maxWidth, int maxHeight) {
        // A null handle leaves the box unchanged. A corner applies its vertical resize before its
        // horizontal one, and CENTER has no case here because move handles it.
        if (handleType == null) return;

        switch (handleType) {
            case TOP:
                resizeTop(rect, ny);
                break;
            case LEFT:
                resizeLeft(rect, nx);
                break;
            case RIGHT:
                resizeRight(rect, nx, maxWidth);
                break;
            case BOTTOM:
                resizeBottom(rect, ny, maxHeight);
                break;
            case TOP_LEFT:
                resizeTop(rect, ny);
                resizeLeft(rect, nx);
                break;
            case TOP_RIGHT:
                resizeTop(rect, ny);
                resizeRight(rect, nx, maxWidth);
                break;
            case BOTTOM_LEFT:
                resizeBottom(rect, ny, maxHeight);
                resizeLeft(rect, nx);
                break;
            case BOTTOM_RIGHT:
                resizeBottom(rect, ny, maxHeight);
                resizeRight(rect, nx, maxWidth);
                break;
        }
    }

    /**
     * The touch already includes the offset, so it is the new centre the box should have, and
     * dx/dy shift the box there. On any axis where the shifted box would cross 0, the max size or
     * the boundary, the shift is divided by 1.05 and half of it is taken off the offset. For
     * example, dx 21 becomes 20 and offset.x drops by 10. keepRectInside then snaps edges that end
     * up within hintMinWidth of the page.
     */
    private void moveRectWithinBounds(RectF rect, float touchX, float touchY, RectF boundary, int maxWidth, int maxHeight, float hintMinWidth) {
        hideKeyboard();
        float dx = touchX - rect.centerX();
        float dy = touchY - rect.centerY();

        float newLeft = rect.left + dx;
        float newRight = rect.right + dx;
        float newTop = rect.top + dy;
        float newBottom = rect.bottom + dy;

        if (newLeft < 0 || newRight > maxWidth || newLeft < boundary.left || newRight > boundary.right) {
            dx /= 1.05f;
            touchOffset.x -= dx / 2;
        }
        if (newTop < 0 || newBottom > maxHeight || newTop < boundary.top || newBottom > boundary.bottom) {
            dy /= 1.05f;
            touchOffset.y -= dy / 2;
        }
        rect.offset(dx, dy);

        keepRectInside(rect, boundary, hintMinWidth);
    }

    /**
     * Adds the stored offset to the touch, then either moves the box inside the page rectangle
     * with a 20-pixel snap or resizes it by the grabbed handle. The change is made in place on the
     * given rect, which is `bounds` when called from onDragged.
     */
    public void move(RectF rect, float touchX, float touchY, int maxWidth, int maxHeight) {

        touchX = touchX + touchOffset.x;
        touchY = touchY + touchOffset.y;

        final RectF boundary = new RectF(0, 0, pdfPageWidth, pdfPageHeight);
        if (handleType == Type.CENTER) {
            moveRectWithinBounds(rect, touchX, touchY, boundary, maxWidth, maxHeight, 20);
        } else {
            resizeByHandle(rect, touchX, touchY, maxWidth, maxHeight);
        }
    }
}
