/*
 * Shows one highlight's note in a dialog: the highlighted passage, the note text, an important
 * toggle, a comment count, and delete, share, cancel, save and post controls. The constructor
 * looks up and styles the views in initViews. refresh then applies note data, important state,
 * edit permission, share visibility and the final visibility rules, comparing the note's creator
 * with the current user from GlobalDataHolder. The fields editable, important, classAssociated and
 * shareEnabled carry decisions between those steps. After construction, taps reach onClick, which
 * hands the note text or flags to the NoteActionListener.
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
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import notelistener.NoteActionListener;

import com.rentalio.commons.utils.ThemeConfig;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;

/**
 * Note dialog for the non-mobile player. The listener receives delete, share, cancel and save
 * actions; the dialog itself persists nothing.
 */
public class TabletStickyNoteDialog extends Dialog implements View.OnClickListener {

    /**
     * All view fields are filled in initViews, so any method using them must run after it.
     */
    private TextView deleteText, importantButton, importantText, commentCountText, highlightedText;
    private Button saveButton, cancelButton, shareButton, postButton;
    private EditText noteInput, postInput;
    private RelativeLayout sharingContainer, commentListHolder, editNoteLayout, importantHolder;
    private LinearLayout writeCommentHolder, bottomContainer;
    private ListView membersList;
    /**
     * important starts from the highlight and flips on each toggle; editable is set by
     * applyEditPermissions; classAssociated is read once at construction; shareEnabled is the
     * constructor's withShare.
     */
    private boolean important, editable, classAssociated, shareEnabled;
    private Typeface typeface;
    /**
     * Package-visible, unlike the other view fields; topDivider is divider2 and middleDivider is
     * divider3.
     */
    View topDivider, middleDivider, bottomDivider, postBtnDivider;
    private View shareDivider;
    private NoteActionListener listener;
    private HighlightVO highlight;
    private Context context;
    private String defaultText = "";

    /**
     * Field order matters. The highlight must be set before initViews and refresh, because refresh
     * reads it. The listener is assigned last, so nothing run from refresh may call it.
     */
    public TabletStickyNoteDialog(Context ctx, int themeId, NoteActionListener l, HighlightVO high, boolean canEdit, boolean withShare) {
        super(ctx, themeId);
        context = ctx;
        // The layout must be set before initViews, because its findViewById lookups need it.
        setContentView(R.layout.epub_stickynote_dialog);
        // Not cancelable, so back and outside taps do not close it. The dialog closes only through
        // the listener actions.
        setCancelable(false);
        // Read once, so a later change to the class association is not seen by this dialog.
        classAssociated = GlobalDataHolder.getInstance().isClassAssociated();
        shareEnabled = withShare;

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // Centers the window and dims the content behind it with a dim amount of 0.2.
        params.dimAmount = 0.2f;

        highlight = high;
        // Read before refresh, because updateImportantState paints the toggle from this value.
        important = highlight.isImportant();
        initViews();
        loadUserSettings();
        refresh();
        listener = l;
    }

    BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction().equals("android.intent.action.CONFIGURATION_CHANGED");
        }
    };

    private void afterLoad() { }

    /**
     * A null highlight leaves every view at its layout defaults. Empty highlighted text hides that
     * view together with its divider.
     */
    private void bindNoteData() {
        if (highlight != null) {
            if (TextUtils.isEmpty(highlight.getHighlightedText())) {
                // topDivider is divider2, the view that layoutNewNote anchors the note area below.
                highlightedText.setVisibility(View.GONE);
                topDivider.setVisibility(View.GONE);
            } else {
                highlightedText.setText(highlight.getHighlightedText());
            }

            // Null note data leaves the field untouched; an empty string is still set, and the
            // watcher then keeps Save disabled.
            if (highlight.getNoteData() != null) {
                String text;

                // Note text longer than 500 characters is shown whole. The note is plain text, so
                // it is escaped before HTML parsing, and its newlines become <br /> to keep the
                // line breaks.
                if (highlight.getNoteData().length() > 500) {
                    // Example: the note a < b, a newline, then c becomes "a &lt; b<br />c", which
                    // fromHtml shows as "a < b" above "c".
                    text = TextUtils.htmlEncode(highlight.getNoteData()).replace("\n", "<br />");
                    noteInput.setText(Html.fromHtml(text));
                    // The cursor goes to the trimmed length, that is, after the last
                    // non-whitespace character.
                    noteInput.setSelection(noteInput.getText().toString().trim().length());
                    noteInput.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    // Html.fromHtml collapses plain newlines, so they become <br /> to keep the
                    // line breaks.
                    text = TextUtils.htmlEncode(highlight.getNoteData()).replace("\n", "<br />");
                    noteInput.setText(Html.fromHtml(text));
                    // Here the cursor goes to the full length, after any trailing whitespace.
                    noteInput.setSelection(noteInput.getText().length());
                    noteInput.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
    }

    private void loadUserSettings() {
        GlobalDataHolder.getInstance().getUserSettings();
    }

    /**
     * A note is editable only when the current user created it and it is shared with nobody (empty
     * share collection).
     */
    private void applyEditPermissions() {
         if (highlight != null) {
        // Example: creator ID 7, current user 7 and one share give false; the same note with no
        // shares gives true.
        editable = (highlight.getCreatedByUserVO().getUserID() == GlobalDataHolder.getInstance().getUser().getUserID() && highlight.getUserShareColl().size() == 0);
        if (!editable) {
            // These disables are not final. applyVisibilityRules later re-enables importantHolder
            // for the creator, and it can show shareButton again for a class-associated creator.
            importantButton.setEnabled(false);
            importantHolder.setEnabled(false);
            // The field stays enabled but not focusable. The text can't be edited, yet
            // LinkMovementMethod can still open links.
            noteInput.setEnabled(true);
            noteInput.setFocusable(false);
            noteInput.setLongClickable(false);
            saveButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            postBtnDivider.setVisibility(View.GONE);
        } else {
            // The share button is left as it is here; the later share steps decide it.
            saveButton.setVisibility(View.VISIBLE);
            postBtnDivider.setVisibility(View.VISIBLE);

                // A null callback keeps the platform's default text selection actions.
                noteInput.setCustomSelectionActionModeCallback(null);
                noteInput.setLongClickable(true);

        }
    }
    }

    /**
     * Layout for a note without a comment thread. Comment views are hidden, and the note area
     * stretches between divider2 and the bottom bar. Despite the name, it is also reached for
     * existing notes.
     */
    private void layoutNewNote() {
        if (!editable) {
            // Repeats the save rule from applyEditPermissions, because later refresh steps call
            // this after it and must give the same outcome for the same editable value.
            saveButton.setVisibility(View.GONE);
            postBtnDivider.setVisibility(View.GONE);
        } else {
            saveButton.setVisibility(View.VISIBLE);
            postBtnDivider.setVisibility(View.VISIBLE);
        }

        // Hides the comment list, the write-comment row and divider3, so only the note remains.
        writeCommentHolder.setVisibility(View.GONE);
        commentListHolder.setVisibility(View.GONE);
        middleDivider.setVisibility(View.GONE);
        // One-pixel divider placed directly above the bottom bar, inset 10 px on each side.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lp.addRule(RelativeLayout.ABOVE, R.id.bottomContainer);
        lp.setMargins(10, 0, 10, 0);
        bottomDivider.setLayoutParams(lp);

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.ABOVE, R.id.bottomContainer);
        lp1.addRule(RelativeLayout.BELOW, R.id.divider2);
        editNoteLayout.setLayoutParams(lp1);

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp2.addRule(RelativeLayout.ABOVE, R.id.buttonBottomBorder);
        // The note field fills its container down to buttonBottomBorder, with 10 px of padding at
        // the bottom.
        noteInput.setLayoutParams(lp2);
        noteInput.setPadding(0, 0, 0, 10);
    }

    private void initViews() {
        // The window pans rather than resizes when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        deleteText = (TextView) findViewById(R.id.txtDelete);
        importantButton = (TextView) findViewById(R.id.btnImportant);
        importantText = (TextView) findViewById(R.id.txtimptext);
        saveButton = (Button) findViewById(R.id.enterprise_note_btnSave);
        cancelButton = (Button) findViewById(R.id.enterprise_btnCancel);
        shareButton = (Button) findViewById(R.id.enterprise_note_btnShare);
        commentCountText = (TextView) findViewById(R.id.commentTV);
        membersList = (ListView) findViewById(R.id.membersListCollHolder);
        postButton = (Button) findViewById(R.id.btnPost);
        postInput = (EditText) findViewById(R.id.edtPostId);
        // Disabled here and re-enabled a few lines below, so it ends up enabled.
        postInput.setEnabled(false);
        noteInput = (EditText) findViewById(R.id.edtUserNote);
        // Focus goes to the note field first; applyVisibilityRules later hides the keyboard for an
        // existing note with text.
        noteInput.requestFocus();
        highlightedText = (TextView) findViewById(R.id.tvHighlightedData);
        sharingContainer = (RelativeLayout) findViewById(R.id.sharingLayoutContainer);
        commentListHolder = (RelativeLayout) findViewById(R.id.commentListHolder);
        editNoteLayout = (RelativeLayout) findViewById(R.id.editNoteLayout);
        // Starts hidden; the share action hands this container to the listener.
        sharingContainer.setVisibility(View.GONE);
        writeCommentHolder = (LinearLayout) findViewById(R.id.writeCommentHolder);
        bottomContainer = (LinearLayout) findViewById(R.id.bottomContainer);
        importantHolder = (RelativeLayout) findViewById(R.id.importantbtnHolder);

        // A long highlighted passage scrolls inside its view.
        highlightedText.setMovementMethod(new ScrollingMovementMethod());
        topDivider = findViewById(R.id.divider2);
        middleDivider = findViewById(R.id.divider3);
        bottomDivider = findViewById(R.id.bottomDivider);
        postBtnDivider = findViewById(R.id.postBtnDivider);
        shareDivider = findViewById(R.id.enterprise_note_btnShare_divider);

        postInput.setEnabled(true);
        postButton.setEnabled(true);
        // applyStyles needs every view looked up above. bindClickListeners must also follow the
        // lookups, or it would hit null views.
        applyStyles();
        bindClickListeners();

        // Save starts disabled and dimmed. The watcher below enables it only while the note has
        // non-whitespace text, so "   " keeps it off.
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.5f);

        // Added here, before refresh sets the note text, so loading a note that already has text
        // fires this watcher and enables Save.
        noteInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {

                if (s.toString().trim().length() > 0) {

                    saveButton.setEnabled(true);
                    saveButton.setAlpha(1.0f);
                } else {

                    saveButton.setEnabled(false);
                    saveButton.setAlpha(0.5f);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {   }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        postInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {

                // The post button takes the theme sidebar colour only when the input has
                // non-whitespace text. Otherwise it returns to the neutral divider colour.
                if (s.toString().trim().length() > 0)
                    postButton.setTextColor(Color.parseColor(ThemeConfig.getInstance().getSidebarColor()));
                else
                    postButton.setTextColor((context.getResources().getColor(R.color.mobile_bookshelf_open_archive_divider)));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {   }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    /**
     * Runs last in refresh, so its share and important-holder settings override those made by the
     * earlier steps.
     */
    private void applyVisibilityRules() {
        // A local ID of 0 takes the new-note layout.
        if (highlight.getLocalID() == 0) {
            layoutNewNote();
            // The enable here and in the branches below is later overwritten by the creator check
            // at the end.
            importantHolder.setEnabled(true);
        } else {
            if (!TextUtils.isEmpty(highlight.getNoteData())) {
                // An existing note with text keeps the comment layout and closes the keyboard that
                // initViews focused.
                Utils.hideKeyboard(context, noteInput);
                afterLoad();

                // Only the creator sees the delete action.
                if (highlight.getCreatedByUserVO().getUserID() == GlobalDataHolder.getInstance().getUser().getUserID()) {
                    deleteText.setVisibility(View.VISIBLE);
                    importantHolder.setEnabled(true);
                }

            } else {
                // An existing entry with no note text also gets the comment-free layout.
                layoutNewNote();
                importantHolder.setEnabled(true);
            }
        }

        if (classAssociated) {
            // Example: with withShare false, a class-associated creator still sees Share, because
            // this replaces the shareEnabled choice made in updateShareVisibility; a non-creator
            // never sees it.
            if (highlight.getCreatedByUserVO().getUserID() == GlobalDataHolder.getInstance().getUser().getUserID()) {
                shareDivider.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
            } else {
                shareButton.setVisibility(View.GONE);
                shareDivider.setVisibility(View.GONE);
            }
        } else {
            // Without a class association, the share button and its divider are always hidden and
            // the comment-free layout is used.
            layoutNewNote();
            shareButton.setVisibility(View.GONE);
            shareDivider.setVisibility(View.GONE);
        }

        // Final word on the important toggle: it is enabled only for the creator, whatever the
        // branches above set.
        if (highlight.getCreatedByUserVO().getUserID() == GlobalDataHolder.getInstance().getUser().getUserID()) {
            importantHolder.setEnabled(true);
        } else {
            importantHolder.setEnabled(false);
        }

        // Produces e.g. "<TotalComments> (3)" for three comments.
        commentCountText.setText(context.getString(R.string.TotalComments) + " (" + highlight.getCommentVos().size() + ")");

        if (highlight.getCommentVos().size() > 0) {

        } else {

        }
    }

    /**
     * Every control reports to onClick, which tells them apart by view ID.
     */
    private void bindClickListeners() {
        deleteText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        importantButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        postButton.setOnClickListener(this);
        importantHolder.setOnClickListener(this);
    }

    private void updateShareVisibility() {
        // Shows Share from the constructor's withShare flag when a class is associated;
        // applyVisibilityRules runs next and replaces this with the creator check.
        if (classAssociated) {
            if (shareEnabled) {
                shareButton.setVisibility(View.VISIBLE);
                shareDivider.setVisibility(View.VISIBLE);
            } else {
                shareButton.setVisibility(View.GONE);
                shareDivider.setVisibility(View.GONE);
            }
        } else {
            // Without a class association, the comment-free layout is applied here and again in
            // applyVisibilityRules.
            layoutNewNote();
            shareButton.setVisibility(View.GONE);
            shareDivider.setVisibility(View.GONE);
        }
    }

    private void updateImportantState() {
        // Runs before applyEditPermissions, so it paints the saved state even for a note the user
        // cannot edit. onClick repeats these settings on toggle, except that there the toggle text
        // stays black when important.
        if (important) {
            importantHolder.setBackgroundColor(context.getResources().getColor(R.color.imp_layout_bg));
            importantButton.setTextColor((context.getResources().getColor(R.color.mobile_sticky_note_border)));
            importantText.setText(context.getResources().getString(R.string.stickynote_imp_undo_text));
        } else {
            importantButton.setTextColor(Color.BLACK);
            importantText.setText(context.getResources().getString(R.string.enterprise_stickynote_imp_text));
            importantHolder.setBackgroundColor(Color.parseColor("#D4E9FF"));
        }
    }

    /**
     * The font comes from the configured path, or from kitabooread.ttf when the path is null or
     * empty. If loading fails the typeface is null, and setTypeface then keeps the default font.
     */
    private void applyStyles() {

        // This is com.rentalio.commons.utils.Utils, a different class from the imported Utils used
        // for hideKeyboard.
        String value = com.rentalio.commons.utils.Utils.getFontFilePath();
        if (value != null && !value.isEmpty())
            typeface = TypefaceCache.loadTypeface(context, value);
        else
            typeface = TypefaceCache.loadTypeface(context, "kitabooread.ttf");

        deleteText.setTypeface(typeface);
        deleteText.setAllCaps(false);
        // Single letters are glyphs in the icon font, so setAllCaps(false) keeps them unchanged.
        deleteText.setText("C");
        deleteText.setTextColor(context.getResources().getColor(R.color.mobile_sticky_note_border));
        importantText.setTextColor(Color.BLACK);

        importantButton.setTypeface(typeface);
        importantButton.setAllCaps(false);
        importantButton.setText("D");
        importantButton.setTextColor(Color.BLACK);

        highlightedText.setTextColor(0xFFB89256);

        postButton.setTypeface(typeface);
        postButton.setAllCaps(false);
        // Post starts in the same neutral colour that its input watcher uses for empty text.
        postButton.setTextColor(context.getResources().getColor(R.color.mobile_bookshelf_open_archive_divider));

        postInput.setHintTextColor(context.getResources().getColor(R.color.grey));

        // Save starts visible; applyEditPermissions and layoutNewNote hide it later when the note
        // is not editable.
        saveButton.setVisibility(View.VISIBLE);
        postBtnDivider.setVisibility(View.VISIBLE);
    }

    /**
     * Order matters. Note data and important state come first, then permissions, then share, then
     * visibility rules, each later step able to override an earlier one's visibility.
     */
    public void refresh() {
        // Some steps only ever set a view one way: deleteText is only made visible, and
        // highlightedText only hidden. So calling refresh again does not undo those.
        bindNoteData();
        updateImportantState();
        applyEditPermissions();
        updateShareVisibility();
        applyVisibilityRules();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.importantbtnHolder) {
            // The toggle changes only local state and colours. The new value reaches the listener
            // only on save.
            important = !important;
            if (important) {
                importantHolder.setBackgroundColor(context.getResources().getColor(R.color.imp_layout_bg));
                importantButton.setTextColor(Color.BLACK);
                importantText.setText(context.getResources().getString(R.string.stickynote_imp_undo_text));
            } else {
                importantButton.setTextColor(Color.BLACK);
                importantText.setText(context.getResources().getString(R.string.enterprise_stickynote_imp_text));
                importantHolder.setBackgroundColor(Color.parseColor("#D4E9FF"));
            }
        } else if (view.getId() == R.id.txtDelete) {
            Utils.hideKeyboard(context, noteInput);
            // Delete, share and cancel hide the keyboard before calling the listener; onClick
            // itself never dismisses the dialog.
            listener.onDeleteNote();
        } else if (view.getId() == R.id.enterprise_note_btnShare) {
            Utils.hideKeyboard(context, noteInput);
            // Passes the current unsaved text and the hidden sharing container for the listener to
            // use.
            listener.onShareNote(noteInput.getText().toString(), sharingContainer);
        } else if (view.getId() == R.id.enterprise_btnCancel) {
            Utils.hideKeyboard(context, noteInput);
            listener.onCancelNote();
        } else if (view.getId() == R.id.enterprise_note_btnSave) {
            // Saves the raw field text, including any whitespace, with the current important flag.
            // Unlike the other actions, it does not hide the keyboard here.
            listener.onSaveNote(noteInput.getText().toString(), important);
        }
    }
}
