/*
 * Most statistics are returned as Strings. Only the total time and the average session time are
 * ints, so the others must be parsed before they can be summed or compared. Only the name and the
 * ID have setters.
 */
package com.rentalio.kitaboocloud.interfaces;

import com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo;

import java.util.ArrayList;

/**
 * Reading statistics of a user or a class as shown in the analytics screens.
 */
public interface IAnalytics {

    String getName();

    void setName(String s);

    String getID();

    void setID(String ID);

    ArrayList<AnalyticsDataVo> getUserColl();

    String getbookOpened();

    String getbookAssigned();

    String gettotalSession();

    String getnoteCreated();

    String getnoteShared();

    int gettotalTime();

    int getavgSessionTime();

    String gethighLightCreated();

    String gethighLightShared();

    String getpagesRead();

    String getavgPageReadPerSession();

    String getresourcesViewed();

    String getresourcesCreated();

    String getTotalPages();
}
