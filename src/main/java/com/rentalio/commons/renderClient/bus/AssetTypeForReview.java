package com.rentalio.commons.renderClient.bus;

/**
 * The kind of review-mode asset the host asks the renderer to reload on a folio.
 */
public enum AssetTypeForReview {
    /** the pen marks of the student under review */
    PEN
}
