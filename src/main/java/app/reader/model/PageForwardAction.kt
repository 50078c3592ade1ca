/*
 * Event object with one read-only index fixed at declaration.
 */
package app.reader.model

class PageForwardAction {
    /**
     * Always zero: the property has no setter and no constructor parameter.
     */
    val index: Int = 0
}
