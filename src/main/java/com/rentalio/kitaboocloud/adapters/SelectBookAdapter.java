/*
 * Lists the books an access code matches as radio buttons built in code, one per book, each
 * labelled with the book's title. Only the button at position mSelected is checked. A tap stores
 * the tapped position, reports that book's ISBN to the callBackListener, and redraws all rows so
 * the previous choice is unchecked.
 */
package com.rentalio.kitaboocloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.kitaboocloud.dialogs.callBackListener;
import com.rentalio.services.kitaboo.response.DuplicateAccessCodeResponse;

import java.util.List;

/**
 * The book picker of the access code dialog, for a code that can unlock one of several books: one
 * choice a book (its title), a single choice at a time, told to the dialog by ISBN.
 */
public class SelectBookAdapter extends RecyclerView.Adapter<SelectBookAdapter.BookHolder> {

    private final Context mContext;
    private final List<DuplicateAccessCodeResponse.Book> mBooks;
    private final callBackListener mListener;
    /**
     * -1 means nothing is chosen yet, so no button starts checked.
     */
    private int mSelected = -1;

    public SelectBookAdapter(Context context, List<DuplicateAccessCodeResponse.Book> books, callBackListener listener) {
        mContext = context;
        mBooks = books;
        mListener = listener;
    }

    static class BookHolder extends RecyclerView.ViewHolder {
        final RadioButton choice;

        BookHolder(RadioButton choice) {
            super(choice);
            this.choice = choice;
        }
    }

    @NonNull
    @Override
    public BookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RadioButton choice = new RadioButton(mContext);
        choice.setTextColor(Color.BLACK);
        choice.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BookHolder(choice);
    }

    @Override
    public void onBindViewHolder(@NonNull BookHolder holder, int position) {
        DuplicateAccessCodeResponse.Book book = mBooks.get(position);
        holder.choice.setText(book.title);
        // The checked state is set on every bind because a recycled button keeps the state of the
        // row it showed before.
        holder.choice.setChecked(position == mSelected);
        holder.choice.setOnClickListener(v -> {
            // The position is read at tap time, not at bind time, so it matches the row's current
            // place in the list.
            mSelected = holder.getAdapterPosition();
            mListener.onBookSelected(mBooks.get(mSelected).isbn);
            // Every row is redrawn because the previously checked button may be anywhere in the
            // list.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return mBooks == null ? 0 : mBooks.size();
    }
}
