package events

/**
 * Night mode on/off and the colour to use.
 */
class NightModeState(val isOn: Boolean, val nightModeColor: String)
