/*
 * Holds one read-only String, folioId, set once through the constructor here.
 */
package app.reader.model

class FolioIdRef(val folioId: String)
