/*
 * Holds one searchQuery string, fixed at construction.
 */
package app.reader.model

class SearchQuery(val searchQuery: String)
