/*
 * Handles a pick in the target-language spinner. It stores the position in the adapter, the
 * fragment and the layout, then updates the layout's label and text-to-speech language and the
 * progress text. Last, it sets the view model's target language, which is one of the sources of
 * the translated text.
 */
package com.rentalio.customui.gtranslator

import android.view.View
import android.widget.AdapterView
import android.widget.EditText

 /**
  * Target-language spinner listener; position 0 is treated as the placeholder entry, not a
  * language.
  */
 class TargetLanguageSelectedListener
    (private val targetAdapter: CustomArrayAdapter, private val fragment: GtranslateDialogFragment, private val text: EditText, private val model:TranslateViewModel) :
    AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        // The position is saved in the adapter, the fragment and the layout whatever was picked,
        // including the placeholder.
        targetAdapter.setLastPosition(position)

        fragment.setLastPosition(position)
        // Reads the value back from the fragment rather than using position directly, so the
        // layout holds whatever the fragment stored.
        fragment.gtLayout?.lastPosition = fragment.getLastPosition()

        // Only a real language updates the layout: position 0 and a null item both take the else
        // branch.
        if (targetAdapter != null && targetAdapter.getItem(position) != null && position !=0)
        {
            // toString gives the "code - name" label for display, while text-to-speech gets the
            // bare code, such as "fr".
            fragment.gtLayout?.setLanguage(targetAdapter.getItem(position)!!.toString())
          fragment.gtLayout?.setTTSToLanguage(targetAdapter.getItem(position)!!.code)
             // The progress text is set for every position, placeholder included.
             fragment.setProgressText(text,position)
        }
        else {
            fragment.setProgressText(text,position)
        }
        // The target language in the view model changes only for a real language, so choosing the
        // placeholder leaves the previous target.
        if(position != 0) {
            model.targetLang.value=targetAdapter.getItem(position)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
