/*
 * Uses the framework android.app.DialogFragment and builds its whole view in code from the IBook
 * given to the constructor, so the book has to be set before the view is created. The favourite
 * button calls the mark or unmark service with the user's token and passes itself as the response
 * listener. On success it updates, in that order, the book, the database, GlobalDataManager, the
 * favourite listener and the tile. The search screen calls the last three public methods to keep
 * the download button text current.
 */
package com.rentalio.kitaboocloud.dialogs;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.FavouriteBookListner;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

/**
 * The "more info" box of a book: its title, author and description, a button that downloads or
 * opens it (through the tile that opened the box) and one that marks or unmarks it as favourite on
 * the server. The tile is told of each change through its BookViewActionListener and the
 * favourite listener.
 */
public class MoreInfoDialogFragment extends DialogFragment implements IServiceResponseListener {

    /** The tile (or preview) that opened the box. */
    public interface BookViewActionListener {
        void OnDownloadAction();

        void changeBookFavouriteState();
    }

    /**
     * Used for the user token, the database and GlobalDataManager; onCreateView builds its views
     * with the inflater's context instead.
     */
    private final Context mContext;
    private final IBook mBook;
    private final String mCustomBookID;
    private final BookShelfTabFragment mBookShelfTabFragment;
    private BookViewActionListener mListener;
    private FavouriteBookListner mFavouriteBookListner;
    private Button mBtnDownloadOpen;
    private Button mBtnFavourite;

    /**
     * The framework creates fragments through a public no-argument constructor. This one passes
     * null for the context, the book and the tab fragment, and an empty custom id.
     */
    public MoreInfoDialogFragment() {
        this(null, null, "", null);
    }

    public MoreInfoDialogFragment(Context context, IBook book, String customBookID, BookShelfTabFragment bookShelfTabFragment) {
        mContext = context;
        mBook = book;
        mCustomBookID = customBookID;
        mBookShelfTabFragment = bookShelfTabFragment;
    }

    public void setListener(BookViewActionListener listener) {
        mListener = listener;
    }

    public void setfavouritelistner(FavouriteBookListner favouriteBookListner) {
        mFavouriteBookListner = favouriteBookListner;
    }

    private boolean isFavourite() {
        // The server flag may be "1" or "true" in any letter case; null or any other value counts
        // as not favourite.
        return mBook.isFavourite() != null
                && (mBook.isFavourite().equalsIgnoreCase("1") || mBook.isFavourite().equalsIgnoreCase("true"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // 16 dp in pixels. For example, at density 2.0 pad is 32, and the description gets 16
        // above and below.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        ScrollView scroll = new ScrollView(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        scroll.addView(layout);
        TextView title = new TextView(context);
        title.setText(mBook.getBookTitle());
        title.setTextSize(20);
        layout.addView(title);
        // The author and description rows are added only when their text is present and non-empty.
        if (mBook.getAuthorName() != null && !mBook.getAuthorName().isEmpty()) {
            TextView author = new TextView(context);
            author.setText(mBook.getAuthorName());
            layout.addView(author);
        }
        if (mBook.getDescription() != null && !mBook.getDescription().isEmpty()) {
            TextView description = new TextView(context);
            description.setText(mBook.getDescription());
            description.setPadding(0, pad / 2, 0, pad / 2);
            layout.addView(description);
        }
        mBtnDownloadOpen = new Button(context);
        updateDownloadButton();
        mBtnDownloadOpen.setOnClickListener(v -> {
            // Opening needs the listener to be a View that holds R.id.imagecontainer. A downloaded
            // book whose listener is not a View goes to OnDownloadAction instead.
            if (mBook.isBookDownloaded() && mListener instanceof View) {
                // Open: a downloaded book opens as a tap on its tile's cover opens it (the tile's
                // download button, which OnDownloadAction taps, deletes a downloaded book)
                View cover = ((View) mListener).findViewById(R.id.imagecontainer);
                if (cover != null) {
                    cover.performClick();
                }
            } else if (mListener != null) {
                mListener.OnDownloadAction();
            }
            // The box closes after either action, even when no listener was set.
            dismiss();
        });
        layout.addView(mBtnDownloadOpen);
        mBtnFavourite = new Button(context);
        updateFavouriteButton();
        mBtnFavourite.setOnClickListener(v -> onFavouriteClick());
        layout.addView(mBtnFavourite);
        return scroll;
    }

    private void updateDownloadButton() {
        if (mBtnDownloadOpen != null) {
            // The text follows the book's downloaded flag at the moment of the call; the three
            // public methods at the end call this to refresh it.
            mBtnDownloadOpen.setText(mBook.isBookDownloaded() ? R.string.preview_launch_button : R.string.preview_download_button);
        }
    }

    private void updateFavouriteButton() {
        if (mBtnFavourite != null) {
            mBtnFavourite.setText(isFavourite() ? R.string.bookshelf_delete_to_favourite_talk_back
                    : R.string.bookshelf_add_to_favourite_talk_back);
        }
    }

    private void onFavouriteClick() {
        // Stays disabled until requestCompleted or requestErrorOccured arrives, so another tap
        // cannot start a second request while one runs.
        mBtnFavourite.setEnabled(false);
        String token = UserController.getInstance(mContext).getUserVO().getToken();
        if (isFavourite()) {
            // The two calls take their arguments in different orders: unmark takes the book id and
            // then the token, mark takes the token and then the book id.
            KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(mBook.getBookID(), token, this);
        } else {
            KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(token, mBook.getBookID(), this);
        }
    }

    @Override
    public void requestCompleted(IServiceResponse response) {
        if (mBtnFavourite != null) {
            mBtnFavourite.setEnabled(true);
        }
        // A failed response only re-enables the button; the favourite state and its text stay as
        // they were.
        if (!response.isSuccess()) {
            return;
        }
        // The response's request type, not the book's current state, decides which way the book is
        // set.
        if (response.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_AS_FAVOURITE)) {
            setFavourite("1");
            DBController.getInstance(mContext).getManager().updateBookAsFavourite(mBook.getBookID());
        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE)) {
            setFavourite("0");
            DBController.getInstance(mContext).getManager().updateBookAsUnFavourite(mBook.getBookID());
            // Only an unmark tells the bookshelf tab, passing this box and the book id.
            if (mBookShelfTabFragment != null) {
                mBookShelfTabFragment.unmarkAsFavouite(this, mBook.getBookID());
            }
        }
    }

    private void setFavourite(String favourite) {
        // The in-memory book is set first, so updateFavouriteButton reads the new value through
        // isFavourite.
        mBook.setFavourite(favourite);
        GlobalDataManager.getInstance().updateFavorite(mContext, mBook, favourite);
        updateFavouriteButton();
        if (mFavouriteBookListner != null) {
            mFavouriteBookListner.favouritebooksUpdated(favourite);
        }
        if (mListener != null) {
            mListener.changeBookFavouriteState();
        }
    }

    @Override
    public void requestErrorOccured(ServiceException exception) {
        if (mBtnFavourite != null) {
            mBtnFavourite.setEnabled(true);
        }
    }

    /** A download started from this box (on the search screen) has finished. */
    public void downloadInBookshelfSearchCompleted(IBook book) {
        // Only a matching book id marks this book downloaded; the button is refreshed either way.
        if (book != null && book.getBookID() == mBook.getBookID()) {
            mBook.setBookDownloaded(true);
        }
        updateDownloadButton();
    }

    public void bookFromSearchMoreInfoDeleted() {
        // Marks this book as not downloaded without checking which book was deleted.
        mBook.setBookDownloaded(false);
        updateDownloadButton();
    }

    public void searchMoreInfoDownloadIntrrupted(IDownloadable downloadable) {
        // Only refreshes the text from the book's current flag; the downloadable is not read.
        updateDownloadButton();
    }
}
