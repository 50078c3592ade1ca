/*
 * Holds the user type and four reader mode settings, all as strings.
 */
package com.rentalio.database.datamodel;

/**
 * The reader settings carried by a JW token: one row of JWTokenDetails.
 */
public class JWTokenResponseVO {

	/**
	 * The modes are stored as text, with no parsing or checking.
	 */
	private String mUserType, mReaderPageMode, mReaderScrollingMode, mReaderNightMode, mReaderReadingMode;

	/**
	 * The empty constructor leaves all five fields null until the setters fill them.
	 */
	public JWTokenResponseVO() {
	}

	/**
	 * The arguments map to fields in order: user type, then page, scrolling, night and reading
	 * mode.
	 */
	public JWTokenResponseVO(String userType, String readerPageMode, String readerScrollingMode,
							 String readerNightMode, String readerReadingMode) {
		mUserType = userType;
		mReaderPageMode = readerPageMode;
		mReaderScrollingMode = readerScrollingMode;
		mReaderNightMode = readerNightMode;
		mReaderReadingMode = readerReadingMode;
	}

	public String getUserType() {
		return mUserType;
	}

	public void setUserType(String userType) {
		mUserType = userType;
	}

	public String getReaderPageMode() {
		return mReaderPageMode;
	}

	public void setReaderPageMode(String readerPageMode) {
		mReaderPageMode = readerPageMode;
	}

	public String getReaderScrollingMode() {
		return mReaderScrollingMode;
	}

	public void setReaderScrollingMode(String readerScrollingMode) {
		mReaderScrollingMode = readerScrollingMode;
	}

	public String getReaderNightMode() {
		return mReaderNightMode;
	}

	public void setReaderNightMode(String readerNightMode) {
		mReaderNightMode = readerNightMode;
	}

	public String getReaderReadingMode() {
		return mReaderReadingMode;
	}

	public void setReaderReadingMode(String readerReadingMode) {
		mReaderReadingMode = readerReadingMode;
	}
}
