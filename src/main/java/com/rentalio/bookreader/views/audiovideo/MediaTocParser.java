/*
 * Gson root object of a media book's table of contents. Its content list is null when the JSON has
 * no "content" key. It is Serializable so it can be put in a Bundle.
 */
package com.rentalio.bookreader.views.audiovideo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The table of contents of an audio or video book, read with Gson from the book folder's toc.json
 * (or videoTOC.json) and handed to the player in a Bundle.
 */
public class MediaTocParser implements Serializable {

    @SerializedName("content")
    private List<Content> content;

    public List<Content> getContent() {
        return content;
    }
}
