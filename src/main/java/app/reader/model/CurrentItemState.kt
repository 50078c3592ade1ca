/*
 * Holds a single currentItem int, the same shape as CurrentItemHolder.
 */
package app.reader.model

class CurrentItemState(val currentItem: Int)
