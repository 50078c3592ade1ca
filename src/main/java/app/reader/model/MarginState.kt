/*
 * Holds one margin value as a string.
 */
package app.reader.model

class MarginState(val margin: String)
