/*
 * Holds one alignValue string, fixed at construction; nothing here checks what it contains.
 */
package app.reader.model

class AlignState(val alignValue: String)
