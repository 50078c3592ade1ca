/*
 * Static values shared across the reader. The path fields are mutable and start as given, so DATA
 * and ALLBOOKROOTPATH read as empty until they are set. The highlight styles are fixed integers,
 * and the last three strings are preference keys.
 */
package com.rentalio.commons.Constants;

/**
 * Values the reader shares: where downloaded books are kept, the highlight drawing styles and the
 * preference keys of the reading-time analytics.
 */
public class Constants {

    /** The folder of the downloaded books under the app's files folder; it ends with "/". */
    public static String ROOTFOLDER = "Books/";

    /** The app's files folder, set when the storage is known. */
    public static String DATA = "";

    /** DATA + "/" + ROOTFOLDER: a book's folder is this followed by its ISBN or id. */
    public static String ALLBOOKROOTPATH = "";

    /** The user token as last refreshed by the server. */
    public static String CUSTOME_URL_TOKEN = "";

    /** Highlight drawn as a filled rectangle. */
    public static final int HIGHLIGHT_RECT = 1;

    /** Highlight drawn as an underline. */
    public static final int HIGHLIGHT_UNDERLINE = 2;

    /**
     * Preference keys for reading time: the total time spent, the number of CFI locations read,
     * and the average worked out from these.
     */
    public static final String TOTAL_TIME_SPENT = "total_time_spent";
    public static final String NUMBER_OF_CFID_READ = "number_of_cfid_read";
    public static final String CALCULATED_AVERAGE_TIME = "calculated_average_time";
}
