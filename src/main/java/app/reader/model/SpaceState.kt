/*
 * Holds one space value as a string.
 */
package app.reader.model

class SpaceState(val space: String)
