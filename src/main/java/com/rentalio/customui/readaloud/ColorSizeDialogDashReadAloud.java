/*
 * A popup window with a seek bar for choosing a pen size. It shows a round preview of that size in
 * the current colour and reports each change to an optional listener. The newInstance overload
 * that takes arguments calls initialize, which inflates the layout. Every method that touches the
 * seek bar, preview, container or separator needs initialize first, because those fields stay null
 * until then. The starting seek position is derived from the pen size, and onProgressChanged maps
 * the position back to a size. Both mappings switch on the R.bool.kois_pen_tool flag: four steps
 * for sizes 1, 2, 4 and 6, or a linear scale over positions 0 to 7 between the SMALL and BIG pixel
 * sizes.
 */
package com.rentalio.customui.readaloud;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

public class ColorSizeDialogDashReadAloud extends PopupWindow implements SeekBar.OnSeekBarChangeListener {

    /**
     * OnSizeChanged receives the width computed in onProgressChanged, cut to an int.
     */
    public interface OnSizeChangedListener {
        void OnSizeChanged(int penSize);

        void onSizeDismiss();

    }

    private Context context;

    private int color;
    private int layoutRes = R.layout.dash_grid_item_color;

    protected int penSize;
    protected int penStyle;

    protected OnSizeChangedListener sizeChangedListener;

    protected int titleRes = R.string.color_picker_default_title;

    private ImageView penSizeImage;
    private int progress = 0;
    private SeekBar sizeSeekBar;
    private LinearLayout sizeContainer;
    private ThemeUserSettingVo themeSettings;
    private TextView seekText;
    private View separator;

    public ColorSizeDialogDashReadAloud(Context context)
    {
        super(context);
        this.context = context;
    }

    /**
     * The oval is size + 8 pixels on each side, so size 4 gives a 12 by 12 dot, and size 0 still
     * gives an 8-pixel dot.
     */
    private void updatePreview(float size) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setShape(GradientDrawable.OVAL);
        gd.setSize((int) size + 8, (int) size + 8);
        penSizeImage.setImageDrawable(gd);
    }

    public static ColorSizeDialogDashReadAloud newInstance(Context context)
    {
        return new ColorSizeDialogDashReadAloud(context);
    }

    public static ColorSizeDialogDashReadAloud newInstance(Context context, int titleRestemp, int penSizetemp, int penStyletemp, int colortemp, ThemeUserSettingVo themeSettings)
    {
        ColorSizeDialogDashReadAloud obj = newInstance(context);
        obj.initialize(titleRestemp, penSizetemp, penStyletemp, colortemp, themeSettings);
        return obj;
    }

    public SeekBar getSeekbar() {
        return sizeSeekBar;
    }

    public void hideOrShowImagePenSizeDrawable(int visiblity) {
        penSizeImage.setVisibility(visiblity);
    }

    /**
     * The title resource changes only when titleRestemp is positive; otherwise the default title
     * stays. The popup's width and height come from dimension resources rather than from the
     * inflated layout.
     */
    public void initialize(int titleRestemp, int penSizetemp, int penStyletemp, int colortemp, ThemeUserSettingVo themeSettings1) {
        themeSettings = themeSettings1;
        penSize = penSizetemp;
        penStyle = penStyletemp;
        color = colortemp;
        if (titleRestemp > 0) {
            titleRes = titleRestemp;
        }
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dash_readaloud_scrubber_color,(ViewGroup) null);
        setBackgroundDrawable(new BitmapDrawable());
        setHeight((int) context.getResources().getDimension(R.dimen.color_popup_height));
        setWidth((int) context.getResources().getDimension(R.dimen.color_popup_width));
        setFocusable(true);
        setContentView(layout);

        sizeContainer=(LinearLayout)layout.findViewById(R.id.size_pop_container);
        seekText=(TextView) layout.findViewById(R.id.seektext);
        // The theme main colour string must parse as a colour. The border, separator, seek bar
        // tint and thumb all use it.
        sizeContainer.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.WHITE, new float[]{10, 10, 10, 10, 10, 10, 10, 10}, 2, Color.parseColor(themeSettings.getmKitabooMainColor())));
        sizeSeekBar = (SeekBar) layout.findViewById(R.id.seekBarSize);

        separator = layout.findViewById(R.id.separator);
        separator.setBackgroundColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
        // Seven is the maximum for the linear mapping. The posted runnable lowers it to 3 when the
        // pen-tool flag is set.
        sizeSeekBar.setMax(7);

        penSizeImage = (ImageView) layout.findViewById(R.id.imgPenSize);

        sizeSeekBar.setOnSeekBarChangeListener(this);

        int selectedColor = Color.parseColor(themeSettings.getmKitabooMainColor());
        sizeSeekBar.getProgressDrawable().setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
        // The thumb is a solid oval in the theme colour, with the thumb size dimension on both
        // sides and a zero-width stroke.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,new int[]{selectedColor,selectedColor});
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setSize((int)context.getResources().getDimension(R.dimen.seekbar_thumb_size_dimen),(int)context.getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
        drawable.setStroke(0, Color.BLACK);
        sizeSeekBar.setThumb(drawable);
        // The position is set in a posted runnable, so it runs later on the UI thread. If
        // setProgress changes the position, onProgressChanged fires with fromUser false, which
        // updates the preview and the listener but not the label.
        sizeSeekBar.post(new Runnable() {
            @Override
            public void run() {
                // Map the current pen size to a seek bar position
                int ReadAloudSeekPosition = 0;
                if (context.getResources().getBoolean(R.bool.kois_pen_tool)) {
                    sizeSeekBar.setMax(3);
                    // The pen-tool mapping is 1 to 0, 2 to 1, 4 to 2 and 6 to 3; any other size
                    // leaves the position at 0. For size 1, the preview is drawn here directly.
                    if (penSize == 1) {
                        updatePreview(0);
                        ReadAloudSeekPosition = 0;
                    } else if (penSize == 2) {
                        ReadAloudSeekPosition = 1;
                    } else if (penSize == 4) {
                        ReadAloudSeekPosition = 2;
                    } else if (penSize == 6) {
                        ReadAloudSeekPosition = 3;
                    }
                } else {

                    // The linear mapping uses integer division, which truncates. A pen size equal
                    // to SMALL gives 0, which is raised to 1. A size equal to BIG gives 7.
                    ReadAloudSeekPosition = (penSize - ReadAloudHelper.PenSize.SMALL.pixelSize) * 7
                            / (ReadAloudHelper.PenSize.BIG.pixelSize - ReadAloudHelper.PenSize.SMALL.pixelSize);
                    if (ReadAloudSeekPosition == 0) {
                        ReadAloudSeekPosition = ReadAloudSeekPosition + 1;
                    }
                }
                sizeSeekBar.setProgress(ReadAloudSeekPosition);
            }
        });


    }



    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if(fromUser)
        {
            // The label is placed in proportion along the track, which excludes the thumb offset
            // at each end. With width 300, offset 20 and progress 7 of 7, thumbPosition is 260, so
            // the label's x is the bar's x + 260 + 10. Its text reads, for example, "3.00" for
            // progress 3. This only happens while the user drags.
            int visibleLength = seekBar.getWidth() - 2*seekBar.getThumbOffset();
            int thumbPosition = (visibleLength * progress)/seekBar.getMax();
            seekText.setText(progress+".00");
            seekText.setTextColor(context.getResources().getColor(R.color.white));
            seekText.setX(seekBar.getX()+thumbPosition+(seekBar.getThumbOffset()/2));

        }
        // This is the inverse of the linear mapping: progress 0 gives SMALL and progress 7 gives
        // BIG.
        float width = (((ReadAloudHelper.PenSize.BIG.pixelSize - ReadAloudHelper.PenSize.SMALL.pixelSize) * progress
                / 7) + ReadAloudHelper.PenSize.SMALL.pixelSize);
        // With the pen tool flag, progress is a step index for sizes 1, 2, 4 and 6.
        if (context.getResources().getBoolean(R.bool.kois_pen_tool)) {
            // Progress 0 is a special case because doubling it would give size 0 instead of 1.
            width = progress == 0 ? 1 : progress * 2;
        }

        // The preview and listener update on every change, whether it comes from the user or from
        // code.
        updatePreview(width);

        if (sizeChangedListener != null) {
            sizeChangedListener.OnSizeChanged((int) width);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * This replaces the border colour of the container. The string must parse as a colour, and
     * initialize must have run first.
     */
    public void setBackgroundColorPopup(String color) {
        sizeContainer.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.WHITE, new float[]{10, 10, 10, 10, 10, 10, 10, 10}, 2, Color.parseColor(color)));
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    public void setProgressBarDrawable(Drawable drawable) {
        sizeSeekBar.setProgressDrawable(drawable);
    }

    public void showOrHideSeparatorLine(int visiblity) {
        separator.setVisibility(visiblity);
    }
}
