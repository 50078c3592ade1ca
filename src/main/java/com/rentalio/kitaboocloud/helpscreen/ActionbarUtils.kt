/*
 * A Kotlin object, so one flag is shared by every caller in the process.
 */
package com.rentalio.kitaboocloud.helpscreen

/**
 * Shared action-bar state of the help screens: whether the screen was left with Back. The
 * bookshelf clears it each time it starts.
 */
object ActionbarUtils {
    var isBackPressed: Boolean = false
}
