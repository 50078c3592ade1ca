package app.epub

import android.content.Context
import app.highlight2.PageListener
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubWebView

/**
 * Data class, so equality and copy cover all seven fields; the viewport size and result stay
 * mutable.
 */
data class BookOpenAsyncData(
    val context: Context,
    val pageListener: PageListener,
    val fixedEpubWebView: FixedEpubWebView,
    val path: String,
    var mviewportHeight: Float,
    var mviewportWidth: Float,
    var result: String
) {

}
