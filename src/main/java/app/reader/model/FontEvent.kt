/*
 * Has no fields or methods, so instances carry no state.
 */
package app.reader.model

class FontEvent
