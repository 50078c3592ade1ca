/*
 * Pairs a ScalableEditText view with a read-only flag named isFromDoneButton.
 */
package app.reader.model

import com.rentalio.customui.views.ScalableEditText

class AnnotationEditState(val annotationView: ScalableEditText, val isFromDoneButton: Boolean)
