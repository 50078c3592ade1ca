package com.rentalio.kitaboocloud.bookshelf_5_0.login

import android.app.Dialog
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.rentalio.kitaboocloud.R

/**
 * This class use for display Email validation msg popup
 */

class EmailValidationPopup (context: Context?, theme: Int, messageText: String, buttonText: String, private val mEmailResendingRequired: Boolean) : Dialog(context!!, theme), View.OnClickListener  {
    /**
     * The constructor's context must be non-null, since it is forced with !! in the superclass
     * call.
     */
    private val mCancelButton: Button
    private val mContentText: TextView

    private var mCallbackListener: EmailValidationListener? = null
    private val mMessageText: String
    private val mButtonText: String

    interface EmailValidationListener {
        fun onEmailValidationPopupDismiss(mEmailResendingRequired: Boolean)
    }

    init {
        setContentView(R.layout.email_validation_popup)
        mMessageText = messageText
        mButtonText = buttonText

        mCancelButton = findViewById<View>(R.id.cancel_btn) as Button
        mContentText = findViewById<View>(R.id.content_text) as TextView

        mCancelButton.setOnClickListener(this)

        mContentText.text = messageText
        mCancelButton.text = buttonText
    }

    fun getMCallbackListener(): EmailValidationListener? {
        return mCallbackListener
    }

    fun setMCallbackListener(mCallbackListener: EmailValidationListener?) {
        this.mCallbackListener = mCallbackListener
    }

    /**
     * Set listener for callbacks
     * @param listener listener, callback response listener
     */

    fun setListener(listener: EmailValidationListener?) {
        mCallbackListener = listener
    }

    /**
     * onclick event handler
     * @param v view clicked, button view
     */

    override fun onClick(v: View) {
        // Dismisses before calling back; the listener must be set, or a missing one throws.
        if (v === mCancelButton) {
            dismiss()
            mCallbackListener!!.onEmailValidationPopupDismiss(mEmailResendingRequired)
        }
    }

    /**
     * onKeyDown handling back event
     * @param keyCode keyCode, event which triggers the call function
     * @param event key event
     */

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Any key, not only back, reports false, meaning no resend, and the listener must already
        // be set.
        mCallbackListener!!.onEmailValidationPopupDismiss(false)
        return super.onKeyDown(keyCode, event)
    }
}
