/*
 * Holds one read-only Int, fontSize, fixed when the object is constructed.
 */
package app.reader.model

class FontSizeHolder(val fontSize: Int)
