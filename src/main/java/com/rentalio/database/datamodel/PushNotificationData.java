/*
 * Holds one push message's title, body, action, created date and landing page URL, fixed at
 * construction.
 */
package com.rentalio.database.datamodel;

/**
 * A push notification message kept in PushNotificationMessage.
 */
public class PushNotificationData {

	private String mTitle, mBody, mAction, mCreatedDate, mLandingPageUrl;

	/**
	 * Every value is stored as passed; the created date stays a string.
	 */
	public PushNotificationData(String title, String body, String action, String createdDate, String landingPageUrl) {
		mTitle = title;
		mBody = body;
		mAction = action;
		mCreatedDate = createdDate;
		mLandingPageUrl = landingPageUrl;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getBody() {
		return mBody;
	}

	public String getAction() {
		return mAction;
	}

	public String getCreatedDate() {
		return mCreatedDate;
	}

	public String getLandingPageUrl() {
		return mLandingPageUrl;
	}
}
