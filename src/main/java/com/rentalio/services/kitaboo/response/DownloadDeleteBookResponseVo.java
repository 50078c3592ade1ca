/*
 * Plain value object for one book entry in the download-all and delete-all responses: its URL,
 * file size string, content ownership string and numeric id.
 */
package com.rentalio.services.kitaboo.response;

/****
 * VO Obj For DownloadBooks And DeleteAllBooks
 */

public class DownloadDeleteBookResponseVo {

	private String bookUrl;
	private String fileSize;
	private String contentOwnership;
	/**
	 * Primitive long, so getBookId returns 0 when never set, while the string fields return null.
	 */
	private long bookId;

	public String getBookUrl() {
		return bookUrl;
	}

	public void setBookUrl(String pBookUrl) {
		bookUrl = pBookUrl;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String pFileSize) {
		fileSize = pFileSize;
	}

	public String getContentOwnership() {
		return contentOwnership;
	}

	public void setContentOwnership(String pContentOwnership) {
		contentOwnership = pContentOwnership;
	}

	public long getBookId() {
		return bookId;
	}

	public void setBookId(long pBookId) {
		bookId = pBookId;
	}

}
