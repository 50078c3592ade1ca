/*
 * Defers inflating a subclass layout: onCreateView inflates a shell layout holding a ViewStub and
 * a progress bar, points the stub at the subclass's layout, and inflates it at once only if the
 * fragment is already marked visible; otherwise onResume inflates it. Either path hands the
 * inflated view and the saved state to onCreateViewAfterViewStubInflated, then
 * afterViewStubInflated sets hasInflated and hides the progress bar. onPause clears visible, and
 * onDestroyView and onDetach reset hasInflated so the next view's stub is inflated again.
 * setProgressBar shows the bar and blocks touches on the activity window, or reverses both.
 */
package com.rentalio.kitaboocloud.bookshelf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.rentalio.kitaboocloud.R

/**
 * Any fragment that extends BaseViewStubFragment will automatically have ViewStub integration, it will automatically inflate
 * view stub and then call onCreateViewAfterViewStubInflated
 */
abstract class BaseViewStubFragment : Fragment() {

    /**
     * Kept from onCreateView so that onResume can inflate the stub later; it stays null until
     * onCreateView has run.
     */
    private var mViewStub: ViewStub? = null
    private var mProgressBar: ProgressBar? = null
    /**
     * Stops a second inflate() on the same stub, which a ViewStub cannot survive because it
     * replaces itself in its parent.
     */
    private var hasInflated: Boolean = false
    /**
     * True from onResume until onPause, so a view recreated while the fragment is resumed inflates
     * its stub inside onCreateView.
     */
    private var visible: Boolean = false
    /**
     * Kept so the deferred inflation in onResume can pass the same saved state to the subclass.
     */
    private var mSavedInstanceState: Bundle? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_viewstub, container, false)
        mViewStub = view.findViewById<View>(R.id.fragmentViewStub) as ViewStub
        mProgressBar = view.findViewById(R.id.inflateProgressbar)
        // The layout resource must be set before inflate() is called.
        mViewStub!!.layoutResource = getViewStubLayoutResource()
        mSavedInstanceState = savedInstanceState
        // On the first creation visible is still false, so inflation waits for onResume.
        if (visible && !hasInflated) {
            val inflatedView = mViewStub!!.inflate()
            onCreateViewAfterViewStubInflated(inflatedView, mSavedInstanceState)
            afterViewStubInflated(view)
        }
        return view
    }

    /**
     * Return the layout resource of your ViewStub
     */
    protected abstract fun getViewStubLayoutResource(): Int

    /**
     * Here you can perfom the stuff which you want to perform after ViewStubInflated
     * @param inflatedView your viewstub inflated view
     */
    protected abstract fun onCreateViewAfterViewStubInflated(inflatedView: View, savedInstanceState: Bundle?)

    /**
     * Call after viewStub inflation
     * @param originalViewContainerWithViewStub : viewStub parent view
     * */
    protected fun afterViewStubInflated(originalViewContainerWithViewStub: View?) {
        hasInflated = true
        // The progress bar is hidden only when a container is passed; from onResume this is the
        // fragment's root view, which is null if no view exists.
        if (originalViewContainerWithViewStub != null) {
            if (mProgressBar != null)
                mProgressBar!!.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        visible = true
        // A null stub means onCreateView has not run yet, so there is nothing to inflate.
        if (mViewStub != null && !hasInflated) {
            val inflatedView = mViewStub!!.inflate()
            onCreateViewAfterViewStubInflated(inflatedView, mSavedInstanceState)
            afterViewStubInflated(view)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reset so that the new stub created by the next onCreateView gets inflated.
        hasInflated = false
    }

    override fun onPause() {
        super.onPause()
        visible = false
    }

    override fun onDetach() {
        super.onDetach()
        hasInflated = false
    }

    fun setProgressBar(showProgressBar: Boolean) {
        if (showProgressBar) {
            if (mProgressBar != null)
                mProgressBar!!.visibility = View.VISIBLE

            // Passing FLAG_NOT_TOUCHABLE as both value and mask sets only that flag, so the window
            // ignores touches until the else branch clears it.
            activity?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        } else {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

            if (mProgressBar != null)
                mProgressBar!!.visibility = View.GONE
        }
    }
}
