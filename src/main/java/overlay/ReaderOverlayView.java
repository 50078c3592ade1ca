/*
 * Positions reader child views (links, notes, video players, text editors, buttons) over a page
 * and paints highlights, an audio-sync mark, pen ink and a selection rectangle on top of it.
 * onMeasure and onLayout both get each child's frame from computeViewRect, which maps page
 * coordinates through the current zoom. onTouchEvent branches on the global player mode from
 * GlobalDataManager: pen modes go to the pen manager, group-selection modes go to dragRectView,
 * and other modes go to the gesture detector and the highlight manager. Registering as a refresh
 * listener in initialize makes each refresh() repaint the overlay, and destroy() undoes that
 * registration. The highlight manager, pen manager and drag view are all injected through setters
 * after construction.
 */
package overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.GestureDetectorCompat;

import app.highlight.HighlightManager;
import app.highlight.NoteIconButton;
import app.highlight.StickyNoteView;
import com.rentalio.bookreader.views.link.GlossaryView;
import com.rentalio.bookreader.views.link.InlineVideoAnimationPlayer;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkVideoView;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.listener.RefreshListener;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.notifier.GlobalDataManager.PlayerState;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.views.DragRectView;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.R;
import model.HighlightItem;
import display.HighlightDisplay;
import brivatec.BrivaTecManager;

/**
 * Acts as a RefreshListener so global data changes trigger a repaint, and as an IDestroyable so
 * its owner can unregister it and release the highlight manager.
 */
public class ReaderOverlayView extends RelativeLayout implements IDestroyable,RefreshListener {
	private Paint paint;
	/**
	 * Starts at 1, so child positions equal raw page coordinates until setScale is called; every
	 * child position and every painted rectangle is multiplied by it.
	 */
	private float zoomScale = 1;
	private HighlightManager highlightManager;
	private BrivaTecManager brivaTecManager;
	private GestureDetectorCompat gestureDetector;

	/**
	 * Set only by setRectViewManager; onDraw and onTouchEvent use it without a null check in the
	 * group-selection modes, so it must be injected before those modes become active.
	 */
	private DragRectView dragRectView;

	public ReaderOverlayView(Context context) {
		super(context);
		initialize();
	}

	/**
	 * The gesture detector created here only receives events that onTouchEvent lets through, which
	 * are those outside the pen and enable-group-selection modes.
	 */
	private void initialize() {
		gestureDetector = new GestureDetectorCompat(getContext(),
				new GestureListener());

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The colour set here is replaced before each use, because drawAudioSync and
		// drawHighlights each set colour and alpha on this shared paint before they draw.
		paint.setColor(getContext().getResources().getColor(R.color.audio_sync_background_color));

		// The global manager keeps a reference to this view from here on; destroy() is the only
		// place that removes it.
		GlobalDataManager.getInstance().addRefreshListeners(this);
		// Turning off splitting sends every pointer of a multi-touch gesture to a single target
		// instead of dividing the pointers among children.
		setMotionEventSplittingEnabled(false);
	}

	/**
	 * Paints the sentence rectangles from GlobalDataManager's list, where each pair holds a page
	 * id and a page-space rect. Only entries whose page id matches the highlight manager's page
	 * are painted, so that manager and its page must be set whenever the list is non-null.
	 */
	private void drawHighlights(Canvas canvas, String hexColor) {
		if(GlobalDataManager.getInstance().getSentenceAsRectList() == null) {
			return;
		}

		// The size is read again on each pass, and each entry also gets its successor, which may
		// be null for the last one, so that drawHighlightRect can join words on the same line.
		for (int i = 0; i <= GlobalDataManager.getInstance().getSentenceAsRectList().size() - 1; i++) {

			Pair<Long, RectF> currRectF = GlobalDataManager.getInstance().getSentenceAsRectList().get(i);
			Pair<Long, RectF> nextRectF = null;
			if (i < GlobalDataManager.getInstance().getSentenceAsRectList().size() - 1) {
				nextRectF = GlobalDataManager.getInstance().getSentenceAsRectList().get(i + 1);
			}

			if (currRectF.first == highlightManager.getPage().getPageID()) {

				// Color.parseColor throws IllegalArgumentException for a malformed string; the
				// alpha of 100 overrides any alpha given in hexColor.
				paint.setColor(Color.parseColor(hexColor));
				paint.setAlpha(100);
				drawHighlightRect(canvas, currRectF, nextRectF);

			}

		}
	}

	/**
	 * Clearing the field makes onDraw, onTouchEvent and setScale skip their highlight steps; the
	 * pen manager and drag view are left untouched.
	 */
	public void destroy() {
		GlobalDataManager.getInstance().removeRefreshListeners(this);
		if (highlightManager != null) {
			highlightManager.destroy();
			highlightManager = null;
		}
	}

	/**
	 * Stores the touch point in this view's coordinates in SDKManager before any child receives
	 * the event, so code that handles it later can read where the overlay was touched.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		SDKManager.getInstance().setParentTouchEventX(event.getX());
		SDKManager.getInstance().setParentTouchEventY(event.getY());
		return super.dispatchTouchEvent(event);
	}

	public float getCurrZoom() {
		return zoomScale;
	}

	public HighlightManager getHighlightManager() {
		return highlightManager;
	}

	public DragRectView getmDragRectView() {
		return dragRectView;
	}

	/**
	 * Returning true keeps this view subscribed to the rest of the drag; highlightManager must be
	 * set, because it is dereferenced without a check.
	 */
	public boolean onDragEvent(DragEvent event) {
		highlightManager.onDrag(event);
		return true;
	}

	/**
	 * Painting order sets the layering: manager highlights first, then pen ink, the selection
	 * rectangle, the audio-sync mark, and the sentence highlights last, on top of the rest.
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getHighlightManager() != null) {
			getHighlightManager().drawHighlights(canvas);
		}
		// brivaTecManager is not null-checked, so setBrivaTecManager must run before the first draw.
		brivaTecManager.draw(canvas);
		if(GlobalDataManager.getInstance().getCurrMode() == PlayerState.ENABLE_GROUP_SELECTION) {
			dragRectView.draw(canvas);
		}

		// An empty menu colour makes drawAudioSync fall back to the read-aloud colour resource.
		drawAudioSync(canvas, GlobalDataManager.getInstance().getCurrentASMenucolor());
		drawHighlights(canvas, GlobalDataManager.getInstance()
				.getCurrentAScolor());

	}

	/**
	 * Runs after onMeasure, so computeViewRect is called with isMeasuring false and takes sizes
	 * from the measured dimensions. Each HighlightDisplay child also gets the current zoom; for
	 * any other child the cast throws ClassCastException, which is caught and printed, so that
	 * child is only laid out.
	 */
	@Override
	protected void onLayout(boolean changed,int l, int t, int r, int b) {
		for(int i=0;i<getChildCount();i++){
			Rect frame = computeViewRect(getChildAt(i), false);
			getChildAt(i).layout(frame.left, frame.top, frame.right, frame.bottom);
			HighlightDisplay highlightDisplay = null;
			try {
				highlightDisplay = (HighlightDisplay)getChildAt(i);
			}catch (Exception e){
				e.printStackTrace();
			}
			if(highlightDisplay != null) {
				highlightDisplay.setZoomScale(zoomScale);
			}
		}
	}

	/**
	 * Takes the size part of each spec whatever its mode, so the overlay fills the space the
	 * parent offers. A child with a non-negative frame is measured exactly to it. For a plain
	 * child with WRAP_CONTENT (-2) at zoom 1 the frame width is -2, so that child goes to
	 * measureChild instead.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for(int i=0;i<getChildCount();i++){
			Rect frame = computeViewRect(getChildAt(i), true);
			if (frame.width() >= 0 && frame.height() >= 0) {
				getChildAt(i).measure(MeasureSpec.makeMeasureSpec(frame.width(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(frame.height(), MeasureSpec.EXACTLY));
			} else {
				measureChild(getChildAt(i), width, height);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Focus is cleared on each touch before any mode handling, so an open text field loses
		// focus when the page is touched.
		Utils.clearFocusIfAny(getContext());
		if(GlobalDataManager.getInstance().getCurrMode() == PlayerState.MODE_TEXT_ANNOTATION){
			GlobalDataManager.getInstance().callAnnotationTouchEvent(event);
		}
		// Announces the current page's folio id on every touch, so global listeners know which
		// page was last touched.
		if(highlightManager != null && highlightManager.getPage()!=null){
			GlobalDataManager.getInstance().broadcastOnPageIdChanged(highlightManager.getPage().getFolioID(),true);
		}
		// Pen colour and size are pushed again on each event, so changes made in the toolbar take
		// effect on the next move. The event is consumed here and goes no further.
		if(GlobalDataManager.getInstance().getCurrMode() == PlayerState.PEN_ENABLE){
			brivaTecManager.setPenColor(GlobalDataManager.getInstance().getPenColor());
			brivaTecManager.setPenSize(GlobalDataManager.getInstance().getPenSize());
			brivaTecManager.prepare();
			brivaTecManager.handleTouch(event);
			return true;
		}else if(GlobalDataManager.getInstance().getCurrMode() == PlayerState.PEN_DISABLE) {
			brivaTecManager.disable();
			return true;
		} else if(GlobalDataManager.getInstance().getCurrMode() == PlayerState.ENABLE_GROUP_SELECTION) {
			dragRectView.start();
			dragRectView.onTouchEvent(event);
			return true;
		} else if(GlobalDataManager.getInstance().getCurrMode() == PlayerState.DISABLE_GROUP_SELECTION) {
			dragRectView.stop();
		}
		// Any mode that reaches this point also turns the pen off.
		brivaTecManager.disable();
		gestureDetector.onTouchEvent(event);
		if(getHighlightManager() != null) {
			getHighlightManager().handleTouch(event);
		}

		// In default and text-annotation modes the result comes from RelativeLayout's own
		// handling, and the markup-view steps below are skipped.
		if(GlobalDataManager.getInstance().isInDefaultMode() || GlobalDataManager.getInstance().getCurrMode() == PlayerState.MODE_TEXT_ANNOTATION) {
			return super.onTouchEvent(event);
		}else if(SDKManager.getInstance().isAddRemoveMarkups() && GlobalDataManager.getInstance().getCurrMode() == PlayerState.HIGHLIGHT) {
			SDKManager.getInstance().setCurrentAudioPlayingFolioID(SDKManager.getInstance().getCurrentFolioId());
			GlobalDataManager.getInstance().addViews(true);
		}

		// Every event that reaches here, ACTION_MOVE included, schedules its own delayed call, so
		// one drag can queue many of them.
		if(SDKManager.getInstance().isAddRemoveMarkups() && GlobalDataManager.getInstance().getCurrMode() == PlayerState.HIGHLIGHT) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					GlobalDataManager.getInstance().AddSmartBokViews(true);
				}
			}, 1000);
		}

		// Returning true keeps this view receiving the rest of the gesture in every mode not
		// handled above.
		return true;
	}



	/**
	 * postInvalidate is used rather than invalidate so the repaint can be requested from a thread
	 * other than the UI thread.
	 */
	@Override
	public void refresh() {
		postInvalidate();
	}

	/**
	 * The field is assigned before the manager is linked to this container and its word finder is
	 * started; passing null throws at setContainer.
	 */
	public void setHighlightManager(HighlightManager highlightManager) {
		this.highlightManager = highlightManager;
		highlightManager.setContainer(this);
		this.highlightManager.initWordFinder();
	}

	/**
	 * The back-reference is set before prepare(). This setter must run before the first onDraw,
	 * onTouchEvent or setScale call, because all three use the pen manager without a null check.
	 */
	public void setBrivaTecManager(BrivaTecManager brivaTecManager) {
		this.brivaTecManager = brivaTecManager;
		brivaTecManager.setOverlayView(this);
		this.brivaTecManager.prepare();
	}

	/**
	 * The drag view is linked, initialised and started in that order, and is brought to the front
	 * so it draws above the other children.
	 */
	public void setRectViewManager (DragRectView dragRectView) {
		this.dragRectView = dragRectView;
		this.dragRectView.setView(this);
		this.dragRectView.init();
		this.dragRectView.start();
		this.dragRectView.bringToFront();
	}

	/**
	 * Only stores and forwards the factor; children move on the next measure and layout pass. The
	 * pen manager must already be set.
	 */
	public void setScale(float zoomScale) {
		this.zoomScale = zoomScale;
		brivaTecManager.setZoom(zoomScale);
		if(getHighlightManager() != null) {
			getHighlightManager().setZoom(zoomScale);
		}
	}


	/**
	 * Works out a child's frame in overlay pixels. Positions are always multiplied by zoomScale,
	 * but sizes use scale, which equals zoomScale only for zoomable or flexible HighlightDisplay
	 * children and is 1 for all others. Example: x = 100, width 40, zoom 1.5, not zoomable gives
	 * left 150 and right 190. While measuring, the size comes from the layout params; during
	 * layout, it comes from the measured size, which already holds the scaled size.
	 */
	private Rect computeViewRect(View child, boolean isMeasuring){
		HighlightItem highlightItem = null;
		float scale = zoomScale;
		HighlightDisplay highlightDisplay = null;
		// Only HighlightDisplay children carry data; any other child throws ClassCastException
		// here and keeps the default scale of zoomScale.
		try {
			highlightDisplay = (HighlightDisplay)child;
		}catch (Exception e){
			e.printStackTrace();
		}
		if (highlightDisplay != null) {
			highlightItem = highlightDisplay.getData();
			// getData() must be non-null here. Zoomable or flexible items scale their size with
			// the zoom; others keep their natural size.
			scale = (highlightDisplay.isZoomable() || highlightItem.isFlexible()) ? zoomScale : 1;
		}

		int left = 0, top = 0, right = 0, bottom = 0;
		LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();

		int width, height;

		// Example: a layout width of 40 with scale 1.5 measures as 60; during layout the same
		// child reports that 60 back through getMeasuredWidth.
		if(isMeasuring) {
			width = (int) (layoutParams.width * scale);
			height = (int) (layoutParams.height * scale);
		}else {
			width = child.getMeasuredWidth();
			height = child.getMeasuredHeight();
		}

		if(highlightItem != null) {
			if(child.getClass().equals(LinkEditFIBView.class)||child.getClass().equals(LinkDropDownViewer.class)){
				// The box holds semicolon-separated floats: x;y;width;height. Example: box
				// "10;20;100;30" at zoom 2 places the view at left 20, top 40.
				String box = ((LinkVO) highlightItem).getBox();
				String[] rectFStr = box.split(";");
				int x = (int)(Float.parseFloat(rectFStr[0]) * zoomScale);
				int y = (int)(Float.parseFloat(rectFStr[1]) * zoomScale);
				left = x;
				top = y;
				if(child.getClass().equals(LinkEditFIBView.class)) {
					// Stores the scaled top and the view itself, keyed by link id, in global maps.
					// This happens on every measure and layout pass.
					GlobalDataManager.getInstance().getLinkMargin().put(((LinkEditFIBView) child).getData().getLinkID(), y);
					GlobalDataManager.getInstance().setLinkFIBEdittext(((LinkEditFIBView) child).getData().getLinkID(),child);
				}
			} else {
				left = (int) (highlightItem.getX() * zoomScale);
				top = (int) (highlightItem.getY() * zoomScale);
			}
		}else{
			// Children without data are placed by their layout margins, scaled by the zoom.
			left = (int) (layoutParams.leftMargin * zoomScale);
			top = (int) (layoutParams.topMargin * zoomScale);
		}
		// Centres the icon on the item's point. Example: x 200, zoom 1, width 40 gives left 180;
		// for a system-modified note the left becomes 200 - 8 = 192.
		if(child.getClass().equals(NoteIconButton.class)){
			left = (int)(highlightItem.getX() * zoomScale) - (width/2);
			top = (int)(highlightItem.getY() * zoomScale) - (height/2);
			if(((NoteIconButton)child).getData().isSystemModified()){
				left = (int)(highlightItem.getX() * zoomScale) - (width/5);
			}
			if(((NoteIconButton)child).getData().getHighlightedData().equalsIgnoreCase("")){
				right = left + width;
				bottom = top + height;
			}else {
				// a note carrying highlighted text is pinned to the left edge
				left = 0;
				right = left + width;
				bottom =top + height;
			}
		}
		else {

			// Size comes from box fields 2 and 3 times scale. Example: box width 320 at zoom 2
			// spans 640 when zoomable and 320 otherwise.
			if (child.getClass().equals(InlineVideoPlayer.class)) {
				left = (int) (highlightItem.getX() * zoomScale);
				top = (int) (highlightItem.getY() * zoomScale);
				String box = ((LinkVO) highlightItem).getBox();
				String[] rectFStr = box.split(";");

				int width1 = (int) (Float.parseFloat(rectFStr[2]));
				int height1 = (int) (Float.parseFloat(rectFStr[3]));

				right = (int) (left + (width1 * scale));
				bottom = (int) (top + (height1 * scale));

			}
			else if(child.getClass().equals(InlineVideoAnimationPlayer.class)){
				left = (int) (highlightItem.getX() * zoomScale);
				top = (int) (highlightItem.getY() * zoomScale);

				String box = ((LinkVO) highlightItem).getBox();
				String[] rectFStr = box.split(";");

				int width1 = (int) (Float.parseFloat(rectFStr[2]));
				int height1 = (int) (Float.parseFloat(rectFStr[3]));

				right = (int) (left + (width1 * scale));
				bottom = (int) (top + (height1 * scale));
			}else if (child.getClass().equals(LinkVideoView.class)){
				left = (int) (highlightItem.getX() * zoomScale);
				top = (int) (highlightItem.getY() * zoomScale);

				String box = ((LinkVO) highlightItem).getBox();
				String[] rectFStr = box.split(";");

				int x1 = (int) (Float.parseFloat(rectFStr[2]));
				float scaleFL = getCurrZoom();
				float width1, height1;
				// A flexible, invisible item keeps its raw box size; otherwise the box size is
				// multiplied by the zoom here and again by scale below. Example: width 100 at zoom
				// 2 on a zoomable item gives right = left + 400.
				if(highlightItem.isFlexible() && highlightItem.getVisibility() == View.INVISIBLE){
					width1 = (int)(Float.parseFloat(rectFStr[2]));
					height1 = (int)(Float.parseFloat(rectFStr[3]));
				}else {
					width1 = (int)(Float.parseFloat(rectFStr[2])) * getCurrZoom();
					height1 = (int)(Float.parseFloat(rectFStr[3])) * getCurrZoom();
				}
				int size =(int) Math.min(width1, height1 );


				int cx1 = getContext().getResources().getDisplayMetrics().densityDpi;

				int size_ic = getContext().getResources().getInteger(R.integer.link_ic_size);
				float widthscale_ic = (float) size_ic/PlayerUIConstants.BASE_DPI;

				int heightLp_ic = getContext().getResources().getInteger(R.integer.link_ic_size);
				float heightscale_ic = (float) heightLp_ic/PlayerUIConstants.BASE_DPI;

				right = (int) (left + (width1 * scale));
				bottom = (int) (top + (height1 * scale));

			}else if(child.getClass().equals(StickyNoteView.class)){
				// The frame comes straight from the sticky note's own stored values, with no zoom
				// applied in this method.
				StickyNoteView stickyNoteView = (StickyNoteView)child;
				left = stickyNoteView.getStickX();
				top = stickyNoteView.getStickY();
				right = left + stickyNoteView.getStickWidth();
				bottom = top + stickyNoteView.getStickHeight();
			}else if(child.getClass().equals(LinkDropDownViewer.class)){
				String box = ((LinkVO) highlightItem).getBox();
				String[] rectFStr = box.split(";");
				int width1 = (int) (Float.parseFloat(rectFStr[2]));
				int height1 = (int) (Float.parseFloat(rectFStr[3]));
				right = (int) (left + (width1 * scale));
				bottom = (int)(top + (height1 * scale));

			}else if(child.getClass().equals(LinkEditFIBView.class)){
				String box = ((LinkVO) highlightItem).getBox();
				String[] rectFStr = box.split(";");
				int width1 = (int) (Float.parseFloat(rectFStr[2]));
				int height1 = (int) (Float.parseFloat(rectFStr[3]));
				right = (int) (left + (width1 * scale));
				bottom = (int)(top + (height1 * scale));
			}
			else if(child.getClass().equals(ScalableEditText.class)){

				// Centres the editor on its scaled point. Example: x1 100, width 80, zoom 1 gives
				// left 60, right 140. A stored updated rect replaces the whole frame as it is,
				// without zoom.
				ScalableEditText mTextEditor= (ScalableEditText)child;

				int x = (int) (mTextEditor.getX1() * zoomScale);
				int y = (int) (mTextEditor.getY1() * zoomScale);

				int width1 = (int) (mTextEditor.getCustomWidth() * zoomScale);
				int height1 = (int) (mTextEditor.getCustomHeight() * zoomScale);

				left = x - width1 / 2;
				top = y - height1 / 2;
				right = left + width1;
				bottom = top + height1;

				if(mTextEditor.getUpdatedRect() != null){
					left = (int)mTextEditor.getUpdatedRect().left;
					top = (int)mTextEditor.getUpdatedRect().top;
					right = (int)mTextEditor.getUpdatedRect().right;
					bottom =(int) mTextEditor.getUpdatedRect().bottom;
				}
			}else if(child.getClass().equals(CustomFloatingActionButton.class)){

				// Centred on its scaled point in the same way as the editor, using its custom
				// width and height.
				CustomFloatingActionButton customFloatingActionButton1= (CustomFloatingActionButton)child;

				int x = (int) (customFloatingActionButton1.getX1() * zoomScale);
				int y = (int) (customFloatingActionButton1.getmY1() * zoomScale);

				int width1 = (int) (customFloatingActionButton1.getCustomWidth() * zoomScale);
				int height1 = (int) (customFloatingActionButton1.getCustomHeight() * zoomScale);

				left = x - width1 / 2;
				top = y - height1 / 2;
				right = left + width1;
				bottom = top + height1;
			} else if(child.getClass().equals(GlossaryView.class)){
				// Unlike the other link views, the size always uses zoomScale, whatever the
				// zoomable flag, and the top is moved down 2 pixels after scaling.
				String box = ((LinkVO) highlightItem).getBox();
				String[] rectFStr = box.split(";");
				int width1 = (int) (Float.parseFloat(rectFStr[2]));
				int height1 = (int) (Float.parseFloat(rectFStr[3]));
				left = (int) (highlightItem.getX() * zoomScale);
				top = (int) (highlightItem.getY() * zoomScale + 2);

				right = (int) (left + (width1 * zoomScale));
				bottom = (int) (top + (height1 * zoomScale));
			}else {
				// The default frame is the position from above plus the scaled layout size or the
				// measured size.
				right = left + width;
				bottom = top + height;
			}
		}


		// Link views override the frames worked out above. Any link whose box is not 1x1 at the
		// origin is handled by type and size.
		if(child.getClass().equals(LinkView.class)) {

			String box = ((LinkVO) highlightItem).getBox();
			String[] rectFStr = box.split(";");
			int width1 = (int) (Float.parseFloat(rectFStr[2]));
			int height1 = (int) (Float.parseFloat(rectFStr[3]));
			if(highlightItem.getX() > 1 || highlightItem.getY() > 1 || width1 != 1 || height1 != 1){
				// Links typed "mpo" always scale their box size with zoomScale, ignoring the scale
				// flag.
				if (highlightItem.getType().toString().equalsIgnoreCase("mpo")) {
					left = (int) (highlightItem.getX() * zoomScale);
					top = (int) (highlightItem.getY() * zoomScale);


					right = (int) (left + (width1 * zoomScale));
					Log.d("scale", "" + scale);
					bottom = (int) (top + ((height1) * zoomScale));
				} else if (width1 <= 45 || height1 <= 45) {
					if (!highlightItem.isFlexible() && !((LinkVO) highlightItem).getAlpha().equalsIgnoreCase("0")) {
						left = (int) (highlightItem.getX() * zoomScale);
						top = (int) (highlightItem.getY() * zoomScale);
						right = left + width;
						bottom = top + height;
					}else {
						left = (int) (highlightItem.getX() * zoomScale);
						top = (int) (highlightItem.getY() * zoomScale);
						right = left + width;
						bottom = top + height;
					}
				} else {
					// Larger flexible boxes scale by scale. Larger fixed ones are moved by half
					// their size; example: x 100, zoom 1, width 60 gives left 130.
					if (highlightItem.isFlexible()) {
						left = (int) (highlightItem.getX() * zoomScale);
						top = (int) (highlightItem.getY() * zoomScale);
						right = (int) (left + (width1 * scale));
						bottom = (int) (top + ((height1) * scale));
					} else {
						left = (int) (highlightItem.getX() * zoomScale) + (width / 2);
						top = (int) (highlightItem.getY() * zoomScale) + (height / 2);
						right = left + width;
						bottom = top + height;
					}
				}
			} else {
				// a link with a 1x1 box at the origin gets a fixed-size square
				left = (int) (highlightItem.getX() * zoomScale);
				top = (int) (highlightItem.getY() * zoomScale);
				right = (int) (left + (46 * scale));
				bottom = (int) (top + (46 * scale));
			}


		}
    // With the audio rect visible, a link video's frame is replaced by its box size times
    // zoomScale, which overrides the flexible and invisible rule above.
    if(SDKManager.getInstance().isAudioRectVisible()){

	    if(child.getClass().equals(LinkVideoView.class)) {
		    String box = ((LinkVO) highlightItem).getBox();
		    String[] rectFStr = box.split(";");
		    int width1 = (int) (Float.parseFloat(rectFStr[2]));
		    int height1 = (int) (Float.parseFloat(rectFStr[3]));


			    left = (int) (highlightItem.getX() * zoomScale);
				top = (int) (highlightItem.getY() * zoomScale);
			    right = (int)(left + (width1 * zoomScale));
			Log.d("scale",""+scale);
			    bottom = (int)(top + (height1 * zoomScale));


	    }
    }


		return new Rect(left, top, right, bottom);
	}

	/**
	 * The global audio-sync pair holds a page id and a page-space rect. It is drawn only when the
	 * rect is non-null, has a positive width and belongs to the highlight manager's page.
	 */
	private void drawAudioSync(Canvas canvas, String hexColor) {
		if(GlobalDataManager.getInstance().getCurrAudioSyncRect() == null) {
			return;
		}

		long pageID = GlobalDataManager.getInstance().getCurrAudioSyncRect().first;
		RectF rect = GlobalDataManager.getInstance().getCurrAudioSyncRect().second;
		// An empty colour falls back to the read-aloud colour resource with "#" prefixed, at alpha
		// 100; a given colour is drawn more opaque, at alpha 150.
		if(hexColor.isEmpty()) {
			paint.setColor(Color.parseColor("#" + getContext().getResources().getString(R.string.highlight_read_aloud_color)));
			paint.setAlpha(100);
		} else {
			paint.setColor(Color.parseColor(hexColor));
			paint.setAlpha(150);
		}

		if(null != rect && rect.width() > 0 && pageID == highlightManager.getPage().getPageID()) {
			if(GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_RECT){
				RectF audioHighlightRect = new RectF(rect.left * zoomScale, rect.top * zoomScale, rect.right* zoomScale, rect.bottom * zoomScale);
				canvas.drawRect(audioHighlightRect, paint);
			}else if(GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_UNDERLINE){
				// The underline mode draws along the scaled bottom edge. The stroke width stays
				// set on the shared paint after this call.
				paint.setStrokeWidth(getResources().getInteger(R.integer.highlight_underline_size));
				canvas.drawLine(rect.left * zoomScale, rect.bottom * zoomScale, rect.right * zoomScale, rect.bottom * zoomScale, paint);
			}

		}
	}

	/**
	 * When the next rect shares the current rect's top, the current rect is stretched to the next
	 * rect's left so the gap between words on one line is filled. Example: current 10–50, next
	 * starting at 60 gives a span from 10 to 60. Otherwise the current rect alone is drawn,
	 * scaled.
	 */
	private void drawHighlightRect(Canvas canvas, Pair<Long, RectF> currRectPair, Pair<Long, RectF> nextRectPair) {

		RectF currRectF = null;
		if (null != currRectPair) {
			currRectF = currRectPair.second;
		}
		RectF nextRectF = null;
		if (null != nextRectPair) {
			nextRectF = nextRectPair.second;
		}

		RectF drawRect = null;
		if (null != nextRectPair) {
			if (currRectF.top == nextRectF.top) {
				drawRect = new RectF(currRectF.left * zoomScale, nextRectF.top * zoomScale, nextRectF.left
						* zoomScale, currRectF.bottom * zoomScale);
			} else {
				drawRect = new RectF(currRectF.left * zoomScale, currRectF.top * zoomScale, currRectF.right * zoomScale,
						currRectF.bottom * zoomScale);
			}
		} else {
			drawRect = new RectF(currRectF.left * zoomScale, currRectF.top * zoomScale, currRectF.right * zoomScale,
					currRectF.bottom * zoomScale);
		}
		canvas.drawRect(drawRect, paint);
	}

	/**
	 * Forwards a long press to the highlight manager only when highlighting is enabled and
	 * visible, the mode is neither pen nor sticky note, review mode is off, and a manager is set.
	 */
	public void handleHighlightTouch(MotionEvent event) {
		//check whether highlight is enable
		if (  (SDKManager.getInstance().isHighlightEnable()) && GlobalDataManager.getInstance().getCurrMode() != PlayerState.PEN_ENABLE &&
				GlobalDataManager.getInstance().getCurrMode() != PlayerState.STICKYNOTE && !SDKManager.getInstance().isReviewMode() && getHighlightManager() != null) {
			if (SDKManager.getInstance().isHighlightVisible()) {
				getHighlightManager().handleLongPress(event);
			}
		}
	}
	public void setCustomHighlighView(HighlightActionView view){
	}

	/**
	 * As an inner class it reads the outer view's highlight manager and drag view.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Returning true from onDown is what makes GestureDetector go on to report scroll and tap
		 * events for the gesture.
		 */
		@Override
		public boolean onDown(MotionEvent event) {
			Log.d("Gestures", "onDown: "+event.toString());
			return true;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// The scroll is skipped when the starting down event is null.
			if (null != e1) {
				Log.d("Gestures", "onScroll: " + e1.toString() + "-------" + e2.toString());
				if (getHighlightManager() != null) {
					getHighlightManager().onScroll(e1, e2, distanceX, distanceY);
				}
			}
			return true;
		}

		public boolean onSingleTapConfirmed(MotionEvent event) {
			if (null != event) {
				Log.d("Gestures", "onSingleTapConfirmed: "+event.toString());
			}
			// In review mode, taps switch navigation only while group selection is on and a drag
			// view exists; outside review mode they do so whenever a manager is set.
			if(SDKManager.getInstance().isReviewMode() && GlobalDataManager.getInstance().getCurrMode()
					== PlayerState.ENABLE_GROUP_SELECTION && dragRectView != null) {
				if (getHighlightManager() != null) {
					getHighlightManager().setNavigationMode(event);
				}
			} else {
				if (!SDKManager.getInstance().isReviewMode() && getHighlightManager() != null) {
					getHighlightManager().setNavigationMode(event);
				}
			}
			return true;
		}
	}
}
