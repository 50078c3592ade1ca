/*
 * Shows a one-button notice dialog from the registration_dialog layout; touching outside does not
 * close it, and the OK button dismisses it.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.login

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import com.rentalio.kitaboocloud.R

/**
 * This class use for show registration msg
 */

class RegistrationDialog (context: Context) : Dialog(context), View.OnClickListener {

    private val mOkButton: Button

    init {
        setContentView(R.layout.registration_dialog)
        // The back key can still cancel the dialog, since only outside touches are turned off.
        setCanceledOnTouchOutside(false)
        mOkButton = findViewById(R.id.ok_btn)
        mOkButton.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v === mOkButton) dismiss()
    }
}
