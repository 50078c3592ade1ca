/*
 * Implements a dialog where the user types an access code, or an ISBN code when the ISBN-mode
 * client flag is set, and redeems it to unlock books. Typing enables or disables the Go and submit
 * controls. Submitting checks connectivity, logs an analytics event and then validates through the
 * service adapter in ISBN mode. Otherwise it either validates the plain code through the adapter
 * or runs a Retrofit chain: fetch a JWT, ask whether the code maps to several books, and show a
 * book list whose chosen ISBN is then redeemed. Adapter results return through requestCompleted
 * and requestErrorOccured. A successful code leads to a category fetch whose success stores the
 * categories, opens the bookshelf and shows a toast, while session-expiry errors either log out or
 * refresh the token and repeat the validation.
 */
package com.rentalio.kitaboocloud.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.SelectBookAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.common.ErrorMSG_fromCode;
import com.rentalio.kitaboocloud.common.NavneetErrorMSG_fromCode;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.services.RetrofitServices.ApiClient;
import com.rentalio.services.RetrofitServices.ApiService;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.AccessCodeServiceResponse;
import com.rentalio.services.kitaboo.response.DuplicateAccessCodeResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.kitaboo.response.GetJWTokenResponse;
import com.rentalio.services.kitaboo.response.IsbnCodeServiceResponse;
import com.rentalio.services.kitaboo.response.RedeemAccessCodeResponse;
import com.rentalio.services.kitaboo.response.RefreshBookListResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the view click handler, the adapter's service listener and the book list's selection
 * callback, so all three kinds of events arrive at this one object and share its fields.
 */
public class AccessCodeDialog extends Dialog implements android.view.View.OnClickListener, IServiceResponseListener, callBackListener {
    private RelativeLayout _accesskeylayout;
    private LinearLayout accessCodeBtn;
    private TextView txtBookName;
    private RelativeLayout _accessCodeContainer;
    private LinearLayout _accessLayout;
    private View etLine;
    private ImageView _imgLogo;
    private Context _context;
    Typeface mTypeface;
    private EditText _edtAccessCode;
    private TextView _btnGo;
    private TextView tv_access_info, txtbookname;
    private TextView tvCancel;
    private TextView tvSubmit;
    private TextView _tv_access_info;

    private RelativeLayout mSelectBookLayout;
    private RecyclerView mBooksRecyclerList;
    private SelectBookAdapter mSelectBookAdapter;
    private TextView mTxtRedeem;
    private TextView mTxtCancel;
    /**
     * ISBN picked in the book list; it stays null until the adapter reports a selection, and
     * redeeming is refused while it is null.
     */
    private String mSelectedBookISBN;
    /**
     * Last text length seen by the watcher; onClick reads it to decide whether the submit label
     * may act.
     */
    private int mAccessCodeLength;
    /**
     * Retrofit service used by the JWT, duplicate-check and redeem calls; it is built only in the
     * themed constructor.
     */
    private ApiService apiService;
    /**
     * Token from the JWT call, stored so the later redeem request can reuse it after the user
     * picks a book.
     */
    private String userJWToken;
    private TextView mClose;

    /**
     * Only passes the context to Dialog; layout, views, listeners and the API service are set up
     * by the themed constructor alone.
     */
    public AccessCodeDialog(Context context) {
        super(context);
    }

    public AccessCodeDialog(Context context, int theme) {
        super(context, theme);
        // Must run before any submit, since the duplicate-code flow calls apiService from
        // asynchronous callbacks.
        apiService = ApiClient.getClient().create(ApiService.class);
        _context = context;
        this.setContentView(R.layout.accesscodedialog);
        // Fills the window with a light grey rounded rectangle, radius 10 on all four corners
        // (eight values, x and y per corner), with a 2-pixel translucent white border.
        getWindow().setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#f1f1f1"), new float[]{10, 10, 10, 10, 10, 10, 10, 10}, 2, Color.parseColor("#ccffffff")));
        initView();

        // Registered after initView because it uses _edtAccessCode, _btnGo and tvSubmit, which
        // initView looks up.
        _edtAccessCode.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Any non-empty text enables Go at full opacity and clears an earlier empty-code
                // error; empty text dims it to half opacity.
                if (cs.length() > 0) {
                    _btnGo.setEnabled(true);
                    _btnGo.setAlpha(1f);
                    _edtAccessCode.setError(null);
                } else {
                    _btnGo.setEnabled(false);
                    _btnGo.setAlpha(0.5f);

                }

                // A leading space empties the field, so a code can never start with a space;
                // setText fires this watcher again with length 0, which leaves Go disabled.
                if (cs.length() > 0 &&
                        cs.subSequence(0, 1).toString()
                                .equalsIgnoreCase(" ")) {
                    _btnGo.setEnabled(false);
                    _btnGo.setAlpha(0.5f);
                    _edtAccessCode.setText("");

                }
                // For this client the submit label shows the main colour only from 16 characters
                // on, for example faded at 15 and active at 16, matching the check in onClick.
                if (_context.getResources().getBoolean(R.bool.is_Navneet_Client)) {
                    if (cs.length() >= 16) {
                        tvSubmit.setTextColor(getContext().getResources().getColor(R.color.kitaboo_main_color));
                    } else {
                        tvSubmit.setTextColor(Color.parseColor("#66095e8e"));
                    }
                }
                // Stored on every change, including the clearing pass above, so onClick sees the
                // current length.
                mAccessCodeLength = cs.length();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable arg0) {
            }

        });

    }
    // Strips all whitespace from the entered text
    InputFilter filter = new InputFilter() {
        boolean canEnterSpace = false;
        // Rebuilds the inserted range from start to end, keeping only characters for which
        // Character.isWhitespace is false; pasting "AB 12" yields "AB12".
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (_edtAccessCode.getText().toString().equals("")) {
                 canEnterSpace = false;
            }
            StringBuilder builder = new StringBuilder();
            for (int i = start; i < end; i++) {
                char currentChar = source.charAt(i);
                if(!Character.isWhitespace(currentChar)){
                    builder.append(currentChar);
                }
            }
            return builder.toString();
        }
    };
    /**
     * Looks up every view, applies client-specific hints and length limits, styles the buttons,
     * wires click listeners and sizes the dialog; the constructor's text watcher relies on it
     * having run.
     */
    private void initView() {

        // Icon font used for the Go button glyph, separate from the text font loaded into
        // mTypeface.
        Typeface tf = Typefaces.get(
                getContext(),
                getContext().getResources().getString(
                        R.string.kitabooreader_font_file_name));
        mTypeface = Typeface.createFromAsset(getContext().getAssets(), _context.getResources().getString(R.string.text_font_style));
        txtbookname = (TextView) findViewById(R.id.txtbookname);
        tv_access_info = (TextView) findViewById(R.id.tv_access_info);
        _edtAccessCode = (EditText) findViewById(R.id.accesscodeedt);
        Utils.setCustomTextDirection(_context, _edtAccessCode);
        _accessCodeContainer = (RelativeLayout) findViewById(R.id
                .accessCodeContainer);
        _accesskeylayout = (RelativeLayout) findViewById(R.id.accesskeylayout);
        Utils.setCustomRTLDirection(_context, _accesskeylayout);

        _tv_access_info = (TextView) findViewById(R.id.tv_access_info);
        txtBookName = (TextView) findViewById(R.id.txtbookname);
        // ISBN mode only swaps the info text and hint; it applies no input type or length filter.
        if (_context.getResources().getBoolean(R.bool.is_Oup_client)) {
            _tv_access_info.setText(_context.getResources().getString(R.string.isbn_code_info));
            _edtAccessCode.setHint(_context.getResources().getString(R.string.dialog_login_edit_isbn_code));
        } else {
            // setFilters replaces the field's whole filter array with the single length limit, so
            // the maximum is the only filter attached.
            _edtAccessCode.setInputType(InputType.TYPE_CLASS_TEXT);
            int access_max_length = 0;
            if (_context.getResources().getBoolean(R.bool.is_Navneet_Client)) {
                access_max_length = _context.getResources().getInteger(R.integer.navneet_access_max_length);
            } else if(_context.getResources().getBoolean(R.bool.is_Brasas_client)) {
                access_max_length = _context.getResources().getInteger(R.integer.brasas_accesscode__max_length);
            } else {
                access_max_length = _context.getResources().getInteger(R.integer.access_max_length);
            }
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(access_max_length);
            _edtAccessCode.setFilters(FilterArray);
        }
        // Tints the existing background with SRC_ATOP, so the shape's alpha is kept and only its
        // colour changes.
        _accesskeylayout.getBackground().setColorFilter(ShelfUIConstants.SHELF_ACCESS_CODE_BACKGROUND_COLOR, PorterDuff.Mode.SRC_ATOP);
        _btnGo = (TextView) findViewById(R.id.btngo);
        _btnGo.setAllCaps(false);
        _btnGo.setTypeface(tf);
        _btnGo.setAllCaps(false);
        // Go is disabled and half transparent until the text watcher sees a character.
        _btnGo.setText(ShelfUIConstants.SHELF_GO_IC_ENABLE_TEXT);
        _btnGo.setTextColor(Color.parseColor(UserController.getInstance(_context).getUserSettings()
                .getLoginButtonBackground()));
        _btnGo.setEnabled(false);
        _btnGo.setAlpha(0.5f);
        _btnGo.setOnClickListener(this);

        _accessLayout = (LinearLayout) findViewById(R.id.accesscode_dailog);

        _imgLogo = (ImageView) findViewById(R.id.imglogo);

        etLine = findViewById(R.id.et_line);

        accessCodeBtn = (LinearLayout) findViewById(R.id.access_code_btn);
        Utils.setCustomRTLDirection(_context, accessCodeBtn);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);

        tvSubmit = (TextView) findViewById(R.id.tv_submit);

        // Upper-case labels apply to every client except the one flagged here.
        if(!_context.getResources().getBoolean(R.bool.is_WSET_client)) {
            tvCancel.setAllCaps(true);
            tvSubmit.setAllCaps(true);
        }
        tvCancel.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        _btnGo.setOnClickListener(this);
        tvCancel.setTextColor(Color.parseColor("#000000"));
        // The client that requires 16 characters starts with the faded submit colour, since the
        // field is empty at this point.
        if (!_context.getResources().getBoolean(R.bool.is_Navneet_Client)) {
            tvSubmit.setTextColor(getContext().getResources().getColor(R.color.kitaboo_main_color));
        } else {
            tvSubmit.setTextColor(Color.parseColor("#66095e8e"));
        }
        etLine.setBackgroundColor(Color.parseColor("#707070"));
        _edtAccessCode.setBackgroundDrawable(null);


        // The book list layout is filled only by appendDataToAdapter, which also hides the code
        // entry layout.
        mSelectBookLayout = findViewById(R.id.selectBook_layout);
        mBooksRecyclerList = findViewById(R.id.books_recyclerList);

        mTxtRedeem = findViewById(R.id.txt_redeem);
        mTxtCancel = findViewById(R.id.txt_cancel);

        mTxtRedeem.setOnClickListener(this);
        mTxtCancel.setOnClickListener(this);
        // Order matters: setParams needs _accessLayout from above, and the typefaces below are
        // applied after the views exist.
        setParams();
        setBookShelfLogo();
        Utils.setRTLDirection(_context);
        txtBookName.setTypeface(mTypeface, Typeface.NORMAL);
        _tv_access_info.setTypeface(mTypeface, Typeface.NORMAL);
        tvCancel.setTypeface(mTypeface, Typeface.NORMAL);
        tvSubmit.setTypeface(mTypeface, Typeface.NORMAL);
        _edtAccessCode.setTypeface(mTypeface, Typeface.NORMAL);


    }

    /**
     * Shows the bundled logo when the logo-constant flag is set; otherwise it looks for a cached
     * PNG named after the user ID and falls back to the bundled logo when the file is absent.
     */
    private void setBookShelfLogo() {
        try {
            if (_context.getResources().getBoolean(R.bool.isLogoConstant)) {
                _imgLogo.setImageResource(R.drawable.logo);
            } else {
                // Overwrites the shared static CLIENT_LOGO_PATH, so other code reading that
                // constant sees the path for the current user.
                Constants.CLIENT_LOGO_PATH = Constants.ALLBOOKROOTPATH + "thumbnailcache" + File.separator
                        + Constants.CLIENT_LOGO_PATH_PREFIX
                        + UserController.getInstance(_context).getUserVO().getUserID() + ".png";
                File file = new File(Constants.CLIENT_LOGO_PATH);
                if (file.exists()) {
                    _imgLogo.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                } else {
                    _imgLogo.setImageResource(R.drawable.logo);
                }
            }
        } catch (Exception e) {
            // A missing user or a decode failure only prints a stack trace in debug builds, and
            // the image view keeps what it had.
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sizes the dialog for the mobile shelf layout, or for the book-collection layout on a device
     * whose WebView user agent contains "Mobile"; any other shelf type keeps the layout's own
     * width.
     */
    public void setParams() {
        WebView webView = new WebView(_context);
        WebSettings settings = null;
        String userAgent = "";
        settings = webView.getSettings();
        userAgent = settings.getUserAgentString();
        // A throwaway WebView is created only to read the default user agent string.
        boolean flag = userAgent.contains("Mobile");

        String sharedPreferenceStringValue = Utils.getSharedPreferenceStringValue(_context, "myPrefs", Constants.BOOKSHELF_TYPE, "");

        // The shelf type comes from shared preferences, default empty, so with nothing stored
        // neither branch runs.
        if (sharedPreferenceStringValue.equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString())) {

            ViewGroup.LayoutParams params = _accessLayout.getLayoutParams();
            if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(_context) == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait width is screen width minus 48 pixels, for example 1080 gives 1032.
                params.width = (_context.getResources().getDisplayMetrics().widthPixels) - 48; //width

            } else {
                // In landscape the height is normally the shorter side, so a 1920x1080 screen also
                // gives 1080 - 48 = 1032 and the dialog width stays the same after rotating.
                params.width = (_context.getResources().getDisplayMetrics().heightPixels) - 48; //width

            }
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT; //height
            _accessLayout.setLayoutParams(params);
        } else if (flag && sharedPreferenceStringValue.equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString())) {
            // Same sizing as the mobile branch, applied only when the user agent check passed.
            ViewGroup.LayoutParams params = _accessLayout.getLayoutParams();
            if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(_context) == Configuration.ORIENTATION_PORTRAIT) {
                params.width = (_context.getResources().getDisplayMetrics().widthPixels) - 48; //width

            } else {
                params.width = (_context.getResources().getDisplayMetrics().heightPixels) - 48; //width

            }
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT; //height
            _accessLayout.setLayoutParams(params);
        }
    }


    /**
     * Success callback set through setListner.
     */
    AccessCodeListner _callback;

    /**
     * Keeps one listener; a second call replaces the first.
     */
    public void setListner(AccessCodeListner callBack) {
        this._callback = callBack;
    }


    /**
     * Called by SelectBookAdapter when a row is chosen; the value is read when the redeem label is
     * clicked.
     */
    @Override
    public void onBookSelected(String selectedIsbn) {
        mSelectedBookISBN = selectedIsbn;
    }

    /**
     * Callback for a successful code, receiving a result string.
     */
    public static interface AccessCodeListner {
        public void onAcccessCodeSuccess(String sucess);
    }

    @Override
    public void onClick(View view) {

        // Branches are tried in order: Go always submits; the submit label submits for the
        // 16-character client only when at least 16 characters were typed, and always for other
        // clients; the cancel labels close; redeem sends the chosen book.
        if (view.getId() == R.id.btngo) {
            clickOnSubmit();
        } else if (view.getId() == R.id.tv_cancel) {
            dismiss();
        }
        else if ((mAccessCodeLength >= 16) && _context.getResources().getBoolean(R.bool.is_Navneet_Client) && view.getId() == R.id.tv_submit) {
            clickOnSubmit();
        } else if (view.getId() == R.id.tv_submit && !_context.getResources().getBoolean(R.bool.is_Navneet_Client)) {
            clickOnSubmit();
        } else if (view == mTxtCancel) {
            dismiss();
        } else if (view == mTxtRedeem) {
           redeemDuplicateAccessCode();
        }
    }

    /**
     * Redeems the typed code for the chosen ISBN with the JWT stored by getUserJwToken, so it
     * depends on the duplicate check having run first.
     */
    private void redeemDuplicateAccessCode() {
        // Clicking redeem before picking a book does nothing.
        if (mSelectedBookISBN == null) {
            return;
        }
        // Multipart form with the fields accesscode and isbn; the code text is sent as typed,
        // without trimming.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("accesscode", String.valueOf(_edtAccessCode.getText()))
                .addFormDataPart("isbn", mSelectedBookISBN)
                .build();
        Call<RedeemAccessCodeResponse> call = apiService.redeemAccessCodeRequest(userJWToken, requestBody);
        call.enqueue(new Callback<RedeemAccessCodeResponse>() {
            @Override
            public void onResponse(Call<RedeemAccessCodeResponse> call, Response<RedeemAccessCodeResponse> response) {
                // An empty body ends the callback with no message shown.
                if (response.body() == null) {
                    return;
                }
                // Status 200 starts the category fetch, which also dismisses the dialog; any other
                // status shows the server's messages in an OK alert, and the book list stays open.
                if (response.body().getStatus() == 200) {

                    callCategoryNamesService();
                    dismiss();

                } else {
                    DialogUtils.showOKAlert(new View(_context), 1, _context, _context.getResources().getString(R.string.alert_title), response.body().getMessages(), new OnDialogOkActionListner() {
                        @Override
                        public void onOKClick(View view) {

                        }
                    });

                }
            }

            @Override
            public void onFailure(Call<RedeemAccessCodeResponse> call, Throwable t) {
                // A network failure only cancels the call; no message is shown.
                call.cancel();
            }
        });
    }



    /**
     * Rejects an empty field with an inline error, then sends the code only when a connection
     * exists, choosing ISBN validation, the duplicate-code chain or plain validation from resource
     * flags.
     */
    private void clickOnSubmit() {

        if (_edtAccessCode.getText().length() == 0) {
            _edtAccessCode.setError(_context.getResources().getString(R.string.alert_empty_accesscode));
            _edtAccessCode.requestFocus();
        } else {
            if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(_context)) {

                // Go is disabled while a request is in flight; requestErrorOccured re-enables it
                // when it shows a mapped error message.
                _btnGo.setEnabled(false);
                Bundle params=new Bundle();
                params.putString("access_code",_edtAccessCode.getText().toString().trim());
                // Logs the trimmed code to Firebase Analytics under the event
                // bookshelf_access_code_live.
                FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("bookshelf_access_code_live",params);
                // start service

                if (_context.getResources().getBoolean(R.bool.is_Oup_client)) {
                    // The ISBN code is trimmed before sending, unlike the plain access-code path.
                    KitabooServiceAPI.getObject().getServiceAdapter().isbnCodeValidator(_edtAccessCode.getText().toString().trim(), UserController.getInstance(_context).getUserVO().getToken(), this);
                } else {
                    // With the duplicate-code feature on, validation waits for the JWT and
                    // duplicate-check calls; plain validation runs only if the server answers
                    // status 500.
                    if (_context.getResources().getBoolean(R.bool.duplicate_accesscode_feature)) {
                        getUserJwToken();
                    } else {
                        callNormalAccessCodeService();
                    }
                }
            } else {
                // Offline, Go is re-enabled and a long toast explains the network error.
                _btnGo.setEnabled(true);
                DialogUtils.displayToast(_context, _context.getResources().getString(R.string.network_error), Toast.LENGTH_LONG, Gravity.CENTER);
            }
        }
    }

    /**
     * Sends the untrimmed code and the stored user token; the answer arrives in requestCompleted
     * as ACCESSCODEREQUEST or in requestErrorOccured.
     */
    private void callNormalAccessCodeService() {
        KitabooServiceAPI.getObject().getServiceAdapter().accessCodeValidator(_edtAccessCode.getText().toString(), UserController.getInstance(_context).getUserVO().getToken(), AccessCodeDialog.this);
    }

    /**
     * Asks for a JWT with the user's e-mail, stores it in userJWToken and then starts the
     * duplicate check with it.
     */
    private void getUserJwToken() {

        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("email", UserController.getInstance(_context).getUserVO().getEMail())
                .build();
        Call<GetJWTokenResponse> call = apiService.getJWTokenRequest(requestBody);
                call.enqueue(new Callback<GetJWTokenResponse>() {
                    @Override
                    public void onResponse(Call<GetJWTokenResponse> call, Response<GetJWTokenResponse> response) {
                        if (response.body() == null) {
                            return;
                        }
                        // Stored before the duplicate check so the later redeem request can reuse
                        // the same token.
                        userJWToken = response.body().token;
                        checkAccessCodeDuplicate(userJWToken);
                    }

                    @Override
                    public void onFailure(Call<GetJWTokenResponse> call, Throwable t) {
                        call.cancel();
                    }
                });

    }

    /**
     * Status 500 means plain validation runs; 200 means the code matches several books and the
     * list is shown; any other status shows the server messages in an OK alert with an empty
     * title.
     */
    private void checkAccessCodeDuplicate(String userJWToken) {
        Call<DuplicateAccessCodeResponse> duplicateCall = apiService.checkAccessCodeDuplicate(userJWToken, String.valueOf(_edtAccessCode.getText()));
        duplicateCall.enqueue(new Callback<DuplicateAccessCodeResponse>() {
            @Override
            public void onResponse(Call<DuplicateAccessCodeResponse> call, Response<DuplicateAccessCodeResponse> response) {
                if (response.body() == null) {
                    return;
                }
                // Status values come from the body, not from the HTTP status, so a 200 HTTP reply
                // can still carry 500 here.
                if (response.body().status == 500) {
                    callNormalAccessCodeService();
                } else if (response.body().status == 200) {
                    appendDataToAdapter(response);
                } else {
                    DialogUtils.showOKAlert(new View(_context), 1, _context, "", response.body().messages, new OnDialogOkActionListner() {
                        @Override
                        public void onOKClick(View view) {

                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<DuplicateAccessCodeResponse> call, Throwable t) {
                call.cancel();
            }
        });
    }

    /**
     * Switches the dialog from code entry to the book list and binds the returned books, passing
     * this dialog as the selection callback that sets mSelectedBookISBN.
     */
    private void appendDataToAdapter(Response<DuplicateAccessCodeResponse> response) {
        mSelectBookLayout.setVisibility(View.VISIBLE);
        _accessLayout.setVisibility(View.GONE);
        // A new adapter is made on each successful check, so an earlier selection in the list is
        // not carried over.
        mSelectBookAdapter = new SelectBookAdapter(_context, response.body().booklist, this);
        SelectBookAdapter selectBookAdapter = mSelectBookAdapter;
        mBooksRecyclerList.setAdapter(selectBookAdapter);
        mBooksRecyclerList.setLayoutManager(new LinearLayoutManager(_context));
    }


    /**
     * Dispatches on the request type of each adapter response; only success responses act, and
     * failed ones are ignored here.
     */
    @Override
    public void requestCompleted(IServiceResponse response) {
        Intent intent = null;
        // After a token refresh the new token is saved first, so the repeated validation reads it
        // through UserController.
        if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
            // Refresh User Token service pass from here
            RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
            // The repeat uses the same flag test as clickOnSubmit, but with the duplicate-code
            // feature on it skips the JWT step and calls plain validation directly.
            DBController.getInstance(_context).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
            if (_context.getResources().getBoolean(R.bool.is_Oup_client)) {
                KitabooServiceAPI
                        .getObject()
                        .getServiceAdapter().isbnCodeValidator(_edtAccessCode.getText().toString().trim(), UserController.getInstance(_context).getUserVO().getToken(), AccessCodeDialog.this);
            } else {
                KitabooServiceAPI
                        .getObject()
                        .getServiceAdapter().accessCodeValidator(_edtAccessCode.getText().toString(), UserController.getInstance(_context).getUserVO().getToken(), AccessCodeDialog.this);
            }

        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.ACCESSCODEREQUEST)) {
            // On success the category fetch starts and the dialog closes; the dialog object still
            // receives the category response after dismiss.
            AccessCodeServiceResponse accessCodeResponse = (AccessCodeServiceResponse) response;
            if (accessCodeResponse.isSuccess()) {
                callCategoryNamesService();
            }
        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.ISBNCODE_REQUEST)) {
            // ISBN success resets the two book-list preference flags, fetches categories and
            // closes, the same steps as callCategoryNamesService.
            IsbnCodeServiceResponse mIsbnCodeServiceResponse = (IsbnCodeServiceResponse) response;
            if (mIsbnCodeServiceResponse.isSuccess()) {
                Utils.insertSharedPreferenceBooleanValue(_context, "sessionErrorOccurForBookListService", false);
                Utils.insertSharedPreferenceBooleanValue(_context, "getFirstBunchOfBooksForEachCat", false);
                KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(UserController.getInstance(_context).getUserVO().getToken(), AccessCodeDialog.this);
                dismiss();
            }
        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_BOOKLIST)) {
            if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_BOOKLIST)) {

                // New books are written to the recently viewed table and mapped to the current
                // user; an empty list writes nothing.
                RefreshBookListResponse bookListResponse = (RefreshBookListResponse) response;
                ArrayList<IBook> mBookArrayList = bookListResponse.getmBookArrayList();
                if (mBookArrayList.size() > 0) {
                    DBController.getInstance(_context).getManager().insertRecentlyViewedBooks(mBookArrayList);
                    DBController.getInstance(_context).getManager().insertUserBookMapping(UserController.getInstance(_context).getUserVO().getUserID(), mBookArrayList, true);
                }
            }
        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
            // Final step of a redemption: save categories, open BookShelfActivity with refresh
            // extras and show the success toast.
            FetchCategoryResponse fetchCategoryResponse = (FetchCategoryResponse) response;
            if (fetchCategoryResponse.isSuccess()) {
                Utils.insertSharedPreferenceBooleanValue(_context, "isFetchBookListRequestCalled", false);
                ArrayList<UserCategoryVO> arr = fetchCategoryResponse.getCategoryObjList();
                //Insert Categories into DB
                DBController.getInstance(_context).getManager().insertCategories(arr, UserController.getInstance(_context).getUserVO().getUserID(), "");
                // REORDER_TO_FRONT brings an existing bookshelf activity forward instead of
                // stacking a new one.
                intent = new Intent(_context, BookShelfActivity.class);
                intent.putExtra("IsAccessCode", true);
                intent.putExtra("needBookshelfRefresh", true);
                // Marks in preferences that the shelf is being opened after an access code.
                Utils.insertSharedPreferenceBooleanValue(_context, Constants.FROM_ACCESS_CODE, true);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                _context.startActivity(intent);
                // Dismiss here may follow an earlier dismiss from callCategoryNamesService.
                dismiss();
                DialogUtils.displayToast(_context, getContext().getResources().getString(R.string.access_code_success), Toast.LENGTH_LONG, Gravity.CENTER);
            }
        }

    }

    /**
     * Resets the session-error and first-batch flags so the shelf reloads books, requests
     * categories with the user token and closes the dialog; the category result still reaches
     * requestCompleted.
     */
    private void callCategoryNamesService() {
        Utils.insertSharedPreferenceBooleanValue(_context, "sessionErrorOccurForBookListService", false);
        Utils.insertSharedPreferenceBooleanValue(_context, "getFirstBunchOfBooksForEachCat", false);
        // The category fetch is sent before dismiss, so its listener is already registered when
        // the dialog closes.
        KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(UserController.getInstance(_context).getUserVO().getToken(), AccessCodeDialog.this);
        dismiss();
    }

    // Handle service error messages here
    @Override
    public void requestErrorOccured(ServiceException exception) {
        // Default message for a code error; the branches below may replace it with a code-specific
        // one.
        String msg = null;
        if(_context.getResources().getBoolean(R.bool.is_Navneet_Client)) {
            msg = "Invalid access code";
        } else {
            msg = _context.getResources().getString(R.string.alert_invalid_accesscode).toString().trim();
        }
        String isbnMsg = _context.getResources().getString(R.string.alert_invalid_isbncode).toString().trim();

        // Only the first entry of the invalid-field map is read, and its value is treated as the
        // numeric error code; with an empty map none of the branches below run.
        if (exception != null) {
            if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {

                Map.Entry entry = (Map.Entry) exception.getInvalidFields().entrySet().iterator().next();

                // With auto log-off enabled a session-expiry code ends the session through the
                // alert instead of refreshing.
                if (UserController.getInstance(_context).getUserSettings().getIsAutoLogOffEnabled() && (Integer) entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                    showSessionExpiredAlert();

                } else if (((Integer) entry.getValue()).equals(Constants.SESSION_EXPIRE_ERRORCODE) && !exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                    // Refreshes the token and passes the failed request type, so
                    // REFRESH_USER_TOKEN in requestCompleted can repeat the validation; a failing
                    // refresh itself is excluded to stop a loop.
                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(_context).getUserVO().getToken(), exception.getResponseRequestType().toString(), AccessCodeDialog.this);

                } else {
                    //Service Fails
                    String errorMSg = null;
                    if(_context.getResources().getBoolean(R.bool.is_Navneet_Client)) {
                        errorMSg = NavneetErrorMSG_fromCode.Companion.getMessageFromCode(getContext(),String.valueOf(entry.getValue()));
                    } else {
                        errorMSg = ErrorMSG_fromCode.Companion.getMessageFromCode(getContext(), String.valueOf(entry.getValue()));
                    }
                    // An unmapped code falls back to this client's invalid-code text, or to
                    // Utils.getMessageForError when it is non-empty; otherwise the default message
                    // from above is kept.
                    if (errorMSg == null) {
                        if (_context.getResources().getBoolean(R.bool.is_Navneet_Client)) {
                            msg = _context.getResources().getString(R.string.navneet_accesscode_invalid);
                        } else if (!TextUtils.isEmpty(Utils.getMessageForError(getContext(), (Integer) entry.getValue()))) {
                            msg = Utils.getMessageForError(getContext(), (Integer) entry.getValue());
                        }
                    } else {
                        msg = errorMSg;
                    }
                    // This client sees an OK alert with an empty title; others see a short toast.
                    if (_context.getResources().getBoolean(R.bool.is_Navneet_Client)) {
                        DialogUtils.showOKAlert(new View(_context), 1, _context, "", msg, new OnDialogOkActionListner() {
                            @Override
                            public void onOKClick(View view) {

                            }
                        });
                    } else {
                        DialogUtils.displayToast(_context, msg, Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                    // Go becomes clickable again so the user can correct the code and retry.
                    _btnGo.setEnabled(true);
                }
            }
        } else {

            // Without an exception object a generic message is shown: the ISBN text in ISBN mode,
            // otherwise the invalid-code text.
            if (_context.getResources().getBoolean(R.bool.is_Oup_client)) {
                DialogUtils.displayToast(_context, isbnMsg, Toast.LENGTH_SHORT, Gravity.CENTER);
            } else {
                DialogUtils.displayToast(_context, msg, Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }


    /**
     * Shows a session-expired alert; pressing OK logs the user out by server ID and opens the
     * launcher activity.
     */
    public void showSessionExpiredAlert() {

        View view = new View(_context);
        DialogUtils.showOKAlert(view, 1, _context, _context.getResources().getString(R.string.alert_title), _context.getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
            @Override
            public void onOKClick(View view) {

                // The user is read from UserController at the moment OK is pressed, not when the
                // alert is built.
                DBController.getInstance(_context).getManager().logoutUserByID(UserController.getInstance(_context).getUserVO().getUserServerID());
                Utils.startLauncherActivity(_context);
            }
        });
    }
}
