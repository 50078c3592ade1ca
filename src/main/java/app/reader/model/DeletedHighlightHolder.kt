/*
 * Holds one read-only HighlightVO reference passed in at construction, nothing else.
 */
package app.reader.model

import com.rentalio.customui.datamodel.HighlightVO

class DeletedHighlightHolder(val highlight: HighlightVO)
