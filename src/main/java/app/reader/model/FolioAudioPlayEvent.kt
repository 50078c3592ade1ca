/*
 * Holds one read-only String, folioId, set once through the constructor.
 */
package app.reader.model

class FolioAudioPlayEvent(val folioId: String)
