package events

/**
 * Carries the flag exactly as the bridge was given it.
 */
class TtsState(val value: Boolean)
