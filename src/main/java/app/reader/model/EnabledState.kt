/*
 * Holds one read-only Boolean named value, fixed when the object is built.
 */
package app.reader.model

class EnabledState(val value: Boolean)
