package app.reader.model

/**
 * The colour chosen in the reader (a colour int), posted by ReaderEventBridge.setColor.
 */
class ColorEvent(val color: Int)
