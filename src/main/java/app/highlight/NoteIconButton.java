/*
 * Shows one note as a square icon button whose glyph and colors come from the highlight passed to
 * setData. The button sizes itself from the display density and uses the reader's icon font. All
 * touches go to a GestureDetector, so the button reacts only through gesture callbacks: a
 * confirmed single tap and a long press are forwarded to the NoteActionListener. Callers should
 * call setData and setListener before the button receives touches, because the long-press path
 * reads the stored highlight and listener without checks.
 */
package app.highlight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rentalio.commons.AccessibilityHelper;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.epubreader.R;
import display.HighlightDisplay;
import model.HighlightItem;

public class NoteIconButton extends Button implements HighlightDisplay, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,IDestroyable
{

	/**
	 * Highlight shown by this button, stored by setData and read again on long press and by
	 * getData.
	 */
	private HighlightVO data;
	/**
	 * Defaults that setUpIconFonts replaces with density-scaled sizes during construction.
	 */
	private int iconWidth =50;
	private int iconHeight=50;
	private Typeface typeface;
	private Context context;
	/**
	 * Receives tap and long-press callbacks; stays null until setListener is called.
	 */
	private NoteActionListener listener;	
	private GestureDetector gestureDetector;


	public NoteIconButton(Context context) 
	{
		super(context);
		this.context = context;
		setUpIconFonts(context);
		// Because this class also implements OnDoubleTapListener, the detector uses it for double
		// taps too, so a single tap is reported only after the double-tap timeout has passed
		// without a second tap.
		gestureDetector = new GestureDetector(context, this);
	}

	/**
	 * Uses the configured font file when its path is non-empty, otherwise the bundled default
	 * font; the glyph constants set by setData only render as icons in this font.
	 */
	private void getReaderTyface()
	{
		String fontPath = Utils.getFontFilePath();
		if(fontPath != null && !fontPath.isEmpty())
		{
			typeface = Typefaces.get(context,fontPath);
		}
		else
		{
			typeface = Typefaces.get(context,"kitabooread.ttf");
		}
	}
	@SuppressWarnings("deprecation")
	private void setUpIconFonts(Context context) 
	{
		getReaderTyface();
		setAllCaps(false);
		setTypeface(typeface);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float dpi = metrics.densityDpi;
		// The resource size is scaled by densityDpi over BASE_DPI, e.g. a value of 30 on a screen
		// at twice BASE_DPI gives 60 px; the cast truncates any fraction.
		iconWidth = (int) (context.getResources().getInteger(R.integer.note_highlight_ic_size)*(dpi*1.0f)/(PlayerUIConstants.BASE_DPI*1.0f));
		iconHeight = (int) (context.getResources().getInteger(R.integer.note_highlight_ic_size)*(dpi*1.0f)/(PlayerUIConstants.BASE_DPI*1.0f));
		// Padding follows the font size rather than the density, e.g. a font size of 20 gives
		// (int) 7.0 = 7 px on every side.
		int padding = (int) (context.getResources().getInteger(R.integer.note_highlight_font_size)*0.35);
		setPadding(padding, padding, padding, padding);		
		// Layout params let the parent lay the button out at the scaled square size without the
		// caller setting dimensions.
		setLayoutParams(new ViewGroup.LayoutParams(iconWidth, iconHeight));
		setTextSize(TypedValue.COMPLEX_UNIT_SP, context.getResources().getInteger(R.integer.note_highlight_font_size));
		setGravity(Gravity.CENTER);
		
	}
	
	
	

	@Override
	public void setBookInfo(KitabooFixedBook book) 
	{
		//no need of book information
	}

	@Override
	public boolean onDown(MotionEvent e) 
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) 
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) 
	{
		// Long press does nothing while pen drawing is active or the reader is in review mode.
		if(GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE || SDKManager.getInstance().isReviewMode())
		{
			return; 
		}
		// Only notes with no start word (-1) react; notes anchored to words return here without
		// notifying the listener.
		if (data.getStartWordId()!=-1) 
		{
			return;
		}
		listener.onNoteLongPress(this);
		// The button is hidden after the listener is notified, except while read-aloud audio
		// plays, when it stays visible.
		if (!GlobalDataManager.getInstance().getLocalBookData().isReadAloudAudioPlaying()) 
		{
			setVisibility(View.GONE);	
		}
	}



	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) 
	{
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) 
	{
		// Runs only after the double-tap window expires, so a quick second tap would suppress this
		// callback.
		if (listener != null)
		{
			listener.onNoteSingleTap(this);
		}
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) 
	{
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) 
	{
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Every event is fed to the detector and the method returns true, so the button keeps
		// getting the whole gesture; super is never called, so Button's own click and
		// pressed-state handling never runs.
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean isZoomable() 
	{
		return false;
	}

	@Override
	public void setZoomable(boolean isZoomable) 
	{
		
	}

	@Override
	public void setZoomScale(float scaleFactor) 
	{
		//do not handle pinch on highlights
	}


	@Override
	public void setData(HighlightItem data, boolean ignoreEHText) 
	{		
		// The item must be a HighlightVO; any other HighlightItem makes this cast throw
		// ClassCastException.
		this.data = (HighlightVO) data;
		// Glyph priority: teacher comment first, then a note with non-blank highlighted text,
		// otherwise the sticky-note glyph.
		if (this.data.isTeacherComment()) 
		{
			setText(PlayerUIConstants.SN_TEXT_IC_TEACHERCOMMENT_TEXT);
		}
		else if (this.data.getHighlightedText()!=null && !this.data.getHighlightedText().trim().isEmpty()) {
			setText(PlayerUIConstants.SN_TEXT_IC_TEXT);	
		}
		else
		{
			setText(PlayerUIConstants.TB_STICKYNOTE_IC_TEXT);	
		}
		// Colors change only when a current user is known; otherwise the button keeps its existing
		// colors.
		if(GlobalDataManager.getInstance().getUserVO() != null)
		{
			if (this.data.getCreatedByUserVO().getUserID() == GlobalDataManager.getInstance().getUserVO().getUserID())
			{
				setTextColor(PlayerUIConstants.SN_TEXT_IC_NORMAL_FC);
				// A non-empty button background color overrides the highlight color, and the icon
				// color is then parsed too, so both must be valid color strings or
				// Color.parseColor throws IllegalArgumentException.
				if(!this.data.getNoteBtnBgColor().isEmpty())
				{
					setBackgroundColor(Color.parseColor(this.data.getNoteBtnBgColor()));
					setTextColor(Color.parseColor(this.data.getNoteiconColor()));
				}
				else if(this.data.getColor() != null)
				{
					setBackgroundColor(Color.parseColor(this.data.getColor()));
				}
				else
				{
					// The resource holds the hex digits without '#', so the prefix is added before
					// parsing.
					setBackgroundColor(Color.parseColor("#"+getContext().getResources().getString(R.string.highlight_color_1)));
				}
			}
			else
			{
				// Notes created by another user get the fixed read-only text and background
				// colors.
				setTextColor(PlayerUIConstants.SN_TEXT_IC_READ_ONLY_FC);
				setBackgroundColor(Color.parseColor("#"+getContext().getResources().getString(R.string.highlight_read_only_color)));
			}
		}
		// The spoken description and accessibility setup are applied on every setData call,
		// whoever owns the note.
		this.setContentDescription(context.getResources().getString(R.string.notes_talk_back));
		AccessibilityHelper.applyAccessibility(NoteIconButton.this);
	}

	@Override
	public void destroy() 
	{
	}
	public void setListener(NoteActionListener listener) {
		this.listener = listener;
	}
	@Override
	public HighlightVO getData() 
	{
		return data;
	}
}
