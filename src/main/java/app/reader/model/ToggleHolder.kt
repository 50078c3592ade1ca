/*
 * Holds one on flag, fixed at construction.
 */
package app.reader.model

class ToggleHolder(val on: Boolean)
