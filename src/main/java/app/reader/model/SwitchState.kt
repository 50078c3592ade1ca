/*
 * Holds one read-only Boolean, isEnabled, fixed when the object is built.
 */
package app.reader.model

class SwitchState(val isEnabled: Boolean)
