/*
 * Wraps one IconButton reference, fixed at construction.
 */
package app.reader.model

import com.rentalio.customui.iconify.IconButton

class IconButtonHolder(val button: IconButton)
