/*
 * Keeps text and background colour strings private and carries an optional HighlightVO; both
 * secondary constructors fix textColor to "#000000".
 */
package app.reader.model

import com.rentalio.customui.datamodel.HighlightVO

class HighlightStyle(
    private val textColor: String,
    private val backgroundColor: String,
    val highlightVo: HighlightVO? = null
) {
    constructor(backgroundColor: String) : this("#000000", backgroundColor,null)
    /**
     * In this form the background colour becomes an empty string.
     */
    constructor(highlightVo: HighlightVO):this("#000000","",highlightVo)
}
