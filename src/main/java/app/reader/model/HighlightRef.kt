/*
 * Holds one HighlightVO as highlightObj, the same shape as HighlightHolder.
 */
package app.reader.model

import com.rentalio.customui.datamodel.HighlightVO

class HighlightRef(val highlightObj: HighlightVO)
