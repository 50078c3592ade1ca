/*
 * A single callback that hands over the parsed theme once parsing has finished.
 */
package com.rentalio.kitaboocloud;

import com.rentalio.kitaboocloud.ThemeParser.ThemeParent;

/**
 * Told when ThemeParserAsyncTask has read the bookshelf theme.
 */
public interface AddThemeParseCallback {

    void onThemeParseCompleted(ThemeParent theme);
}
