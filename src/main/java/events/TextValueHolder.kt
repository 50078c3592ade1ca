package events

/**
 * A text value as given.
 */
class TextValueHolder(val value: String)
