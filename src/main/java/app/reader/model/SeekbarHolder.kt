/*
 * Pairs a View with an ISliderChangeListner, both fixed at construction.
 */
package app.reader.model

import android.view.View

import com.rentalio.customui.interfaces.ISliderChangeListner

class SeekbarHolder(val pageScrollSeekbar: View, val iSliderChangeListner: ISliderChangeListner)
