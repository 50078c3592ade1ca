/*
 * REFLOWABLE and FIXEDLAYOUT are the only two layouts a book can be given.
 */
package epub;

/**
 * Layout of an EPUB as its package document declares it (rendition:layout "pre-paginated" is
 * fixed layout).
 */
public enum EpubType {
    REFLOWABLE, FIXEDLAYOUT
}
