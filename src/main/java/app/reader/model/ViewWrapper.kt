/*
 * Wraps a View in a public read-only property.
 */
package app.reader.model

import android.view.View

class ViewWrapper(val view: View)
