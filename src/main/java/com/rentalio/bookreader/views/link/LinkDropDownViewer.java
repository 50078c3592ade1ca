/*
 * Shows one drop-down fill-in-the-blank answer on a book page and the feedback and marking views
 * around it. setData takes a LinkVO, parses its XML properties into spinner choices headed by
 * "Select", restores the saved answer and any correct/incorrect colouring, and picks a touch
 * handler based on submission and review state. Touches on a submitted answer open a marking popup
 * in review mode, a feedback bubble, or a full-screen WebView equation editor that receives base64
 * JSON and calls back through MathJsBridge. A new selection goes to the hosting context, which
 * must implement FIBCallbackListener. A broadcast receiver registered in the constructor closes
 * the feedback bubble on configuration changes, and destroy or unRegisterReceiver removes it.
 */
package com.rentalio.bookreader.views.link;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.protractor.ProtractorView;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.bookreaderview.QuickAction;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.thumbnails.ReceiverManager;
import com.rentalio.epubreader.R;

import display.HighlightDisplay;

import brivatec.LinkInfo;

import brivatec.MathJsBridge;

import model.HighlightItem;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Implements LinkInfo so that showMathView can register this view as the MathJsBridge callback. It
 * also acts as the touch listener for submitted answers and as the click listener for the popup's
 * four labels.
 */
public class LinkDropDownViewer extends FrameLayout implements HighlightDisplay, AdapterView.OnItemSelectedListener, LinkInfo, View.OnClickListener,IDestroyable,View.OnTouchListener {
    /**
     * Only showMathView assigns this, from the dialog's layout, so it is null until the equation
     * editor has been opened once.
     */
    public ProtractorView webView;
    /**
     * Only stored and returned here, through the HighlightDisplay zoom methods.
     */
    private boolean zoomable;
    private Spinner spinner;
    private ScrollView scrollContainer;
    private Context context;
    /**
     * Built by parseOptions, so index 0 is always "Select" and a real choice starts at index 1;
     * positions passed to the listener index into this array.
     */
    private String[] options;
    private LinkVO currentLink;
    TextView statusButton;
    TextView answerButton;
    /**
     * Set each time showFeedbackDialog runs and never cleared; once it is non-empty,
     * onConfigurationChanged hides scrollContainer.
     */
    private String feedbackMessage;
    private Typeface typeface;
    /**
     * The constructor casts the Context to this type, so a context that does not implement
     * FIBCallbackListener throws ClassCastException there.
     */
    private FIBCallbackListener listener;
    private QuickAction quickAction;
    private View rootView;
    /**
     * At most one popup at a time: showPopup returns early while one is showing, and the field
     * goes back to null on dismissal.
     */
    private PopupWindow popupWindow;
    private Dialog mathDialog;
    /**
     * Blocks a second editor dialog from being built; set when showMathView starts and cleared
     * only when the editor page finishes loading.
     */
    private boolean mathViewOpen;
    /**
     * These four labels are found again each time showPopup inflates a new popup, and onClick
     * tells them apart by reference.
     */
    private TextView correctLabel;
    private TextView wrongLabel;
    private TextView commentLabel;
    private TextView answerLabel;
    private MathJsBridge jsBridge;
    private ArrayAdapter<String> spinnerAdapter;
    /**
     * Holds the last scale given to setZoomScale, starting at 0, so repeated equal values can be
     * skipped.
     */
    private float zoomScale;
    /**
     * Reacts only to ACTION_CONFIGURATION_CHANGED and then dismisses the most recent feedback
     * bubble, if one was ever built; other actions are ignored.
     */
    BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                if (quickAction != null) {
                    quickAction.dismiss();

                }

            }
        }
    };

    /**
     * Used for code-created views: it builds the whole subtree, styles the buttons and registers
     * the receiver before setData is called.
     */
    public LinkDropDownViewer(Context context) {
        super(context);
        this.context = context;
        // Inflated with no parent and added at the end as this FrameLayout's only child, so the
        // root takes FrameLayout's default match-parent layout params.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.link_dropdown_view, null);
        scrollContainer =  rootView.findViewById(R.id.answerPopup);
        spinner = rootView.findViewById(R.id.spinner);
        // Makes the spinner fill its container in both directions, so the whole link area responds
        // to touches.
        spinner.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The listener is bound once, here, and setData does not change it.
        listener = (FIBCallbackListener) context;
        spinner.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.link_icon_fib_bg));
        // Handles ACTION_DOWN only. A submitted, non-empty answer first locks the spinner, then
        // either opens the marking popup and unlocks again (review mode) or opens the equation
        // editor, which unlocks it after 1000 ms. Every press then hides the keyboard, stops
        // inline video and checks the player mode. setData replaces this listener with the class's
        // own onTouch when the answer is already submitted.
        spinner.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (currentLink.IsSubmitted() && !currentLink.getUserAnswer().trim().isEmpty()) {
                        spinner.setFocusableInTouchMode(false);
                        spinner.setFocusable(false);
                        spinner.setEnabled(false);
                        spinner.setFocusableInTouchMode(false);
                        try {
                            if (SDKManager.getInstance().isReviewMode()) {
                                // The marking popup is skipped while group selection is active,
                                // but the spinner is still unlocked below.
                                if (GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.ENABLE_GROUP_SELECTION) {
                                    showPopup(view, isCorrectAnswer(currentLink.getUserAnswer()));
                                }
                                spinner.setFocusableInTouchMode(true);
                                spinner.setFocusable(true);
                                spinner.setEnabled(true);
                                setFocusableInTouchMode(true);
                                setFocusable(true);
                                setEnabled(true);
                            } else {
                                showMathView();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Utils.hideKeyboard(context, spinner);
                    requestFocus();
                    // Any inline video that is playing stops as soon as the blank is touched.
                    if(InlineVideoHelper.getVideoInstance(context).getPlayerRef() != null && InlineVideoHelper.getVideoInstance(context).getPlayerRef().getPlayerHelper() != null) {
                        InlineVideoHelper.getVideoInstance(context).getPlayerRef().getPlayerHelper().stop();
                    }
                    // Modes are compared by name, ignoring case; returning true consumes the press
                    // so the drop-down list does not open while the pen or sticky-note tool is
                    // active.
                    if (GlobalDataManager.getInstance().getCurrMode().toString()
                            .equalsIgnoreCase(GlobalDataManager.PlayerState.PEN_ENABLE.toString())) {
                        // With the pen active in review mode the press is swallowed silently;
                        // outside review mode the user gets a toast.
                        if (GlobalDataManager.getInstance().isReviewMode()) {
                            return true;
                        } else {
                            DialogUtils.displayToast(LinkDropDownViewer.this.context, context.getString(R.string.brivatec_enabled_error), Toast.LENGTH_SHORT, Gravity.CENTER);
                            return true;
                        }

                    } else if (GlobalDataManager.getInstance().getCurrMode().toString()
                            .equalsIgnoreCase(GlobalDataManager.PlayerState.STICKYNOTE.toString())) {
                        DialogUtils.displayToast(LinkDropDownViewer.this.context, LinkDropDownViewer.this.context.getResources().getString(R.string.msg_sticky_note_cannot_placed), Toast.LENGTH_SHORT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        return true;

                    }
                    // The floating HTML view is minimised only while the toolbar is closed.
                    if (!GlobalDataManager.getInstance().getLocalBookData().isToolbarOpen())
                        FloatingHTMLViewService.forceMinimize(0);

                }
                // Returning false lets the Spinner handle the press itself and open its list.
                return false;
            }
        });
        answerButton = rootView.findViewById(R.id.btnanswer);
        answerButton.setOnClickListener(this);
        statusButton = rootView.findViewById(R.id.btnstatus);
        // This one typeface is shared by both buttons and, later, by the popup labels.
        typeface = Typefaces.get(context, context.getResources().getString(R.string.kitaboo_font_file_name));
        applyButtonStyles();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        filter.addAction(Intent.CATEGORY_HOME);
        // The receiver is unregistered and then registered again through ReceiverManager, using an
        // action filter for configuration changes.
        ReceiverManager.getInstance(context).unregisterReceiver(configReceiver);
        ReceiverManager.getInstance(context).registerReceiver(configReceiver, filter);
        addView(rootView);
    }
    /**
     * Hands the link to the global event listener so it can attach a note; if no listener is set,
     * nothing happens.
     */
    private void addNote(LinkVO link){
        if (GlobalDataManager.getInstance().getEventListner() != null ) {
            GlobalDataManager.getInstance().getEventListner().addNoteForSelectedFib(link);
        }
    }

    /**
     * Matches after trimming both sides and returns the first match, or 0 when options is null or
     * empty or nothing matches, so the spinner falls back to "Select". For example, options
     * {"Select","cat","dog"} with answer " dog " gives 2.
     */
    private int getOptionIndex(String answer) {
        if (options != null) {
            if (options.length != 0) {

                for (int i = 0; i < options.length; i++) {
                    if (options[i].trim().equals(answer.trim())) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Always starts the status button in its "correct" style; setUserAnswer hides it later when
     * the stored answer does not match exactly.
     */
    private void applyButtonStyles() {
        statusButton.setTypeface(typeface);
        statusButton.setAllCaps(false);
        statusButton.setText(PlayerUIConstants.IF_FEEBBACK_STATUS_CORRECT_IC_TEXT);
        statusButton.setTextColor(PlayerUIConstants.IF_FEEBBACK_STATUS_CORRECT_IC_SELECTED_FC);
        statusButton.setBackgroundColor(PlayerUIConstants.IF_FEEBBACK_STATUS_CORRECT_IC_UNSELECTED_BGC);
        answerButton.setTypeface(typeface);
        answerButton.setAllCaps(false);
        answerButton.setText(PlayerUIConstants.IF_FEEBBACK_ANSWER_IC_TEXT);
        answerButton.setTextColor(PlayerUIConstants.IF_FEEBBACK_ANSWER_IC_SELECTED_FC);
        answerButton.setBackgroundColor(PlayerUIConstants.IF_FEEBBACK_ANSWER_IC_UNSELECTED_BGC);
    }

    /**
     * Undoes the locking done by the touch handlers. It runs after a popup closes, after a mark is
     * applied, after the feedback bubble is shown, and 1000 ms after the equation editor opens.
     */
    private void enableInteraction() {
        spinner.setFocusableInTouchMode(true);
        spinner.setFocusable(true);
        spinner.setEnabled(true);
        setFocusableInTouchMode(true);
        setFocusable(true);
        setEnabled(true);
    }

    /**
     * Builds a new QuickAction on every call and stores it in the field, so configReceiver can
     * only dismiss the most recent one. Any exception while building or showing it is printed and
     * swallowed.
     */
    private void showFeedbackDialog() {
        try {
            quickAction = new QuickAction(context);
            quickAction.setAlertLayout(R.layout.feedback_answer);
            quickAction.getArrowUp().setImageResource(R.drawable.highlight_arrow_up);
            quickAction.getArrowDown().setImageResource(R.drawable.highlight_arrow_down);
            quickAction.getDialog().setCanceledOnTouchOutside(true);
            quickAction.findViewById(R.id.txtalerttitle).setVisibility(View.GONE);
            // This check ignores case, unlike isCorrectAnswer, so a user answer "Paris" against a
            // stored "paris" is praised here as correct.
            if(currentLink.getUserAnswer().equalsIgnoreCase(currentLink.getUserCorrectAnswer())){
                feedbackMessage = context.getResources().getString(R.string.correct_answer_message);
            }else{
                // The incorrect message is followed by a line break, the feedback title, the
                // correct answer and a closing quote.
                feedbackMessage = context.getResources().getString(R.string.incorrect_answer_message) + "\n"
                        + context.getResources().getString(R.string.alert_instant_feedback_title)
                        + currentLink.getUserCorrectAnswer()+"\".";
            }
            ((TextView) quickAction.findViewById(R.id.txtAnswer)).setTypeface(null, Typeface.ITALIC);
            ((TextView) quickAction.findViewById(R.id.txtAnswer)).setText(feedbackMessage);
            ((ScrollView) quickAction.findViewById(R.id.answerPopup)).setBackground(
                    ContextCompat.getDrawable(context, R.drawable.yellow_rounded_square));
            // The bubble is anchored to the spinner, and the spinner and this view are unlocked
            // right after it appears.
            quickAction.show(spinner, null);
            spinner.setFocusableInTouchMode(true);
            spinner.setFocusable(true);
            spinner.setEnabled(true);
            setFocusableInTouchMode(true);
            setFocusable(true);
            setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a non-empty answer, the status button is hidden unless the answer matches exactly, and
     * the selected text is shown in black. For an empty answer, the selected text is cleared and
     * both feedback buttons are hidden. The selected item view is cast to TextView, which is what
     * the simple_spinner_item layout is expected to give.
     */
    private void setUserAnswer(String userAnswer) {
        if (!userAnswer.equals("")) {
            if (!isCorrectAnswer(userAnswer)) {
                statusButton.setVisibility(View.INVISIBLE);
            }
            ((TextView)spinner.getSelectedView()).setTextColor(Color.BLACK);
        } else {
            ((TextView)spinner.getSelectedView()).setText("");
            statusButton.setVisibility(View.INVISIBLE);
            answerButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Drops the link and unregisters the receiver; the touch handlers read currentLink, so setData
     * must run again before the view is touched.
     */
    @Override
    public void destroy() {

        if(currentLink != null)
            currentLink = null;

        ReceiverManager.getInstance(context).unregisterReceiver(configReceiver);
    }

    /**
     * Posts to the UI thread before closing the dialog, so it may be called from any thread, but
     * the context must be an Activity. Only when the dialog is really showing does it close it and
     * return the player to NAVIGATION mode.
     */
    @Override
    public void dissmissMathViewDialog() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            public void run() {
                if (mathDialog != null && mathDialog.isShowing()) {
                    dismissMathView();
                    GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
                }
            }
        });

    }

    /**
     * Returns the same LinkVO as getLinkObject.
     */
    @Override
    public HighlightItem getData() {
        return currentLink;
    }

    /**
     * Parses an XML string into a DOM Document and returns null on any parse or configuration
     * error; parseOptions uses the result directly, so such a null shows up there as a
     * NullPointerException.
     */
    public Document getDomElement(String xml) {
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        try {

            DocumentBuilder db = dbf.newDocumentBuilder();

            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is);

        } catch (Exception e) {
            return null;
        }
        // return DOM
        return doc;
    }

    public LinkVO getLinkObject() {
        return currentLink;
    }

    @Override
    public boolean isZoomable() {
        return zoomable;
    }

    /**
     * All clicks are ignored while read-aloud audio is playing. Each of the four popup labels runs
     * its action and then closes the popup.
     */
    @Override
    public void onClick(View v) {

        if (!GlobalDataManager.getInstance().getLocalBookData().isReadAloudAudioPlaying()) {

            if (v == answerButton) {
                if (!GlobalDataManager.getInstance().getCurrMode().toString()
                        .equalsIgnoreCase(GlobalDataManager.PlayerState.NAVIGATION.toString())) {
                    if (GlobalDataManager.getInstance().getCurrMode().toString()
                            .equalsIgnoreCase(GlobalDataManager.PlayerState.PEN_DISABLE.toString()) && !GlobalDataManager.getInstance().isReviewMode()) {
                        if (GlobalDataManager.getInstance().getCurrMode().toString()
                                .equalsIgnoreCase(GlobalDataManager.PlayerState.PEN_DISABLE.toString())) {
                            if (GlobalDataManager.getInstance().isReviewMode()) {

                            } else {

                            }
                        }

                    }
                }
            }else if(v == correctLabel){
                // Dismissing also runs the listener set in showPopup, which unlocks interaction
                // and clears the field before the line below clears it again.
                setBackGroundGreen(currentLink);
                popupWindow.dismiss();
                popupWindow = null;
            }else if(v == wrongLabel){
                setBackGroundRed(currentLink);
                popupWindow.dismiss();
                popupWindow = null;
            }else if(v == commentLabel){
                addNote(currentLink);
                popupWindow.dismiss();
                popupWindow = null;
            }else if(v == answerLabel){
                // The feedback bubble is built before the popup is closed, and it anchors to the
                // spinner rather than to the popup.
                showFeedbackDialog();
                popupWindow.dismiss();
                popupWindow = null;
            }

        }

    }

    /**
     * Once any feedback message exists, every configuration change hides the inline answer
     * container, and nothing in this class makes it visible again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (feedbackMessage != null && !feedbackMessage.isEmpty()) {
            scrollContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Attached only for unsubmitted items outside review mode. The position indexes options, so 0
     * means "Select"; the listener receives the raw options array together with the link.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        if (listener != null) {
            listener.setOnDropDownItemSelected(position, id, currentLink, options);
        }
        v.clearFocus();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Installed by setData for submitted answers in place of the constructor's listener. In review
     * mode it shows the marking popup, unlocks and consumes the press. Otherwise it shows the
     * feedback bubble only when instant feedback is on, and never opens the equation editor. It
     * also disables this view, not just the spinner.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (currentLink.IsSubmitted() && !currentLink.getUserAnswer().trim().isEmpty()) {
                spinner.setFocusableInTouchMode(false);
                spinner.setFocusable(false);
                spinner.setEnabled(false);
                setFocusableInTouchMode(false);
                setFocusable(false);
                setEnabled(false);
                try {
                    if (SDKManager.getInstance().isReviewMode()) {
                        if (GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.ENABLE_GROUP_SELECTION) {
                            showPopup(v, isCorrectAnswer(currentLink.getUserAnswer()));
                        }
                        enableInteraction();
                        return true;
                    }else if (currentLink.IsInstantFeedbackValidate()) {
                        showFeedbackDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Colours both the selected item and the spinner with the right-answer colour, records
     * "correct" on the link, reports it through the global event listener, and then unlocks the
     * spinner even when the link is null.
     */
    public void setBackGroundGreen(LinkVO currentLink) {
        if (currentLink != null) {
            ((TextView) spinner.getSelectedView()).setBackgroundColor(getResources().getColor(R.color.right_answer_bg_color));
            spinner.setBackgroundColor(getResources().getColor(R.color.right_answer_bg_color));
            currentLink.setAnswer("correct");
            GlobalDataManager.getInstance().getEventListner().addCorrectIncorrectFib(currentLink);
        }
        enableInteraction();
    }

    /**
     * Same as setBackGroundGreen, but with the wrong-answer colour and the value "incorrect".
     */
    public void setBackGroundRed(LinkVO currentLink) {
        if (currentLink != null) {
            ((TextView) spinner.getSelectedView()).setBackgroundColor(getResources().getColor(R.color.wrong_answer_bg_color));
            spinner.setBackgroundColor(getResources().getColor(R.color.wrong_answer_bg_color));
            currentLink.setAnswer("incorrect");
            GlobalDataManager.getInstance().getEventListner().addCorrectIncorrectFib(currentLink);
        }
        enableInteraction();
    }

    @Override
    public void setBookInfo(KitabooFixedBook bookinfo) {
    }



    /**
     * The object must be a LinkVO. All spinner setup is skipped when options is null, but
     * openOnItemSelect is still honoured.
     */
    @Override
    public void setData(HighlightItem object, boolean openOnItemSelect) {
        currentLink = (LinkVO) object;
        options = parseOptions(currentLink);

        if (options != null) {
            spinnerAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item,
                    options);

            spinner.setAdapter(spinnerAdapter);
            if (options.length != 0) {
                // Starts at "Select" without animation, so an item with no saved answer, or one
                // not found in options, shows the placeholder.
                spinner.setSelection(0, false);
                if (currentLink.getUserAnswer() != null) {
                    if (currentLink.getUserAnswer().length() != 0) {
                        int selectedPosition = getOptionIndex(currentLink.getUserAnswer());
                        spinner.setSelection(selectedPosition, false);
                    }
                }
            }
            statusButton.setGravity(Gravity.CENTER);
            // Both buttons take the same text size from the instant_feedback_textsize dimension.
            statusButton.setTextSize(context.getResources().getDimension(R.dimen.instant_feedback_textsize));
            answerButton.setTextSize(context.getResources().getDimension(R.dimen.instant_feedback_textsize));
            answerButton.setGravity(Gravity.CENTER);
            // Without instant feedback, the status and answer buttons are removed from layout
            // entirely.
            if (!currentLink.IsInstantFeedbackValidate()) {
                statusButton.setVisibility(View.GONE);
                answerButton.setVisibility(View.GONE);
            }
            // For a submitted, non-empty answer the spinner stays enabled but not clickable, and
            // touches go to this class's onTouch. No item-selected listener is attached on this
            // path, so the saved answer cannot be changed through the listener.
            if (currentLink.IsSubmitted() && !currentLink.getUserAnswer().trim().isEmpty()) {
                setEnabled(true);
                spinner.setEnabled(true);
                spinner.setClickable(false);
                spinner.setOnTouchListener(this);
                if (currentLink.IsInstantFeedbackValidate()) {
                    setUserAnswer(currentLink.getUserAnswer());
                }
            } else {
                // In review mode an unanswered item is fully locked. Otherwise it becomes
                // editable, and onItemSelected is attached only after the initial selection has
                // been set.
                if (GlobalDataManager.getInstance().isReviewMode()) {
                    setEnabled(false);
                    setFocusable(false);
                    setClickable(false);
                    setFocusableInTouchMode(false);
                    spinner.setEnabled(false);
                    spinner.setFocusable(false);
                    spinner.setFocusableInTouchMode(false);
                    spinner.setClickable(false);
                } else {
                    setEnabled(true);
                    setFocusable(true);
                    setFocusableInTouchMode(true);
                    spinner.setOnItemSelectedListener(this);
                }
            }

            // Restores a teacher's earlier mark, read through getUseranswer and matched ignoring
            // case, and writes the same value back with setAnswer. Any other value leaves the
            // colours as they are.
            if (currentLink.getUseranswer()!=null){
                if(currentLink.getUseranswer().equalsIgnoreCase("incorrect")){
                    ((TextView)spinner.getSelectedView()).setBackgroundColor(getResources().getColor(R.color.wrong_answer_bg_color));
                    spinner.setBackgroundColor(getResources().getColor(R.color.wrong_answer_bg_color));
                    currentLink.setAnswer("incorrect");
                }else if(currentLink.getUseranswer().equalsIgnoreCase("correct")){
                    ((TextView)spinner.getSelectedView()).setBackgroundColor(getResources().getColor(R.color.right_answer_bg_color));
                    spinner.setBackgroundColor(getResources().getColor(R.color.right_answer_bg_color));
                    currentLink.setAnswer("correct");
                }
            }

            // The layout request is posted, so it runs after the adapter and selection changes
            // above have been applied.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
        // Opens the drop-down list straight away and clears the TOC link id and auto-play flags,
        // so the jump is not repeated.
        if (openOnItemSelect) {
            spinner.performClick();
            GlobalDataManager.getInstance().setTocSelectLinkId(0L);
            GlobalDataManager.getInstance().setAutoPlay(false);
        }
    }

    public void setPageTrackingResource(LinkVO link) {

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * An equal scale returns at once; a new scale is stored and a layout of the inflated root is
     * posted. The scale value itself is not applied to any size in this class.
     */
    @Override
    public void setZoomScale(float scale) {
        // the page overlay hands its zoom on at each layout: a layout asked for then would run for ever
        if (scale == zoomScale) {
            return;
        }
        zoomScale = scale;
        post(new Runnable() {
            @Override
            public void run() {
                rootView.requestLayout();
            }
        });

    }

    @Override
    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    /**
     * Builds a full-screen, non-cancellable dialog that hosts a ProtractorView loading the bundled
     * equation editor. The dialog is shown 1200 ms later, and the page is filled with the link's
     * data once it finishes loading. mathViewOpen stops overlapping calls from building a second
     * dialog.
     */
    public void showMathView() {
        Log.e("mathview 1","called");
        if(!mathViewOpen){
            mathViewOpen = true;
            Log.e("getUserAnswer","called");
            jsBridge = new MathJsBridge();
            jsBridge.setCallback(this);
            mathDialog = new Dialog(context,R.style.Theme_Dialog);
            mathDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mathDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            mathDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mathDialog.setContentView(R.layout.protator_view);
            mathDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView = mathDialog.findViewById(R.id.webview);
            webView.clearCache(true);
            webView.loadUrl("file:///android_asset/equation-editor/index.html");
            webView.getSettings().setJavaScriptEnabled(true);
            WebSettings settings = this.webView.getSettings();
            settings.setLoadWithOverviewMode(true);
            settings.setDomStorageEnabled(true);
            settings.setUseWideViewPort(true);
            webView.setBackgroundColor(Color.TRANSPARENT);
            // The bridge is exposed under the name "android", which matches the window.android
            // calls injected in onPageFinished.
            webView.addJavascriptInterface(jsBridge, "android");
            webView.setFocusable(false);
            webView.setFocusableInTouchMode(false);
            webView.requestFocus(View.FOCUS_DOWN);
            // File URLs loaded in the editor may not read other files or reach other origins.
            settings.setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            mathDialog.setTitle(null);
            // The dialog cannot be cancelled by touch or by default back handling, so only the key
            // listener below or the bridge callbacks close it.
            mathDialog.setCancelable(false);
            mathDialog.setCanceledOnTouchOutside(false);
            // Back closes the editor without changing the player mode, and every key is consumed
            // so the dialog handles none by itself.
            mathDialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mathDialog != null) {
                            dismissMathView();
                            return true;
                        }
                    }
                    return true;
                }
            });

            // Show the dialog after a delay
            Handler handle = new Handler(Looper.getMainLooper());
            // Posted on the main looper; the check inside only logs, and the dialog is shown after
            // the 1200 ms delay either way.
            handle.postDelayed(new Runnable() {
                public void run() {
                    if(currentLink.getUserAnswer() != null && currentLink.IsSubmitted()){
                        Log.e("getUserAnswer","called 1");
                    }
                    mathDialog.show();
                }
            }, 1200);
            // Runs after each page load in this WebView and injects data and button wiring into
            // the page.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(webView, url);
                    try {
                        try {
                            // The payload is base64 text with no quote characters, so it fits
                            // inside the single-quoted JavaScript argument to dataCallback.
                            webView.evaluateJavascript("javascript:dataCallback('" + buildMathParams(currentLink) + "')", null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // A submitted answer shows the answer form and hides the editing view; an
                        // unsubmitted one shows the reverse.
                        if (currentLink.IsSubmitted()) {
                            webView.evaluateJavascript("javascript:(function() {document.getElementById('mainView').style.display='none';})()", null);
                            webView.evaluateJavascript("javascript:(function() {document.getElementById('ans_projectForm').style.display='block';})()", null);
                        } else {
                            webView.evaluateJavascript("javascript:(function() {document.getElementById('mainView').style.display='block';})()", null);
                            webView.evaluateJavascript("javascript:(function() {document.getElementById('ans_projectForm').style.display='none';})()", null);
                        }
                        // Wires the first element with each class name to a bridge method:
                        // cancelBtn and abcIcon call cancelMathView, and gotItBtn calls
                        // gotItMathView.
                        webView.evaluateJavascript("javascript:(function(){document." +
                                "getElementsByClassName('cancelBtn')[0].addEventListener('click', function() {                   window.android.cancelMathView();                                                 }); })()", new ValueCallback<String>() {
                            public void onReceiveValue(String s) {
                            }
                        });

                        webView.evaluateJavascript("javascript:(function(){document." +
                                "getElementsByClassName('abcIcon')[0].addEventListener('click', function() {                   window.android.cancelMathView();                                                 }); })()", new ValueCallback<String>() {
                            public void onReceiveValue(String s) {
                            }
                        });

                        webView.evaluateJavascript("javascript:(function(){document." +
                                "getElementsByClassName('gotItBtn')[0].addEventListener('click', function() {                   window.android.gotItMathView();                                                 }); })()", new ValueCallback<String>() {
                            public void onReceiveValue(String s) {
                            }
                        });
                        Log.e("getUserAnswer","called 2");
                        // The open flag is cleared only here, so if the page never finishes
                        // loading, later calls to showMathView do nothing.
                        mathViewOpen = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // On a back key press with no WebView history, the player is set to NAVIGATION mode;
            // returning true for every key keeps all key events away from the WebView.
            webView.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if(event.getAction() == KeyEvent.ACTION_DOWN){
                        WebView webView = (WebView)v;

                        switch(keyCode)
                        {
                            case KeyEvent.KEYCODE_BACK:
                                if(!webView.canGoBack()){
                                    GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
                                }
                        }
                    }
                    return true;
                }
            });
            // Uses the calling thread's looper and unlocks the spinner 1000 ms after the dialog
            // has been set up.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    enableInteraction();
                }
            },1000);
        }

    }

    /**
     * Unregisters the same receiver as destroy does, but leaves currentLink in place.
     */
    public void unRegisterReceiver() {
        if (configReceiver != null) {
            if (context!= null)
                ReceiverManager.getInstance(context).unregisterReceiver(configReceiver);
        }
    }

    @Override
    public void equationEditorPoints(String points) {

    }

    /**
     * Only closes the dialog and leaves the player mode unchanged; dissmissMathViewDialog is the
     * path that also resets the mode.
     */
    private void dismissMathView() {
        mathDialog.dismiss();
    }

    /**
     * Exact, case-sensitive comparison with no trimming, so "5 " does not match "5". The answer
     * must not be null.
     */
    private boolean isCorrectAnswer(String userAnswer) {
        return userAnswer.equals(currentLink.getUserCorrectAnswer());
    }

    /**
     * Correctness is judged from the field, while values are read from the parameter, which is the
     * same link when called from onPageFinished. A wrong answer sends the correct one only with
     * instant feedback, otherwise the flag isNotInstantFeedBack. A right answer sends latex only
     * with instant feedback, otherwise only the correct answer. For example, correct "x^2", user
     * "x^3", instant feedback, submitted gives answer x^2, hideKeyboard "true" and latex x^3.
     * Flags are the string "true", not booleans.
     */
    private String buildMathParams(LinkVO currentLink) throws JSONException, UnsupportedEncodingException {
        JSONObject jsonObject = new JSONObject();
        if (!isCorrectAnswer(this.currentLink.getUserAnswer())) {
            if(this.currentLink.IsInstantFeedbackValidate()) {
                jsonObject.put("answer", currentLink.getUserCorrectAnswer());
            } else {
                jsonObject.put("isNotInstantFeedBack", "true");
            }
            if (this.currentLink.IsSubmitted()) {
                jsonObject.put("hideKeyboard", "true");
            }
            jsonObject.put("latex", currentLink.getUserAnswer());
            // The JSON text is base64-encoded through LinkEditFIBView, and any line breaks are
            // stripped so it stays a single JavaScript string.
            return LinkEditFIBView.base64Encode(jsonObject.toString()).replace("\n", "");
        } else {
            if(this.currentLink.IsInstantFeedbackValidate()) {
                jsonObject.put("latex", currentLink.getUserAnswer());
            }else {
                jsonObject.put("answer", currentLink.getUserCorrectAnswer());
            }
            if (this.currentLink.IsSubmitted()) {
                    jsonObject.put("hideKeyboard", "true");
            }
            return LinkEditFIBView.base64Encode(jsonObject.toString()).replace("\n", "");
        }
    }

    /**
     * Does nothing while a popup is already showing. Otherwise it inflates a focusable popup with
     * four action labels, routes their clicks to onClick and positions it horizontally around the
     * anchor. The items list is never filled.
     */
    private void showPopup(View anchorView, boolean isCorrectAnswer) throws Exception {
        if(popupWindow != null && popupWindow.isShowing()){
            return;
        }
        ArrayList<String> items = new ArrayList<>();
        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.feedback_button_popup, null);
        popupView.setBackgroundColor(Color.WHITE);
        // Creating the PopupWindow
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,true);
        correctLabel = popupView.findViewById(R.id.txtalertcorrect);
        wrongLabel = popupView.findViewById(R.id.txtWrong);
        commentLabel = popupView.findViewById(R.id.txtpersonComment);
        answerLabel = popupView.findViewById(R.id.txtAnswermsg);
        ScrollView scroll = popupView.findViewById(R.id.answerPopup);
        correctLabel.setTypeface(typeface);
        wrongLabel.setTypeface(typeface);
        commentLabel.setTypeface(typeface);
        answerLabel.setTypeface(typeface);
        // Each label shows a single character drawn in the typeface loaded by the constructor.
        correctLabel.setText("F");
        wrongLabel.setText("2");
        commentLabel.setText("\u00c9");
        answerLabel.setText("\u1ede");

        correctLabel.setOnClickListener(this);
        wrongLabel.setOnClickListener(this);
        commentLabel.setOnClickListener(this);
        answerLabel.setOnClickListener(this);

        // Any dismissal, including a touch outside the focusable popup, unlocks the spinner and
        // clears the field.
        popupWindow.setOnDismissListener(() -> {
            enableInteraction();
            popupWindow.dismiss();
            popupWindow = null;
        });
        try {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            // The x position at which a popup of color_popup_width would start if centred on the
            // anchor. For example, an anchor at x=300 with width 100 and a popup width of 240
            // gives 300 - (120 - 50) = 230.
            int eXpos = location[0] - ((int) getResources().getDimension(R.dimen.color_popup_width) / 2 - anchorView.getWidth() / 2);
            int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            // The popup's right edge when it starts at eXpos. With pop_width 300 and eXpos 230
            // this is 530, which on a 480-pixel-wide screen overflows by 50.
            int cwidth = (int) getResources().getDimension(R.dimen.pop_width) + eXpos;
            int dyOffset;

            // Phones use a 110-pixel vertical adjustment and a 420-pixel-wide popup body; other
            // devices use 30 and 240. All of these are raw pixels.
            if (Utils.IsDeviceTypeMobile(getContext())) {
                dyOffset = 110;
                ViewGroup.LayoutParams layoutParamsPopover = scroll.getLayoutParams();
                layoutParamsPopover.width = 420;
                scroll.setLayoutParams(layoutParamsPopover);
            } else {
                dyOffset = 30;
                ViewGroup.LayoutParams layoutParamsPopover = scroll.getLayoutParams();
                layoutParamsPopover.width = 240;
                scroll.setLayoutParams(layoutParamsPopover);
            }
            // On right overflow, the popup is shifted left by exactly the overflow, 50 in the
            // example above, and dropped by pop_offset. Otherwise it is offset horizontally around
            // the anchor and raised using dyOffset.
            if (cwidth > width) {
                popupWindow.showAsDropDown(anchorView, -(cwidth - width), (int) getResources().getDimension(R.dimen.pop_offset));
            } else if (eXpos < 0) {
                popupWindow.showAsDropDown(anchorView, -(popupWindow.getWidth() / 2 - anchorView.getWidth() / 2), -(anchorView.getHeight() - ((popupWindow.getHeight() * 2) - dyOffset)));
            } else {
                popupWindow.showAsDropDown(anchorView, -(popupWindow.getWidth() / 2 - anchorView.getWidth() / 2), -(anchorView.getHeight() - ((popupWindow.getHeight() * 2) - dyOffset)));
                Log.e("eYpos",""+ -(anchorView.getHeight() - ((popupWindow.getHeight() * 2) - dyOffset)));
            }
            // Unlocks the spinner as soon as the popup is placed; the touch handler's early lock
            // lasts only while the popup is being built.
            enableInteraction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reads the drop-down choices from the link's XML properties, with "Select" first
    private String[] parseOptions(LinkVO linkObject) {

        // Uses the first activity element. When it contains node elements, each one's nodeName
        // value becomes a choice after "Select", so three nodes give an array of four. Otherwise
        // it falls back to the comma-separated text of items.
        Document document = getDomElement(linkObject.getProperties());
        NodeList activity = document.getElementsByTagName("activity");
        Element element = (Element) activity.item(0);
        Element items = (Element) element.getElementsByTagName("items").item(0);
        NodeList nodes = element.getElementsByTagName("node");
        if (nodes != null && nodes.getLength() >= 1) {
            String[] optionElements = new String[nodes.getLength() + 1];
            optionElements[0] = "Select";
            for (int n = 0; n < nodes.getLength(); n++) {
                optionElements[n + 1] = Utils.getValue((Element) nodes.item(n), "nodeName");
            }
            return optionElements;

        } else {
            String string = Utils.getTextValue(element, "items");
            if (string.equals(""))
                return new String[]{"Select"};
            // Splitting drops trailing empty pieces and keeps spaces. "red, green," gives
            // {"Select","red"," green"}, and getOptionIndex trims when it matches saved answers
            // against these.
            return ("Select," + string).split(",");
        }
    }

    /**
     * Used when the view is inflated from XML; it only calls super and sets no field, so rootView,
     * spinner, the buttons, listener and the receiver registration that the other constructor
     * creates are all missing here.
     */
    public LinkDropDownViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
