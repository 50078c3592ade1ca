/*
 * Pairs two read-only Strings, query and watermarkText, set at construction.
 */
package app.reader.model

class WatermarkPair(val query: String, val watermarkText: String)
