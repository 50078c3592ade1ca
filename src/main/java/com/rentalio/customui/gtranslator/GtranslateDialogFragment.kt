/*
 * Shows a translation panel as a dialog that starts as a bottom sheet and grows to a taller sheet.
 * It also keeps a source and target language pair in sync with a shared TranslateViewModel.
 * onCreateView inflates the shell and wires its swipe and close controls. onStart sizes the window
 * through setLayout, which inserts a CustomGTLayout once, and then feeds the view model and the
 * highlighted text to it. Swiping up calls expandLayout. Swiping down calls applyDialogAction,
 * which collapses an expanded dialog or dismisses a collapsed one. Every lifecycle exit pauses the
 * layout's text-to-speech.
 */
package com.rentalio.customui.gtranslator

import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import com.rentalio.commons.utils.Utils
import com.rentalio.customui.iconify.Typefaces
import com.rentalio.customui.playerTheme.ThemeUserSettingVo
import com.rentalio.epubreader.R

import java.util.ArrayList

class GtranslateDialogFragment : DialogFragment(), CustomGTLayout.OnlanguageIdentifyListener {
	/**
	 * Index of the selected source-language item. The source spinner listener writes it, and it is
	 * copied into adapterSource and gtLayout so all three agree; it is also passed to
	 * CustomGTLayout when that is built.
	 */
	private var lastPosition: Int = 0
	private lateinit var adapterSource: CustomArrayAdapter
	private lateinit var viewModel: TranslateViewModel
	private lateinit var viewFlipper: ViewFlipper
	/**
	 * Stays null until setLayout first adds the translation layout, so every lifecycle callback
	 * touches it with a safe call.
	 */
	var gtLayout: CustomGTLayout? = null
	private var itemClickListener: gTranslateitemClickListner? = null
	private var screenHeight = 0
	private var themeColor: ThemeUserSettingVo? = null
	private var parentView: View? = null
	private var params: FrameLayout.LayoutParams? = null
	private var view_params: WindowManager.LayoutParams? = null

	fun getLastPosition(): Int {
		return lastPosition
	}

	private var typeface: Typeface? = null
	private var mSwipeText: TextView? = null
	private var mSwipeUpImageView: ImageView? = null
	private var mCloseImageView: ImageView? = null
	private var mSwipeLayout: LinearLayout? = null
	private var contentView: View? = null
	/**
	 * True while the dialog is in its tall expanded form. expandLayout sets it; setLayout and
	 * applyDialogAction clear it. Swipe handlers read it to choose between collapsing and
	 * dismissing.
	 */
	private var expanded = false

	companion object {
		/**
		 * These companion fields are static, so every instance shares them, and each newInstance
		 * call overwrites the anchor and mobile flag for all fragments.
		 */
		var mAnchor: View? = null
		var isMobile: Boolean = false
		var _anchor: View? = null
			/**
			 * Stores the anchor and mobile flag in the shared companion fields that onCreateView
			 * and the layout code read. It also puts both values into the fragment arguments.
			 */
			@JvmStatic
			fun newInstance(
				tool: String,
				anchor: View?,
				ismobile: Boolean
			): GtranslateDialogFragment {
				mAnchor = anchor
				isMobile = ismobile
				val dialogFragment = GtranslateDialogFragment()
				val args = Bundle()
				args.putString("data", tool)
				args.putBoolean("ismobile", ismobile)
				dialogFragment.arguments = args
				return dialogFragment
			}


		private fun onModelsAvailable(
			fragment: GtranslateDialogFragment,
			adapter: CustomArrayAdapter,
			spinner: Spinner,
			models: List<String>
		) {
			fragment.requireContext().getString(R.string.downloaded_models_label, models)
			val langCode = (adapter.getItem(spinner.selectedItemPosition) as TranslateViewModel.Language).code
			models.contains(langCode)
		}

		/**
		 * Applies a translation result to the views. An error re-enables the target spinner and
		 * shows the message on the source field. An empty result leaves the spinner disabled and
		 * the progress text in place.
		 */
		private fun showTranslation(
			spinner: Spinner,
			srcEditText: EditText,
			targetEditText: EditText,
			resultOrError: TranslateViewModel.ResultOrError
		) {
			if (resultOrError.error != null) {
				spinner.isEnabled = true
				srcEditText.error = resultOrError.error!!.localizedMessage
			} else {
				Log.e("targetEditText2", resultOrError.result)
				if (resultOrError.result != "") {
					spinner.isEnabled = true
					targetEditText.setText(resultOrError.result)
				}
			}
		}

		/**
		 * Pauses speech before closing so audio does not keep playing after the panel goes away.
		 */
		private fun onCloseClicked(fragment: GtranslateDialogFragment, view: View) {
			fragment.gtLayout?.pauseTTS()
			fragment.onDismiss(fragment.requireDialog())
		}

		/**
		 * The same state change as the swipe gestures: an expanded dialog collapses, a collapsed
		 * one goes to expandLayout. The icon is refreshed from the new value of expanded.
		 */
		private fun onSwipeUpClicked(fragment: GtranslateDialogFragment, view: View) {
			if (fragment.expanded) {
				fragment.applyDialogAction(fragment.expanded)
				fragment.updateSwipeIcon(fragment.expanded)
			} else {
				fragment.expandLayout()
				fragment.updateSwipeIcon(fragment.expanded)
			}

		}
	}

	/**
	 * Text shown in the source field and posted to the view model in onStart, so
	 * setHighlightedText must be called before the dialog starts.
	 */
	private var highlightedText = ""

	// Builds the translation layout, shows it as the first flipper child and wires its listeners.
	private fun addTranslateLayout() {
		gtLayout = CustomGTLayout(requireActivity(), false, themeColor!!, highlightedText,this, getLastPosition())
		// Swiping up expands and swiping down collapses or dismisses, the same mapping as the
		// other swipeable views. onTouch consumes the event only when the gesture detector handles
		// it.
		gtLayout!!.setOnTouchListener(object : OnDialogSwipeListener(context) {
			override fun onSwipeBottom() {
				applyDialogAction(expanded)
				updateSwipeIcon(expanded)
			}

			override fun onSwipeTop() {
				expandLayout()
				updateSwipeIcon(expanded)
			}

			override fun onTouch(v: View, event: MotionEvent): Boolean {
				return gestureDetector.onTouchEvent(event)
			}
		})
		// Index 0 makes this the main screen that openMainScreen and update return to.
		// setupListeners runs only after the layout is attached.
		viewFlipper.addView(gtLayout, 0)
		setupListeners(gtLayout!!)
	}

	fun getContentView(): View? {
		return contentView
	}

	fun getMCloseImageView(): ImageView? {
		return mCloseImageView
	}

	fun getMSwipeLayout(): LinearLayout? {
		return mSwipeLayout
	}

	fun getMSwipeText(): TextView? {
		return mSwipeText
	}

	fun getMSwipeUpImageView(): ImageView? {
		return mSwipeUpImageView
	}

	fun getParams(): FrameLayout.LayoutParams? {
		return params
	}

	fun getParent(): View? {
		return parentView
	}

	fun getScreenHeight(): Int {
		return screenHeight
	}

	fun getView_params(): WindowManager.LayoutParams? {
		return view_params
	}

	/**
	 * Requests fullscreen again once the activity exists, which repeats the flag set in
	 * onCreateView.
	 */
	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		if (dialog != null) {
			requireDialog().window!!
				.setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN
				)
		}
	}

	override fun onCancel(dialog: DialogInterface) {
		super.onCancel(dialog)
		gtLayout?.pauseTTS()
	}

	/**
	 * A configuration change such as rotation closes the dialog rather than resizing it. The
	 * state-loss variant lets the dismiss go through even after state has been saved.
	 */
	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		gtLayout?.pauseTTS()
		dismissAllowingStateLoss()

	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
	}

	/**
	 * Inflates the shell, finds its fixed views, wires close, swipe-up and swipe gestures, sets
	 * window flags, and places the window under the anchor when there is one.
	 */
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		contentView = inflater.inflate(R.layout.gt_mainscreen, container, false)
		val parent_layout = contentView!!.findViewById<LinearLayout>(R.id.parent_layout_my_data)

		viewFlipper = contentView!!.findViewById<ViewFlipper>(R.id.viewFlipper)
		mSwipeText = contentView!!.findViewById(R.id.swipe_hint_text)
		mSwipeUpImageView = contentView!!.findViewById(R.id.iv_swipe_up)
		mCloseImageView = contentView!!.findViewById(R.id.iv_close)
		mSwipeLayout = contentView!!.findViewById(R.id.swipe_layout)
		// Falls back to the bundled font when Utils reports no font path, for both null and empty
		// values. The typeface is used later by both language adapters.
		val fontName = Utils.getFontFilePath()
		if (fontName == null || fontName.isEmpty()) {
			typeface = Typefaces.get(context, "kitabooread.ttf")
		} else {
			typeface = Typefaces.get(context, fontName)
		}
		mSwipeLayout!!.visibility = View.VISIBLE
		mSwipeText!!.isAllCaps = false
		mCloseImageView!!.setOnClickListener { v ->
			onCloseClicked(
				this,
				v
			)
		}
		mSwipeUpImageView!!.setOnClickListener { v ->
			onSwipeUpClicked(
				this,
				v
			)
		}
		// The parent layout, hint text and swipe bar all get the same swipe handlers, so a gesture
		// works wherever it starts on the panel.
		parent_layout.setOnTouchListener(object : OnDialogSwipeListener(context) {
			override fun onSwipeBottom() {
				applyDialogAction(expanded)
				updateSwipeIcon(expanded)
			}

			override fun onSwipeTop() {
				expandLayout()
				updateSwipeIcon(expanded)
			}

			override fun onTouch(v: View, event: MotionEvent): Boolean {
				return gestureDetector.onTouchEvent(event)
			}
		})
		mSwipeText!!.setOnTouchListener(object : OnDialogSwipeListener(context) {
			override fun onSwipeBottom() {
				applyDialogAction(expanded)
				updateSwipeIcon(expanded)
			}

			override fun onSwipeTop() {
				expandLayout()
				updateSwipeIcon(expanded)
			}

			override fun onTouch(v: View, event: MotionEvent): Boolean {
				return gestureDetector.onTouchEvent(event)
			}
		})
		mSwipeLayout!!.setOnTouchListener(object : OnDialogSwipeListener(context) {
			override fun onSwipeBottom() {
				applyDialogAction(expanded)
				updateSwipeIcon(expanded)
			}

			override fun onSwipeTop() {
				expandLayout()
				updateSwipeIcon(expanded)
			}

			override fun onTouch(v: View, event: MotionEvent): Boolean {
				return gestureDetector.onTouchEvent(event)
			}
		})
		contentView?.measure(0, 0)

		// The no-title feature is requested here, while the view is still being created, because a
		// window feature request only takes effect before the window's content is set.
		requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE)
		requireDialog().window!!.requestFeature(Window.FEATURE_NO_TITLE)
		requireDialog().window!!
			.setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
			)
		requireDialog().window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
		// Receives the anchor's screen x and y. Without an anchor the window keeps its default
		// position.
		val location = IntArray(2)
		val anchor = mAnchor
		if (anchor != null) {
		anchor.getLocationOnScreen(location);
		val horizontalPadding = location[0];
		val verticalPadding = location[1];
		val anchorWidth = anchor.measuredWidth
		val anchorHeight = anchor.measuredHeight
		positionWindow(horizontalPadding, verticalPadding, anchorWidth, anchorHeight)
		}
		// ViewModelProvider(this) returns the same instance for this fragment, so setupListeners
		// sees the same lists and LiveData.
		viewModel = ViewModelProvider(this).get(TranslateViewModel::class.java)
		return contentView
	}

	override fun onDestroyView() {
		super.onDestroyView()
		gtLayout?.pauseTTS()
	}

	override fun onDismiss(dialog: DialogInterface) {
		super.onDismiss(dialog)
		gtLayout?.pauseTTS()
	}


	/**
	 * An empty language code fills the source spinner with every available language. Otherwise the
	 * spinner holds only the view model's current source language, which must be non-null here.
	 * This also assigns adapterSource, which the source spinner listener reads.
	 */
	override fun onLanguageIdentify(language: String) {
		adapterSource = CustomArrayAdapter(requireContext(), this.typeface, R.layout.spinadaptitem,
			if (language.isEmpty())
				viewModel.availableLanguages as ArrayList<TranslateViewModel.Language>
	 		else arrayListOf(viewModel.sourceLang.value!!)
		)
		val sourceSpinner = requireView().findViewById<Spinner>(R.id.sourceLangSelector)
		sourceSpinner.adapter = adapterSource
		// Passing false selects the first item without the spinner's change animation.
		requireView().findViewById<Spinner>(R.id.sourceLangSelector).setSelection(0, false)

	}

	override fun onPause() {
		super.onPause()
		gtLayout?.pauseTTS()
	}


	override fun onResume() {
		super.onResume()
		gtLayout?.pauseTTS()
		// Back returns from a second flipper screen to the main one, or dismisses when only the
		// main screen is shown. Only the key-up of back is consumed, so the key-down and other
		// keys pass through.
		requireDialog().setOnKeyListener { _, keyCode, event ->
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.action == KeyEvent.ACTION_UP)
			) {
				if (viewFlipper.childCount > 1) {
					openMainScreen()
				} else this.dismiss()
				return@setOnKeyListener true
			}
			false
		}
	}


	/**
	 * Order matters here. setLayout must create gtLayout before it receives the view model, and
	 * the highlighted text is posted afterwards so the layout's observers see it.
	 */
	override fun onStart() {
		super.onStart()
		if (dialog != null) {
			val window = requireDialog().window
			requireNotNull(window)
			val windowParams = window.attributes
			// A dim of zero keeps the content behind the dialog fully visible.
			windowParams.dimAmount = 0f
			window.attributes = windowParams
			val display = requireActivity().windowManager.defaultDisplay
			if (display != null) {
				this.setLayout()
			}
		}

		val responsiveWidth = mSwipeText!!.width
		val responsiveHeightt = mSwipeText!!.height
		val type = if (Build.VERSION.SDK_INT < 26) WindowManager.LayoutParams.TYPE_SYSTEM_ERROR else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
		view_params = WindowManager.LayoutParams(responsiveWidth, responsiveHeightt, type, 8, -3)

		// gtLayout is null only if setLayout did not run, for example when the dialog is absent.
		if (gtLayout != null)
			gtLayout!!.setViewmodel(viewModel)
		viewModel.sourceText.postValue(highlightedText)
	}


	/**
	 * Shows the main translation screen and drops any second screen. It leaves the same state as
	 * update, though the two steps run in the reverse order.
	 */
	fun openMainScreen(){
		viewFlipper.displayedChild = 0
		if (viewFlipper.childCount > 1)
			viewFlipper.removeViewAt(1)
	}

	fun setContentView(r: View?) {
		this.contentView = r
	}

	fun setHighlightedText(mHighlightedText: String){
		this.highlightedText = mHighlightedText
	}

	/**
	 * Sets up the collapsed bottom-sheet size and adds the translation layout on the first call.
	 * contentView must already be attached, because its parent is cast to a View with
	 * FrameLayout.LayoutParams.
	 */
	fun setLayout() {
		expanded = false
		requireDialog().window!!.setBackgroundDrawable(ColorDrawable(0))
		parentView = contentView!!.parent as View

		parentView!!.fitsSystemWindows = true
		params = (contentView!!.parent as View).layoutParams as FrameLayout.LayoutParams
		contentView!!.measure(0, 0)
		val displayMetrics = DisplayMetrics()
		requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
		screenHeight = displayMetrics.heightPixels
		// Example with screenHeight 2000: a landscape phone gets 1000 + 500 = 1500 px and 100 px
		// side margins, and every other case gets 1000 px and 40 px margins.
		if (isMobile && Utils.getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
			requireDialog().window!!
				.setLayout(
					WindowManager.LayoutParams.FILL_PARENT,
					screenHeight / 2 + screenHeight / 4
				)
			params!!.height = screenHeight / 2 + screenHeight / 4
			params!!.leftMargin = 100
			params!!.rightMargin = 100
		}  else {
			requireDialog().window!!
				.setLayout(
					WindowManager.LayoutParams.FILL_PARENT,
					screenHeight / 2 - 0
				)
			params!!.height = screenHeight / 2 - 0
			params!!.leftMargin = 40
			params!!.rightMargin = 40
		}



		parentView!!.layoutParams = params
		parentView!!.setBackgroundColor(resources.getColor(R.color.transparent))
		// indexOfChild returns -1 when gtLayout is absent, so repeated onStart calls do not add
		// the layout twice.
		if (viewFlipper.indexOfChild(gtLayout) < 0)
			addTranslateLayout()
	}

	fun setListener(listner: gTranslateitemClickListner?) {
		itemClickListener = listner
	}

	fun setMCloseImageView(p: ImageView?) {
		this.mCloseImageView = p
	}

	fun setMSwipeLayout(q: LinearLayout?) {
		this.mSwipeLayout = q
	}

	fun setMSwipeText(n: TextView?) {
		this.mSwipeText = n
	}

	fun setMSwipeUpImageView(o: ImageView?) {
		this.mSwipeUpImageView = o
	}

	fun setParams(k: FrameLayout.LayoutParams?) {
		this.params = k
	}

	fun setParent(j: View?) {
		this.parentView = j
	}

	fun setScreenHeight(i: Int) {
		screenHeight = i
	}

	fun setThemeColor(themeColor: ThemeUserSettingVo?) {
		this.themeColor = themeColor
	}

	fun setView_params(wm_params: WindowManager.LayoutParams?) {
		this.view_params = wm_params
	}


	fun update() {
		if (viewFlipper.childCount > 1) {
			viewFlipper.removeViewAt(1)
		}
		viewFlipper.displayedChild = 0
	}



	internal fun setLastPosition(lastPosition: Int){
		this.lastPosition = lastPosition
	}


	fun refreshMyDataNoteFragment() {
	}

	interface gTranslateitemClickListner {
	}

	/**
	 * expanded shows the down arrow, meaning the next action collapses; collapsed shows the up
	 * arrow.
	 */
	private fun updateSwipeIcon(expanded: Boolean) {
		if (expanded) {
			requireView().findViewById<AppCompatImageView>(R.id.iv_swipe_up).setImageResource(R.drawable.ic_down)
		} else {
			requireView().findViewById<AppCompatImageView>(R.id.iv_swipe_up).setImageResource(R.drawable.ic_up)
		}
	}

	/**
	 * Grows the panel. A phone fills the screen, while a larger device gets a centered, wrapped
	 * window whose container height is a fraction of the screen.
	 */
	private fun expandLayout() {
		expanded = true
		// This first resize uses the stored screenHeight. The value is refreshed from the display
		// metrics just below, and the branch that follows sets the final size.
		requireDialog().window!!.setLayout(
			WindowManager.LayoutParams.FILL_PARENT,
			screenHeight
		)
		params!!.height = screenHeight
		params!!.leftMargin = 0
		params!!.rightMargin = 0
		val displayMetrics = DisplayMetrics()
		requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
		screenHeight = displayMetrics.heightPixels
		// isMobile comes from the shared companion flag set in newInstance.
		if (isMobile) {

			requireDialog().window!!.setLayout(
				WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT
			)
			params!!.height = screenHeight
		} else {
			requireDialog().window!!
				.setLayout(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT
				);
			// Example with screenHeight 1800: height 900 + 300 = 1200 px and bottom margin 257 px.
			// The y offset of 100 is reset to 0 when applyDialogAction collapses.
			params!!.height = screenHeight / 2 + screenHeight / 6
			requireDialog().window!!.setGravity(Gravity.CENTER)
			params!!.bottomMargin = screenHeight / 7
			params!!.leftMargin = 60
			params!!.rightMargin = 60
			requireDialog().window!!.attributes.y=100

		}

		parentView!!.layoutParams = params
		mSwipeLayout!!.visibility = View.VISIBLE

		parentView!!.layoutParams = params

	}

	/**
	 * Wires the spinners and text fields inside the translation layout to the view model. The
	 * target spinner drives translation through TargetLanguageSelectedListener, and the source
	 * spinner records the chosen source language.
	 */
	private fun setupListeners(
		view: CustomGTLayout,
	) {
		val spinSrc = requireView().findViewById<Spinner>(R.id.sourceLangSelector)
		val targetSpinner = requireView().findViewById<Spinner>(R.id.targetLangSelector)
		val fromParent = requireView().findViewById<RelativeLayout>(R.id.from)
		fromParent.setOnTouchListener(object : OnDialogSwipeListener(context) {
			override fun onSwipeBottom() {
				applyDialogAction(expanded)
				updateSwipeIcon(expanded)
			}

			override fun onSwipeTop() {
				expandLayout()
				updateSwipeIcon(expanded)
			}

			override fun onTouch(v: View, event: MotionEvent): Boolean {
				return gestureDetector.onTouchEvent(event)
			}
		})

		val toParent = requireView().findViewById<RelativeLayout>(R.id.toParent)
		toParent.setOnTouchListener(object : OnDialogSwipeListener(context) {
			override fun onSwipeBottom() {
				applyDialogAction(expanded)
				updateSwipeIcon(expanded)
			}

			override fun onSwipeTop() {
				expandLayout()
				updateSwipeIcon(expanded)
			}

			override fun onTouch(v: View, event: MotionEvent): Boolean {
				return gestureDetector.onTouchEvent(event)
			}
		})

		val srcEditText = requireView().findViewById<EditText>(R.id.fromEt)
		srcEditText.setText(highlightedText)
		val targetEditText = requireView().findViewById<EditText>(R.id.toEt)
		// Shows the progress string until the translatedText observer replaces it with a result.
		targetEditText.setText(R.string.translate_progress)
		Log.e("targetEditText1", targetEditText.text.toString())

		val translateModel = ViewModelProvider(this).get(TranslateViewModel::class.java)
		// Inserts the placeholder at index 0 only once. The contains check depends on Language
		// equality, and the list is shared through the view model, so a second call would
		// otherwise add it again.
		if (!translateModel.availableLanguages.contains(TranslateViewModel.Language("Select-Select"))) {

			(translateModel.availableLanguages as ArrayList<TranslateViewModel.Language>).add(
				0, TranslateViewModel.Language("Select-Select")
			)
		}
		val targetAdapter = CustomArrayAdapter(
			requireContext(),typeface, R.layout.spinadaptitem,
			translateModel.availableLanguages as ArrayList<TranslateViewModel.Language>
		)
		targetSpinner.adapter = targetAdapter
		// Preselects the language named by default_language by looking it up in the adapter; with
		// an empty resource the placeholder at index 0 is chosen.
		if (resources.getString(R.string.default_language) != null && resources.getString(R.string.default_language).length > 0) {
			targetSpinner.setSelection(
				targetAdapter.getPosition(
					TranslateViewModel.Language(resources.getString(R.string.default_language)))
			)
		} else {
			targetSpinner.setSelection(0)
		}



		targetSpinner.onItemSelectedListener = TargetLanguageSelectedListener(targetAdapter, this@GtranslateDialogFragment, targetEditText, translateModel)

		// Records the chosen index in the adapter, the fragment and gtLayout so they agree.
		spinSrc.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
			override fun onItemSelected(
				parentView: AdapterView<*>?,
				selectedItemView: View?,
				position: Int,
				id: Long
			) {
				adapterSource.setLastPosition(position)
				setLastPosition(position)
				gtLayout?.lastPosition = getLastPosition()
				// An item whose code is "und" does not change the layout's source language or
				// text-to-speech language.
				if (adapterSource.getItem(position) != null && (adapterSource.getItem(position) as TranslateViewModel.Language).code != "und") {
					gtLayout?.setSourceLanguage(adapterSource.getItem(position).toString())
					gtLayout?.setTTSFromLanguage((adapterSource.getItem(position) as TranslateViewModel.Language).code)
				}
				// Index 0 is never written to sourceLang. With the full list, that entry is the
				// placeholder.
				if(position!=0){
					translateModel.sourceLang?.value=adapterSource.getItem(position)
				}
			}

			override fun onNothingSelected(parentView: AdapterView<*>?) {
			}
		}
		// Observing with viewLifecycleOwner stops delivery when the view is destroyed, so
		// showTranslation never touches views that no longer exist.
		translateModel.translatedText.observe(viewLifecycleOwner) {
			showTranslation(
				targetSpinner,
				srcEditText,
				targetEditText,
				it
			)
		}

		translateModel.availableModels.observe(viewLifecycleOwner) {
			onModelsAvailable(this@GtranslateDialogFragment, targetAdapter, targetSpinner, it)
		}


	}

	/**
	 * An expanded dialog returns to the collapsed bottom sheet, and a collapsed one is dismissed,
	 * so two swipes down from the expanded state close the panel. The sizes match setLayout, and
	 * bottom gravity pins the sheet to the screen edge.
	 */
	private fun applyDialogAction(expanded: Boolean) {
		var dialog = this
		if (expanded) {
			dialog.expanded = false
			parentView = contentView!!.parent as View
			parentView!!.fitsSystemWindows = true

			params = (contentView!!.parent as View).layoutParams as FrameLayout.LayoutParams
			contentView!!.measure(0, 0)
			val displayMetrics = DisplayMetrics()
			requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
			screenHeight = displayMetrics.heightPixels
			if (isMobile && Utils.getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
				requireDialog().window!!
					.setLayout(
						WindowManager.LayoutParams.FILL_PARENT,
						screenHeight / 2 + screenHeight / 4
					)
				params!!.height = screenHeight / 2 + screenHeight / 4
				params!!.leftMargin = 100
				params!!.rightMargin = 100
			} else {
				requireDialog().window!!
					.setLayout(
						WindowManager.LayoutParams.FILL_PARENT,
						screenHeight / 2
					)
				params!!.height = screenHeight / 2

				params!!.leftMargin = 40
				params!!.rightMargin = 40
				// Clears the bottom margin that expandLayout sets on non-phone devices.
				params!!.bottomMargin = 0
			}


			requireDialog().window!!.setGravity(Gravity.BOTTOM)
			mSwipeLayout!!.visibility = View.VISIBLE

			parentView!!.layoutParams = params
			// Undoes the 100 px y offset that expandLayout applies on larger devices.
			requireDialog().window!!.attributes.y = 0
			dialog.requireDialog().window!!.setBackgroundDrawable(ColorDrawable(0))
		} else
			dialog.dismiss()

	}


	/**
	 * Position 0 clears the target field, and any other position shows the progress text. Both
	 * paths disable the target spinner until showTranslation re-enables it.
	 */
	internal fun setProgressText(tv: EditText, position: Int) {
		if (position == 0) {
			tv.setText("")
			Log.e("targetEditText3", tv.text.toString())
		} else {
			tv.setText(R.string.translate_progress)
			Log.e("targetEditText4", tv.text.toString())
		}
		requireView().findViewById<Spinner>(R.id.targetLangSelector).isEnabled = false

	}

	/**
	 * Places the window just below the anchor. Example: an anchor at screen y 300 with height 80
	 * gives a window y of 380.
	 */
	private fun positionWindow(
		horizontalPadding: Int,
		verticalPadding: Int,
		anchorWidth: Int,
		anchorHeight: Int
	) {
		val anchorRect = Rect(
			horizontalPadding,
			verticalPadding,
			horizontalPadding + anchorWidth,
			verticalPadding + anchorHeight
		)

		val yPos: Int = anchorRect.bottom
		val window: Window = requireDialog().window!!
		val windowLayoutParams = window.attributes
		windowLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

		// With TOP and LEFT gravity, x and y are offsets from the screen's top-left corner, so the
		// window sits 10 px from the left edge whatever the anchor's x is.
		windowLayoutParams.x = 10
		windowLayoutParams.y = yPos
		windowLayoutParams.gravity = Gravity.TOP or Gravity.LEFT
		requireDialog().window!!.attributes = windowLayoutParams
	}
}
