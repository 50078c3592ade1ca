/*
 * Shows a full-screen dialog that the back key cannot cancel, for viewing and editing the note
 * attached to a text highlight, and hands delete, share, cancel and save taps to a
 * NoteActionListener. The constructor inflates the layout and binds the views in initViews. It
 * then runs refreshContent, which loads the note text, paints the important state and uses the
 * current user's ID, role, share list and class association to decide which controls are shown or
 * enabled. Later steps overwrite visibility set by earlier ones, so the call order in
 * refreshContent fixes the final screen. The isImportant flag starts from the highlight, flips on
 * taps on the important row and is passed to the listener on save.
 */
package app.stickynote;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.commons.utils.ThemeConfig;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import notelistener.NoteActionListener;

/**
 * Implements View.OnClickListener itself, so every button registered in setClickListeners reports
 * to the single onClick below, which tells them apart by view ID.
 */
public class StickyNoteDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept for resources, string lookups, the input-method service and keyboard hiding, since the
     * dialog needs them after construction.
     */
    private Context context;
    /**
     * The constructor calls highlight.isImportant() directly, so a null highlight fails there even
     * though later methods check for null.
     */
    private HighlightVO highlight;
    private NoteActionListener listener; // Listener for save, cancel, etc.
    private EditText noteEdit; // EditText for note content
    private Button saveButton, cancelButton, shareButton, postButton; // Action buttons
    private TextView importantButton, deleteButton, highlightedText; // Static buttons and text
    private RelativeLayout importantLayout; // Layout for "important" option
    private LinearLayout writeCommentLayout, bottomContainer; // Layouts for comments and bottom container
    private ListView membersList; // List of members for sharing
    private EditText postIdEdit; // EditText for entering a post ID
    private TextView importantText, commentCountText; // Important status and comment count text
    private View divider2, divider3, bottomDivider, postDivider, shareDivider; // Various dividers
    private RelativeLayout sharingLayout, commentListLayout, editNoteLayout; // Layouts for UI sections
    private String noteText = ""; // Text content of the note
    /**
     * isOwner is derived in applyOwnerPermissions and must be set before showNewNoteLayout or
     * showReadOnlyLayout run, because both read it to show or hide Save; isImportant is the
     * unsaved toggle state that onSaveNote receives.
     */
    private boolean isOwner, isImportant = false, isClassAssociated; // Flags for user roles and states
    private Typeface typeface; // Typeface for custom fonts
    private boolean readOnly; // Read-only mode

    // BroadcastReceiver that closes the dialog on configuration changes
    BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other broadcast delivered to this receiver is ignored.
            if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                // The outer context is named explicitly because the onReceive parameter shadows
                // the field; the keyboard is hidden before dismissing so it does not stay open
                // over the screen beneath.
                Utils.hideKeyboard(StickyNoteDialog.this.context, noteEdit);
                dismiss();
            }
        }
    };

    // Constructor to initialize dialog with necessary parameters
    public StickyNoteDialog(Context context, int themeResId, NoteActionListener listener,
                            HighlightVO highlight, boolean isOwner, boolean readOnly) {
        super(context, themeResId);
        this.context = context;
        // The content view must be set before initViews, whose findViewById calls would otherwise
        // return null.
        setContentView(R.layout.epub_mobile_stickynote_dialog);
        setCancelable(false); // Prevent cancelling with back key or outside touch
        // Together with FLAG_FULLSCREEN below, this makes the dialog cover the whole screen
        // instead of floating.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Read before refreshContent because updateShareVisibility and setupNoteDisplay branch on
        // it.
        this.isClassAssociated = GlobalDataHolder.getInstance().isClassAssociated();
        this.readOnly = readOnly;
        this.highlight = highlight;
        // Seeded before refreshContent so updateImportantState paints the stored state on first
        // show.
        this.isImportant = highlight.isImportant();

        // initViews, which binds views and installs the TextWatchers, must run before
        // refreshContent; otherwise populateNoteData would call setText on a null view and Save
        // would not be enabled for a loaded note.
        initViews(); // Initialize UI components
        loadUserSettings(); // Load user-specific settings
        refreshContent(); // Update UI with highlight data
        // Assigned last; nothing in refreshContent calls the listener, and onClick, which does,
        // can only fire after construction.
        this.listener = listener; // Assign action listener
    }

    // Populate note data from the highlight object
    private void populateNoteData() {
        if (highlight != null) {
            // Handle highlighted text visibility
            if (TextUtils.isEmpty(highlight.getHighlightedText())) {
                highlightedText.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
            } else {
                highlightedText.setText(highlight.getHighlightedText());
            }

            // Handle note data with length check
            if (highlight.getNoteData() != null) {
                // Notes longer than 500 characters are shown whole, escaped and with their
                // newlines turned into <br /> like shorter notes.
                if (highlight.getNoteData().length() > 500) {
                    // Encoding and then parsing as HTML makes the text show literally, with its
                    // line breaks kept: "a<b\nc" becomes "a&lt;b<br />c" and shows as "a<b",
                    // newline, "c". The cursor is then moved to the end of the text.
                    noteEdit.setText(Html.fromHtml(TextUtils.htmlEncode(highlight.getNoteData()).replace("\n", "<br />")));
                    noteEdit.setSelection(noteEdit.getText().toString().length());
                    // LinkMovementMethod makes links in the note tappable and lets the field
                    // scroll.
                    noteEdit.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    // Same encoding as above, but a non-empty result also gets a trailing
                    // non-breaking space: "Hi" becomes "Hi&nbsp;", shown as three characters with
                    // the cursor after the space.
                    String str = TextUtils.htmlEncode(highlight.getNoteData()).replace("\n", "<br />");
                    if (!str.equalsIgnoreCase("")) {
                        str = str.concat("&nbsp;");
                    }
                    // setText fires the TextWatcher from initViews, so a note with visible text
                    // enables Save here.
                    noteEdit.setText(Html.fromHtml(str));
                    noteEdit.setSelection(noteEdit.getText().length());
                    noteEdit.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
    }

    // Load user settings
    private void loadUserSettings() {
        GlobalDataHolder.getInstance().getUserSettings();
    }

    // Apply permissions based on ownership
    private void applyOwnerPermissions() {
        if (highlight != null) {
            // Counts as owner only when the current user created the highlight and it has no
            // shares. A creator who has shared the note is treated as a non-owner.
            isOwner = (highlight.getCreatedByUserVO().getUserID() == GlobalDataHolder.getInstance().getUser().getUserID()
                    && highlight.getUserShareColl().size() == 0);
            if (!isOwner) {
                importantButton.setEnabled(false); // Disable important button for non-owners
                importantLayout.setEnabled(false);
                // Leaving the field enabled but not focusable keeps the text at normal contrast
                // and its links tappable, while blocking typing; turning off long-click blocks the
                // selection menu.
                noteEdit.setEnabled(true);
                noteEdit.setFocusable(false);
                noteEdit.setLongClickable(false);
                this.saveButton.setVisibility(View.GONE);
                this.postDivider.setVisibility(View.GONE);
            } else {
                this.saveButton.setVisibility(View.VISIBLE);
                this.postDivider.setVisibility(View.VISIBLE);
                // Passing null restores the default text-selection action mode for owners.
                this.noteEdit.setCustomSelectionActionModeCallback(null);
                this.noteEdit.setLongClickable(true);
            }
        }
    }

    // Switch to new note layout
    private void showNewNoteLayout() {
        if (!isOwner) {
            saveButton.setVisibility(View.GONE);
            postDivider.setVisibility(View.GONE);
        } else {
            saveButton.setVisibility(View.VISIBLE);
            postDivider.setVisibility(View.VISIBLE);
        }

        // Adjust layout parameters
        commentListLayout.setVisibility(View.GONE);
        divider3.setVisibility(View.GONE);
        writeCommentLayout.setVisibility(View.GONE);

        // A 1-pixel divider pinned above bottomContainer with 10-pixel side margins.
        RelativeLayout.LayoutParams bottomDividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        bottomDividerParams.addRule(RelativeLayout.ABOVE, R.id.bottomContainer);
        bottomDividerParams.setMargins(10, 0, 10, 0);
        bottomDivider.setLayoutParams(bottomDividerParams);

        // The note area is stretched between divider2 and the button border, and the EditText
        // below fills it.
        RelativeLayout.LayoutParams noteLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        noteLayoutParams.addRule(RelativeLayout.ABOVE, R.id.buttonBottomBorder);
        noteLayoutParams.addRule(RelativeLayout.BELOW, R.id.divider2);
        editNoteLayout.setLayoutParams(noteLayoutParams);

        RelativeLayout.LayoutParams noteEditParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        noteEdit.setLayoutParams(noteEditParams);
    }

    // Display note in read-only mode
    private void showReadOnlyLayout() {
        if (!isOwner) {
            saveButton.setVisibility(View.GONE);
            postDivider.setVisibility(View.GONE);
        } else {
            saveButton.setVisibility(View.VISIBLE);
            postDivider.setVisibility(View.VISIBLE);
        }
        noteEdit.setFocusable(false);
        writeCommentLayout.setVisibility(View.GONE);
    }

    // Initialize all UI views
    private void initViews() {
        // ADJUST_PAN pans the window so the focused field stays visible above the keyboard,
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        deleteButton = (TextView) findViewById(R.id.btnDelete);
        importantButton = (TextView) findViewById(R.id.btnImportant);
        importantText = (TextView) findViewById(R.id.txtimptext);
        saveButton = (Button) findViewById(R.id.mobile_note_btnSave);
        cancelButton = (Button) findViewById(R.id.mobile_btnCancel);
        shareButton = (Button) findViewById(R.id.mobile_note_btnShare);
        postButton = (Button) findViewById(R.id.btnPost);
        postIdEdit = (EditText) findViewById(R.id.edtPostId);
        commentCountText = (TextView) findViewById(R.id.commentTV);
        membersList = (ListView) findViewById(R.id.membersListCollHolder);
        noteEdit = (EditText) findViewById(R.id.edtUserNote);
        noteEdit.requestFocus();
        highlightedText = (TextView) findViewById(R.id.tvHighlightedData);
        sharingLayout = (RelativeLayout) findViewById(R.id.sharingLayoutContainer);
        commentListLayout = (RelativeLayout) findViewById(R.id.commentListHolder);
        editNoteLayout = (RelativeLayout) findViewById(R.id.editNoteLayout);
        // Hidden at start; the same layout object is later handed to the listener in onShareNote.
        sharingLayout.setVisibility(View.GONE);
        writeCommentLayout = (LinearLayout) findViewById(R.id.writeCommentHolder);
        bottomContainer = (LinearLayout) findViewById(R.id.bottomContainer);
        importantLayout = (RelativeLayout) findViewById(R.id.importantbtnHolder);
        divider2 = findViewById(R.id.divider2);
        divider3 = findViewById(R.id.divider3);
        bottomDivider = findViewById(R.id.bottomDivider);
        postDivider = findViewById(R.id.postBtnDivider);
        shareDivider = findViewById(R.id.mobile_note_btnShare_divide);
        // Lets a long highlighted excerpt scroll inside its TextView.
        highlightedText.setMovementMethod(new ScrollingMovementMethod());
        postIdEdit.setEnabled(true);
        postButton.setEnabled(true);
        // applyFont must run after every view above is bound, because it also touches
        // deleteButton, saveButton and postDivider.
        applyFont(); // Set custom font
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(2, 1);
        setClickListeners(); // Attach listeners
        // Save starts disabled and half-transparent; the watcher below and any later setText
        // decide its real state.
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.5f);

        // TextWatcher for save button enablement
        noteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty: "   " trims to length 0 and disables Save.
                if (s.toString().trim().length() > 0) {
                    saveButton.setEnabled(true);
                    saveButton.setAlpha(1f);
                } else {
                    saveButton.setEnabled(false);
                    saveButton.setAlpha(0.5f);
                }
            }
        });

        // TextWatcher for post button color
        postIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0) {
                    // The color string comes from ThemeConfig; Color.parseColor throws
                    // IllegalArgumentException if it is not a valid color.
                    postButton.setTextColor(Color.parseColor(ThemeConfig.getInstance().getSidebarColor()));
                } else {
                    postButton.setTextColor(context.getResources().getColor(R.color.mobile_bookshelf_open_archive_divider));
                }
            }
        });

    }

    // Setup note display based on content and context
    private void setupNoteDisplay() {
        // A local ID of 0 takes the new-note branch, whatever the note text.
        if (highlight.getLocalID() == 0) {
            showNewNoteLayout();
            importantLayout.setEnabled(true);
        } else if (!TextUtils.isEmpty(highlight.getNoteData())) {
            Utils.hideKeyboard(context, noteEdit);
            applyRoleVisibility(); // Adjust visibility based on role

            HighlightVO h = highlight;
            if (h.getCreatedByUserVO().getUserID() == GlobalDataHolder.getInstance().getUser().getUserID()) {
                deleteButton.setVisibility(View.VISIBLE);
                importantLayout.setEnabled(true);
            }
        } else {
            showNewNoteLayout();
            importantLayout.setEnabled(true);
        }

        // Update comment count
        commentCountText.setText(context.getString(R.string.TotalComments )+ "(" + highlight.getCommentVos().size() + ")");

        // Handle class-associated UI
        if (!isClassAssociated) {
            showNewNoteLayout();
            importantLayout.setEnabled(true);
            shareDivider.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        } else {
            if (highlight.getCreatedByUserVO().getUserID() != GlobalDataHolder.getInstance().getUser().getUserID()) {
                shareDivider.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
            } else {
                shareDivider.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
            }
        }

        // Decides the final enabled state of the important row by the creator check alone,
        // overriding the earlier setEnabled calls here and in applyOwnerPermissions; a creator of
        // a shared note can still toggle it.
        if (highlight.getCreatedByUserVO().getUserID() == GlobalDataHolder.getInstance().getUser().getUserID()) {
            importantLayout.setEnabled(true);
        } else {
            importantLayout.setEnabled(false);
        }
        commentCountText.setText(context.getString(R.string.TotalComments)+ " (" + highlight.getCommentVos().size() + ")");
        // Called only when the highlight has at least one comment.
        if (highlight.getCommentVos().size() != 0) {
            onCommentsChanged();
        }
    }

    // Apply visibility based on user role
    private void applyRoleVisibility() {
        // If the current user is the creator and has no comments, show a new note layout
        if (highlight.getCreatedByUserVO().getUserID() == GlobalDataHolder.getInstance().getUser().getUserID()
                && highlight.getCommentVos().size() == 0) {

            // If the user is not an INSTRUCTOR, display the new note layout
            if (!GlobalDataHolder.getInstance().getUser().getRoleName().equals("INSTRUCTOR")) {
                showNewNoteLayout();
            }
        }
        // If the user is a LEARNER and not the creator of the highlight
        else if (GlobalDataHolder.getInstance().getUser().getRoleName().equals("LEARNER")
                && highlight.getCreatedByUserVO().getUserID() != GlobalDataHolder.getInstance().getUser().getUserID()) {

            // If there are no comments, show the new note layout; otherwise, show the read-only layout
            if (highlight.getCommentVos().size() == 0) {
                showNewNoteLayout();
            } else {
                showReadOnlyLayout();
            }
        }
    }

    // Set click listeners for buttons
    private void setClickListeners() {
        this.deleteButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.postButton.setOnClickListener(this);
        this.importantButton.setOnClickListener(this);
        // Both the important row and the text inside it are registered; onClick toggles the flag
        // by the row's ID.
        importantLayout.setOnClickListener(this);
    }

    // Update share button visibility based on class association and ownership
    private void updateShareVisibility() {
        // Repeats the share rule from setupNoteDisplay: Share and its divider appear only when the
        // class is associated and the current user created the highlight.
        if (isClassAssociated) {
            HighlightVO selectedHighlight = highlight;
            if (selectedHighlight.getCreatedByUserVO().getUserID() != GlobalDataHolder.getInstance().getUser().getUserID()) {
                this.shareButton.setVisibility(View.GONE);
                this.shareDivider.setVisibility(View.GONE);
            } else {
                this.shareButton.setVisibility(View.VISIBLE);
                this.shareDivider.setVisibility(View.VISIBLE);
            }
        } else {
            showNewNoteLayout();
            this.shareButton.setVisibility(View.GONE);
            this.shareDivider.setVisibility(View.GONE);
        }
    }

    // Update the "important" state UI
    private void updateImportantState() {
        // Sets the initial look from the stored flag. Toggling in onClick uses the same background
        // and label, but keeps the button text black in both states.
        if (isImportant) {
            importantLayout.setBackgroundColor(context.getResources().getColor(R.color.imp_layout_bg));
            importantButton.setTextColor(context.getResources().getColor(R.color.mobile_sticky_note_border));
            importantText.setText(context.getResources().getString(R.string.stickynote_imp_undo_text));
        } else {
            importantButton.setTextColor(Color.BLACK);
            importantText.setText(context.getResources().getString(R.string.enterprise_stickynote_imp_text));
            importantLayout.setBackgroundColor(Color.parseColor("#D4E9FF"));
        }
    }

    // Apply custom font to UI elements
    private void applyFont() {
        // Falls back to a bundled font file name when the configured path is null or empty.
        String path = com.rentalio.commons.utils.Utils.getFontFilePath();
        if (path != null && !path.isEmpty()) {
            typeface = TypefaceCache.loadTypeface(context, path);
        } else {
            typeface = TypefaceCache.loadTypeface(context, "kitabooread.ttf");
        }
        deleteButton.setTypeface(typeface);
        deleteButton.setAllCaps(false);
        // The single letters are drawn in the loaded typeface, so what they show depends on that
        // font.
        deleteButton.setText("C");
        deleteButton.setTextColor(context.getResources().getColor(R.color.mobile_sticky_note_border));
        importantText.setTextColor(Color.BLACK);
        importantButton.setTypeface(typeface);
        importantButton.setAllCaps(false);
        importantButton.setText("D");
        importantButton.setTextColor(Color.BLACK);

        highlightedText.setTextColor(-4681130);
        // Made visible here, but applyOwnerPermissions and the layout methods may hide Save and
        // its divider again for non-owners.
        saveButton.setVisibility(View.VISIBLE);
        postDivider.setVisibility(View.VISIBLE);
    }

    // Refresh the entire content of the dialog
    public void refreshContent() {
        populateNoteData();
        updateImportantState();
        applyOwnerPermissions();
        updateShareVisibility();
        setupNoteDisplay();
    }



    // Handle click events for buttons
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.importantbtnHolder) {
            // The toggle only changes local state and the row's look; it reaches the listener only
            // when Save is tapped.
            isImportant = !isImportant;
            if (isImportant) {
                importantLayout.setBackgroundColor(context.getResources().getColor(R.color.imp_layout_bg));
                importantButton.setTextColor(Color.BLACK);
                importantText.setText(context.getResources().getString(R.string.stickynote_imp_undo_text));
            } else {
                importantButton.setTextColor(Color.BLACK);
                importantText.setText(context.getResources().getString(R.string.enterprise_stickynote_imp_text));
                importantLayout.setBackgroundColor(Color.parseColor("#D4E9FF"));
            }
        } else if (view.getId() == R.id.btnDelete) {
            Utils.hideKeyboard(context, noteEdit);
            // Nothing in this branch or the others dismisses the dialog.
            listener.onDeleteNote(); // Trigger delete action
        } else if (view.getId() == R.id.mobile_note_btnShare) {
            Utils.hideKeyboard(context, noteEdit);
            // Sends the current field text, including unsaved edits, together with the hidden
            // sharing layout.
            listener.onShareNote(noteEdit.getText().toString(), sharingLayout); // Trigger share action
        } else if (view.getId() == R.id.mobile_btnCancel) {
            Utils.hideKeyboard(context, noteEdit);
            listener.onCancelNote(); // Trigger cancel action
        } else if (view.getId() == R.id.mobile_note_btnSave) {
            Utils.hideKeyboard(context, noteEdit);
            // For a loaded note, the text still holds the non-breaking space appended in
            // populateNoteData, unless the user deleted it.
            listener.onSaveNote(noteEdit.getText().toString(), isImportant); // Trigger save action
        }
    }

    private void onCommentsChanged() {
    }
}
