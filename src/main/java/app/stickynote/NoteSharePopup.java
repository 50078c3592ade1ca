/*
 * Builds a popup in which the current user picks class members to share a highlight with. The
 * constructor inflates the layout, applies theme colors, fills the class spinner from
 * GlobalDataHolder and lists the first class's users through buildShareItems. Picking a class in
 * the spinner rebuilds the list, and tapping a row goes through toggleItem, after which
 * updateShareButton enables Share only when hasSelection finds a new pick. Share runs
 * shareSelected(true), which gathers ids into selectedUserIds, merges them into the highlight and
 * calls listener.onReset; Cancel clears the ids and calls listener.onPrepared. The methods share
 * the state held in items, currentClass and selectedUserIds.
 */
package app.stickynote;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentalio.commons.utils.ThemeConfig;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;

import callback.SlideshowCallback;
import adapter.ClassSpinnerAdapter;
import adapter.ShareListAdapter;
import model.ListState;
import model.SelectableItem;

import java.util.ArrayList;
import java.util.HashSet;

public class NoteSharePopup extends RelativeLayout implements
		android.view.View.OnClickListener, AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener {

	private LayoutInflater inflater;
	private RelativeLayout mainContainer;
	private TextView cancelButton, shareButton, shareNoteText;
	private TextView noUserText;

	private ListView listView;
	/**
	 * Ids chosen for sharing. Ids from earlier classes stay here across spinner changes until
	 * Share or Cancel.
	 */
	private HashSet<Integer> selectedUserIds;

	private LinearLayout classesDropDownContainer;
	private Spinner classesSpinner;
	private ClassSpinnerAdapter classAdapter;
	/**
	 * currentClass is the class whose users fill items; loadShareItems and onItemSelected set it.
	 */
	private ListState currentClass, pendingClass = null;
	/**
	 * Rows shown in the list: section title rows, each followed by its user rows. The list is
	 * replaced whole on every class change.
	 */
	private ArrayList<SelectableItem> items = new ArrayList<SelectableItem>();
	private ShareListAdapter listAdapter;

	private View root;

	private HighlightVO highlight;

	private SlideshowCallback listener;

	private RelativeLayout progressContainer;

	Context context;

	public NoteSharePopup(Context context, SlideshowCallback listener,
			HighlightVO highlightVO) {
		super(context);
		this.context = context;
		this.highlight = highlightVO;
		this.listener = listener;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Every later findViewById call depends on this inflate, so applyColors and setupClasses
		// must run after it.
		root = inflater.inflate(R.layout.mobile_player_note_popup_share, this);

		mainContainer = (RelativeLayout) root.findViewById(R.id.mainContainer);
		cancelButton = (TextView) root.findViewById(R.id.sharingBtnCancel);
		cancelButton.setOnClickListener(this);
		shareButton = (TextView) root.findViewById(R.id.sharingBtnShare);
		shareNoteText = (TextView) root.findViewById(R.id.shareNote);
		classesDropDownContainer = (LinearLayout) root
				.findViewById(R.id.classesDropDownContainer);
		classesSpinner = (Spinner) root.findViewById(R.id.classesSpinner);
		noUserText = (TextView) this.findViewById(R.id.noUserInGroup);
		listView = (ListView) root.findViewById(R.id.note_share_middle_container);
		progressContainer = (RelativeLayout) root
				.findViewById(R.id.progressContainer);

		classAdapter = new ClassSpinnerAdapter(getContext());
		classesSpinner.setOnItemSelectedListener(this);

		listView.setOnItemClickListener(this);

		// Both branches show the class dropdown; the non-instructor branch also makes the spinner
		// clickable, focusable and enabled.
		if (GlobalDataHolder.getInstance().getUserVO().getRoleName()
				.equalsIgnoreCase("INSTRUCTOR")) {
			classesDropDownContainer.setVisibility(View.VISIBLE);

		} else {// Student
			classesDropDownContainer.setVisibility(View.VISIBLE);
			classesSpinner.setClickable(true);
			classesSpinner.setFocusableInTouchMode(true);
			classesSpinner.setEnabled(true);
		}

		// Created before setupClasses, because a spinner selection can call shareSelected, which
		// skips its work while this set is null.
		selectedUserIds = new HashSet<>();
		applyColors();
		setupClasses();
	}

	/**
	 * Counts only rows that are both selected and enabled. buildShareItems disables rows already
	 * shared, so a class whose only selected row is a learner shared earlier gives false and Share
	 * stays off.
	 */
	private boolean hasSelection() {
		for (SelectableItem item : items)
			if (item.isSelected() && item.isEnabled())
				if (!item.getDisplayName().equalsIgnoreCase("All Students"))
					return true;
		return false;
	}

	@SuppressWarnings("unchecked")
	private void shareSelected(boolean showDialog) {
		boolean changed = false;
		if (selectedUserIds != null && items != null && items.size() > 0) {
			if (GlobalDataHolder.getInstance().getUserVO().getRoleName()
					.equals("INSTRUCTOR") && showDialog) {
				if (currentClass.isExpanded()) {
					for (UserVO user : currentClass.getUsers())
						if (user.getRoleName().equalsIgnoreCase("INSTRUCTOR") &&
								user.getUserID() != GlobalDataHolder
								.getInstance().getUserVO().getUserID()) {
							if (!selectedUserIds.contains(user.getUserID())) {
								// The long user id is narrowed to int to fit the Integer set.
								selectedUserIds.add((int) user.getUserID());
								changed = true;
							}
						}
				}
			}
			for (SelectableItem item : items) {
				if (item.isSelected()) {
					if (item.getRoleName().equalsIgnoreCase("INSTRUCTOR")) {
						for (UserVO user : currentClass.getUsers())
							if (user.getRoleName().equalsIgnoreCase(
									"INSTRUCTOR")) {
								selectedUserIds.add((int) user.getUserID());
								changed = true;
							}

					} else {
						// The learner section header is not a user, so it contributes no id.
						if (!item.getDisplayName().equalsIgnoreCase(
								getResources().getString(R.string.student))) {
							selectedUserIds.add((int) item.getUserID());
							changed = true;
						}
					}
					if (!shareButton.isEnabled())
						updateShareButton();
				}
			}
		}
		if (changed && showDialog) {
			// Merges into the highlight's existing share ids rather than replacing them.
			highlight.getUserShareColl().addAll(selectedUserIds);
			listener.onReset();
		}
	}

	/**
	 * Keeps the "All Students" section row in step with the learner rows; only the selected case
	 * refreshes the adapter here, and toggleItem refreshes it afterwards anyway.
	 */
	private void updateAllStudentsSection() {
		for (SelectableItem item : items)
			if (item.isSection()
					&& item.getDisplayName().equalsIgnoreCase("All Students"))
				if (allLearnersSelected()) {
					item.setSelected(true);
					listAdapter.notifyDataSetChanged();
				} else
					item.setSelected(allLearnersSelected());
	}

	private void updateShareButton() {
		if (!hasSelection()) {
			shareButton.setEnabled(false);
			shareButton.setAlpha(.5f);
			shareButton.setTextColor(Color.parseColor(ThemeConfig.getInstance()
					.getBackgroundColor()));
		} else if (hasSelection()) {
			shareButton.setEnabled(true);
			shareButton.setAlpha(1f);
			shareButton.setTextColor(Color.parseColor(ThemeConfig.getInstance()
					.getSidebarColor()));
		}
	}

	private void applyColors() {
		mainContainer.setBackgroundColor(Color.parseColor(ThemeConfig
				.getInstance().getMenuTextColor()));
		TextView shareWithMeTitle = (TextView) root
				.findViewById(R.id.sharewithmetitle);
		shareWithMeTitle.setTextColor(Color.parseColor(ThemeConfig
				.getInstance().getSidebarColor()));

		cancelButton.setTextColor(Color.parseColor(ThemeConfig.getInstance()
				.getBackgroundColor()));
		shareButton.setTextColor(Color.parseColor(ThemeConfig.getInstance()
				.getBackgroundColor()));
	}

	/**
	 * Share gets a listener only when there is at least one class, so with no classes a tap on it
	 * does nothing.
	 */
	private void setShareButtonClickListner(boolean isSetListner) {
		if (isSetListner)
			shareButton.setOnClickListener(this);
		else
			shareButton.setOnClickListener(null);
	}

	public void setupClasses() {
		cancelButton.setEnabled(true);
		classAdapter.setClasses(GlobalDataHolder.getInstance().getClassList());
		classesSpinner.setAdapter(classAdapter);

		// Share starts dimmed and disabled until a new recipient is picked.
		shareButton.setEnabled(false);
		shareButton.setAlpha(.5F);
		loadShareItems();
	}

	@SuppressWarnings("unchecked")
	public void loadShareItems() {
		if (GlobalDataHolder.getInstance().getClassList() != null
				&& GlobalDataHolder.getInstance().getClassList().size() > 0) {
			currentClass = GlobalDataHolder.getInstance()
					.getClassList().get(0);
			items = buildShareItems(currentClass, highlight);
			setShareButtonClickListner(true);
		} else {
			setShareButtonClickListner(false);
		}

		listAdapter = new ShareListAdapter(getContext(), items);
		listView.setAdapter(listAdapter);
		listView.setDivider(null);
		listView.setDividerHeight(-1);

		if (items != null && items.size() > 0)
			shareNoteText.setVisibility(View.VISIBLE);
		else {
			// The empty view is used only when there are no rows.
			listView.setEmptyView(noUserText);
			listView.getEmptyView().setVisibility(View.VISIBLE);
			shareNoteText.setVisibility(View.INVISIBLE);
		}

		cancelButton.setEnabled(true);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// shareSelected(false) first moves the current picks into selectedUserIds before items is
		// replaced. The spinner position indexes the same class list the spinner adapter received.
		if (GlobalDataHolder.getInstance().getClassList().size() > 0) {
			shareSelected(false);
			currentClass = GlobalDataHolder.getInstance()
					.getClassList().get(position);
			items = buildShareItems(currentClass, highlight);
			
			if (items != null && items.size() > 0) {
				listAdapter.setItems(items);
				listAdapter.notifyDataSetChanged();
			} else {
				listAdapter.setItems(items);
				listAdapter.notifyDataSetChanged();
				listView.setEmptyView(noUserText);
				listView.getEmptyView().setVisibility(View.VISIBLE);
				shareNoteText.setVisibility(View.INVISIBLE);
				shareButton.setTextColor(Color.parseColor(ThemeConfig
						.getInstance().getBackgroundColor()));
				shareButton.setEnabled(false);
				shareButton.setAlpha(.5f);
			}
			// Runs on both branches, so the empty branch's disabled state is checked again here.
			updateShareButton();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		toggleItem(position);
		updateShareButton();
	}

	/**
	 * Disabled rows, which were already shared, ignore taps. An instructor section tap flips all
	 * instructor rows together, a learner section tap goes through setLearnersSelected, and any
	 * other row flips alone. Deselecting removes ids; selecting only marks rows, and shareSelected
	 * turns them into ids later.
	 */
	private void toggleItem(int position) {
		if (items.get(position).isEnabled()) {
			if (items.get(position).getRoleName().equalsIgnoreCase("INSTRUCTOR")
					&& items.get(position).isSection()) {
				if (items.get(position).isSelected()) {
					for (SelectableItem item : items) {
						if (item.getRoleName().equalsIgnoreCase("INSTRUCTOR")) {
							item.setSelected(false);
							selectedUserIds.remove((int) items.get(position)
									.getUserID());
						}
					}
				} else {
					for (SelectableItem item : items) {
						if (item.getRoleName().equalsIgnoreCase("INSTRUCTOR"))
							item.setSelected(true);
					}
				}
			} else if (items.get(position).getRoleName()
					.equalsIgnoreCase("LEARNER")
					&& items.get(position).isSection()) {
				if (items.get(position).isSelected()) {
					// Deselecting leaves already-shared learners selected, because isShared keeps
					// them checked.
					setLearnersSelected(false);
					selectedUserIds.remove((int) items.get(position)
							.getUserID());
				} else {
					setLearnersSelected(true);
				}
			} else {
				if (items.get(position).isSelected()) {
					items.get(position).setSelected(false);
					selectedUserIds.remove((int) items.get(position)
							.getUserID());
				} else {
					items.get(position).setSelected(true);
				}
			}
		}
		// Runs after every tap, including taps on disabled rows, so the section row and the list
		// always redraw.
		updateAllStudentsSection();
		listAdapter.setItems(items);
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns false at the first unselected learner row not named "All Students". A list with no
	 * learners returns true; for example learners A selected and B unselected gives false.
	 */
	public boolean allLearnersSelected() {
		for (SelectableItem item : items)
			if (!item.isSelected())
				if (item.getRoleName().equalsIgnoreCase("LEARNER"))
					if (!item.getDisplayName()
							.equalsIgnoreCase("All Students"))
						return false;
		return true;
	}

	private void setLearnersSelected(boolean isSelected) {
		if (isSelected) {
			for (SelectableItem item : items) {
				if (item.getRoleName().equalsIgnoreCase("LEARNER"))
					item.setSelected(true);
			}
		} else {
			for (SelectableItem item : items) {
				if (item.getRoleName().equalsIgnoreCase("LEARNER"))
					item.setSelected(isShared(item));
			}
		}
	}

	/**
	 * Linear scan of the highlight's share ids; each Integer is unboxed and compared with the
	 * row's id.
	 */
	private boolean isShared(SelectableItem item) {
		for (Integer y : highlight.getUserShareColl()) {
			if (y == item.getUserID()) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void onClick(View view) {
		// Cancel drops the picks without touching the highlight and disables itself so a second
		// tap has no effect.
		if (view.getId() == cancelButton.getId()) {
			selectedUserIds.clear();
			cancelButton.setEnabled(false);
			listener.onPrepared();
		} else if (view.getId() == shareButton.getId()) {
			shareSelected(true);
		}
	}

	@SuppressWarnings("unchecked")
	public ArrayList<SelectableItem> buildShareItems(ListState classState,
			HighlightVO highlight) {
		ArrayList<SelectableItem> output = new ArrayList<SelectableItem>();
		ArrayList<SelectableItem> students = new ArrayList<SelectableItem>();
		ArrayList<SelectableItem> instructors = new ArrayList<SelectableItem>();
		for (int i = 0; i < classState.getUsers().size(); i++)
			if (GlobalDataHolder.getInstance().getUserVO().getUserID() != classState
					.getUsers().get(i).getUserID()) {
				SelectableItem shareItem = toShareItem(classState
						.getUsers().get(i));
				shareItem.setSelected(containsId(shareItem.getUserID(),
						highlight.getUserShareColl()));
				if (shareItem.isSelected())
					shareItem.setEnabled(false);
				if (shareItem.getRoleName().equalsIgnoreCase("LEARNER"))
					students.add(shareItem);
				else {/* Instructors */
					if (!GlobalDataHolder.getInstance().getUserVO()
							.getRoleName().equals("INSTRUCTOR"))
						instructors.add(shareItem);
				}
			}
		
		if (instructors.size() > 0) {
			SelectableItem title = new SelectableItem();
			title.setDisplayName(context.getResources().getString(
					com.rentalio.epubreader.R.string.teacher));

			title.setSection(true);
			title.setRoleName("INSTRUCTOR");
			// The teacher section's selection follows the first instructor in the class; with no
			// instructor, id stays 0.
			long id = 0;
			for (UserVO x : classState.getUsers())
				if (x.getRoleName().equalsIgnoreCase("INSTRUCTOR")) {
					id = x.getUserID();
					break;
				}
			title.setSelected(containsId(id, highlight.getUserShareColl()));
			if (title.isSelected())
				title.setEnabled(false);
			// The teacher section is added only for a learner and only while
			// classState.isLoading() is true.
			if (!GlobalDataHolder.getInstance().getUserVO().getRoleName()
					.equalsIgnoreCase("LEARNER")) {
			} else {

				if (classState.isLoading()) {
					output.add(title);
					for (SelectableItem item : instructors) {
						output.add(item);
					}
				}
			}

		}

		// The student section appears for an instructor when the class is expanded, or for a
		// learner when it is ready; && binds tighter than ||.
		if (students.size() > 0
				&& ((GlobalDataHolder.getInstance().getUserVO().getRoleName()
						.equalsIgnoreCase("INSTRUCTOR") && classState
						.isExpanded()) || GlobalDataHolder.getInstance()
						.getUserVO().getRoleName().equalsIgnoreCase("LEARNER")
						&& classState.isReady())) {
			SelectableItem title = new SelectableItem();
			title.setDisplayName(context.getResources().getString(
					com.rentalio.epubreader.R.string.student));

			// The header starts checked when every student row is selected, for example when all
			// were shared before.
			if (allSelected(students))
				title.setSelected(true);
			title.setSection(true);
			output.add(title);
			// Setting the role after adding still affects the row in output, since the list holds
			// the same object.
			title.setRoleName("LEARNER");
			for (SelectableItem item : students) {
				output.add(item);
			}
		}

		return output;
	}

	/**
	 * Returns true for an empty list; buildShareItems calls it only when students is non-empty.
	 */
	private boolean allSelected(ArrayList<SelectableItem> students) {
		for (SelectableItem item : students)
			if (!item.isSelected())
				return false;
		return true;
	}

	/**
	 * Copies the user's fields into a new row; selection and enabled flags are set by the caller.
	 */
	private SelectableItem toShareItem(UserVO user) {
		SelectableItem item = new SelectableItem();
		item.setUserID(user.getUserID());
		item.setFirstName(user.getFirstName());
		item.setLastName(user.getLastName());
		item.setEmail(user.getEmail());
		item.setDisplayName(user.getDisplayName());
		item.setUserName(user.getUserName());
		item.setPassword(user.getPassword());
		item.setToken(user.getToken());
		item.setClientID(user.getClientID());
		item.setRoleName(user.getRoleName());
		return item;
	}

	/**
	 * Linear scan; each Integer is unboxed and widened to long, so 5 matches an id of 5L.
	 */
	private boolean containsId(long id, HashSet<Integer> coll) {
		for (Integer x : coll)
			if (x == id)
				return true;
		return false;
	}
}
