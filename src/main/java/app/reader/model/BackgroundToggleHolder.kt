/*
 * Same shape as BackgroundToggle: a public on flag, with backgroundColor kept private and no
 * getter.
 */
package app.reader.model

class BackgroundToggleHolder(val on: Boolean, private val backgroundColor: String)
