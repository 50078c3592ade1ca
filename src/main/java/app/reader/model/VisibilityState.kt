/*
 * Holds one isVisible flag, fixed at construction.
 */
package app.reader.model

class VisibilityState(val isVisible: Boolean)
