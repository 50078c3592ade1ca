/*
 * Holds a single currentItem int, fixed at construction.
 */
package app.reader.model

class CurrentItemHolder(val currentItem: Int)
