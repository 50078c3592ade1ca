package events

import com.rentalio.customui.datamodel.HighlightVO

/**
 * A highlight whose drawing is to be updated.
 */
class HighlightUpdate(val highlightObj: HighlightVO)
