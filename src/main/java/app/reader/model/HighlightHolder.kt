/*
 * Holds one HighlightVO as highlightObj, fixed at construction.
 */
package app.reader.model

import com.rentalio.customui.datamodel.HighlightVO

class HighlightHolder(val highlightObj: HighlightVO)
