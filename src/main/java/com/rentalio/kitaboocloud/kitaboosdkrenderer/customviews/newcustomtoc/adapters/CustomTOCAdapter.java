/*
 * Binds table-of-contents rows for a multi-level recycler list and styles each row from an
 * optional reader theme, falling back to black text on white when no theme is given.
 * onBindViewHolder stores the row's holder and data in fields, then calls customiseTOC, which
 * reads those fields; the selection highlight is applied after it, so the highlight's colours win.
 * Each holder wires two clicks. A row click sends a folio id and page id to the listener and
 * removes the "toc" fragments. A click on the arrow area asks the recycler view to toggle that
 * group and rotates the arrow.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.newcustomtoc.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.newcustomtoc.views.MultiLevelRecyclerView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.newcustomtoc.views.TOCItem;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This is an Adapater Class For Enterprise Variant TOC Panel Population
 */
public class CustomTOCAdapter extends MultiLevelTOCAdapter {
    /**
     * Set on every bind and read by the rest of that bind; it holds only the row bound most
     * recently.
     */
    private TOCItem mCurrentTOCItem;
    /**
     * Holder of the row bound most recently; customiseTOC styles this holder, so it must be
     * assigned before that call.
     */
    private CustomTOCAdapter.Holder mViewHolder;
    private TableOfContentVO tocItemData;
    private List<TOCItem> mListItems;
    private MultiLevelRecyclerView mMultiLevelRecyclerView;
    private CustomTOCEnterpriseView.TocItemClickListener mListner;
    private Context mContext;
    /**
     * Needs at least three entries whenever a theme is set, because binding reads indexes 0, 1 and
     * 2. With no theme the check short-circuits and the list is not read.
     */
    private List<Integer> mActivePageIds;
    private ReaderThemeSettingVo mReaderThemeSettingVo;

    /**
     * Caches the row's child views, hides the page-number text, and attaches the row and
     * expand-toggle click handlers. Both handlers look up the item by its adapter position at
     * click time.
     */
    private class Holder extends RecyclerView.ViewHolder {
        TextView txtViewUnitNum;
        TextView txtViewTitle;
        TextView txtViewPageNum;
        RelativeLayout frameNext;
        ImageView mExpandIcon;
        View selectionIndicator;
        View divider;
        RelativeLayout mainTocRootLayout;

        Holder(View itemView) {
            super(itemView);
            txtViewUnitNum = itemView.findViewById(R.id.txtViewUnitNum);
            txtViewTitle = itemView.findViewById(R.id.txtViewTitle);
            // Lets the title take focus, including in touch mode.
            txtViewTitle.setFocusable(true);
            txtViewTitle.setFocusableInTouchMode(true);
            txtViewPageNum = itemView.findViewById(R.id.txtViewPageNum);
            frameNext = itemView.findViewById(R.id.wrapParent);
            mExpandIcon = itemView.findViewById(R.id.image_view);
            selectionIndicator = itemView.findViewById(R.id.selectedview);
            divider = itemView.findViewById(R.id.divider);
            mainTocRootLayout = itemView.findViewById(R.id.mainTocRootLayout);
            txtViewPageNum.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Uses the position at click time rather than at bind time, so the lookup
                    // stays right after groups are expanded or collapsed above this row.
                    TableOfContentVO tocItemData = mListItems.get(getAdapterPosition()).getTocData();
                    if (null != tocItemData) {
                        try {
                            int pageId = tocItemData.getPageid();
                            // Page ids below 1 are moved up by one and then replaced by the first
                            // child's page id when there are children. Example: -3 with no
                            // children becomes -2 and fails the check below, so the click does
                            // nothing; 0 with a first child on page 5 becomes 5 and goes on.
                            if (pageId < 1) {
                                pageId = pageId + 1;
                                if (tocItemData.getChildren().size() > 0) {
                                    pageId = tocItemData.getChildren().get(0).getPageid();
                                }
                            }
                            if (pageId >= 0) {
                                // The adjusted pageId only decides whether to navigate. The
                                // listener still gets the item's own page id, and for page 0 it
                                // gets the first child's folio id instead of the item's.
                                if (tocItemData.getPageid() != 0) {
                                    mListner.onTocitemClick(tocItemData.getFolioID(), "", "", true, tocItemData.getPageid());
                                    ArrayList<String> topTocFragments = new ArrayList<>();
                                    topTocFragments.add("toc");
                                    // After navigating, removes the fragments listed under the
                                    // "toc" tag.
                                    CustomTOCEnterpriseView.removeFragements(mContext, false, topTocFragments);
                                } else {
                                    if (tocItemData.getChildren() != null && tocItemData.getChildren().get(0).getFolioID() != null) {
                                        mListner.onTocitemClick(tocItemData.getChildren().get(0).getFolioID(), "", "", true, tocItemData.getPageid());
                                        ArrayList<String> topTocFragments = new ArrayList<>();
                                        topTocFragments.add("toc");
                                        CustomTOCEnterpriseView.removeFragements(mContext, false, topTocFragments);
                                    } else {
                                        // Shown when a page-0 item's first child has no folio id.
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.resource_not_available),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // Any exception in the click path is printed and swallowed, so the
                            // click simply has no effect.
                            e.printStackTrace();
                        }
                    }
                }
            });

            frameNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling changes the list's expanded state, so isExpanded below reads the
                    // new state: -180 degrees when the group is now open, 0 when it is closed.
                    mMultiLevelRecyclerView.toggleItemsGroup(getAdapterPosition());

                    mExpandIcon.animate().rotation(isExpanded() ? -180F : 0F).start();

                }

                private boolean isExpanded() {
                    return mListItems.get(getAdapterPosition()).isExpanded();
                }
            });

        }

    }

    /**
     * The same list goes to the base class, which type-checks its first element, and is kept here
     * as mListItems. Binding and both click handlers index into that shared list.
     */
    public CustomTOCAdapter(Context context, List<TOCItem> list, MultiLevelRecyclerView recyclerView, List<Integer> mActivePageIds, CustomTOCEnterpriseView.TocItemClickListener listner, ReaderThemeSettingVo readerStyleVo) {
        super(list);
        this.mListItems = list;
        this.mContext = context;
        this.mMultiLevelRecyclerView = recyclerView;
        this.mActivePageIds = mActivePageIds;
        mListner = listner;
        this.mReaderThemeSettingVo = readerStyleVo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every level; the viewType, which the base class sets to the item's
        // level, is not used here.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_custom_toc_enterprise_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Overwrites the shared holder and data fields first, because customiseTOC styles whatever
        // mViewHolder points to.
        mViewHolder = (Holder) holder;
        mCurrentTOCItem = mListItems.get(position);
        tocItemData = mCurrentTOCItem.getTocData();
        mViewHolder.txtViewTitle.setText(tocItemData.getTitle().trim());
        mViewHolder.txtViewUnitNum.setText(tocItemData.getTOCPosition().trim());
        // Visibility is set on every bind because customiseTOC hides the unit number on nested
        // rows and holders are reused.
        if (this.mContext.getResources().getBoolean(R.bool.is_NFHS_client)) {
            mViewHolder.txtViewUnitNum.setVisibility(View.INVISIBLE);
        } else {
            mViewHolder.txtViewUnitNum.setVisibility(View.VISIBLE);
        }
        customiseTOC(tocItemData);
        // A row counts as current when its page id matches any of the three active ids, which
        // allows a spread of more than one page to be highlighted. The highlight needs a theme,
        // so it is skipped when no theme is set.
        if (mReaderThemeSettingVo != null && (tocItemData.getPageid() == mActivePageIds.get(0) || tocItemData.getPageid() == mActivePageIds.get(1) || tocItemData.getPageid() == mActivePageIds.get(2))) {
            // Adds a leading "#" when the theme's selected title colour lacks one, so FF0000 is
            // parsed as #FF0000. The side-tab colour below gets no such fix and must already carry
            // its "#".
            mViewHolder.txtViewTitle.setTextColor(Color.parseColor(!mReaderThemeSettingVo.getReader().getDayMode().getTableofcontents().getSelectedToc().getTitleColor().contains("#") ? "#" + mReaderThemeSettingVo.getReader().getDayMode().getTableofcontents().getSelectedToc().getTitleColor() : mReaderThemeSettingVo.getReader().getDayMode().getTableofcontents().getSelectedToc().getTitleColor()));
            mViewHolder.txtViewUnitNum.setTextColor(Color.parseColor(!mReaderThemeSettingVo.getReader().getDayMode().getTableofcontents().getSelectedToc().getTitleColor().contains("#") ? "#" + mReaderThemeSettingVo.getReader().getDayMode().getTableofcontents().getSelectedToc().getTitleColor() : mReaderThemeSettingVo.getReader().getDayMode().getTableofcontents().getSelectedToc().getTitleColor()));
            mViewHolder.selectionIndicator.setVisibility(View.VISIBLE);
            mViewHolder.selectionIndicator.setBackgroundColor(Color.parseColor(mReaderThemeSettingVo.getReader().getDayMode().getTableofcontents().getSelectedToc().getSideTabBackground()));
        } else {
            // Rows that are not current get black text even when a theme is set, replacing the
            // theme colours customiseTOC applied.
            mViewHolder.txtViewTitle.setTextColor(Color.BLACK);
            mViewHolder.txtViewUnitNum.setTextColor(Color.BLACK);
            mViewHolder.selectionIndicator.setVisibility(View.INVISIBLE);
        }
        // The expand area shows only when the item reports children and the child list is
        // non-empty. Its arrow image points up when expanded and down when collapsed.
        if (mCurrentTOCItem.hasChildren() && mCurrentTOCItem.getChildren().size() > 0) {
            setExpandButton(mViewHolder.mExpandIcon, mCurrentTOCItem.isExpanded());
            mViewHolder.frameNext.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.frameNext.setVisibility(View.GONE);
        }
        // Logs the item's level, position and expanded flag on every bind.
        Log.e("TocAdapterLog", mCurrentTOCItem.getLevel() + " " + mCurrentTOCItem.getPosition() + " " + mCurrentTOCItem.isExpanded());
    }

    /**
     * Chooses the arrow image from the expanded flag alone; the click handler's rotation is
     * applied on top of it.
     */
    private void setExpandButton(ImageView button, boolean isExpanded) {
        if (isExpanded)
            button.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
        else
            button.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
    }


    /**
     * Applies the base styling to mViewHolder: divider colour, text size, the expand area's
     * accessibility label, and theme or default colours. It then adds level-specific styling,
     * where a parent id of 0 marks a top-level row.
     */
    private void customiseTOC(TableOfContentVO tocItemData) {
        mViewHolder.divider.setBackgroundColor(mContext.getResources().getColor(R.color.toc_divider_color));
        // The default size constant is parsed as a whole number of sp, so a non-numeric value
        // throws NumberFormatException during binding.
        mViewHolder.txtViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(CustomTOCEnterpriseView.DEFAULT_PANEL_PAGE_FONT_SIZE));
        mViewHolder.txtViewUnitNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(CustomTOCEnterpriseView.DEFAULT_PANEL_PAGE_FONT_SIZE));
        mViewHolder.frameNext.setContentDescription(mContext.getResources().getString(R.string.table_of_contents_drop_down_expand));
        AccessibilityController.setViewAccessibility(mViewHolder.frameNext);
        if (mReaderThemeSettingVo != null) {
            mViewHolder.mExpandIcon.setColorFilter(Color.parseColor(mReaderThemeSettingVo.getReader().getDayMode().getTableofcontents().getMoreIconColor()));
            mViewHolder.txtViewUnitNum.setTextColor(Color.parseColor(mReaderThemeSettingVo.getReader().getDayMode().getTableofcontents().getTitleColor()));
            mViewHolder.txtViewTitle.setTextColor(Color.parseColor(mReaderThemeSettingVo.getReader().getDayMode().getTableofcontents().getTitleColor()));
            mViewHolder.mainTocRootLayout.setBackgroundColor(Color.parseColor(mReaderThemeSettingVo.getReader().getDayMode().getTableofcontents().getPopupBackground()));
        } else {
            mViewHolder.mExpandIcon.setColorFilter(Color.parseColor("#000000"));
            mViewHolder.txtViewUnitNum.setTextColor(Color.parseColor("#000000"));
            mViewHolder.txtViewTitle.setTextColor(Color.parseColor("#000000"));
            mViewHolder.mainTocRootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        if (tocItemData.getParentId() == 0) {

            // Top-level rows with children get bold title and unit number; the themed branch also
            // reapplies the title colour and background.
            if (tocItemData.getChildren().size() > 0) {
                if (mReaderThemeSettingVo != null) {
                    mViewHolder.txtViewTitle.setTextColor(Color.parseColor(mReaderThemeSettingVo.getReader().getDayMode().getTableofcontents().getTitleColor()));
                    mViewHolder.txtViewTitle.setTypeface(null, Typeface.BOLD);
                    mViewHolder.txtViewUnitNum.setTextColor(Color.parseColor(mReaderThemeSettingVo.getReader().getDayMode().getTableofcontents().getTitleColor()));
                    mViewHolder.mainTocRootLayout.setBackgroundColor(Color.parseColor(mReaderThemeSettingVo.getReader().getDayMode().getTableofcontents().getPopupBackground()));
                    mViewHolder.txtViewUnitNum.setTypeface(null, Typeface.BOLD);
                } else {
                    mViewHolder.txtViewTitle.setTextColor(Color.parseColor("#000000"));
                    mViewHolder.txtViewTitle.setTypeface(null, Typeface.BOLD);
                    mViewHolder.txtViewUnitNum.setTextColor(Color.parseColor("#000000"));
                    mViewHolder.txtViewUnitNum.setTypeface(null, Typeface.BOLD);
                }
            }

            if (tocItemData.getChildren().size() == 0) {
                // A top-level leaf is bolded only when its type is "Chapter", compared ignoring
                // case; other leaves keep whatever typeface the reused view had.
                if (tocItemData.getType().equalsIgnoreCase("Chapter")) {
                    mViewHolder.txtViewTitle.setTypeface(null, Typeface.BOLD);
                }
            }

        } else {
            // Nested rows with a theme take their title colour from the selected entry's
            // description colour and their background from the selected entry's background. The
            // unit number keeps the normal title colour.
            if (mReaderThemeSettingVo != null) {
                mViewHolder.txtViewTitle.setTextColor(Color.parseColor(mReaderThemeSettingVo.getReader().getDayMode().getTableofcontents().getSelectedToc().getDescriptionColor()));
                mViewHolder.txtViewUnitNum.setTextColor(Color.parseColor(mReaderThemeSettingVo.getReader().getDayMode().getTableofcontents().getTitleColor()));
                mViewHolder.mainTocRootLayout.setBackgroundColor(Color.parseColor(mReaderThemeSettingVo.getReader().getDayMode().getTableofcontents().getSelectedToc().getBackground()));
            } else {
                mViewHolder.txtViewTitle.setTextColor(Color.parseColor("#000000"));
                mViewHolder.txtViewUnitNum.setTextColor(Color.parseColor("#000000"));
            }
            // Nested rows hide the unit number; binding restores it for top-level rows.
            mViewHolder.txtViewUnitNum.setVisibility(View.INVISIBLE);
        }
    }

}
