/*
 * Parses the ELPS JSON array into one TableOfELPSVo per element, taking each element's resource id
 * and title.
 */
package com.rentalio.customui.toc.standard;

import com.rentalio.customui.Standard.TableOfELPSVo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Builds the book's ELPS resource list from the book data's ELPS table, a JSON array of
 * {"resourceID":..., "resourceTitle":...} objects.
 */
public class ELPSHelper {

	public ArrayList<TableOfELPSVo> getELPSColl(String elpsData) throws JSONException {
		ArrayList<TableOfELPSVo> list = new ArrayList<TableOfELPSVo>();
		// Null, empty or whitespace-only input returns an empty list without any parsing.
		if (elpsData == null || elpsData.trim().isEmpty()) {
			return list;
		}
		JSONArray array = new JSONArray(elpsData);
		for (int i = 0; i < array.length(); i++) {
			// getJSONObject throws JSONException when an element is not an object, and that ends
			// the whole call.
			JSONObject object = array.getJSONObject(i);
			TableOfELPSVo vo = new TableOfELPSVo();
			// optLong and optString fall back to their defaults when a key is missing, so an
			// object without a field still yields an entry.
			vo.setResourceID(object.optLong("resourceID"));
			vo.setResourceTitle(object.optString("resourceTitle"));
			list.add(vo);
		}
		return list;
	}
}
