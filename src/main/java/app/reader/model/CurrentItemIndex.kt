/*
 * Holds one read-only Int, currentItem, fixed when the object is constructed.
 */
package app.reader.model

class CurrentItemIndex(val currentItem: Int)
