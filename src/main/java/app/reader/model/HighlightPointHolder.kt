/*
 * Both fields start null; highlight can be set from anywhere, but point only from inside this
 * class.
 */
package app.reader.model

import android.graphics.Point

import com.rentalio.customui.datamodel.HighlightVO

class HighlightPointHolder {
        var point: Point? = null
            private set
        var highlight: HighlightVO? = null
}
