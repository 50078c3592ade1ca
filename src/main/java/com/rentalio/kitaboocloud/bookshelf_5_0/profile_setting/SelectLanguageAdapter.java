/*
 * Binds a list of LanguageModel rows and checks the radio button of the row whose index equals the
 * stored highlight index. A tap on a row or on its radio button goes to the one registered
 * listener, with the bound index and model. The adapter never moves the highlight itself, so the
 * caller must call setLangPosition and then refresh the rows before the new check shows.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.kitaboocloud.R;

import java.util.List;

/**
 * Rows of the language pickers: one language a row, the highlighted one checked. A tap is reported to the
 * OnLanguageClick listener; the picker moves the highlight with setLangPosition and commits it itself.
 */
public class SelectLanguageAdapter extends RecyclerView.Adapter<SelectLanguageAdapter.LanguageHolder> {

    public interface OnLanguageClick {
        void onLanguageClick(int position, LanguageModel model);
    }

    private final Context mContext;
    private final List<LanguageModel> mLanguageList;
    /**
     * Index of the checked row. A value outside 0..size-1, such as -1, leaves every row unchecked,
     * because no position equals it.
     */
    private int mLangPosition;
    /**
     * May stay null; taps are then ignored.
     */
    private OnLanguageClick mOnLanguageClick;

    public SelectLanguageAdapter(Context context, List<LanguageModel> languageList, int selectedPosition) {
        mContext = context;
        mLanguageList = languageList;
        mLangPosition = selectedPosition;
    }

    public void setOnLanguageClick(OnLanguageClick onLanguageClick) {
        mOnLanguageClick = onLanguageClick;
    }

    public int getLangPosition() {
        return mLangPosition;
    }

    /**
     * Only stores the index and sends no notify call, so rows already on screen keep their old
     * check until the caller refreshes them.
     */
    public void setLangPosition(int langPosition) {
        mLangPosition = langPosition;
    }

    @NonNull
    @Override
    public LanguageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LanguageHolder(LayoutInflater.from(mContext).inflate(R.layout.select_language_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageHolder holder, int position) {
        final LanguageModel model = mLanguageList.get(position);
        holder.title.setText(model.getLanguageTitle());
        // Set on every bind, so a recycled holder never keeps the check of the row it showed
        // before.
        holder.check.setChecked(position == mLangPosition);
        final int adapterPosition = position;
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLanguageClick != null) {
                    mOnLanguageClick.onLanguageClick(adapterPosition, model);
                }
            }
        };
        // The row and its radio button share one listener, so a tap on the button is reported just
        // as a tap on the row is.
        holder.itemView.setOnClickListener(click);
        holder.check.setOnClickListener(click);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return mLanguageList == null ? 0 : mLanguageList.size();
    }

    static class LanguageHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final RadioButton check;

        LanguageHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.language_title);
            check = itemView.findViewById(R.id.language_check);
        }
    }
}
