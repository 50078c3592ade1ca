/*
 * Abstract FrameLayout base for table-of-contents views that subclasses fill in through the
 * abstract hooks. Both constructors funnel into setup, which creates the helper, hands the hosting
 * Context to SetListner as the click listener, inflates the given layout into this view and then
 * passes the inflated root to initView. Because setup runs inside the constructor, subclass
 * overrides of SetListner and initView execute before any subclass field initializers or
 * constructor body.
 */
package com.rentalio.customui.toc.standard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.rentalio.customui.Standard.TableOfELPSVo;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.toc.TOCEnterpriseView;
import com.rentalio.customui.toc.OnTocItemClick;

import java.util.ArrayList;

public abstract class ELPSBaseView extends FrameLayout implements OnTocItemClick,AdapterView.OnItemClickListener {
	
	protected ELPSHelper helper;
	
	public ELPSBaseView(Context context, int layoutId, ThemeUserSettingVo themeUserSettingVo, ArrayList<TableOfELPSVo> tableOfELPSVos) {
		super(context);
		setup(context,  layoutId,  themeUserSettingVo,  tableOfELPSVos);
	}

	public abstract void initView(View view,ThemeUserSettingVo themeUserSettingVo, ArrayList<TableOfELPSVo> tableOfELPSVos);

	public abstract void SetListner(TOCEnterpriseView.TocItemClickListener context);

	public abstract int getTotalDepth();

	public abstract void OnClick(AdapterView<?> parent, View view, int position, long id);

	/**
	 * Order matters: the listener is registered before inflation, and initView only runs once the
	 * layout exists. If the Context does not implement TocItemClickListener, the cast throws
	 * ClassCastException during construction.
	 */
	private void setup(Context context, int layoutId, ThemeUserSettingVo themeUserSettingVo, ArrayList<TableOfELPSVo> tableOfELPSVos) {
		helper = new ELPSHelper();
		// The hosting context is expected to handle TOC item clicks
		SetListner((TOCEnterpriseView.TocItemClickListener) context);

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// With a non-null root and attachToRoot true, inflate returns the root itself, so rootView
		// is this FrameLayout with the layout's views as children.
		View rootView = layoutInflater.inflate(layoutId, this, true);
		initView(rootView, themeUserSettingVo, tableOfELPSVos);
	}

	public ELPSBaseView(Context context, AttributeSet attrs,
			int layoutId, ThemeUserSettingVo themeUserSettingVo, ArrayList<TableOfELPSVo> tableOfELPSVos) {
		super(context, attrs);
		setup(context, layoutId,themeUserSettingVo,tableOfELPSVos);
	}

}
