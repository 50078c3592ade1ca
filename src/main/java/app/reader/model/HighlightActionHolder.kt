/*
 * Wraps one HighlightActionView reference, fixed at construction.
 */
package app.reader.model

import com.rentalio.customui.popup.HighlightActionView

class HighlightActionHolder(val highlightActionView: HighlightActionView)
