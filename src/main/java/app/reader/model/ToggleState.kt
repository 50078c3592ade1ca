package app.reader.model

/**
 * Carries a single on or off flag.
 */
class ToggleState(val on: Boolean)
