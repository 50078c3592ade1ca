/*
 * Holds a pageMode string that is kept private, with no getter here.
 */
package app.reader.model

class PageModeHolder(private val pageMode: String)
