/*
 * Pairs a nullable PrintPageIconView with watermark text; watermarkText simply returns
 * watermarktext.
 */
package app.reader.model

import com.rentalio.customui.printPage.PrintPageIconView

class PrintWatermarkHolder(val printView: PrintPageIconView?, val watermarktext: String) {
    val watermarkText: String get() = watermarktext
}
