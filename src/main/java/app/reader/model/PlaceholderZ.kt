/*
 * Declares a class with no members; instances carry only their type.
 */
package app.reader.model

class PlaceholderZ
