/*
 * Holds the classes returned for FETCHBOOKCLASSES and marks students who take part in sharing when
 * the list is stored. setClassesList keeps the list, then goes through each class's students and
 * compares each student's ID with that class's share and receive ID sets, setting a highlight flag
 * on a match. The marking changes the student objects in place, so it shows through the stored
 * list and anywhere else those objects are held.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FetchbookClassesServieResponse implements IServiceResponse {

	private ServiceException _errorMessage;
	
	private ArrayList<IClass> _classesList;
	
	private boolean isSuccess = false;
	

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.FETCHBOOKCLASSES;
	}


	public ArrayList<IClass> getClassesList()
	{
		return _classesList;
	}

	/**
	 * Each element must be a UserClassVO with a non-null student list and non-null share and
	 * receive sets, or the cast or iteration throws. A null or empty list is stored and nothing
	 * else happens.
	 */
	public void setClassesList(ArrayList<IClass> classList)
	{
		
		
		this._classesList = classList;
		
		
		if(classList != null && !classList.isEmpty())
		{
			
		for(int i=0; i<classList.size();i++)
		{
			
			UserClassVO  obj = (UserClassVO) classList.get(i);
			
			List<IUser> userSet = obj.getStudentList();
			Iterator<IUser>  userIt = userSet.iterator();
			
			while (userIt.hasNext()) {
				IUser user =  userIt.next();
				
// Read again for each student. Example: a student with ID 7, share set {7, 9} and receive set {}
// gets one match and the flag is set; a student with ID 8 matches nothing and keeps whatever flag
// it had.
Set<Integer>  shareuserId = obj.getShareUserList();
				
				for (Iterator ite = shareuserId.iterator(); ite.hasNext();) {
					// Unboxes the set element, so a null entry in the set throws here.
					Integer o = (Integer) ite.next();
					
					int shareId = o;
					
					
					if(shareId == user.getUserID())
					{
						user.sethighlightRecieveWithUser(true);
					}
					
					
				}

				
				
				// The same test against the receive set calls the same setter, so a match in
				// either set, or in both, leaves the flag true. No branch in this method ever sets
				// it to false.
				Set<Integer>  receiveUserIds = obj.getRecieveUserList();
				
				for (Iterator ite = receiveUserIds.iterator(); ite.hasNext();) {
					Integer o = (Integer) ite.next();
					
					int receiveId = o;
					
					
					if(receiveId == user.getUserID())
					{
						user.sethighlightRecieveWithUser(true);
					}
					
					
				}

			}
			
		}
		}
		
	}


	@Override
	public boolean isSuccess() {
		return isSuccess;
	}
	
	
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}


	@Override
	public ServiceException getErrorMessage() {
		return _errorMessage;
	}
	
	public void setErrorMessage(ServiceException _exeptionFromRespose) {
		this._errorMessage = _exeptionFromRespose;
	}
}
