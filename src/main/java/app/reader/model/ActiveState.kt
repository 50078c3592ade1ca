/*
 * Holds one read-only Boolean, isActive, fixed at construction, with no other state.
 */
package app.reader.model

class ActiveState(val isActive: Boolean)
