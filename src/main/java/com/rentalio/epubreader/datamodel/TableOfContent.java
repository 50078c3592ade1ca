/*
 * Keeps a book's chapter list and spine in memory. Chapters are appended in the order addChapter
 * is called, and chapterTitle maps a spine file back to the title of the first chapter entry whose
 * href matches it. The spine, resource and glossary lists are replaced whole by their setters.
 * setSpines stores null as an empty list, so getSpines never returns null, while the resource and
 * glossary setters store null as given. Chapter is a plain holder whose idRef and overlay path
 * fall back to other fields when unset.
 */
package com.rentalio.epubreader.datamodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.ResourceInfo;

/**
 * The chapters and the spine of a reflowable EPUB as EpubEngine parses them from the package and
 * as BookContentReader reads them back from the book's database (tables TOC, Spine, Overlay).
 */
public class TableOfContent {

    /**
     * getChapterList hands out this same list, so adding through it has the same effect as
     * addChapter.
     */
    private final ArrayList<Chapter> chapterList = new ArrayList<Chapter>();
    private ArrayList<String> spines = new ArrayList<String>();
    /**
     * Wildcard lists: any list can be stored, and items come back only as Object.
     */
    private List<?> resources = new ArrayList<Object>();
    private List<?> glossary = new ArrayList<Object>();

    public ArrayList<Chapter> getChapterList() {
        return chapterList;
    }

    /**
     * No bounds check is done here, so an index outside 0 to size minus one throws
     * IndexOutOfBoundsException.
     */
    public Chapter getChapter(int index) {
        return chapterList.get(index);
    }

    public void addChapter(Chapter chapter) {
        chapterList.add(chapter);
    }

    /**
     * The title the contents give a chapter file of the spine (an entry's href, its anchor aside, is the file, or the
     * file's path ends with it); the file itself when no entry names it.
     */
    public String chapterTitle(String spine) {
        // The first match in list order wins, so when two entries share an href the earlier
        // chapter's title is returned.
        for (Chapter chapter : chapterList) {
            // The anchor after '#' is dropped, so "ch1.xhtml#sec2" compares as "ch1.xhtml"; a null
            // href becomes empty and never matches.
            String href = chapter.getHref() == null ? "" : chapter.getHref().split("#")[0];
            // Example: spine "OEBPS/Text/ch1.xhtml" matches href "Text/ch1.xhtml" by suffix.
            // Requiring the slash keeps "xch1.xhtml" from matching "ch1.xhtml". The exact
            // comparison ignores case; the suffix comparison does not.
            if (spine != null && !href.isEmpty() && (spine.equalsIgnoreCase(href) || spine.endsWith("/" + href))) {
                return chapter.getTitle();
            }
        }
        // A null spine never matches in the loop, so null is returned for it.
        return spine;
    }

    /** The spine's chapter files in reading order, relative to the book's content folder. */
    public ArrayList<String> getSpines() {
        return spines;
    }

    public void setSpines(ArrayList<String> spines) {
        this.spines = spines == null ? new ArrayList<String>() : spines;
    }

    public List<?> getResources() {
        return resources;
    }

    public void setResources(List<?> resources) {
        this.resources = resources;
    }

    public List<?> getGlossary() {
        return glossary;
    }

    public void setGlossary(List<?> glossary) {
        this.glossary = glossary;
    }

    /**
     * Mutable holder for one contents entry. The public fields are read and written directly,
     * while the private ones go through accessors.
     */
    public static class Chapter {
        /** Element ids of the chapter document, in document order (ChapterParser). */
        public ArrayList<String> elementIds;
        /** Text of each element with an id, by id (ChapterParser). */
        public HashMap<String, String> elements;
        /** The chapter document up to and including its opening body tag. */
        public String bodyOpenTag;
        public String header;
        /** Media overlay paragraph ids in order, and their text/audio clips by id. */
        public List<String> overlayIds;
        public HashMap<String, ResourceInfo> overlayTexts;

        private String id;
        private String idRef;
        private String title;
        private String href;
        private String anchor;
        private String chapterNumber;
        private String sequence;
        private String overlayPath;
        private String mediaOverlayHref;
        private int index;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /** The manifest id of the chapter's document; the id when none was set apart. */
        public String getIdRef() {
            return idRef != null ? idRef : id;
        }

        public void setIdRef(String idRef) {
            this.idRef = idRef;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHref() {
            return href;
        }

        public void setHref(String href) {
            this.href = href;
        }

        /** The database keeps the href as the chapter's url. */
        public String getUrl() {
            return href;
        }

        /**
         * Writes the same field as setHref, so whichever of the two is called last decides both
         * getHref and getUrl.
         */
        public void setUrl(String url) {
            this.href = url;
        }

        public String getAnchor() {
            return anchor;
        }

        public void setAnchor(String anchor) {
            this.anchor = anchor;
        }

        public String getChapterNumber() {
            return chapterNumber;
        }

        public void setChapterNumber(String chapterNumber) {
            this.chapterNumber = chapterNumber;
        }

        public String getSequence() {
            return sequence;
        }

        public void setSequence(String sequence) {
            this.sequence = sequence;
        }

        public String getOverlayPath() {
            // An explicit overlay path takes precedence; otherwise the media overlay href is
            // returned, or null when neither was set.
            return overlayPath != null ? overlayPath : mediaOverlayHref;
        }

        public void setOverlayPath(String overlayPath) {
            this.overlayPath = overlayPath;
        }

        public String getMediaOverlayHref() {
            return mediaOverlayHref;
        }

        public void setMediaOverlayHref(String mediaOverlayHref) {
            this.mediaOverlayHref = mediaOverlayHref;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
