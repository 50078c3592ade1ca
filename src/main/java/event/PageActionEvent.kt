package event

/**
 * Asks the reflowable reader's current page to apply the highlight popup's action to the selection
 * (the popup holds it); it carries no data.
 */
class PageActionEvent
