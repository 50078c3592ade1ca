/*
 * Pairs two read-only Strings, data and watermarkText, set at construction.
 */
package app.reader.model

class WatermarkData(val data: String, val watermarkText: String)
