/*
 * Abstract FrameLayout base for table-of-contents panels that keeps a nesting depth, an optional
 * entry list and the item-click listener. initializeContext inflates a layout into this view and
 * passes the result, with the entry list, to the subclass's initView.
 */
package com.rentalio.customui.toc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;

public abstract class TOCBaseView extends FrameLayout implements OnTocItemClick, AdapterView.OnItemClickListener {
	private int depth;

	protected TOCHelper helper;
	private ArrayList<TableOfContentVO> tocItems;
	private TOCEnterpriseView.TocItemClickListener listener;

	public TOCBaseView(Context context, int depth) {
		super(context);
		this.context = context;
		this.depth = depth;
	}
	
	public TOCEnterpriseView.TocItemClickListener getListener() {
		return listener;
	}

	public abstract int getTotalDepth();
	
	/**
	 * Creates a new TOCHelper on each call, inflates the layout attached to this view, then calls
	 * initView, so any subclass field that initView reads must already be set.
	 */
	public void initializeContext(Context c, int resourceId, ArrayList<TableOfContentVO> list){
		helper = new TOCHelper();
		LayoutInflater li = LayoutInflater.from(c);
		View v = li.inflate(resourceId, this, true);
		initView(v, list);
	}

	public void setListener(TOCEnterpriseView.TocItemClickListener listener) {
		this.listener = listener;
	}	
	
	public abstract void initView(View view, ArrayList<TableOfContentVO> list);
	public abstract void OnClick(AdapterView<?> parent, View view, int position, long id);
	
	private Context context;
	public TOCBaseView(Context context, int depth,ArrayList<TableOfContentVO> tocItems ) {
		super(context );
		this.context = context;
		this.tocItems = tocItems;
		this.depth = depth;
	}
	
	/**
	 * Inflates at once with a null list, so initView has to accept null; the other two
	 * constructors only store values and wait for an initializeContext call.
	 */
	public TOCBaseView(Context context,AttributeSet attrs, int resourceId) {
		super(context, attrs);		
		initializeContext(context, resourceId, null);
	}
}
