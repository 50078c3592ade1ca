package event

import com.rentalio.customui.popup.HighlightActionView

/**
 * Hands the reflowable reader a custom highlight action view; it is used only when none is set yet.
 */
class HighlightViewEvent(val view: HighlightActionView)
