/*
 * Wraps a View privately, and no accessor here exposes it.
 */
package app.reader.model

import android.view.View

class ViewRef(private val view: View)
