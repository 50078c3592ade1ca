/*
 * Adapts the constructor's argument order to the parent request; all other behaviour is inherited.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

/**
 * The book list of one sub category, asked for by the ids of the category and the sub category. It is the
 * sub category book list call (BookListPerSubCategoryRequest) with the ids in place of the names; the answer
 * is parsed the same way.
 */
public class FetchBookListPerSubCategoryRequest extends BookListPerSubCategoryRequest {

	public FetchBookListPerSubCategoryRequest(Context context, String deviceID, String userToken,
											  String categoryID, String subCategoryID) {
		// The ids go to the parent as sub category first, then category, the reverse of this
		// constructor's parameter order.
		super(context, deviceID, subCategoryID, categoryID, userToken);
	}
}
