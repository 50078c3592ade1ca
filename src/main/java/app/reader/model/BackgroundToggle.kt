/*
 * Holds a public on flag plus a backgroundColor that is private and has no accessor here.
 */
package app.reader.model

class BackgroundToggle(val on: Boolean, private val backgroundColor: String)
