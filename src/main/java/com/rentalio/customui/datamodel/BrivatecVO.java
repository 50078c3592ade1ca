/*
 * Holds one freehand pen stroke as a list of integer points, together with color, thickness, tool
 * data and the sync bookkeeping of the IUgc contract. Points are appended one at a time or
 * replaced as a whole list. arrayToPath turns any point list into a smoothed Android Path for
 * drawing. getpentoolData serializes the current stroke to JSON and percent-encodes it through
 * escapeString. destroy drops the point list, so code that adds points afterwards must first
 * supply a new list through setPointarray.
 */
package com.rentalio.customui.datamodel;

import android.graphics.Path;
import android.graphics.Point;

import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.listener.IUgc;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrivatecVO implements IDestroyable, IUgc {
    private String pageID, color,mToolData,dateTime,folioID,mode;
    private int thickness = 0;
    private int style = 0;
    /**
     * Starts empty so points can be added right after construction; destroy sets it to null.
     */
    private ArrayList<Point> pointarray = new ArrayList<Point>();
    /**
     * Stays null until setPenColl is called.
     */
    private ArrayList<BrivatecVO> penColl;
    /**
     * localID starts at -1 and ugcID at 0 until their setters assign values.
     */
    private long localID=-1,ugcID;
    public boolean mIsSynced;
    private boolean submitted=false,doneClicked,mBrivatec;

    private String linkColor=null;
    private boolean createdbyME=true;
    private float brivatecPathArea;

    public BrivatecVO() {
        ugcID = 0;
        doneClicked=false;
        mBrivatec = true;
    }

    /**
     * Builds a JSON object with LineColor, LineWidth, LineStyle, PathPoints and toolData, then
     * percent-encodes its text. PathPoints is an array of {x, y} objects in list order. LineStyle
     * is written as the constant string "0" whatever the style field holds.
     */
    private String toJsonString(){
        try {
            JSONObject jsonObj = null;
            JSONArray jsonarray = null;

            jsonObj = new JSONObject();
            jsonObj.put("LineColor", getColor());
            jsonObj.put("LineWidth", getThickness());
            jsonObj.put("LineStyle", "0");
            ArrayList<Point> points = getPointarray();
            jsonarray = new JSONArray();
            for (int i=0;i<points.size();i++){
                JSONObject pointobj = new JSONObject();
                pointobj.put("x",points.get(i).x);
                pointobj.put("y",points.get(i).y);
                jsonarray.put(pointobj);
            }
            jsonObj.put("PathPoints", jsonarray);
            jsonObj.put("toolData", getmToolData());
            return escapeString(jsonObj.toString());
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Appends to the live list and needs that list to be non-null, so after destroy call
     * setPointarray first.
     */
    public void addPointsToPointArray(Point pointToAdd){
        pointarray.add(pointToAdd);
    }

    /**
     * Copies every point first so the caller's Point objects are never modified. It then draws
     * quadratic curves: each curve uses the previous kept point as its control point and ends at
     * the midpoint between that point and the new one.
     */
    public Path arrayToPath(ArrayList<Point> paths) {
        Path path = new Path();
        ArrayList<Point> tmpPaths = new ArrayList<Point>();
        for (int i = 0; i < paths.size(); i++) {
            tmpPaths.add(new Point(paths.get(i).x,paths.get(i).y));
        }
        int prex = 0;
        int prey = 0;
        for (int j = 0; j < tmpPaths.size(); j++) {
            Point point = tmpPaths.get(j);
            int x = point.x;
            point.x = x;
            int y = point.y;
            point.y = y;

            if (j == 0) {
                path.moveTo(point.x, point.y);
                prex = point.x;
                prey = point.y;
            } else {
                // Example: with a previous kept point of (0,0), the next point (10,2) gives dx 10,
                // so quadTo(0,0,5,1) runs and (10,2) becomes the previous point. A following
                // (12,3) has dx 2 and dy 1, so it is dropped and the previous point does not move.
                float dx = Math.abs(x - prex);
                float dy = Math.abs(point.y - prey);
                // skip points closer than 4 px to the previous one
                if (dx >= 4 || dy >= 4) {
                    // Integer division truncates, so (5+0)/2 gives 2. The path therefore ends at
                    // the last midpoint, short of the final kept point.
                    int cx = (x + prex) / 2;
                    int cy = (point.y + prey) / 2;
                    path.quadTo(prex, prey, cx, cy);
                    prex = x;
                    prey = point.y;
                }
            }
        }
        return path;
    }

    /**
     * Nulls each point before clearing the list. After this call pointarray is null, so
     * getPointarray returns null and serialization yields "". A penColl that was never set is
     * skipped.
     */
    @Override
    public void destroy() {
        if (pointarray != null){
            for (int i=0;i< pointarray.size();i++){
                pointarray.set(i,null);
            }
            pointarray.clear();
            pointarray = null;
        }
        if (penColl != null) {
            penColl.clear();
        }
        this.thickness = 0;
        this.color = "";
    }

    public String getColor() {
        return color;
    }

    @Override
    public String getDateTime() {
        return dateTime;
    }

    @Override
    public String getFolioID() {
        return folioID;
    }

    public String getLinkColor() {
        return linkColor;
    }

    @Override
    public long getLocalID() {
        return localID;
    }

    @Override
    public String getMode() {
        return mode;
    }

    public String getPageID() {
        return pageID;
    }

    public ArrayList<BrivatecVO> getPenColl() {
        return penColl;
    }

    public float getBrivatecPathArea() {
        return brivatecPathArea;
    }

    public ArrayList<Point> getPointarray() {
        return pointarray;
    }

    public int getStyle() {
        return style;
    }

    @Override
    public boolean getSyncStatus() {
        return mIsSynced;
    }

    public int getThickness() {
        return thickness;
    }

    @Override
    public long getUGCID() {
        return ugcID;
    }

    public String getmToolData() {
        return mToolData;
    }

    /**
     * Rebuilds and re-encodes the JSON on every call; nothing is cached.
     */
    public String getpentoolData(){
        return toJsonString();
    }

    public boolean isCreatedbyME() {
        return createdbyME;
    }

    public boolean isDoneClicked() {
        return doneClicked;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public boolean ismBrivatec() {
        return mBrivatec;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCreatedbyME(boolean createdbyME) {
        this.createdbyME = createdbyME;
    }

    @Override
    public void setDateTime(String datetime) {
        dateTime = datetime;
    }

    @Override
    public void setFolioID(String folioid) {
        folioID = folioid;
    }

    public void setIsDoneClicked(boolean isDoneClicked) {
        this.doneClicked = isDoneClicked;
    }

    public void setIsSubmitted(boolean isSubmitted) {
        this.submitted = isSubmitted;
    }

    public void setLinkColor(String linkcolor) {
        linkColor = linkcolor;
    }

    @Override
    public void setLocalID(long id) {
        localID = id;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setPageId(String pageid) {
        pageID = pageid;
    }

    public void setPenColl(ArrayList<BrivatecVO> pentoolcoll) {
        penColl = pentoolcoll;
    }

    public void setBrivatecPathArea(float pathArea) {
        brivatecPathArea = pathArea;
    }

    public void setPointarray(ArrayList<Point> pointarray) {
        this.pointarray = pointarray;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public void setSyncStatus(boolean isSynced) {
        mIsSynced = isSynced;
    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
    }

    public void setUgcID(long ugcID) {
        this.ugcID = ugcID;
    }

    public void setmBrivatec(boolean mBrivatec) {
        this.mBrivatec = mBrivatec;
    }

    public void setmToolData(String toolData) {
        mToolData = toolData;
    }

    /**
     * URLEncoder writes spaces as '+' and encodes a literal plus as %2B, so replacing '+' with %20
     * afterwards changes only the spaces. Any failure, including a null input, returns an empty
     * string.
     */
    public static String escapeString(String s)
    {
        try
        {
            return URLEncoder.encode(s,"UTF-8").replaceAll("\\+", "%20");
        }
        catch( Exception e )
        {
            return "";
        }
    }
}
