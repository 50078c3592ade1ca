package event

/**
 * Asks the reflowable reader to reload the content of its current page; it carries no data.
 */
class PageReloadEvent
