/*
 * Holds penColor as a string, fixed at construction.
 */
package app.reader.model

class PenColorState(val penColor: String)
