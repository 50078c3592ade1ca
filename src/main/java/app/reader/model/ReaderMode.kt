/*
 * Holds one mode string, fixed at construction.
 */
package app.reader.model

class ReaderMode(val mode: String)
