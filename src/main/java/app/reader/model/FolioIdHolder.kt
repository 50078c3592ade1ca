/*
 * Holds one folioId string, fixed at construction.
 */
package app.reader.model

class FolioIdHolder(val folioId: String)
