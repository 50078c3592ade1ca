package events

/**
 * Carries the flag exactly as the bridge was given it.
 */
class ScrollEnabledState(val value: Boolean)
