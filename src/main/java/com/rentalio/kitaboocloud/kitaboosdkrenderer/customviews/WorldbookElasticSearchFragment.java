/*
 * Builds a filter dialog where the user picks which book fields to search and a grade band, then
 * hands that choice to the hosting bookshelf activity. onCreateView inflates a phone or tablet
 * layout, reads the search text and book list from the arguments, fills the grade spinner and
 * restores each checkbox and the spinner from the SDKManager singleton, which keeps the filter
 * flags between openings of the dialog. Every checkbox change is copied into SDKManager at once by
 * onCheckedChanged, and each spinner pick is turned into a comma-joined list of grade-range labels
 * held in selectedItem. Apply turns the checked boxes into a list of field names and a search
 * mode, calls performWorldBookSearch only when that list is non-empty, and closes the dialog.
 * Reset unchecks boxes and returns the spinner to "All" but leaves the dialog open.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for clicks, touches, spinner selection and checkbox changes, so
 * each handler below tells its sources apart by view id.
 */
public class WorldbookElasticSearchFragment extends DialogFragment implements
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener {

    private BookShelfActivity mbookShelfActivity;

    private Button mApplyBtn;

    private Button mResetBtn;

    private AppCompatCheckBox mAuthorChecked;
    private AppCompatCheckBox mBookTitle;
    private AppCompatCheckBox mBookContentChecked;
    private AppCompatCheckBox mISBNChecked;
    private AppCompatCheckBox mPublisherChecked;
    private AppCompatCheckBox mSeriesTitleChecked;
    private AppCompatCheckBox mSubjectChecked;
    private AppCompatCheckBox mCategoryChecked;

    private Spinner gradeSpinner;

    /**
     * Search mode passed to performWorldBookSearch: "metadata" when Apply finds any field box
     * checked, "both" when only a grade band is chosen.
     */
    private String searchWouldBeON;

    /**
     * Grade filter text written by onItemSelected: empty for "All", otherwise the comma-joined
     * range labels for the chosen band; Apply reads it to decide whether a grade-only search
     * applies.
     */
    private String selectedItem;

    /**
     * Spinner index, also stored in SDKManager so a later opening can restore the same band.
     */
    private int selectedItemPosition;

    /**
     * Search text from the arguments, or an empty string when the caller gave none.
     */
    private String mSearchquery;

    /**
     * Book list passed in the arguments under "ARRAY_LIST".
     */
    private ArrayList<UserBookVO> filteredDataForSearch;
    /**
     * Divider under the spinner, painted with the theme's login button colour.
     */
    private View mSpinnerLine;


    /**
     * Android recreates fragments through a no-argument constructor, so all input comes through
     * the arguments bundle rather than constructor parameters.
     */
    public WorldbookElasticSearchFragment() {
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment
        View view;
        // Pins the dialog window to the top-right corner of the screen.
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        AlertDialog.Builder alert = new AlertDialog.Builder(this.getActivity());
        // Phones get their own layout; every other device uses the tablet layout, and both must
        // hold the same view ids looked up below.
        if (Utils.isMobile(this.getContext()))
            view = inflater.inflate(R.layout.worldbook_elastic_search_mobile_fragment, container);
        else
            view = inflater.inflate(R.layout.worldbook_elastic_search_fragment, container);

        // The caller supplies this bundle; getString falls back to an empty string when
        // SEARCH_TEXT is absent.
        Bundle bundle = this.getArguments();
        mSearchquery = bundle.getString("SEARCH_TEXT", "");
        filteredDataForSearch = (ArrayList) bundle.getSerializable("ARRAY_LIST");
        gradeSpinner = view.findViewById(R.id.gradeSpinner);
        // Order matters: position 0 "All" is what Reset selects and what onItemSelected maps to an
        // empty filter, and the other three labels are matched by their exact text in
        // onItemSelected.
        List<String> grades = new ArrayList<>();
        grades.add("All");
        grades.add("Grades K-5");
        grades.add("Grades 6-8");
        grades.add("Grades 9-12");
        ArrayAdapter<String> adapterSpinner = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, grades);
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gradeSpinner.setAdapter(adapterSpinner);

        mAuthorChecked = view.findViewById(R.id.checkBox_author);
        mBookTitle = view.findViewById(R.id.checkBox_BookTitle);
        mBookContentChecked = view.findViewById(R.id.checkBox_BookContent);
        mCategoryChecked = view.findViewById(R.id.checkBox_Category);
        mISBNChecked = view.findViewById(R.id.checkBox_eISBN);
        mPublisherChecked = view.findViewById(R.id.checkBox_Publisher);
        mSeriesTitleChecked = view.findViewById(R.id.checkBox_SeriesTitle);
        mSubjectChecked = view.findViewById(R.id.checkBox_Subject);
        mApplyBtn = view.findViewById(R.id.apply);
        mResetBtn = view.findViewById(R.id.resetFilter);
        mSpinnerLine = view.findViewById(R.id.spinnerLine);
        // Color.parseColor throws IllegalArgumentException if the theme string is not a colour it
        // can read.
        mSpinnerLine.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getButtonColor()));

        // Listeners are attached before the restore steps below, so each setChecked(true) there
        // triggers onCheckedChanged, which writes the same true back into SDKManager.
        mApplyBtn.setOnClickListener(this);
        mResetBtn.setOnClickListener(this);

        gradeSpinner.setOnItemSelectedListener(this);
        mAuthorChecked.setOnCheckedChangeListener(this);
        mBookTitle.setOnCheckedChangeListener(this);
        mBookContentChecked.setOnCheckedChangeListener(this);
        mCategoryChecked.setOnCheckedChangeListener(this);
        mISBNChecked.setOnCheckedChangeListener(this);
        mPublisherChecked.setOnCheckedChangeListener(this);
        mSeriesTitleChecked.setOnCheckedChangeListener(this);
        mSubjectChecked.setOnCheckedChangeListener(this);

        // Restores each box from the flag SDKManager kept since the last opening; boxes whose flag
        // is false stay at the layout default.
        if (SDKManager.getInstance().ismAuthorChecked()) {
            mAuthorChecked.setChecked(true);
        }
        if (SDKManager.getInstance().isBookTitleChecked()) {
            mBookTitle.setChecked(true);
        }
        if (SDKManager.getInstance().isISBNChecked()) {
            mISBNChecked.setChecked(true);
        }
        if (SDKManager.getInstance().isBookContentChecked()) {
            mBookContentChecked.setChecked(true);
        }
        if (SDKManager.getInstance().isCategoryChecked()) {
            mCategoryChecked.setChecked(true);
        }
        if (SDKManager.getInstance().isPublisherChecked()) {
            mPublisherChecked.setChecked(true);
        }
        if (SDKManager.getInstance().isSeriesTitleChecked()) {
            mSeriesTitleChecked.setChecked(true);
        }
        if (SDKManager.getInstance().isSubjectChecked()) {
            mSubjectChecked.setChecked(true);
        }
        // The saved spinner position is restored only after a grade-only Apply has set the flag;
        // setSelection leads to onItemSelected, which rebuilds selectedItem from that position.
        if (SDKManager.getInstance().getGradleSpinnerClicked()) {
            gradeSpinner.setSelection(SDKManager.getInstance().getSelectedItemPosition());
        }
        // Apply's text takes the bookshelf top-panel icon colour from the theme.
        mApplyBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getIconsColor()));
        return view;
    }

    /**
     * Only the Apply and Reset buttons are handled; a click from any other view falls through both
     * branches and does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        WorldbookSearchItemPOJO mitemInterface = new WorldbookSearchItemPOJO();
        if (id == R.id.apply) {

            // Collects one label per checked field, in the fixed order of the checks below; this
            // list is what performWorldBookSearch receives.
            ArrayList<String> fil = new ArrayList<String>();

            // Each checked box adds its label, sets its SDKManager flag and sets the mode to
            // "metadata". Example: with Author and ISBN checked, fil becomes ["author", "ISBN"]
            // and the mode is "metadata".
            if (mAuthorChecked.isChecked()) {
                mitemInterface.setIsAuthorChecked(true);
                fil.add("author");

                mAuthorChecked.setChecked(true);
                SDKManager.getInstance().setAuthorChecked(true);
                searchWouldBeON = "metadata";
            }
            if (mBookTitle.isChecked()) {
                mitemInterface.setIsBookTitleChecked(true);
                fil.add("bookTitle");

                mBookTitle.setChecked(true);
                SDKManager.getInstance().setBookTitleChecked(true);
                searchWouldBeON = "metadata";
            }
            if (mBookContentChecked.isChecked()) {
                mitemInterface.setIsBookContentChecked(true);
                fil.add("book content");

                mBookContentChecked.setChecked(true);
                SDKManager.getInstance().setBookContentChecked(true);
                searchWouldBeON = "metadata";
            }
            if (mSubjectChecked.isChecked()) {
                mitemInterface.setIsSubjectChecked(true);
                fil.add("subject");

                mSubjectChecked.setChecked(true);
                SDKManager.getInstance().setSubjectChecked(true);
                searchWouldBeON = "metadata";
            }
            if (mSeriesTitleChecked.isChecked()) {
                mitemInterface.setIsSeriesTitleChecked(true);
                fil.add("Series Title");

                mSeriesTitleChecked.setChecked(true);
                SDKManager.getInstance().setSeriesTitleChecked(true);
                searchWouldBeON = "metadata";
            }
            if (mPublisherChecked.isChecked()) {
                mitemInterface.setIsPublisherChecked(true);
                fil.add("Publisher");

                SDKManager.getInstance().setPublisherChecked(true);
                searchWouldBeON = "metadata";
            }
            if (mISBNChecked.isChecked()) {

                mitemInterface.setIsISBNChecked(true);
                fil.add("ISBN");

                mISBNChecked.setChecked(true);
                SDKManager.getInstance().setISBNChecked(true);
                searchWouldBeON = "metadata";
            }
            if (mCategoryChecked.isChecked()) {
                mitemInterface.setCategoryChecked(true);
                fil.add("category");

                mCategoryChecked.setChecked(true);
                SDKManager.getInstance().setCategoryChecked(true);
                searchWouldBeON = "metadata";
            }
            // Grade-only path: runs only when no field box is checked and the spinner is on a band
            // other than "All". Example: no boxes and "Grades 6-8" give fil = ["Interest Level"],
            // mode "both", and selectedItem holding the 6-8 range labels; the spinner flag is set
            // so the next opening restores the band.
            if (!selectedItem.isEmpty() && fil.size() == 0) {
                fil.add("Interest Level");

                gradeSpinner.setSelected(true);
                SDKManager.getInstance().setGradleSpinnerClicked(true);
                searchWouldBeON = "both";
                if (mAuthorChecked.isChecked()) {
                    mAuthorChecked.setChecked(true);
                    SDKManager.getInstance().setAuthorChecked(true);
                }
                if (mBookTitle.isChecked()) {
                    mBookTitle.setChecked(true);
                    SDKManager.getInstance().setBookTitleChecked(true);
                }
                if (mBookContentChecked.isChecked()) {
                    mBookContentChecked.setChecked(true);
                    SDKManager.getInstance().setBookContentChecked(true);
                }
                if (mSubjectChecked.isChecked()) {
                    mSubjectChecked.setChecked(true);
                    SDKManager.getInstance().setSubjectChecked(true);
                }
                if (mSeriesTitleChecked.isChecked()) {
                    mSeriesTitleChecked.setChecked(true);
                    SDKManager.getInstance().setSeriesTitleChecked(true);
                }
                if (mPublisherChecked.isChecked()) {
                    mPublisherChecked.setChecked(true);
                    SDKManager.getInstance().setPublisherChecked(true);
                }
                if (mISBNChecked.isChecked()) {
                    mISBNChecked.setChecked(true);
                    SDKManager.getInstance().setISBNChecked(true);
                }
                if (mCategoryChecked.isChecked()) {
                    mCategoryChecked.setChecked(true);
                    SDKManager.getInstance().setCategoryChecked(true);
                }
            }

            // With no box checked and "All" selected, fil stays empty and no search runs, yet the
            // dialog still closes below.
            if (fil.size() > 0) {

                ((BookShelfActivity) getActivity()).performWorldBookSearch(fil, selectedItem, searchWouldBeON);
            }

            // Apply always closes the dialog, whether or not a search was started.
            dismiss();

        } else if (id == R.id.resetFilter) {

            // Only boxes whose SDKManager flag is set are unchecked; each setChecked(false)
            // triggers onCheckedChanged, which clears that flag in SDKManager.
            if (SDKManager.getInstance().ismAuthorChecked()) {
                mitemInterface.setIsAuthorChecked(false);
                mAuthorChecked.setChecked(false);
                mAuthorChecked.setSelected(false);
            }
            if (SDKManager.getInstance().isBookTitleChecked()) {
                mitemInterface.setIsBookTitleChecked(false);
                mBookTitle.setChecked(false);
                mBookTitle.setSelected(false);
            }
            if (SDKManager.getInstance().isBookContentChecked()) {
                mitemInterface.setIsBookContentChecked(false);
                mBookContentChecked.setChecked(false);
                mBookContentChecked.setSelected(false);
            }
            if (SDKManager.getInstance().isSubjectChecked()) {
                mitemInterface.setIsSubjectChecked(false);
                mSubjectChecked.setChecked(false);
                mSubjectChecked.setSelected(false);
            }
            if (SDKManager.getInstance().isSeriesTitleChecked()) {
                mitemInterface.setIsSeriesTitleChecked(false);
                mSeriesTitleChecked.setChecked(false);
                mSeriesTitleChecked.setSelected(false);
            }
            if (SDKManager.getInstance().isPublisherChecked()) {
                mitemInterface.setIsPublisherChecked(false);
                mPublisherChecked.setChecked(false);
                mPublisherChecked.setSelected(false);
            }
            if (SDKManager.getInstance().isISBNChecked()) {
                mitemInterface.setIsISBNChecked(false);
                mISBNChecked.setChecked(false);
                mISBNChecked.setSelected(false);
            }
            if (SDKManager.getInstance().isCategoryChecked()) {
                mitemInterface.setCategoryChecked(false);
                mCategoryChecked.setChecked(false);
                mCategoryChecked.setSelected(false);
            }
            // The spinner returns to position 0 only if a grade-only Apply ran earlier;
            // setSelection(0) leads to onItemSelected, which sets selectedItem to an empty string.
            if (SDKManager.getInstance().getGradleSpinnerClicked()) {
                mitemInterface.setIsInterestLevelSelected("All");
                gradeSpinner.setSelection(0);
                gradeSpinner.setSelected(false);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Returning false means the touch is never consumed here and is left to the view's other
     * handlers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    /**
     * Stores the label and position, saves the position in SDKManager, then swaps the label for a
     * fixed comma-joined list of grade-range labels. Example: picking "Grades K-5" at position 1
     * saves 1 and makes selectedItem a list of fifteen labels, from "Grades 1-4" through "Grades
     * K-5".
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        selectedItem = parent.getItemAtPosition(position).toString();
        selectedItemPosition = position;
        SDKManager.getInstance().setSelectedItemPosition(selectedItemPosition);

        // The labels compared here must match the text added to the grade list in onCreateView, or
        // the raw label is kept as the filter.
        if (selectedItem.equalsIgnoreCase("Grades K-5")) {
            selectedItem = "Grades 1-4,Grades 1-5,Grades 3-5,Grades 1-2,Grades 1-3,Grades 2-3,Grades 2-4,Grades 2-5,Grades 3-4,Grades 4-5,Grades K-1,Grades K-4,Grades K-2,Grades K-3,Grades K-5";
        } else if (selectedItem.equalsIgnoreCase("Grades 6-8")) {
            selectedItem = "Grades 3-8,Grades 4-6,Grades 4-8,Grades 5-8,Grades 6-8,Grades K-6,Grades K-8,Grades 1-6,Grades 1-7,Grades 1-8,Grades 2-6,Grades 2-7,Grades 2-8,Grades 3-6,Grades 3-7,Grades 4-7,Grades 5-6,Grades 5-7,Grades 6-7,Grades K-7,Grades 7-8";
        } else if (selectedItem.equalsIgnoreCase("Grades 9-12")) {
            selectedItem = "Grades K-12,Grades 1-12,Grades 2-12,Grades 3-12,Grades 4-12,Grades 5-12,Grades 6-12,Grades 7-12,Grades 8-12,Grades 9-12,Grades 10-12,Grades 11-12,Grades K-11,Grades 1-11,Grades 2-11,Grades 3-11,Grades 4-11,Grades 5-11,Grades 6-11,Grades 7-11,Grades 8-11,Grades 9-11,Grades 10-11,Grades K-10,Grades 1-10,Grades 2-10,Grades 3-10,Grades 4-10,Grades 5-10,Grades 6-10,Grades 7-10,Grades 8-10,Grades 9-10,Grades K-9,Grades 1-9,Grades 2-9,Grades 3-9,Grades 4-9,Grades 5-9,Grades 6-9,Grades 7-9,Grades 8-9";
        } else if (selectedItem.equalsIgnoreCase("All")) {
            // An empty string is how Apply recognises "no grade filter", so the grade-only path is
            // skipped.
            selectedItem = "";
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    /**
     * Copies each box's new state into SDKManager at once, so a change survives even when the
     * dialog is closed without Apply. CompoundButton calls this only when the state actually
     * changes, so the setChecked(true) calls on already checked boxes in Apply do not reach here.
     * The id checks are independent, and each call matches at most one of them.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.checkBox_author) {
            if (isChecked) {
                SDKManager.getInstance().setAuthorChecked(true);
            } else
                SDKManager.getInstance().setAuthorChecked(false);
        }
        if (buttonView.getId() == R.id.checkBox_BookTitle) {
            if (isChecked) {
                SDKManager.getInstance().setBookTitleChecked(true);
            } else
                SDKManager.getInstance().setBookTitleChecked(false);
        }

        if (buttonView.getId() == R.id.checkBox_BookContent) {
            if (isChecked) {
                SDKManager.getInstance().setBookContentChecked(true);
            } else
                SDKManager.getInstance().setBookContentChecked(false);

        }

        if (buttonView.getId() == R.id.checkBox_Category) {
            if (isChecked) {
                SDKManager.getInstance().setCategoryChecked(true);
            } else
                SDKManager.getInstance().setCategoryChecked(false);
        }

        if (buttonView.getId() == R.id.checkBox_eISBN) {
            if (isChecked) {
                SDKManager.getInstance().setISBNChecked(true);
            } else
                SDKManager.getInstance().setISBNChecked(false);
        }

        if (buttonView.getId() == R.id.checkBox_Publisher) {
            if (isChecked) {
                SDKManager.getInstance().setPublisherChecked(true);
            } else
                SDKManager.getInstance().setPublisherChecked(false);
        }

        if (buttonView.getId() == R.id.checkBox_SeriesTitle) {
            if (isChecked) {
                SDKManager.getInstance().setSeriesTitleChecked(true);
            } else
                SDKManager.getInstance().setSeriesTitleChecked(false);
        }

        if (buttonView.getId() == R.id.checkBox_Subject) {
            if (isChecked) {
                SDKManager.getInstance().setSubjectChecked(true);
            } else
                SDKManager.getInstance().setSubjectChecked(false);

        }
    }

}
