package app.reader.model

import com.rentalio.customui.datamodel.HighlightVO

/**
 * Asks the reader to go to the page of the given highlight.
 */
class GoToHighlightAction(val highlight: HighlightVO)
