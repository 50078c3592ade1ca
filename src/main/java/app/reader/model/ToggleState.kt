/*
 * Holds one isEnabled flag, fixed at construction.
 */
package app.reader.model

class ToggleState(val isEnabled: Boolean)
