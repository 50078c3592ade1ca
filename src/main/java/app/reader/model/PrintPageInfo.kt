/*
 * Pairs an Android View reference with a folioId String, both read-only.
 */
package app.reader.model

import android.view.View

class PrintPageInfo(val printPageView: View, val folioId: String)
