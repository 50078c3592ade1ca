/*
 * Full-screen dialog that runs an in-book text search on the server and lists the hits with
 * EnhancedSearchBookAdapter. A caller creates it with newInstance and calls setData with a
 * context, the book's unique ID and the book. Creating the view starts the search at once with
 * those values. The query is read from shared preferences under myPrefs/searchedKeyWord, and the
 * search box only displays it. When the response arrives, the match count is shown and, if it is
 * nonzero, an adapter is attached to the results list; that adapter closes this dialog when a hit
 * opens the book.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.search;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.EnhancedSearchBookPojo.Hit;
import com.rentalio.services.kitaboo.response.EnhancedSearchBookResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.List;

import org.json.JSONException;

public class EnhancedSearchResultsFragment extends DialogFragment {

    private Context mContext;
    private View view=null;
    private RecyclerView SearchedBooksRecyclerView;
    private TextView mSearchIcon;
    private TextView mCancelBtn;
    private RelativeLayout editBoxPanelLayout;
    private Typeface typeFace;
    private EditText searchEditBox;
    private TextView mTotalMatchCount;
    /**
     * Shown in the search box by init, then overwritten when callEnhancedSearchBookService sets
     * the stored keyword.
     */
    String mSearchedText;
    private Long bookID,eBookID;
    /**
     * Book ID sent to the search service; it is set only through setData.
     */
    private Integer uniqueBookID;
    private UserBookVO userBookVO;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            // Done in onStart, once the dialog and its window exist, so the results fill the whole
            // screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen theme without a title bar, matching the window size set in onStart.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // The instance is retained across configuration changes, so the book ID and the book given
        // to setData are kept when the activity is recreated.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context of the activity the fragment is attached to, a recreated one included.
        mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Takes no arguments; the search inputs come from setData.
     */
    public static EnhancedSearchResultsFragment newInstance(){
        return new EnhancedSearchResultsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.enhanced_search_fragment,container,false);
        init();
        return view;
    }

    /**
     * Requires mContext and the values from setData to be set already, because it ends by starting
     * the search.
     */
    private void init(){
        typeFace = Typefaces.get(mContext, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        mSearchIcon=(TextView)view.findViewById(R.id.mSearchIcon);
        mCancelBtn=(TextView)view.findViewById(R.id.mCancelBtn);
        editBoxPanelLayout=(RelativeLayout)view.findViewById(R.id.editBoxPanel);
        SearchedBooksRecyclerView=(RecyclerView)view.findViewById(R.id.SearchedBooksRecyclerView);
        searchEditBox=(EditText)view.findViewById(R.id.searchEditBox);
        mTotalMatchCount=(TextView)view.findViewById(R.id.totalMatchCount);
        searchEditBox.setText(mSearchedText);
        mSearchIcon.setTypeface(typeFace);
        mSearchIcon.setAllCaps(false);
        mSearchIcon.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
        mCancelBtn.setTypeface(typeFace);
        mCancelBtn.setAllCaps(false);
        mCancelBtn.setText(ShelfUIConstants.BOOKSHELF_SEARCH_CANCEL);
        SearchedBooksRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EnhancedSearchResultsFragment.this.dismiss();
            }
        });
        // The search runs each time the view is created, so a view recreated on the retained
        // instance searches again.
        callEnhancedSearchBookService();
    }

    /**
     * onAttach overwrites mContext with the attached context when the fragment is attached after
     * this call.
     */
    public void setData(Context mContext,Integer bookID,UserBookVO userBookVO){
        this.mContext=mContext;
        this.uniqueBookID=bookID;
        this.userBookVO=userBookVO;
    }

    public void callEnhancedSearchBookService() {
        // The query comes from shared preferences, falling back to "" when none is stored, not
        // from text typed into this box.
        final String mSearchedText=Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "searchedKeyWord", "");
        searchEditBox.setText(mSearchedText);
        // Requests hits for the query in this book with the user's token, passing 0 and 1000 as
        // fixed arguments; the listener runs when the response arrives.
        KitabooServiceAPI.getObject().getServiceAdapter().getEnhancedBookSearch(this.uniqueBookID, mSearchedText, 0, 1000, UserController.getInstance(mContext).getUserVO().getToken(), new IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response) throws JSONException {
                // Responses of any other request type are ignored.
                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.ENHANCED_BOOK_SERVICE_REQUEST)) {
                    List<Hit> mres = ((EnhancedSearchBookResponse) response).getmBookResponse();
                    ((EnhancedSearchBookResponse) response).getParentHitsResponse();
                    int mSearchResultCount = ((EnhancedSearchBookResponse) response).getWordCount();
                    mTotalMatchCount.setText(mSearchResultCount + " " + mContext.getResources().getString(R.string.matches));
                    // With zero matches no adapter is set, so the list keeps any adapter it
                    // already had and only the count text changes.
                    if(mSearchResultCount!=0) {
                        // The adapter gets this fragment so it can dismiss it after opening the
                        // book, and the query so it can highlight matches.
                        SearchedBooksRecyclerView.setAdapter(new EnhancedSearchBookAdapter(EnhancedSearchResultsFragment.this,mContext, mres, eBookID,userBookVO,mSearchedText));
                    }
                }
            }

            @Override
            public void requestErrorOccured(ServiceException ex) {
            }
        });
    }
}
