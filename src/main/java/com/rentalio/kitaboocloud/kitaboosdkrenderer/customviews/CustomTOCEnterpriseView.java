/*
 * Builds a table of contents panel. The constructor wraps each top level TOC entry in a TOCItem at
 * level 0, numbered by its index; each TOCItem builds its own child rows. The resulting list goes
 * to a CustomTOCAdapter over a MultiLevelRecyclerView that fills the frame. The active page ids,
 * the click listener and the theme are passed straight to the adapter, and opening or closing rows
 * is handled by the recycler view. The panel font size and the fragment removal are taken from
 * TOCEnterpriseView.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.widget.FrameLayout;

import com.rentalio.customui.toc.TOCEnterpriseView;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.newcustomtoc.adapters.CustomTOCAdapter;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.newcustomtoc.views.MultiLevelRecyclerView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.newcustomtoc.views.TOCItem;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Enterprise table of contents panel built on a multi level recycler view: top level entries are
 * listed, and each opens to show its children below it.
 */
public class CustomTOCEnterpriseView extends FrameLayout {

    public static String DEFAULT_PANEL_PAGE_FONT_SIZE = TOCEnterpriseView.DEFAULT_PANEL_PAGE_FONT_SIZE;

    private final MultiLevelRecyclerView recyclerView;

    public CustomTOCEnterpriseView(Context context, ArrayList<TableOfContentVO> list, List<Integer> activePageIds,
                                   TocItemClickListener listener, ReaderThemeSettingVo readerThemeSettingVo) {
        super(context);
        recyclerView = new MultiLevelRecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        List<TOCItem> items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            items.add(new TOCItem(list.get(i), 0, i));
        }
        // With no entries no adapter is set, so the recycler view stays empty and its
        // toggleItemsGroup returns at once, since getAdapter is then null.
        if (!items.isEmpty()) {
            recyclerView.setAdapter(new CustomTOCAdapter(context, items, recyclerView, activePageIds, listener, readerThemeSettingVo));
        }
    }

    public MultiLevelRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public static void removeFragements(Context activity, boolean isRemoveAll, ArrayList<String> tagList) {
        TOCEnterpriseView.removeFragements(activity, isRemoveAll, tagList);
    }

    public interface TocItemClickListener extends TOCEnterpriseView.TocItemClickListener {
    }
}
