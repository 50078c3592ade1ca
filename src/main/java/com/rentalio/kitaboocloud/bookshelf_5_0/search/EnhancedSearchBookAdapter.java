/*
 * Shows the hits of an in-book text search as a list, one row per hit with its table-of-contents
 * title, its page folio and a text snippet. A tap on the snippet can open the book at that hit.
 * Rows are built from a list of Hit objects handed in by EnhancedSearchResultsFragment. The query
 * text is wrapped in colored font tags, so the title and snippet show each match highlighted once
 * they are parsed as HTML. A tap goes through openPreviewOrOpenBook, which either opens the book
 * in the host BookShelfActivity after storing the hit's page name and folio in GlobalDataManager,
 * or falls back to a preview. The context must be a BookShelfActivity, since both paths cast it to
 * one.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.MobilePreviewActivity;
import com.rentalio.services.kitaboo.response.EnhancedSearchBookPojo.Hit;
import com.rentalio.services.kitaboo.response.EnhancedSearchBookPojo.Source;

import java.util.List;
import java.util.Locale;

public class EnhancedSearchBookAdapter extends RecyclerView.Adapter<EnhancedSearchBookAdapter.SearchedBooksViewHolder> {

    private Context mContext;
    private UserBookVO mUserBookVO;
    /**
     * Dismissed after a book opens from a hit, so the full-screen results dialog closes once the
     * reader starts.
     */
    private EnhancedSearchResultsFragment mEnhancedSearchResultsFragment;
    /**
     * The last tablet preview dialog shown, kept so openPreview can dismiss it before showing a
     * new one.
     */
    private MoreInfoDialogFragment dialogFragment;
    private final BookShelfTabFragment bookShelfTabFragment;
    /**
     * When true, the book gets an empty bookshelf search text instead of the query; it is set only
     * through setData.
     */
    private boolean isFromLocalSearch;
    private String searchQuery;
    Integer myHitsParent;
    List<Source> mySoruces;
    List<Hit> myHits;
    String mResponseData;
    Long eBookID;

    /**
     * mSearchedText is the query highlighted in each row; setData can later replace it together
     * with the local-search flag.
     */
    public EnhancedSearchBookAdapter(EnhancedSearchResultsFragment mEnhancedSearchResultsFragment, Context cntxt, List<Hit> myHits, Long ebookID, UserBookVO mUserBookVO,String mSearchedText) {
        this.mContext = cntxt;
        this.myHits = myHits;
        this.eBookID = ebookID;
        this.mUserBookVO = mUserBookVO;
        // A new instance created here, used only as an argument to MoreInfoDialogFragment in
        // openPreview.
        bookShelfTabFragment = new BookShelfTabFragment();
        this.mEnhancedSearchResultsFragment=mEnhancedSearchResultsFragment;
        this.searchQuery=mSearchedText;
    }

    public void setData(boolean isFromLocalSearch, String searchQuery) {
        this.isFromLocalSearch = isFromLocalSearch;
        this.searchQuery = searchQuery;
    }

    /**
     * Does nothing while the reader is already open. Otherwise an online video opens directly, and
     * a downloaded book whose previous and updated versions match (ignoring case) opens at the
     * hit. Every other case goes to openPreview.
     */
    private void openPreviewOrOpenBook(IBook book,Hit hit) {
        if (isFromLocalSearch){
            book.setBookshelfSearchText("");
        }else {
            book.setBookshelfSearchText(searchQuery);
        }
        if (!BaseActivity.isReaderOpen) {
            // Open directly for Vedio
            if (book.getBookAssetType() != null && book.getBookMode() != null &&
                    book.getBookAssetType().equals(EBookType.VIDEO.toString()) &&
                    book.getBookMode().equalsIgnoreCase("Online")) {
                ((BookShelfActivity) mContext).openBookFromSearch((UserBookVO) book);
            } else {
                if (book.isBookDownloaded()) { // User has this book
                    if (book.getPreviousBookVersion().equalsIgnoreCase(book.getUpdatedBookVersion())) {
                        // Book is up to date
                        GlobalDataManager.getInstance().setLmsCustomBookPageNumber(hit.getSource().getPagename());
                        GlobalDataManager.getInstance().setEnhancedSearchPageFolio(hit.getSource().getFoliono().toString());
                        ((BookShelfActivity) mContext).openBookFromSearch((UserBookVO) book);
                        // Only this path closes the results dialog; the video and preview paths
                        // leave it open.
                        mEnhancedSearchResultsFragment.dismiss();
                    }
                    else {
                        // go to preview if book is updated
                        openPreview((UserBookVO) book);
                    }
                } else { // Do to bookpreview if book is not downloaded
                    openPreview((UserBookVO) book);
                }
            }
        }
    }

    /**
     * On phones the book is handed to the book manager, and MobilePreviewActivity is started for a
     * result with request code 1002 and the bookID and isFromSearch extras. On tablets a
     * MoreInfoDialogFragment is shown instead.
     */
    private void openPreview(UserBookVO book) {
        if (Utils.isMobile(mContext)) {
            Intent i = new Intent(mContext, MobilePreviewActivity.class);
            i.putExtra("bookID", book.getBookID());
            i.putExtra("isFromSearch", true);
            UserController.getInstance(mContext).getBookManager().setBookFromCategoryToPreview(book);
            ((BookShelfActivity) mContext).startActivityForResult(i, 1002);
        } else {

            // To avoid opening of more info dialog multiple times
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }

            dialogFragment = new MoreInfoDialogFragment(mContext, book, "", bookShelfTabFragment);
            dialogFragment.show(((BookShelfActivity) mContext).getFragmentManager(), "");
        }
    }

    @Override
    public SearchedBooksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Phones and tablets use different row layouts; both must contain the view IDs looked up
        // in SearchedBooksViewHolder.
        if (Utils.isMobile(mContext)) {
            view = inflater.inflate(R.layout.enhanced_search_book_list_mobile, parent, false);
        } else {
            view = inflater.inflate(R.layout.enhanced_search_book_list, parent, false);
        }
        return new SearchedBooksViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SearchedBooksViewHolder holder, final int position) {
        // Any failure, such as a null source or highlight, is printed and leaves the row with
        // whatever text it had, which on a recycled holder can be an earlier hit's.
        try {
            Hit mHits = this.myHits.get(position);
            holder.mTOCTitle.setText(Html.fromHtml(replaceAllIgnoreCase(mHits.getSource().getToctitle(), searchQuery)));
            // A folio of 12 is shown as "Page 12".
            holder.mPageNo.setText(String.format("Page %s", mHits.getSource().getFoliono().toString()));
            holder.mSearchedDescription.setText(Html.fromHtml(replaceAllIgnoreCase(mHits.getHighlight().getTextData().toString(), searchQuery)));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Wraps each case-insensitive match of search in org with a font tag colored by the theme's
     * search result text color, keeping the matched text's own case. Returns "" when both
     * arguments are null. Returns org unchanged when search is empty or not found, or when any
     * step throws.
     */
    protected String replaceAllIgnoreCase(String org, String search) {
        try {
            if (org == null && search == null) {
                return "";
            }
                if (!search.isEmpty() && org.toUpperCase().contains(search.toUpperCase())){
                    StringBuffer sb = new StringBuffer(org);
                    int index = -1, startIndex = 0;
                    // Both sides are lowercased with the English locale, so matching does not
                    // depend on the device locale. Searching resumes from startIndex so text
                    // inside inserted tags is not matched again.
                    while ((index = sb.toString().toLowerCase(Locale.ENGLISH).indexOf(search.toLowerCase(Locale.ENGLISH), startIndex)) > -1) {
                        // Color.parseColor turns the theme's color string into an int, which is
                        // written into the color attribute as a decimal number.
                        String matchedString = "<font color='" + Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearchResult().getResultTextColor()) + "'>"
                                + sb.substring(index, index + search.length())
                                + "</font>";

                        sb.replace(index, index + search.length(), matchedString);
                        // This reduces to index + matchedString.length(), the first character
                        // after the new tag. Example: org "Cell wall" with search "cell" puts a
                        // tag of length L at 0, so startIndex becomes L, and the next indexOf from
                        // L finds nothing.
                        startIndex = startIndex + matchedString.length() + (index - startIndex);
                    }

                    return sb.toString();
                }
        }catch (Exception ex) {
            ex.printStackTrace();
            return org;
        }
        return org;
    }

    @Override
    public int getItemCount() {
        // Rows come straight from the list passed to the constructor, so that list must not be
        // null.
        return this.myHits.size();
    }


    /**
     * Only the description view gets a click listener, so taps on the title or page number do
     * nothing.
     */
    public class SearchedBooksViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView mCancelBtn;
        TextView mSearchIcon;
        EditText mSearchedText;
        TextView mTotalMatchCount;
        TextView mPageNo;
        TextView mTOCTitle;
        View mViewLine;
        TextView mSearchedDescription;

        public SearchedBooksViewHolder(View itemView) {
            super(itemView);
            this.mPageNo = (TextView) itemView.findViewById(R.id.mPageNo);
            this.mTOCTitle = (TextView) itemView.findViewById(R.id.mTOCTitle);
            this.mViewLine = itemView.findViewById(R.id.mView1);
            this.mSearchedDescription = (TextView) itemView.findViewById(R.id.mSearchedData);
            this.mSearchedDescription.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(v==mSearchedDescription){
                // Sends the hit at the holder's current position with the single book this adapter
                // was built for; every row opens that same book.
                openPreviewOrOpenBook(mUserBookVO,myHits.get(getAdapterPosition()));
            }
        }
    }
}
