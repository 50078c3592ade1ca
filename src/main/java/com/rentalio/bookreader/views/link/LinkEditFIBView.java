/*
 * Renders one fill-in-the-blank answer field over a book page as a FrameLayout, bound to a LinkVO
 * through setData, and shows the answer either as editable text or as a rendered LaTeX equation.
 * Tapping an equation answer opens a full-screen dialog whose WebView loads the bundled equation
 * editor page; the page reports back through a JavascriptBridge into equationEditorPoints, which
 * stores the LaTeX and swaps the math view into the field's container. Every saved answer goes to
 * the hosting Activity, which must implement FIBCallbackListener. Behaviour throughout depends on
 * shared singleton state in GlobalDataManager and SDKManager: the current player mode, review
 * mode, role name and the math keyboard setting. setData has to run before most other methods,
 * because nearly all of them dereference linkVo.
 */
package com.rentalio.bookreader.views.link;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import popup.EquationButtonListener;
import popup.KeyboardHeightObserver;
import popup.LinkEditPopup;

import com.rentalio.bookreader.EquationEditor.MathView;
import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.protractor.ProtractorView;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.bookreaderview.QuickAction;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.thumbnails.ReceiverManager;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;

import display.HighlightDisplay;

import bridge.JavascriptBridge;
import bridge.LinkInfo;

import device.DeviceUtils;

import model.HighlightItem;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class LinkEditFIBView extends FrameLayout implements HighlightDisplay, IDestroyable, View.OnClickListener, LinkInfo, KeyboardHeightObserver, EquationButtonListener {
    /**
     * Static, so it is shared by every instance; the focus listener sets it to whichever answer
     * field last gained focus in plain navigation mode.
     */
    public static EditText focusedEditText;
    /**
     * This is the Activity passed to the constructor. Each save path (focus loss, equation result,
     * reset, clear) hands it the LinkVO together with the answer text.
     */
    private final FIBCallbackListener callbackListener;
    private final View rootView;
    private final TextView titleLabel;
    private final EditText inputField;
    /**
     * Page scale captured at construction time; setZoomScale divides each new zoom by it to get
     * the relative factor for text size and line spacing.
     */
    private final float scale;
    TextView statusButton;
    TextView answerButton;
    private final ScrollView answerPopupScroll;
    private final ScrollView editScroll;
    private final LinkManager linkManager;
    private final Context context;
    /**
     * Helper popup shown (posted to the root view) whenever the field gains or loses focus in
     * navigation mode; this view is registered as its listener.
     */
    private final LinkEditPopup mathHelper;
    private final boolean legacyFlag = false;
    /**
     * Rendered LaTeX answer; setData and equationEditorPoints detach it from any parent and re-add
     * it to editTextContainer with fresh layout params.
     */
    private final MathView mathDisplayView;
    private final Typeface fontTypeface;
    private final TextView mathIcon;
    /**
     * Container that holds the input field and, for equation answers, the math view;
     * resetInputField and the math paths move children in and out of it.
     */
    private final RelativeLayout editTextContainer;
    private final TextView mathTextView;
    /**
     * Second equation view whose visibility and text size follow the math-answer state and the
     * measured icon height.
     */
    private final katex.hourglass.in.mathlib.MathView katexMathView;
    private Typeface readerTypeface;
    /**
     * Last zoom applied by setZoomScale; a repeated value returns early so no new layout is
     * requested.
     */
    private float zoomScale;
    /**
     * Message built by showFeedbackPopup; once non-empty, a configuration change hides the inline
     * answer scroll view.
     */
    private String feedbackText;
    /**
     * Top margin for this link, read by id from GlobalDataManager when the field gains focus and
     * published back as the FIB top height.
     */
    private int fibTopMargin;
    private boolean keyboardSwitchPrompted = true; // guards against showing the keyboard switch dialog more than once
    private boolean zoomable;
    /**
     * Read from the link's properties XML by setIsFIBMathKeyboardEnabled; in phase-2 math keyboard
     * mode it decides whether focus opens the equation editor instead of the system keyboard.
     */
    private boolean mathKeyboardEnabled;
    /**
     * Review popup; non-null only while it is built or showing, and set back to null both by its
     * dismiss listener and by the button handlers in onClick.
     */
    private PopupWindow feedbackPopup;
    /**
     * These four buttons are created anew by each showButtonPopup call, and onClick tells them
     * apart by comparing references.
     */
    private TextView correctButton;
    private TextView wrongButton;
    private TextView commentButton;
    private TextView showAnswerButton;
    private LinkVO linkVo;
    /**
     * A fresh bridge is made each time the editor dialog opens, with this view as its listener.
     */
    public JavascriptBridge js;
    /**
     * Null until showMathView or showPopUp first runs. closeMathEditor and resetInputField dismiss
     * it without a null check, so they rely on the editor having been opened at least once.
     */
    public Dialog protractor_dialog;
    public ProtractorView webView;
    /**
     * LaTeX last rendered; in setData it is the stored answer wrapped in $$ delimiters when it has
     * none.
     */
    private String latexText;
    /**
     * Set while showMathView is building or showing the dialog, and cleared by a delayed task 3
     * seconds later, so taps within that window do not build a second dialog.
     */
    private boolean mathViewShowing;
    /**
     * Learner feedback popup; any previous one is dismissed before a new one is built, and a
     * configuration change dismisses it.
     */
    QuickAction feedbackQuickAction;

    public LinkEditFIBView(final Context context) {
        super(context);
        this.context = context;
        this.linkManager = new LinkManager(context);

        // Inflated without a parent and attached at the end of the constructor with addView, so it
        // gets FrameLayout's default layout params.
        this.rootView = LayoutInflater.from(getContext()).inflate(R.layout.link_edit_fib_view, null);
        this.inputField = this.rootView.findViewById(R.id.fibInput);
        this.titleLabel = this.rootView.findViewById(R.id.titleView);
        Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/opensans.ttf");
        titleLabel.setTypeface(face);
        titleLabel.setTextSize(context.getResources().getDimension(R.dimen.link_fib_font_size));
        // The title label serves as the field's hint text, so it is removed from layout when the
        // SDK says hints are off.
        if (!SDKManager.getInstance().isHintToBeShown())
            this.titleLabel.setVisibility(View.GONE);
        // Sets only the multi-line input type flag on the field, without replacing its key
        // listener.
        this.inputField.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        this.editTextContainer = this.rootView.findViewById(R.id.edit_text_relativeLayout);
        this.mathIcon = this.rootView.findViewById(R.id.mathViewIcon);
        this.mathDisplayView = this.rootView.findViewById(R.id.mathView);
        this.mathTextView = this.rootView.findViewById(R.id.text_math_view);
        this.katexMathView = this.rootView.findViewById(R.id.math_equation_view);
        // Right-to-left text direction and end alignment are used when the SDK layout is RTL or
        // the selected language code is "ar" or "hb"; any other case gets left-to-right text with
        // start gravity.
        if (SDKManager.getInstance().isThisRTLLayout() || SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar") || SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")) {
            inputField.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
            inputField.setTextAlignment(TEXT_ALIGNMENT_VIEW_END);
            inputField.setGravity(Gravity.END);
        } else {
            inputField.setTextDirection(View.TEXT_DIRECTION_LTR);
            inputField.setGravity(Gravity.START);
        }
        // The context must be an Activity: this cast and the one to FIBCallbackListener below
        // throw ClassCastException for any other context.
        Activity activity = (Activity) context;
        this.mathHelper = new LinkEditPopup(activity);
        mathHelper.setListener(this);
        this.answerButton = this.rootView.findViewById(R.id.btnanswer);
        answerButton.setOnClickListener(this);
        this.answerPopupScroll = this.rootView.findViewById(R.id.answerPopup);
        this.editScroll = this.rootView.findViewById(R.id.edit_text_scroll);
        this.statusButton = this.rootView.findViewById(R.id.btnstatus);
        this.scale = GlobalDataManager.getInstance().getScale();
        this.fontTypeface = Typefaces.get(context,
                context.getResources().getString(R.string.kitaboo_font_file_name));
        setListener(context);
        applyButtonFonts();
        // configReceiver reacts only to ACTION_CONFIGURATION_CHANGED; CATEGORY_HOME is added to
        // the filter as an action string too.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        intentFilter.addAction(Intent.CATEGORY_HOME);
        ReceiverManager.getInstance(context).unregisterReceiver(configReceiver);
        ReceiverManager.getInstance(context).registerReceiver(configReceiver, intentFilter);
        this.callbackListener = (FIBCallbackListener) context;
        addView(this.rootView);
        // The equation button listener is global, so the most recently constructed field becomes
        // the one notified.
        GlobalDataManager.getInstance().setEqButtonClickListener(this);
        // Resolves readerTypeface, which showButtonPopup applies to the review popup buttons.
        getReaderTyface();
    }

    /**
     * Chooses the input shown for the field. Trace: if the SDK math keyboard setting is neither
     * "yes" nor "true", the system keyboard opens. In phase-2 mode the global equation button is
     * hidden; a field whose properties enable the math keyboard opens the editor (prefilled via
     * showMathView when setUserAnswer is true, fresh via showPopUp otherwise); any other field
     * gets the keyboard only for an unsubmitted LEARNER. In phase-1 mode, true opens the prefilled
     * editor, while false shows the keyboard plus the equation button.
     */
    private void activateInput(boolean setUserAnswer) {
        if (!(SDKManager.getInstance().getIsMathkeyboardenable().equalsIgnoreCase("yes"))
                && !(SDKManager.getInstance().getIsMathkeyboardenable().equalsIgnoreCase("true"))) {
            Utils.showKeyboard(getContext(), inputField);

        } else if (getResources().getBoolean(R.bool.is_math_keyboard_phase_2_enabled)) {
            // Phase-2 mode, where the per-field isMathKeyboard property is consulted instead of
            // the floating equation button.
            GlobalDataManager.getInstance().getEqEditorButton().setVisibility(INVISIBLE);
            if (mathKeyboardEnabled) {
                if (setUserAnswer) {
                    showMathView();
                    Log.e("getUserAnswer", "called 7");
                } else {
                    showPopUp();
                    Log.e("getUserAnswer", "called 12");
                }
            } else if (SDKManager.getInstance().getRoleName().equals("LEARNER")) {
                if (linkVo.IsSubmitted()) {
                    Log.e("getUserAnswer", "called 13");
                } else {
                    Utils.showKeyboard(getContext(), inputField);
                }
            }
        } else if (setUserAnswer) {
            showMathView();
            Log.e("getUserAnswer", "called 8");
        } else {
            Utils.showKeyboard(getContext(), inputField);
            GlobalDataManager.getInstance().getEqEditorButton().setVisibility(VISIBLE);
        }
    }

    /**
     * Rebinds the one shared equation button to this field; it is called on each focus change in
     * navigation mode, so the last field to change focus owns the button. If the field holds text,
     * the user must first confirm clearing it; otherwise the cursor is hidden and a fresh editor
     * opens.
     */
    private void setupEqButton() {
        GlobalDataManager.getInstance().getEqEditorButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputField.getText().toString().trim() != null && !inputField.getText().toString().trim().isEmpty()) {
                    confirmClearAnswer();

                } else {
                    inputField.setCursorVisible(false);
                    showPopUp();
                }

            }
        });

    }

    /**
     * Encodes UTF-8 bytes with NO_WRAP, so the result has no line breaks and only Base64
     * characters, which lets it sit inside the single-quoted JavaScript string passed to
     * dataCallback.
     */
    public static String base64Encode(String stringValue) throws UnsupportedEncodingException {
        byte[] data = stringValue.getBytes(StandardCharsets.UTF_8);
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Turns an equation answer back into a plain text answer. Only when the field is in math mode
     * are the answer and metadata wiped, the record stamped with the current time, marked unsynced
     * with mode "D", and saved through the callback; the input field is then moved back into the
     * container to fill it. The editor dialog is dismissed in every case, so it must already
     * exist.
     */
    private void resetInputField() {
        if (linkVo != null) {
            if (linkVo.ismIsMathView()) {
                mathTextView.setVisibility(GONE);
                katexMathView.setVisibility(GONE);
                inputField.setVisibility(VISIBLE);
                linkVo.setUserAnswer("");
                linkVo.setmIsMathView(false);
                linkVo.setmMetaData("");
                linkVo.setDateTime(Utils.getDateTime());
                linkVo.setSyncStatus(false);
                linkVo.setMode("D");
                if (SDKManager.getInstance().isHintToBeShown())
                    titleLabel.setVisibility(View.VISIBLE);
                titleLabel.setText(linkVo.getTooltip());
                // Saves whatever trimmed text the input field holds at this point, alongside the
                // LinkVO whose answer was just blanked.
                callbackListener.onSavingTheUserAnswer(linkVo, inputField.getText().toString().trim(), true);
                ((ViewGroup) this.inputField.getParent()).removeView(this.inputField);
                ((ViewGroup) this.mathDisplayView.getParent()).removeView(this.mathDisplayView);
                ((ViewGroup) this.mathIcon.getParent()).removeView(this.mathIcon);
                ((ViewGroup) this.katexMathView.getParent()).removeView(this.katexMathView);
                // After removal, the field's existing params are reused as FrameLayout params and
                // reset to fill the container with no margins, centred.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.inputField.getLayoutParams();
                lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
                lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
                lp.setMargins(0, 0, 0, 0);
                lp.gravity = Gravity.CENTER;
                this.editTextContainer.addView(this.inputField, lp);
            }
        }
        protractor_dialog.dismiss();

        // Posted to the main looper so focus and cursor are restored after the work already
        // queued, including the dialog dismissal, has run.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                inputField.setFocusable(true);
                inputField.setFocusableInTouchMode(true);
                inputField.setSelection(inputField.getText().length());
                inputField.setCursorVisible(true);

                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                }
            }
        });
    }

    /**
     * Closes the editor dialog and returns the player to NAVIGATION mode. The field becomes
     * focusable again with the cursor at the end only when the answer has not been submitted.
     * Callers check that protractor_dialog exists before calling.
     */
    private void closeMathEditor() {
        protractor_dialog.dismiss();
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
        android.app.Activity activity = (android.app.Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!linkVo.IsSubmitted()) {
                    inputField.setFocusable(true);
                    inputField.setFocusableInTouchMode(true);
                    inputField.setSelection(inputField.getText().length());
                    inputField.setCursorVisible(true);
                }
            }
        });

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                }
            }
        });
    }

    /**
     * Icon-font glyphs and colours come from PlayerUIConstants. The equation icon uses the new or
     * the old glyph depending on an SDK flag, the same choice setData repeats when it lays out a
     * math answer.
     */
    private void applyButtonFonts() {

        statusButton.setTypeface(fontTypeface);
        statusButton.setAllCaps(false);
        statusButton.setText(PlayerUIConstants.IF_FEEBBACK_STATUS_CORRECT_IC_TEXT);
        statusButton.setTextColor(PlayerUIConstants.IF_FEEBBACK_STATUS_CORRECT_IC_SELECTED_FC);
        statusButton.setBackgroundColor(PlayerUIConstants.IF_FEEBBACK_STATUS_CORRECT_IC_UNSELECTED_BGC);
        answerButton.setTypeface(fontTypeface);
        answerButton.setAllCaps(false);
        answerButton.setText(PlayerUIConstants.IF_FEEBBACK_ANSWER_IC_TEXT);
        answerButton.setTextColor(PlayerUIConstants.IF_FEEBBACK_ANSWER_IC_SELECTED_FC);
        answerButton.setBackgroundColor(PlayerUIConstants.IF_FEEBBACK_ANSWER_IC_UNSELECTED_BGC);
        mathIcon.setTypeface(fontTypeface);
        mathIcon.setAllCaps(false);
        if (SDKManager.getInstance().isMathequationRequiredNewIcon())
            mathIcon.setText(PlayerUIConstants.EQUATION_NEW_IC_TEXT);
        else
            mathIcon.setText(PlayerUIConstants.EQUATION_IC_TEXT);


    }

    /**
     * Builds the learner feedback popup. The stored answer is compared with the expected one
     * ignoring case, so "paris" against "Paris" yields the correct-answer message. Otherwise the
     * message is the incorrect text, a newline, the feedback title, the expected answer and a
     * closing quote. The popup is anchored to the input field and the math icon; any exception is
     * only printed.
     */
    private void showFeedbackPopup() {
        if (feedbackQuickAction != null) {
            feedbackQuickAction.dismiss();
        }
        try {
            feedbackQuickAction = new QuickAction(context);
            feedbackQuickAction.setAlertLayout(R.layout.feedback_answer);
            feedbackQuickAction.getArrowUp().setImageResource(R.drawable.highlight_arrow_up);
            feedbackQuickAction.getArrowDown().setImageResource(R.drawable.highlight_arrow_down);

            feedbackQuickAction.getDialog().setCanceledOnTouchOutside(true);
            feedbackQuickAction.findViewById(R.id.txtalerttitle).setVisibility(View.GONE);
            if (linkVo.getUserAnswer().equalsIgnoreCase(linkVo.getUserCorrectAnswer())) {
                feedbackText = context.getResources().getString(R.string.correct_answer_message);

            } else {
                feedbackText = context.getResources().getString(R.string.incorrect_answer_message) + "\n"
                        + context.getResources().getString(R.string.alert_instant_feedback_title) + linkVo.getUserCorrectAnswer() + "\".";
            }
            ((android.widget.TextView) feedbackQuickAction.findViewById(R.id.txtAnswer)).setTypeface(null, Typeface.ITALIC);
            ((android.widget.TextView) feedbackQuickAction.findViewById(R.id.txtAnswer)).setText(feedbackText);

            ScrollView answersScrollView = (ScrollView) feedbackQuickAction.findViewById(R.id.answerPopup);
            answersScrollView.setBackground(ContextCompat.getDrawable(context, R.drawable.yellow_rounded_square));
            feedbackQuickAction.show(inputField, mathIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the font file path from Utils when one is set; otherwise it falls back to the bundled
     * "kitabooread.ttf" asset name.
     */
    private void getReaderTyface() {
        String fontFile = Utils.getFontFilePath();
        if (fontFile != null && !fontFile.isEmpty()) {
            readerTypeface = Typefaces.get(context, fontFile);
        } else {
            readerTypeface = Typefaces.get(context, "kitabooread.ttf");
        }
    }

    /**
     * Reads the XML in linkVo.getProperties() and takes the text of the first isMathKeyboard
     * element. Empty text gives true, and otherwise only "true" in any case gives true. A missing
     * tag, an element with no text child or a parse failure throws and lands in the catch, which
     * also gives true. Examples: "false" gives false, "TRUE" gives true, and no tag gives true.
     */
    private void setIsFIBMathKeyboardEnabled(String properties) {
        try {
            Document doc = null;
            XMLStringParser parser = XMLStringParser.getXmlParser();
            doc = parser.getDomElement(linkVo.getProperties());
            NodeList nodeList = doc.getElementsByTagName("isMathKeyboard");
            nodeList = doc.getElementsByTagName("isMathKeyboard");
            // An empty value stores the result of isEmpty itself, which is true.
            if (nodeList.item(0).getChildNodes().item(0).getNodeValue().isEmpty()) {
                mathKeyboardEnabled = nodeList.item(0).getChildNodes().item(0).getNodeValue().isEmpty();
            } else {
                mathKeyboardEnabled = nodeList.item(0).getChildNodes().item(0).getNodeValue().equalsIgnoreCase("true");
            }
        } catch (Exception e) {
            mathKeyboardEnabled = true;
        }
    }

    private void setListener(Context context) {
        mathIcon.setOnClickListener(this);
        mathTextView.setOnClickListener(this);
        katexMathView.setOnClickListener(this);
        // Tapping the scroll area around the text passes focus to its first child, the field.
        this.editScroll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editScroll.getChildAt(0).requestFocus();
            }
        });

        this.inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Dereferences linkVo, so text must not change before setData binds the link;
                // setData sets linkVo before it calls setText. Empty text puts the tooltip back
                // into the label, and any text hides the label.
                if (s.toString().isEmpty()) {
                    titleLabel.setText(linkVo.getTooltip());
                } else {
                    titleLabel.setVisibility(GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Both the Enter key and Done return false, so the framework's default editor-action
        // handling still runs after the cursor is hidden.
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v,
                                          int actionId, KeyEvent event) {
                inputField.setCursorVisible(false);
                // A hardware or soft Enter key event hides the soft keyboard; the Done action with
                // no key event instead clears focus, which triggers the focus listener's save
                // path.
                if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager in = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(inputField.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return false;
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    v.clearFocus();
                }
                return false;
            }
        });

        // Runs on every gain and loss of focus. Most work happens only in NAVIGATION mode, where
        // two blocks check the mode one after the other and both run, in order. Review mode
        // outside navigation saves on every change, and every other mode only hides the keyboard.
        inputField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                // Shows the helper popup after the current layout pass, rebinds the equation
                // button to this field and stops any inline video that is playing.
                if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.NAVIGATION) {
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            mathHelper.show();

                        }
                    });
                    setupEqButton();
                    if (InlineVideoHelper.getVideoInstance(context).getPlayerRef() != null && InlineVideoHelper.getVideoInstance(context).getPlayerRef().getPlayerHelper() != null) {
                        InlineVideoHelper.getVideoInstance(context).getPlayerRef().getPlayerHelper().stop();
                    }

                    // While getBrivatecBarOpen() reports true, the field is disabled and made
                    // unfocusable and the keyboard is hidden; the second block re-enables the
                    // field only once that flag is false.
                    if (GlobalDataManager.getInstance().getLocalBookData().getBrivatecBarOpen()) {
                        inputField.setEnabled(false);
                        inputField.setFocusable(false);
                        Utils.hideKeyboard(context, inputField);
                    }

                    // The hint label disappears on focus, and returns on focus loss only when the
                    // field is empty and hints are on.
                    if (hasFocus)
                        titleLabel.setVisibility(View.GONE);
                    if (!hasFocus && inputField.getText().toString().isEmpty() && SDKManager.getInstance().isHintToBeShown())
                        titleLabel.setVisibility(View.VISIBLE);

                    // Closes any page popup owned by the local book data before the focus change
                    // is handled further.
                    GlobalDataManager.getInstance().getLocalBookData().closePopUp();
                    // Losing focus hides the cursor. Gaining focus in PEN_ENABLE mode only hides
                    // the keyboard and moves the selection to the end. Any other mode records this
                    // field as the shared focusedEditText and goes on to choose an input.
                    if (!hasFocus) {
                        inputField.setCursorVisible(false);
                    } else if (GlobalDataManager.getInstance().getCurrMode().toString().equalsIgnoreCase(GlobalDataManager.PlayerState.PEN_ENABLE.toString())) {
                        Utils.hideKeyboard(context, view);
                        inputField.setSelection(inputField.getText().length());

                    } else {
                        Utils.hideKeyboard(context, rootView);
                        inputField.setCursorVisible(true);
                        inputField.setSelection(inputField.getText().length());
                        focusedEditText = (EditText) view;
                        // The floating HTML view is minimised by an approximate keyboard height
                        // taken from resources, not by the real keyboard's height.
                        final int keyboardHeight = (int) getResources().getDimension(R.dimen.keyboard_approx_height);
                        FloatingHTMLViewService.forceMinimize(keyboardHeight);
                        // The keyboard is hidden just above so that activateInput alone decides
                        // whether the system keyboard or the equation editor appears.
                        activateInput(false);
                    }
                }

                // Second NAVIGATION block: it re-enables the field unless the bar flag is set,
                // then either prepares input on focus gain or saves on focus loss.
                if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.NAVIGATION) {
                    Utils.hideKeyboard(context, rootView);
                    if (!GlobalDataManager.getInstance().getLocalBookData().getBrivatecBarOpen())
                        inputField.setEnabled(true);

                    if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_DISABLE) {
                        isTextOverflowing(inputField, inputField.getText().toString().trim());
                        linkVo.IsMultiLine();
                    } else if (hasFocus) {
                        // The map lookup is keyed by link id and unboxed to int.
                        // onKeyboardHeightChanged later adds this value to getHeightToBeReduced
                        // and compares the sum with the keyboard height.
                        fibTopMargin = GlobalDataManager.getInstance().getLinkMargin().get(linkVo.getLinkID());
                        GlobalDataManager.getInstance().setFibTopHeight(fibTopMargin);
                        Utils.hideKeyboard(context, rootView);
                        activateInput(false);
                        inputField.setSelection(inputField.getText().length());
                        inputField.setCursorVisible(true);
                    } else if (linkVo.getUserAnswer() == null || !linkVo.getUserAnswer().equals(inputField.getText().toString().trim())) {
                        if (callbackListener != null && !linkVo.ismIsMathView()) {
                            callbackListener.onSavingTheUserAnswer(linkVo, inputField.getText().toString().trim(), true);
                        }
                        inputField.setCursorVisible(false);
                    }
                } else if (GlobalDataManager.getInstance().isReviewMode()) {
                    inputField.setFocusable(true);
                    if (callbackListener != null)
                        callbackListener.onSavingTheUserAnswer(linkVo, inputField.getText().toString().trim(), true);
                } else {
                    Utils.hideKeyboard(context);
                }
            }
        });
    }

    /**
     * Colours the submitted answer after instant-feedback validation. After Clear All, text goes
     * back to black. A non-empty argument colours the text, icon and equation view green-or-red by
     * checking linkVo's stored answer (not the argument). An empty argument hides the status and
     * answer buttons.
     */
    private void setUserAnswer(String userAnswer) {

        if (GlobalDataHolder.getInstance().isClearAllClicked()) {
            inputField.setTextColor(Color.BLACK);
        } else {
            if (!userAnswer.equals("")) {
                if (linkManager.checkAnswer(linkVo, linkVo.getUserAnswer())) {
                    inputField.setTextColor(context.getResources().getColor(R.color.submitted_right_answer_color));
                    mathIcon.setTextColor(context.getResources().getColor(R.color.submitted_right_answer_color));
                    katexMathView.setTextColor(context.getResources().getColor(R.color.submitted_right_answer_color));
                } else {
                    inputField.setTextColor(context.getResources().getColor(R.color.submitted_wrong_answer_color));
                    mathIcon.setTextColor(context.getResources().getColor(R.color.submitted_wrong_answer_color));
                    katexMathView.setTextColor(context.getResources().getColor(R.color.submitted_wrong_answer_color));
                }
            } else {
                statusButton.setVisibility(GONE);
                answerButton.setVisibility(GONE);
            }
        }
    }

    @Override
    public void destroy() {
        if (linkVo != null) linkVo = null;

        ReceiverManager.getInstance(context).unregisterReceiver(configReceiver);
    }

    /**
     * Closing runs on the UI thread because the caller may be on another thread. It acts only if
     * the dialog exists and is showing, then makes sure the mode is NAVIGATION.
     */
    @Override
    public void dissmissMathViewDialog() {
        ((android.app.Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (protractor_dialog != null) {
                    if (protractor_dialog.isShowing()) {
                        closeMathEditor();
                        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
                    }
                }
            }
        });
    }

    /**
     * Receives the editor's result, decoded by DeviceUtils.decode into a JSON string, and applies
     * it on the UI thread. Non-empty "latex" without "changeKeyboard" stores and renders the
     * equation. "changeKeyboard" with empty latex switches back to text and closes the editor.
     * "changeKeyboard" with non-empty latex asks for confirmation first. Empty latex without
     * "changeKeyboard" switches back to text. JSON without "latex" throws JSONException and just
     * closes the editor.
     */
    @Override
    public void equationEditorPoints(String data) {
        ((android.app.Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String json = DeviceUtils.decode(data);
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);

                try {
                    String result = new JSONObject(json).toString();
                    // Example: {"latex":"x^2"} takes this branch and saves "x^2" as the answer,
                    // while {"latex":"x^2","changeKeyboard":true} goes to the confirmation branch.
                    if (new JSONObject(result).getString("latex") != null && !new JSONObject(result).getString("latex").isEmpty() && !new JSONObject(result).has("changeKeyboard")) {
                        linkVo.setmIsMathView(true);
                        Log.e("saveAnswer", "called 1");
                        String latex = new JSONObject(result).getString("latex");
                        // Rewrites the literal infinity and congruence characters as the LaTeX
                        // commands \infty and \cong before the answer is rendered and stored.
                        if (latex.contains("\u221E") || latex.contains("\u2245")) {
                            latex = latex.replaceAll("\u221E", "\\\\infty").replaceAll("\u2245", "\\\\cong");
                        }
                        protractor_dialog.dismiss();
                        latexText = latex;
                        mathDisplayView.setVisibility(VISIBLE);
                        mathDisplayView.setClickable(true);
                        mathDisplayView.setDisplayText(latexText);
                        // Gives the math view the scroll area's current on-screen width and height
                        // so it covers the same space as the text field.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) editScroll.getLayoutParams();
                        lp.height = editScroll.getHeight();
                        lp.width = editScroll.getWidth();
                        // addView throws IllegalStateException for a child that already has a
                        // parent, so the math view is detached from wherever it sits first.
                        if (mathDisplayView.getParent() != null)
                            ((ViewGroup) mathDisplayView.getParent()).removeView(mathDisplayView);
                        editTextContainer.addView(mathDisplayView, lp);
                        linkVo.setUserAnswer(latex);
                        Log.e("saveAnswer", "called 2");
                        callbackListener.onSavingTheUserAnswer(linkVo, latex, true);
                        Log.e("saveAnswer", "called 3");
                        // The input field becomes unfocusable so that taps reach the math view's
                        // touch handling rather than opening text editing.
                        inputField.setFocusable(false);
                        inputField.setFocusableInTouchMode(false);
                        if (GlobalDataManager.getInstance().isReviewMode())
                            SDKManager.getInstance().refreshReviewPage();
                        else
                            SDKManager.getInstance().refreshHighLightOnPage();
                    } else {
                        // Example: {"latex":"","changeKeyboard":true} resets the field to plain
                        // text and closes the editor.
                        if (new JSONObject(json).has("changeKeyboard") && new JSONObject(json).getString("latex").isEmpty()) {
                            resetInputField();
                            closeMathEditor();
                        } else if (new JSONObject(json).has("changeKeyboard") && (new JSONObject(json).getString("latex") != null && !new JSONObject(json).getString("latex").isEmpty())) {
                            // keyboardSwitchPrompted is cleared while the dialog is open and set
                            // again by either button, so repeated results cannot stack several
                            // confirmations.
                            if (keyboardSwitchPrompted) {
                                keyboardSwitchPrompted = false;
                                DialogUtils.showYesNoAlert(new View(context), context, context.getResources().getString(R.string.keyboard_switichng_title), context.getResources().getString(R.string.keyboard_switichng_message), new OnDialogYesNoActionListner() {
                                    @Override
                                    public void onPostiveClick(Object yesBtnTag) {
                                        resetInputField();
                                        keyboardSwitchPrompted = true;
                                    }

                                    @Override
                                    public void onNegativeClick(Object yesBtnTag) {
                                        keyboardSwitchPrompted = true;
                                    }
                                });
                            }
                        } else {
                            // Without changeKeyboard, an empty latex value reverts to text input;
                            // a non-empty one never reaches here because the first branch takes
                            // it.
                            if (new JSONObject(json).getString("latex").isEmpty())
                                resetInputField();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed or incomplete editor data falls back to closing the editor, which
                    // leaves the stored answer as it was.
                    e.printStackTrace();
                    closeMathEditor();
                }
            }
        });
    }

    /**
     * Returns the bound link, or null before setData or after destroy.
     */
    @Override
    public HighlightItem getData() {
        return linkVo;
    }

    @Override
    public boolean isZoomable() {
        return true;
    }

    @Override
    public void setBookInfo(KitabooFixedBook book) {
    }

    @Override
    public void onClickEqButton() {
    }

    /**
     * Routes taps by comparing the view with the known buttons and fields. Each tap first closes
     * page popups, and nothing else happens while read-aloud audio is playing.
     */
    @Override
    public void onClick(View view) {
        GlobalDataManager.getInstance().getLocalBookData().closePopUp();
        if (!GlobalDataManager.getInstance().getLocalBookData().isReadAloudAudioPlaying()) {
            if (view == answerButton) {
                if (!GlobalDataManager.getInstance().getCurrMode().toString().equalsIgnoreCase(GlobalDataManager.PlayerState.NAVIGATION.toString())
                        && GlobalDataManager.getInstance().getCurrMode().toString().equalsIgnoreCase(GlobalDataManager.PlayerState.PEN_DISABLE.toString())
                        && GlobalDataManager.getInstance().isReviewMode()) {
                    isTextOverflowing(inputField, inputField.getText().toString().trim());
                    linkVo.IsMultiLine();
                }
            } else if (view == inputField) {
                // In review mode with the pen enabled, a single-line field whose text is at least
                // as wide as its measured width gets a visible cursor at the end.
                if (GlobalDataManager.getInstance().isReviewMode() && GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE) {
                    boolean overflowing = isTextOverflowing(inputField, inputField.getText().toString().trim());
                    if (!linkVo.IsMultiLine() && overflowing) {
                        inputField.setCursorVisible(true);
                        inputField.setSelection(inputField.getText().length());
                    } else if (!overflowing) {
                        SDKManager.getInstance().getRoleName().equals("LEARNER");
                    }
                } else if (!GlobalDataManager.getInstance().isReviewMode()) {
                    linkManager.checkAnswer(linkVo, linkVo.getUserAnswer());
                }
            } else if (view == mathIcon || view == mathTextView || view == katexMathView) {
                try {
                    // In review mode, the review popup opens only in PEN_DISABLE or NAVIGATION
                    // mode. Outside review, an unsubmitted answer opens the prefilled editor,
                    // while a submitted one opens the editor only when the answer is wrong.
                    if (GlobalDataManager.getInstance().isReviewMode()) {
                        if ((GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_DISABLE) || (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.NAVIGATION)) {
                            showButtonPopup(inputField, linkManager.checkAnswer(linkVo, linkVo.getUserAnswer()));
                        }
                    } else {
                        if (!linkVo.IsSubmitted()) {
                            activateInput(true);
                        } else {
                            if (!linkManager.checkAnswer(linkVo, linkVo.getUserAnswer())) {
                                showMathView();
                                Log.e("getUserAnswer", "called 10");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (view == correctButton) {
                // The popup buttons mark the answer correct or incorrect or open a note, then
                // close the popup; feedbackPopup is non-null here because these buttons exist only
                // once showButtonPopup has built it.
                setBackGroundGreen(linkVo);
                feedbackPopup.dismiss();
                feedbackPopup = null;
            } else if (view == wrongButton) {
                setBackGroundRed(linkVo);
                feedbackPopup.dismiss();
                feedbackPopup = null;
            } else if (view == commentButton) {
                addNote(linkVo);
                feedbackPopup.dismiss();
                feedbackPopup = null;
            } else if (view == showAnswerButton) {
                // Showing the answer reopens the equation editor for math answers, or the text
                // feedback popup for plain answers, before closing the review popup.
                if (linkVo.ismIsMathView()) {
                    GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.MATHVIEW);
                    showMathView();

                } else
                    showFeedbackPopup();
                Log.e("getUserAnswer", "called 11");
                feedbackPopup.dismiss();
                feedbackPopup = null;
            }
        }
    }

    /**
     * Once a feedback message has been generated, the inline answer scroll view is hidden after
     * any configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (feedbackText != null && !feedbackText.isEmpty()) {
            answerPopupScroll.setVisibility(GONE);
        }

    }

    /**
     * Places the floating equation button above the soft keyboard, but only when the math keyboard
     * setting is exactly "yes" (not "true") and phase-2 mode is off. A bottomMargin of 0 means the
     * keyboard is hidden, so the button hides too. Afterwards, any keyboard hide while the field
     * is focused and holds text clears focus.
     */
    @Override
    public void onKeyboardHeightChanged(int bottomMargin, int x, int height, int width) {
        DisplayMetrics dm = new DisplayMetrics();
        ((android.app.Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);

        if (SDKManager.getInstance().getIsMathkeyboardenable() != null && SDKManager.getInstance().getIsMathkeyboardenable().equalsIgnoreCase("yes") && !getResources().getBoolean(R.bool.is_math_keyboard_phase_2_enabled)) {
            if (bottomMargin == 0) {
                GlobalDataManager.getInstance().getEqEditorButton().setVisibility(INVISIBLE);
            } else {
                GlobalDataManager.getInstance().getEqEditorButton().setVisibility(VISIBLE);
                if (com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(context)) {
                    if ((GlobalDataManager.getInstance().getFibTopHeight() + SDKManager.getInstance().getHeightToBeReduced()) >= height) {
                        if (Utils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                            GlobalDataManager.getInstance().getFibTopHeight();
                            SDKManager.getInstance().getHeightToBeReduced();
                        } else {
                            GlobalDataManager.getInstance().getFibTopHeight();
                            SDKManager.getInstance().getHeightToBeReduced();
                        }
                    }

                } else if ((GlobalDataManager.getInstance().getFibTopHeight() + SDKManager.getInstance().getHeightToBeReduced() + 10) >= height) {

                    if (Utils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                        if (width == 1205) {
                            GlobalDataManager.getInstance().getFibTopHeight();
                            SDKManager.getInstance().getHeightToBeReduced();
                        } else if (width == 1952) {
                            GlobalDataManager.getInstance().getFibTopHeight();
                            SDKManager.getInstance().getHeightToBeReduced();
                        } else if (width > 1800) {
                            GlobalDataManager.getInstance().getFibTopHeight();
                            SDKManager.getInstance().getHeightToBeReduced();
                        } else if (width > 1200) {
                            GlobalDataManager.getInstance().getFibTopHeight();
                            SDKManager.getInstance().getHeightToBeReduced();
                        } else {
                            GlobalDataManager.getInstance().getFibTopHeight();
                            SDKManager.getInstance().getHeightToBeReduced();
                        }
                    } else if (width == 800) {
                        GlobalDataManager.getInstance().getFibTopHeight();
                        SDKManager.getInstance().getHeightToBeReduced();
                    } else if (width > 700) {
                        GlobalDataManager.getInstance().getFibTopHeight();
                        SDKManager.getInstance().getHeightToBeReduced();
                    } else {
                        GlobalDataManager.getInstance().getFibTopHeight();
                        SDKManager.getInstance().getHeightToBeReduced();
                    }
                }
                try {
                    // The button is shown only when the keyboard margin exceeds 150 px and is then
                    // lifted by that margin; for example, 120 keeps it invisible and 400 shows it
                    // 400 px above the bottom.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) GlobalDataManager.getInstance().getEqEditorButton().getLayoutParams();
                    GlobalDataManager.getInstance().getEqEditorButton().setVisibility(INVISIBLE);

                    if (bottomMargin > 150) {
                        GlobalDataManager.getInstance().getEqEditorButton().setVisibility(VISIBLE);
                        lp.bottomMargin = bottomMargin;
                    } else {
                        GlobalDataManager.getInstance().getEqEditorButton().setVisibility(INVISIBLE);

                    }
                    GlobalDataManager.getInstance().getEqEditorButton().setLayoutParams(lp);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the button's params are not RelativeLayout params, the cast above throws
                    // and this path sets the margin through FrameLayout params, without touching
                    // visibility.
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) GlobalDataManager.getInstance().getEqEditorButton().getLayoutParams();
                    lp.bottomMargin = bottomMargin;
                    GlobalDataManager.getInstance().getEqEditorButton().setLayoutParams(lp);
                }
            }
        }

        // Clearing focus fires the focus listener, which saves the typed text. An empty field
        // keeps focus when the keyboard hides.
        if (bottomMargin == 0) {
            if (inputField.hasFocus()) {
                if (!inputField.getText().toString().trim().isEmpty()) {
                    inputField.clearFocus();

                }

            }

        }
    }

    public LinkVO getLinkObject() {
        return linkVo;
    }

    /**
     * Each touch that reaches this view installs a fresh touch listener on the scroll area and
     * consumes the event. The installed listener focuses the scroll area's first child, which must
     * be an EditText, if that child lacks focus, and shows or hides the keyboard depending on
     * whether the answer was submitted. Only that focusing touch is consumed; later touches pass
     * through.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        editScroll.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (!editScroll.getChildAt(0).hasFocus()) {
                    EditText child = (EditText) editScroll.getChildAt(0);
                    child.requestFocus();
                    if (linkVo.IsSubmitted()) {
                        Utils.hideKeyboard(context, child);
                    } else {
                        Utils.showKeyboard(context, child);
                    }
                    return true;

                }
                return false;
            }

        });
        return true;
    }

    /**
     * Marks the answer correct: the field is made visible, the text and icon get the
     * correct-answer background, the answer marking becomes "correct", and the link is reported to
     * the global event listener, which must be set.
     */
    public void setBackGroundGreen(LinkVO linkVO) {
        if (linkVO != null) {
            inputField.setVisibility(View.VISIBLE);
            inputField.setBackgroundColor(context.getResources().getColor(R.color.right_answer_bg_color));
            mathIcon.setBackgroundColor(context.getResources().getColor(R.color.right_answer_bg_color));

            editTextContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.red_rounded_square));
            linkVO.setAnswer("correct");
            GlobalDataManager.getInstance().getEventListner().addCorrectIncorrectFib(linkVO);
        }
    }

    /**
     * Same as the green marking, with the wrong-answer background and the marking "incorrect".
     */
    public void setBackGroundRed(LinkVO linkVO) {
        if (linkVO != null) {
            inputField.setVisibility(View.VISIBLE);
            inputField.setBackgroundColor(context.getResources().getColor(R.color.wrong_answer_bg_color));
            mathIcon.setBackgroundColor(context.getResources().getColor(R.color.wrong_answer_bg_color));

            editTextContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.red_rounded_square));
            linkVO.setAnswer("incorrect");
            GlobalDataManager.getInstance().getEventListner().addCorrectIncorrectFib(linkVO);
        }
    }

    /**
     * Binds a LinkVO and configures every visual state from it: math or text mode, hint, border,
     * font sizing, colours from a previous marking, the layout of the equation view, line mode,
     * and whether the field can be edited. The item must be a LinkVO, or the cast throws. Text and
     * equation layout work runs in global-layout listeners, so it waits for the first measured
     * size.
     */
    @Override
    public void setData(HighlightItem highlightItem, boolean isScrollable) {
        this.linkVo = (LinkVO) highlightItem;

        // Metadata containing "type" or "Type" switches the link into equation mode; metadata
        // without it leaves the flag as stored.
        if (linkVo.getmMetaData() != null && !linkVo.getmMetaData().isEmpty()) {
            if (linkVo.getmMetaData().contains("type") || linkVo.getmMetaData().contains("Type")) {
                linkVo.setmIsMathView(true);
                Log.d("FIB", "setData: meta true");
            }
            Log.d("FIB", "setData: meta false");
        } else {
            Log.d("FIB", "setData: meta false");
        }

        Log.d("FIB", "setData: " + linkVo.ismIsMathView());
        Log.e("saveAnswer", "called 8");
        this.setIsFIBMathKeyboardEnabled(linkVo.getProperties());
        // With no answer yet, the tooltip becomes the label's hint and auto-sizes from 9 to 16 on
        // small screens or from 11 to 30 otherwise, in steps of 1, with unit code 1, which
        // TypedValue defines as dip.
        if (linkVo.getUserAnswer().isEmpty()) {
            titleLabel.setHint(linkVo.getTooltip());
            if (DeviceUtils.isSmallScreen(getContext()))
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleLabel, 9, 16, 1, 1);
            else
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleLabel, 11, 30, 1, 1);

        }
        if (linkVo.ismIsMathView()) {
            mathIcon.setVisibility(View.VISIBLE);
            katexMathView.setVisibility(View.VISIBLE);
        } else {
            mathIcon.setVisibility(View.GONE);
            katexMathView.setVisibility(View.GONE);
        }
        // Links without a border get a transparent background drawable on the field's parent.
        if (!this.linkVo.getIsBorder()) {
            ((View) this.inputField.getParent()).setBackgroundResource(R.drawable.link_trans_fib_bg);
        }
        this.inputField.setBackgroundColor(Color.TRANSPARENT);
        this.katexMathView.setBackgroundColor(Color.TRANSPARENT);
        this.mathIcon.setBackgroundColor(Color.TRANSPARENT);
        // Sets the private cursor drawable field through reflection so the field uses the app's
        // cursor; if that field is missing or blocked, the catch keeps the platform cursor.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(this.inputField, R.drawable.cursor);
        } catch (Exception e) {
            Log.e("saveAnswer", "called 9");
        }
        // getUseranswer() is a separate accessor from getUserAnswer(); a stored "incorrect" or
        // "correct" marking, in any case, restores the matching background and copies the marking
        // into setAnswer.
        if (linkVo.getUseranswer() != null) {
            if (linkVo.getUseranswer().equalsIgnoreCase("incorrect")) {
                this.inputField.setBackgroundColor(context.getResources().getColor(R.color.wrong_answer_bg_color));
                this.katexMathView.setBackgroundColor(context.getResources().getColor(R.color.wrong_answer_bg_color));
                this.mathIcon.setBackgroundColor(context.getResources().getColor(R.color.wrong_answer_bg_color));
                linkVo.setAnswer("incorrect");
            } else if (linkVo.getUseranswer().equalsIgnoreCase("correct")) {
                this.inputField.setBackgroundColor(context.getResources().getColor(R.color.right_answer_bg_color));
                this.mathIcon.setBackgroundColor(context.getResources().getColor(R.color.right_answer_bg_color));
                this.katexMathView.setBackgroundColor(context.getResources().getColor(R.color.right_answer_bg_color));
                linkVo.setAnswer("correct");
            }
        }

        // Fixed sizing applies only when the text does not fit to height. A non-fixed font gets
        // the default dimension, and a fixed font with size 0 also falls back to it; any other
        // fixed size is left for setZoomScale.
        if (!linkVo.isFitToHeight()) {
            if (!this.linkVo.IsfixFontSize()) {
                this.inputField.setTextSize(this.context.getResources().getDimension(R.dimen.link_fib_font_size));
            } else {
                if (this.linkVo.getFontSize() == 0) {
                    this.inputField.setTextSize(this.context.getResources().getDimension(R.dimen.link_fib_font_size));
                }
            }
        }
        // Text answers are filled in, or blanked after Clear All, and then sized after layout.
        if (!linkVo.ismIsMathView()) {
            if (GlobalDataHolder.getInstance().isClearAllClicked()) {
                inputField.setText("");
            } else {
                inputField.setText(this.linkVo.getUserAnswer());
            }

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewTreeObserver vto = inputField.getViewTreeObserver();
                    if (vto.isAlive()) {
                        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Fit-to-height derives the text size from the measured field
                                // height divided by the page scale: by 8 on phones in landscape,
                                // by 4 on phones in portrait and by 2 elsewhere. Example: 120 px
                                // on a tablet at scale 2 gives 120 / 2 / 2 = 30.
                                if (linkVo.isFitToHeight()) {
                                    if (Utils.IsDeviceTypeMobile(getContext())) {
                                        if (Utils.getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
                                            inputField.setTextSize((inputField.getHeight() / GlobalDataManager.getInstance().getScale() / 8));
                                        } else {
                                            inputField.setTextSize(inputField.getHeight() / GlobalDataManager.getInstance().getScale() / 4);
                                        }
                                    } else {
                                        inputField.setTextSize(inputField.getHeight() / GlobalDataManager.getInstance().getScale() / 2);
                                    }
                                }
                                // Removed after the first callback, so sizing happens once per
                                // bind and not on every later layout.
                                inputField.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
                    }
                }

            });
        } else {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewTreeObserver vto = inputField.getViewTreeObserver();

                    if (vto.isAlive()) {
                        katexMathView.setVisibility(View.VISIBLE);
                        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Removed first, so the equation layout below runs once per bind
                                // even though it changes layout itself.
                                inputField.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                // The new params copy the field's measured size, so the math view
                                // lands exactly over the field.
                                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) inputField.getLayoutParams();
                                lp.width = inputField.getWidth();
                                lp.height = inputField.getHeight();

                                if (mathDisplayView.getParent() != null)
                                    ((ViewGroup) mathDisplayView.getParent()).removeView(mathDisplayView);
                                // Stored answers are wrapped in $$ delimiters when they have none;
                                // for example, "x^2" becomes "$$x^2$$".
                                if (!linkVo.getUserAnswer().contains("$$"))
                                    latexText = "$$" + linkVo.getUserAnswer() + "$$";
                                else
                                    latexText = linkVo.getUserAnswer();
                                mathIcon.getHeight();
                                mathDisplayView.getHeight();
                                // When the icon is at least as wide as the math view, the math
                                // view sits at the icon's top with its display text cleared.
                                // Otherwise it is shifted right by the icon width plus 5 px.
                                if (mathIcon.getWidth() >= mathDisplayView.getWidth()) {
                                    lp.setMargins(0, mathIcon.getTop(), 0, 0);
                                    mathDisplayView.setDisplayText("");
                                    mathTextView.setVisibility(GONE);
                                    katexMathView.setVisibility(View.VISIBLE);

                                    if (linkVo.getUserAnswer().equals("")) {
                                        mathIcon.setText("");
                                    }

                                } else {
                                    lp.setMargins(mathIcon.getWidth() + 5, mathIcon.getTop(), 0, 0);

                                    // Text sizes depend on the icon height: up to 60 px gives 10
                                    // and 20, 61 to 99 px gives 13 and 23, and 100 px or more
                                    // gives 15 and 25. An icon 80 px tall gets 13 and 23.
                                    if (mathIcon.getHeight() <= 60) {
                                        mathTextView.setTextSize(10);
                                        katexMathView.setTextSize(20);
                                    } else if (100 > mathIcon.getHeight() && mathIcon.getHeight() > 60) {
                                        mathTextView.setTextSize(13);
                                        katexMathView.setTextSize(23);

                                    } else {
                                        mathTextView.setTextSize(15);
                                        katexMathView.setTextSize(25);

                                    }

                                    mathIcon.setVisibility(View.VISIBLE);
                                    mathIcon.setTypeface(fontTypeface);
                                    mathIcon.setAllCaps(false);
                                    if (SDKManager.getInstance().isMathequationRequiredNewIcon())
                                        mathIcon.setText(PlayerUIConstants.EQUATION_NEW_IC_TEXT);
                                    else
                                        mathIcon.setText(PlayerUIConstants.EQUATION_IC_TEXT);
                                    if (linkVo.getUserAnswer().equals("")) {
                                        mathIcon.setText("");
                                    }
                                    mathTextView.setVisibility(GONE);
                                    mathTextView.setTextColor(getResources().getColor(R.color.black));
                                    katexMathView.setTextColor(getResources().getColor(R.color.black));
                                }
                                // Text colour follows state: black in review, grey once submitted
                                // and the app's main colour while editable. Fields with instant
                                // feedback also get right-or-wrong colouring.
                                editTextContainer.addView(mathDisplayView, lp);
                                if (GlobalDataManager.getInstance().isReviewMode()) {
                                    mathDisplayView.setTextColor(getResources().getColor(R.color.black));
                                    if (linkVo.IsInstantFeedbackValidate()) {
                                        setUserAnswer(linkVo.getUserAnswer());
                                    }
                                } else if (linkVo.IsSubmitted()) {
                                    mathDisplayView.setTextColor(Color.GRAY);
                                    if (linkVo.IsInstantFeedbackValidate()) {
                                        setUserAnswer(linkVo.getUserAnswer());
                                    }
                                } else {
                                    mathDisplayView.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
                                }
                            }
                        });
                    }
                    mathDisplayView.setVisibility(View.VISIBLE);
                    mathDisplayView.setVerticalScrollBarEnabled(false);
                    mathDisplayView.setHorizontalScrollBarEnabled(false);
                    mathDisplayView.setEnabled(true);
                    mathDisplayView.setFocusable(true);
                    mathDisplayView.setFocusableInTouchMode(true);
                    // Equation taps act on ACTION_UP and the listener always returns true, so the
                    // view consumes every touch sequence.
                    mathDisplayView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                try {
                                    if (GlobalDataManager.getInstance().isReviewMode()) {
                                        if ((GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_DISABLE) || (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.NAVIGATION)) {
                                            showButtonPopup(inputField, linkManager.checkAnswer(linkVo, linkVo.getUserAnswer()));
                                        }
                                    } else {
                                        // Outside review, an unsubmitted answer opens the
                                        // prefilled editor. A submitted one opens the editor for a
                                        // LEARNER, and the review popup for other roles except
                                        // during group selection.
                                        if (!linkVo.IsSubmitted()) {
                                            activateInput(true);
                                        } else {
                                            if (SDKManager.getInstance().getRoleName().equals("LEARNER")) {
                                                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.MATHVIEW);
                                                showMathView();
                                                Log.e("getUserAnswer", "called 4");
                                            } else {
                                                try {
                                                    if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.ENABLE_GROUP_SELECTION) {
                                                    } else {
                                                        showButtonPopup(inputField, linkManager.checkAnswer(linkVo, linkVo.getUserAnswer()));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }


                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return true;
                        }
                    });
                }
            });

        }
        if (!linkVo.IsScrollable()) {
            editScroll.setVerticalScrollBarEnabled(false);
            editScroll.setHorizontalScrollBarEnabled(false);
        }

        inputField.setSelection(inputField.getText().length());
        inputField.setTextColor(Color.BLACK);
        // Single-line fields centre text vertically and drop the parent's vertical scrollbar.
        // Multi-line fields align text top-left with a little padding.
        if (!linkVo.IsMultiLine()) {
            this.inputField.setSingleLine();
            this.titleLabel.setPadding(10, 2, 0, 2);
            this.inputField.setGravity(Gravity.CENTER_VERTICAL);
            ((View) this.inputField.getParent()).setVerticalScrollBarEnabled(false);
        } else {
            this.inputField.setPadding(10, 2, 2, 2);
            this.titleLabel.setPadding(10, 2, 2, 2);
            this.inputField.setGravity(Gravity.TOP | Gravity.LEFT);

        }
        this.inputField.setSelected(true);

        this.statusButton.setGravity(Gravity.CENTER);
        this.statusButton.setTextSize(this.context.getResources().getDimension(R.dimen.instant_feedback_textsize));
        this.answerButton.setTextSize(this.context.getResources().getDimension(R.dimen.instant_feedback_textsize));
        this.answerButton.setGravity(Gravity.CENTER);
        // Without instant-feedback validation, the status and answer buttons are hidden.
        if (!linkVo.IsInstantFeedbackValidate()) {
            this.statusButton.setVisibility(GONE);
            this.answerButton.setVisibility(GONE);
        }
        // A submitted, non-empty answer first locks this view and the field against focus and
        // clicks.
        if (linkVo.IsSubmitted() && !linkVo.getUserAnswer().trim().isEmpty()) {
            this.setEnabled(false);
            this.setFocusable(false);
            this.setFocusableInTouchMode(false);
            this.inputField.setEnabled(false);
            this.inputField.setFocusable(false);
            this.inputField.setFocusableInTouchMode(false);
            this.inputField.setClickable(false);

            if (linkVo.IsInstantFeedbackValidate() && !linkVo.IsInstantFeedbackValidate()
                    && SDKManager.getInstance().getRoleName().equals("LEARNER")) {
                if (GlobalDataHolder.getInstance().isClearAllClicked()) {
                    inputField.setTextColor(Color.BLACK);
                } else {
                    inputField.setTextColor(Color.GRAY);
                }
            } else {
                // Here the container stays usable but the field is made unfocusable, so a tap
                // reaches the touch listener below instead of starting edits directly.
                this.setEnabled(true);
                this.setFocusable(true);
                this.setFocusableInTouchMode(true);
                this.inputField.setEnabled(true);
                this.inputField.setCursorVisible(false);
                this.inputField.setFocusable(false);
                this.inputField.setFocusableInTouchMode(false);
                inputField.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // In sticky-note mode a tap only shows a toast saying a note cannot be
                        // placed here, and the tap is consumed.
                        if (GlobalDataManager.getInstance().getCurrMode().toString().equalsIgnoreCase(GlobalDataManager.PlayerState.STICKYNOTE.toString())) {
                            DialogUtils.displayToast(context, context.getResources().getString(R.string.msg_sticky_note_cannot_placed), Toast.LENGTH_SHORT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                            Utils.hideKeyboard(context, inputField);
                            return true;

                        } else if (!(GlobalDataManager.getInstance().getLocalBookData().getBrivatecBarOpen())) {
                            // Focus is requested and the keyboard shown. For a submitted answer
                            // the keyboard is then hidden at once, and feedback opens instead: the
                            // feedback popup for a LEARNER with instant feedback, or the review
                            // popup for other roles outside group selection.
                            inputField.setEnabled(true);
                            inputField.setFocusable(true);
                            inputField.setSelection(inputField.getText().length());
                            inputField.requestFocus();
                            Utils.showKeyboard(context, inputField);
                            if (linkVo.IsSubmitted() && !linkVo.getUserAnswer().trim().isEmpty()) {
                                Utils.hideKeyboard(context, inputField);
                                if (SDKManager.getInstance().getRoleName().equals("LEARNER")) {

                                    if (linkVo.IsInstantFeedbackValidate())
                                        showFeedbackPopup();
                                    Log.e("getUserAnswer", "called 5");
                                } else {
                                    try {
                                        if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.ENABLE_GROUP_SELECTION) {
                                        } else {
                                            showButtonPopup(inputField, linkManager.checkAnswer(linkVo, linkVo.getUserAnswer()));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }


                            }
                        }
                        // Returns false so the field's normal touch handling still runs after this
                        // listener.
                        return false;
                    }
                });
                // With instant feedback enabled, the submitted answer is coloured right or wrong.
                if (linkVo.IsInstantFeedbackValidate()) {
                    setUserAnswer(linkVo.getUserAnswer());
                }
            }
        } else {
            // Unsubmitted or empty answers are locked in review mode and otherwise left focusable.
            if (GlobalDataManager.getInstance().isReviewMode()) {
                this.setEnabled(false);
                this.setFocusable(false);
                this.setFocusableInTouchMode(false);
                this.inputField.setEnabled(false);
                this.inputField.setFocusable(false);
                this.inputField.setFocusableInTouchMode(false);
                this.inputField.setClickable(false);
            } else {
                this.setEnabled(true);
                this.setFocusable(true);
                this.setFocusableInTouchMode(true);
            }

        }


        Log.e("saveAnswer", "called 10");
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Rescales multi-line text after a zoom change, using ratio = newScale / scale, only when line
     * spacing is set and not "0". Example: font 12, spacing 4, zoom 3, scale 1.5 gives ratio 2. In
     * portrait that means text size 24, extra spacing 8, multiplier 1 + 4/16 = 1.25 and top
     * padding 16. Landscape multiplies size and extra spacing by 0.7, giving size 16 after the int
     * cast and extra spacing 5.6.
     */
    @Override
    public void setZoomScale(float newScale) {
        // the page overlay hands its zoom on at each layout: a layout asked for then would run for ever
        if (newScale == zoomScale) {
            return;
        }
        this.zoomScale = newScale;
        this.post(new Runnable() {
            @Override
            public void run() {
                // A line-spacing string that is not numeric would make parseFloat throw on the UI
                // thread, so the value reaching here is assumed to be a number.
                if (linkVo.IsMultiLine() && !linkVo.getLineSpacing().isEmpty() && !linkVo.getLineSpacing().equalsIgnoreCase("0")) {
                    float lineSpacing = Float.parseFloat(linkVo.getLineSpacing());
                    inputField.setPadding(10, (int) (2 * lineSpacing * (zoomScale / scale)), 2, 2);
                    if (GlobalDataManager.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                        inputField.setTextSize((int) (linkVo.getFontSize() * (zoomScale / scale) * 0.7));
                        inputField.setLineSpacing((float) (zoomScale / scale * lineSpacing * 0.7), 1 + (lineSpacing / (linkVo.getFontSize() + lineSpacing)));
                    } else {
                        inputField.setTextSize((int) (linkVo.getFontSize() * (zoomScale / scale)));
                        inputField.setLineSpacing(zoomScale / scale * lineSpacing, 1 + (lineSpacing / (linkVo.getFontSize() + lineSpacing)));
                    }
                }
                // The layout request is posted together with the rescale, so it runs at most once
                // per distinct zoom value.
                rootView.requestLayout();
            }
        });
    }

    @Override
    public void setZoomable(boolean isZoomable) {
        this.zoomable = isZoomable;
    }

    /**
     * Opens the equation editor prefilled with the stored answer and sets the MATHVIEW mode first.
     * A full-screen, non-cancelable dialog hosts a WebView that loads the bundled editor page,
     * exposes the bridge to JavaScript as "android" and shows after a 1.2 s delay. When the page
     * finishes loading, it receives the encoded answer and gets its button handlers attached.
     */
    public void showMathView() {
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.MATHVIEW);
        Log.e("mathview 1", "called");

        // Calls within 3 seconds of the last build only change the mode; they do not build another
        // dialog.
        if (!mathViewShowing) {
            mathViewShowing = true;
            Log.e("getUserAnswer", "called");
            js = new JavascriptBridge();
            js.setListener(LinkEditFIBView.this);
            protractor_dialog = new Dialog(context, R.style.Theme_Dialog);
            protractor_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            protractor_dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            protractor_dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            protractor_dialog.setContentView(R.layout.protator_view);
            protractor_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            webView = protractor_dialog.findViewById(R.id.webview);
            webView.clearCache(true);
            // Loading starts asynchronously, so the JavaScript settings and the WebViewClient
            // applied later in this same call are in place before the page finishes loading.
            webView.loadUrl("file:///android_asset/equation-editor/index.html");
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.addJavascriptInterface(js, "android");
            webView.setFocusable(false);
            webView.setFocusableInTouchMode(false);
            webView.requestFocus(View.FOCUS_DOWN);
            // Pages loaded from file URLs may not read other file URLs or any other origin.
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            protractor_dialog.setTitle(null);
            protractor_dialog.setCancelable(false);
            protractor_dialog.setCanceledOnTouchOutside(false);
            // The dialog's key listener returns true for every key, so all keys are consumed; only
            // Back acts, by closing the editor.
            protractor_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (protractor_dialog != null) {
                            closeMathEditor();
                        }
                    }
                    return true;
                }
            });
            // The delay gives the page time to load before the dialog appears.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    if (linkVo.getUserAnswer() != null && linkVo.IsSubmitted()) {
                        Log.e("getUserAnswer", "called 1");
                        protractor_dialog.show();
                    } else {
                        protractor_dialog.show();
                    }
                }
            }, 1200);


            // The no-argument Handler uses the calling thread's looper, so this method must run on
            // the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mathViewShowing = false;

                }
            }, 3000);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(webView, url);

                    try {
                        try {
                            // The Base64 answer data contains no quote characters, so it can be
                            // placed inside the single-quoted argument of dataCallback.
                            webView.evaluateJavascript("javascript:dataCallback('" + encodeMathData(linkVo) + "')", null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Submitted answers hide the editing view and show the answer form;
                        // unsubmitted ones do the reverse.
                        if (linkVo.IsSubmitted()) {
                            webView.evaluateJavascript("javascript:(function() {document.getElementById('mainView').style.display='none';})()", null);
                            webView.evaluateJavascript("javascript:(function() {document.getElementById('ans_projectForm').style.display='block';})()", null);

                        } else {
                            webView.evaluateJavascript("javascript:(function() {document.getElementById('mainView').style.display='block';})()", null);
                            webView.evaluateJavascript("javascript:(function() {document.getElementById('ans_projectForm').style.display='none';})()", null);
                        }
                        // The cancel button and the abcIcon element both call the bridge's
                        // cancelMathView, and gotItBtn calls gotItMathView; each lookup takes the
                        // first element with that class.
                        webView.evaluateJavascript("javascript:(function(){document.getElementsByClassName('cancelBtn')[0].addEventListener('click', function() {                   window.android.cancelMathView();                                                 }); })()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                Log.e("cancelBtn", "called");
                            }
                        });
                        webView.evaluateJavascript("javascript:(function(){document.getElementsByClassName('abcIcon')[0].addEventListener('click', function() {                   window.android.cancelMathView();                                                 }); })()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                Log.e("abcIcon", "called");
                            }
                        });
                        webView.evaluateJavascript("javascript:(function(){document.getElementsByClassName('gotItBtn')[0].addEventListener('click', function() {                   window.android.gotItMathView();                                                 }); })()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                        webView.evaluateJavascript("javascript:(function(){document.getElementsByClassName('abcIcon')[0].addEventListener('click', function() {                   window.android.cancelMathView();                                                 }); })()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                Log.e("abcIcon", "called");
                            }
                        });
                        Log.e("getUserAnswer", "called 2");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The WebView consumes every key. Back with no page history returns the player mode to
            // NAVIGATION.
            webView.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        WebView webView = (WebView) v;
                        if (keyCode == KeyEvent.KEYCODE_BACK && !webView.canGoBack()) {
                            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
                        }
                    }
                    return true;
                }
            });
        }

    }

    /**
     * A configuration change dismisses both the feedback popup and the editor dialog; the dialog
     * is rebuilt only when one of the open methods runs again.
     */
    BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                if (feedbackQuickAction != null)
                    feedbackQuickAction.dismiss();
                if (protractor_dialog != null)
                    protractor_dialog.dismiss();
            }
        }
    };

    /**
     * Opens a fresh, empty equation editor immediately, with no 3-second guard and no answer sent
     * to the page. Back closes it and returns to NAVIGATION. Remote WebView debugging is turned on
     * only when the app is built debuggable.
     */
    public void showPopUp() {
        Log.e("mathview 2", "called 7");
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.MATHVIEW);

        js = new JavascriptBridge();
        js.setListener(LinkEditFIBView.this);

        protractor_dialog = new Dialog(context, R.style.Theme_Dialog);
        protractor_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        protractor_dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        protractor_dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        protractor_dialog.setContentView(R.layout.protator_view);
        protractor_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        webView = protractor_dialog.findViewById(R.id.webview);
        webView.clearCache(true);
        webView.loadUrl("file:///android_asset/equation-editor/index.html");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.addJavascriptInterface(js, "android");
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.requestFocus(View.FOCUS_DOWN);
        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        protractor_dialog.setTitle(null);
        protractor_dialog.setCancelable(false);
        protractor_dialog.setCanceledOnTouchOutside(false);
        protractor_dialog.show();
        protractor_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (protractor_dialog != null) {
                        closeMathEditor();
                    }
                    GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);

                }

                return true;
            }
        });


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(webView, url);

                // attach the button handlers shortly after the page has loaded
                Handler handler = new Handler();
                // The handlers are attached 300 ms after load so the page's buttons exist when
                // they are looked up by class.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript("javascript:(function(){document.getElementsByClassName('cancelBtn')[0].addEventListener('click', function() {                   window.android.cancelMathView();                                                 }); })()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });

                        webView.evaluateJavascript("javascript:(function(){document.getElementsByClassName('abcIcon')[0].addEventListener('click', function() {                   window.android.cancelMathView();                                                 }); })()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });

                        webView.evaluateJavascript("javascript:(function(){document.getElementsByClassName('gotItBtn')[0].addEventListener('click', function() {                   window.android.gotItMathView();                                                 }); })()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                    }
                }, 300);
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) v;
                    if (keyCode == KeyEvent.KEYCODE_BACK && !webView.canGoBack()) {
                        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
                    }
                }
                return true;
            }
        });


    }

    /**
     * Builds the JSON sent to the editor page and sets the MATHVIEW mode as a side effect. For a
     * wrong answer, it holds the expected answer under "answer" with instant feedback, or the flag
     * "isNotInstantFeedBack" without it, and always the user's LaTeX. For a right answer it holds
     * only "latex" with instant feedback, or only "answer" without it. Submitted links add
     * "hideKeyboard". Example for a wrong, submitted, instant-feedback answer: answer, latex and
     * hideKeyboard, Base64-encoded.
     */
    private String encodeMathData(LinkVO linkVO) throws JSONException, UnsupportedEncodingException {
        final org.json.JSONObject result = new org.json.JSONObject();
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.MATHVIEW);

        if (!linkManager.checkAnswer(linkVo, linkVo.getUserAnswer())) {
            if (linkVo.IsInstantFeedbackValidate()) {
                result.put("answer", linkVO.getUserCorrectAnswer());


            } else {
                result.put("isNotInstantFeedBack", "true");

            }
            result.put("latex", linkVO.getUserAnswer());
            if (linkVo.IsSubmitted()) {
                result.put("hideKeyboard", "true");


            }

            return base64Encode(result.toString());
        } else {
            if (linkVo.IsInstantFeedbackValidate()) {
                result.put("latex", linkVO.getUserAnswer());

            } else {
                result.put("answer", linkVO.getUserCorrectAnswer());

            }
            if (linkVo.IsSubmitted()) {
                result.put("hideKeyboard", "true");


            }
            return base64Encode(result.toString());

        }

    }

    /**
     * The note request is forwarded only when a global event listener is registered.
     */
    private void addNote(LinkVO linkVO) {
        if (GlobalDataManager.getInstance().getEventListner() != null) {
            GlobalDataManager.getInstance().getEventListner().addNoteForSelectedFib(linkVO);
        }
    }

    /**
     * Compares the text's drawn width at the current paint with the view's measured width. Before
     * layout the measured width is 0, so any text, even an empty string, counts as overflowing.
     */
    private boolean isTextOverflowing(TextView textView, String text) {
        Paint paint = textView.getPaint();
        float cellTextLength = paint.measureText(text);
        return (cellTextLength >= textView.getMeasuredWidth());
    }

    /**
     * Shows the review popup with correct, wrong, note and show-answer buttons under the anchor.
     * It returns at once if a popup is already showing or the answer is empty. Button glyphs use
     * the reader typeface, and every button routes to onClick. Positioning errors are printed
     * without rethrowing; setup errors propagate, so callers wrap the call in try.
     */
    private void showButtonPopup(View anchorView, boolean isCorrectFib) throws Exception {

        if (feedbackPopup != null && feedbackPopup.isShowing() || linkVo.getUserAnswer().equals("")) {
            return;
        }
        new ArrayList<>();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.feedback_button_popup, null);
        popupView.setBackgroundColor(Color.WHITE);

        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        boolean focusable = true; // lets taps outside the popup also dismiss it
        // Built at WRAP_CONTENT size, so getWidth and getHeight below return that constant and not
        // measured pixels.
        feedbackPopup = new PopupWindow(popupView, width, height, focusable);

        correctButton = popupView.findViewById(R.id.txtalertcorrect);
        correctButton.setContentDescription(context.getResources().getString(R.string.correct_talk_back));
        wrongButton = popupView.findViewById(R.id.txtWrong);
        wrongButton.setContentDescription(context.getResources().getString(R.string.wrong_talk_back));
        commentButton = popupView.findViewById(R.id.txtpersonComment);
        commentButton.setContentDescription(context.getResources().getString(R.string.comment_talk_back));
        showAnswerButton = popupView.findViewById(R.id.txtAnswermsg);
        showAnswerButton.setContentDescription(context.getResources().getString(R.string.show_correct_talk_back));


        ScrollView answersScrollView = popupView.findViewById(R.id.answerPopup);
        correctButton.setTypeface(readerTypeface);
        wrongButton.setTypeface(readerTypeface);
        commentButton.setTypeface(readerTypeface);
        showAnswerButton.setTypeface(readerTypeface);

        wrongButton.setTextColor(Color.parseColor("#cd2026"));
        correctButton.setTextColor(Color.parseColor("#2e8540"));
        correctButton.setText("F");
        wrongButton.setText("2");
        commentButton.setText("\u00C9");
        showAnswerButton.setText("\u1EDE");

        correctButton.setOnClickListener(this);
        wrongButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        showAnswerButton.setOnClickListener(this);

        // Dropping the reference on dismiss lets the early-return check above allow the next
        // popup.
        feedbackPopup.setOnDismissListener(() -> {
            feedbackPopup.dismiss();
            feedbackPopup = null;

        });

        try {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            // xPosition centres the popup horizontally over the anchor. Example: anchor left 900,
            // anchor width 100 and a 300 px popup dimension give 900 - (150 - 50) = 800; with a
            // 400 px pop width, xEndPos is 1200.
            int xPosition = location[0] - ((int) getResources().getDimension(R.dimen.color_popup_width) / 2 - (anchorView.getWidth() / 2));
            int screenWidth = ((android.app.Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            int xEndPos = (int) getResources().getDimension(R.dimen.pop_width) + xPosition;
            int eYpos = 0;

            // Phones use a 420 px button strip and a 110 px vertical adjustment; larger devices
            // use 240 px and 30 px. A correct text answer hides show-answer and narrows the strip
            // to 315 or 180 px.
            if (Utils.IsDeviceTypeMobile(getContext())) {
                ViewGroup.LayoutParams layoutParams = answersScrollView.getLayoutParams();
                layoutParams.width = 420;
                if (isCorrectFib && !linkVo.ismIsMathView()) {
                    layoutParams.width = 315;
                    showAnswerButton.setVisibility(View.GONE);
                }
                answersScrollView.setLayoutParams(layoutParams);
                eYpos = 110;
            } else {
                ViewGroup.LayoutParams layoutParams = answersScrollView.getLayoutParams();
                layoutParams.width = 240;
                if (isCorrectFib && !linkVo.ismIsMathView()) {
                    layoutParams.width = 180;
                    showAnswerButton.setVisibility(View.GONE);
                }
                answersScrollView.setLayoutParams(layoutParams);
                eYpos = 30;

            }
            // A popup that would pass the right screen edge is shifted left by the overflow.
            // Example: xEndPos 1200 on a 1080 px screen shifts it by -120, dropped by the
            // pop_offset dimension.
            if (xEndPos > screenWidth) {
                feedbackPopup.showAsDropDown(anchorView, -(xEndPos - screenWidth), (int) getResources().getDimension(R.dimen.pop_offset));
            } else if (xPosition < 0) {
                feedbackPopup.showAsDropDown(anchorView, -(feedbackPopup.getWidth() / 2 - anchorView.getWidth() / 2), -(anchorView.getHeight() - (feedbackPopup.getHeight() * 2 - eYpos)));
            } else {
                feedbackPopup.showAsDropDown(anchorView, -(feedbackPopup.getWidth() / 2 - anchorView.getWidth() / 2), -(anchorView.getHeight() - (feedbackPopup.getHeight() * 2 - eYpos)));
                Log.e("eYpos", "" + (-(anchorView.getHeight() - (feedbackPopup.getHeight() * 2 - eYpos))));

            }


        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Asks for confirmation before switching a filled field to the equation editor. Yes wipes the
     * answer, stamps the time, marks it unsynced with mode "D" and saves the empty answer. The
     * field is then cleared and activateInput(false) chooses the input. No leaves everything
     * unchanged.
     */
    private void confirmClearAnswer() {


        DialogUtils.showYesNoAlert(new View(context), context, context.getResources().getString(R.string.keyboard_switichng_title), context.getResources().getString(R.string.keyboard_switichng_message), new OnDialogYesNoActionListner() {
            @Override
            public void onPostiveClick(Object yesBtnTag) {

                linkVo.setUserAnswer("");
                linkVo.setmIsMathView(false);
                linkVo.setDateTime(Utils.getDateTime());
                linkVo.setSyncStatus(false);
                linkVo.setMode("D");
                // Saves the cleared answer, then clears the field.
                callbackListener.onSavingTheUserAnswer(linkVo, "", true);
                inputField.setText("");
                inputField.setCursorVisible(false);
                activateInput(false);

            }

            @Override
            public void onNegativeClick(Object yesBtnTag) {
            }
        });
    }
}
