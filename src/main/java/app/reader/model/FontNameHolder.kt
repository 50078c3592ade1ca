/*
 * Holds a fontName string that is private, with no accessor here.
 */
package app.reader.model

class FontNameHolder(private val fontName: String)
