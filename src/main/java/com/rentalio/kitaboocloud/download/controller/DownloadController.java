/*
 * Holds one shared set of three download managers (regular, preview and download-all), created
 * together on the first getInstance call and handed out by the getters.
 */
package com.rentalio.kitaboocloud.download.controller;

import android.content.Context;

import com.rentalio.kitaboocloud.download.e.manager.DownLoadPreviewManager;
import com.rentalio.kitaboocloud.download.e.manager.DownloadAllManager;
import com.rentalio.kitaboocloud.download.manager.DownloadManager;

public class DownloadController {
	
	private DownloadManager _downloadManager;
	private DownLoadPreviewManager _downloadPreviewManager;
	private DownloadAllManager mDownloadAllManager;
	/**
	 * _instance is the instance of this class
	 */
	private static DownloadController _instance;
	
	/**
	 * The Context from the first call is the one all three managers keep; Contexts passed on later
	 * calls are ignored.
	 */
	public static DownloadController getInstance(Context context) {
		
		if (_instance == null) {
			_instance = new DownloadController(context);
		}
		
		return _instance;
	}
	
	/**
	 * Private, so the managers are only built through getInstance, once while the static field
	 * holds the instance.
	 */
	private DownloadController(Context context) {
		_downloadManager = new DownloadManager(context);
		_downloadPreviewManager = new DownLoadPreviewManager(context);
		mDownloadAllManager = new DownloadAllManager(context);
	}
	
	public DownloadManager getDownloadManager() {
		return _downloadManager;
	}
	
	public DownLoadPreviewManager getDownloadPreviewManager() {
		return _downloadPreviewManager;
	}
	
	public DownloadAllManager getDownloadAllManager() {
		return mDownloadAllManager;
	}
}
