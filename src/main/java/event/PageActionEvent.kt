package event

/**
 * Asks the reflowable reader to turn its current page down; it carries no data.
 */
class PageActionEvent
