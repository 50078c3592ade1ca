package events

/**
 * Sepia mode on/off and the colour to use.
 */
class SepiaModeState(val isOn: Boolean, val sepiaModeColor: String)
