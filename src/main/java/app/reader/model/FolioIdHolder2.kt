package app.reader.model

/**
 * Stores the folio id unchanged, with no validation.
 */
class FolioIdHolder2(val folioId: String)
