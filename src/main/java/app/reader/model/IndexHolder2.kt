package app.reader.model

class IndexHolder2 {
    /**
     * Always zero: the property has no setter and no constructor parameter.
     */
    val index: Int = 0
}
