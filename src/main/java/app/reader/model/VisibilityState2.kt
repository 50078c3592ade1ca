package app.reader.model

/**
 * Single immutable flag; instances compare by identity.
 */
class VisibilityState2(val isVisible: Boolean)
