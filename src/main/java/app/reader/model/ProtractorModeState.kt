/*
 * Holds one isEnabled flag, fixed at construction.
 */
package app.reader.model

class ProtractorModeState(val isEnabled: Boolean)
