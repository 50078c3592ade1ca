package app.epub

import android.content.Context
import app.highlight2.PageListener
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubWebView

/**
 * Data class, so equality and copy cover all seven fields; the page size and content stay
 * mutable.
 */
data class BookOpenAsyncData(
    val context: Context,
    val pageListener: PageListener,
    val webView: FixedEpubWebView,
    val filePath: String,
    var pageHeight: Float,
    var pageWidth: Float,
    var htmlContent: String
) {

}
