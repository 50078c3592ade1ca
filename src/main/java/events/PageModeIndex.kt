package events

/**
 * The page mode as an index.
 */
class PageModeIndex(val pageMode: Int)
