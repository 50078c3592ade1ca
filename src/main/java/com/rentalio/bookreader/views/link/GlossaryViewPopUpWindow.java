/*
 * Builds the popup content for one glossary LinkVO and turns taps on its media buttons into links
 * of that media type. newInstance stores the text colour in a static field, creates the window and
 * calls initView. initView inflates the layout, sizes the window and fills in the word, keyword
 * and description, or a fallback message. Each media button is shown only when its path is set and
 * not "/". A button tap dismisses the window, rewrites the type and url of the same LinkVO object
 * to that media and passes it to the listener, so setListener must be called before the popup can
 * be tapped.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.R;

/**
 * Popup window that shows a glossary entry (word, keyword and description)
 * with buttons to open its audio, video, image or web link.
 */
public class GlossaryViewPopUpWindow extends PopupWindow implements View.OnClickListener {
    protected Context context;
    private TextView audioPathView, videoPathView, imagePathView, urlPathView;
    LinkVO linkVo;
    private Typeface typeface;
    /**
     * Static, so it is shared by every popup; each call to the three-argument newInstance
     * overwrites it before initView reads it.
     */
    private static String textColor;
    private OnGlossarySubItemClick subItemListener;
    /**
     * Creates a window with no content or size; initView must run before it is shown.
     */
    public GlossaryViewPopUpWindow(Context context) {
        this.context = context;
    }

    /**
     * Used to create instance of glossary view pop up window.
     * @param context Context of from where it called.
     * @return GlossaryPopUpWindow returns instance of GlossaryPopUpWindow.
     */
    public static GlossaryViewPopUpWindow newInstance(Context context) {
        return new GlossaryViewPopUpWindow(context);
    }

    /**
     * Used to create instance of glossary view pop up window.
     * @param context Context of from where it called.
     * @param link LinkVO consists glossary mark up configuration.
     * @param color text colour of the glossary texts.
     * @return GlossaryViewPopUpWindow returns instance of GlossaryViewPopUpWindow.
     */
    public static GlossaryViewPopUpWindow newInstance(Context context, LinkVO link, String color) {
        // Set before initView so the colour is in place when the texts are filled.
        textColor = color;
        GlossaryViewPopUpWindow pw = newInstance(context);
        pw.initView(link);
        return pw;
    }

    /**
     * This will dismiss popup window.
     */
    public void dismissPopUp() {
        dismiss();
    }

    /**
     * This initializes pop up window.
     * @param link LinkVO consists glossary mark up configuration.
     */
    public void initView(LinkVO link) {
        this.linkVo = link;
        LayoutInflater linkAllInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then set as the window content; the window size comes from
        // pop_height and pop_width, the same pop_width GlossaryView uses to keep the popup on
        // screen.
        View popUpView = linkAllInflater.inflate(R.layout.glossary_item, null);
        Drawable dr = Utils.getRectAngleDrawable(linkVo.getMarkupBackgroundColor(), new float[]{2, 2, 2, 2, 2, 2, 2, 2}, 4, Color.LTGRAY);
        setBackgroundDrawable(dr);
        setHeight((int) context.getResources().getDimension(R.dimen.pop_height));
        setWidth((int) context.getResources().getDimension(R.dimen.pop_width));
        // A focusable PopupWindow takes input focus while it is shown, so the back key dismisses
        // it.
        setFocusable(true);
        setContentView(popUpView);
        audioPathView = popUpView.findViewById(R.id.glossary_audioPath);
        videoPathView = popUpView.findViewById(R.id.glossary_videoPath);
        imagePathView = popUpView.findViewById(R.id.glossary_imagePath);
        urlPathView = popUpView.findViewById(R.id.glossary_urlPath);

        // Caps are turned off so the button text, set from the OS_LINK_IC constants and drawn with
        // the font loaded below, appears exactly as given.
        audioPathView.setAllCaps(false);
        videoPathView.setAllCaps(false);
        imagePathView.setAllCaps(false);
        urlPathView.setAllCaps(false);

        typeface = Typefaces.get(context, context.getResources().getString(R.string.kitaboo_font_file_name));
        audioPathView.setTypeface(typeface);
        videoPathView.setTypeface(typeface);
        imagePathView.setTypeface(typeface);
        urlPathView.setTypeface(typeface);

        audioPathView.setGravity(Gravity.CENTER);
        videoPathView.setGravity(Gravity.CENTER);
        imagePathView.setGravity(Gravity.CENTER);
        urlPathView.setGravity(Gravity.CENTER);

        audioPathView.setOnClickListener(this);
        videoPathView.setOnClickListener(this);
        imagePathView.setOnClickListener(this);
        urlPathView.setOnClickListener(this);

        // Landscape uses two thirds of the link_ic_font_size integer, with integer division: 30
        // gives 20, and 25 gives 16 because 50 / 3 truncates.
        if (com.rentalio.commons.utils.Utils.getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
            audioPathView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (context.getResources().getInteger(R.integer.link_ic_font_size) * 2 / 3));
            videoPathView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (context.getResources().getInteger(R.integer.link_ic_font_size) * 2 / 3));
            imagePathView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (context.getResources().getInteger(R.integer.link_ic_font_size) * 2 / 3));
            urlPathView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (context.getResources().getInteger(R.integer.link_ic_font_size) * 2 / 3));
        } else {
            audioPathView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (context.getResources().getInteger(R.integer.link_ic_font_size)));
            videoPathView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (context.getResources().getInteger(R.integer.link_ic_font_size)));
            imagePathView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (context.getResources().getInteger(R.integer.link_ic_font_size)));
            urlPathView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (context.getResources().getInteger(R.integer.link_ic_font_size)));
        }

        // When none of the three texts is present, the word and keyword rows are hidden and the
        // description shows the no-description message; the second branch extends this to any mix
        // of null and empty strings.
        if (link.getAlphabet() == null && link.getKeyword() == null && link.getDescription() == null) {
            popUpView.findViewById(R.id.glossary_word).setVisibility(View.GONE);
            popUpView.findViewById(R.id.glossary_keyword).setVisibility(View.GONE);
            ((TextView) popUpView.findViewById(R.id.glossary_desc)).setText(context.getResources().getString(R.string.glossary_no_description_message));
        } else if ((link.getAlphabet() == null || link.getAlphabet().isEmpty()) && (link.getKeyword() == null || link.getKeyword().isEmpty()) && (link.getDescription() == null || link.getDescription().isEmpty())) {
            popUpView.findViewById(R.id.glossary_word).setVisibility(View.GONE);
            popUpView.findViewById(R.id.glossary_keyword).setVisibility(View.GONE);
            ((TextView) popUpView.findViewById(R.id.glossary_desc)).setText(context.getResources().getString(R.string.glossary_no_description_message));
        } else {
            ((TextView) popUpView.findViewById(R.id.glossary_word)).setText(link.getAlphabet());
            ((TextView) popUpView.findViewById(R.id.glossary_keyword)).setText(link.getKeyword());
            ((TextView) popUpView.findViewById(R.id.glossary_desc)).setText(link.getDescription());

            // The custom colour applies only to BH365 clients and only when a colour string was
            // given; Color.parseColor throws IllegalArgumentException for a string it cannot
            // parse.
            if (SDKManager.getInstance().isBH365Client()) {
                if (textColor != null && !textColor.isEmpty()) {
                    ((TextView) popUpView.findViewById(R.id.glossary_word)).setTextColor(Color.parseColor(textColor));
                }
                if (textColor != null && !textColor.isEmpty()) {
                    ((TextView) popUpView.findViewById(R.id.glossary_keyword)).setTextColor(Color.parseColor(textColor));
                }
                if (textColor != null && !textColor.isEmpty()) {
                    ((TextView) popUpView.findViewById(R.id.glossary_desc)).setTextColor(Color.parseColor(textColor));
                }
            }

            // A path of "/" is treated like a missing path and hides the button.
            if (link.getGlossaryAudioPath() != null && !link.getGlossaryAudioPath().equalsIgnoreCase("/")) {
                audioPathView.setBackgroundResource(R.drawable.glossary_icon_bg);
                audioPathView.setText(PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT);
                audioPathView.setTextColor(PlayerUIConstants.OS_LINK_IC_GLOSSARY_AUDIO_UNSELECTED_FC);
            } else {
                audioPathView.setVisibility(View.GONE);
            }

            if (link.getGlossaryVideoPath() != null && !link.getGlossaryVideoPath().equalsIgnoreCase("/")) {
                videoPathView.setBackgroundResource(R.drawable.glossary_icon_bg);
                videoPathView.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT);
                videoPathView.setTextColor(PlayerUIConstants.OS_LINK_IC_GLOSSARY_VIDEO_UNSELECTED_FC);
            } else {
                videoPathView.setVisibility(View.GONE);
            }

            if (link.getGlossaryImagePath() != null && !link.getGlossaryImagePath().equalsIgnoreCase("/")) {
                imagePathView.setBackgroundResource(R.drawable.glossary_icon_bg);
                imagePathView.setText(PlayerUIConstants.OS_LINK_IC_IMAGE_TEXT);
                imagePathView.setTextColor(PlayerUIConstants.OS_LINK_IC_GLOSSARY_IMAGE_UNSELECTED_FC);
            } else {
                imagePathView.setVisibility(View.GONE);
            }

            // The web link button is also hidden for an empty string, which the audio, video and
            // image checks do not test.
            if (link.getGlossaryUrlPath() != null && !link.getGlossaryUrlPath().equalsIgnoreCase("/") && !link.getGlossaryUrlPath().isEmpty()) {
                urlPathView.setBackgroundResource(R.drawable.glossary_icon_bg);
                urlPathView.setText(PlayerUIConstants.OS_LINK_IC_WEBLINK_TEXT);
                urlPathView.setTextColor(PlayerUIConstants.OS_LINK_IC_GLOSSARY_WEBLINK_UNSELECTED_FC);
            } else {
                urlPathView.setVisibility(View.GONE);
            }
        }
    }

    @Override public void onClick(View view) {

        // Each branch dismisses the window first, then points the LinkVO's type and url at the
        // chosen media, so the listener receives it as an ordinary link of that type.
        if (view.getId() == R.id.glossary_audioPath) {
            dismissPopUp();
            linkVo.setType(LinkVO.LinkType.AUDIO.toString());
            linkVo.setUrl(linkVo.getGlossaryAudioPath());

        } else if (view.getId() == R.id.glossary_videoPath) {
            dismissPopUp();
            linkVo.setType(LinkVO.LinkType.VIDEO.toString());
            linkVo.setUrl(linkVo.getGlossaryVideoPath());

        } else if (view.getId() == R.id.glossary_imagePath) {
            dismissPopUp();
            linkVo.setType(LinkVO.LinkType.IMAGE.toString());
            linkVo.setUrl(linkVo.getGlossaryImagePath());

        } else if (view.getId() == R.id.glossary_urlPath) {
            dismissPopUp();
            linkVo.setType(LinkVO.LinkType.WEB_ADDRESSES.toString());
            linkVo.setUrl(linkVo.getGlossaryUrlPath());


        }
        // subItemListener is only set through setListener, which must run before the first tap;
        // because GlossaryView passes its own linkData, that view also sees the changed type and
        // url.
        subItemListener.onGlossaryItemClick(linkVo);
    }

    /**
     * This will be set the click listener of the glossary popup window
     * @param listener listener object that needed to be set.
     */
    public void setListener(OnGlossarySubItemClick listener){
        this.subItemListener = listener;
    }
}
