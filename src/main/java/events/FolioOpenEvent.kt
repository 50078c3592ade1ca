package events

/**
 * Carries the folio id exactly as the bridge was given it.
 */
class FolioOpenEvent(val folioId: String)
