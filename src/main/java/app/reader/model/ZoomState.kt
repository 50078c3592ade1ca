/*
 * Holds zoomType and zoomLevel as two ints, fixed at construction.
 */
package app.reader.model

class ZoomState(val zoomType: Int, val zoomLevel: Int)
