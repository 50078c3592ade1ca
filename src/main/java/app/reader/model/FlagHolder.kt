/*
 * Holds one Boolean value, fixed at construction.
 */
package app.reader.model

class FlagHolder(val value: Boolean)
