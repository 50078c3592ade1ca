/*
 * Holds one read-only Int, position, fixed when the object is constructed.
 */
package app.reader.model

class PositionHolder(val position: Int)
