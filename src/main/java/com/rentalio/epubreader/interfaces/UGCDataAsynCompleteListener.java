/*
 * Three completion callbacks: one carries a plain Boolean result, and the other two each deliver
 * an ArrayList of HighlightVO records.
 */
package com.rentalio.epubreader.interfaces;

import com.rentalio.customui.datamodel.HighlightVO;

import java.util.ArrayList;

/**
 * Told when the user content of an older app version has been gathered (GetAllOldUGCData).
 */
public interface UGCDataAsynCompleteListener {

    void onTaskCompleted(Boolean result);

    void onTaskCompletedMydata(ArrayList<HighlightVO> listOfHighlights);

    void onHighlightTaskCompleted(ArrayList<HighlightVO> listOfHighlights);
}
