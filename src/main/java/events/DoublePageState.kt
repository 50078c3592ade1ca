package events

/**
 * Carries the on/off flag exactly as the bridge was given it.
 */
class DoublePageState(val isOn: Boolean)
