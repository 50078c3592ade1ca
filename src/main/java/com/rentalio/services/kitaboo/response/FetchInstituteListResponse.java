/*
 * Holds one page of the user's institutes. The service code sets the success flag, the error, a
 * record count and the list, and each entry of the list is an inner data object built once through
 * its constructor. Apart from selected, every field of an entry is final, so an institute's
 * details cannot change after construction and only the selection mark can be toggled. The list
 * and the count are stored separately, and nothing here ties the count to the list's size.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import java.util.List;

/**
 * The institutes (partners) the user belongs to, one page of them, with the total number of records.
 */
public class FetchInstituteListResponse implements IServiceResponse {

	private boolean mSuccess = false;
	private ServiceException mErrorMessage;
	/**
	 * Kept as a String, not a number, so callers that need a count must parse it and handle null
	 * or non-numeric text themselves.
	 */
	private String mRecords;
	/**
	 * Entries are of the inner class data; the field is null until setInstituteList runs.
	 */
	private List<data> mInstituteList;

	/**
	 * One institute of the list.
	 */
	public class data {
		/**
		 * The instance fields are final and assigned once in the constructor, so an entry's
		 * details stay fixed for its lifetime. Because data is a non-static inner class, each
		 * instance holds a reference to an enclosing FetchInstituteListResponse and has to be
		 * created through one, as in outer.new data(...).
		 */
		private final String partnerName;
		private final String partnerReferenceId;
		private final String street;
		private final String email;
		private final boolean disabled;
		private final boolean type;
		private final String firstName;
		private final String lastName;
		private final String city;
		private final String logoUrl;
		private final String zip;
		private final String country;
		private final String contact;
		private final String districtId;
		private final String username;
		private final String districtName;
		private final String userReferenceId;
		private final String ssoType;
		private final String createdOn;
		private final boolean isAssign;

		/**
		 * Takes all twenty values by position; many neighbours share the type String, and
		 * disabled, type and isAssign share boolean, so swapped arguments still compile and land
		 * in the wrong fields. Keep the call's argument order matched to this parameter list.
		 */
		public data(String partnerName, String partnerReferenceId, String street, String email, boolean disabled, boolean type, String firstName, String lastName, String city, String logoUrl, String zip, String country, String contact, String districtId, String username, String districtName, String userReferenceId, String ssoType, String createdOn, boolean isAssign) {
			this.partnerName = partnerName;
			this.partnerReferenceId = partnerReferenceId;
			this.street = street;
			this.email = email;
			this.disabled = disabled;
			this.type = type;
			this.firstName = firstName;
			this.lastName = lastName;
			this.city = city;
			this.logoUrl = logoUrl;
			this.zip = zip;
			this.country = country;
			this.contact = contact;
			this.districtId = districtId;
			this.username = username;
			this.districtName = districtName;
			this.userReferenceId = userReferenceId;
			this.ssoType = ssoType;
			this.createdOn = createdOn;
			this.isAssign = isAssign;
		}

		public String getPartnerName() {
			return partnerName;
		}

		public String getPartnerReferenceId() {
			return partnerReferenceId;
		}

		public String getStreet() {
			return street;
		}

		public String getEmail() {
			return email;
		}

		public boolean isDisabled() {
			return disabled;
		}

		public boolean isType() {
			return type;
		}

		public String getFirstName() {
			return firstName;
		}

		public String getLastName() {
			return lastName;
		}

		public String getCity() {
			return city;
		}

		public String getLogoUrl() {
			return logoUrl;
		}

		public String getZip() {
			return zip;
		}

		public String getCountry() {
			return country;
		}

		public String getContact() {
			return contact;
		}

		public String getDistrictId() {
			return districtId;
		}

		public String getUsername() {
			return username;
		}

		public String getDistrictName() {
			return districtName;
		}

		public String getUserReferenceId() {
			return userReferenceId;
		}

		public String getSsoType() {
			return ssoType;
		}

		public String getCreatedOn() {
			return createdOn;
		}

		public boolean isAssign() {
			return isAssign;
		}

		/** Marked by the institute list for the institute the user has chosen. */
		private boolean selected;

		/**
		 * selected is not final and starts false, so every new entry is unselected until
		 * setSelected(true) is called on it.
		 */
		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.FETCH_INSTITUTE_REQUEST;
	}

	@Override
	public boolean isSuccess() {
		return mSuccess;
	}

	public void setSuccess(boolean success) {
		mSuccess = success;
	}

	@Override
	public ServiceException getErrorMessage() {
		return mErrorMessage;
	}

	public void setErrorMessage(ServiceException errorMessage) {
		mErrorMessage = errorMessage;
	}

	public String getRecords() {
		return mRecords;
	}

	public void setRecords(String records) {
		mRecords = records;
	}

	/**
	 * Returns the stored list itself, so setSelected calls on its entries are seen by every holder
	 * of this response.
	 */
	public List<data> getInstituteList() {
		return mInstituteList;
	}

	public void setInstituteList(List<data> instituteList) {
		mInstituteList = instituteList;
	}
}
