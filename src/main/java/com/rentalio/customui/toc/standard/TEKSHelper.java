/*
 * Turns the TEKS JSON text into a list with one entry for each array element.
 */
package com.rentalio.customui.toc.standard;

import com.rentalio.customui.Standard.TableOfTEKSVo;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Builds the book's TEKS standards list from the book data's TEKS table, a JSON array with one
 * entry per standard.
 */
public class TEKSHelper {

	public ArrayList<TableOfTEKSVo> getTEKSColl(String teksData) throws JSONException {
		ArrayList<TableOfTEKSVo> list = new ArrayList<TableOfTEKSVo>();
		// Null, empty or whitespace-only input returns an empty list without any parsing.
		if (teksData == null || teksData.trim().isEmpty()) {
			return list;
		}
		// Text that is not a JSON array throws JSONException to the caller.
		JSONArray array = new JSONArray(teksData);
		for (int i = 0; i < array.length(); i++) {
			list.add(new TableOfTEKSVo());
		}
		return list;
	}
}
