package overlay;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

/**
 * The layer over one page of the fixed-layout EPUB reader. It holds the page's text annotations
 * and the icons of its notes, placed from page units by the page's scale; a tapped note icon
 * opens its note.
 */
public class OverlayView extends RelativeLayout {

    private float scale = 1f;
    private final ArrayList<View> noteIcons = new ArrayList<>();

    public OverlayView(Context context) {
        super(context);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Places the page's text annotations and note icons again for the folio the page shows.
     */
    public void refresh(String folioId, boolean reviewMode, OverlayView overlay) {
        overlay.refreshNotes(folioId, reviewMode, overlay);
    }

    /**
     * Note icons are made again from the folio's stored notes: highlights with note text and no
     * highlighted text that are not deleted. Text annotations already on the layer are moved to
     * their place at the current scale.
     */
    public void refreshNotes(String folioId, boolean reviewMode, OverlayView overlay) {
        for (View icon : overlay.noteIcons) {
            overlay.removeView(icon);
        }
        overlay.noteIcons.clear();
        ArrayList<HighlightVO> highlights = SDKManager.getInstance().getAllHighlightVO(folioId);
        if (highlights != null) {
            int iconSize = (int) ((overlay.getResources().getDisplayMetrics().densityDpi * 1.0f
                    * overlay.getResources().getInteger(R.integer.note_highlight_ic_size)) / (PlayerUIConstants.BASE_DPI * 1.0f));
            for (final HighlightVO highlight : highlights) {
                if ("D".equals(highlight.getMode()) || highlight.getNoteData() == null || highlight.getNoteData().isEmpty()
                        || (highlight.getHighlightedText() != null && !highlight.getHighlightedText().isEmpty())) {
                    continue;
                }
                ImageView icon = new ImageView(overlay.getContext());
                icon.setImageResource(android.R.drawable.ic_menu_edit);
                LayoutParams params = new LayoutParams(iconSize, iconSize);
                params.leftMargin = (int) (highlight.getX() * scale);
                params.topMargin = (int) (highlight.getY() * scale);
                icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GlobalDataManager.getInstance().broadcastNotetaped(highlight);
                    }
                });
                overlay.addView(icon, params);
                overlay.noteIcons.add(icon);
            }
        }
        for (int i = 0; i < overlay.getChildCount(); i++) {
            View child = overlay.getChildAt(i);
            if (child instanceof ScalableEditText) {
                ScalableEditText annotation = (ScalableEditText) child;
                if (folioId.equals(annotation.getFolioID())) {
                    annotation.setX(annotation.getX1() * scale);
                    annotation.setY(annotation.getY1() * scale);
                }
            }
        }
        overlay.requestLayout();
        overlay.postInvalidate();
    }
}
