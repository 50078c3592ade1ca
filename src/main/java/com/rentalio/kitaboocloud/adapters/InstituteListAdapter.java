/*
 * Shows institutes in a RecyclerView, with rows built in code rather than inflated from a layout.
 * A null entry in the list gets the loading row type, a centred ProgressBar; any other entry gets
 * a row with name and district text. reloadList replaces the list, turning null into an empty
 * list. A tap on a row passes that institute's partner reference id and name to the
 * SwitchInstituteListener. Text direction comes from the locale given at construction.
 */
package com.rentalio.kitaboocloud.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.kitaboocloud.listener.SwitchInstituteListener;
import com.rentalio.services.kitaboo.response.FetchInstituteListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The institutes the user belongs to (InstituteListActivity): one row per institute with its
 * name and district; a tap switches to it. A null entry is the row shown while the next page
 * loads.
 */
public class InstituteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two view types returned by getItemViewType; TYPE_LOADING is used for null entries only.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;

    private final Context mContext;
    private final Locale mLocale;
    private final SwitchInstituteListener mListener;
    /**
     * The constructor stores the list as given, so it may be null until reloadList replaces it;
     * getItemCount treats null as no rows.
     */
    private List<FetchInstituteListResponse.data> mList;

    public InstituteListAdapter(Context context, List<FetchInstituteListResponse.data> list, Locale locale,
                                SwitchInstituteListener listener) {
        mContext = context;
        mList = list;
        mLocale = locale;
        mListener = listener;
    }

    /** Shows another list (the search result, or the whole list again). */
    public void reloadList(List<FetchInstituteListResponse.data> list) {
        mList = list != null ? list : new ArrayList<FetchInstituteListResponse.data>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Null is the marker for the loading row, so a null entry must stand exactly where that
        // row should appear.
        return mList.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    private boolean isRtl() {
        String language = mLocale != null ? mLocale.getLanguage() : "";
        // Right-to-left when the language code starts with ar, he or iw (iw being Java's legacy
        // code for Hebrew). A null locale gives "" and so left-to-right.
        return language.startsWith("ar") || language.startsWith("he") || language.startsWith("iw");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 12dp converted to pixels for the screen density (for example 24 px at density 2.0); both
        // row types use it as padding on all four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
        if (viewType == TYPE_LOADING) {
            LinearLayout layout = new LinearLayout(mContext);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBar(mContext));
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The loading row has no fields to hold, so an anonymous holder is enough.
            return new RecyclerView.ViewHolder(layout) {
            };
        }
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The direction is fixed when the row is created; mLocale never changes after
        // construction.
        row.setLayoutDirection(isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        TextView name = new TextView(mContext);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        TextView district = new TextView(mContext);
        district.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        row.addView(name);
        row.addView(district);
        return new InstituteHolder(row, name, district);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading rows have nothing to bind.
        if (!(holder instanceof InstituteHolder)) {
            return;
        }
        final FetchInstituteListResponse.data institute = mList.get(position);
        InstituteHolder row = (InstituteHolder) holder;
        row.name.setText(institute.getPartnerName());
        row.district.setText(institute.getDistrictName());
        // A row with an empty or null district shows only the name.
        row.district.setVisibility(TextUtils.isEmpty(institute.getDistrictName()) ? View.GONE : View.VISIBLE);
        // A new listener is set on every bind, capturing this position's institute, so a recycled
        // row reports its current data.
        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps do nothing.
                if (mListener != null) {
                    mListener.switchInstitute(institute.getPartnerReferenceId(), institute.getPartnerName());
                }
            }
        });
    }

    private static class InstituteHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView district;

        InstituteHolder(View itemView, TextView name, TextView district) {
            super(itemView);
            this.name = name;
            this.district = district;
        }
    }
}
