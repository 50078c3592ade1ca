/*
 * A themed Android panel that lets the user choose which members of a class a highlight or note is
 * shared with. The constructor inflates the layout, colours it from the theme settings and wires
 * the buttons, the class spinner and the list's row taps. setUgcItemData must run next: it fills
 * the note preview, loads the classes and builds the selectable rows for the first class. Row taps
 * toggle single users or whole sections, button taps are forwarded to the host listener, and
 * shareData or cancelClicked then returns to the main screen. Saving writes the chosen user IDs
 * into the highlight's share set and hands it to the hosting context.
 */
package com.rentalio.customui.sharingSetting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.datamodel.ListItemUserDAO;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.customui.interfaces.ISharingSettingListner;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.customui.mydata.MyDataFragment;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Acts as its own click listener for the back, cancel and share buttons and as the item-selected
 * listener for the class spinner.
 */
public class UGCEnterpriseItemSharingScreen extends LinearLayout implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	private View rootView;
	private LayoutInflater inflater;
	private LinearLayout backBtn;
	private TextView backBtnTV;
	private TextView screenTitle;
	private Button cnclBtn;
	private Button shareBtn;
	private View devider1;
	private TextView labelShareThisNote;
	/**
	 * Host callback that onClick dereferences without a null check, so setOnclickListner must be
	 * called before any button can be tapped.
	 */
	private OnShareViewItemClickListener clickListner;
	private ListView listNoteShareMiddleContainer;
	private RelativeLayout classesDDConatiner;
	private TextView noteTitleTV, chapterTV, dateTV, dataTV,
			txtNoStudantInGroup;
	/**
	 * Stays null until setUgcItemData supplies the classes; the constructor hands this null value
	 * to the spinner adapter.
	 */
	private ArrayList<IClass> classes = null;
	private Context context;
	private Spinner classesDD;
	private StickyNoteShareAdapter sntAdapter;
	private ClassesSpinnerAdapter classesAdapter;
	private TextView btnresourcetype;
	
	/**
	 * The hosting Context itself, cast in the constructor; saveShareData sends the updated
	 * highlight to it when persisting.
	 */
	private ISharingSettingListner sharingListner;
	private HighlightVO highlight = null;
	/**
	 * This ID is left out of the selectable rows, and it is never used as the teacher header's
	 * reference ID.
	 */
	private long currentUserID;
	private MyDataFragment myDataFragment;
	private ThemeUserSettingVo usersettingVo;
	/**
	 * Compared against "INSTRUCTOR" and "LEARNER" to decide which sections the list shows and
	 * whether other instructors are added automatically on share.
	 */
	private String userRole;

	public UGCEnterpriseItemSharingScreen(Context context,
			MyDataFragment myDataFragment, 
			ThemeUserSettingVo usersettingVo) {
		super(context);
		this.context = context;
		// The context must implement ISharingSettingListner, otherwise this cast throws
		// ClassCastException when the view is built.
		sharingListner = (ISharingSettingListner) context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.myDataFragment = myDataFragment;
		this.usersettingVo = usersettingVo;
		rootView = inflater.inflate(R.layout.new_share_ugcitem_layout, this);
		rootView.setBackgroundDrawable(Utils.getRectAngleDrawable(
				Color.WHITE,
				new float[] { 2, 2, 2, 2, 2,
						2, 2, 2 }, 2,
				Color.parseColor(this.usersettingVo.getmKitabooMainColor())));
		backBtn = (LinearLayout) rootView
				.findViewById(R.id.backBtnHolder);
		backBtn.setOnClickListener(this);
		backBtnTV = (TextView) rootView.findViewById(R.id.backBtnTV);
		screenTitle = (TextView) rootView.findViewById(R.id.title);
		cnclBtn = (Button) rootView.findViewById(R.id.btnCancel);
		shareBtn = (Button) rootView.findViewById(R.id.btnShare);
		devider1 = (View) rootView.findViewById(R.id.divider1);
		labelShareThisNote = (TextView) rootView
				.findViewById(R.id.shareThisNoteWithLableTV);
		cnclBtn.setOnClickListener(this);
		listNoteShareMiddleContainer = (ListView) rootView
				.findViewById(R.id.note_share_middle_container);
		classesDDConatiner = (RelativeLayout) rootView
				.findViewById(R.id.classesDropDownContainer);
		noteTitleTV = (TextView) rootView.findViewById(R.id.txttitle);
		chapterTV = (TextView) rootView.findViewById(R.id.txtChapterName);
		dateTV = (TextView) rootView.findViewById(R.id.txtdate);
		dataTV = (TextView) rootView.findViewById(R.id.txthighlightdata);
		txtNoStudantInGroup = (TextView) rootView
				.findViewById(R.id.noUserInGroup);

		// Color.parseColor throws IllegalArgumentException for a malformed colour string, so every
		// theme colour read here must be a valid colour.
		cnclBtn.setTextColor(Color.parseColor(this.usersettingVo
				.getReaderFont()));
		shareBtn.setTextColor(Color.parseColor(this.usersettingVo
				.getmKitabooMainColor()));

		screenTitle.setTextColor(Color.parseColor(this.usersettingVo
				.getmKitabooMainColor()));
		devider1.setBackgroundColor(Color.parseColor(this.usersettingVo
				.getmKitabooMainColor()));
		labelShareThisNote.setTextColor(Color.parseColor(this.usersettingVo
				.getReaderFont()));
		labelShareThisNote.setTextSize(16.0F);
		
		chapterTV.setTextColor(Color.parseColor(usersettingVo
				.get_reader_default_panel_metadata()));
		dateTV.setTextColor(Color.parseColor(usersettingVo
				.get_reader_default_panel_metadata()));
		noteTitleTV.setTextColor(Color.parseColor(this.usersettingVo
				.getReaderFont()));

		dataTV.setTextColor(Color.parseColor(this.usersettingVo
				.getReaderFont()));
		backBtnTV
				.setTextColor(Color.parseColor(this.usersettingVo
						.getmKitabooMainColor()));
		
		btnresourcetype = (TextView)rootView. findViewById(R.id.btnresourcetype);
		
		classesDD = (Spinner) rootView.findViewById(R.id.classesSpinner);
		// The adapter starts with the still-null classes list and receives the real data in
		// setUgcItemData.
		classesAdapter = new ClassesSpinnerAdapter(context);
		classesAdapter.setData(classes);
		classesDD.setAdapter(classesAdapter);
		classesDD.setOnItemSelectedListener(this);

		// Row taps depend on userItems and sntAdapter, both of which setUgcItemData sets up, so
		// the list cannot be tapped meaningfully before that call.
		listNoteShareMiddleContainer
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int selectedIndex, long id) {
						// Rows that are disabled (already shared when the list was built) ignore
						// taps, but the header sync and refresh below still run.
						if (userItems.get(selectedIndex).isEnabled()) {
							// Tapping the teacher header flips every INSTRUCTOR row, the header
							// included, to the opposite of the header's current state; clearing
							// also clears rows that were already shared.
							if (userItems.get(selectedIndex).getRoleName()
									.equalsIgnoreCase("INSTRUCTOR")
									&& userItems.get(selectedIndex)
											.isSection()) {
								if (userItems.get(selectedIndex).isSelected()) {
									for (ListItemUserDAO user : userItems) {
										if (user.getRoleName()
												.equalsIgnoreCase("INSTRUCTOR")) {
											user.setSelected(false);
										}
									}
								} else {
									for (ListItemUserDAO user : userItems) {
										if (user.getRoleName()
												.equalsIgnoreCase("INSTRUCTOR")) {
											user.setSelected(true);
										}
									}
								}

							} else if (userItems.get(selectedIndex)
									.getRoleName()
									.equalsIgnoreCase("LEARNER")
									&& userItems.get(selectedIndex).isSection()) {
								// Tapping the learner header selects every learner, while clearing
								// it puts each learner back to whether it is already in the
								// highlight's share set.
								if (userItems.get(selectedIndex).isSelected()) {
									setLearnersSelected(false);
								} else {
									setLearnersSelected(true);
								}
							} else {
								// Any other enabled row simply toggles its own selection.
								if (userItems.get(selectedIndex).isSelected()) {
									userItems.get(selectedIndex).setSelected(
											false);
								} else {
									userItems.get(selectedIndex).setSelected(
											true);
								}
							}
						}
						// The learner header is recomputed after each tap so it stays consistent
						// with the individual learner ticks before the adapter redraws.
						syncAllStudentsSelection();
						sntAdapter.setData(userItems);
						sntAdapter.notifyDataSetChanged();

					}
				});
		setupFont();
	}

	/**
	 * Rows currently shown in the list; they are rebuilt on every class change and remain null if
	 * setUgcItemData never got a non-empty class list.
	 */
	private ArrayList<ListItemUserDAO> userItems;

	public interface OnShareViewItemClickListener {
		void onBackbtnClicked(View view);

		void onCancelClicked(View view);

		void onShareClicked(View view);
	}

	public void setOnclickListner(OnShareViewItemClickListener itemClickListner) {

		this.clickListner = itemClickListner;
	}

	/**
	 * currentUserID is auto-unboxed on assignment, so passing null throws NullPointerException.
	 */
	public void setUgcItemData(HighlightVO highlight,
			ArrayList<IClass> classes, Long currentUserID, String userRole) {
		this.userRole = userRole;
		this.currentUserID = currentUserID;
		this.classes = classes;
		this.highlight = highlight;

		// The preview is filled only when a highlight is given and its note text is not empty;
		// otherwise the preview views keep their layout defaults.
		if (highlight != null) {
			noteTitleTV.setTypeface(noteTitleTV.getTypeface(), Typeface.ITALIC);
			if (!this.highlight.getNoteData().equals("")) {
				noteTitleTV.setText(this.highlight.getHighlightedText());
				chapterTV.setText(getResources().getString(
						R.string.ugc_mydata_chapter_label)
						+ " " + this.highlight.getChapterName());
				dateTV.setText(context.getResources().getString(
						R.string.ugc_mydata_page_label)
						+ " "
						+ highlight.getFolioID()
						+ "  "
						+ Utils.getDateInLocalFormat(this.highlight.getDateTime(),"hh:mm a dd MMM yyyy"));
				
				// The badge text is chosen in priority order: teacher comment first, then a
				// highlight with non-blank selected text, then a plain sticky note.
				if(highlight.isTeacherComment())
                {
                    btnresourcetype.setText(PlayerUIConstants.SN_TEXT_IC_TEACHERCOMMENT_TEXT);
                }else{
                	if (highlight.getHighlightedText() != null && !highlight.getHighlightedText().trim().isEmpty()) {
                		btnresourcetype.setText(PlayerUIConstants.SN_TEXT_IC_TEXT);
                	} else {
                		btnresourcetype.setText(PlayerUIConstants.TB_STICKYNOTE_IC_TEXT);
                	}
                }
				if(this.highlight.getColor().equals(context.getResources().getColor(R.color.highlight_impotant_color)))
                {
                    btnresourcetype.setTextColor(PlayerUIConstants.SN_TEXT_IC_IMPORTANT_FC);
                    btnresourcetype.setBackgroundColor(getResources().getColor(R.color.highlight_impotant_color));
                    
                }else{
                    btnresourcetype.setTextColor(PlayerUIConstants.SN_TEXT_IC_NORMAL_FC);
                    // parseColor throws on a missing or malformed colour string; the catch falls
                    // back to the important or normal colour resource, chosen by the highlight's
                    // isImportant flag.
                    try
                    {
                    	btnresourcetype.setBackgroundColor(Color.parseColor(this.highlight.getColor()));
                        
                    }catch(Exception ex)
                    {
                        if(this.highlight.isImportant())
                        	btnresourcetype.setBackgroundColor(getResources().getColor(R.color.highlight_impotant_color));
                        else
                        	btnresourcetype.setBackgroundColor(getResources().getColor(R.color.highlight_normal_color));
                    }
                }
				dataTV.setVisibility(VISIBLE);
				dataTV.setText(this.highlight.getNoteData());
			}
		}
		// Only the first class is shown at first, and the spinner is positioned on it to match.
		if (classes != null) {
			classesAdapter.setData(classes);
			classesAdapter.notifyDataSetChanged();
			classesDD.setSelection(0);

			if (classes != null && classes.size() > 0) {
				selectedClass = (UserClassVO) classes.get(0);
				userItems = buildUserItems(selectedClass);
				if (userItems != null && userItems.size() > 0) {
					setShareButtonClickListner(true);
					labelShareThisNote.setVisibility(VISIBLE);
					// The class spinner can be used only when there is more than one class, and
					// the prompt label changes with it.
					if (classes.size() > 1) {
						classesDD.setEnabled(true);
						classesDD.setOnItemSelectedListener(this);
						labelShareThisNote
								.setText(R.string.select_class);
					} else {
						classesDD.setEnabled(false);
						labelShareThisNote
								.setText(R.string.share_this_note_with);
					}

				} else {
					// With no one to share with, the empty-state text is shown, Share is faded to
					// half alpha and disabled, and its click listener is removed.
					listNoteShareMiddleContainer
							.setEmptyView(txtNoStudantInGroup);
					listNoteShareMiddleContainer.getEmptyView().setVisibility(
							View.VISIBLE);
					shareBtn.setTextColor(Color
							.parseColor(usersettingVo.getReaderFont()));
					shareBtn.setEnabled(false);
					shareBtn.setAlpha(0.5f);
					setShareButtonClickListner(false);
					labelShareThisNote.setVisibility(INVISIBLE);
				}
			}
		}
		// The adapter is created whenever userItems is non-null, including an empty list, so the
		// empty view set above can appear.
		if (userItems != null && userItems.size() >= 0) {
			sntAdapter = new StickyNoteShareAdapter(getContext(), userItems);
			listNoteShareMiddleContainer.setAdapter(sntAdapter);
			listNoteShareMiddleContainer.setDivider(null);
			listNoteShareMiddleContainer.setDividerHeight(-1);
		}
	}

	/**
	 * Passing false removes the listener, so tapping Share does nothing even if the button is
	 * enabled.
	 */
	private void setShareButtonClickListner(boolean status)
	{
		if(status)
			shareBtn.setOnClickListener(this);
		else
			shareBtn.setOnClickListener(null);
	}

	/**
	 * Only forwards the tap to the host; the host then decides whether to call shareData,
	 * cancelClicked or neither.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == backBtn.getId()) {
			clickListner.onBackbtnClicked(v);
		} else if (v.getId() == cnclBtn.getId()) {

			clickListner.onCancelClicked(v);
		} else if (v.getId() == shareBtn.getId()) {
			clickListner.onShareClicked(v);
		}
	}

	/**
	 * Leaves the highlight untouched and disables the buttons before switching to the main screen.
	 */
	public void cancelClicked() {
		disableButtons();
		myDataFragment.openMainScreen();
	}

	/**
	 * Saves and persists first, then disables the buttons so no further taps reach this panel
	 * before it closes.
	 */
	public void shareData() {
		saveShareData(true);
		disableButtons();
		myDataFragment.openMainScreen();
	}

	/**
	 * When invokeSave is false (used on class change), the ticks are only written into the
	 * highlight's share set and nothing is persisted; it returns early when there is no highlight
	 * or no rows.
	 */
	private void saveShareData(boolean invokeSave)
	{
		if (highlight == null || userItems == null || userItems.size() <= 0) {
			return;
		}
		
		// An instructor sharing in a class that allows teacher-to-student sharing also shares with
		// every other instructor in the class, whatever is ticked; each ID is cast to int, keeping
		// only its low 32 bits.
		if(userRole.equals("INSTRUCTOR") && invokeSave && selectedClass.isNoteTeacherStudentSharing()){
			for(IUser user : selectedClass.getStudentList()){
				if(user.getRoleName().equalsIgnoreCase("INSTRUCTOR") && user.getUserID()!=this.currentUserID && !highlight.getUserShareColl().contains(user.getUserID())){
					highlight.getUserShareColl().add((int) user.getUserID());
				}
			}
		}
		
		// Any selected INSTRUCTOR row, whether the header or a single teacher, adds every
		// instructor in the class, the current user included if they are an instructor; the set
		// ignores duplicates.
		for (ListItemUserDAO user : userItems) {
			if (user.isSelected()) {
				if (user.getRoleName().equalsIgnoreCase("INSTRUCTOR")) {
					for(IUser iUser : selectedClass.getStudentList()){
						if(iUser.getRoleName().equalsIgnoreCase("INSTRUCTOR")){
							highlight.getUserShareColl().add((int) iUser.getUserID());
						}
					}
				} else if(user.getDisplayName().equalsIgnoreCase(getResources().getString(R.string.student))){
					continue;
				}else{
					highlight.getUserShareColl().add((int) user.getUserID());
				}
			}
		}
		// Marks the highlight as unsynced with changed sharing, and sets mode "M" when it already
		// has a positive UGC ID and "N" otherwise.
		highlight.setSyncStatus(false);
		highlight.setSharedDataChanged(true);
		if (highlight.getUGCID() > 0) {
			highlight.setMode("M");
		} else {
			highlight.setMode("N");
		}

		if (sharingListner != null && invokeSave) {
			sharingListner.saveMydataHiglightedNotetoDatabase(highlight,selectedClass, myDataFragment);
		}
	}
	/**
	 * A linear scan that unboxes each Integer for comparison with the long ID.
	 */
	private boolean containsUserID(long userId, HashSet<Integer> sharedUserIds) {
		for (Integer uID : sharedUserIds) {
			if (uID == userId) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Learner rows from the most recent buildUserItems call; they are used to work out the learner
	 * header's state.
	 */
	ArrayList<ListItemUserDAO> learnerItems;
	private UserClassVO selectedClass;
	
	private void setLearnersSelected(boolean selected) {
		if (selected) {
			for (ListItemUserDAO user : userItems) {
				if (user.getRoleName().equalsIgnoreCase("LEARNER")) {
					user.setSelected(true);
				}
			}
		} else {
			for (ListItemUserDAO user : userItems) {
				if (user.getRoleName().equalsIgnoreCase("LEARNER")) {
					user.setSelected(isShared(user));
				}
			}
		}
	}
	
	/**
	 * Ticks the "All Students" header (the learner header addLearnerSection names from
	 * R.string.student) when every learner row is selected, and clears it otherwise.
	 */
	private void syncAllStudentsSelection() {
		for (ListItemUserDAO user : userItems) {
			if (user.isSection() && user.getDisplayName().equalsIgnoreCase("All Students")) {
				user.setSelected(isAllSelected(learnerItems));
			}
		}
	}

	/**
	 * Reports whether the row's user ID is already in the highlight's share set, which lets
	 * clearing the learner header keep earlier shares ticked.
	 */
	private boolean isShared(ListItemUserDAO user) {
		for (Integer uID : highlight.getUserShareColl()) {
			if (uID == user.getUserID()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Ignores non-learner rows and any row named "All Students", and returns true for an empty
	 * list; with three learners and one unticked, the result is false.
	 */
	public boolean isAllSelected(ArrayList<ListItemUserDAO> userItems) {
		boolean isAllSelected = true;
		for (ListItemUserDAO usr : userItems) {
			if (!usr.isSelected()) {
				if (usr.getRoleName().equalsIgnoreCase("LEARNER") && !usr.getDisplayName().equalsIgnoreCase("All Students")) {
					isAllSelected = false;
					break;
				}
			}
		}
		return isAllSelected;
	}

	/**
	 * Builds the rows in this order: an optional teacher section (header and then its rows), then
	 * an optional learner section (header and then learners). The current user is skipped, and
	 * users already in the share set start ticked and disabled.
	 */
	private ArrayList<ListItemUserDAO> buildUserItems(UserClassVO classVO) {
		
		
		learnerItems = new ArrayList<>();
		
		ArrayList<ListItemUserDAO> instructorItems = new ArrayList<>();
		ArrayList<ListItemUserDAO> listItems = new ArrayList<>();

		for (int i = 0; i < classVO.getStudentList().size(); i++) {
			if (currentUserID == classVO.getStudentList().get(i).getUserID()) {
				continue;
			}
			ListItemUserDAO user = toListItem(classVO.getStudentList().get(i));
			user.setSelected(containsUserID(user.getUserID(),
					highlight.getUserShareColl()));
			if (user.isSelected()) {
				user.setEnabled(false);
			}
			if (user.getRoleName().equalsIgnoreCase("LEARNER")) {
				learnerItems.add(user);
			} else {
				// Instructor rows are gathered only when the viewer is not an instructor.
				if(!userRole.equals("INSTRUCTOR")){
					listItems.add(user);
				}
			}
		}
		
		if(listItems.size() > 0){
			ListItemUserDAO listItemUserDAO = new ListItemUserDAO();
			listItemUserDAO.setDisplayName(getResources().getString(R.string.teacher));
			listItemUserDAO.setSection(true);
			listItemUserDAO.setRoleName("INSTRUCTOR");
			// The teacher header's tick reflects only the first instructor other than the current
			// user; if there is none, ID 0 is checked.
			long user_Id = 0;
			for(IUser user : classVO.getStudentList()){
				if(user.getRoleName().equalsIgnoreCase("INSTRUCTOR") && currentUserID != user.getUserID()){
					user_Id = user.getUserID();
					break;
				}
			}
			
			listItemUserDAO.setSelected(containsUserID(user_Id,highlight.getUserShareColl()));

			if (listItemUserDAO.isSelected()) {
				listItemUserDAO.setEnabled(false);
			}
			// The teacher section is added only for a learner in a class that allows
			// student-to-teacher sharing; otherwise the gathered instructor rows are dropped.
			if(userRole.equalsIgnoreCase("LEARNER") && classVO.isNoteStudentTeacherSharing()){
				instructorItems.add(listItemUserDAO);
				for(ListItemUserDAO listItemUserDAO2 : listItems){
					instructorItems.add(listItemUserDAO2);
				}
			}
		}
		
		
		if(learnerItems.size() > 0){
			// Because && binds tighter than ||, this reads as (instructor and teacher-to-student
			// sharing) or (learner and student-to-student sharing).
			if(userRole.equalsIgnoreCase("INSTRUCTOR") && classVO.isNoteTeacherStudentSharing() || userRole.equalsIgnoreCase("LEARNER") && classVO.isNoteStudentStudentSharing()){
				addLearnerSection(instructorItems);
			}
		}
		
		// This can be empty when no section qualifies, and setUgcItemData treats that as having no
		// one to share with.
		return instructorItems;
	}

	private void addLearnerSection(ArrayList<ListItemUserDAO> adapterUserList) {

		ListItemUserDAO studentSection = new ListItemUserDAO();
		studentSection.setDisplayName(getResources().getString(R.string.student));
		studentSection.setSection(true);
		// The header starts ticked only when every learner row is already selected.
		studentSection.setSelected(isAllSelected(learnerItems));
		studentSection.setRoleName("LEARNER");
		adapterUserList.add(studentSection);

		for (ListItemUserDAO student : learnerItems) {
			adapterUserList.add(student);
		}
	}

	/**
	 * Copies the user's identity fields only; the selected, enabled and section flags are set by
	 * the caller.
	 */
	private ListItemUserDAO toListItem(IUser user) {
		ListItemUserDAO item = new ListItemUserDAO();

		item.setUserID(user.getUserID());
		item.setFirstName(user.getFirstName());
		item.setLastName(user.getLastName());
		item.setEmail(user.getEMail());
		item.setDisplayName(user.getDisplayName());
		item.setUserName(user.getUserName());
		item.setPassword(user.getPassword());
		item.setToken(user.getToken());
		item.setClientID(user.getClientID());
		item.setRoleName(user.getRoleName());

		return item;
	}

	public void disableButtons() {
		cnclBtn.setEnabled(false);
		shareBtn.setEnabled(false);
		backBtn.setEnabled(false);
	}

	public void enableButtons() {
		cnclBtn.setEnabled(true);
		shareBtn.setEnabled(true);
		backBtn.setEnabled(true);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Saving without persisting first folds the current ticks into the highlight's share set,
		// so the rebuilt list for the new class shows them as already shared.
		if (classes.size() > 0) {
			
			// keep the current selections before changing the list
			saveShareData(false);
			
			selectedClass = (UserClassVO) classes.get(position);
			userItems = buildUserItems(selectedClass);
			// sntAdapter is null if setUgcItemData never built a list, and in that case the
			// rebuilt rows are not shown.
			if (sntAdapter != null) {
				sntAdapter.setData(userItems);
				sntAdapter.notifyDataSetChanged();

			}
		}
	
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	
	private Typeface typeface;
	/**
	 * Uses the configured font file when its path is non-empty, and otherwise the bundled
	 * kitabooread.ttf; the font is applied to the resource-type badge and the back label, which
	 * also gets its text here.
	 */
	private void setupFont(){
		String fontPath = com.rentalio.commons.utils.Utils.getFontFilePath();
		if(fontPath!= null && !fontPath.isEmpty()){
			typeface = Typefaces.get(context,fontPath);
		}else{
			typeface = Typefaces.get(context,"kitabooread.ttf");
		}
		
		btnresourcetype.setTypeface(typeface);
		btnresourcetype.setAllCaps(false);
		backBtnTV.setTypeface(typeface);
		backBtnTV.setAllCaps(false);
		backBtnTV.setText(PlayerUIConstants.UD_SHARE_UGC_ITEM_BACK_IC_TEXT);
	}

}
