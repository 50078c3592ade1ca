/*
 * Holds mTimeLeftShowing as a string that cannot be reassigned.
 */
package app.reader.model

class TimeLeftHolder(val mTimeLeftShowing: String)
