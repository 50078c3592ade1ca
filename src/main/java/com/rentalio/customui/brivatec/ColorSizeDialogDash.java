/*
 * A pop-up window with a seekbar for picking a pen size, showing an oval preview of the chosen
 * size in the pen colour and themed from the main colour in user settings. initialize must run
 * first, either directly or through the six-argument newInstance, because it inflates the layout
 * and assigns every view the other methods use. Seekbar progress becomes a size in
 * onProgressChanged in one of two ways. With the kois_pen_tool boolean resource off, progress
 * 0..100 maps linearly between the SMALL and BIG pen sizes. With it on, progress steps 0..3 map to
 * sizes 1, 2, 4 and 6. Each new size is drawn in the preview and then passed to the optional
 * OnSizeChangedListener.
 */
package com.rentalio.customui.brivatec;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

public class ColorSizeDialogDash extends PopupWindow implements SeekBar.OnSeekBarChangeListener {

	private LinearLayout sizePopupContainer;

	protected OnSizeChangedListener sizeChangedListener;
	protected int penSize;
	protected int penStyle;
	private int sizeIndex = 0;
	protected int titleResId = R.string.color_picker_default_title;
	private SeekBar sizeSeekBar;
	private ImageView penSizeImage;
	private int penColor;
	private View separatorView;

	private Context context;
	private ThemeUserSettingVo userSettings;

	/**
	 * The oval is 8 pixels plus the size on each side, so size 4 draws a 12x12 circle and size 0
	 * an 8x8 one.
	 */
	private void updatePenSizePreview(float size) {

		GradientDrawable sd = new GradientDrawable();
		sd.setColor(penColor);
		sd.setShape(GradientDrawable.OVAL);
		sd.setSize((int) (8 + size), (int) (8 + size));

		penSizeImage.setImageDrawable(sd);

	}

	public ColorSizeDialogDash(final Context context) {
		super(context);
		this.context = context;
	}

	public static ColorSizeDialogDash newInstance(Context context) {
		return new ColorSizeDialogDash(context);
	}

	public SeekBar getSeekbar() {
		return sizeSeekBar;
	}

	public void hideOrShowImagePenSizeDrawable(int _value) {

		penSizeImage.setVisibility(_value);
	}

	private int itemLayoutResId = R.layout.dash_grid_item_color;

	/**
	 * Color.parseColor throws IllegalArgumentException if the settings' main colour string cannot
	 * be parsed. A title id of zero or below keeps the default title.
	 */
	public void initialize(int _titleResId, int _penSize, int _penStyle, int _penColor, ThemeUserSettingVo _userSettings) {
		userSettings = _userSettings;
		penSize = _penSize;
		penStyle = _penStyle;
		penColor = _penColor;
		if (_titleResId > 0) {
			titleResId = _titleResId;
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popUpView = inflater.inflate(R.layout.dash_scrubber_color, null); // inflating
																				// popup
																				// layout

		this.setBackgroundDrawable(new BitmapDrawable());

		// -----------Dynamic width of pop up-----
		this.setHeight((int) context.getResources().getDimension(R.dimen.color_popup_height));
		this.setWidth((int) context.getResources().getDimension(R.dimen.color_popup_width));

		this.setFocusable(true);

		this.setContentView(popUpView);

		sizePopupContainer = (LinearLayout) popUpView.findViewById(R.id.size_pop_container);

		sizePopupContainer.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.WHITE, new float[] { 0xA, 0xA, 0xA, 0xA, 0xA, 0xA, 0xA, 0xA }, 2,
				Color.parseColor(userSettings.getmKitabooMainColor())));
		sizeSeekBar = (SeekBar) popUpView.findViewById(R.id.seekBarSize);

		separatorView = (View) popUpView.findViewById(R.id.separator);

		separatorView.setBackgroundColor(Color.parseColor(userSettings.getmKitabooMainColor()));

		// This maximum holds only in continuous mode; the posted runnable lowers it to 3 when the
		// pen-tool flag is set.
		sizeSeekBar.setMax(100);

		penSizeImage = (ImageView) popUpView.findViewById(R.id.imgPenSize);

		sizeSeekBar.setOnSeekBarChangeListener(this);

		int colorCode = Color.parseColor(userSettings.getmKitabooMainColor());
		sizeSeekBar.getProgressDrawable().setColorFilter(colorCode, android.graphics.PorterDuff.Mode.SRC_ATOP);

		GradientDrawable sd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { colorCode, colorCode });
		sd.setShape(GradientDrawable.OVAL);
		sd.setSize((int) context.getResources().getDimension(R.dimen.seekbar_thumb_size_dimen), (int) context.getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
		sd.setStroke(0, 0xFF000000);
		sizeSeekBar.setThumb(sd);

		// The runnable runs on the seekbar's message queue after initialize returns, so the final
		// maximum and starting progress arrive later. Its setProgress fires onProgressChanged,
		// which reaches any listener registered before then.
		sizeSeekBar.post(new Runnable() {

			@Override
			public void run() {
				int Progress = 0;
				if (context.getResources().getBoolean(R.bool.kois_pen_tool)) {
					sizeSeekBar.setMax(3);
					// A bar already at 0 fires no change callback on setProgress(0), so size 1
					// draws its preview directly. Any size other than 1, 2, 4 or 6 leaves progress
					// at 0.
					if (penSize == 1) {
						Progress = 0;
						updatePenSizePreview(0);
					} else if (penSize == 2) {
						Progress = 1;
					} else if (penSize == 4) {
						Progress = 2;
					} else if (penSize == 6) {
						Progress = 3;
					}
				} else {
					// This is the inverse of the linear map in onProgressChanged, with integer
					// division truncating. A pen at SMALL size gives 0, which is then raised to 1.
					Progress = ((penSize - BrivatecHelper.PenSize.SMALL.size) * 100) / (BrivatecHelper.PenSize.BIG.size - BrivatecHelper.PenSize.SMALL.size);
					if (Progress == 0) {
						Progress = Progress + 1;
					}
				}
				sizeSeekBar.setProgress(Progress);
			}
		});
	}

	public void showOrHideSeparatorLine(int isShow) {

		separatorView.setVisibility(isShow);
	}

	public static ColorSizeDialogDash newInstance(Context context, int _titleResId, int _penSize, int _penStyle, int _penColor, ThemeUserSettingVo _userSettings) {
		ColorSizeDialogDash fragment = newInstance(context);
		fragment.initialize(_titleResId, _penSize, _penStyle, _penColor, _userSettings);
		return fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int maxSize = BrivatecHelper.PenSize.BIG.size;
		int minSize = BrivatecHelper.PenSize.SMALL.size;
		// Progress 0 yields the SMALL size and 100 yields the BIG size, with truncation in
		// between.
		int size = ((progress * (maxSize - minSize)) / 100) + minSize;
		// With the pen tool flag, progress is a step index for sizes 1, 2, 4 and 6.
		if (context.getResources().getBoolean(R.bool.kois_pen_tool)) {
			// Steps 0, 1, 2 and 3 give sizes 1, 2, 4 and 6. Step 0 is special-cased because
			// doubling would give 0.
			size = progress == 0 ? 1 : progress * 2;
		}
		updatePenSizePreview(size);
		// With no listener set, only the preview changes.
		if (sizeChangedListener != null) {
			sizeChangedListener.OnSizeChanged(size);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * This builds the same rounded background as initialize but takes the border colour from the
	 * given string. It must follow initialize and throws on an unparseable colour.
	 */
	public void setBackgroundColorPopup(String _mkitabooMainColor) {

		sizePopupContainer.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.WHITE, new float[] { 0xA, 0xA, 0xA, 0xA, 0xA, 0xA, 0xA, 0xA }, 2,
				Color.parseColor(_mkitabooMainColor)));
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		this.sizeChangedListener = listener;
	}

	public interface OnSizeChangedListener {
		public void OnSizeChanged(int size);

		public void onSizeDismiss();
	}

	public void setProgressBarDrawable(Drawable drawable) {
		sizeSeekBar.setProgressDrawable(drawable);
	}

}
