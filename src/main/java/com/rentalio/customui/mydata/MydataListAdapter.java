/*
 * Binds a list of highlights and notes into two kinds of rows. The first sharedCount entries are
 * shared notes that the user can accept or reject. Every later entry is the user's own or another
 * user's highlight or note, with chapter, date, type icon and share actions. setData must run
 * before the list asks for any row, because getCount, getView and every color lookup read the list
 * and theme it stores. Button taps are forwarded to the MydataLayoutCallback given through
 * setMydataListener, together with the HighlightVO of the tapped row.
 */
package com.rentalio.customui.mydata;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.views.DividerView;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

/**
 * Serves two row layouts from one ArrayList, split by index at sharedCount.
 */
public class MydataListAdapter extends BaseAdapter implements Filterable {

    /**
     * Null until setData is called, so getCount throws until then.
     */
    private ArrayList<HighlightVO> highlights;
    public String mData;
    private Context               context;
    /**
     * Supplies color strings that Color.parseColor turns into colors; a string it cannot parse
     * makes binding throw IllegalArgumentException.
     */
    private ThemeUserSettingVo themeSettings;
    private LayoutInflater       inflater;
    private MyDataLayout.MydataLayoutCallback listener;
    /**
     * Holds the item most recently bound by getView and is overwritten on every bind, so it only
     * reflects the row being bound at that moment.
     */
    private HighlightVO currentItem;
    /**
     * Number of leading entries that use the accept/reject layout, for example 2 means positions 0
     * and 1.
     */
    int sharedCount;
    private Typeface typeface;
    /**
     * Applied to the share label and icon of ordinary rows in updateActionVisibility.
     */
    private int shareVisibility = View.VISIBLE;
    boolean isExpanded = false;

    /**
     * The layout inflater and icon typeface are obtained once here and reused for every row.
     */
    public MydataListAdapter(Context pContext) {
        context   = pContext;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        loadTypeface();
    }

    /**
     * Uses the font path from Utils when it is non-empty, and otherwise a default font asset
     * bundled with the app; the typeface draws the glyph icons on buttons.
     */
    private void loadTypeface() {
        String fontPath = Utils.getFontFilePath();

        if (fontPath!=null && !fontPath.isEmpty()){
            typeface = Typefaces.get(context, fontPath);
        }else {
            typeface = Typefaces.get(context, "kitabooread.ttf");
        }
    }

    @Override
    public int getCount() { return highlights.size(); }

    public ArrayList<HighlightVO> getData() { return highlights; }

    @Override
    public Object getItem(int pPosition) { return highlights.get(pPosition); }

    @Override
    public long getItemId(int pPosition) { return pPosition; }

    /**
     * Two types let ListView keep separate recycle pools, so a convert view from one layout never
     * reaches the branch that expects the other holder fields.
     */
    @Override
    public int getViewTypeCount() { return 2; }

    @Override
    public int getItemViewType(int position) {
        // the first sharedCount items are shared notes awaiting accept/reject
        if (position < sharedCount) {
            // For sharedCount = 2, positions 0 and 1 return 1 and position 2 onward returns 0.
            return 1;
        }
        else {
            return 0;
        }
    }

    /**
     * Each branch inflates its layout and caches the views in an ItemHolder on first use, then
     * rebinds every visible property on each call, because a recycled row still shows whatever the
     * last item set.
     */
    @Override
    public View getView(int pPosition, View pConvertView,
                        ViewGroup pParentView) {
        int itemViewType = getItemViewType(pPosition);
        if (itemViewType == 1) {
            final ItemHolder iHolder;
            if (pConvertView == null) {
                pConvertView = inflater.inflate(R.layout.mydata_list_item,
                        pParentView, false);


                iHolder = new ItemHolder();

                iHolder.divider=pConvertView.findViewById(R.id.listdividerStrip);

                iHolder.sharedWithName = (TextView) pConvertView
                        .findViewById(R.id.tvSharedwithName);
                iHolder.acceptButton = (TextView) pConvertView
                        .findViewById(R.id.btnAcceptShareId);
                iHolder.rejectButton = (TextView) pConvertView
                        .findViewById(R.id.btnRejectShareId);

                pConvertView.setTag(iHolder);
            } else {
                iHolder = (ItemHolder) pConvertView.getTag();
            }

            iHolder.sharedWithName.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            iHolder.divider.setBackgroundColor(Color.parseColor(themeSettings.get_reader_default_panel_divider()));
            // Only the last shared row shows its divider, separating the shared block from the
            // ordinary rows; with sharedCount = 2 that is position 1.
            if(pPosition == sharedCount-1)
            {
                iHolder.divider.setVisibility(View.VISIBLE);
            }
            else
            {
                iHolder.divider.setVisibility(View.GONE);
            }

            if (highlights.get(pPosition) != null) {
                currentItem =highlights.get(pPosition);
                iHolder.sharedWithName.setTypeface(iHolder.sharedWithName.getTypeface(), Typeface.NORMAL);
                iHolder.sharedWithName.setTextColor(-13537655);
                iHolder.sharedWithName.setAllCaps(false);

                iHolder.acceptButton.setTypeface(typeface);
                iHolder.acceptButton.setAllCaps(false);
                iHolder.acceptButton.setText(PlayerUIConstants.UGC_NOTE_SHARE_ACCEPT_IC_TEXT);
                iHolder.acceptButton.setTextColor(PlayerUIConstants.UGC_NOTE_SHARE_ACCEPT_IC_UNSELECTED_FC);
                // The item rides on the button's tag, so the click handlers below read the item
                // bound to the row at tap time rather than capturing a position.
                iHolder.acceptButton.setTag(highlights.get(pPosition));
                iHolder.rejectButton.setTag(highlights.get(pPosition));

                iHolder.rejectButton.setTypeface(typeface);
                iHolder.rejectButton.setAllCaps(false);
                iHolder.rejectButton.setText(PlayerUIConstants.UGC_NOTE_SHARE_REJECT_IC_TEXT);
                iHolder.rejectButton.setTextColor(PlayerUIConstants.UGC_NOTE_SHARE_REJECT_IC_UNSELECTED_FC);

                iHolder.sharedWithName.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
                iHolder.acceptButton.setTextColor(Color.parseColor(themeSettings.get_reader_icon_color()));
                iHolder.rejectButton.setTextColor(Color.parseColor(themeSettings.get_reader_icon_color()));

                iHolder.acceptButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
                iHolder.rejectButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));

                // Replaces the transparent background set just above with a transparent circle
                // stroked 1 wide in the theme icon color.
                iHolder.acceptButton.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(Color.TRANSPARENT, Color.parseColor(themeSettings.get_reader_icon_color()), 1));
                iHolder.rejectButton.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(Color.TRANSPARENT, Color.parseColor(themeSettings.get_reader_icon_color()), 1));

                // If building "first last" from the creator fails, the label falls back to the
                // creator's user name. A null creator leaves the name out of the fallback.
                try {
                    iHolder.sharedWithName.setText(currentItem
                            .getCreatedByUserVO().getFirstName()
                            + " "
                            + currentItem.getCreatedByUserVO().getLastName()
                            + " "
                            + context.getResources().getString(
                            R.string.ugc_share_note_message));
                } catch (Exception ex) {
                    iHolder.sharedWithName.setText((currentItem.getCreatedByUserVO() != null
                            ? currentItem.getCreatedByUserVO().getUserName() : "")
                            + " "
                            + context.getResources().getString(
                            R.string.ugc_share_note_message));
                }
                // Both handlers send true for accept and false for reject, with the same item
                // taken from the view tag.
                iHolder.acceptButton
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View pV) {
                                listener.onAcceptRejectBtnClicked(
                                        true, (HighlightVO) pV.getTag());
                            }
                        });

                iHolder.rejectButton
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View pV) {
                                listener.onAcceptRejectBtnClicked(
                                        false,
                                        (HighlightVO) pV.getTag());
                            }
                        });
            }
        }
        else {

            // Ordinary rows: highlights show the highlighted text, while notes also show the note
            // text and share and comment actions.
            final ItemHolder iHolder;

            if (pConvertView == null) {
                pConvertView = inflater.inflate(R.layout.enterprise_ugc_item,
                        pParentView, false);

                iHolder = new ItemHolder();

                iHolder.titleView = (TextView) pConvertView.findViewById(R.id.txttitle);
                iHolder.chapterView = (TextView) pConvertView.findViewById(R.id.txtChapterName);
                iHolder.dateView = (TextView) pConvertView.findViewById(R.id.txtdate);
                iHolder.dataView = (TextView) pConvertView.findViewById(R.id.txthighlightdata);
                iHolder.resourceTypeView = (TextView) pConvertView.findViewById(R.id.btnresourcetype);

                iHolder.resourceTypeView.setTypeface(typeface);
                iHolder.resourceTypeView.setAllCaps(false);
                iHolder.shareView = (TextView) pConvertView.findViewById(R.id.tvShare);
                iHolder.dividerTop = (DividerView) pConvertView.findViewById(R.id.dividerViewTop);

                // The share label gets a rounded background with radius 8 on all corners, filled
                // with the panel actions color while pressed and transparent otherwise. It is
                // built only when the row is inflated, so a recycled row keeps the theme it was
                // inflated with.
                StateListDrawable shape = new StateListDrawable();
                shape.addState(new int[]{android.R.attr.state_pressed}, com.rentalio.epubreader.Utility.Utils.getRectAngleDrawable(Color.parseColor(themeSettings.get_reader_default_panel_actions()),new float[]{8,8,8,8,8,8,8,8},0,0));
                shape.addState(new int[]{}, com.rentalio.epubreader.Utility.Utils.getRectAngleDrawable(Color.TRANSPARENT,new float[]{8,8,8,8,8,8,8,8},0,0));
                iHolder.shareView.setBackgroundDrawable(shape);

                StateListDrawable commentArrow = new StateListDrawable();
                commentArrow.addState(new int[]{android.R.attr.state_pressed}, com.rentalio.epubreader.Utility.Utils.getRectAngleDrawable(Color.parseColor(themeSettings.get_reader_default_panel_actions()),new float[]{8,8,8,8,8,8,8,8},0,0));
                commentArrow.addState(new int[]{}, com.rentalio.epubreader.Utility.Utils.getRectAngleDrawable(Color.TRANSPARENT,new float[]{8,8,8,8,8,8,8,8},0,0));

                iHolder.commentsView = (TextView) pConvertView.findViewById(R.id.tvComments);
                iHolder.commentsView.setBackgroundDrawable(commentArrow);

                iHolder.commentsIcon = (TextView) pConvertView.findViewById(R.id.iconComments);
                iHolder.commentsIcon.setTypeface(typeface);
                iHolder.commentsIcon.setAllCaps(false);

                // Comment views start hidden, and updateActionVisibility hides them again on every
                // bind.
                iHolder.commentsView.setVisibility(View.GONE);
                iHolder.commentsIcon.setVisibility(View.GONE);

                iHolder.shareIcon = (TextView) pConvertView.findViewById(R.id.iconShare);
                iHolder.shareIcon.setTypeface(typeface);
                iHolder.shareIcon.setAllCaps(false);
                iHolder.shareIcon.setTextColor(Color.parseColor(themeSettings.get_reader_default_panel_actions()));

                iHolder.shareView.setTextColor(Color.parseColor(themeSettings.get_reader_default_panel_actions()));

                pConvertView.setTag(iHolder);
            }
            else {
                iHolder = (ItemHolder) pConvertView.getTag();
            }

            iHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,Integer.parseInt("16"));
            iHolder.chapterView.setTextSize(TypedValue.COMPLEX_UNIT_SP,Integer.parseInt("16"));
            iHolder.dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP,Integer.parseInt("16"));
            iHolder.dataView.setTextSize(TypedValue.COMPLEX_UNIT_SP,Integer.parseInt("16"));

            // The divider is hidden on the final row; with 5 items that is position 4.
            if((highlights.size()-1) == pPosition) {
                iHolder.dividerTop.setVisibility(View.GONE);
            } else {
                iHolder.dividerTop.setVisibility(View.VISIBLE);
            }

            if (highlights.get(pPosition) != null) {
                currentItem = highlights.get(pPosition);

                HighlightVO vo = highlights.get(pPosition);

                iHolder.titleView.setTypeface(iHolder.titleView.getTypeface(), Typeface.ITALIC);
                iHolder.titleView.setTextColor(Color.parseColor(themeSettings.getmReaderDefaultPanelHighlightData()));

                iHolder.chapterView.setTextColor(Color.parseColor(themeSettings.get_reader_default_panel_metadata()));
                iHolder.dateView.setTextColor(Color.parseColor(themeSettings.get_reader_default_panel_metadata()));
                iHolder.dataView.setTextColor(Color.parseColor(themeSettings.get_reader_default_panel_color()));

                // Sets share visibility from shareVisibility and hides comments before the
                // branches below, which may hide share again.
                updateActionVisibility(iHolder, vo);

                // An item whose note data is null is bound below in the same way as a plain
                // highlight, so a recycled row never keeps the previous item's content.
                if (vo != null)
                {
                    // A null or empty note text marks a plain highlight, so the note body is
                    // hidden.
                    if(vo.getNoteData() == null || vo.getNoteData().equals("")) {
                        iHolder.dataView.setVisibility(View.GONE);

                        // Removes runs of newlines and tabs outright rather than replacing them
                        // with spaces, so "Ch 1\n\tIntro" becomes "Ch 1Intro".
                        String strChapter = vo.getChapterName().replaceAll("\\n+","").replaceAll("\\t+","");
                        iHolder.chapterView.setText(context.getResources().getString(R.string.ugc_mydata_chapter_label)+" "+strChapter);

                        // Ownership compares the creator's user ID with the signed-in user's ID; a
                        // missing creator counts as not owned.
                        boolean isOwner = vo.getCreatedByUserVO() != null && vo.getCreatedByUserVO().getUserID() == KitabooSDKModel.getInstance().getUserID();
                        if (isOwner) {
                            String date = com.rentalio.epubreader.Utility.Utils.getDateInLocalFormat(vo.getDateTime(), "hh:mm a dd MMM yyyy");
                            // Fixed-layout readers prefix the page label and folio ID, for example
                            // "Page 12  03:45 PM 05 Jan 2021" if the label is "Page", while
                            // reflowable books have no fixed pages and show only the date.
                            if(SDKManager.getInstance().getReaderType() != EBookType.REFLOWEPUB){
                                iHolder.dateView.setText(context.getResources().getString(R.string.ugc_mydata_page_label)+" "+vo.getFolioID()+"  "+date);
                            }else {
                                iHolder.dateView.setText(date);
                            }
                            if(vo.isImportant())
                            {

                                iHolder.resourceTypeView.setTextColor(context.getResources().getColor(R.color.highlight_impotant_color));
                                iHolder.resourceTypeView.setBackgroundColor(PlayerUIConstants.UD_H_IC_IMP_BGC);

                            }
                            else
                            {
                                if (currentItem != null) {
                                    // The icon takes its color from the item's own color string,
                                    // so a value Color.parseColor cannot read throws here.
                                    iHolder.resourceTypeView.setTextColor(Color.parseColor(currentItem.getColor()));
                                }else {
                                    iHolder.resourceTypeView.setTextColor(context.getResources().getColor(R.color.highlight_color_1));
                                }
                                iHolder.resourceTypeView.setBackgroundColor(PlayerUIConstants.UD_H_IC_NORMAL_BGC);

                            }
                        }
                        else
                        {
                            // Items from other users get a date only and fixed read-only icon
                            // colors.
                            vo.getCreatedByUserVO();

                            String date = com.rentalio.epubreader.Utility.Utils.getDateInLocalFormat(vo.getDateTime(), "hh:mm a dd MMM yyyy");
                            iHolder.dateView.setText(date);
                            iHolder.resourceTypeView.setTextColor(PlayerUIConstants.UD_H_IC_READ_ONLY_FC);
                            iHolder.resourceTypeView.setBackgroundColor(PlayerUIConstants.UD_H_IC_READ_ONLY_BGC);
                        }
                        iHolder.dataView.setText("");


                        if(vo.getHighlightedText() == null || vo.getHighlightedText().isEmpty())
                            iHolder.titleView.setVisibility(View.GONE);
                        else {
                            iHolder.titleView.setVisibility(View.VISIBLE);
                            iHolder.titleView.setText(com.rentalio.epubreader.Utility.Utils.unescapeString(vo.getHighlightedText()));
                        }

                        // Highlights always show the same fixed glyph in the icon typeface.
                        iHolder.resourceTypeView.setText("e");

                        // Highlight rows hide share and comments regardless of shareVisibility.
                        iHolder.commentsView.setVisibility(View.GONE);
                        iHolder.shareView.setVisibility(View.GONE);
                        iHolder.commentsIcon.setVisibility(View.GONE);
                        iHolder.shareIcon.setVisibility(View.GONE);

                    }else {

                        iHolder.dataView.setVisibility(View.VISIBLE);
                        if(vo.getHighlightedText() == null || vo.getHighlightedText().isEmpty())
                            iHolder.titleView.setVisibility(View.GONE);
                        else {
                            iHolder.titleView.setVisibility(View.VISIBLE);
                            iHolder.titleView.setText(com.rentalio.epubreader.Utility.Utils.unescapeString(vo.getHighlightedText()));
                        }

                        String strChapter = vo.getChapterName().replaceAll("\\n+","").replaceAll("\\t+","");
                        iHolder.chapterView.setText(context.getResources().getString(R.string.ugc_mydata_chapter_label) + " "+strChapter);



                        // A teacher comment gets its own icon. Otherwise a note anchored to
                        // non-blank highlighted text gets the text-note icon, and one with only
                        // whitespace or no text gets the sticky-note icon.
                        if(vo.isTeacherComment()){
                            iHolder.resourceTypeView.setText(PlayerUIConstants.SN_TEXT_IC_TEACHERCOMMENT_TEXT);
                        } else {
                            if(vo.getHighlightedText()!=null && !vo.getHighlightedText().trim().isEmpty()) {
                                iHolder.resourceTypeView.setText(PlayerUIConstants.SN_TEXT_IC_TEXT);
                            }else {
                                iHolder.resourceTypeView.setText(PlayerUIConstants.TB_STICKYNOTE_IC_TEXT);
                            }
                        }

                        boolean isOwner = vo.getCreatedByUserVO() != null && vo.getCreatedByUserVO().getUserID() == KitabooSDKModel.getInstance().getUserID();

                        if (isOwner) {
                            String date = com.rentalio.epubreader.Utility.Utils.getDateInLocalFormat(vo.getDateTime(), "hh:mm a dd MMM yyyy");

                            if(SDKManager.getInstance().getReaderType() != EBookType.REFLOWEPUB) {
                                iHolder.dateView.setText(context.getResources().getString(R.string.ugc_mydata_page_label) + " " +vo.getFolioID()+"  "+ date);
                            }else{
                                iHolder.dateView.setText(date);
                            }

                            if(vo.isImportant())
                            {

                                iHolder.resourceTypeView.setTextColor(PlayerUIConstants.SN_TEXT_IC_IMPORTANT_FC);
                                iHolder.resourceTypeView.setBackgroundColor(context.getResources().getColor(R.color.highlight_impotant_color));
                            }
                            else
                            {
                                iHolder.resourceTypeView.setTextColor(PlayerUIConstants.SN_TEXT_IC_NORMAL_FC);
                                iHolder.resourceTypeView.setBackgroundColor(context.getResources().getColor(R.color.highlight_color_1));

                            }
                            // The label appends the share count, such as "Share 3" if the share
                            // string is "Share". getUserShareColl must return a non-null
                            // collection.
                            iHolder.shareView.setText(context.getString(R.string.share) + " "+vo.getUserShareColl().size());
                            // The actions color marks a note not yet shared, and the metadata
                            // color marks one shared with at least one user.
                            if(vo.getUserShareColl().size() == 0)
                            {
                                iHolder.shareIcon.setTextColor(Color.parseColor(themeSettings.get_reader_default_panel_actions()));
                                iHolder.shareView.setTextColor(Color.parseColor(themeSettings.get_reader_default_panel_actions()));
                            }
                            else
                            {
                                iHolder.shareIcon.setTextColor(Color.parseColor(themeSettings.get_reader_default_panel_metadata()));
                                iHolder.shareView.setTextColor(Color.parseColor(themeSettings.get_reader_default_panel_metadata()));
                            }

                        } else {
                            vo.getCreatedByUserVO();

                            String date = com.rentalio.epubreader.Utility.Utils.getDateInLocalFormat(vo.getDateTime(), "hh:mm a dd MMM yyyy");
                            iHolder.dateView.setText(date);
                            iHolder.resourceTypeView.setTextColor(PlayerUIConstants.SN_TEXT_IC_READ_ONLY_FC);
                            iHolder.resourceTypeView.setBackgroundColor(PlayerUIConstants.SN_TEXT_IC_READ_ONLY_BGC);

                            // Only the owner can share a note, so share is hidden for others even
                            // when shareVisibility is VISIBLE.
                            iHolder.shareView.setVisibility(View.GONE);
                            iHolder.shareIcon.setVisibility(View.GONE);

                        }
                        iHolder.dataView.setVisibility(View.VISIBLE);
                        iHolder.dataView.setText(vo.getNoteData());

                        // The handlers are replaced on every bind and look up the item by this
                        // call's pPosition, so a recycled row sends the item it now shows.
                        iHolder.shareView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View pV) {
                                listener.onSharebtnClick(highlights.get(pPosition));
                            }
                        });

                        iHolder.commentsView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.openUgcItemCommentScreen(highlights.get(pPosition));
                            }
                        });
                    }
                }
            }
        }
        return pConvertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() { return null; }

    /**
     * Replaces the list, the shared-row count and the theme together; rows already on screen
     * change only after notifyDataSetChanged.
     */
    public void setData(ArrayList<HighlightVO> pData, int pSharedDataSize, ThemeUserSettingVo themeUserSettingVo) {
        highlights = pData;
        sharedCount = pSharedDataSize;
        themeSettings = themeUserSettingVo;
    }

    public void setMydataListener(MyDataLayout.MydataLayoutCallback pListener) {
        listener = pListener;
    }

    /**
     * Takes a View visibility constant, which is applied on the next bind of each ordinary row.
     */
    public void setShareSettingVisibility(int visibility) {
        shareVisibility = visibility;
    }

    /**
     * Resets the action views to a known state on every bind, since recycled holders keep the
     * visibility set for their previous item.
     */
    private void updateActionVisibility(ItemHolder holder, HighlightVO vo) {
        holder.commentsView.setVisibility(View.GONE);
        holder.commentsIcon.setVisibility(View.GONE);
        holder.shareView.setVisibility(shareVisibility);
        holder.shareIcon.setVisibility(shareVisibility);
        if (!isMine(vo)) {
            holder.commentsView.setVisibility(View.GONE);
            holder.commentsIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Treats a null item or an item with no creator as the current user's.
     */
    private boolean isMine(HighlightVO vo) {
        return vo == null || vo.getCreatedByUserVO() == null || vo.getCreatedByUserVO().getUserID() == KitabooSDKModel
                .getInstance().getUserID();
    }

    /**
     * One holder serves both layouts; only the fields looked up for the inflated layout are
     * non-null.
     */
    static class ItemHolder {
        View divider;
        TextView titleView;
        TextView chapterView;
        TextView dateView;
        TextView dataView;
        TextView resourceTypeView;
        TextView commentsView;
        TextView shareView;
        TextView commentsIcon;
        TextView shareIcon;
        TextView sharedWithName;
        TextView acceptButton;
        TextView rejectButton;
        DividerView dividerTop;

    }
}
