/*
 * Builds a flat list of text cells once, in the constructor, and binds each one to a single
 * TextView, in bold for headers. The order is six column titles, then six cells for each student
 * of classData's user collection in list order, then a six-cell totals row for the class. The list
 * never changes after construction. The cells only line up as rows when they are shown six to a
 * row.
 */
package com.rentalio.kitaboocloud;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.kitaboocloud.analytics.StudentDetailPOJODemo;
import com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo;
import com.rentalio.kitaboocloud.interfaces.IClass;

import java.util.ArrayList;

/**
 * The cells of a class's analytics for one book, six to a row (the grid of
 * StudentCollectionFragmentDemo): a row of column titles, then one row a student of the class
 * (name, books opened, time spent, pages read, highlights, notes), then the class's totals.
 */
public class StudentDetailsAdapterDemo extends RecyclerView.Adapter<StudentDetailsAdapterDemo.CellHolder> {

    private final Context mContext;
    /**
     * Cell i belongs in column i % 6, so every row must add exactly six cells or all later rows
     * shift. E.g. cell 13 is "books opened" for the second student (13 / 6 = 2, and row 0 is the
     * titles).
     */
    private final ArrayList<StudentDetailPOJODemo> mCells = new ArrayList<StudentDetailPOJODemo>();

    public StudentDetailsAdapterDemo(Context context, IClass iClass, AnalyticsDataVo classData) {
        mContext = context;
        addHeader(R.string.profile_analytics_student);
        addHeader(R.string.profile_analytics_books_opened);
        addHeader(R.string.profile_analytics_total_time);
        addHeader(R.string.profile_analytics_pages_read);
        addHeader(R.string.profile_analytics_highlights);
        addHeader(R.string.profile_analytics_notes);
        // With no class data the adapter holds only the title row; a null user collection still
        // gets the totals row.
        if (classData != null) {
            if (classData.getUserColl() != null) {
                for (AnalyticsDataVo student : classData.getUserColl()) {
                    addRow(student.getName(), student);
                }
            }
            // Labels the totals row with the name from iClass when it has one, otherwise with
            // classData's own name.
            addRow(iClass != null && iClass.getName() != null ? iClass.getName() : classData.getName(), classData);
        }
    }

    private void addHeader(int textRes) {
        mCells.add(new StudentDetailPOJODemo(mContext.getResources().getString(textRes), true));
    }

    private void addRow(String name, AnalyticsDataVo data) {
        mCells.add(new StudentDetailPOJODemo(name, false));
        mCells.add(new StudentDetailPOJODemo(data.getbookOpened(), false));
        // Only the total time goes through String.valueOf; the other values are passed as their
        // getters return them.
        mCells.add(new StudentDetailPOJODemo(String.valueOf(data.gettotalTime()), false));
        mCells.add(new StudentDetailPOJODemo(data.getpagesRead(), false));
        mCells.add(new StudentDetailPOJODemo(data.gethighLightCreated(), false));
        mCells.add(new StudentDetailPOJODemo(data.getnoteCreated(), false));
    }

    @NonNull
    @Override
    public CellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CellHolder(LayoutInflater.from(mContext).inflate(R.layout.student_detail_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CellHolder holder, int position) {
        StudentDetailPOJODemo cell = mCells.get(position);
        holder.text.setText(cell.getText());
        // Passing a null family applies the style to the default typeface. Setting NORMAL again is
        // needed because a recycled holder may last have shown a bold title.
        holder.text.setTypeface(null, cell.isHeader() ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public int getItemCount() {
        return mCells.size();
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        final TextView text;

        CellHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.student_detail_text);
        }
    }
}
