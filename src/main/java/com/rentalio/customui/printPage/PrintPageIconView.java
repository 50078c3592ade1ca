/*
 * A button that draws a print-page glyph from an icon font and, when tapped, hands itself to a
 * registered print-page listener. Callers store the page data, folio id, size, width and left
 * position on it, and the listener can read them back through the getters. The view sets itself as
 * its own click listener when it is built. setlistner must be called before the first tap, because
 * onClick calls the listener without checking it.
 */
package com.rentalio.customui.printPage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.interfaces.PrintPageActionListner;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

public class PrintPageIconView extends AppCompatButton  implements View.OnClickListener
{
    Context context;

    Point size;
    private int width;
    private int left;
    private Typeface typeface;
    PrintPageActionListner actionListener;
    private IPage pageDetail;
    private String folioId;
    ThemeUserSettingVo themeSettings;

    public PrintPageIconView(Context context)
    {
        super(context);
        initView(context);
    }

    public PrintPageIconView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);

    }

    public PrintPageIconView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors share this setup. The theme settings are read once from the SDK model
     * singleton.
     */
    private void initView(Context context)
    {
        this.context = context;
        setAllCaps(false);

        themeSettings = KitabooSDKModel.getInstance().getThemeUserSettingVo();

        setOnClickListener(this);
    }

    public int getLeftP()
    {
        return this.left;
    }

    public IPage getPageDetail()
    {
        return pageDetail;
    }

    public Point getSize()
    {
        return size;
    }

    public int getWidthP() {
        return width;
    }

    public String getmFolioId() {
        return folioId;
    }


    @Override
    public void onClick(View v) {

        // The view registers itself as the click listener in initView, so v is this same view and
        // the cast holds.
        actionListener.onPrintPageTap((PrintPageIconView)v);
    }

    public void setData(IPage pageDetail) {
        this.pageDetail = pageDetail;
    }

    public void setFolioId(String folioId)
    {
        this.folioId = folioId;
    }

    /**
     * This sets the fixed print-page id on the view that is passed in, which need not be this
     * button.
     */
    public void setResourceId(View view)
    {
        view.setId(R.id.action_print_page);
    }

    public void setSize(Point size)
    {
        this.size=size;
    }

    /**
     * A null or empty font file name falls back to the bundled "kitabooread.ttf". The rest of the
     * styling reuses the bookmark-icon background and font size, with the print-page glyph as the
     * text.
     */
    public void setUpIconFonts(String fronturl) {
        if(fronturl!=null && !fronturl.isEmpty()) {
            typeface = Typefaces.get(context, fronturl);
        }else
        {
            typeface = Typefaces.get(context, "kitabooread.ttf");
        }
        setAllCaps(false);
        setTypeface(typeface);
        setPadding(0,0,0,0);
        setBackgroundColor(PlayerUIConstants.BM_IC_UNSELECTED_BGC);
        setText(PlayerUIConstants.PP_IC_TEXT);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, PlayerUIConstants.BM_IC_FONT_SIZE);
        // The text colour is the SDK's default bookmark icon colour when that string is non-empty,
        // and grey otherwise. Color.parseColor throws IllegalArgumentException on a string it
        // cannot parse.
        if(!SDKManager.getInstance().getDefaultBookmarkIconColor().isEmpty())
        {
            setTextColor(Color.parseColor(SDKManager.getInstance().getDefaultBookmarkIconColor()));
        }else
        {
            setTextColor(Color.parseColor("#a9a9a9"));
        }
        // Setting z to 1 lifts the icon above sibling views that sit at z 0.
        setZ(1);
    }

    /**
     * Stores the pair that getWidthP and getLeftP return.
     */
    public void setWidthLeft(int width, int left)
    {
        this.width=width;
        this.left=left;
    }

    public void setlistner(PrintPageActionListner actionListener)
    {
        this.actionListener=actionListener;
    }


}
