/*
 * Shows, for each class, which members the user's highlights are shared with and received from,
 * and saves those choices. setData fills the class spinner and builds the member rows for the
 * first class with buildUserList, which groups members under section rows by role and hands them
 * to UGCSharingSettingAdapter. The two select-all checkboxes set the share or receive flag on
 * every member row, and the highlight*Selected callbacks redraw those boxes. Changing class stores
 * the current flags in the class model without a network call. Done stores them and sends every
 * class through the listener, whose reply arrives at requestCompleted or requestErrorOccured.
 */
package com.rentalio.customui.sharingSetting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.datamodel.ListItemUserDAO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.customui.interfaces.HighlightSettingSelectionListener;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.customui.interfaces.ISharingSettingListner;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.customui.mydata.MyDataFragment;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts as its own click, spinner, row-selection and service-response listener, so every callback
 * lands on this one instance and shares its fields.
 */
public class UGCSharingSettingsScreen extends LinearLayout implements View.OnClickListener, AdapterView.OnItemSelectedListener, HighlightSettingSelectionListener, IServiceResponseListener
{
	private View rootView;
	private LayoutInflater layoutInflater;

	private Context context;	

	/**
	 * Passed to both adapters and used to send the save request.
	 */
	private ISharingSettingListner listener;
	private MyDataFragment dataFragment;
	private ThemeUserSettingVo themeSettings;

	ListView membersListView;

	UGCSharingSettingAdapter adapter;

	private TextView noUserView;
	private TextView titleView;

	private LinearLayout backButtonHolder;
	private TextView backButtonText;
	private Button cancelButton;
	private Button doneButton;
	private TextView shareCheckBox;
	private TextView receiveCheckBox;
	private View btnHorizontalDivider;
	private View btnDivider;
	private View settingDivider;
	private TextView shareTab;
	private TextView receiveTab;
	private TextView shareThisNoteLabel;
	private LinearLayout shareReceiveBtnsHolder;

	private RelativeLayout classesDropDownContainer;
	private Spinner classesSpinner;
	private ClassesSpinnerAdapter classesAdapter;

	private ProgressBar progressBar;
	private TextView messageView;

	private LinearLayout bottomBtnsHolder;

	private View divider4;

	/**
	 * Set by setData; applyHighlightToClasses updates these same class objects in place, and all
	 * of them are sent on Done.
	 */
	private ArrayList<IClass> classes = null;

	/**
	 * Role names that are compared with the viewer's userRole and with each member's role;
	 * buildUserList ignores case, while the toggle methods compare exactly.
	 */
	public static final String TEACHER = "INSTRUCTOR";
	public static final String STUDENT = "LEARNER";

	private String userRole;

	/**
	 * Excluded from the member rows, so the viewer never appears in their own list.
	 */
	private long currentUserId;

	/**
	 * Rows shown for selectedClass, section rows included; every counting and toggling loop treats
	 * a row with a null user name as a section and skips it.
	 */
	private ArrayList<ListItemUserDAO> users;

	/**
	 * The class whose rows are in users; applyHighlightToClasses writes back into the class in
	 * classes that has this ID.
	 */
	UserClassVO selectedClass;

	/**
	 * Rows marked as action taken, collected by submitHighlightSettings just before
	 * applyHighlightToClasses reads them.
	 */
	ArrayList<ListItemUserDAO> selectedUsers;

	private Typeface typeface;

	public UGCSharingSettingsScreen(Context context, MyDataFragment dataFragment, ThemeUserSettingVo themeSettings)
	{
		super(context);
		this.context = context;
		// The hosting Context must implement ISharingSettingListner; otherwise this cast throws
		// ClassCastException.
		listener = (ISharingSettingListner) context;
		this.dataFragment = dataFragment;
		this.themeSettings = themeSettings;

		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's views to this LinearLayout, so
		// findViewById calls on either of them reach those views.
		rootView = layoutInflater.inflate(R.layout.ugc_enterprise_share_settings_screen, this);

		membersListView = (ListView) rootView.findViewById(R.id.membersListHolder);
		noUserView = (TextView) rootView.findViewById(R.id.noUserInGroup);
		titleView = (TextView) rootView.findViewById(R.id.title);

		backButtonHolder = (LinearLayout) rootView.findViewById(R.id.backBtnHolder);
		backButtonHolder.setOnClickListener(this);

		backButtonText = (TextView) rootView.findViewById(R.id.backBtnTV);

		cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
		doneButton = (Button) rootView.findViewById(R.id.btnDone);

		shareCheckBox = (TextView) rootView.findViewById(R.id.sharecheckBox);
		receiveCheckBox = (TextView) rootView.findViewById(R.id.receivecheckBox);
		btnHorizontalDivider = (View) rootView.findViewById(R.id.btnHorizontalDividerView);
		btnDivider = (View) rootView.findViewById(R.id.btnDividerView);
		settingDivider = (View) rootView.findViewById(R.id.settingdividerID);
		shareTab = (TextView) rootView.findViewById(R.id.shareTabTV);
		receiveTab = (TextView) rootView.findViewById(R.id.receiveTabTV);

		shareThisNoteLabel = (TextView) rootView.findViewById(R.id.shareThisNoteWithLableTV);

		shareReceiveBtnsHolder = (LinearLayout) rootView.findViewById(R.id.shareReceiveBtnsHolder);

		cancelButton.setOnClickListener(this);
		// Done is wired here, and setData detaches it again when there are no classes.
		doneButton.setOnClickListener(this);

		shareCheckBox.setOnClickListener(this);
		receiveCheckBox.setOnClickListener(this);

		classesDropDownContainer = (RelativeLayout) rootView.findViewById(R.id.classesDropDownContainer);

		classesSpinner = (Spinner) rootView.findViewById(R.id.classesSpinner);
		classesSpinner.setOnItemSelectedListener(this);
		classesAdapter = new ClassesSpinnerAdapter(context, this.listener);

		progressBar = (ProgressBar) rootView.findViewById(R.id.settingProgressbarID);
		messageView = (TextView) rootView.findViewById(R.id.messagetvID);
		messageView.setText(getResources().getString(R.string.network_error));
		bottomBtnsHolder = (LinearLayout) rootView.findViewById(R.id.bottomBtnsHolder);
		divider4 = (View) findViewById(R.id.divider4);
		// Color.parseColor throws IllegalArgumentException on a malformed string, so the theme
		// colors must be valid color strings.
		bottomBtnsHolder.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.WHITE, new float[] { 2, 2, 2, 2, 2, 2, 2, 2 }, 2, Color.parseColor(themeSettings.getmKitabooMainColor())));
		shareCheckBox.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.TRANSPARENT, new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2, Color.parseColor(themeSettings.getmKitabooMainColor())));
		receiveCheckBox.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.TRANSPARENT, new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2, Color.parseColor(themeSettings.getmKitabooMainColor())));
		receiveCheckBox.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
		shareCheckBox.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
		// Starts empty so the counting loops have a list before setData replaces it.
		users = new ArrayList<ListItemUserDAO>();

		// Order matters: setupTexts overrides the receive checkbox color set just above, and
		// applyThemeColors then overrides the back text color that setupTexts sets.
		setupTexts();
		applyThemeColors();

	}

	/**
	 * Loads the configured font when a path is set, and the bundled kitabooread.ttf otherwise.
	 * Both checkbox labels use it. A box shows its text for a checked or partial state and empty
	 * text for none.
	 */
	private void setupTexts()
	{

		String name = com.rentalio.commons.utils.Utils.getFontFilePath();
		if (name != null && !name.isEmpty())
		{
			typeface = Typefaces.get(context, name);
		}
		else
		{
			typeface = Typefaces.get(context, "kitabooread.ttf");
		}

		backButtonText.setAllCaps(false);
		backButtonText.setText(PlayerUIConstants.UD_SHARE_SETTINGS_BACK_IC_TEXT);
		backButtonText.setTextColor(PlayerUIConstants.UD_SHARE_SETTINGS_BACK_IC_FC);

		shareCheckBox.setTypeface(typeface);
		shareCheckBox.setAllCaps(false);
		shareCheckBox.setText(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_TEXT);
		shareCheckBox.setAlpha(1.0f);

		receiveCheckBox.setTypeface(typeface);
		receiveCheckBox.setAllCaps(false);
		receiveCheckBox.setText(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_TEXT);
		receiveCheckBox.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
		receiveCheckBox.setAlpha(1.0f);

	}

	private void applyThemeColors()
	{
		cancelButton.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
		doneButton.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
		backButtonText.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
		titleView.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
		shareTab.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
		receiveTab.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
		settingDivider.setBackgroundColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
		shareThisNoteLabel.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));

		// setTextSize with a plain number uses scaled pixels, so both tabs are 15sp.
		shareTab.setTextSize(15);
		receiveTab.setTextSize(15);
	}

	/**
	 * True when every member row has the receive flag; section rows are skipped, so a list that is
	 * empty or holds only sections also gives true.
	 */
	private boolean isAllReceiveSelected()
	{
		boolean receiveSelected = true;

		for (Iterator iterator = users.iterator(); iterator.hasNext();)
		{
			UserVO user = (UserVO) iterator.next();

			// To prevent section elements
			if (user.getUserName() != null)
			{
				if (!user.ishighlightRecieveWithUser())
				{
					receiveSelected = false;
					break;
				}
			}
		}
		return receiveSelected;
	}

	/**
	 * Same test as isAllReceiveSelected, applied to the share flag.
	 */
	private boolean isAllSharedSelected()
	{

		boolean sharedSelected = true;
		for (Iterator iterator = users.iterator(); iterator.hasNext();)
		{
			UserVO user = (UserVO) iterator.next();
			// To prevent section elements
			if (user.getUserName() != null)
			{
				if (!user.ishighlightSharedWithUser())
				{
					sharedSelected = false;
					break;
				}
			}
		}
		return sharedSelected;
	}

	/**
	 * Redraws both select-all checkboxes from the current users.
	 */
	private void refreshHighlightState()
	{
		highlightReceiveSelected();
		highlightSharedSelected();
	}

	/**
	 * Selects all when any member row is unchecked, and clears otherwise. Clearing leaves rows
	 * whose role is exactly INSTRUCTOR checked, because buildUserList forces those rows on and
	 * disables them.
	 */
	private void toggleReceiveAll()
	{
		boolean recieveSelected = isAllReceiveSelected();

		if (!recieveSelected)
		{
			if (null != users)
			{

				for (int i = 0; i < users.size(); i++)
				{
					if (users.get(i).getUserName() != null)
					{
						users.get(i).sethighlightRecieveWithUser(true);
					}

				}

				receiveCheckBox.setText(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_TEXT);
				receiveCheckBox.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
				adapter.notifyDataSetChanged();
			}

		}

		else
		{

			if (null != users)
			{
				for (int i = 0; i < users.size(); i++)
				{
					if (users.get(i).getUserName() != null)
					{
						if (!users.get(i).getRoleName().equals(TEACHER))
							users.get(i).sethighlightRecieveWithUser(false);
					}

				}
				// A student viewer can still have teacher rows left checked, so the box keeps its
				// partial look, with text in the reader font color. A teacher viewer has no
				// teacher rows, so every row is now clear and the box is emptied. Example: a
				// student viewer with one teacher and two students, all checked; after clearing, 1
				// of the 3 stays checked.
				if (userRole.equals(STUDENT))
				{
					receiveCheckBox.setText(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_TEXT);
					receiveCheckBox.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
				}
				else
				{
					receiveCheckBox.setText("");

				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Share counterpart of toggleReceiveAll with the same rules. After selecting all, the box
	 * takes the main theme color, which is the look highlightSharedSelected gives a fully checked
	 * state.
	 */
	private void toggleSharedAll()
	{
		boolean shareSelected = isAllSharedSelected();

		if (!shareSelected)
		{
			if (null != users)
			{

				for (int i = 0; i < users.size(); i++)
				{
					if (users.get(i).getUserName() != null)
					{
						users.get(i).sethighlightSharedWithUser(true);
					}

				}

				shareCheckBox.setText(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_TEXT);
				shareCheckBox.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
				adapter.notifyDataSetChanged();
			}

		}

		else
		{
			if (null != users)
			{

				for (int i = 0; i < users.size(); i++)
				{
					if (users.get(i).getUserName() != null)
					{
						if (!users.get(i).getRoleName().equals(TEACHER))
							users.get(i).sethighlightSharedWithUser(false);
					}

				}
				if (userRole.equals(STUDENT))
				{
					shareCheckBox.setText(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_TEXT);
					shareCheckBox.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
				}
				else
				{
					shareCheckBox.setText("");

				}
				adapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Turns selectedUsers into two ID sets, one for share and one for receive, and stores them on
	 * the matching class. selectedUsers must already be filled by submitHighlightSettings.
	 */
	private void applyHighlightToClasses()
	{

		HashSet<Integer> shareUserList = new HashSet<Integer>();
		HashSet<Integer> recieveUserList = new HashSet<Integer>();
		for (Iterator iterator = selectedUsers.iterator(); iterator.hasNext();)
		{
			ListItemUserDAO user = (ListItemUserDAO) iterator.next();
			if (user.ishighlightSharedWithUser())
			{
				// IDs are narrowed to int to fit the Integer sets, so later lookups match only IDs
				// within int range.
				shareUserList.add((int) user.getUserID());
			}
			if (user.ishighlightRecieveWithUser())
			{
				recieveUserList.add((int) user.getUserID());
			}

		}

		for (IClass iClass : classes)
		{
			UserClassVO classVO = (UserClassVO) iClass;
			// The class's sets are replaced whole, not merged, so a member missing from
			// selectedUsers loses both its share and its receive entry.
			if (classVO.getID() == selectedClass.getID())
			{
				classVO.setShareUserList(shareUserList);
				classVO.setRecieveUserList(recieveUserList);
			}
		}
	}

	/**
	 * Attaches or detaches the Done listener; while it is detached, taps on Done do nothing.
	 */
	private void setDoneButtonClickListner(boolean flag)
	{

		if (flag)
		{
			doneButton.setOnClickListener(this);
		}
		else
		{
			doneButton.setOnClickListener(null);
		}

	}

	/**
	 * Called after a save succeeds, just before the main screen opens.
	 */
	public void disableButtons()
	{
		backButtonHolder.setEnabled(false);
		cancelButton.setEnabled(false);
		doneButton.setEnabled(false);
	}

	public void enableButtons()
	{
		backButtonHolder.setEnabled(true);
		cancelButton.setEnabled(true);
		doneButton.setEnabled(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentalio.customui.interfaces.HighlightSettingSelectionListener#highlightReceiveSelected()
	 */
	@Override
	public void highlightReceiveSelected()
	{
		// Counts checked member rows against the member total, which is all rows minus section
		// rows, and draws one of three states. All checked gives the text in the main color, none
		// gives empty text, and anything else gives the text in the reader font color. Example: 5
		// rows with 2 sections leave 3 members; 3 checked is all, 0 is none, 1 is partial. With no
		// members the first test is 0 == 0, so an empty list draws as all.
		int count = 0;
		int sectionCount = 0;
		for (Iterator iterator = users.iterator(); iterator.hasNext();)
		{
			UserVO user = (UserVO) iterator.next();
			if (user.getUserName() != null)
			{
				if (user.ishighlightRecieveWithUser())
				{
					count++;
				}
			}
			else
			{
				sectionCount++;
			}
		}
		if (count == users.size() - sectionCount)
		{
			receiveCheckBox.setText(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_TEXT);
			receiveCheckBox.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
		}
		else if (count == 0)
		{
			receiveCheckBox.setText("");

		}
		else
		{
			receiveCheckBox.setText(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_TEXT);
			receiveCheckBox.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentalio.customui.interfaces.HighlightSettingSelectionListener#highlightSharedSelected()
	 */
	@Override
	public void highlightSharedSelected()
	{
		// Share counterpart of highlightReceiveSelected, with the same three states.
		int count = 0;
		int sectionCount = 0;
		for (Iterator iterator = users.iterator(); iterator.hasNext();)
		{
			UserVO user = (UserVO) iterator.next();
			if (user.getUserName() != null)
			{
				if (user.ishighlightSharedWithUser())
				{
					count++;
				}
			}
			else
			{
				sectionCount++;
			}

		}
		if (count == users.size() - sectionCount)
		{
			shareCheckBox.setText(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_TEXT);
			shareCheckBox.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
		}
		else if (count == 0)
		{
			shareCheckBox.setText("");
		}
		else
		{
			shareCheckBox.setText(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_TEXT);
			shareCheckBox.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
		}
	}

	@Override
	public void onClick(View v)
	{
		// Back and Cancel leave without sending anything. Selections already stored in class
		// models by a class change stay in those objects.
		if (v.getId() == backButtonHolder.getId())
		{
			dataFragment.openMainScreen();
		}
		else if (v.getId() == cancelButton.getId())
		{
			dataFragment.openMainScreen();
		}
		else if (v.getId() == doneButton.getId())
		{

			// true sends the request; a spinner change passes false and only stores locally.
			submitHighlightSettings(true);
		}

		else if (v == (shareCheckBox))
		{
			toggleSharedAll();
		}

		else if (v == receiveCheckBox)
		{
			toggleReceiveAll();
		}

	}

	/**
	 * When the spinner changes, the current selections are saved into the class model without a
	 * network call. selectedClass and users are then rebuilt for the newly selected class, and the
	 * list is refreshed from users.
	 */
	@Override
	public void onItemSelected(AdapterView<?> spinner, View view, int position, long id)
	{
		// Must run before selectedClass changes. applyHighlightToClasses writes into the class
		// that matches selectedClass, so after the switch it would store the old class's rows in
		// the new class.
		submitHighlightSettings(false);

		selectedClass = (UserClassVO) classes.get(position);
		users = buildUserList(selectedClass);

		if (!users.isEmpty())
		{
			adapter.setData(users, themeSettings);
			adapter.notifyDataSetChanged();
			refreshHighlightState();
			// A class picked before without members hid these controls and disabled Done.
			shareCheckBox.setOnClickListener(this);
			receiveCheckBox.setOnClickListener(this);
			shareReceiveBtnsHolder.setVisibility(View.VISIBLE);
			settingDivider.setVisibility(View.VISIBLE);
			doneButton.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
			doneButton.setEnabled(true);
			doneButton.setAlpha(1.0f);
		}
		else
		{
			// The adapter still gets the empty list so the old class's rows disappear; Done is
			// disabled and faded, and the select-all boxes stop taking taps.
			adapter.setData(users, themeSettings);
			adapter.notifyDataSetChanged();
			membersListView.setEmptyView(noUserView);
			membersListView.getEmptyView().setVisibility(VISIBLE);
			shareCheckBox.setOnClickListener(null);
			receiveCheckBox.setOnClickListener(null);
			shareReceiveBtnsHolder.setVisibility(View.GONE);
			settingDivider.setVisibility(View.GONE);
			progressBar.setVisibility(GONE);
			// The message text is set but the view stays hidden, so only the empty view shows.
			messageView.setText(context.getResources().getString(R.string.alert_no_data));
			messageView.setVisibility(GONE);

			doneButton.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
			doneButton.setEnabled(false);
			doneButton.setAlpha(0.5f);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{

	}

	/**
	 * 
	 * This method will be called when a response is received from the server.
	 * 
	 * @param response
	 *            IServiceResponse Object
	 */
	@Override
	public void requestCompleted(IServiceResponse response)
	{
		// Only the highlight-setting reply is handled; any other request type reaching this
		// listener is ignored.
		if (response.getResponseRequestType().equals(SERVICETYPES.HIGHLIGHTSETTING))
		{
			try
			{
				progressBar.setVisibility(GONE);
				if (response.isSuccess())
				{
					// On success the buttons are locked before leaving. On failure the screen
					// stays open with its selections, so Done can be tried again.
					disableButtons();
					dataFragment.openMainScreen();
				}
				else
				{

					DialogUtils.displayToast(context, getResources().getString(R.string.alert_error_save_settings), 1, Gravity.CENTER);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * This method will be called when any error occured while processing the request
	 * 
	 * @param exception
	 *            ServiceException Object
	 */
	@Override
	public void requestErrorOccured(ServiceException exception)
	{

		// Shows either the session-expired alert from sessionexpire or the generic save-error
		// toast, never both.
		progressBar.setVisibility(GONE);
		boolean isSessionExpired = sessionexpire(exception);
		if (isSessionExpired == false)
		{
			DialogUtils.displayToast(context, getResources().getString(R.string.alert_error_save_settings), 1, Gravity.CENTER);
		}
	}

	/**
	 * Looks only at the first non-null entry in the map's iteration order. Code 103 returns true
	 * and also shows the session-expired alert. Any other code, a null exception or an empty or
	 * null map returns false.
	 */
	public boolean sessionexpire(ServiceException e)
	{
		boolean sessionexpired = false;
		if (e != null)
		{
			Map<String, Integer> invalidFields = e.getInvalidFields();
			if (invalidFields != null && !invalidFields.isEmpty())
			{
				// get the first error code
				Iterator<Map.Entry<String, Integer>> iterator = invalidFields.entrySet().iterator();

				while (iterator.hasNext())
				{
					Map.Entry<String, Integer> entry = iterator.next();
					if (entry != null)
					{
						int value = entry.getValue();
						switch (value)
						{
							case 103:
								sessionexpired = true;
								showSessionExpiredAlert(false);
								break;
						}
						break; // only the first entry is checked
					}
				}
			}
		}
		return sessionexpired;
	}

	/**
	 * Must be called before the user interacts, because it sets userRole, creates the member
	 * adapter and loads class 0. currentUserId is unboxed into a long, so it must not be null. A
	 * null classes list leaves the screen untouched.
	 */
	public void setData(ArrayList<IClass> classes, Long currentUserId, String userRole)
	{
		this.classes = classes;
		this.currentUserId = currentUserId;
		this.userRole = userRole;

		if (this.classes != null)
		{
			classesAdapter.setData(this.classes);
			classesSpinner.setAdapter(classesAdapter);
			classesAdapter.notifyDataSetChanged();
			classesSpinner.setSelection(0);

			if (classes.size() > 0)
			{
				// Class 0 is loaded directly here. If the spinner later reports this selection,
				// onItemSelected stores and rebuilds the same class, so the rows come out the
				// same.
				classesSpinner.setSelection(0);

				selectedClass = (UserClassVO) classes.get(0);

				users = buildUserList((UserClassVO) classes.get(0));

				setDoneButtonClickListner(true);

				// With a single class the spinner is disabled and the label is made INVISIBLE,
				// which keeps its space in the layout.
				if (this.classes.size() > 1)
				{
					classesSpinner.setEnabled(true);
					classesSpinner.setOnItemSelectedListener(this);
					findViewById(R.id.shareThisNoteWithLableTV).setVisibility(View.VISIBLE);
				}
				else
				{
					classesSpinner.setEnabled(false);
					findViewById(R.id.shareThisNoteWithLableTV).setVisibility(View.INVISIBLE);
				}

			}
			else
			{
				// With no classes, Done gets no listener and users keeps its previous contents,
				// which the emptiness check below then tests.
				setDoneButtonClickListner(false);
			}
			// A new adapter is made on each call, so rows from an earlier setData are dropped.
			adapter = new UGCSharingSettingAdapter(context, listener);
			adapter.setData(users, themeSettings);
			membersListView.setAdapter(adapter);
			membersListView.setDivider(null);
			membersListView.setDividerHeight(-1);

			// The empty state matches onItemSelected's: the select-all controls are hidden and
			// Done is disabled and faded.
			if (users != null && users.size() > 0)
			{

				refreshHighlightState();
			}
			else
			{
				membersListView.setEmptyView(noUserView);
				membersListView.getEmptyView().setVisibility(VISIBLE);
				shareCheckBox.setOnClickListener(null);
				receiveCheckBox.setOnClickListener(null);
				shareReceiveBtnsHolder.setVisibility(View.GONE);
				settingDivider.setVisibility(View.GONE);
				progressBar.setVisibility(GONE);
				messageView.setText(context.getResources().getString(R.string.alert_no_data));
				messageView.setVisibility(GONE);
				doneButton.setEnabled(false);
				doneButton.setAlpha(0.5f);
			}
		}

	}

	/**
	 * Collects rows marked as action taken into selectedUsers. With false it only stores them in
	 * the class model; for Done it stores them and sends them. Sending needs at least one such row
	 * and a network connection, and each failure shows a toast. An empty users list does nothing,
	 * and any exception ends the method with no message.
	 */
	private void submitHighlightSettings(boolean callWebservice)
	{
		ArrayList<ListItemUserDAO> selecteduserList = new ArrayList<ListItemUserDAO>();
		try
		{
			if (users != null && users.size() > 0)
			{

				boolean actionTaken = false;
				for (Iterator iterator = users.iterator(); iterator.hasNext();)
				{
					ListItemUserDAO user = (ListItemUserDAO) iterator.next();
					if (user.isActionTaken())
					{
						selecteduserList.add(user);
						actionTaken = true;
					}
				}

				selectedUsers = selecteduserList;

				if (!callWebservice)
				{
					applyHighlightToClasses();
				}
				else
				{
					if (actionTaken)
					{
						if (Utils.isOnline(context))
						{
							// The progress bar is hidden again by either service callback.
							progressBar.setVisibility(VISIBLE);

							// The class model is updated first because the listener is given the
							// whole classes list; passing this routes the reply to
							// requestCompleted or requestErrorOccured.
							applyHighlightToClasses();

							if (listener != null)
							{
								listener.syncUserForHighlightSettingService(classes, this);
							}
						}
						else
						{
							DialogUtils.displayToast(context, getResources().getString(R.string.network_error), 0, Gravity.CENTER);
						}
					}
					else
					{
						DialogUtils.displayToast(context, getResources().getString(R.string.ugc_setting_select_message), 0, Gravity.CENTER);
					}
				}

			}
		}
		catch (Exception exception)
		{

		}

	}

	/**
	 * Scans by value because the set holds Integer values and the ID is a long; contains with a
	 * boxed Long would never match. An empty set gives false.
	 */
	private boolean isUserInSet(long userId, HashSet<Integer> userList)
	{
		boolean found = false;

		for (Iterator iterator = userList.iterator(); iterator.hasNext();)
		{
			Integer value = (Integer) iterator.next();
			if (value == userId)
			{
				found = true;
				break;
			}
		}

		return found;
	}

	/**
	 * Both branches show the same alert with an OK handler that does nothing; this screen only
	 * calls it with false.
	 */
	private void showSessionExpiredAlert(final boolean isPasswordReset)
	{
		if (isPasswordReset)
		{

			DialogUtils.showOKAlert(new View(context), 1, context, context.getResources().getString(R.string.alert_title), context.getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner()
			{
				@Override
				public void onOKClick(View v)
				{
				}
			});

		}
		else
		{

			DialogUtils.showOKAlert(new View(context), 1, context, context.getResources().getString(R.string.alert_title), context.getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner()
			{
				@Override
				public void onOKClick(View v)
				{
				}
			});
		}
	}

	/**
	 * Builds the rows for one class, with each group preceded by a section row. Example: a LEARNER
	 * viewer in a class with one teacher and three other learners, both sharing flags on, gets a
	 * Teacher section, the teacher, a Student section and the three learners. With student-student
	 * sharing off, only the first two rows remain. A viewer whose role is neither INSTRUCTOR nor
	 * LEARNER gets an empty list.
	 */
	private ArrayList<ListItemUserDAO> buildUserList(UserClassVO classVO)
	{

		progressBar.setVisibility(GONE);
		messageView.setVisibility(GONE);
		ArrayList<ListItemUserDAO> studentList = new ArrayList<ListItemUserDAO>();
		ArrayList<ListItemUserDAO> teacherList = new ArrayList<ListItemUserDAO>();
		ArrayList<ListItemUserDAO> userList = new ArrayList<ListItemUserDAO>();

		// The viewer is skipped by ID.
		for (int i = 0; i < classVO.getStudentList().size(); i++)
		{
			if (currentUserId != classVO.getStudentList().get(i).getUserID())
			{
				ListItemUserDAO user = this.toListItemUser(classVO.getStudentList().get(i));

				// Only roles equal to LEARNER, ignoring case, count as students; every other role
				// is handled as a teacher.
				if (user.getRoleName().equalsIgnoreCase(STUDENT))
				{
					user.sethighlightSharedWithUser(isUserInShareSet(user.getUserID(), classVO.getShareUserList()));
					user.sethighlightRecieveWithUser(isUserInSet(user.getUserID(), classVO.getRecieveUserList()));

					studentList.add(user);

				}
				else
				{
					// Teacher rows are always checked and disabled, and are kept only for a viewer
					// who is not an INSTRUCTOR.
					user.sethighlightSharedWithUser(true);
					user.sethighlightRecieveWithUser(true);
					user.setEnabled(false);

					if (!userRole.equalsIgnoreCase(TEACHER))
					{
						teacherList.add(user);
					}

				}

			}

		}

		if (teacherList.size() > 0)
		{
			// A teacher section appears only for a LEARNER viewer in a class that allows
			// student-teacher sharing.
			if (userRole.equalsIgnoreCase(STUDENT))
			{
				if (classVO.isHighLightStudentTeacherSharing())
				{
					ListItemUserDAO listItemUserDAO = new ListItemUserDAO();
					listItemUserDAO.setDisplayName(getResources().getString(R.string.teacher));
					listItemUserDAO.setSection(true);
					userList.add(listItemUserDAO);
					listItemUserDAO.setRoleName(TEACHER);
					long userID = 0;

					// The section row's flags come from the first member whose role is INSTRUCTOR,
					// with ID 0 used if there is none; this loop does not skip the viewer.
					for (IUser user : classVO.getStudentList())
					{
						String role = user.getRoleName();
						if (role.equalsIgnoreCase(TEACHER))
						{
							userID = user.getUserID();
							break;
						}
					}

					listItemUserDAO.sethighlightSharedWithUser(isUserInShareSet(userID, classVO.getShareUserList()));
					listItemUserDAO.sethighlightRecieveWithUser(isUserInSet(userID, classVO.getRecieveUserList()));
					for (ListItemUserDAO dao : teacherList)
					{
						userList.add(dao);
					}
				}
			}

		}

		if (studentList.size() > 0)
		{
			// A student section appears for an INSTRUCTOR viewer when the class allows
			// teacher-student sharing, or for a LEARNER viewer when it allows student-student
			// sharing.
			if ((userRole.equalsIgnoreCase(TEACHER) && classVO.isHighLightTeacherStudentSharing()) || (userRole.equalsIgnoreCase(STUDENT) && classVO.isHighLightStudentStudentSharing()))
			{

				ListItemUserDAO listItemUserDAO = new ListItemUserDAO();
				listItemUserDAO.setDisplayName(getResources().getString(R.string.student));
				listItemUserDAO.setSection(true);
				userList.add(listItemUserDAO);
				for (ListItemUserDAO dao : studentList)
				{
					userList.add(dao);
				}
			}

		}

		return userList;
	}

	/**
	 * Same value scan as isUserInSet, applied to the share set.
	 */
	private boolean isUserInShareSet(long userId, HashSet<Integer> userList)
	{
		boolean found = false;

		for (Iterator iterator = userList.iterator(); iterator.hasNext();)
		{
			Integer value = (Integer) iterator.next();
			if (value == userId)
			{
				found = true;
				break;
			}
		}

		return found;
	}

	/**
	 * Copies the member's identity fields into a new row and marks it as action taken, so
	 * submitHighlightSettings collects every member row built here; the caller sets the row's
	 * flags.
	 */
	private ListItemUserDAO toListItemUser(IUser iUser)
	{
		ListItemUserDAO user = new ListItemUserDAO();

		user.setUserID(iUser.getUserID());
		user.setFirstName(iUser.getFirstName());
		user.setLastName(iUser.getLastName());
		user.setEmail(iUser.getEMail());
		user.setDisplayName(iUser.getDisplayName());
		user.setUserName(iUser.getUserName());
		user.setPassword(iUser.getPassword());
		user.setToken(iUser.getToken());
		user.setClientID(iUser.getClientID());
		user.setRoleName(iUser.getRoleName());
		user.setActionTaken(true);
		return user;
	}

}
