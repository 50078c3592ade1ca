/*
 * Gson data class for one table-of-contents entry: the annotations map JSON keys to fields that
 * have only getters. Serializable lets chapter lists travel inside MediaTocParser through a
 * Bundle. A missing key leaves its field null.
 */
package com.rentalio.bookreader.views.audiovideo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One chapter of a media book's table of contents (toc.json / videoTOC.json). The seek time is in
 * seconds, kept as text as the file gives it.
 */
public class Content implements Serializable {

    @SerializedName("chapterImageURL")
    private String chapterImageURL;

    @SerializedName("description")
    private String description;

    /**
     * Holds text such as "150"; CustomMediaSeekbar trims it and parses it as whole seconds.
     */
    @SerializedName("seek_time")
    private String seekTime;

    @SerializedName("title")
    private String title;

    public String getChapterImageURL() {
        return chapterImageURL;
    }

    public String getDescription() {
        return description;
    }

    public String getSeekTime() {
        return seekTime;
    }

    public String getTitle() {
        return title;
    }
}
