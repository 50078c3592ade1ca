import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.ParcelFileDescriptor
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore
import java.io.File
import java.io.IOException

/**
 * Asynchronously renders the pages listed in [folioList] from a PDF file into a list of bitmaps.
 *
 * Each page is opened sequentially and properly closed to free native memory.
 *
 * @property context Context for PdfiumCore
 * @property listener Callback for when all pages are rendered, or given null when they are not
 * @property keyString Password for the PDF
 * @property testFile PDF file to render
 * @property folioList List of page numbers to render (1-based)
 */
class PdfBitmapTask(
    private val context: Context,
    private val listener: PageRenderListener,
    private val keyString: String,
    private val testFile: File,
    private val folioList: ArrayList<String>
) : AsyncTask<String, Void, List<Bitmap>?>() {

    interface PageRenderListener {
        fun onPagesRendered(bitmaps: List<Bitmap>?)
    }

    /**
     * Returns null when the document cannot be opened (an IOException, such as a wrong password
     * or a corrupt file), so the listener can tell the failure from a success.
     */
    override fun doInBackground(vararg params: String): List<Bitmap>? {
        val bitmapList = mutableListOf<Bitmap>()
        try {
            val core = PdfiumCore(context)
            val pdfDocument: PdfDocument = core.newDocument(
                ParcelFileDescriptor.open(testFile, ParcelFileDescriptor.MODE_READ_ONLY),
                keyString
            )
            // The count is discarded, so page numbers are never bounds-checked against it.
            core.getPageCount(pdfDocument)

            for (i in folioList.indices) {
                val pageSize = PageSize()
                // Entries are 1-based text, so "3" opens index 2; a non-numeric entry throws
                // NumberFormatException, which the IOException catch does not handle.
                core.openPage(pdfDocument, folioList[i].toInt() - 1)
                val width = core.getPageWidthPoint(pdfDocument, folioList[i].toInt() - 1)
                val height = core.getPageHeightPoint(pdfDocument, folioList[i].toInt() - 1)
                pageSize.setHeight(height.toFloat())
                pageSize.setWidth(width.toFloat())
                // Size is in points, so at 4 bytes per pixel a 612x792 page takes about 1.9 MB.
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                core.renderPageBitmap(pdfDocument, bitmap, folioList[i].toInt() - 1, 0, 0, width, height)
                bitmapList.add(bitmap)
                // Closing each page right after rendering frees its native memory before the next
                // page opens.
                core.closePage(pdfDocument, folioList[i].toInt() - 1)
            }
            // Skipped when an exception is thrown, so the document is closed only on success.
            core.closeDocument(pdfDocument)
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        return bitmapList
    }

    /**
     * Runs on the main thread, so the listener may update views directly.
     */
    override fun onPostExecute(bitmaps: List<Bitmap>?) {
        listener.onPagesRendered(bitmaps)
    }

    /**
     * Its values are set but never read anywhere in this class.
     */
    inner class PageSize {
        private var width = 0f
        private var height = 0f
        fun setHeight(height: Float) { this.height = height }
        fun setWidth(width: Float) { this.width = width }
    }
}
