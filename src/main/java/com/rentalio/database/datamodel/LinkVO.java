/*
 * Holds one drawable link or user-generated item on a book page: its position and size, link type,
 * URL and icon, sync bookkeeping, and many display and activity flags. setType turns a raw type
 * string into a LinkType and records an "external_" prefix and a zoom variant as separate flags.
 * setProperties then parses the properties string, and the parser it uses depends on the type
 * already stored, so setType must run before setProperties. Activity injection links carry XML
 * properties; all other links carry a semicolon-separated list of key:value pairs. The Context is
 * read by setType and isFlexible, and glossary links get their extra text and media paths through
 * a single call.
 */
package com.rentalio.database.datamodel;

import android.content.Context;
import android.util.Log;

import com.rentalio.database.R;
import com.rentalio.database.interfaces.IDrawableVO;
import com.rentalio.database.interfaces.IUgc;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LinkVO implements IDrawableVO, IUgc{

	private float mX;
	private float mY;
	private int mWidth;
	private int mHeight;
	private String mColor;
	/**
	 * Starts as NONE, so a link whose type string matches no constant, or whose setType is never
	 * called, still has a type, and setProperties uses the key:value parser for it.
	 */
	private LinkType mLinkType = LinkType.NONE;
	private long mLinkID;
	/**
	 * String fields default to "" rather than null, so getters return empty text until set, and
	 * isFlexible can call contains on mIconUrl without a null check.
	 */
	private String mAlpha = "";
	private String mUrl = "";
	private String mProperties = "";
	private String mLayer = "";
	private String mIconUrl = "";
	private String mTooltip = "";
	private String mBox = "";
	private String mGroupName = "";
	private boolean mIsGrouped;
	private String mMode = "";
	private int mPageID;
	private boolean mIsFlexible;
	private boolean mIsInline;
	private long mUgcID;
	private long mLocalID;
	private String mDateTime;
	private boolean mIsSynced;
	private String mFolioID;
	private String mUserAnswer;
	private String mActivityInjectionType = "";
	
	private boolean mIsActivated;
	
	private boolean mIsAudioSync = false;
	private boolean mIsLineAudioSync = false;
	private boolean mIsCreatedbyME = false;
	private String mRoleType;
	
	
	/**
	 * Visible and required start true, and read-only, case-sensitive and instant feedback start
	 * false; the XML branch of setProperties overwrites all five for activity injection links.
	 */
	private boolean mIsSubmitted = false;   // activity injection related parameters
	private boolean mIsVisible = true;
	private boolean mIsReadOnly = false;
	private boolean mIsRequired = true;
	private boolean mIsCaseSensitive = false;
	private boolean mIsInstantFeedbackValidate = false;
	
	private String mTextColor;
	private String mTextType;
	private String mUserCorrectAnswer;
	private String mSecureUrlType;
	private String mTheme;
	private boolean mIsAutoplayEnabled;
	private boolean mIsControlsEnabled;
	private boolean mIsPlayListEnabled;
	private boolean mIsOpenByDefault = false;
	private String mImageCaption;
	private int mFontSize;
	private boolean mIsMultiLine;
	private boolean mIsfixFontSize;
	private boolean mIsScrollable;
	private String mLineSpacing;
	/**
	 * Icon_Type.toString returns the constant name, so this default is "NORMAL", not the "normal"
	 * text the constant carries.
	 */
	private String mIconType = Icon_Type.NORMAL.toString();
	
	/**
	 * getMultiLink returns this same list object, so callers that add to it change this link;
	 * setMultiLink replaces the reference rather than copying.
	 */
	private ArrayList<LinkVO> mMultiLink = new ArrayList<LinkVO>();
	
    private String mKeyword;
    private String mDescription;
    private String mAlphabet;
    private String mAudioPath;
    private String mVideoPath;
    private String mImagePath;
    private String mUrlPath;
    private boolean mIsExternal = false;
    private boolean mIsZoomImage = false;
    /**
     * Defaults to "online" until setmResourceClickMode is called.
     */
    private String mResourceClickMode = "online";
    
    private String mResourceViewMode; // Added to store the Resource View Mode values
	
     /**
      * Must be non-null before setType or isFlexible is called, because both read it.
      */
     private Context mContext;
    /**
     * Only the context is set here; every other field keeps its declared default until a setter or
     * setProperties changes it.
     */
    public LinkVO(Context context) {
    	mContext = context;
	}
    public String getmResourceClickMode() {
    	return mResourceClickMode;
    }
    public void setmResourceClickMode(String mResourceClickMode){
    	this.mResourceClickMode=mResourceClickMode;
    }
    
    public String getResourceViewMode() {
		return mResourceViewMode;
	}
	public void setResourceViewMode(String mResourceViewMode) {
		this.mResourceViewMode = mResourceViewMode;
	}
    /**
     * Set only by setType, when the raw type contained "external_"; the stored LinkType is then
     * the plain variant, so callers need this flag to tell them apart.
     */
    public boolean isExternal() {
		return mIsExternal;
	}
    /**
     * Set only by setType, for a raw type of "imagezoom" (after any "external_" prefix is
     * removed); the stored LinkType is then IMAGE.
     */
    public boolean isZoomImage() {
		return mIsZoomImage;
	}
	
	public void setIsOpenByDefault(boolean isOpenByDefault){
    	mIsOpenByDefault = isOpenByDefault;
    }
	
	@Override
	public float getX() {
		return mX;
	}
	@Override
	public void setX(float x) {
		mX = x;
	}
	public String getIconType() {
		return mIconType;
	}
	public void setIconType(String iconType) {
		mIconType = iconType;
	}
	@Override
	public float getY() {
		return mY;
	}
	@Override
	public void setY(float y) {
		mY = y;
	}
	@Override
	public int getWidth() {
		return mWidth;
	}
	@Override
	public void setWidth(int width) {
		mWidth = width;
	}
	@Override
	public int getHeight() {
		return mHeight;
	}
	
	@Override
	public void setHeight(int height) {
		mHeight = height;
	}
	
	@Override
	public void setColor(String color) {
		mColor = color;
	}
	
	@Override
	public String getColor() {
		return mColor;
	}
	
	@Override
	public LinkType getType() {
		return mLinkType;
	}

	public String getLayer() {
		return mLayer;
	}

	public void setLayer(String layer) {
		mLayer = layer;
	}

	public String getBox() {
		return mBox;
	}

	public void setBox(String box) {
		mBox = box;
	}
	
	public String getGroupName() {
		return mGroupName;
	}
	
	public void setGroupName(String groupName){
		mGroupName = groupName;
	}

	@Override
	public long getLinkID() {
		return mLinkID;
	}

	public void setLinkID(long linkID) {
		mLinkID = linkID;
	}	
	
	public String getProperties() {
		return mProperties;
	}
	
	public String getRoleType() {
		return mRoleType;
	}
	public void setRoleType(String roleType) {
		mRoleType = roleType;
	}
	
	/**
	 * type must be non-null, since the contains calls below dereference it.
	 */
	public void setType(String type) {
		
		// For one client ID, any type containing "external_web_link" is rewritten. It then loses
		// its prefix below: "external_web_link" becomes "external_htmlwrap", then "htmlwrap", and
		// resolves to HTML_WRAP with mIsExternal true.
		if (Utils.clientIDCheck(mContext).equals("porto")) {
			if (type.contains(LinkType.EXTERNAL_WEB_LINK.toString())) {
				type = LinkType.EXTERNAL_HTML_WRAP.toString();
			}
		}
		// replace removes every occurrence of the prefix, wherever it appears. For example
		// "external_video" becomes "video" and resolves to VIDEO, so the EXTERNAL_* constants are
		// not chosen for prefixed input.
		if (type.contains("external_")) {
			mIsExternal = true;
			type = type.replace("external_", "").trim();
		}
		// Only the exact remaining text "imagezoom" is handled, so "external_imagezoom" ends as
		// IMAGE with both mIsExternal and mIsZoomImage true, rather than as ZOOMIMAGE.
		if(type.equals("imagezoom")){
			mIsZoomImage = true;
			type = type.replace("zoom", "").trim();
		}
		// An enum whose text equals the type, ignoring case, is taken first. Otherwise this is a
		// substring match in declaration order, and the first enum whose text contains the type
		// wins. For example, "activity" matches ACTIVITY before ACTIVITY_INJECTION. If
		// nothing matches, the previous mLinkType is kept. Reordering the enum changes which type
		// is chosen.
		for (LinkType linkType : LinkType.values()) {
			// The match ignores case, so "ActivityInjection" and "activityinjection" both give
			// ACTIVITY_INJECTION.
			if (linkType.toString().trim().equalsIgnoreCase(type.trim())) {
				mLinkType = linkType;
				return;
			}
		}
		for (LinkType linkType : LinkType.values()) {
			// An empty remainder, as from the input "external_", is contained in every text, so
			// the first constant, GLOSSARY, is chosen.
			if (linkType.toString().trim().toLowerCase().contains(type.trim().toLowerCase())) {
				mLinkType = linkType;
				break;
			}
		}
		
	}
	
	public String getAlpha() {
		return mAlpha;
	}

	public void setAlpha(String alpha) {
		mAlpha = alpha;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}
	
	/**
	 * Returns the same raw string as getProperties.
	 */
	public String isProperties() {
		return mProperties;
	}

	/**
	 * The raw string is stored before parsing. The branch is chosen by the current mLinkType, so
	 * calling this before setType parses XML as a key:value list.
	 */
	public void setProperties(String properties) {
		mProperties = properties;
		
		if (mLinkType == LinkType.ACTIVITY_INJECTION) {
			
			// If the string does not parse to a document, only mProperties changes and every
			// activity field keeps its earlier value.
			Document doc = Utils.getDomElement(mProperties);
			Element activityElem = null;
			if (doc != null) {
				NodeList objNodeList = doc.getElementsByTagName("activity");
				// Only the first activity element is read; any later ones are ignored.
				activityElem = (Element) objNodeList.item(0);
				
				mActivityInjectionType = Utils.getTextValue(activityElem, "type");
				// Each flag is true only when its text equals "true" ignoring case, so values such
				// as "yes" or "1" give false and overwrite the true defaults of visible and
				// required.
				mIsVisible = Utils.getTextValue(activityElem, "visible").equalsIgnoreCase("true");
				mIsReadOnly = Utils.getTextValue(activityElem, "readonly").equalsIgnoreCase("true");
				mIsRequired = Utils.getTextValue(activityElem, "required").equalsIgnoreCase("true");
				mIsFlexible = Utils.getTextValue(activityElem, "isFlexible").equalsIgnoreCase("true");
				mTextColor = Utils.getTextValue(activityElem, "textColor");
				mTextType = Utils.getTextValue(activityElem, "fontType");
				mUserCorrectAnswer = Utils.getTextValue(activityElem, "answer");
				mIsCaseSensitive = Utils.getTextValue(activityElem, "casesensitive").equalsIgnoreCase("true");
				mIsInstantFeedbackValidate = Utils.getTextValue(activityElem, "instantfeedback").equalsIgnoreCase("true");
				mSecureUrlType = Utils.getTextValue(activityElem, "secureType");
				mFontSize = Utils.Donullcheck(Utils.getTextValue(activityElem, "fontSize"));
				mIsMultiLine = Utils.getTextValue(activityElem, "multiLine").equalsIgnoreCase("true");
				mIsScrollable = Utils.getTextValue(activityElem, "isScrollable").equalsIgnoreCase("true");
				mIsfixFontSize = Utils.getTextValue(activityElem, "fixFontSize").equalsIgnoreCase("true");
				mLineSpacing = Utils.getTextValue(activityElem, "lineSpacing");
				// Stored as read, while the key:value branch lowercases roleType.
				mRoleType = Utils.getTextValue(activityElem, "roleType");
			}

		} else {
			// split drops trailing empty strings, so "isFlexible:true;theme:dark;" yields two
			// entries. A null properties string throws here.
			String propertyList[] = mProperties.split(";");

			if (propertyList != null && propertyList.length > 0) {

				// Every entry is tested against every key by substring, anywhere in the entry. For
				// example "captions:theme" matches both "captions" and "theme" and sets both
				// fields to "theme".
				for (String property : propertyList) {
					try {
						// These four checks share one try block, so an exception in one skips the
						// rest of this block for this entry. The later blocks each have their own
						// try, so they still run.
						if (property.trim().contains("isFlexible")) {
							// The value is the text between the first and second colon.
							// "secureType:a:b" gives "a", so a value that itself contains a colon
							// is cut short.
							String flex[] = property.split(":");

							if (flex.length > 1) {
								// The lowercased value only has to contain "true", so "True", "
								// TRUE " and "untrue" all set the flag.
								setIsFlexible(flex[1].toLowerCase().trim().contains("true"));
							}
						}
						// The key's presence alone turns audio sync on; no entry here turns it
						// back off.
						if (property.trim().contains("wordSyncXMLPath")) {
							mIsAudioSync = true;
						}
						
						if (property.trim().contains("roleType")) {
							String roleType[] = property.split(":");
							if (roleType.length > 1) {
								setRoleType(roleType[1].toLowerCase().trim());
							}
						}
						// This is a case-sensitive match with no spaces allowed around the colon,
						// so "SyncType : L" does not set line sync.
						if (property.trim().contains("SyncType:L")) {
							mIsLineAudioSync = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
					try {
						// Uses the same contains("true") test as the other boolean keys.
						if (property.trim().contains("keepOpenByDefault")) {
							String openByDefault[] = property.split(":");
							if(openByDefault.length > 1){
								setIsOpenByDefault(openByDefault[1].toLowerCase().trim().contains("true"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						if(property.trim().contains("isInlineVideo")){
							String inlineVideo[]=property.split(":");
							if(inlineVideo.length > 1){
								setIsInline(inlineVideo[1].toLowerCase().trim().contains("true"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						// The secure type, theme and captions values are stored without trimming
						// or lowercasing, so any space after the colon is kept, unlike the boolean
						// keys.
						if(property.trim().contains("secureType")){
							String secureUrl[]=property.split(":");
							if(secureUrl.length>1){
								setSecureUrl(secureUrl[1]);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						if (property.trim().contains("theme")) {
							String theme[] = property.split(":");
							if (theme.length > 1) {
								setTheme(theme[1]);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try{
						if(property.trim().contains("autoplay")){
							String autoPlay[] = property.split(":");
							if(autoPlay.length > 1){
								setAutoplayEnabled(autoPlay[1].toLowerCase().trim().contains("true"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try{
						// Any entry containing "controls" matches, including keys that only
						// contain it as part of a longer word.
						if(property.trim().contains("controls")){
							String controls[] = property.split(":");
							if(controls.length > 1){
								setControlsEnabled(controls[1].toLowerCase().trim().contains("true"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try{
						if(property.trim().contains("playList")){
							String playlist[] = property.split(":");
							if (playlist.length > 1) {
								setPlayListEnabled(playlist[1].toLowerCase().trim().contains("true"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					try{
						if(property.trim().contains("captions")){
							String imageCaption[] = property.split(":");
							if (imageCaption.length > 1) {
								setImageCaption(imageCaption[1]);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
		}
	}

	@Override
	public String getIconUrl() {
		return mIconUrl;
	}

	@Override
	public void setIconUrl(String iconUrl) {
		mIconUrl = iconUrl;
	}

	public String getTooltip() {
		return mTooltip;
	}

	public void setTooltip(String tooltip) {
		mTooltip = tooltip;
	}
	public void setGrouped(boolean isGrouped){
		mIsGrouped = isGrouped;
	}
	
	public boolean isGrouped(){
		return mIsGrouped;
	}
	
	public int getPageID(){
		return mPageID;
	}
	
	public void setPageID(int PageID){
		mPageID = PageID;
	}
	/**
	 * The icon URL decides first. Without "flexibleicon.png" the result is false whatever
	 * mIsFlexible holds. With it, the boolean resource chooses between the parsed mIsFlexible
	 * (resource true) and a fixed true (resource false).
	 */
	@Override
	public boolean isFlexible(){

		if (mIconUrl.contains("flexibleicon.png")) {
			if(mContext.getResources().getBoolean(R.bool.check_isFlexible_val)){
				return mIsFlexible;	
			}else {
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean isInline() {
		return mIsInline;
	}
	/**
	 * Called by setProperties for an isFlexible entry, but its value matters only through
	 * isFlexible's icon and resource checks.
	 */
	public void setIsFlexible(boolean isFlexible){
		mIsFlexible = isFlexible;
	}
	public void setIsInline(boolean isInline){
		mIsInline = isInline;
	}
	@Override
	public long getUGCID() {
		return mUgcID ;
	}

	public void setUGCID(long ID) {
		mUgcID = ID	;
	}

	@Override
	public String getMode() {
		return mMode;
	}
	
	public void setMode(String Mode) {
		mMode = Mode;
	}
	
	@Override
	public boolean getSyncStatus() {
		return mIsSynced;
	}

	@Override
	public void setSyncStatus(boolean isSynced) {
		mIsSynced = isSynced;
	}

	@Override
	public long getLocalID() {
		return mLocalID;
	}

	@Override
	public void setLocalID(long ID) {
		mLocalID = ID;
	}

	@Override
	public String getDateTime() {
		return mDateTime;
	}

	@Override
	public void setDateTime(String dateTime) {
		mDateTime = dateTime;
	}

	@Override
	public String getFolioID() {
		return mFolioID;
	}

	@Override
	public void setFolioID(String folioID) {
		mFolioID = folioID;
	}
	
	public String getUserAnswer(){
		return mUserAnswer;
	}
	public void setUserAnswer(String userAns){
		mUserAnswer = userAns;
	}
	
	public boolean isAudioSync(){
		return mIsAudioSync;
	}
	public boolean isLineAudioSync(){
		return mIsLineAudioSync;
	}
	/**
	 * Defaults to false until setCreatedbyME is called.
	 */
	public boolean getisCreatedbyME() {
		return mIsCreatedbyME;
	}
	public void setCreatedbyME(boolean mIsCreatedbyME){
		this.mIsCreatedbyME=mIsCreatedbyME;
	}
	
	public boolean IsSubmitted(){
		return mIsSubmitted;
	}
	
	public void setSubmitted(boolean isSubmitted){
		this.mIsSubmitted = isSubmitted;
	}
	
	public boolean isActivated() {
		return mIsActivated;
	}
	
	public void setActivated(boolean isActivated) {
		this.mIsActivated = isActivated;
	}
	
	public boolean IsInstantFeedbackValidate(){
		return mIsInstantFeedbackValidate;
	}
	
	public void setInstantFeedbackValidate(boolean isInstantFeedbackValidate){
		this.mIsInstantFeedbackValidate = isInstantFeedbackValidate;
	}
	
	public String getActivityInjectionType() {
		return mActivityInjectionType;
	}
	
	public void setActivityInjectionType(String activityInjectionType) {
		mActivityInjectionType = activityInjectionType;
	}
	
	public boolean IsVisible(){
		return mIsVisible;
	}
	
	public void setVisible(boolean isVisible){
		this.mIsVisible = isVisible;
	}
	
	public boolean IsReadOnly(){
		return mIsReadOnly;
	}
	
	public void setReadOnly(boolean isReadOnly){
		this.mIsReadOnly = isReadOnly;
	}
	
	public boolean IsRequired(){
		return mIsRequired;
	}
	
	public void setRequired(boolean isRequired){
		this.mIsRequired = isRequired;
	}
	
	public String getTextColor() {
		return mTextColor;
	}
	
	public void setTextColor(String textColor) {
		mTextColor = textColor;
	}
	
	public String getTextType() {
		return mTextType;
	}
	
	public void setTextType(String textType) {
		mTextType = textType;
	}
	
	public String getUserCorrectAnswer() {
		return mUserCorrectAnswer;
	}
	
	public void setUserCorrectAnswer(String correctAnswer) {
		mUserCorrectAnswer = correctAnswer;
	}
	
	public boolean IsCaseSensitive(){
		return mIsCaseSensitive;
	}
	
	public void setCaseSensitive(boolean isCaseSensitive){
		this.mIsCaseSensitive = isCaseSensitive;
	}
	public String getSecureUrlType() {
		return mSecureUrlType;
	}
	
	public void setSecureUrl(String securityType) {
		mSecureUrlType = securityType;
	}
	public String getTheme() {
		return mTheme;
	}
	public void setTheme(String theme) {
		mTheme = theme;
	}
	public boolean IsAutoplayEnabled() {
		return mIsAutoplayEnabled;
	}
	public void setAutoplayEnabled(boolean isAutoplayEnabled) {
		mIsAutoplayEnabled = isAutoplayEnabled;
	}
	public boolean IsControlsEnabled() {
		return mIsControlsEnabled;
	}
	public void setControlsEnabled(boolean isControlsEnabled) {
		mIsControlsEnabled = isControlsEnabled;
	}
	public boolean IsPlayListEnabled() {
		return mIsPlayListEnabled;
	}
	public void setPlayListEnabled(boolean isPlayListEnabled) {
		mIsPlayListEnabled = isPlayListEnabled;
	}
	public int getFontSize() {
		return mFontSize;
	}
	public void setFontSize(int fontSize) {
		mFontSize = fontSize;
	}
	public boolean IsMultiLine() {
		return mIsMultiLine;
	}
	public void setMultiLine(boolean isMultiLine) {
		mIsMultiLine = isMultiLine;
	}
	
	public boolean IsfixFontSize() {
		return mIsfixFontSize;
	}
	public void setfixFontSize(boolean isfixFontSize) {
		mIsfixFontSize = isfixFontSize;
	}
	
	public boolean IsScrollable() {
		return mIsScrollable;
	}
	public void setScrollable(boolean issScrollable) {
		mIsScrollable = issScrollable;
	}
	public String getLineSpacing() {
		return mLineSpacing;
	}
	public void setLineSpacing(String lineSpacing) {
		mLineSpacing = lineSpacing;
	}
	public String getImageCaption() {
		return mImageCaption;
	}
	public void setImageCaption(String imageCaption) {
		mImageCaption = imageCaption;
	}
	public ArrayList<LinkVO> getMultiLink() {
		return mMultiLink;
	}
	public void setMultiLink(ArrayList<LinkVO> multiLink) {
		mMultiLink = multiLink;
	}
	
	/**
	 * The color argument is stored in mAlphabet and read back through getAlphabet. The other six
	 * arguments map one to one onto the keyword, description and four media path fields.
	 */
	public void setGlossaryDetails(String keyword, String description, String color, String audio, String video, String image, String url) {
		mKeyword = keyword;
		mDescription = description;
		mAlphabet = color;
		mAudioPath = audio;
		mVideoPath = video;
		mImagePath = image;
		mUrlPath = url;
		
		// Logs only when the debug constant is on, so this has no effect in other builds.
		if (Constants.IS_DEBUG_ENABLED) {
			Log.d("TEST", " Keyword: " + keyword + " des: " + description + " alpha: " + color);
		}
	}
	
	public String getKeyword() {
		return mKeyword;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getAlphabet() {
		return mAlphabet;
	}

	public String getGlossaryAudioPath() {
		return mAudioPath;
	}
	public String getGlossaryVideoPath() {
		return mVideoPath;
	}
	public String getGlossaryImagePath() {
		return mImagePath;
	}
	public String getGlossaryUrlPath() {
		return mUrlPath;
	}

	public boolean isOpenByDefault(){
		return mIsOpenByDefault;
	}
	
	/**
	 * setType matches raw strings against each constant's text, not its name, so editing a text
	 * changes which input selects it. Declaration order decides substring ties.
	 */
	public enum LinkType{
			GLOSSARY("glossary"), INTERNAL("internal"), WEB_ADDRESSES("web links"), RESOURCE("resource"), IMAGE("image"), VIDEO("video"), 
			ACTIVITY("activity"), TOC("toc"), ANIMATIONS("animations"), DOCUMENTS("documents"), HTML_WRAP("htmlwrap"), KITABOO_WIDGET("kitaboowidget"), 
			PDF("pdf"), MULTIPLE_LINK("multiplelink"), AUDIO("audio"), AUDIO_SP("audio_icon_sp"), COMMENTS("comments"), INPUT("input"), 
			BUTTON("button"), RADIOBUTTON("radiobutton"), CHECKBOX("checkbox"), LINK("link"), QAACTIVITY("qaactivity"), AUDIO_SYNC("audiosync"), 
			ACTIVITY_INJECTION("activityInjection"), INTERACTIVE("Interactive"), HIGHLIGHT("Highligh"), SLIDESHOW("slideshow"),
			YOUTUBESTREAMING("youtube_video"), KALTURASTREAMING("kaltura_video"),PRINT("print"),SURVEY("survey"),NONE("none"),
			EXTERNAL_IMAGE("external_image"),EXTERNAL_AUDIO("external_audio"),EXTERNAL_VIDEO("external_video"),EXTERNAL_WEB_LINK("external_web_link"),
			ZOOMIMAGE("imagezoom"), JUMP_TO_BOOK("jumptobook"), EXTERNAL_DOCUMENTS("external_documents"),
			EXTERNAL_HTML_WRAP("external_htmlwrap"), STANDALONE_INSTRUCTION("standalone_instruction"), VIMEO_VIDEO("vimeo_video");
		private String text;
		LinkType(String text){
			this.text = text;
		}
		@Override
		public String toString() {
			return text;
		}
	}
	
	
	/**
	 * toString returns the constant name, such as "TEACHER_ICON", rather than the text passed to
	 * the constructor.
	 */
	public enum Icon_Type {
		TEACHER_ICON("teachericon"), NORMAL("normal"), INVISIBLE("invisible");
		private String text;
		Icon_Type(String text) {
			this.text = text;
		}
		@Override
		public String toString() {
			return super.toString();
		}
	}
	
}
