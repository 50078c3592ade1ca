/*
 * Builds a teacher's review panel that slides down from the top of the reader and lets the teacher
 * pick a class and a student, page through that student's annotated pages, and mark them with pen
 * tools. setlistner must be called first, because it looks up the views and creates the progress
 * dialog. After that, open() asks the listener for the class list. Service replies arrive in
 * requestCompleted: a class list fills the pickers through update(), and a student's pages go to
 * setReviewPages, which loads the first page through the listener. Pen mode, pen colour, delete
 * mode, page pen marks and selected paths live in the GlobalDataManager singleton, which both this
 * panel and the page views read. close() sends submitted pen marks and unsynced activity links for
 * the selected student, then slides the panel back up.
 */
package com.rentalio.customui.teacherassesment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.notifier.GlobalDataManager.PlayerState;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.AlphanumComparator;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.datamodel.BrivatecVO;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchStudentDataServiceResponse;
import com.rentalio.service.response.FetchbookClassesServieResponse;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Holder for teacher assessment panel.
 */
public class TeacherAssessmentFragment extends FrameLayout
		implements View.OnClickListener, IDestroyable, AdapterView.OnItemClickListener, OnDialogOkActionListner,
		OnDialogYesNoActionListner, IServiceResponseListener {
	
	/* Instance variables */
	private Context mContext;
	/**
	 * Created in initUI and set to null by destroy; the user adapter's selected row marks the
	 * student under review.
	 */
	private UserAdapater mUserAdapter;
	private ClassAdapater mClassAdapter;
	private ListView mClassListView;
	private ListView mUserListView;
	/**
	 * Filled only from a FETCHBOOKCLASSES reply and also copied into GlobalDataManager's book
	 * data, whose non-null class list is what lets onClick react at all.
	 */
	private ArrayList<IClass> mClassList;
	/**
	 * Students of the chosen class with instructors removed; row positions from the user list view
	 * index straight into this list.
	 */
	private ArrayList<IUser> mUserList;
	private ProgressBar mProgressBar;
	private Button mDropDownButton;
	private Button mStudentButton;
	private LinearLayout mStudentClassHolder;
	private LinearLayout mPenLayout;
	private LinearLayout mTopLayout;
	private Button mSubmitButton;
	private Dialog mProgressDialog;
	private Button mPenButton, mRedButton, mGreenButton, mEraserButton, mDeleteButton;
	private Typeface mTypeface;
	private Button mNextButton, mPreviousButton;
	/**
	 * Pages of the selected student returned by the annotations request; next and previous move
	 * mCurrentPageIndex through it.
	 */
	private ArrayList<UserPageVO> mUserPages;
	/**
	 * Kept between 0 and mUserPages.size() - 1 by the next and previous handlers, and reset to 0
	 * for each new student.
	 */
	private int mCurrentPageIndex = 0;
	/**
	 * Set when a student row is clicked; the annotations request and teacher-data syncing both use
	 * this id.
	 */
	private long mSelectedUserId;
	private String mSelectedUserName;
	RelativeLayout mClassHolder;
	/**
	 * Starts true; togglePen flips it, and confirming a delete sets it back to true. updatePenMode
	 * maps it to PEN_ENABLE or PEN_DISABLE.
	 */
	private boolean mIsPenEnabled = true;
	private View mTopLine;
	private View mTopLine1;
	private TextView mClassEmptyText;
	private TextView mStudentMsgText;
	private TextView mClassLabel;
	private TextView mTeacherLabel;
	private AssesmentControlListener mListener;
	private Boolean mFlag = false;
	/**
	 * Holds colour strings that are parsed with Color.parseColor wherever buttons, lines and
	 * labels are tinted.
	 */
	private ThemeUserSettingVo mTheme;
	
	/**
	 * Constructor.
	 *
	 * @param context
	 *            Application's {@link Context}.
	 * @param attrs
	 *            {@link AttributeSet}.
	 */
	public TeacherAssessmentFragment(Context context, AttributeSet attrs, ThemeUserSettingVo theme) {
		// Inflates the panel layout into this view. Child views are looked up later, by initUI
		// through setlistner, not here.
		super(context, attrs);
		mTheme = theme;
		LayoutInflater.from(context).inflate(R.layout.teacher_assessment_holder, this);
	}
	
	/**
	 * Constructor.
	 *
	 * @param context
	 *            Application's {@link Context}.
	 */
	public TeacherAssessmentFragment(Context context, ThemeUserSettingVo theme) {
		super(context);
		mTheme = theme;
		LayoutInflater.from(context).inflate(R.layout.teacher_assessment_holder, this);
		// Unlike the attribute-set constructor, this one also checks a boolean resource before
		// calling setupHighlightSearch.
		if (getResources().getBoolean(R.bool.show_highlight_search)) {
			setupHighlightSearch();
		}
	}

	private void setupHighlightSearch() {

	}

	/**
	 * Excludes students having role names matching 'INSTRUCTOR'.
	 *
	 * @param studentlist
	 *            {@link ArrayList} of {@link IUser}s.
	 * @return {@link ArrayList} of {@link IUser} not included in 'studentlist'.
	 */
	private ArrayList<IUser> excludeInstructors(final ArrayList<IUser> studentlist) {
		// Builds a new list in the original order and leaves the input untouched. Role names are
		// compared ignoring case, so "Instructor" is dropped too. A null role name would throw a
		// NullPointerException.
		final ArrayList<IUser> temp = new ArrayList<IUser>();
		for (int i = 0; i < studentlist.size(); i++) {
			if (!studentlist.get(i).getRoleName().equalsIgnoreCase("INSTRUCTOR")) {
				temp.add(studentlist.get(i));
			}
		}
		return temp;
	}
	
	/**
	 * OK alerts that name this panel as their listener (offline and error alerts) close with no
	 * further action.
	 */
	@Override
	public void onOKClick(final View v) {
	}
	
	/**
	 * Sets review pages for current assessment.
	 *
	 * @param files
	 *            {@link ArrayList} of {@link UserPageVO}.
	 */
	private void setReviewPages(final ArrayList<UserPageVO> files) {

		// The incoming list replaces mUserPages only when a listener is set; otherwise the
		// previously held pages are kept and shown.
		if (mListener != null) {
			mUserPages = files;
		}

		// Each newly loaded student starts on the first page, whatever page the previous student
		// was on.
		this.mCurrentPageIndex = 0;
		if (mUserPages.isEmpty()) {

			// With no pages there is nothing to navigate. The empty list is still published, and a
			// refresh is broadcast so page views drop any marks they show.
			hideNavigation();

			GlobalDataManager.getInstance().setAssessmentData(mUserPages);
			GlobalDataManager.getInstance().broadcastRefresh();
			// Shows a toast centred on screen and shifted 200 along y.
			DialogUtils.displayToastAtCustomizePosition(getContext(),
					getResources().getString(R.string.validation_empty_data), 0, Gravity.CENTER, 0, 200);

			mPenLayout.setVisibility(View.INVISIBLE);
		} else {

			showNavigation();

			// With the index at 0, previous is always disabled. Next is disabled only for a single
			// page: size 1 gives size - 1 = 0, which equals the index.
			updatePreviousState();
			updateNextState();

			GlobalDataManager.getInstance().setAssessmentData(mUserPages);
			// Hides the class and student picker so the loaded page is visible under the panel.
			if (mStudentClassHolder.isShown()) {
				mStudentClassHolder.setVisibility(View.INVISIBLE);
			}
			if (mListener != null) {
				// The first load passes true; page changes from the navigation buttons pass false.
				mListener.loadReviewdataToPage(mUserPages.get(mCurrentPageIndex), true);
			}
			mPenLayout.setVisibility(View.VISIBLE);
			// Enables every tool and restores the default pen look for the newly loaded student.
			applyDefaultPenStyle();
		}

		// Closes the dialog that requestUserData opened before the annotations request.
		mProgressDialog.dismiss();
	}
	
	/**
	 * Toggles pen in assessment.
	 */
	private void togglePen() {
		// Switching off leaves delete mode, resets the pen and eraser to the plain look, disables
		// delete and re-enables both colours. Switching on only restyles the pen button. Either
		// way, updatePenMode then pushes the new state to the shared mode.
		if (mIsPenEnabled) {
			mIsPenEnabled = false;
			GlobalDataManager.getInstance().setPenDeleteMode(false);
			mPenButton.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			mPenButton.setTextColor(Color.parseColor(mTheme.get_reader_icon_color()));
			mDeleteButton.setEnabled(false);
			mEraserButton.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			mEraserButton.setTextColor(Color.parseColor(mTheme.get_reader_icon_color()));
			mGreenButton.setEnabled(true);
			mRedButton.setEnabled(true);
		} else {
			mIsPenEnabled = true;
			mPenButton.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(mTheme.get_reader_icon_color()),
					new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2, Color.parseColor(mTheme.get_reader_icon_color())));
			mPenButton.setTextColor(Color.WHITE);
		}
		updatePenMode();
	}
	
	/**
	 * Selects red pen in assessment.
	 */
	private void selectRedPen() {
		// Unhighlights green, gives red an outlined box in the theme icon colour with stroke 2,
		// then stores the colour string in the shared state.
		mGreenButton.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		mGreenButton.setTextColor(PlayerUIConstants.ASSESSMENTS_GREEN_DEFAULT_IC_SELECTED_FC);
		mRedButton.setBackgroundDrawable(Utils.getRectAngleDrawable(android.graphics.Color.TRANSPARENT,
				new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2, Color.parseColor(mTheme.get_reader_icon_color())));
		mRedButton.setTextColor(PlayerUIConstants.ASSESSMENTS_RED_DEFAULT_IC_SELECTED_FC);
		GlobalDataManager.getInstance().setPenColor("ff0000");
	}
	
	/**
	 * Marks drawn pen items as 'submitted'.
	 */
	private void markPenSubmitted() {
		// Walks every page in the shared pen marks. Each selected path found in that page's pen
		// collection (by contains, so equals decides) is flagged submitted with mode "D", which
		// makes getPenData include it in the next sync. The page highlight is refreshed once per
		// match.
		for (int i = 0; i < GlobalDataManager.getInstance().getAssessmentPenMarks().size(); i++) {
			final ArrayList<BrivatecVO> pointlist = ((UserPageVO) GlobalDataManager.getInstance()
					.getAssessmentPenMarks().get(i)).getPenColl();
			final ArrayList<BrivatecVO> list = GlobalDataManager.getInstance().getSelectedPenPathVos();

			for (final BrivatecVO voteltem : list) {
				if (pointlist.contains(voteltem)) {
					voteltem.setIsSubmitted(true);
					voteltem.setMode("D");
					GlobalDataManager.getInstance().refreshHighLightOnPage();
				}
			}
		}
	}
	
	/**
	 * Creates progress dialog.
	 */
	private void createProgressDialog() {
		// The dialog is full screen, translucent and cannot be cancelled by back or outside
		// touches, so only the response handlers close it.
		mProgressDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
		mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// Android requires requestWindowFeature before setContentView; called after content is
		// set, it throws an AndroidRuntimeException.
		mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgressDialog.setContentView(R.layout.progress_dialog);
		final TextView tv = (TextView) mProgressDialog.findViewById(R.id.txtprogressmsg);
		tv.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
		tv.setText(mContext.getResources().getString(R.string.please_wait));
	}
	
	/**
	 * Initializes UI.
	 */
	public void initUI() {

		// mContext is first assigned here, so anything that uses it, such as the dialog, adapters
		// or typeface, must run after initUI.
		mContext = getContext();
		mClassListView = (ListView) findViewById(R.id.lstclasslist);
		mUserListView = (ListView) findViewById(R.id.lstuserList);
		mDropDownButton = (Button) findViewById(R.id.btnDropDown);
		mStudentButton = (Button) findViewById(R.id.btnstudent);
		mPenButton = (Button) findViewById(R.id.btnassessmetpen);
		mRedButton = (Button) findViewById(R.id.btnassessmetRed);
		mGreenButton = (Button) findViewById(R.id.btnassessmetGreen);
		mEraserButton = (Button) findViewById(R.id.btnassessmeteraser);
		mDeleteButton = (Button) findViewById(R.id.btnassessmetdelete);

		mNextButton = (Button) findViewById(R.id.btnnext);
		mPreviousButton = (Button) findViewById(R.id.btnprivious);

		mSubmitButton = (Button) findViewById(R.id.btnassessmetsubmit);

		mProgressBar = (ProgressBar) findViewById(R.id.progressloading);

		mStudentClassHolder = (LinearLayout) findViewById(R.id.studentandclassholder);

		// The picker starts hidden and is animated in by update() once classes arrive.
		mStudentClassHolder.setVisibility(View.INVISIBLE);

		mPenLayout = (LinearLayout) findViewById(R.id.assessment_pen_layout);
		mClassEmptyText = (TextView) findViewById(R.id.txtclassempty);
		mStudentMsgText = (TextView) findViewById(R.id.txtstudentmsg);
		mClassLabel = (TextView) findViewById(R.id.txtclasslabel);
		mTeacherLabel = (TextView) findViewById(R.id.teacherlabel);
		mClassHolder = (RelativeLayout) findViewById(R.id.classholder);
		mTopLayout = (LinearLayout) findViewById(R.id.toplayout);
		mTopLine = (View) findViewById(R.id.topline);
		mTopLine1 = (View) findViewById(R.id.topline1);

		mPenLayout.setVisibility(View.INVISIBLE);
		// The loading bar stays visible until update() hides it after the class list has been
		// applied.
		mProgressBar.setVisibility(View.VISIBLE);

		mSubmitButton.setOnClickListener(this);

		mDropDownButton.setOnClickListener(this);

		mStudentButton.setOnClickListener(this);

		mEraserButton.setOnClickListener(this);

		mDeleteButton.setOnClickListener(this);
		mNextButton.setOnClickListener(this);
		mPreviousButton.setOnClickListener(this);

		mClassListView.setOnItemClickListener(this);
		mUserListView.setOnItemClickListener(this);
		mPenButton.setOnClickListener(this);
		mRedButton.setOnClickListener(this);
		mGreenButton.setOnClickListener(this);
		// All pen tools stay disabled until a student's pages load and applyDefaultPenStyle
		// enables them.
		mPenButton.setEnabled(false);
		mRedButton.setEnabled(false);
		mGreenButton.setEnabled(false);
		mEraserButton.setEnabled(false);
		mDeleteButton.setEnabled(false);

		getReaderTyface();
		mClassAdapter = new ClassAdapater(mContext);
		mUserAdapter = new UserAdapater(mContext);

		// The drop-down label is a glyph drawn with the icon typeface loaded just above.
		mDropDownButton.setTypeface(mTypeface);
		mDropDownButton.setText("7");

		disableall();

		/* Appear above all other elements */
		this.setZ(5);
	}
	
	/**
	 * Loads typeface for assessment panel.
	 */
	private void getReaderTyface() {
		// Uses the configured font file when its path is non-empty, and otherwise falls back to
		// the bundled font name.
		final String fontPath = com.rentalio.commons.utils.Utils.getFontFilePath();
		if (fontPath != null && !fontPath.isEmpty()) {
			mTypeface = Typefaces.get(mContext, fontPath);
		} else {
			mTypeface = Typefaces.get(mContext, "kitabooread.ttf");
		}

	}
	
	/**
	 * Disables options related to assessment pen and eraser.
	 */
	public void disableall() {
		// Public so callers can lock every pen tool; it repeats the disabling done at the end of
		// initUI.
		mPenButton.setEnabled(false);
		mRedButton.setEnabled(false);
		mGreenButton.setEnabled(false);
		mEraserButton.setEnabled(false);
		mDeleteButton.setEnabled(false);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View v) {

		// The block runs whenever the class list is non-null, even for an empty list; a null list
		// (classes not loaded yet) skips it.
		if (GlobalDataManager.getInstance().getLocalBookData().getClassList() != null) {

			// Hiding here is immediate, and navigation comes back only when pages are loaded.
			// Showing animates in over 500 ms and hides navigation so it is not drawn over the
			// picker.
			if (v.getId() == R.id.btnDropDown) {
				if (mStudentClassHolder.isShown()) {
					mStudentClassHolder.setVisibility(View.INVISIBLE);
					if (mUserPages != null) {
						if (!mUserPages.isEmpty()) {
							showNavigation();
						}
					}
				} else {
					mStudentClassHolder.startAnimation(new AnimationClass(mContext, mStudentClassHolder, 500, AnimationClass.SHOW));
					hideNavigation();
				}
				updatePreviousState();
				updateNextState();

			} else if (v.getId() == R.id.btnstudent) {
				// Same toggle as the drop-down, except that this button also animates the picker
				// out. isShown checks visibility up the whole view hierarchy, not only this view's
				// own flag.
				if (mStudentClassHolder.isShown()) {
					mStudentClassHolder.startAnimation(new AnimationClass(mContext, mStudentClassHolder, 500, AnimationClass.HIDE));

					if (mUserPages != null) {
						if (!mUserPages.isEmpty()) {
							showNavigation();
						}
					}
				} else {
					mStudentClassHolder.startAnimation(new AnimationClass(mContext, mStudentClassHolder, 500, AnimationClass.SHOW));
					hideNavigation();
				}
				updatePreviousState();
				updateNextState();

			} else if (v.getId() == R.id.btnassessmetsubmit) {

				// Submitting closes the panel, and closing syncs teacher data, so it is allowed
				// only when online. Offline, an alert is shown and the panel stays open.
				if (Utility.isOnline(mContext)) {
					com.rentalio.commons.utils.Utils.hideKeyboard(mContext, v);
					close();
				} else {
					DialogUtils.showOKAlert(new View(mContext), 0, mContext, getResources().getString(R.string.sync_title),
							getResources().getString(R.string.UGC_ACCESS_INTERNET_NEEDED_TITLE), this);

				}

			} else if (v.getId() == mPenButton.getId()) {
				togglePen();
			}

			else if (v.getId() == mRedButton.getId()) {
				selectRedPen();
			}

			else if (v.getId() == mGreenButton.getId()) {
				selectGreenPen();
			}

			else if (v.getId() == mNextButton.getId()) {
				// At the last page the index stays put and the same page is reloaded. For example,
				// with 3 pages and index 2, the index remains 2 and next stays disabled.
				if ((mUserPages != null) && !mUserPages.isEmpty()) {
					if (mCurrentPageIndex < (mUserPages.size() - 1)) {
						mCurrentPageIndex = mCurrentPageIndex + 1;
					}
					if (mListener != null) {
						mListener.loadReviewdataToPage(mUserPages.get(mCurrentPageIndex), false);
					}
					updateNextState();
					updatePreviousState();
					// Tells listeners to redraw the page just loaded.
					GlobalDataManager.getInstance().broadcastRefresh();
				} else {
					hideNavigation();
				}

			} else if (v.getId() == mPreviousButton.getId()) {

				// Mirrors the next handler: the index is clamped at 0, the page is reloaded, both
				// button states are refreshed and a refresh is broadcast.
				if ((mUserPages != null) && !mUserPages.isEmpty()) {
					if ((mUserPages == null) || (mUserPages.size() == 0)) {

					} else {
						if (mCurrentPageIndex > 0) {
							mCurrentPageIndex = mCurrentPageIndex - 1;
						}

						if (mListener != null) {
							mListener.loadReviewdataToPage(mUserPages.get(mCurrentPageIndex), false);
						}
						updateNextState();
						updatePreviousState();
						GlobalDataManager.getInstance().broadcastRefresh();
					}
				} else {
					hideNavigation();
				}

			} else if (v.getId() == mEraserButton.getId()) {
				// Passes the current delete mode so the eraser flips, then clears the selection so
				// paths picked in one mode do not carry over.
				toggleEraser(GlobalDataManager.getInstance().isInPenDeleteMode());
				GlobalDataManager.getInstance().getSelectedPenPathVos().clear();
			} else if (v.getId() == mDeleteButton.getId()) {
				// Confirmation is asked only when something is selected. Yes goes to
				// onPostiveClick and no goes to onNegativeClick.
				if (GlobalDataManager.getInstance().getSelectedPenPathVos().size() > 0) {
					DialogUtils.showYesNoAlert(v, mContext, getResources().getString(R.string.brivatec_delete_alert_title),
							getResources().getString(R.string.brivatec_delete_alert_msg), this);
				}
			}

		}
	}
	
	/**
	 * Selects green pen in assessment.
	 */
	private void selectGreenPen() {
		// Besides swapping the red and green highlight, this also resets the eraser to its plain
		// look before storing the green colour string.
		mRedButton.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		mRedButton.setTextColor(PlayerUIConstants.ASSESSMENTS_RED_DEFAULT_IC_SELECTED_FC);

		mGreenButton.setBackgroundDrawable(Utils.getRectAngleDrawable(android.graphics.Color.TRANSPARENT,
				new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2, Color.parseColor(mTheme.get_reader_icon_color())));
		mGreenButton.setTextColor(PlayerUIConstants.ASSESSMENTS_GREEN_DEFAULT_IC_SELECTED_FC);

		mEraserButton.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		mEraserButton.setTextColor(Color.parseColor(mTheme.get_reader_icon_color()));
		GlobalDataManager.getInstance().setPenColor("93c50c");
	}
	
	/**
	 * Enables pen options and selects the red pen.
	 */
	private void applyDefaultPenStyle() {
		// Enables every tool, fills the pen button with the theme icon colour, outlines red and
		// stores the same colour string as selectRedPen. It does not change mIsPenEnabled or the
		// shared mode.
		mPenButton.setEnabled(true);
		mRedButton.setEnabled(true);
		mGreenButton.setEnabled(true);
		mEraserButton.setEnabled(true);
		mDeleteButton.setEnabled(true);
		mPenButton.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(mTheme.get_reader_icon_color()),
				new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2, Color.parseColor(mTheme.get_reader_icon_color())));
		mPenButton.setTextColor(Color.WHITE);
		mRedButton.setBackgroundDrawable(Utils.getRectAngleDrawable(android.graphics.Color.TRANSPARENT,
				new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2, Color.parseColor(mTheme.get_reader_icon_color())));
		mRedButton.setTextColor(PlayerUIConstants.ASSESSMENTS_RED_DEFAULT_IC_SELECTED_FC);
		mGreenButton.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		mGreenButton.setTextColor(PlayerUIConstants.ASSESSMENTS_GREEN_DEFAULT_IC_SELECTED_FC);
		GlobalDataManager.getInstance().setPenColor("ff0000");
	}
	
	/**
	 * Hides navigation buttons in assessment panel.
	 */
	private void hideNavigation() {
		// INVISIBLE keeps the buttons' layout space, so surrounding views do not shift when
		// navigation appears or disappears.
		mPreviousButton.setVisibility(INVISIBLE);
		mNextButton.setVisibility(INVISIBLE);
	}
	
	/**
	 * Shows navigation buttons in assessment panel.
	 */
	private void showNavigation() {
		mPreviousButton.setVisibility(VISIBLE);
		mNextButton.setVisibility(VISIBLE);
	}
	
	/**
	 * Update 'next' button state.
	 */
	private void updateNextState() {
		// A null page list leaves the button as it is. For an empty list, size - 1 is -1 and never
		// equals the index, so the button is enabled; callers hide navigation in that case.
		if (mUserPages != null) {
			if (mCurrentPageIndex == (mUserPages.size() - 1)) {
				mNextButton.setAlpha(0.5f);

				mNextButton.setEnabled(false);
			} else {
				mNextButton.setAlpha(1);
				mNextButton.setEnabled(true);
			}
		}
	}
	
	/**
	 * Update 'previous' button state.
	 */
	private void updatePreviousState() {
		// Depends only on the index, so it gives the right state even before any pages are loaded.
		if (mCurrentPageIndex <= 0) {
			mPreviousButton.setAlpha(0.5f);
			mPreviousButton.setEnabled(false);
		} else {
			mPreviousButton.setAlpha(1);
			mPreviousButton.setEnabled(true);
		}
	}
	
	/**
	 * Applies book theme to assessment panel.
	 */
	private void applyTheme() {

		// Every theme colour goes through Color.parseColor, which throws an
		// IllegalArgumentException for a string it cannot parse.
		mTopLayout.setBackgroundColor(Color.parseColor(mTheme.getReaderFooter()));
		mStudentClassHolder.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.WHITE, new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2,
				Color.parseColor(mTheme.get_reader_icon_color())));

		mTopLine.setBackgroundColor(Color.parseColor(mTheme.get_reader_icon_color()));
		mTopLine1.setBackgroundColor(Color.parseColor(mTheme.get_reader_icon_color()));
		mSubmitButton.setTextColor(Color.parseColor(mTheme.get_reader_icon_color()));
		mDropDownButton.setTextColor(Color.parseColor(mTheme.get_reader_icon_color()));
		mStudentButton.setTextColor(Color.parseColor(mTheme.get_reader_icon_color()));

		mSubmitButton.setBackgroundColor(Color.parseColor(mTheme.getReaderFooter()));

		mClassEmptyText.setTextColor(Color.parseColor(mTheme.getReaderFont()));
		mStudentMsgText.setTextColor(Color.parseColor(mTheme.getReaderFont()));
		mClassLabel.setTextColor(Color.parseColor(mTheme.getReaderFont()));
		mTeacherLabel.setTextColor(Color.parseColor(mTheme.getReaderFont()));
	}
	
	/**
	 * Sets up buttons of assessment panel.
	 */
	private void setupButtons() {

		// Buttons show icon glyphs from the custom typeface. setAllCaps(false) keeps the
		// characters as written, since upper-casing them would change which glyph is drawn.
		mPenButton.setTypeface(mTypeface);
		mPenButton.setAllCaps(false);
		mPenButton.setText(PlayerUIConstants.ASSESSMENTS_PEN_DEFAULT_IC_TEXT);

		mRedButton.setTypeface(mTypeface);
		mRedButton.setAllCaps(false);
		mRedButton.setText(PlayerUIConstants.ASSESSMENTS_RED_DEFAULT_IC_TEXT);

		mGreenButton.setTypeface(mTypeface);
		mGreenButton.setAllCaps(false);
		mGreenButton.setText(PlayerUIConstants.ASSESSMENTS_GREEN_DEFAULT_IC_TEXT);

		mNextButton.setTypeface(mTypeface);
		mNextButton.setAllCaps(false);
		mNextButton.setText("H");
		mNextButton.setTextColor(Color.parseColor(mTheme.get_reader_icon_color()));
		mNextButton.setBackgroundDrawable(
				Utils.getCircleDrawableWithStroke(Color.TRANSPARENT, Color.parseColor(mTheme.get_reader_icon_color()), 4));

		mPreviousButton.setTypeface(mTypeface);
		mPreviousButton.setAllCaps(false);
		mPreviousButton.setText("G");
		mPreviousButton.setTextColor(Color.parseColor(mTheme.get_reader_icon_color()));
		mPreviousButton.setBackgroundDrawable(
				Utils.getCircleDrawableWithStroke(Color.TRANSPARENT, Color.parseColor(mTheme.get_reader_icon_color()), 4));

		mDeleteButton.setTypeface(mTypeface);
		mDeleteButton.setAllCaps(false);
		mDeleteButton.setText(PlayerUIConstants.PT_DISCARD_IC_TEXT);
		mDeleteButton.setTextColor(Color.parseColor(mTheme.get_reader_icon_color()));
		mDeleteButton.setEnabled(false);

		mEraserButton.setTypeface(mTypeface);

		mEraserButton.setAllCaps(false);
		mEraserButton.setText(PlayerUIConstants.PT_ERASER_IC_TEXT);
		mEraserButton.setTextColor(Color.parseColor(mTheme.get_reader_icon_color()));

		mEraserButton.setBackgroundColor(android.graphics.Color.TRANSPARENT);

		hideNavigation();

		// The progress dialog is created here, so open() and requestUserData depend on setlistner
		// having already run.
		createProgressDialog();

		applyTheme();
	}
	
	/**
	 * Updates current assessment pen mode.
	 */
	private void updatePenMode() {
		// Publishes the pen state and redraws the page's assessment marks so they match it.
		if (mIsPenEnabled) {
			GlobalDataManager.getInstance().setCurrMode(PlayerState.PEN_ENABLE);
		} else {
			GlobalDataManager.getInstance().setCurrMode(PlayerState.PEN_DISABLE);
		}
		GlobalDataManager.getInstance().refreshAssestOnPage();
	}
	
	/**
	 * Close current assessment session.
	 */
	public void close() {
		// Clears the focused fill-in-the-blank field held in a static on that view class, emptying
		// its text before syncing.
		if (LinkEditFIBView.focusedEditText != null) {
			LinkEditFIBView.focusedEditText.clearFocus();
			LinkEditFIBView.focusedEditText.setText("");
		}

		// Syncs while mSelectedUserId still names the student under review, before the mode is
		// switched back to navigation.
		syncTeacherData();

		GlobalDataManager.getInstance().setCurrMode(PlayerState.NAVIGATION);
		clearAnimation();

		// Slides from the current y to minus the panel height over 500 ms. For example, a
		// 400-pixel panel ends at translationY -400, just above its parent.
		final ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY", new float[] { getY(), getHeight() * -1 });
		anim.setDuration(500);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(final Animator animation) {
			}

			@Override
			public void onAnimationRepeat(final Animator animation) {
			}

			@Override
			public void onAnimationEnd(final Animator animation) {

				// Once the panel is out of view, the student selection and button label are reset
				// and a new pen colour string is stored.
				if (mUserAdapter != null) {
					mUserAdapter.setSelected(-1);
					mUserAdapter.notifyDataSetInvalidated();
					mStudentButton.setText(getResources().getString(R.string.teacher_review_select_student_text));
					GlobalDataManager.getInstance().setPenColor("010002");
				}
			}

			@Override
			public void onAnimationCancel(final Animator animation) {
			}
		});
		anim.start();

		if (mListener != null) {
			// The listener hears of the close at once, not after the animation ends, and gets the
			// current pages, which may be null.
			mListener.closeTeacherAssesmentbar(mUserPages);
		}
	}
	
	/**
	 * Syncs teacher's annotations.
	 */
	private void syncTeacherData() {
		// Collects pen and link data once for this check and again for the call. The listener is
		// told to sync only when at least one list has items. Passing this routes the sync reply
		// to requestCompleted or requestErrorOccured.
		if (!getPenData().isEmpty() || !getLinkData().isEmpty()) {

			if (mListener != null) {
				mListener.sendTeacherDataForSyncing(mSelectedUserId, getPenData(), getLinkData(), this);
			}
		}

	}
	
	/**
	 * Get {@link BrivatecVO} data for sync of teacher's annotations.
	 *
	 * @return {@link ArrayList} of {@link BrivatecVO}s.
	 */
	public ArrayList<BrivatecVO> getPenData() {

		// Gathers, in page order, every pen item flagged submitted that has at least one point;
		// unsubmitted or empty strokes are left out.
		final ArrayList<BrivatecVO> collection = new ArrayList<BrivatecVO>();

		for (int i = 0; i < GlobalDataManager.getInstance().getAssessmentPenMarks().size(); i++) {

			final ArrayList<BrivatecVO> pointlist = ((UserPageVO) GlobalDataManager.getInstance()
					.getAssessmentPenMarks().get(i)).getPenColl();
			for (int j = 0; j < pointlist.size(); j++) {
				final BrivatecVO voteltem = pointlist.get(j);
				if (voteltem.isSubmitted()) {
					if (pointlist.get(j).getPointarray().size() > 0) {
						collection.add(pointlist.get(j));
					}
				}
			}

		}

		return collection;
	}
	
	/**
	 * Gets link data for sync of teacher's annotations.
	 *
	 * @return {@link ArrayList} of {@link LinkVO}s.
	 */
	public ArrayList<LinkVO> getLinkData() {

		// Keeps only activity-injection links not yet synced. A dropdown whose answer is "select"
		// (ignoring case) gets mode "D" on the shared item itself before being added. A null
		// activity type would throw.
		final ArrayList<LinkVO> collection = new ArrayList<LinkVO>();

		for (int i = 0; i < GlobalDataManager.getInstance().getAssessmentPenMarks().size(); i++) {

			final ArrayList<LinkVO> linkColl = ((UserPageVO) GlobalDataManager.getInstance()
					.getAssessmentPenMarks().get(i)).getLinkCollection();

			for (int j = 0; j < linkColl.size(); j++) {

				if (linkColl.get(j).getType() == LinkVO.LinkType.ACTIVITY_INJECTION) {

					if (!linkColl.get(j).getSyncStatus()) {

						final String acttype = linkColl.get(j).getActivityInjectionType();
						if (acttype.equalsIgnoreCase("dropdown")) {
							if (linkColl.get(j).getUserAnswer().equalsIgnoreCase("select")) {
								linkColl.get(j).setMode("D");
							}
						}
						collection.add(linkColl.get(j));
					}
				}

			}

		}

		return collection;
	}
	
	/**
	 * Toggles eraser in assessment panel.
	 *
	 * @param isON
	 *            State of eraser.
	 */
	public void toggleEraser(final boolean isON) {
		// Acts only while the shared mode is PEN_ENABLE. isON means the eraser is currently
		// active, so true restores pen drawing (delete off, colours on) and false enters delete
		// mode (delete on, colours off). mIsPenEnabled is not touched.
		if (GlobalDataManager.getInstance().getCurrMode() == PlayerState.PEN_ENABLE) {
			if (isON) {
				GlobalDataManager.getInstance().setPenDeleteMode(false);
				mPenButton.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(mTheme.get_reader_icon_color()),
						new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2, Color.parseColor(mTheme.get_reader_icon_color())));
				mPenButton.setTextColor(Color.WHITE);
				mEraserButton.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				mEraserButton.setTextColor(Color.parseColor(mTheme.get_reader_icon_color()));
				mDeleteButton.setEnabled(false);
				mGreenButton.setEnabled(true);
				mRedButton.setEnabled(true);
			} else {
				GlobalDataManager.getInstance().setPenDeleteMode(true);
				mEraserButton.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(mTheme.get_reader_icon_color()),
						new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2, Color.parseColor(mTheme.get_reader_icon_color())));
				mEraserButton.setTextColor(Color.WHITE);
				mPenButton.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				mPenButton.setTextColor(Color.parseColor(mTheme.get_reader_icon_color()));
				mDeleteButton.setEnabled(true);
				mGreenButton.setEnabled(false);
				mRedButton.setEnabled(false);
			}
		}

	}
	
	/*
	 * (non-Javadoc)
	 * @see com.rentalio.commons.interfaces.IDestroyable#destroy()
	 */
	@Override
	public void destroy() {
		// Drops the adapters and empties and releases the pages. After this, the next and previous
		// handlers see null pages and just hide navigation.
		if (mUserAdapter != null) {
			mUserAdapter = null;
		}
		if (mClassAdapter != null) {
			mClassAdapter = null;
		}
		if (mUserPages != null) {
			mUserPages.clear();
			mUserPages = null;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	protected void onConfigurationChanged(final Configuration newConfig) {
		// In review mode with the picker visible, the final hideNavigation call leaves navigation
		// hidden whatever the pages hold.
		if (GlobalDataManager.getInstance().isReviewMode()) {
			if (mStudentClassHolder.isShown()) {

				if (mUserPages != null) {
					if (!mUserPages.isEmpty()) {
						showNavigation();
					}
				}

				hideNavigation();

			} else {

			}

		} else {
			if (GlobalDataManager.getInstance().isReviewMode()) {
			}
		}

		super.onConfigurationChanged(newConfig);
	}
	
	/*
	 * (non-Javadoc)
	 * @see
	 * android.view.ViewGroup#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

		// Both list clicks trigger network work, so offline clicks only show the connectivity
		// alert.
		if (Utility.isOnline(mContext)) {

			if (parent.getId() == mClassListView.getId()) {
				Collections.sort(mUserList, new AlphanumComparator() {
					public int compare(final Object o1, final Object o2) {
						return super.compare(((IUser) o1).getDisplayName().toUpperCase(),
								((IUser) o2).getDisplayName().toUpperCase());
					}
				});

				mClassAdapter.notifyDataSetInvalidated();
				// The new list is built from the clicked class's students minus instructors, then
				// pushed to the adapter and to SDKManager, with any previous student selection
				// cleared.
				mUserList = excludeInstructors(mClassList.get(position).getStudentList());
				mUserAdapter.setdata(mUserList);
				SDKManager.getInstance().setSelectedClassStudentList(mUserList);
				mUserAdapter.setSelected(-1);
				mUserAdapter.notifyDataSetChanged();
				mClassAdapter.notifyDataSetInvalidated();

				// Pen tools are hidden and the label is reset until a student of the new class is
				// picked.
				mPenLayout.setVisibility(View.INVISIBLE);
				mStudentButton.setText(getResources().getString(R.string.teacher_review_select_student_text));

			} else if (parent.getId() == mUserListView.getId()) {

				// Must run before mSelectedUserId changes below. Moved after it, the previous
				// student's marks would be sent under the new student's id.
				syncTeacherData();

				mSelectedUserId = mUserList.get(position).getUserID();

				mSelectedUserName = mUserList.get(position).getUserName();

				final String fname = mUserList.get(position).getFirstName();
				final String lname = mUserList.get(position).getLastName();
				// Java string concatenation turns a null part into the text "null", so a missing
				// last name shows as "First null".
				final String fullname = fname + " " + lname;

				mStudentButton.setText(fullname);

				mUserAdapter.setSelected(position);
				mUserAdapter.notifyDataSetInvalidated();
				// Empties the shared marks and redraws, so the previous student's marks are not
				// shown while the new ones load.
				GlobalDataManager.getInstance().getAssessmentPenMarks().clear();
				GlobalDataManager.getInstance().refreshAssestOnPage();
				// The reply arrives in requestCompleted as FETCHSTUDENTANNOTATIONS and goes to
				// setReviewPages.
				requestUserData(mSelectedUserId);

			}
		} else {
			DialogUtils.showOKAlert(new View(mContext), 0, mContext, getResources().getString(R.string.sync_title),
					getResources().getString(R.string.UGC_ACCESS_INTERNET_NEEDED_TITLE), this);
		}
	}

	@Override
	public void onNegativeClick(final Object type) {
		// Answering no to the delete prompt returns to pen drawing without clearing the selection.
		toggleEraser(true);
	}

	@Override
	public void onPostiveClick(final Object type) {
		// Answering yes restores pen drawing and its styling. The selected paths are then flagged
		// submitted with mode "D" so the next sync carries them, and only after that is the
		// selection cleared, since markPenSubmitted reads it.
		GlobalDataManager.getInstance().setPenDeleteMode(false);
		mIsPenEnabled = true;
		mEraserButton.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		mPenButton.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(mTheme.get_reader_icon_color()),
				new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2, Color.parseColor(mTheme.get_reader_icon_color())));
		mPenButton.setTextColor(Color.WHITE);
		mEraserButton.setTextColor(Color.parseColor(mTheme.get_reader_icon_color()));
		mGreenButton.setEnabled(true);
		mRedButton.setEnabled(true);
		mDeleteButton.setEnabled(false);
		markPenSubmitted();
		GlobalDataManager.getInstance().getSelectedPenPathVos().clear();
	}
	
	/**
	 * Opens assessment panel.
	 *
	 * @return A boolean value.
	 */
	public boolean open() {
		// The class-list request and progress dialog only happen when a listener is set. The panel
		// slides from its current y to 0 either way, and the method always returns false.
		clearAnimation();
		boolean result = false;

		if (mListener != null) {
			mListener.sendRequestForStudentList(this);
			mProgressDialog.show();
		}
		result = false;
		final ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY", new float[] { getY(), 0 });
		anim.setDuration(500);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(final Animator animation) {
				// Makes the top bar visible as soon as the slide begins rather than when it ends.
				mTopLayout.setVisibility(VISIBLE);
			}

			@Override
			public void onAnimationRepeat(final Animator animation) {

			}

			@Override
			public void onAnimationEnd(final Animator animation) {
				// PEN_ENABLE is set and immediately replaced, so the mode left after opening is
				// ENABLE_GROUP_SELECTION.
				GlobalDataManager.getInstance().setCurrMode(PlayerState.PEN_ENABLE);
				GlobalDataManager.getInstance().setPenColor("ff0000");

				GlobalDataManager.getInstance().setCurrMode(PlayerState.ENABLE_GROUP_SELECTION);

			}

			@Override
			public void onAnimationCancel(final Animator animation) {

			}
		});
		anim.start();

		hideNavigation();

		return result;
	}
	
	@Override
	public void requestCompleted(final IServiceResponse res) {
		// Dispatches on the request type; replies of any other type, such as the one for a
		// teacher-data sync, are ignored here.
		if (res.getResponseRequestType().equals(SERVICETYPES.FETCHBOOKCLASSES)) {
			final FetchbookClassesServieResponse response = (FetchbookClassesServieResponse) res;
			// Storing the list in GlobalDataManager as well makes its class list non-null, which
			// is what enables the onClick handlers.
			mClassList = response.getClassesList();
			GlobalDataManager.getInstance().getLocalBookData().setClassList(mClassList);
			update();
			mProgressDialog.dismiss();

		} else if (res.getResponseRequestType().equals(SERVICETYPES.FETCHSTUDENTANNOTATIONS)) {
			final FetchStudentDataServiceResponse response = (FetchStudentDataServiceResponse) res;
			this.setReviewPages(response.getUserpageList());
			mProgressDialog.dismiss();
			// After pages load the mode is PEN_ENABLE, which toggleEraser requires before it does
			// anything.
			GlobalDataManager.getInstance().setCurrMode(PlayerState.PEN_ENABLE);
			GlobalDataManager.getInstance().setPenColor("ff0000");
		}
	}
	
	@Override
	public void requestErrorOccured(final ServiceException exception) {
		mProgressDialog.dismiss();

		// Shows the exception message in an OK alert whose dismissal does nothing further.
		DialogUtils.showOKAlert(new View(mContext), 0, mContext, "Error",
				exception.getMessage().toString(), this);

	}
	
	/**
	 * Sets {@link AssesmentControlListener}.
	 *
	 * @param listener
	 *            An instance of {@link AssesmentControlListener} to set as
	 *            assessment data listener.
	 */
	public void setlistner(final AssesmentControlListener listener) {
		// Must be called before open(), since initUI and setupButtons find the views, create the
		// adapters and dialog and apply the theme. Calling it again rebuilds all of these.
		mListener = listener;
		initUI();
		setupButtons();
	}
	
	/**
	 * Updates assessment panel.
	 */
	public void update() {
		// With classes present, the class list is shown and the first class's students are loaded.
		// Otherwise each list view gets its empty-message view. Both paths then hide the pen tools
		// and loading bar and animate the picker in.
		if ((mClassList != null) && (!mClassList.isEmpty())) {
			mClassAdapter.setdata(mClassList);
			mClassListView.setAdapter(mClassAdapter);

			if (!mClassList.isEmpty()) {
				final int measuredHeight = measureListHeight(mClassListView, mClassAdapter.getCount());
				// Caps the class list at 300 pixels. For example, 3 rows of 60 plus a 50-pixel
				// base gives 230, which is kept, while 5 classes measure straight to 300.
				final int listheight = measuredHeight >= 300 ? 300 : measuredHeight;
				final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						listheight);
				mClassHolder.setLayoutParams(params);
				// The first class is preselected, so its students appear before the teacher taps a
				// class.
				mUserList = excludeInstructors(mClassList.get(0).getStudentList());

				Collections.sort(mUserList, new AlphanumComparator() {
					public int compare(final Object o1, final Object o2) {
						return super.compare(((IUser) o1).getDisplayName().toUpperCase(),
								((IUser) o2).getDisplayName().toUpperCase());
					}
				});
				mUserAdapter.setdata(mUserList);
				mUserListView.setAdapter(mUserAdapter);
				SDKManager.getInstance().setSelectedClassStudentList(mUserList);
			}

			mClassEmptyText.setVisibility(GONE);
			mStudentMsgText.setVisibility(GONE);

		} else {
			// Each list shows its message view while it has no rows.
			mClassListView.setEmptyView(findViewById(R.id.txtclassempty));
			mUserListView.setEmptyView(findViewById(R.id.txtstudentmsg));
		}
		mPenLayout.setVisibility(GONE);
		mProgressBar.setVisibility(GONE);
		// Shows the picker with a 200 ms animation once the class data is in place.
		mStudentClassHolder.startAnimation(new AnimationClass(mContext, mStudentClassHolder, 200, AnimationClass.SHOW));

		// As in open(), the mode finally left is ENABLE_GROUP_SELECTION.
		GlobalDataManager.getInstance().setCurrMode(PlayerState.PEN_ENABLE);
		GlobalDataManager.getInstance().setPenColor("ff0000");

		GlobalDataManager.getInstance().setCurrMode(PlayerState.ENABLE_GROUP_SELECTION);

	}
	
	/**
	 * Requests for user data.
	 *
	 * @param usrid
	 *            {@link Long} user ID.
	 */
	private void requestUserData(final long usrid) {
		if (mListener != null) {
			mListener.sendRequestForUserData(usrid, this);
		}

		// The dialog is shown even without a listener, and then only setReviewPages or
		// requestErrorOccured close it.
		mProgressDialog.show();

	}
	
	/**
	 * Measures height of list view.
	 *
	 * @param listView
	 *            List view.
	 * @param listElementCount
	 *            Set count of items in list view
	 * @return Height of list view.
	 */
	private int measureListHeight(final ListView listView, final int listElementCount) {
		// Starts from the default item height dimension and adds each row's natural height for up
		// to 4 rows; more rows give exactly 300. If measuring throws, the sum reached so far is
		// returned.
		int listheight = (int) (mContext.getResources().getDimension(R.dimen.teacherassesment_list_item_default_height));
		try {
			final Adapter adapter = listView.getAdapter();
			if (listElementCount <= 4) {

				for (int i = 0; i < listElementCount; i++) {
					View item = adapter.getView(i, null, listView);
					// UNSPECIFIED specs let each row report its natural size, free of any parent
					// limit.
					item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
							MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					listheight += item.getMeasuredHeight();
				}

			} else {
				listheight = 300;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return listheight;
	}

}
