/*
 * Calls go from the review bar to the implementer. The student list and a student's data are
 * requested with a listener that receives the service response. The pen and link data are sent for
 * syncing under the given user id, with their own response listener.
 */
package com.rentalio.customui.interfaces;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.datamodel.BrivatecVO;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.service.Interface.IServiceResponseListener;

import java.util.ArrayList;

/**
 * The reader side of the teacher review bar: loads a student page to review, fetches students and
 * their data, and sends the review for syncing.
 */
public interface AssesmentControlListener {

    void loadReviewdataToPage(UserPageVO page, boolean isFirstLoad);

    void closeTeacherAssesmentbar(ArrayList<UserPageVO> userPages);

    void sendTeacherDataForSyncing(long userId, ArrayList<BrivatecVO> penData, ArrayList<LinkVO> linkData, IServiceResponseListener listener);

    void sendRequestForStudentList(IServiceResponseListener listener);

    void sendRequestForUserData(long userId, IServiceResponseListener listener);
}
