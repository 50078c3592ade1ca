/*
 * Loads each font asset once per path and shares it process-wide through a static map, locked
 * during each lookup.
 */
package app.stickynote;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {
	private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();

	public static Typeface loadTypeface(Context context, String assetPath) {
		synchronized (typefaceCache) {
			if (!typefaceCache.containsKey(assetPath)) {
				try {
					typefaceCache.put(assetPath, Typeface.createFromAsset(
							context.getAssets(), assetPath));
				} catch (Exception e) {

					// A failed load returns null and caches nothing, so a later call retries.
					return null;
				}
			}
			return typefaceCache.get(assetPath);
		}
	}
}
