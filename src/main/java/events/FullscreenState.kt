package events

/**
 * Carries the on/off flag exactly as the bridge was given it.
 */
class FullscreenState(val isOn: Boolean)
