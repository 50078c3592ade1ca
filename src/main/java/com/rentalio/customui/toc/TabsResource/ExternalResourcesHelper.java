/*
 * Turns the external resources JSON text into a list with one entry for each element of the array.
 */
package com.rentalio.customui.toc.TabsResource;

import com.rentalio.customui.Standard.TableOfExternalResourcesVo;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Builds the book's external resources list from the book data's external resources table, a
 * JSON array with one entry per resource.
 */
public class ExternalResourcesHelper {

	public ArrayList<TableOfExternalResourcesVo> getExternalResourcesColl(String externalResourcesData) throws JSONException {
		ArrayList<TableOfExternalResourcesVo> list = new ArrayList<TableOfExternalResourcesVo>();
		// Null, empty or whitespace-only input returns an empty list without any parsing.
		if (externalResourcesData == null || externalResourcesData.trim().isEmpty()) {
			return list;
		}
		// Text that is not a JSON array throws JSONException to the caller.
		JSONArray array = new JSONArray(externalResourcesData);
		for (int i = 0; i < array.length(); i++) {
			list.add(new TableOfExternalResourcesVo());
		}
		return list;
	}
}
