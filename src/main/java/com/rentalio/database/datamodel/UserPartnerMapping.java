/*
 * Stores one link between a user ID and a partner ID, together with the mapping's own numeric ID.
 */
package com.rentalio.database.datamodel;

/**
 * Model class used to store mapping of userid and partner
 *
 */
public class UserPartnerMapping {
	
	private long userPartnerID;
	private String partnerId;
	/**
	 * A boxed Long, so getUserID returns null until setUserID, which takes a primitive long, is
	 * called.
	 */
	private Long userID;
	
	public long getUserPartnerID() {
		return userPartnerID;
	}
	public void setUserPartnerID(long userPartnerID) {
		this.userPartnerID = userPartnerID;
	}
	public String getPartnerId() {
		return partnerId;
	}
	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}
	public Long getUserID() {
		return userID;
	}
	public void setUserID(long userID) {
		this.userID = userID;
	}
	
}
