/*
 * Holds penSize as an Int, fixed at construction.
 */
package app.reader.model

class PenSizeState(val penSize: Int)
