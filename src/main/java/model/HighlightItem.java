package model;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * Something drawn over a page (a highlight, a note, a link): where it stands and how it scales.
 */
public interface HighlightItem {

    long getLinkID();

    LinkVO.LinkType getType();

    int getVisibility();

    float getX();

    float getY();

    boolean isFlexible();

    boolean isInline();

    /** The order of a link among the links of its page; an item that is not a link has none. */
    default int getLinkSequence() {
        return 0;
    }

    default void setLinkSequence(int sequenceNo) {
    }

    default int getLocalSequenceNumber() {
        return 0;
    }

    default void setLocalSequenceNumber(int sequenceNumber) {
    }
}
