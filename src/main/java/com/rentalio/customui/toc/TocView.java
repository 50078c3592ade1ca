/*
 * Shows the table of contents as a dialog with tabs, one tab for each key of tocData, placed just
 * below an anchor view. The caller sets the anchor through newInstance and must call setData
 * before the view is created; otherwise onCreateView closes the dialog. setThemeColor,
 * setviewlistner, setitemclickListener and setParams are also read when the view is built or
 * started. onCreateView inflates the mobile or tablet layout, sets up the back button, builds the
 * tabs in setupViews and places the window in positionDialog. onStart then applies the stored
 * size. Each tab's content comes from the TocListner through TabContentProvider, and updateTab and
 * onTabChanged restyle the tabs.
 */
package com.rentalio.customui.toc;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.customui.interfaces.TocListner;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;
import com.rentalio.renderer.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TocView extends DialogFragment implements TabHost.OnTabChangeListener
{
	/**
	 * Raw map from tab title to its list of TableOfContentVO. It must be set through setData
	 * before the view is created.
	 */
	private HashMap tocData;
	private String readerType;
	private boolean isMobile;

	private RelativeLayout buttonHolder;

	private TOCEnterpriseView.TocItemClickListener itemClickListener;
	protected TOCHelper tocHelper;
	private static ArrayList<TableOfContentVO> tocItems = new ArrayList<>();
	protected TabHost tabHost;

	private int dialogWidth;
	private int dialogHeight;

	private ThemeUserSettingVo themeSettings;
	private View underlineView;

	protected Drawable selectedTabBackground;
	protected Drawable unselectedTabBackground;

	private TocListner listener;

	/**
	 * Static, so it is shared by all instances; each newInstance call replaces it, and
	 * onCreateView reads it to place the dialog.
	 */
	public static View _anchor;
	private TextView backButton;
	private Typeface typeface;

	/**
	 * The anchor is stored statically and the other values as fragment arguments, which survive
	 * recreation; the anchor and the setData map do not.
	 */
	public static TocView newInstance(String s, View anchor, EBookType readerType, boolean isMobile) {
		TocView fragment = new TocView();
		_anchor = anchor;
		Bundle args = new Bundle();
		args.putString("data", s.toString());
		args.putString("readertype", readerType.toString());
		args.putBoolean("ismobile", isMobile);
		fragment.setArguments(args);
		return fragment;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it.
		if (getDialog() != null) {
			getDialog().getWindow()
					.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		}

	}

	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Closes instead of redoing the layout, because the position was worked out from the
		// anchor's earlier screen location.
		dismissAllowingStateLoss();
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isMobile = getArguments().getBoolean("ismobile");
		readerType = getArguments().getString("readertype");
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (tocData == null) {
			// Restored by the system without setData; the contents cannot be rebuilt, so close.
			dismissAllowingStateLoss();
			return null;
		}
		tocHelper = new TOCHelper();

		View view;

		// isMobile from the arguments picks the layout variant.
		if (isMobile) {
			view = inflater.inflate(R.layout.tocviewmobile, container, false);
		} else {
			view = inflater.inflate(R.layout.tocview, container, false);
		}

		// The listener gets the root view before any tab is built.
		if (listener != null) {
			listener.setTocLayout(view);
		}

		backButton = (TextView) view.findViewById(R.id.back);
		// Only some layouts have a back button; its icon font falls back to the bundled file when
		// no font path is set.
		if (backButton != null) {
			String fontPath = com.rentalio.commons.utils.Utils.getFontFilePath();
			if (fontPath == null || fontPath.isEmpty()) {
				typeface = Typefaces.get(getContext(), "kitabooread.ttf");
			} else {
				typeface = Typefaces.get(getContext(), fontPath);
			}
			backButton.setTypeface(typeface);
			backButton.setText(PlayerUIConstants.TB_BACK_CIRCLE_IC_TEXT);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if (listener != null) {
						listener.onDialogBackpressed();
					}
				}
			});
		}

		// Window features must be requested before the dialog gets its content view, which
		// DialogFragment sets after this method returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		int[] theLocationArray = new int[2];
		// _anchor must be attached and laid out by now, because its screen position decides where
		// the dialog opens.
		_anchor.getLocationOnScreen(theLocationArray);
		int theXPos = theLocationArray[0];
		int theYPos = theLocationArray[1];
		// Tabs are built before positioning, so the listener's setDialogPosition hook runs with
		// the tabs already in place.
		setupViews(view);
		positionDialog(theXPos, theYPos, _anchor.getMeasuredWidth(), _anchor.getMeasuredHeight());
		return view;
	}

	@Override public void onDestroy() {
		super.onDestroy();
	}

	@Override public void onStart() {
		super.onStart();

		if (getDialog() != null) {
			Window window = getDialog().getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			// A dim amount of zero leaves the screen behind the dialog unshaded.
			params.dimAmount = 0.0f;
			window.setAttributes((WindowManager.LayoutParams) params);
			Display display = getActivity().getWindowManager().getDefaultDisplay();

			if (display != null) {
				// Uses the size from setParams; both values stay 0 if it was never called.
				setLayout(dialogWidth, dialogHeight);
			}
		}
	}

	@Override public void onTabChanged(String tabId) {

		// Resets every tab to the unselected height and style, then restyles only the current tab,
		// so one tab carries the selected look. Colors and backgrounds change only when
		// themeSettings is set. The styling is the same as in updateTab, but it runs on each tab
		// switch.
		for (int si = 0; si < tabHost.getTabWidget().getChildCount(); si++) {
			tabHost.getTabWidget().getChildAt(si).getLayoutParams().height = (int) getActivity().getResources()
					.getDimension(R.dimen.toc_dialog_tab_hight);
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(si).findViewById(android.R.id.title);
			tv.setTypeface(null, Typeface.NORMAL);
			tv.setGravity(Gravity.CENTER);
			tv.setAllCaps(false);
			tv.setTextSize(16);
			if (themeSettings != null) {
				tabHost.getTabWidget().getChildAt(si).setBackgroundDrawable(unselectedTabBackground);
				tv.setTextColor(Color.parseColor(themeSettings.getmTocUnSelectedTabColor()));
			}
		}
		TextView tv = (TextView) tabHost.getCurrentTabView().findViewById(android.R.id.title);
		tv.setTypeface(null, Typeface.NORMAL);
		tv.setGravity(Gravity.CENTER);
		tv.setAllCaps(false);
		tv.setTextSize(16);
		if (themeSettings != null) {
			tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundDrawable(selectedTabBackground);
			tv.setTextColor(Color.parseColor(themeSettings.getmTocSelectedTabColor()));
		}
	}

	public void setData(HashMap tocData) {

		this.tocData = tocData;

	}

	public void setLayout(int width, int height) {
		// Needs a live dialog; onStart calls it.
		getDialog().getWindow().setLayout(width, height);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setParams(int width, int height) {
		// Only stores the size, which takes effect in onStart, so call this before the dialog
		// starts.
		dialogWidth = width;
		dialogHeight = height;
	}

	public void setThemeColor(ThemeUserSettingVo themeUserSettingVo) {
		themeSettings = themeUserSettingVo;
	}

	public void setUpTabHost() {
		// Rebuilds all tabs from tocData. setup() is required before addTab on a TabHost that was
		// found by id.
		if (tabHost.getTabContentView() != null) {
			tabHost.clearAllTabs();
		}

		tabHost.setup();

		int index = 0;
		// One tab per key, in HashMap iteration order, which need not match the order the entries
		// were added. The first tab gets the selected background and the rest the unselected one;
		// each key serves as both the tab's tag and its label.
		for (Map.Entry<String, ArrayList<TableOfContentVO>> entry : ((Set<Map.Entry<String, ArrayList<TableOfContentVO>>>) tocData
				.entrySet())) {
			System.out.println(entry.getKey() + " = " + entry.getValue());

			if (index == 0) {
				index++;
				tabHost.addTab(tabHost.newTabSpec(entry.getKey().toString())
						.setIndicator(entry.getKey().toString(), selectedTabBackground)
						.setContent(new TabContentProvider(itemClickListener)));
			} else {
				tabHost.addTab(tabHost.newTabSpec(entry.getKey().toString())
						.setIndicator(entry.getKey().toString(), unselectedTabBackground)
						.setContent(new TabContentProvider(itemClickListener)));
			}
		}

		// The tabs are styled before the change listener is attached, so this first pass does not
		// go through onTabChanged.
		updateTab();

		tabHost.setOnTabChangedListener(this);
	}

	public void setitemclickListener(TOCEnterpriseView.TocItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setviewlistner(TocListner listener) {
		this.listener = listener;
	}

	public void updateTab() {
		for (int si = 0; si < tabHost.getTabWidget().getChildCount(); si++) {
			tabHost.getTabWidget().getChildAt(si).getLayoutParams().height = (int) getActivity().getResources()
					.getDimension(R.dimen.toc_dialog_tab_hight);
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(si).findViewById(android.R.id.title);
			tv.setTypeface(null, Typeface.NORMAL);
			tv.setGravity(Gravity.CENTER);
			tv.setAllCaps(false);
			tv.setTextSize(16);
			if (themeSettings != null) {
				tabHost.getTabWidget().getChildAt(si).setBackgroundDrawable(unselectedTabBackground);
				tv.setTextColor(Color.parseColor(themeSettings.getmTocUnSelectedTabColor()));
			}
		}
		TextView tv = (TextView) tabHost.getCurrentTabView().findViewById(android.R.id.title);
		tv.setTypeface(null, Typeface.NORMAL);
		tv.setGravity(Gravity.CENTER);
		tv.setAllCaps(false);
		tv.setTextSize(16);
		if (themeSettings != null) {
			tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundDrawable(selectedTabBackground);
			tv.setTextColor(Color.parseColor(themeSettings.getmTocSelectedTabColor()));
		}
	}

	private void setupViews(View view) {
		// The device check comes from Utility and does not depend on the isMobile argument.
		if (!Utility.isDeviceTypeMobile(getContext())) {
			if (themeSettings != null) {
				buttonHolder = view.findViewById(R.id.buttonholder);
				buttonHolder.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.WHITE, new float[] { 2, 2, 2, 2, 2, 2, 2, 2 }, 2,
						Color.parseColor(themeSettings.get_reader_tab_color())));
			}
		}
		tabHost = (TabHost) view.findViewById(R.id.toctab);
		// The tab backgrounds are built only when a theme is set; without one, null drawables go
		// to setIndicator.
		if (themeSettings != null) {
			tabHost.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#FFFFFF"), new float[] { 2, 2, 2, 2, 2, 2, 2, 2 }, 1,
					Color.parseColor(themeSettings.getmKitabooMainColor())));
			selectedTabBackground = Utils.getRectAngleDrawable(Color.parseColor(themeSettings.getmTocSelectedTabBackground()),
					new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2, Color.parseColor(themeSettings.get_reader_tab_color()));
			unselectedTabBackground = Utils.getRectAngleDrawable(Color.parseColor(themeSettings.getmTocUnSelectedTabBackground()),
					new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2, Color.parseColor(themeSettings.get_reader_tab_color()));
		}
		underlineView = view.findViewById(R.id.underline);

		if (listener != null) {
			// The listener gets the tab host before any tab is added.
			listener.initialiseTabHost(tabHost);
		}

		setUpTabHost();
	}

	/**
	 * TabHost calls createTabContent with the tab's tag, which is the tocData key. The listener
	 * builds the content for that key; without a listener the tab shows an empty View.
	 */
	class TabContentProvider implements TabHost.TabContentFactory {
		private TOCEnterpriseView.TocItemClickListener itemClickListener;

		public TabContentProvider(TOCEnterpriseView.TocItemClickListener pitemClickListener) {
			itemClickListener = pitemClickListener;
		}

		@Override public View createTabContent(String tag) {
			if (listener != null) {
				return listener.returnTabView(tag, itemClickListener);
			} else {
				return new View(getActivity());
			}
		}
	}

	/**
	 * Uses top-left gravity, so x is a fixed 10 px from the left edge and y is the anchor's bottom
	 * edge. For example, an anchor at y 200 with height 48 puts the dialog's top at 248. Only the
	 * bottom of the anchor rectangle is used.
	 */
	private void positionDialog(int anchorX, int anchorY, int anchorWidth, int anchorHeight) {

		int offset = 10;
		Rect rectLocation = new Rect(anchorX, anchorY, anchorX + anchorWidth, anchorY + anchorHeight);

		WindowManager.LayoutParams pos = getDialog().getWindow().getAttributes();
		pos.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		pos.x = offset;
		pos.y = rectLocation.bottom;
		pos.gravity = Gravity.LEFT | Gravity.TOP;
		getDialog().getWindow().setAttributes(pos);
		// The listener may then override this placement.
		if (listener != null) {
			listener.setDialogPosition(getDialog());
		}
	}
}
