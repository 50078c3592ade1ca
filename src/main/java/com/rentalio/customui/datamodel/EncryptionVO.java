/*
 * A plain holder with no checks: both fields are null until their setters run, and the getters
 * keep the field prefix in their names.
 */
package com.rentalio.customui.datamodel;

/**
 * One entry of a package's encryption list: the resource path it names (value) and its encryption
 * type.
 */
public class EncryptionVO {

	private String mType;
	private String mValue;

	public String getmType() {
		return mType;
	}

	public void setmType(String type) {
		mType = type;
	}

	public String getmValue() {
		return mValue;
	}

	public void setmValue(String value) {
		mValue = value;
	}
}
