/*
 * The sync call returns its outcome through the service listener rather than a return value, so
 * the implementer can work asynchronously. The save call passes the highlight, the class it is
 * shared with and the My Data fragment that made the call.
 */
package com.rentalio.customui.interfaces;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.mydata.MyDataFragment;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.service.Interface.IServiceResponseListener;

import java.util.ArrayList;

/**
 * Implemented by the reader's activity for the UGC sharing screens: syncs the users of the given
 * classes for the highlight sharing settings, and saves a highlight's sharing to the database.
 */
public interface ISharingSettingListner {

	void syncUserForHighlightSettingService(ArrayList<IClass> classes, IServiceResponseListener listener);

	void saveMydataHiglightedNotetoDatabase(HighlightVO highlight, UserClassVO selectedClass, MyDataFragment myDataFragment);
}
