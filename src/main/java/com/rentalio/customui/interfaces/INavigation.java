/*
 * Position data that is read-only except for the folio id, the only field with a setter; the two
 * word ids mark where the target starts and ends.
 */
package com.rentalio.customui.interfaces;

/**
 * Something the reader can go to: a page or a highlight, by folio, chapter, words and link.
 */
public interface INavigation {

    String getFolioID();

    void setFolioID(String folioID);

    int getChapterId();

    int getStartWordId();

    int getEndWordId();

    String getAnchor();

    String getBaseUrl();

    String getHref();
}
