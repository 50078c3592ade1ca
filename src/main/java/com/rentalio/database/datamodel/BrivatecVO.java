package com.rentalio.database.datamodel;

import android.graphics.Path;
import android.graphics.Point;

import com.rentalio.database.interfaces.IDestroyable;
import com.rentalio.database.interfaces.IUgc;
import com.rentalio.kitaboo.constants.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * The BrivatecVO is used to hold the data for brivatec annotation
 * </p>
 */

public class BrivatecVO implements IDestroyable, IUgc {

	private int mThickness;
	private String mColor;
	private ArrayList<Point> pointarray;
	private String mPageID;
	private int mStyle;
	private String mLinkColor;
	public boolean mIsSynced;

	private float mBrivatecPathArea;
	private boolean mIsSubmitted = false;
	private boolean mIsDoneClicked = false;
	/**
	 * Local row id, exposed through getLocalID. A value of 0 means not yet assigned.
	 */
	private long mBrivatecID = 0;
	private String mToolData, mDate, mFolioID;

	public boolean ismBrivatec() {
		return mBrivatec;
	}

	public void setmBrivatec(boolean mBrivatec) {
		this.mBrivatec = mBrivatec;
	}

	/**
	 * Defaults to true. This field is declared after its accessors but is initialised before the
	 * constructor body runs.
	 */
	private boolean mBrivatec = true;

	public String getmToolData() {
		return mToolData;
	}

	public void setmToolData(String mToolData) {
		this.mToolData = mToolData;
	}

	/**
	 * Defaults to "N" and is returned through getMode.
	 */
	private String mMode = "N";

	public int getThickness() {
		return mThickness;
	}

	public void setThickness(int thickness) {
		this.mThickness = thickness;
	}

	public BrivatecVO() {

		pointarray = new ArrayList<Point>();
	}

	public String getLinkColor() {
		return mLinkColor;
	}

	public void setLinkColor(String linkColor) {
		this.mLinkColor = linkColor;
	}

	public void addPointsToPointArray(Point point) {
		pointarray.add(point);
	}

	public void setPointarray(ArrayList<Point> pointarray) {
		this.pointarray = pointarray;
	}

	public ArrayList<Point> getPointarray() {
		return pointarray;
	}

	@Override
	public void destroy() {
		// destroy may be called twice: the null check skips the list the second time. Any later
		// call that reads the points will fail once the list is null.
		if (pointarray != null) {
			for (int i = 0; i < pointarray.size(); i++) {
				pointarray.set(i, null);
			}
			pointarray.clear();
			pointarray = null;
		}
		mThickness = 0;
		mColor = "";
	}

	public String getPageID() {
		return mPageID;
	}

	public void setPageId(String pageid) {
		mPageID = pageid;
	}

	public int getStyle() {
		return mStyle;
	}

	public void setStyle(int style) {
		mStyle = style;
	}

	public void setColor(String mColor) {
		this.mColor = mColor;
	}

	public String getColor() {
		return mColor;
	}

	/**
	 * <Code>isSubmitted</Code> returns the submitted status of the brivatec.
	 * 
	 * @return boolean true if is submitted, false if it is not.
	 * 
	 */
	public boolean isSubmitted() {
		return mIsSubmitted;
	}

	/**
	 * <code>setIsSubmitted</code> sets the submitted status of the brivatec.
	 * 
	 * @param isSubmitted
	 *            is the status to set
	 * 
	 */
	public void setIsSubmitted(boolean isSubmitted) {
		this.mIsSubmitted = isSubmitted;
	}

	/**
	 * <Code>isDoneClicked</Code> returns the done clicked status of the
	 * brivatec.
	 * 
	 * @return boolean true if is done clicked, false if it is not.
	 * 
	 */
	public boolean isDoneClicked() {
		return mIsDoneClicked;
	}

	/**
	 * <code>setIsDoneClicked</code> sets the done clicked status of the
	 * brivatec.
	 * 
	 * @param isDoneClicked
	 *            is the status to set
	 * 
	 */
	public void setIsDoneClicked(boolean isDoneClicked) {
		this.mIsDoneClicked = isDoneClicked;
	}

	/**
	 * <Code>getPentoolpathArea</Code> is used to
	 * get the area of brivatec
	 * 
	 * @return float value of area
	 * 
	 */
	public float getBrivatecPathArea() {
		return mBrivatecPathArea;
	}

	public void setBrivatecPathArea(float brivatecPathArea) {
		this.mBrivatecPathArea = brivatecPathArea;
	}

	/**
	 * Builds the JSON again on every call, so the result reflects the current points and settings.
	 */
	public String getpentoolData() {
		return makeBrivatecData();
	}

	/**
	 * <Code>makeBrivatecData</Code> is used to make the escaped JSON string of
	 * the line settings and points which is used as brivatec data
	 * 
	 * @return string containing path data of brivatec, or an empty string on
	 *         failure
	 * 
	 */
	private String makeBrivatecData() {
		try {
			JSONObject brivatecJson = new JSONObject();

			brivatecJson.put("LineColor", getColor());
			brivatecJson.put("LineWidth", getThickness());
			// LineStyle is always written as "0", whatever mStyle holds.
			brivatecJson.put("LineStyle", "0");

			// This local hides the field of the same name. It throws after destroy, and the catch
			// below then returns "".
			ArrayList<Point> pointarray = getPointarray();
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < pointarray.size(); i++) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("x", pointarray.get(i).x);
				jsonObject.put("y", pointarray.get(i).y);
				jsonArray.put(jsonObject);

			}

			brivatecJson.put("PathPoints", jsonArray);
			brivatecJson.put("toolData", getmToolData());
			// Escapes the whole JSON text. For example, {"LineColor":"#000",...} goes through
			// Utils.escapeString before it is returned.
			return Utils.escapeString(brivatecJson.toString());
		} catch (Exception e) {
			return "";
		}

	}

	/**
	 * Builds a smoothed path from the given points without changing them, because it works on
	 * copies.
	 */
	public Path arrayToPath(ArrayList<Point> pointsarray) {
		Path path = new Path();
		ArrayList<Point> pointsCopy = new ArrayList<Point>();
		for (int i = 0; i < pointsarray.size(); i++) {
			pointsCopy.add(new Point(pointsarray.get(i).x, pointsarray.get(i).y));
		}
		int _x1 = 0;
		int _y1 = 0;
		for (int i = 0; i < pointsCopy.size(); i++) {
			Point p = pointsCopy.get(i);
			p.x = p.x;
			p.y = p.y;

			if (i == 0) {
				path.moveTo(p.x, p.y);
				_x1 = p.x;
				_y1 = p.y;
			} else {
				// skip points closer than 4 pixels to the last one and smooth the rest
				float dx = Math.abs(p.x - _x1);
				float dy = Math.abs(p.y - _y1);
				// With a last point at (0,0), the point (3,3) is dropped and (4,0) is kept.
				// Integer halving gives the midpoint (2,0).
				if (dx >= 4 || dy >= 4) {
					path.quadTo(_x1, _y1, (p.x + _x1) / 2, (p.y + _y1) / 2);
					_x1 = p.x;
					_y1 = p.y;
				}
			}
		}
		return path;
	}

	private boolean mIsCreatedbyME = true;

	public boolean isCreatedbyME() {
		return mIsCreatedbyME;
	}

	public void setCreatedbyME(boolean isCreatedbyME) {
		this.mIsCreatedbyME = isCreatedbyME;
	}

	private long mUgcID = 0;

	@Override
	public long getUGCID() {
		return mUgcID;
	}

	public void setUgcID(long ugcID) {
		this.mUgcID = ugcID;
	}

	@Override
	public String getMode() {
		return mMode;
	}

	public void setMode(String mode) {
		this.mMode = mode;
	}

	@Override
	public boolean getSyncStatus() {
		return mIsSynced;
	}

	@Override
	public void setSyncStatus(boolean isSync) {
		mIsSynced = isSync;
	}

	@Override
	public long getLocalID() {
		return mBrivatecID;
	}

	@Override
	public void setLocalID(long sucessInsert) {
		mBrivatecID = sucessInsert;
	}

	@Override
	public String getDateTime() {
		return mDate;
	}

	@Override
	public void setDateTime(String dateTime) {
		mDate = dateTime;
	}

	@Override
	public String getFolioID() {
		return mFolioID;
	}

	@Override
	public void setFolioID(String folioID) {
		mFolioID = folioID;
	}

}
