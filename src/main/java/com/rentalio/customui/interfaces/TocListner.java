/*
 * The host builds the dialog's parts through these calls. It receives the root layout, sets up the
 * tab host, returns one tab view per tag wired to the given item click listener, and positions the
 * dialog.
 */
package com.rentalio.customui.interfaces;

import android.app.Dialog;
import android.view.View;
import android.widget.TabHost;

import com.rentalio.customui.toc.TOCEnterpriseView;

/**
 * Lets the host shape the table-of-contents dialog: its layout, tab host, tab contents and
 * position, and be told when the dialog's back button is pressed.
 */
public interface TocListner {

	void setTocLayout(View view);

	void onDialogBackpressed();

	void initialiseTabHost(TabHost tabHost);

	View returnTabView(String tag, TOCEnterpriseView.TocItemClickListener itemClickListener);

	void setDialogPosition(Dialog dialog);
}
