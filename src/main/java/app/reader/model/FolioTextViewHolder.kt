/*
 * Pairs a CustomFloatingActionButton, exposed as textView, with a folioid string.
 */
package app.reader.model

import com.rentalio.customui.textAnnotation.CustomFloatingActionButton

class FolioTextViewHolder(val textView: CustomFloatingActionButton, val folioid: String)
