/*
 * Holds one SCORM activity record for a book: its SCORM, book and class IDs, the device ID and
 * type, whether it is synced, and the cmi core data. Every value is read and written through its
 * own get_ or set_ method.
 */
package com.rentalio.database.datamodel;

import org.json.JSONObject;

public class ScormActivityResponceItem {

	private long _scormID;
	private long _bookID;
	private String _classID;
	private String _deviceID;
	private String _deviceType;
	/**
	 * Stays false until set_isSynced(true) is called.
	 */
	private boolean _isSynced;
	/**
	 * Typed as Object, so get_cmicore returns whatever was last passed to set_cmicore, and callers
	 * must cast it to the type they expect.
	 */
	private Object _cmicore;

	public ScormActivityResponceItem(long scormID, String deviceId, long bookID, String classId, String deviceType, boolean isSynced, JSONObject cmiCore) {
		
	}

	public Object get_cmicore() {
		return _cmicore;
	}

	public void set_cmicore(Object _cmicore) {
		this._cmicore = _cmicore;
	}

	public long get_scormID() {
		return _scormID;
	}

	public void set_scormID(long _scormID) {
		this._scormID = _scormID;
	}

	public long get_bookID() {
		return _bookID;
	}

	public void set_bookID(long _bookID) {
		this._bookID = _bookID;
	}

	public String get_classID() {
		return _classID;
	}

	public void set_classID(String _classID) {
		this._classID = _classID;
	}

	public String get_deviceID() {
		return _deviceID;
	}

	public void set_deviceID(String _deviceID) {
		this._deviceID = _deviceID;
	}

	public String get_deviceType() {
		return _deviceType;
	}

	public void set_deviceType(String _deviceType) {
		this._deviceType = _deviceType;
	}

	public boolean is_isSynced() {
		return _isSynced;
	}

	public void set_isSynced(boolean _isSynced) {
		this._isSynced = _isSynced;
	}

}
