package events

import com.rentalio.customui.textAnnotation.CustomFloatingActionButton

/**
 * A text-annotation button to be added to the page of the given folio.
 */
class FloatingButtonHolder(val button: CustomFloatingActionButton, val folioId: String)
