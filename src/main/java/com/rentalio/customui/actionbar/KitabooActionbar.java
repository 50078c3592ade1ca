/*
 * Builds a horizontal action bar inside this FrameLayout from views registered with
 * addActionItem(), each tagged with a Gravity. The constructor inflates the kitaboo_action_bar
 * layout into the frame. addActionItem() records items in insertion order, and build() lays each
 * one into the menu icon holder with RelativeLayout rules, chaining items of the same gravity
 * through the id of the previous one, which is kept in shared preferences. Items that don't fit
 * the remaining portrait width move into a ListPopupWindow behind the overflow button. Clicks
 * reach the listener set in the constructor or in addEventCallback().
 */
package com.rentalio.customui.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;

import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.customui.interfaces.IBuildUI;
import com.rentalio.customui.interfaces.IDestroyer;
import com.rentalio.customui.interfaces.ITheme;
import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KitabooActionbar extends FrameLayout implements ITheme, IBuildUI,
        IDestroyer {
    private View rootView;
    /**
     * <p>
     * holds Typeface instance for the EpubReader.
     * </p>
     */
    private Typeface typeface;

    /**
     * <p>
     * holds LinearLayout object for the ActionBarHolderLayout.
     * </p>
     */
    private LinearLayout topActionBar;

    /**
     * <p>
     * holds RelativeLayout object for the layout ll_menu_icon_holder.
     * </p>
     */
    private RelativeLayout menuIconHolder;

    /**
     * Keys keep insertion order, and build() uses that order to place items. Each value is the
     * Gravity constant for its view. Putting the same view again keeps its first position and
     * replaces its gravity.
     */
    private LinkedHashMap<View, Integer> menuItems = new LinkedHashMap<>();

    /**
     * May be null. Both the item click handler and the overflow popup check it before calling.
     */
    private KitabooActionbarBuilder.KitabooActionBarMenuClick menuClickListener;

    /**
     * Set only by the constructor that takes a listener and left null by the XML constructors. The
     * methods here use getContext() instead.
     */
    private Context context;

    /**
     * buildUI() runs before inflateLayout(), so its background is applied to this frame. The
     * stored context is set last.
     */
    public KitabooActionbar(Context context, KitabooActionbarBuilder.KitabooActionBarMenuClick menuClickListener, Typeface typeface) {
        super(context);
        this.menuClickListener = menuClickListener;
        this.typeface = typeface;
        buildUI();
        // This call replaces the typeface passed in with one loaded from the configured font file
        // or the bundled default.
        loadTypeface(context);
        inflateLayout(context);
        this.context = context;
        this.menuItems = new LinkedHashMap<>();
    }

    @Override
    public void init() {

    }

    /**
     * The XML constructors never set the stored context or the click listener.
     */
    public KitabooActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This constructor skips buildUI(), so the frame gets no #f1f1f1 background unless one is
        // set later.
        init();
        loadTypeface(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // View.inflate with this frame as root attaches the layout to the frame and returns the
        // frame itself. rootView is therefore this view, and later findViewById calls search the
        // inflated children.
        rootView = View.inflate(context, R.layout.kitaboo_action_bar, this);
        topActionBar = rootView.findViewById(R.id.llTopActionBar);
    }

    private void loadTypeface(Context context) {
        context.getApplicationContext().getAssets();
        String fontFile = Utils.getFontFilePath();
        // A null or empty path from Utils.getFontFilePath() falls back to the bundled
        // kitabooread.ttf asset.
        if(fontFile != null && !fontFile.isEmpty()) {
            typeface = Typefaces.get(context, fontFile);
        } else {
            typeface = Typefaces.get(context, "kitabooread.ttf");
        }
    }

    /**
     * This constructor inflates the layout after buildUI(), so its background is applied to this
     * frame.
     */
    public KitabooActionbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Unlike the two-argument XML constructor, this one never loads a typeface, so the field
        // stays null until defaultActionbarTypeface() is called.
        init();
        buildUI();
        inflateLayout(context);
    }

    @Override
    public void addListners() {

    }

    @Override
    public void buildUI() {
        setBackgroundColor(Color.parseColor("#f1f1f1"));
    }

    @Override
    public void clearMemory() {

    }

    public Typeface defaultActionbarTypeface(Context mContext) {
        // Reloads the typeface with the given context on every call, stores it in the field and
        // returns it.
        loadTypeface(mContext);
        return typeface;
    }

    public View getItem(int i) {

        if (menuItems != null) {
            if (menuItems.keySet() != null) {
                // Linear scan over the registered items that compares each getId() with i. It
                // returns the first match, or null if none matches.
                for (View v : menuItems.keySet()) {
                    if (v.getId() == i) {
                        return v;
                    }
                }
            }
        }
        return null;
    }

    public LinearLayout getLlTopActionBar() {
        return topActionBar;
    }

    /**
     * Null until addActionItem() looks up the holder or setLl_menu_icon_holder() supplies one.
     */
    public RelativeLayout getLl_menu_icon_holder() {
        return menuIconHolder;
    }

    public void closeSearchtextview() {

    }

    @Override
    public void setTheme() {

        applyTheme();
    }

    @Override
    public void applyTheme() {

    }

    /**
     * Until addActionItem() has run, menuIconHolder is null and only the items are cleared.
     */
    public void removeAllActionBarItem() {
        if(menuItems != null) {

            menuItems.clear();
            if (menuIconHolder != null) {
                menuIconHolder.removeAllViews();
                menuIconHolder.removeAllViews();
            }
        }

    }

    public KitabooActionbar addEventCallback(KitabooActionbarBuilder.KitabooActionBarMenuClick menuClickListener) {
        this.menuClickListener = menuClickListener;
        return this;
    }

    public void setLlTopActionBar(LinearLayout topActionBar) {
        this.topActionBar = topActionBar;
    }

    public void setLl_menu_icon_holder(RelativeLayout menuIconHolder) {
        this.menuIconHolder = menuIconHolder;
    }

    public void setBackColor(int color) {

        if (this.rootView != null) {
            // rootView is this frame, so this colors the whole bar. The icon holder is colored too
            // once it is known.
            rootView.setBackgroundColor(color);
        }

        if (this.menuIconHolder != null) {
            this.menuIconHolder.setBackgroundColor(color);
        }
    }

    public KitabooActionbar addActionItem(View view, Integer gravity) {
        // Each call looks up the holder again and empties it, which removes views placed by an
        // earlier build(). build() must run again before anything shows.
        this.menuIconHolder = rootView.findViewById(R.id.ll_menu_icon_holder);
        this.menuIconHolder.removeAllViews();
        this.menuItems.put(view, gravity);
        return this;
    }

    /**
     * getContext() must be an Activity, because the cast below throws ClassCastException
     * otherwise. Returns this bar so calls can be chained.
     */
    public KitabooActionbar build() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        // Resets the last-placed id for each gravity to 0, so chaining starts from the parent
        // edges on every build. 0 is read as meaning no earlier item of that gravity.
        Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference", getResources().getString(R.string.right_view_id), 0);
        Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference", getResources().getString(R.string.left_view_id), 0);
        Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference", getResources().getString(R.string.center_view_id), 0);

        // Hidden at the start of each build. addOverflowItem() shows it again only if some item
        // overflows.
        rootView.findViewById(R.id.btn_overflow).setVisibility(GONE);
        if (this.menuIconHolder != null) {
            this.menuIconHolder.removeAllViews();
        }
        // A new popup and a new row list are made for each build, so rows from an earlier build
        // are dropped.
        final ListPopupWindow popupWindow = new ListPopupWindow(getContext());
        final List<OverflowItem> overflowItems = new ArrayList<OverflowItem>();

        final ListPopupWindowAdapter adapter = new ListPopupWindowAdapter(getContext(), overflowItems);
        popupWindow.setAdapter(adapter);

        popupWindow.setAnchorView(rootView.findViewById(R.id.btn_overflow));
        // The popup width is in pixels.
        popupWindow.setWidth(400);
        popupWindow.setModal(true);

        for (Map.Entry<View, Integer> entry : menuItems.entrySet()) {
            RelativeLayout.LayoutParams itemParams;
            // A nonzero minimum width becomes a fixed layout width, and otherwise the item wraps
            // its content. The same minimum width is what the fit test subtracts from the
            // remaining width.
            if (entry.getKey().getMinimumWidth() != 0) {
                itemParams = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(entry.getKey().getMinimumWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                itemParams = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Items that no longer fit the remaining width go into the overflow popup (except in landscape)
            if (Utils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_LANDSCAPE || screenWidth > entry.getKey().getMinimumWidth()) {
                // The layout is computed and recorded as the last id for its gravity only when
                // the item is added to the holder.
                applyItemLayout(entry, itemParams);
                entry.getKey().setLayoutParams(itemParams);
                this.menuIconHolder.addView(entry.getKey());
                // Example: a 1080 px portrait screen with three items of minimum width 400. The
                // first is placed (1080 > 400, leaving 680), the second is placed (680 > 400,
                // leaving 280) and the third overflows (280 is not > 400). In landscape every item
                // is placed whatever width remains.
                screenWidth = screenWidth - entry.getKey().getMinimumWidth();
            } else {
                addOverflowItem(entry.getKey(), overflowItems, popupWindow, adapter);
            }

            // The click listener is attached whether the item was placed or overflowed. The
            // listener field is read at click time, so a later addEventCallback() still takes
            // effect.
            entry.getKey().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (menuClickListener != null) {
                        menuClickListener.onMenuItemClick(view);
                    }
                }
            });
        }

        return this;
    }

    private void applyItemLayout(Map.Entry<View, Integer> entry, RelativeLayout.LayoutParams itemParams) {
        View view = entry.getKey();

        // Every placed item is centred vertically, and its gravity then adds at most one
        // horizontal rule.
        itemParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        // The Integer gravity is unboxed for the comparison, so a null value throws
        // NullPointerException. Values other than RIGHT, LEFT and CENTER_HORIZONTAL get no
        // horizontal rule and record no id.
        if (entry.getValue() == Gravity.RIGHT) {
            int rightViewId = Utils.getSharedPreferenceIntValue(getContext(), "kitabooSDKPreference", getResources().getString(R.string.right_view_id), 0);
            // The first right item sits against the parent's right edge with 15 px of right
            // padding. Each later one goes LEFT_OF the previous, so right items run leftward in
            // insertion order.
            if (rightViewId == 0) {
                entry.getKey().setPadding(0, 0, 15, 0);
                itemParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            } else {
                itemParams.addRule(RelativeLayout.LEFT_OF, rightViewId);
            }
            // Stores this view's id as the anchor for the next right item in this build.
            Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference", getResources().getString(R.string.right_view_id), view.getId());
        } else if (entry.getValue() == Gravity.LEFT) {
            int leftViewId = Utils.getSharedPreferenceIntValue(getContext(), "kitabooSDKPreference", getResources().getString(R.string.left_view_id), 0);
            // Left items mirror right ones: the first sits at the left edge with 15 px of left
            // padding, and each later one goes RIGHT_OF the previous.
            if (leftViewId == 0) {
                entry.getKey().setPadding(15, 0, 0, 0);
                itemParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            } else {
                itemParams.addRule(RelativeLayout.RIGHT_OF, leftViewId);
            }
            Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference", getResources().getString(R.string.left_view_id), view.getId());
        } else if (entry.getValue() == Gravity.CENTER_HORIZONTAL) {

            int centerViewId = Utils.getSharedPreferenceIntValue(getContext(), "kitabooSDKPreference", getResources().getString(R.string.center_view_id), 0);
            // The first center item is centred in the parent, and each later one is chained to the
            // right of the one before it.
            if (centerViewId == 0) {
                itemParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            } else {
                itemParams.addRule(RelativeLayout.RIGHT_OF, centerViewId);
            }
            // Also sets the holder's own gravity to centre horizontally.
            menuIconHolder.setGravity(Gravity.CENTER_HORIZONTAL);
            Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference", getResources().getString(R.string.center_view_id), view.getId());
        }
    }

    private void addOverflowItem(View view, final List<OverflowItem> overflowItems, final ListPopupWindow popupWindow, final ListPopupWindowAdapter adapter) {
        // Any overflowed view makes the overflow button visible, but only KitabooActionItemView
        // items get a popup row.
        rootView.findViewById(R.id.btn_overflow).setVisibility(VISIBLE);
        if (view instanceof KitabooActionItemView) {
            KitabooActionItemView tempView = (KitabooActionItemView) view;
            // The row takes the unique name as its title, the button text as its image string, the
            // current text color, a fixed size of 20 and the view's id.
            OverflowItem overflowItem = new OverflowItem(tempView.getUniqueName(), (String) tempView.getText().toString(), tempView.getCurrentTextColor(), 20, view.getId());
            overflowItems.add(overflowItem);
        }
        // The button's listener is set again for each overflowed item. Every one captures the same
        // popup and adapter, so the last one behaves the same as the first.
        rootView.findViewById(R.id.btn_overflow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (menuClickListener != null) {
                            // The callback receives the popup's row view, not the original action
                            // item.
                            menuClickListener.onMenuItemClick(view);
                        }
                        if (popupWindow != null && popupWindow.isShowing()) {
                            // Dismisses the popup only while the host Activity is neither
                            // finishing nor destroyed.
                            if (!((Activity) getContext()).isFinishing()) {
                                if (!((Activity) getContext()).isDestroyed()) {
                                    popupWindow.dismiss();
                                }
                            }
                        }
                    }
                });
                popupWindow.show();
            }
        });
        // Tells the adapter that overflowItems has grown.
        adapter.notifyDataSetChanged();
    }
}
