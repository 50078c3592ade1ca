/*
 * Keeps a DragRectView in a private read-only property with no accessor.
 */
package app.reader.model

import com.rentalio.customui.views.DragRectView

class DrawViewHolder(private val drawView: DragRectView)
