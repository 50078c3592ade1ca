/*
 * Holds one read-only reference to a ScalableEditText view, set at construction.
 */
package app.reader.model

import com.rentalio.customui.views.ScalableEditText

class AnnotationHolder(val annotationView: ScalableEditText)
