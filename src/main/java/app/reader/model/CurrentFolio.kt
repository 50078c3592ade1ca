/*
 * Holds one read-only String, currentFolioId, set when the object is built.
 */
package app.reader.model

class CurrentFolio(val currentFolioId: String)
