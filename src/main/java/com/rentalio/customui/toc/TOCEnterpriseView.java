/*
 * Builds an expandable table-of-contents panel. Each top-level entry becomes an ExpandingViewGroup
 * inside a vertical container held by a scroll view. Tapping a row's arrow area adds child groups
 * one level deeper, or removes them; tapping the group itself resolves a target page, notifies the
 * TocItemClickListener and removes the fragment tagged "toc". Rows are inflated by getView and
 * styled by buildViewHolder, using ThemeUserSettingVo colors when settings are given and black
 * text on white otherwise. The constructor sets the listener, theme and context before inflation,
 * because initView and row building read them.
 */
package com.rentalio.customui.toc;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.List;

public class TOCEnterpriseView extends TOCBaseView {
    private Context tocContext;
    /**
     * Caches a row's subviews and is stored as that row's tag.
     */
    class TocViewHolder {
        TextView unitNumView;
        TextView titleView;
        TextView nextTocView;
        TextView pageNumView;
        View selectedView;
        RelativeLayout wrapParent;

        View dividerView;
    }
    private ArrayList<ArrayList<TableOfContentVO>> childLists = new ArrayList<ArrayList<TableOfContentVO>>();

    private int totalDepth;
    private ArrayList<TableOfContentVO> tocList;

    private Typeface textTypeface;

    private Typeface arrowTypeface;
    private LinearLayout expandListContainer;
    private ScrollView scrollView;

    /**
     * Taken from the constructor's colorFlag and passed unchanged to every onTocitemClick call.
     */
    private boolean openInPlace;
    /**
     * Parsed with Integer.parseInt as an sp size for the row texts, so it must stay an integer
     * string or row building throws NumberFormatException.
     */
    public static String DEFAULT_PANEL_PAGE_FONT_SIZE = "16";

    private ThemeUserSettingVo themeSettings;

    /**
     * Listener, theme and tocContext are assigned before initializeContext, because that call runs
     * initView: initView hands super.getListener() to the top-level groups, checks themeSettings
     * and loads the arrow font.
     */
    public TOCEnterpriseView(Context context, ArrayList<TableOfContentVO> list,
                             TocItemClickListener listener,boolean colorFlag, ThemeUserSettingVo themeSettings) {
        super(context, R.layout.toc_enterprise, list);
        super.setListener(listener);
        this.themeSettings = themeSettings;
        openInPlace = colorFlag;
        // tocContext is set before initView runs, because getReaderTyface reads it during that run.
        tocContext = context;
        super.initializeContext(context, R.layout.toc_enterprise, list);
    }

    /**
     * Looks up the row's views and applies colors, a 16 sp text size, the arrow glyph and a
     * visible page label. It is also called on a group's headerLayout, where findViewById reaches
     * the row inside; that call restyles the row and resets the arrow to the down glyph before the
     * caller changes it.
     */
    private TocViewHolder buildViewHolder(View item) {
        TocViewHolder holder = new TocViewHolder();

        holder.unitNumView = (TextView) item.findViewById(R.id.txtViewUnitNum);
        holder.titleView = (TextView) item.findViewById(R.id.txtViewTitle);
        holder.nextTocView = (TextView) item.findViewById(R.id.txtnexttoc);
        holder.pageNumView = (TextView) item.findViewById(R.id.txtViewPageNum);
        holder.wrapParent = (RelativeLayout) item.findViewById(R.id.wrapParent);
        holder.selectedView = (View) item.findViewById(R.id.selectedview);
        holder.dividerView = item.findViewById(R.id.divider);

        // The selection bar takes the theme's icon color when settings exist, otherwise an app
        // color resource; the row background is white either way.
        if (themeSettings != null) {
            item.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.selectedView.setBackgroundColor(Color.parseColor(themeSettings.get_reader_icon_color()));
        } else {
            holder.selectedView.setBackgroundColor(getResources().getColor(R.color.kitaboo_main_color));
            item.setBackgroundColor(Color.WHITE);
        }
        holder.dividerView.setBackgroundColor(getResources().getColor(R.color.toc_divider_color));
        holder.pageNumView.setVisibility(View.VISIBLE);
        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(DEFAULT_PANEL_PAGE_FONT_SIZE));
        holder.unitNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(DEFAULT_PANEL_PAGE_FONT_SIZE));
        holder.pageNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(DEFAULT_PANEL_PAGE_FONT_SIZE));
        // The arrow is a font glyph, so arrowTypeface must already be loaded; initView calls
        // getReaderTyface before any row is built.
        holder.nextTocView.setTypeface(arrowTypeface);
        holder.nextTocView.setAllCaps(false);
        holder.nextTocView.setText(PlayerUIConstants.DOWN_ARROW_IC_TEXT);

        if(themeSettings!=null)
        {
            holder.selectedView.setBackgroundColor(Color.parseColor(themeSettings.get_reader_icon_color()));
            holder.nextTocView.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
            holder.pageNumView.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
            holder.unitNumView.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
            holder.titleView.setTextColor(Color.parseColor(themeSettings.getReaderFont()));

        }
        else {
            holder.nextTocView.setTextColor(Color.parseColor("#000000"));
            holder.unitNumView.setTextColor(Color.parseColor("#000000"));
            holder.titleView.setTextColor(Color.parseColor("#000000"));
            holder.pageNumView.setTextColor(Color.parseColor("#000000"));

        }



        return holder;
    }

    /**
     * Uses the configured font file path when it is non-null and non-empty, otherwise a bundled
     * default font file; it reads tocContext, so that field must be set first.
     */
    private void getReaderTyface(){
        String fontFilePath = Utils.getFontFilePath();
        if(fontFilePath !=null && !fontFilePath.isEmpty() ){
            arrowTypeface = Typefaces.get(tocContext, fontFilePath);
        }
        else {
            arrowTypeface = Typefaces.get(tocContext, "kitabooread.ttf");
        }
    }

    /**
     * With isRemoveAll, every fragment that has a non-null tag is removed; otherwise only
     * fragments whose tag equals an entry of tagList, ignoring case. Each removal is committed as
     * its own transaction. If the fragment list is null the call returns early, and any exception,
     * including a context that is not a FragmentActivity, is caught and ignored.
     */
    public static void removeFragements(Context activity, boolean isRemoveAll, ArrayList<String> tagList){
        try {
            List<Fragment> fragArray = ((FragmentActivity)activity).getSupportFragmentManager().getFragments();

            if(fragArray == null) return;

            if(isRemoveAll){
                for (Fragment fragment : fragArray) {
                    if(fragment != null && fragment.getTag() != null ) {
                        ((FragmentActivity)activity).getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    }
                }
            }else{
                for (Fragment fragment : fragArray) {
                    if(fragment != null && fragment.getTag() != null) {
                        for(String tag : tagList){
                            if(fragment.getTag().equalsIgnoreCase(tag)){
                                ((FragmentActivity)activity).getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e){
        }

    }

    @Override
    public int getTotalDepth() {
        return totalDepth;
    }

    /**
     * A convertView without a tag is dropped and a new row is inflated. setData always passes
     * null, so every group gets a newly built row. The unit number is position + 1, so position 0
     * shows "1".
     */
    public View getView(TableOfContentVO item, int position, View convertView) {
        TocViewHolder viewHolder = null;
        if(item != null) {
            if(convertView != null && (convertView.getTag() == null)) {
                convertView = null;
            }

            if(convertView==null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.tocenterpriselistitem, null);

                if(themeSettings!=null)
                {
                    convertView.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                else{
                    convertView.setBackgroundColor(Color.WHITE);
                }

                viewHolder = buildViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TocViewHolder) convertView.getTag();
            }
            viewHolder.selectedView.setVisibility(View.INVISIBLE);
            viewHolder.unitNumView.setVisibility(View.VISIBLE);
            viewHolder.unitNumView.setText(position + 1 + "");

            // Top-level entries (parent id 0) show the unit number and hide the selection bar. An
            // entry with children labels its page with the first child's folio id; an entry
            // without children uses its own.
            if (item.getParentId() == 0) {
                if (item.getChildren().size() > 0) {
                    viewHolder.unitNumView.setVisibility(View.VISIBLE);
                    viewHolder.unitNumView.setText(String.valueOf(position + 1));

                    if(themeSettings!=null)
                    {
                        viewHolder.pageNumView.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
                        viewHolder.titleView.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
                    }
                    else {
                        viewHolder.pageNumView.setTextColor(Color.parseColor("#000000"));
                        viewHolder.titleView.setTextColor(Color.parseColor("#000000"));

                    }
                    // When the boolean resource is false, the page label is set GONE instead of
                    // filled.
                    if (getResources().getBoolean(R.bool.show_toc_folio_id)) {
                        String folioId = "";

                        if (item.getChildren().size() > 0) {
                            folioId = item.getChildren().get(0).getFolioID();
                        } else {
                            folioId = item.getFolioID();
                        }

                        viewHolder.pageNumView.setText(getContext().getResources().getString(
                                R.string.reader_page)
                                + folioId);
                    } else {
                        viewHolder.pageNumView.setVisibility(View.GONE);
                    }

                }else{
                    if (getResources().getBoolean(R.bool.show_toc_folio_id)) {
                        viewHolder.pageNumView.setText(getContext().getResources().getString(
                                R.string.reader_page)
                                + item.getFolioID());
                    } else {
                        viewHolder.pageNumView.setVisibility(View.GONE);
                    }
                }
            } else {
                // Child entries show the selection bar. The unit number is set INVISIBLE rather
                // than GONE, so it keeps its space and titles stay aligned, and the page label
                // uses getPageid with a different label string.
                viewHolder.selectedView.setVisibility(View.VISIBLE);

                if(themeSettings!=null)
                {
                    viewHolder.pageNumView.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
                    viewHolder.titleView.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
                }
                else {
                    viewHolder.pageNumView.setTextColor(Color.parseColor("#000000"));
                    viewHolder.titleView.setTextColor(Color.parseColor("#000000"));

                }
                viewHolder.unitNumView.setVisibility(View.INVISIBLE);
                if (getResources().getBoolean(R.bool.show_toc_folio_id)) {
                    viewHolder.pageNumView
                            .setText(tocContext.getResources()
                                    .getString(
                                            R.string.ugc_mydata_page_label)
                                    + item.getPageid());
                } else {
                    viewHolder.pageNumView.setVisibility(View.GONE);
                }
            }

            viewHolder.titleView.setText(item.getTitle().trim());

        } else {
            convertView = new TextView(getContext());
            convertView.setTag(null);

        }
        // Hiding the arrow area for entries without children means only parents can be expanded;
        // INVISIBLE keeps the row width unchanged.
        if(item.getChildren().size() == 0) {
            viewHolder.wrapParent.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.wrapParent.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public void initView(View view, ArrayList<TableOfContentVO> list) {
        tocList = list;
        getReaderTyface();
        scrollView = (ScrollView) ((ViewGroup)view).getChildAt(0);
        expandListContainer = (LinearLayout) view.findViewById(R.id.expandListContainer);
        textTypeface = Typefaces.get(getContext(), getContext().getResources().getString(R.string.text_font_file));

        if (themeSettings != null) {
            view.setBackgroundColor(Color.parseColor("#ffffff"));
            expandListContainer.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // One depth-0 group per top-level entry, numbered by list index and sharing the panel's
        // listener.
        for(int i = 0; i < tocList.size(); i++){
            ExpandingViewGroup expandingViewGroup = new ExpandingViewGroup(getContext(), 0);
            expandingViewGroup.setData(tocList.get(i), i);
            expandingViewGroup.setListener(super.getListener());
            expandListContainer.addView(expandingViewGroup);
        }
    }

    /**
     * Stores the settings for rows built afterwards; existing rows are not restyled. The
     * backgrounds are painted only once initView has set scrollView.
     */
    public void setThemeColor(ThemeUserSettingVo themeSettings){
        this.themeSettings = themeSettings;
        if(scrollView !=null)
        {
            scrollView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            expandListContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

    }

    /**
     * Row clicks are handled by ExpandingViewGroup.onClick, so this callback and the next two do
     * nothing.
     */
    @Override
    public void OnClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void openNextLevel(int position) {

    }

    /**
     * One table-of-contents entry: headerLayout holds its row and childrenLayout holds the nested
     * groups. depth sets the row's left indent.
     */
    public class ExpandingViewGroup extends LinearLayout implements View.OnClickListener{
        private TableOfContentVO tocItem;
        private TocItemClickListener listener;
        private LinearLayout headerLayout;
        private LinearLayout childrenLayout;
        private int depth;

        private boolean expanded = false;
        private boolean animating = false;
        /**
         * Set on childrenLayout so that adding and removing child groups runs the animators built
         * in setupAnimations.
         */
        private LayoutTransition layoutTransition = new LayoutTransition();

        public ExpandingViewGroup(Context context, int depth) {
            super(context);
            this.depth = depth;
            setOrientation(VERTICAL);

            // The group handles its own clicks; onClick tells this apart from an arrow-area click
            // by the view id.
            setOnClickListener(this);

            headerLayout = new LinearLayout(getContext());
            headerLayout.setOrientation(VERTICAL);

            childrenLayout = new LinearLayout(getContext());
            childrenLayout.setOrientation(VERTICAL);

            this.addView(headerLayout);
            this.addView(childrenLayout);

            childrenLayout.setLayoutTransition(layoutTransition);
            setupAnimations();
        }

        /**
         * Builds translationY animators for children appearing and disappearing, reusing the
         * durations the transition already has for those types. The offsets are read when this
         * runs in the constructor.
         */
        private void setupAnimations(){
            float startY = -1 * childrenLayout.getMeasuredHeight();
            float endY = headerLayout.getTranslationY();

            layoutTransition.setAnimator(LayoutTransition.APPEARING,
                    ObjectAnimator.ofFloat(null, "translationY", startY, endY).setDuration(layoutTransition.getDuration(LayoutTransition.APPEARING)));

            layoutTransition.setAnimator(LayoutTransition.DISAPPEARING,
                    ObjectAnimator.ofFloat(null, "translationY", endY, startY).setDuration(layoutTransition.getDuration(LayoutTransition.DISAPPEARING)));
        }

        /**
         * Does nothing once tocItem is null, which happens after a navigation or before setData.
         */
        @Override
        public void onClick(View view) {
            if (tocItem == null) {
                return;
            }
            // index only decides whether to act. A page id below 1 is raised by one, then replaced
            // by the first child's page id when children exist. For example, page id 0 with a
            // first child on page 7 gives 7, while page id -2 without children gives -1 and
            // nothing happens.
            if(view.getId() == getId()) {
                int index = tocItem.getPageid();
                if (index < 1) {
                    index++;
                    if (tocItem.getChildren().size() > 0) {
                        index = tocItem.getChildren().get(0).getPageid();
                    }
                }

                if(index >= 0) {
                    // After navigating, the "toc" fragment is removed and tocItem is cleared, so a
                    // second click on this group is ignored.
                    if (tocItem.getPageid() != 0) {
                        listener.onTocitemClick(tocItem.getFolioID(), "",
                                "", openInPlace, tocItem.getPageid());
                        ArrayList<String> tagList = new ArrayList<String>();
                        tagList.add("toc");
                        removeFragements(getContext(), false, tagList);
                        tocItem = null;

                    } else {
                        // An entry with page id 0 navigates to its first child's folio id but
                        // still passes page id 0; without a usable child, a short toast is shown
                        // and the panel stays open.
                        if (tocItem.getChildren() != null
                                && tocItem.getChildren().size() > 0
                                && tocItem.getChildren().get(0).getFolioID() != null) {

                            listener.onTocitemClick(tocItem.getChildren()
                                            .get(0).getFolioID(), "", "", openInPlace, tocItem.getPageid());
                            ArrayList<String> tagList = new ArrayList<String>();
                            tagList.add("toc");
                            removeFragements(getContext(), false, tagList);
                            tocItem = null;
                        }else {
                            Toast.makeText(tocContext, tocContext.getResources().getString(R.string.resource_not_available), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else if(view.getId() == R.id.wrapParent && tocItem.getChildren().size() > 0) {
                TocViewHolder viewHolder = buildViewHolder(headerLayout);
                if(childrenLayout.getChildCount() == 0) {
                    viewHolder.nextTocView.setText(PlayerUIConstants.UP_ARROW_IC_TEXT);
                    if(themeSettings!=null)
                    {
                        viewHolder.selectedView.setBackgroundColor(Color
                                .parseColor(themeSettings.get_reader_icon_color()));
                    }
                    else if(themeSettings!=null)
                    {
                        viewHolder.selectedView.setBackgroundColor(Color
                                .parseColor(themeSettings.get_reader_icon_color()));
                    }else{
                        viewHolder.selectedView.setBackgroundColor(getResources().getColor(R.color.kitaboo_main_color));
                    }

                    // Needed because buildViewHolder has just made the page label visible again.
                    if (!getResources().getBoolean(R.bool.show_toc_folio_id)) {
                        viewHolder.pageNumView.setVisibility(View.GONE);
                    }

                    // Child groups are one level deeper, so each is indented 50px more, and they
                    // share this group's listener.
                    for(int i = 0; i < tocItem.getChildren().size(); i++){
                        ExpandingViewGroup expandingViewGroup = new ExpandingViewGroup(getContext(), depth + 1);
                        expandingViewGroup.setData(tocItem.getChildren().get(i), i);
                        expandingViewGroup.setListener(listener);
                        childrenLayout.addView(expandingViewGroup);
                    }
                } else {
                    childrenLayout.removeAllViews();
                    viewHolder.nextTocView.setText(PlayerUIConstants.DOWN_ARROW_IC_TEXT);
                    if(themeSettings!=null)
                    {
                        viewHolder.selectedView.setBackgroundColor(Color
                                .parseColor(themeSettings.get_reader_icon_color()));
                    }else{
                        viewHolder.selectedView.setBackgroundColor(getResources().getColor(R.color.kitaboo_main_color));
                    }

                    if (!getResources().getBoolean(R.bool.show_toc_folio_id)) {
                        viewHolder.pageNumView.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Stores the entry, builds a new row, routes arrow-area taps to this group's onClick and
         * indents the row by depth * 50 px (depth 2 gives 100px). The 1px bottom margin leaves a
         * thin gap between rows. Each call adds another row to headerLayout, so shown callers call
         * it once per group.
         */
        public void setData(TableOfContentVO child, int position) {
            tocItem = child;
                LinearLayout view = (LinearLayout) getView(tocItem, position, null);
            TocViewHolder vh = (TocViewHolder) view.getTag();
            vh.wrapParent.setOnClickListener(this);

                    View mainTocRootLayout = view.findViewById(R.id.mainTocRootLayout);

                    if (themeSettings != null) {
                        mainTocRootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    } else {
                        mainTocRootLayout.setBackgroundColor(Color.WHITE);
                    }
                    mainTocRootLayout.setPadding(depth * 50, 0 , 0,0);

                    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.bottomMargin = 1;
                    view.setLayoutParams(layoutParams);

                    headerLayout.addView(view);
        }


        /**
         * Must be set before any click, because onClick calls the listener without a null check;
         * the shown callers set it right after setData.
         */
        public void setListener(TocItemClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Receives the target folio id, two strings that the shown callers pass as empty, the
     * openInPlace flag and the entry's page id.
     */
    public interface TocItemClickListener{
        void onTocitemClick(String pageItem, String htmlPageId,
                            String anchorName, boolean openInPlace, int pageId);
    }

}
