package events

/**
 * Carries the folio id exactly as the bridge was given it.
 */
class FolioLoadEvent(val folioId: String)
