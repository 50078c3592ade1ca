/*
 * Holds one index int, fixed at construction.
 */
package app.reader.model

class IndexHolder(val index: Int)
