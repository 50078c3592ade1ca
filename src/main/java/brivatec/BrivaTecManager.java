/*
 * Touches enter through handleTouch, which divides them by the zoom and either builds the stroke
 * in progress or, in pen delete mode, selects a stroke to erase. A finished stroke is added to the
 * page's pen collection and broadcast through GlobalDataManager, whose selected-path list the
 * eraser also shares. draw scales the canvas by the same zoom. prepare must run before drawing,
 * and setPage and setOverlayView before touches, or finished strokes are dropped and nothing is
 * redrawn.
 */
package brivatec;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.BrivatecVO;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

import overlay.ReaderOverlayView;

/**
 * The pen tool of one fixed page: draws the page's pen strokes on the overlay and records a new
 * stroke while the pen is on. Points are kept in page coordinates (touch point divided by the
 * zoom), so strokes stay in place when the page is zoomed.
 */
public class BrivaTecManager {

    private final Context context;
    private PDFPage page;
    private ReaderOverlayView overlayView;
    /**
     * One paint serves every stroke; drawStroke sets its colour and width again before each path.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String penColor = "#000000";
    private int penSize = 4;
    private float zoom = 1f;
    private BrivatecVO currentStroke;

    public BrivaTecManager(Context context) {
        this.context = context;
    }

    public void setPage(PDFPage page) {
        this.page = page;
    }

    public void setOverlayView(ReaderOverlayView overlayView) {
        this.overlayView = overlayView;
    }

    /** Readies the paint for strokes. */
    public void prepare() {
        // A new Paint fills by default, so without this call the paths would be drawn filled.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setPenColor(String penColor) {
        if (penColor != null && !penColor.isEmpty()) {
            this.penColor = penColor;
        }
    }

    public void setPenSize(int penSize) {
        if (penSize > 0) {
            this.penSize = penSize;
        }
    }

    public void setZoom(float zoom) {
        // Zero or negative values are ignored, which keeps the division in handleTouch from going
        // by zero; the colour and size setters likewise keep the old value on bad input.
        if (zoom > 0) {
            this.zoom = zoom;
        }
    }

    /**
     * Records a stroke: down starts it, move adds points, up ends it and reports it. With the
     * eraser on, a down on a stroke selects it for deletion instead.
     */
    public void handleTouch(MotionEvent event) {
        // The cast truncates: at zoom 2 a touch at (301, 100) is stored as (150, 50).
        Point point = new Point((int) (event.getX() / zoom), (int) (event.getY() / zoom));
        if (GlobalDataManager.getInstance().isInPenDeleteMode()) {
            // In delete mode only the first touch counts; moves and ups do nothing and do not
            // redraw.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                selectForDeletion(point);
            }
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = new BrivatecVO();
                currentStroke.setColor(penColor);
                currentStroke.setThickness(penSize);
                // a stroke drawn in review mode is the teacher's review: it is sent on submit
                currentStroke.setIsSubmitted(GlobalDataManager.getInstance().isReviewMode());
                currentStroke.setPointarray(new ArrayList<Point>());
                currentStroke.addPointsToPointArray(point);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move or up with no down before it is ignored.
                if (currentStroke != null) {
                    currentStroke.addPointsToPointArray(point);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentStroke != null) {
                    currentStroke.addPointsToPointArray(point);
                    finishStroke();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is thrown away unsaved.
                currentStroke = null;
                break;
            default:
                break;
        }
        invalidate();
    }

    /** Ends the pen mode; a stroke still being drawn is kept. */
    public void disable() {
        if (currentStroke != null) {
            finishStroke();
            invalidate();
        }
    }

    private void finishStroke() {
        BrivatecVO stroke = currentStroke;
        currentStroke = null;
        // Down and up each add a point, so a tap yields two and is kept; a single point happens
        // only when disable ends a stroke right after its down, and such a stroke, or any stroke
        // with no page set, is discarded. The field is cleared first so the stroke is not drawn
        // twice.
        if (page == null || stroke.getPointarray().size() < 2) {
            return;
        }
        stroke.setFolioID(page.getFolioID());
        stroke.setPageId(String.valueOf(page.getPageID()));
        stroke.setDateTime(Utils.getDateTime());
        stroke.setMode("N");
        stroke.setCreatedbyME(true);
        stroke.setmBrivatec(true);
        if (page.getPenColl() == null) {
            page.setPenColl(new ArrayList<BrivatecVO>());
        }
        page.getPenColl().add(stroke);
        GlobalDataManager.getInstance().broadcastPenDrawListner(stroke);
    }

    /**
     * Selects this user's stroke under the point, as the EPUB reader's eraser does. It is deleted
     * at once when brivatec_delete_automatically is set, otherwise after a confirmation.
     */
    private void selectForDeletion(Point point) {
        if (page == null || page.getPenColl() == null) {
            return;
        }
        for (final BrivatecVO stroke : page.getPenColl()) {
            // Strokes with no mode, mode "D", or not made by this user cannot be erased.
            if (stroke.getMode() == null || stroke.getMode().equals("D") || !stroke.isCreatedbyME()) {
                continue;
            }
            Path path = stroke.arrayToPath(stroke.getPointarray());
            RectF bounds = new RectF();
            // The hit test uses the path's bounding box, not the line: a diagonal from (0, 0) to
            // (100, 100) is hit at (90, 10). The first stroke in list order wins.
            path.computeBounds(bounds, true);
            if (bounds.contains(point.x, point.y)) {
                // The stroke joins the shared selection before it is deleted or confirmed;
                // deleteStroke and a negative answer both take it out again.
                GlobalDataManager.getInstance().getSelectedPenPathVos().add(stroke);
                if (context.getResources().getBoolean(R.bool.brivatec_delete_automatically)) {
                    deleteStroke(stroke);
                } else {
                    DialogUtils.showYesNoAlert(stroke, context, context.getString(R.string.brivatec_delete_alert_title),
                            context.getString(R.string.brivatec_delete_alert_msg), new OnDialogYesNoActionListner() {
                                @Override
                                public void onPostiveClick(Object param) {
                                    deleteStroke(stroke);
                                }

                                @Override
                                public void onNegativeClick(Object param) {
                                    GlobalDataManager.getInstance().getSelectedPenPathVos().remove(stroke);
                                }
                            });
                }
                // Returning at once also keeps the loop from going on over the list deleteStroke
                // has just changed.
                return;
            }
        }
    }

    private void deleteStroke(BrivatecVO stroke) {
        GlobalDataManager.getInstance().getSelectedPenPathVos().remove(stroke);
        page.getPenColl().remove(stroke);
        GlobalDataManager.getInstance().broadcastPenSelectedListner(stroke);
        invalidate();
    }

    /** Draws the page's strokes and the one being drawn. */
    public void draw(Canvas canvas) {
        // save and restore keep the zoom from carrying over to whatever else draws on this canvas.
        canvas.save();
        canvas.scale(zoom, zoom);
        if (page != null && page.getPenColl() != null) {
            for (BrivatecVO stroke : page.getPenColl()) {
                drawStroke(canvas, stroke);
            }
        }
        // The stroke in progress is drawn last, over the saved ones.
        if (currentStroke != null) {
            drawStroke(canvas, currentStroke);
        }
        canvas.restore();
    }

    private void drawStroke(Canvas canvas, BrivatecVO stroke) {
        if (stroke.getPointarray() == null || stroke.getPointarray().isEmpty()) {
            return;
        }
        paint.setColor(parseColor(stroke.getColor()));
        // A stroke with no positive thickness is drawn at the current pen size.
        paint.setStrokeWidth(stroke.getThickness() > 0 ? stroke.getThickness() : penSize);
        canvas.drawPath(stroke.arrayToPath(stroke.getPointarray()), paint);
    }

    private int parseColor(String color) {
        try {
            // A missing # is added, so "336699" becomes "#336699"; a null or unparseable colour
            // throws inside the try and draws black.
            return Color.parseColor(color.contains("#") ? color : "#" + color);
        } catch (Exception e) {
            return Color.BLACK;
        }
    }

    private void invalidate() {
        // Without an overlay view nothing is redrawn.
        if (overlayView != null) {
            overlayView.invalidate();
        }
    }
}
