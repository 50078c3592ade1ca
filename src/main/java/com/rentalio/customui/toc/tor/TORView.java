/*
 * Shows the chapters as groups of an expandable list, with rows supplied by a TORViewAdapter, and
 * handles taps on child rows. A tap first moves the reader to the resource's page through the
 * listener. It then copies the resource into a LinkVO and gives it to a new LinkManager, which
 * opens it according to its type.
 */
package com.rentalio.customui.toc.tor;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

import com.rentalio.bookreader.views.link.LinkManager;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.toc.TOCEnterpriseView;
import com.rentalio.database.datamodel.TableOfResourceVo;
import com.rentalio.database.datamodel.UserChapterVO;

import java.util.ArrayList;

/**
 * The table of resources tab of the contents dialog: the book's chapters, each opening to the
 * resources (the page links with a tooltip) on its pages. A tap on a resource moves the reader to
 * its page and opens it as a tap on the link in the page would.
 */
public class TORView extends ExpandableListView implements ExpandableListView.OnChildClickListener {

	/**
	 * Created once in the constructor; onChildClick reads the tapped row back from it.
	 */
	private final TORViewAdapter adapter;
	private final TOCEnterpriseView.TocItemClickListener listener;

	public TORView(Context context, ArrayList<UserChapterVO> chapters, TOCEnterpriseView.TocItemClickListener listener,
			ThemeUserSettingVo themeSettings) {
		super(context);
		this.listener = listener;
		adapter = new TORViewAdapter(context);
		adapter.setData(chapters, themeSettings, adapter._typeFace);
		setAdapter(adapter);
		// The view listens to its own child-row taps.
		setOnChildClickListener(this);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// The child rows are TableOfResourceVo objects, as the cast requires.
		TableOfResourceVo resource = (TableOfResourceVo) adapter.getChild(groupPosition, childPosition);
		// Navigation to the resource's page happens before the link is handled, so the reader is
		// already on that page when the link opens.
		listener.onTocitemClick(resource.getFolioNo(), "", "", true, resource.getPageID());
		// Each field of the link is taken from the tapped resource: its id, page, folio, URL, type
		// and properties.
		LinkVO link = new LinkVO();
		link.setLinkID(resource.getResourceID());
		link.setPageID(resource.getPageID());
		link.setFolioID(resource.getFolioNo());
		link.setUrl(resource.getUrl());
		link.setType(resource.getType().toString());
		link.setProperties(resource.getProperties());
		LinkManager linkManager = new LinkManager(getContext());
		// LinkManager is given the open book's data from GlobalDataManager before it handles the
		// link.
		linkManager.setBookInfo(GlobalDataManager.getInstance().getLocalBookData());
		// as from a hot spot of the page: the picture, slide show and web screens take a view to open from
		linkManager.handleClickByType(link, new LinkView(getContext()), 0);
		// Returning true marks the tap as handled.
		return true;
	}
}
