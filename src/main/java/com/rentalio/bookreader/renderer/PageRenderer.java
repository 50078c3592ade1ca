/*
 * A page view that draws one PDF page through the PdfCore taken from its data source and manages
 * that page's overlays and link-driven media. setupPage has to come first. It stores the PDFPage
 * and creates the PageLinkManager that the task methods forward to, and those methods do nothing
 * while no manager exists. recycle cancels the manager and the sizing task, destroys the overlay
 * and clears the page, so page-dependent calls need setupPage again afterwards.
 */
package com.rentalio.bookreader.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.database.datamodel.WordRectVO;
import com.rentalio.customui.views.DragRectView;

import java.util.ArrayList;

import app.highlight.HighlightManager;
import app.pagelinks.PageLinkManager;
import util.PageDataSource;
import navigation.PageNavigator;
import overlay.ReaderOverlayView;
import brivatec.BrivaTecManager;

/**
 * 
 * Renders a single PDF page together with its overlays.
 * 
 */
public class PageRenderer extends BasePageView {

	private Context context;
	/**
	 * Read once from the data source; when it is null, both render methods return a blank
	 * device-sized bitmap instead of drawing.
	 */
	private PdfCore renderer;
	private PageDataSource book;
	
	private PDFPage page;
	private PageSizeTask<Void, Void, PointF> sizingTask = null;
	private PageLinkManager pageTask;
	private ArrayList<Integer> pageCollPageIds;

	public PageRenderer(Context context, PageDataSource book) {
		super(context);
		this.context = context;
		this.renderer = book.getPdfCore();
		this.book = book;
	}

	@Override
	protected Bitmap renderBitmap(int origWidth, int origHeight, int srcX, int srcY, int pageX, int pageY, float zoom) {
		if (this.renderer != null) {
			// Passes this view's page number, the tile geometry and the zoom, plus the page's
			// printable flag, so page must be set.
			return this.renderer.drawPage(this.pageNumber, origWidth, origHeight, srcX, srcY, pageX, pageY, zoom, page.getPrintable());
		}else{
			// ARGB_8888 uses 4 bytes per pixel, so a 1080x1920 screen gives about 8.3 MB for this
			// blank bitmap.
			return Bitmap.createBitmap(Utils.getDeviceWidth(context), Utils.getDeviceHeight(context), Bitmap.Config.ARGB_8888);
		}
	}
	
	@Override
	protected Bitmap renderBitmap(int origWidth, int origHeight, int srcX, int srcY, int pageX, int pageY, float zoom,
			boolean renderAnnot) {
		if (this.renderer != null) {
			// Same as above, except that the caller chooses whether annotations are drawn.
			return this.renderer.drawPage(this.pageNumber, origWidth, origHeight, srcX, srcY, pageX, pageY, zoom, renderAnnot, page.getPrintable());
		}else{
			return Bitmap.createBitmap(Utils.getDeviceWidth(context), Utils.getDeviceHeight(context), Bitmap.Config.ARGB_8888);
		}
	}
	
	@Override
	public void updateBusyIndicator(boolean isBusy, ImageView imageView, BitmapDrawable image1) {}
	
	@Override
	protected LinkInfo[] getLinkInfo() {
		// An empty array gives the base view no link rectangles from here.
		return new LinkInfo[0];
	}
	
	@Override
	protected void initOverlays() {
		// Each manager is built fresh and bound to the current page, so page must be set before
		// overlays are initialised.
		HighlightManager highlightManager = new HighlightManager(getContext());
		highlightManager.setPage(page);
		overlayView.setHighlightManager(highlightManager);
		
		BrivaTecManager brivaTecManager = new BrivaTecManager(getContext());
		brivaTecManager.setPage(page);
		overlayView.setBrivaTecManager(brivaTecManager);
		
		DragRectView rectViewManager = new DragRectView(getContext());
		rectViewManager.setFolioID(page.getFolioID());
		overlayView.setRectViewManager(rectViewManager);
	}
	
	@Override
	protected void cleanUp() {
		// getData returns page, so this runs only between setupPage and recycle, when pageTask has
		// been set alongside page.
		if(this.getData() != null) {
			pageTask.reloadLinkViews();
			PageNavigator.getInstance().openPage(page);
		}
	}
		
	@Override
	public void recycle() {
		// Drops the link manager, the page, the sizing task and the overlay after the base
		// clean-up; nulling overlayView is why postInvalidate checks it.
		super.recycle();
		if(pageTask != null){
			pageTask.cancelRunningTasks();
			pageTask = null;
		}
		page = null;

		if (sizingTask != null) {
			sizingTask.cancel(true);
			sizingTask = null;
		}
		
		if(overlayView != null){
			overlayView.destroy();
			overlayView = null;
		}
	}

	public ReaderOverlayView getAssetsViewGroup() {
		return overlayView;
	}
	
	public PDFPage getData() {
		return page;
	}

	@Override
	protected PdfCore getRendererPdfium() {
		return renderer;
	}

	public ArrayList<Integer> getmPageCollPageID() {
		return pageCollPageIds;
	}

	/**
	 * Like the other task methods here, this only forwards to one PageLinkManager call and does
	 * nothing before setupPage or after recycle.
	 */
	public void stopTask() {
		if(pageTask != null) {
			pageTask.loadAudioViews();
		}
	}
	
	public void startTask() {
		if(pageTask != null) {
			pageTask.loadAudioLinks();
		}
	}
	
	public void pauseTask() {
		if(pageTask != null) {
			pageTask.loadVideoLinks();
		}
	}
	
	public void resumeTask() {
		if(pageTask != null) {
			pageTask.loadAudioSyncViews();
		}
	}
	
	public void cancelTask() {
		if(pageTask != null) {
			 pageTask.loadPageData();
		}
	}
	
	public void finishTask() {
		if(pageTask != null) {
			pageTask.refreshPage();
		}
	}
	public void clearSearchHighlights() {
		// Dereferences page without a check, so it is valid only while a page is set.
		page.cleareSearchHighlightsRects();
	}
	public void refreshTask() {
		if(pageTask != null) {
			pageTask.autoPlayAudio();
		}
	}
	
	@Override
	public void postInvalidate() {
		// Invalidates the overlay along with the page view; after recycle the overlay is null and
		// skipped.
		if(overlayView!=null){
			overlayView.postInvalidate();
		}
		super.postInvalidate();
	}
	
	public void setSearchHighlightRects(ArrayList<WordRectVO> rectVO) {
		page.setSearchHighlightRects(rectVO);
	}

	public void setSizingTask(PageSizeTask<Void, Void, PointF> sizingTask) {
		this.sizingTask = sizingTask;
	}

	public void setmPageCollPageID(ArrayList<Integer> pageCollPageIds) {
		this.pageCollPageIds = pageCollPageIds;
	}

	public void attachView(View view) {
		super.addAssetView(view);
	}

	public void attachViewWithText(View view, String linkText) {
		super.addAssetView(view, linkText);
	}

	public void setTaskEnabled(boolean isEnable) {
		if(pageTask != null) {
			pageTask.playAudioSyncVideo(isEnable);
		}
	}
	public void setupPage(PDFPage page, KitabooFixedBook book) {
		this.page = page;
		// The manager is created after page is stored and immediately loads its word collection.
		pageTask = new PageLinkManager(this, book);
		pageTask.loadWordColl();
	}
	
	public void showBookmark(BookMarkVO path) {
		// Fills the base class's bookmark view with the given data and makes it visible.
		bookmarkView.setData(path);
		bookmarkView.setVisibility(View.VISIBLE);
	}
	public void showText(String annotation, boolean isHighlight) {
		if(pageTask != null) {
			pageTask.loadHighlights(annotation, isHighlight);
		}
	}
	
	public void handleLink(LinkVO link) {
		if(pageTask != null) {
			pageTask.loadDataLinksForAudio(link);
		}
	}

	public void setVisible(boolean isVisible) {
		if(pageTask != null) {
			pageTask.loadAudioVideoLinks(isVisible);
		}
	}
}
