/*
 * Text view that works as a simple picker. onClick() opens an AlertDialog listing the items given
 * to setUserNameList(). Choosing a row stores its index, shows that item as the text and notifies
 * the listener. Until a choice is made, the index is -1 and the text shows the title "Select".
 */
package com.rentalio.customui.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

public class SpinnerTextView extends AppCompatTextView implements View.OnClickListener {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    private CharSequence[] items;
    private OnItemSelectedListener listener;
    private int selectedIndex;
    private String title;

    public SpinnerTextView(Context context) {
        super(context);
        initAttributes(null);
    }

    public SpinnerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public SpinnerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // Initialize default values
        selectedIndex = -1; // No item selected initially
        title = "Select";

        // Set initial text
        setText(title);
    }

    public String getSelectedItem() {
        // Returns null while the index is -1 or lies outside the current items.
        if (selectedIndex >= 0 && selectedIndex < items.length) {
            return items[selectedIndex].toString();
        }
        return null;
    }

    public int getSelectedItemPosition() {
        return selectedIndex;
    }

    public boolean isDataSet() {
        return items != null && items.length > 0;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setItems(items, (dialog, which) -> {
                    // which is the index of the chosen row in items.
                    selectedIndex = which;
                    setText(items[which]);
                    if (listener != null) {
                        listener.onItemSelected(which);
                    }
                })
                .create()
                .show();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelection(int position) {
        selectedIndex = position;
        // A negative position resets the text to the title. A position at or past items.length is
        // still stored, but the text is left unchanged.
        if (position < 0) {
            setText(title); // Show default text if position is negative
        } else if (position < items.length) {
            setText(items[position]);
        }
    }

    public void setUserNameList(String[] items) {
        // The array is stored as given, and the current selection index is not reset.
        this.items = items;
    }
}
