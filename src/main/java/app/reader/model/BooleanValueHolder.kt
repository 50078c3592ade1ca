package app.reader.model

/**
 * Carries a single boolean value.
 */
class BooleanValueHolder(val isValue: Boolean)
