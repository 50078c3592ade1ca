package com.rentalio.commons.renderClient.bus;

/**
 * The kind of page asset the host asks the renderer to (re)load on a folio.
 */
public enum AssetType {
    HighlightNote,
    RefreshCanvas,
    AddCanvas,
    BrivatecUndoAndDelete
}
