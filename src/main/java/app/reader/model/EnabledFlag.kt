/*
 * enabled is a constant false, and no code here can change it.
 */
package app.reader.model

class EnabledFlag {
    val enabled = false
}
