/*
 * Declares two callbacks that an implementer receives, each handed a BrivatecVO, for selection and
 * for deselection.
 */
package app.brivatec

import com.rentalio.customui.datamodel.BrivatecVO

interface BrivatecListener {
    fun onBrivatecSelected(brivatecVO : BrivatecVO)
    fun onBrivatecDeselected(brivatecVO: BrivatecVO)
}
