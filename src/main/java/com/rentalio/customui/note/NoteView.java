/*
 * Shows and edits the note attached to one highlight as a dialog, with a comment list,
 * save/share/delete/important controls and an optional share panel. The constructor inflates the
 * popup layout, finds every view, attaches text watchers and registers this object as the click
 * listener. Each click is forwarded to the caller's OnActionItemClickListener. setHighlightObj
 * stores the highlight and its chapter, reloads the highlight's comments from DatabaseManager, and
 * then shows or hides controls depending on who created the highlight and whether it is shared.
 * buildViewForNoteShare and removeViewForNoteShare slide a share view in and out at child index 1
 * of the popup layout.
 */
package com.rentalio.customui.note;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.database.datamodel.CommentsVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.views.KitabooEditTextCopyPasteDiabled;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A transparent-themed dialog that also acts as a PopupWindow dismiss listener and as the click
 * handler for all of its own buttons.
 */
public class NoteView extends Dialog implements PopupWindow.OnDismissListener,
		View.OnClickListener {

	private Context context;

	private Button shareButton;

	/**
	 * Receives every user action from onClick; it is set only through addOnActionItemClickListener
	 * and is called without a null check.
	 */
	private OnActionItemClickListener actionListener;

	private LinearLayout writeCommentHolder;

	private RelativeLayout headerLayout;

	private TextView importantText;
	private RelativeLayout popupLayout;

	private TextView commentCountText;
	private RelativeLayout commentListHolder;
	private ListView commentListView;
	private View thirdDivider;
	/**
	 * Note body field; its watcher in inflateView enables or disables save and share as text
	 * appears or disappears.
	 */
	private KitabooEditTextCopyPasteDiabled noteEditText;
	private Button postButton;
	private Button saveButton;
	/**
	 * Field for writing a new comment; its text is sent as typed, without trimming, when post is
	 * pressed.
	 */
	private EditText postEditText;
	private LinearLayout popupFooter;
	private View rootView;
	private Typeface typeface;

	private Animation inFromLeftAnim;

	private Animation outToRightAnim;

	/**
	 * Created in inflateView but attached to commentListView only on the first refreshCommentList
	 * call.
	 */
	private NoteEnterpriseItemCommentScreenAdapter commentAdapter;

	private Animation inFromRightAnim;

	private Animation outToLeftAnim;

	private View postButtonDivider;
	private View bottomDividerView;

	private TextView deleteText;

	private RelativeLayout noteTextLayout;

	private ThemeUserSettingVo themeSettings;
	private HighlightVO highlight;
	/**
	 * True between buildViewForNoteShare and removeViewForNoteShare; NoteAnimationListener reads
	 * it to decide whether to drop the share view.
	 */
	private boolean sharing;
	private LayoutInflater layoutInflater;

	private View shareView;

	private List<KitabooActionItemView> actionItems = new ArrayList<KitabooActionItemView>();

	/**
	 * Trimmed copy of the note field, re-read at the start of every onClick.
	 */
	private String noteText = "";

	/**
	 * Seeded from highlight.isImportant() in setHighlightObj and flipped on each important or
	 * header tap.
	 */
	private boolean important = false;

	/**
	 * Chapter id and href are kept only so that loadComments can query the database for this
	 * chapter's highlights.
	 */
	private Long chapterId;

	private String chapterHref;

	public NoteView(Context context, ThemeUserSettingVo themeUserSettingVo) {
		super(context, R.style.DialogThemeTransparent);
		this.context = context;
		themeSettings = themeUserSettingVo;
		// ADJUST_PAN moves the window up when the keyboard opens instead of resizing it, so the
		// fixed footer height is kept.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// inflateView must run first: it needs layoutInflater, and applyThemeColors uses the views
		// that inflateView finds.
		inflateView(R.layout.note_popup);
		applyThemeColors();
	}

	private void updateButtonVisibility() {
		// True only when the highlight exists, was created by the current user and has no user
		// shares; for example, your own highlight shared with 2 users gives size 2, so the note
		// turns read-only and save is hidden.
		boolean isShareSelected = highlight != null
				&& highlight.getCreatedByUserVO().getUserID() == KitabooSDKModel
						.getInstance().getUserID()
				&& highlight.getUserShareColl().size() == 0 ? true : false;
		if (!isShareSelected) {
			importantText.setEnabled(false);
			headerLayout.setEnabled(false);
			// The field stays enabled but not focusable, so the note can still be displayed but
			// not typed into.
			noteEditText.setEnabled(true);
			noteEditText.setFocusable(false);
			noteEditText.disableMenu();
			saveButton.setVisibility(View.GONE);
			postButtonDivider.setVisibility(View.GONE);

		} else {
			saveButton.setVisibility(View.VISIBLE);
			postButtonDivider.setVisibility(View.VISIBLE);
			noteEditText.enableMenu();
		}
		// Share and save are also hidden for another user's highlight, whatever the share state.
		if (highlight != null
				&& highlight.getCreatedByUserVO().getUserID() != KitabooSDKModel
						.getInstance().getUserID()) {
			shareButton.setVisibility(View.GONE);
			saveButton.setVisibility(View.GONE);

		}

	}

	/**
	 * Replaces the highlight's comment list in place with the comments of the database record that
	 * has the same local id. Precondition: highlight, chapterId and chapterHref are set, as
	 * setHighlightObj does before calling this.
	 */
	private void loadComments() {
		highlight.getCommentVos().clear();
		List<HighlightVO> list = new ArrayList<HighlightVO>();
		// Fetches every highlight of the chapter for the current user; the empty list created
		// above is discarded.
		list = DatabaseManager.getInstance(context).getHighlightByChapter(
				chapterId, KitabooSDKModel.getInstance().getUserID(),
				chapterHref);
		HighlightVO fetchedHighlightVo = new HighlightVO();
		for (Iterator<HighlightVO> iterator = list.iterator(); iterator
				.hasNext();) {
			HighlightVO highlightVO = iterator.next();
			if (highlight.getLocalID() == highlightVO.getLocalID()) {
				fetchedHighlightVo = highlightVO;
				break;
			}
		}
		// If no local id matched, this loop runs over the comments of the freshly constructed
		// HighlightVO.
		for (Iterator<CommentsVO> commentIterator = fetchedHighlightVo
				.getCommentVos().iterator(); commentIterator.hasNext();) {
			highlight.getCommentVos().add(commentIterator.next());
		}
	}

	/**
	 * Collapses the comment section and lays out the popup as note-only: the footer has a fixed
	 * height at the bottom, a 1-pixel divider sits above it, and the note area fills the space
	 * between divider2 and that divider.
	 */
	private void applyNoteLayout() {

		commentListHolder.setVisibility(View.GONE);
		thirdDivider.setVisibility(View.GONE);
		writeCommentHolder.setVisibility(View.GONE);

		float maxNotePopupHeight = context.getResources().getDimension(
				R.dimen.note_post_container);

		RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) maxNotePopupHeight);
		footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Margins are raw pixels, not dp.
		footerParams.setMargins(10, 0, 10, 10);
		popupFooter.setLayoutParams(footerParams);

		RelativeLayout.LayoutParams bottomDividerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 1);

		bottomDividerParams.addRule(RelativeLayout.ABOVE, R.id.popupFooter);
		bottomDividerParams.setMargins(10, 0, 10, 0);
		bottomDividerView.setLayoutParams(bottomDividerParams);

		RelativeLayout.LayoutParams noteTextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		noteTextParams.addRule(RelativeLayout.ABOVE, R.id.bottomDivider);
		noteTextParams.addRule(RelativeLayout.BELOW, R.id.divider2);
		noteTextLayout.setLayoutParams(noteTextParams);

		RelativeLayout.LayoutParams noteEditTextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		noteEditText.setPadding(0, 0, 0, 10);
		noteEditText.setLayoutParams(noteEditTextParams);
	}

	/**
	 * Binds the highlight's current comments, attaches the adapter on first use and otherwise
	 * notifies it, then scrolls to the last entry; with 3 comments the label reads "(3)" and
	 * selection goes to index 2.
	 */
	private void refreshCommentList() {
		commentAdapter.setData(highlight.getCommentVos());
		if (commentListView.getAdapter() == null) {
			commentListView.setAdapter(commentAdapter);
		} else {
			commentAdapter.notifyDataSetChanged();
		}
		commentCountText.setText(context.getString(R.string.TotalComments)
				+ " (" + highlight.getCommentVos().size() + ")");

		commentListView.setSelection(highlight.getCommentVos().size() - 1);
	}

	/**
	 * Handles three cases. A local id of 0 gives note-only layout with the header enabled. A saved
	 * highlight with note text hides the keyboard and shows delete and enables the header only for
	 * its creator. A saved highlight without note text is treated like the first case.
	 */
	private void configureForHighlight() {
		if (highlight.getLocalID() == 0) {
			applyNoteLayout();
			headerLayout.setEnabled(true);
		} else if (!highlight.getNoteData().isEmpty()) {
			Utils.hideKeyboard(context, noteEditText);
			resetLayout();
			if (highlight.getCreatedByUserVO().getUserID() == KitabooSDKModel
					.getInstance().getUserID()) {
				deleteText.setVisibility(View.VISIBLE);
				headerLayout.setEnabled(true);
			}
		} else {
			applyNoteLayout();
			headerLayout.setEnabled(true);
		}
		commentCountText.setText(context.getString(R.string.TotalComments)
				+ "(" + highlight.getCommentVos().size() + ")");
		commentCountText.setText(context.getString(R.string.TotalComments)
				+ " (" + highlight.getCommentVos().size() + ")");
		// With no comments the list is left untouched, so the adapter can stay unattached.
		if (highlight.getCommentVos().size() != 0) {
			refreshCommentList();
		}
	}

	private void resetLayout() {
		applyNoteLayout();
	}

	/**
	 * Order matters: comments load first so the counts are right, and configureForHighlight runs
	 * after updateButtonVisibility so that it can re-enable the header that the other method
	 * disabled.
	 */
	private void refreshHighlight() {
		loadComments();
		updateButtonVisibility();
		configureForHighlight();
	}

	/**
	 * Color.parseColor throws IllegalArgumentException if the theme's note color string cannot be
	 * parsed.
	 */
	private void applyThemeColors() {
		noteEditText.setHintTextColor(context.getResources().getColor(
				R.color.grey));
		noteEditText.setHint(context.getString(R.string.note_hint_msg));

		((Button) rootView.findViewById(R.id.btnCancel))
				.setTextColor(Color.parseColor(themeSettings
						.getmReaderNoteColor()));

		((Button) rootView.findViewById(R.id.btnShare))
				.setTextColor(Color.parseColor(themeSettings
						.getmReaderNoteColor()));

		((TextView) rootView.findViewById(R.id.txtviewHighlightedTxt))
				.setTextColor(Color.parseColor(themeSettings
						.getmReaderNoteColor()));

	}

	/**
	 * Uses the configured font file when a non-empty path exists, otherwise the bundled default
	 * font, for the icon text of the post button.
	 */
	private void applyFont() {
		String fontPath = com.rentalio.commons.utils.Utils.getFontFilePath();
		if (fontPath != null && !fontPath.isEmpty()) {
			typeface = Typefaces.get(context, fontPath);
		} else {
			typeface = Typefaces.get(context, "kitabooread.ttf");
		}
		postButton.setTypeface(typeface);
		// All-caps would transform the icon characters, so it is turned off before the glyph text
		// is set.
		postButton.setAllCaps(false);
		postButton.setText(PlayerUIConstants.SHELF_GO_IC_ENABLE_TEXT);
		postButton.setTextColor(context.getResources().getColor(
				R.color.mobile_bookshelf_open_archive_divider));
		shareButton.setTextColor(context.getResources().getColor(
				R.color.mobile_bookshelf_open_archive_divider));

	}

	public void addOnActionItemClickListener(OnActionItemClickListener listener) {
		actionListener = listener;
	}

	/**
	 * Loads all four slide animations on every call, sharing one listener, then inserts the share
	 * view and slides the popup in. It must be called before removeViewForNoteShare, which starts
	 * outToRightAnim and that animation is loaded only here.
	 */
	public void buildViewForNoteShare(View view) {
		sharing = true;
		NoteAnimationListener listener = new NoteAnimationListener();
		inFromRightAnim = AnimationUtils.loadAnimation(context,
				R.anim.in_from_right);
		outToLeftAnim = AnimationUtils
				.loadAnimation(context, R.anim.out_to_left);
		inFromLeftAnim = AnimationUtils
				.loadAnimation(context, R.anim.in_from_left);
		outToRightAnim = AnimationUtils.loadAnimation(context,
				R.anim.out_to_right);

		inFromLeftAnim.setAnimationListener(listener);
		outToRightAnim.setAnimationListener(listener);
		inFromRightAnim.setAnimationListener(listener);
		outToLeftAnim.setAnimationListener(listener);

		// Index 1 must match the removeViewAt(1) in NoteAnimationListener.
		popupLayout.addView(view, 1);
		popupLayout.startAnimation(inFromRightAnim);
	}

	public HighlightVO getHighlightObj() {
		return highlight;
	}

	public void hideCancelBtn() {
		rootView.findViewById(R.id.btnCancel).setVisibility(View.GONE);
	}

	public void hideSaveBtn() {
		saveButton.setVisibility(View.GONE);
	}

	public void hideShareBtn() {
		rootView.findViewById(R.id.btnShare).setVisibility(View.GONE);
	}

	/**
	 * setHighlightObj passes true when the highlight has no highlighted text, which hides that
	 * text view and its divider.
	 */
	public void isSticky(boolean isSticky) {
		if (isSticky) {
			((TextView) rootView.findViewById(R.id.txtviewHighlightedTxt))
					.setVisibility(View.GONE);
			rootView.findViewById(R.id.divider2).setVisibility(View.GONE);
		} else {
			((TextView) rootView.findViewById(R.id.txtviewHighlightedTxt))
					.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.divider2).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Save and share act only on a non-empty trimmed note, copying the note and importance into
	 * the highlight before notifying the listener. The important button and the header both toggle
	 * importance, and the header also reports a single tap.
	 */
	@Override
	public void onClick(View v) {
		noteText = noteEditText.getText().toString().trim();

		int id = v.getId();
		if (id == R.id.btnSave) {
			if (!noteText.isEmpty()) {
				highlight.setNoteData(noteText);
				highlight.setImportant(important);
				actionListener.onSaveClick(NoteActions.POST, highlight,
						important);
			}
		} else if (id == R.id.btnCancel) {

			actionListener.onCancelClick();

		} else if (id == R.id.btnShare) {
			if (!noteText.isEmpty()) {
				highlight.setNoteData(noteText);
				highlight.setImportant(important);
				actionListener.onShareClick(NoteActions.SHARE, highlight,
						important);
			} else {
				// An empty note on share shows a centered toast instead of notifying the listener;
				// the keyboard is hidden in both cases.
				DialogUtils.displayToast(getContext(),
						getContext().getResources().getString(R.string.note_empty_msg),
						Toast.LENGTH_SHORT, Gravity.CENTER);
			}
			com.rentalio.commons.utils.Utils.hideKeyboard(context, v);
		} else if (id == R.id.btnImportant) {
			important = important ? false : true;
			actionListener.onImportantClick(important, highlight);
		} else if (id == R.id.popup_header) {
			important = important ? false : true;
			actionListener.onImportantClick(important, highlight);
			actionListener.onHeaderSingletap(important);
		} else if (id == R.id.txtDelete) {
			Utils.hideKeyboard(context, rootView);
			actionListener.onDeleteClick(highlight);
		}

		// Post is checked outside the chain. After the listener runs, the field is cleared and the
		// list is redrawn from the highlight's comments; this view adds nothing to that list
		// itself.
		if (v.getId() == R.id.btnPost) {
			actionListener.onCommentPostClick(NoteActions.COMMENT_POST,
					postEditText.getText().toString(), highlight);
			postEditText.setText("");
			refreshCommentList();
			Utils.hideKeyboard(context, postEditText);
		}

	}

	@Override
	public void onDismiss() {
		// Dismissing the PopupWindow also closes this dialog.
		this.dismiss();
	}

	public void removeViewForNoteShare(View view) {
		// Cleared before the slide-out starts, so the listener removes child 1 when the animation
		// ends.
		sharing = false;
		this.shareView = view;
		popupLayout.startAnimation(outToRightAnim);
	}

	public void setBackColor(int color) {
		if (rootView != null) {
			rootView.setBackgroundColor(color);
		}
	}

	/**
	 * Puts the drawable on the left of the important or delete label; other actions are ignored.
	 */
	public void setButtonDrawable(Drawable drawable, NoteActions id) {
		if (id == NoteActions.IMPORTANT) {
			importantText.setCompoundDrawablesWithIntrinsicBounds(drawable,
					null, null, null);
		} else if (id == NoteActions.DELETE) {
			deleteText.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
					null, null);
		}
	}

	public void setHeaderColor(int color) {
		headerLayout.setBackgroundColor(color);
	}

	public void setHeaderText(String text) {
		((TextView) rootView.findViewById(R.id.txtimptext)).setText(text);
	}

	/**
	 * Precondition: highlightObj is non-null with non-null highlighted text. The importance flag
	 * is copied before refreshHighlight so later toggles start from the stored value.
	 */
	public void setHighlightObj(HighlightVO highlightObj, long chapterId,
			String sourceHref) {
		highlight = highlightObj;
		this.chapterId = chapterId;
		chapterHref = sourceHref;
		if (highlight.getHighlightedText().isEmpty()) {
			isSticky(true);
		} else {
			isSticky(false);
		}
		important = highlight.isImportant();
		refreshHighlight();
	}

	public void setHighlightedText(String text) {
		((TextView) rootView.findViewById(R.id.txtviewHighlightedTxt))
				.setText(text);
	}

	public void setHintText(String text) {
		noteEditText.setHint(text);
	}

	/**
	 * Floats are truncated, so 320.7 becomes 320 pixels.
	 */
	public void setLayoutParams(float width, float height) {
		ViewGroup.LayoutParams layoutParams = popupLayout.getLayoutParams();
		layoutParams.width = (int) width;
		layoutParams.height = (int) height;
		popupLayout.setLayoutParams(layoutParams);
	}

	public void setNoteData(String noteData) {
		noteEditText.setText(noteData);
		// setText already fires the note watcher; this block additionally enables the buttons for
		// non-empty text and leaves them alone for empty text.
		if (!noteData.isEmpty()) {
			saveButton.setEnabled(true);
			shareButton.setEnabled(true);
			saveButton.setTextColor(Color
					.parseColor(themeSettings.getmReaderNoteColor()));
		}
	}

	public void showCancelBtn() {
		rootView.findViewById(R.id.btnCancel).setVisibility(View.VISIBLE);
	}

	public void showSaveBtn() {
		saveButton.setVisibility(View.VISIBLE);
	}

	public void showShareBtn() {
		rootView.findViewById(R.id.btnShare).setVisibility(View.VISIBLE);
	}

	/**
	 * Sets the color before the text, on the same view as the one-argument overload.
	 */
	public void setHighlightedText(String text, int color) {
		((TextView) rootView.findViewById(R.id.txtviewHighlightedTxt))
				.setTextColor(color);
		((TextView) rootView.findViewById(R.id.txtviewHighlightedTxt))
				.setText(text);
	}

	/**
	 * One instance serves all four animations; at the end of any of them, child 1 is removed only
	 * when not sharing, so the slide-in keeps the share view.
	 */
	private class NoteAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			if (!sharing) {
				popupLayout.removeViewAt(1);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * Passed to the listener to identify an action; IMPORTANT and DELETE also select the target of
	 * setButtonDrawable.
	 */
	public enum NoteActions {
		CANCEL, POST, SHARE, IMPORTANT, DELETE, COMMENT_POST
	}

	/**
	 * Implemented by the caller to perform the real save, share, delete and comment operations.
	 */
	public interface OnActionItemClickListener {
		public void onCancelClick();

		public void onCommentPostClick(NoteActions actionType,
				String commentText, HighlightVO highlightVO);

		public void onDeleteClick(HighlightVO highlightVO);

		public void onHeaderSingletap(boolean isImportant);

		public void onImportantClick(boolean isImportant,
				HighlightVO highlightVO);

		public void onSaveClick(NoteActions actionType, HighlightVO highlightVO,
				boolean isImportant);

		public void onShareClick(NoteActions actionType, HighlightVO highlightVO,
				boolean isImportant);
	}

	private void inflateView(int resID) {
		// Inflated with no parent, so layout params are set explicitly on the next lines.
		rootView = layoutInflater.inflate(resID, null);
		popupLayout = (RelativeLayout) rootView
				.findViewById(R.id.layoutNotepopup);
		rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		getWindow().getAttributes().gravity = Gravity.CENTER;
		// Save starts disabled until the note watcher sees non-whitespace text.
		rootView.findViewById(R.id.btnSave).setEnabled(false);
		writeCommentHolder = (LinearLayout) rootView
				.findViewById(R.id.writeCommentHolder);
		popupFooter = (LinearLayout) rootView.findViewById(R.id.popupFooter);
		noteTextLayout = (RelativeLayout) rootView
				.findViewById(R.id.layoutNoteText);

		noteEditText = (KitabooEditTextCopyPasteDiabled) rootView
				.findViewById(R.id.edtUserNote);
		headerLayout = (RelativeLayout) rootView
				.findViewById(R.id.popup_header);
		commentAdapter = new NoteEnterpriseItemCommentScreenAdapter(context);
		shareButton = (Button) rootView.findViewById(R.id.btnShare);
		deleteText = (TextView) rootView.findViewById(R.id.txtDelete);
		importantText = (TextView) rootView.findViewById(R.id.btnImportant);
		noteEditText.requestFocus();
		bottomDividerView = (View) rootView.findViewById(R.id.bottomDivider);
		postButton = (Button) rootView.findViewById(R.id.btnPost);
		saveButton = (Button) rootView.findViewById(R.id.btnSave);
		postEditText = (EditText) rootView.findViewById(R.id.edtPostId);
		postButtonDivider = (View) rootView.findViewById(R.id.postBtnDivider);
		// comments
		commentListHolder = (RelativeLayout) rootView
				.findViewById(R.id.commentListHolder);
		commentCountText = (TextView) rootView.findViewById(R.id.commentTV);
		thirdDivider = rootView.findViewById(R.id.divider3);
		commentListView = (ListView) rootView
				.findViewById(R.id.membersListCollHolder);
		/*
		 * Setting the cursor drawable of the comment field through reflection
		 */
		try {
			// Sets TextView's private cursor drawable field on the comment field by reflection; if
			// the field can't be found or set, the trace is printed and the default cursor stays.
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(postEditText, R.drawable.cursor);
		} catch (Exception e) {
			e.printStackTrace();

		}

		postEditText.setEnabled(true);
		postButton.setEnabled(true);

		postEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// Post and share take the main color while the comment field holds non-whitespace
				// text, and the divider color otherwise.
				if (s.toString().trim().length() > 0) {
					postButton
							.setTextColor(context.getResources().getColor(
									R.color.kitaboo_main_color));
					shareButton
							.setTextColor(context.getResources().getColor(
									R.color.kitaboo_main_color));
				} else {
					postButton
							.setTextColor(context
									.getResources()
									.getColor(
											R.color.mobile_bookshelf_open_archive_divider));
					shareButton
							.setTextColor(context
									.getResources()
									.getColor(
											R.color.mobile_bookshelf_open_archive_divider));
				}
			}
		});

		deleteText.setOnClickListener(this);
		importantText.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		rootView.findViewById(R.id.btnCancel).setOnClickListener(this);
		rootView.findViewById(R.id.btnShare).setOnClickListener(this);
		headerLayout.setOnClickListener(this);
		postButton.setOnClickListener(this);

		noteEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Both save and share follow the trimmed note text, enabled with the theme color
				// or disabled with the divider color; share is also recolored by the comment
				// watcher.
				if (!noteEditText.getText().toString().trim().isEmpty()) {
					saveButton.setEnabled(true);
					shareButton.setEnabled(true);
					saveButton.setTextColor(Color
							.parseColor(themeSettings.getmReaderNoteColor()));
					shareButton.setTextColor(Color
							.parseColor(themeSettings.getmReaderNoteColor()));
				} else {
					saveButton.setEnabled(false);
					shareButton.setEnabled(false);
					saveButton.setTextColor(context.getResources().getColor(
							R.color.note_divider_color));
					shareButton.setTextColor(context.getResources().getColor(
							R.color.note_divider_color));
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

			}
		});

		// Content is set only after every view is found and wired; the share color reset and
		// applyFont come afterwards.
		setContentView(rootView);
		shareButton.setTextColor(context.getResources().getColor(
				R.color.mobile_bookshelf_open_archive_divider));
		applyFont();
	}

}
