/*
 * Lists four font families, each tied to a lowercase name that stays private.
 */
package app.reader.model

enum class FontFamily(private val font: String) {
    ANDADA("andada"),
    LATO("lato"),
    LORA("lora"),
    RALEWAY("raleway")
}
