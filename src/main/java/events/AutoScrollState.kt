package events

/**
 * Carries the flag exactly as the bridge was given it.
 */
class AutoScrollState(val value: Boolean)
