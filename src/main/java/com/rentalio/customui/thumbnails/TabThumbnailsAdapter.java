/*
 * Supplies thumbnail cells to a list or grid: each ThumbnailVO is bound into a recycled
 * TabThumbnailLayout, together with the book folder, a thumbnail file extension and left/right
 * selection flags. setdata must run before cells are drawn. It stores the first, left and right
 * page ids that getView compares against, and it scans the thumbnail folder to learn the
 * extension. getView decides selection from the screen orientation and the SDK book mode. It also
 * records the last selected position, which can be read back through getSetpositionscroll.
 */
package com.rentalio.customui.thumbnails;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.io.File;
import java.util.ArrayList;

public class TabThumbnailsAdapter extends BaseAdapter {

    private Context context;
    private String thumbnailExtension;
    private LayoutInflater inflater;
    private ArrayList<ThumbnailVO> thumbnails;
    private ThemeUserSettingVo themeSettings;

	@SuppressWarnings("unused")
	private int currentPage;
	private int totalCount;
    /**
     * Working flags for the item being bound; getView clears both before every item and hands them
     * to the layout.
     */
    private boolean leftSelected = false;
    private boolean rightSelected = false;
    private ThumbnailsListner listener;
    private String bookFolderPath;
	/**
	 * Book mode value, compared ignoring case, under which landscape shows one page per thumbnail.
	 */
	private String landscapeOnePageMode = "landscape_one_page";

    private ThumbnailVO[] pageCollection;
    /**
     * Page ids of the page on screen, copied in by setdata; getView matches thumbnails against
     * them.
     */
    private int firstPageId;
    private int leftPageId, rightPageId;
	/**
	 * Adapter position of the most recently bound item that was found selected; it stays 0 until a
	 * match is bound.
	 */
	private int scrollPosition=0;

    public int getSetpositionscroll()
	{
		return scrollPosition;
	}
    public void setSetpositionscroll(int position){
        scrollPosition = position;
    }

    /**
     * The list is kept by reference and can be replaced later by setdata; the inflater comes from
     * the context's system service.
     */
    public TabThumbnailsAdapter(Context context, ArrayList<ThumbnailVO> thumbnails, int totalCount, ThemeUserSettingVo vo) {
		this.context = context;
        this.thumbnails = thumbnails;
		this.totalCount = totalCount;
        themeSettings = vo; 
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public int getCount() {
        return thumbnails.size();
    }

    public Object getItem(int position) {
        return thumbnails.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled convertView keeps its ViewHolder in the tag, so inflation, the fixed 8px vertical
     * padding and the transparent background happen once per cell, not once per bind.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.thumb, parent, false);

			holder = new ViewHolder();
			holder.thumbnailLayout = (TabThumbnailLayout) convertView.findViewById(R.id.layout);
			holder.thumbnailLayout.setPadding(0, 8, 0, 8);
			holder.thumbnailLayout.setBackgroundResource(R.drawable.transparent);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        
        leftSelected = false;
        rightSelected = false;

        // Only combined spreads whose own page id is 0 get selection flags worked out; for other
        // items the flags stay cleared.
        if(thumbnails.get(position).getPageID() ==  0){
            

        	// Working copy, so the portrait +1 shift never changes firstPageId itself.
        	int interFirstPageId = firstPageId; 
            if(thumbnails.get(position).getPageColl()!= null && thumbnails.get(position).getPageColl().length == 1){

				// In portrait, a single-page item is selected when its page is firstPageId + 1;
				// for example, firstPageId 4 selects the item holding page 5.
				if (Utils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                interFirstPageId = interFirstPageId+1;

                    if (interFirstPageId == thumbnails.get(position).getPageColl()[0].getPageID()) {
                        leftSelected = true;
						setSetpositionscroll(position);
                    } else {
                        leftSelected = false;
                    }
                }
            }
            if(thumbnails.get(position).getPageColl()!= null){
                
				// Landscape: in one-page mode the test is firstPageId + 1, as in portrait.
				// Otherwise firstPageId 0 means the opening page, where only a single-page item
				// holding page 1 is selected, and any other value uses leftPageId and rightPageId.
				if (Utils.getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
					if(SDKManager.getInstance().getBookMode().equalsIgnoreCase(landscapeOnePageMode)){
						if(interFirstPageId+1 == thumbnails.get(position).getPageColl()[0].getPageID()){
							leftSelected = true;

							setSetpositionscroll(position);
						}else {
							leftSelected = false;

						}
					} else{
					if(interFirstPageId == 0){//First Page
						if(thumbnails.get(position).getPageColl().length == 1){
							if(interFirstPageId+1 == thumbnails.get(position).getPageColl()[0].getPageID()){
								leftSelected = true;

								setSetpositionscroll(position);
							}else {
								leftSelected = false;

							}

						}

					}else if(thumbnails.get(position).getPageColl() != null){//Middle Pages
						if(thumbnails.get(position).getPageColl().length == 1){
							// A single-page item can match either id, and sets both flags if it
							// matches both. Each match overwrites scrollPosition, so the most
							// recently bound match wins.
							if(leftPageId == thumbnails.get(position).getPageColl()[0].getPageID()){
								leftSelected = true;

								setSetpositionscroll(position);
							}else {
								leftSelected = false;

							}
							if(rightPageId == thumbnails.get(position).getPageColl()[0].getPageID()){
								rightSelected = true;

								setSetpositionscroll(position);
							}else {
								rightSelected = false;

							}

						}
						// For a two-page spread only the right page is compared; leftSelected
						// stays cleared.
						if(thumbnails.get(position).getPageColl().length == 2){

							// Index 1 is the right-hand page of the pair; with rightPageId 9, the
							// pair [8, 9] is marked.
							if(rightPageId == thumbnails.get(position).getPageColl()[1].getPageID()){
								rightSelected = true;

								setSetpositionscroll(position);
							}else {
								rightSelected = false;

							}
						}
					}
				}
                }
            }
        }
        
        
       
        // The flags are adapter fields that are cleared for each item, so an item that skips the
        // checks above is drawn unselected.
        holder.thumbnailLayout.setData(thumbnails.get(position), bookFolderPath, thumbnailExtension,	leftSelected, rightSelected, themeSettings);

        return convertView;
    }

    /**
     * Replaces the list and stores the listener, folder path and the three page ids used by
     * getView. The list must hold at least one entry, because its first entry is read here; when
     * that entry's page is 0, currentPage becomes 1.
     */
    public void setdata(ThumbnailsListner listener, ArrayList<ThumbnailVO> thumbnails, String chapterPath, int globalFirstPageId, int globalLeftPageId, int globalRightPageId){
        this.listener = listener;
        this.firstPageId = globalFirstPageId;
        this.leftPageId = globalLeftPageId;
        this.rightPageId = globalRightPageId;
                 this.thumbnails = thumbnails;
                 this.bookFolderPath = chapterPath;
				 int topCount = thumbnails.get(0).getCurrPage();
				 if(topCount != 0){
					 currentPage = topCount;
				 }else{
					 currentPage = 1;			 
				 }

				 ThumbnailVO currentThumbVo = new ThumbnailVO();
				 pageCollection = currentThumbVo.getPageColl();						

				 // The thumbnail folder is the given path plus a folder name from a string
				 // resource. listFiles returns null when that is not a readable directory, and
				 // then thumbnailExtension keeps its previous value.
				 File fileForThumb = new File(getBookFolderPathCompat(bookFolderPath)
						 + File.separator + context.getResources().getString(R.string.thumbnail_path) );
				 File[] listOfFiles = fileForThumb.listFiles();
				 if(listOfFiles != null){
					 if (listOfFiles.length > 0) {
						 // The first listed file whose name contains "page_1" supplies the
						 // extension, dot included: "page_1.png" gives ".png". Names such as
						 // "page_10" also match, and listFiles gives no fixed order.
						 for (File fileEntry : listOfFiles) {
							 String thumbName = fileEntry.getName();
							 if (thumbName.contains("page_1")) {
								 thumbnailExtension = thumbName.substring(thumbName.lastIndexOf('.'), thumbName.length());
								 break;
							 }
						 }
					 }
				 }
    }

    /**
     * Returns the given path unchanged.
     */
    public static String getBookFolderPathCompat(String folderPathCompat) {
		File file = new File(folderPathCompat);
		file.exists();
		return folderPathCompat;
	}

    static class ViewHolder {
		TabThumbnailLayout thumbnailLayout;
	}
}
