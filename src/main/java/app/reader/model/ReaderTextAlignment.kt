/*
 * Lists left, right and center alignment, each paired with a private string token.
 */
package app.reader.model

/**
 * alignment is private, so its string values cannot be read from outside.
 */
enum class ReaderTextAlignment(private val alignment: String) {
    LEFT("leftAlign"),
    RIGHT("rightAlign"),
    CENTER("centerAlign")
}
