/*
 * Holds the state of one link placed on a book page: position and size, identifiers, sync flags,
 * answers, markup styling and the view that shows it, exposed through HighlightItem and IUgc. Most
 * members are plain accessors. The logic sits in two methods. setType normalises a type string,
 * sets the external and secured flags and picks a LinkType constant. setProperties parses the
 * properties string either as XML or as ';'-separated 'key:value' entries, chosen by the type
 * already set, so setType must be called before setProperties. setLinkView keeps the first
 * non-null view in a fixed priority order.
 */
package com.rentalio.commons.datamodel;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.rentalio.bookreader.views.link.GlossaryView;
import com.rentalio.bookreader.views.link.InlineVideoAnimationPlayer;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkVideoView;
import com.rentalio.bookreader.views.link.youtube.YoutubeCustomView;
import com.rentalio.commons.listener.IUgc;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.HighlightVO;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import model.HighlightItem;

/*
 * Holds the values related to link element
 */
public class LinkVO implements HighlightItem, IUgc {

	/**
	 * Position of the link, returned by getX and getY; setX and setY write it with no range check.
	 */
	private float Xcoord;
	private float Ycoord;
	private int width;
	private int height;
	private int pageId;
	private int fontSize;
	private boolean mIsMathView = false;
	/**
	 * Sequence number set through setLinkSequence; it is separate from localSequenceNumber, which
	 * has its own accessors.
	 */
	private int linkSequence;
	/**
	 * linkId, localId and ugcId are independent ids, each with its own getter and setter; none is
	 * derived from another.
	 */
	private long linkId;
	private long localId;
	private long ugcId;
	private String color;
	/**
	 * Starts as NONE and is replaced only when setType finds a matching LinkType text;
	 * setProperties reads it to choose between XML and 'key:value' parsing.
	 */
	private LinkType type = LinkType.NONE;
	private String alpha = "";
	/**
	 * Defaults to an empty string, so setType's null check on the url passes unless setUrl(null)
	 * was called.
	 */
	private String url = "";
	/**
	 * setSrtUrl ignores null, so this starts empty and stays non-null.
	 */
	private String srtUrl = "";
	private final String propertiesStr = "";
	/**
	 * Raw text as last passed to setProperties, stored before parsing; both getProperties and
	 * isProperties return it.
	 */
	private String properties = "";
	private String layer = "";
	/**
	 * Empty by default; isFlexible() tests this string for a file name instead of reading the
	 * isFlexible field.
	 */
	private String iconUrl = "";
	private String tooltip = "";
	private boolean isBorder = false;
	private String box = "";
	private String groupName = "";
	private String dateTime;
	/**
	 * Separate from useranswer below: setUserAnswer and getUserAnswer use this field, while
	 * setAnswer and getUseranswer use useranswer, so a value set through one pair is not seen by
	 * the other.
	 */
	private String userAnswer = "";
	private String activityInjectionType = "";
	private String textColor;
	private String textType;
	/**
	 * Filled from the 'answer' tag when setProperties parses activity-injection XML, or by
	 * setUserCorrectAnswer.
	 */
	private String userCorrectAnswer;
	/**
	 * Set from 'secureType' in either properties format, or by setSecureUrl.
	 */
	private String secureUrlType;
	/**
	 * Rewritten by setType on every call and by isSecured(boolean); getIsSecured reads it.
	 */
	private boolean isSecured = false;
	private String theme;
	private String lineSpacing;
	private String resourceViewMode;
	private String imageCaption;
	private String mode = "";
	private boolean isGrouped;
	private boolean activated;
	private boolean isInline;
	private String useranswer;
	private HighlightVO teachernoteForFIB;
	private String teacherComment;
	private boolean playInBackground;
	private boolean fitToHeight;
	/**
	 * Holds true if the link is audio sync
	 */
	private boolean audioSync = false;
	private boolean createdByMe = false;
	/**
	 * Public, and also reachable through IsSubmitted and setSubmitted, so code may write it
	 * directly without the setter.
	 */
	public boolean mIsSubmitted = false;
	/**
	 * visible and required start true and readOnly starts false; the activity-injection branch of
	 * setProperties overwrites all three, each becoming true only when its tag text equals 'true'
	 * ignoring case.
	 */
	private boolean visible = true;
	private boolean readOnly = false;
	private boolean required = true;
	/**
	 * Written by setIsFlexible and by setProperties; the isFlexible() getter does not read it.
	 */
	private boolean isFlexible;
	private boolean caseSensitive = false;
	private boolean instantFeedbackValidate = false;
	private boolean autoplay;
	private boolean controlsEnabled;
	private boolean playList;
	private boolean multiLine;
	private boolean multipleAnswer;
	private boolean fixFontSize;
	private boolean scrollable;
	private boolean openByDefault = false;
	private String roleType;
	/**
	 * Default icon is the NORMAL constant's toString result; see Icon_Type for the exact string
	 * this produces.
	 */
	private String iconType = Icon_Type.NORMAL.toString();
	private String keyword;
	private String description;
	private String alphabet;
	private String glossaryAudioPath;
	private String glossaryVideoPath;
	private String glossaryImagePath;
	private String glossaryUrlPath;
	/**
	 * Set only by the Context constructor; stays null with the no-argument constructor.
	 */
	private Context context;
	private boolean syncStatus;
	/**
	 * Starts as an empty list, so getMultiLink returns non-null unless setMultiLink(null) is
	 * called; setMultiLink replaces the reference rather than copying the list.
	 */
	private ArrayList<LinkVO> multiLink = new ArrayList<LinkVO>();
	/**
	 * Set true by setType for any type containing 'external_' and by setmIsExternal; setType never
	 * sets it back to false.
	 */
	private boolean external = false;
	/**
	 * Set only by setType for the exact text 'imagezoom', and never cleared there.
	 */
	private boolean zoomImage = false;
	private String folioId;
	private Drawable drawable;
	private String markupText;
	private int markupTextColor;
	private int markupBackgroundColor;
	/**
	 * Read by both getMarkupVisibility and the interface method getVisibility.
	 */
	private int markupVisibility;
	private int fibmarkupSize;
	/**
	 * LinkView to hold views which can place in scroll view
	 */
	private View linkView;
	/**
	 * Defaults to 'online'; only setmResourceClickMode changes it.
	 */
	private String mResourceClickMode = "online";
	/**
	 * Set true by setProperties when an entry contains 'SyncType:L'; that method never clears it.
	 */
	private boolean lineAudioSync = false;
	private boolean isError = false;
	private int markupsize;
	/**
	 * To store video resource file path
	 */
	private String videoPath;
	/**
	 * To store srt file path of video
	 */
	private String srtPath;
	private Typeface typeface;
	private int localSequenceNumber;
	private String mMetaData;
	private boolean submitReviewedData;
	private boolean is3dAnimation;
	/**
	 * Starts as NONE; setLinkMarkupType leaves it unchanged when no constant text matches.
	 */
	private LinkMarkupType linkMarkupType = LinkMarkupType.NONE;

	/**
	 * Stores the context and resets linkMarkupType to NONE, the same value as its initialiser.
	 */
	public LinkVO(Context context) {
		linkMarkupType = LinkMarkupType.NONE;
		this.context = context;
	}

	/**
	 * Leaves context null; every other field keeps its declared initial value.
	 */
	public LinkVO() {
	}

	/**
	 * This method returns auto play
	 * @return autoplay
	 */
	public boolean IsAutoplayEnabled() {
		return autoplay;
	}

	public boolean IsCaseSensitive() {
		return caseSensitive;
	}

	/**
	 * This method returns the controlsEnabled
	 * @return controlsEnabled
	 */
	public boolean IsControlsEnabled() {
		return controlsEnabled;
	}

	public boolean IsInstantFeedbackValidate() {
		return instantFeedbackValidate;
	}

	/**
	 * This method returns the multiLine
	 * @return multiLine
	 */
	public boolean IsMultiLine() {
		return multiLine;
	}

	/**
	 * This method returns the playList flag
	 * @return playList
	 */
	public boolean IsPlayListEnabled() {
		return playList;
	}

	public boolean IsReadOnly() {
		return readOnly;
	}

	public boolean IsRequired() {
		return required;
	}

	public boolean IsScrollable() {
		return scrollable;
	}

	public boolean IsSubmitted() {
		// Reads the public mIsSubmitted field.
		return mIsSubmitted;
	}

	public boolean IsVisible() {
		return visible;
	}

	public boolean IsfixFontSize() {
		return fixFontSize;
	}

	/**
	 * This method returns activity injection type.
	 * 
	 * @return
	 */
	public String getActivityInjectionType() {
		return activityInjectionType;
	}

	public String getAlpha() {
		return alpha;
	}

	public String getAlphabet() {
		return alphabet;
	}

	public String getBox() {
		return box;
	}

	public String getColor() {
		return color;
	}

	/**
	 * This method returns date time
	 * 
	 * @return
	 */
	@Override
	public String getDateTime() {
		return dateTime;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * This method returns drawable
	 * 
	 * @return
	 */
	public Drawable getDrawable() {
		return drawable;
	}

	public int getFibmarkupSize() {
		return fibmarkupSize;
	}

	@Override
	public String getFolioID() {
		return folioId;
	}

	/**
	 * Returns font size
	 */
	public int getFontSize() {
		return fontSize;
	}

	public String getGlossaryAudioPath() {
		return glossaryAudioPath;
	}

	public String getGlossaryImagePath() {
		return glossaryImagePath;
	}

	public String getGlossaryUrlPath() {
		return glossaryUrlPath;
	}

	public String getGlossaryVideoPath() {
		return glossaryVideoPath;
	}

	public String getGroupName() {
		return groupName;
	}

	/**
	 * This method returns height
	 * 
	 * @return
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * This is get iconType
	 */
	public String getIconType() {
		return iconType;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getImageCaption() {
		return imageCaption;
	}

	public boolean getIsBorder() {
		return isBorder;
	}

	public boolean getIsSecured() {
		return isSecured;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getLayer() {
		return layer;
	}

	public String getLineSpacing() {
		return lineSpacing;
	}

	@Override
	public long getLinkID() {
		return linkId;
	}

	public LinkMarkupType getLinkMarkupType() {
		return linkMarkupType;
	}

	@Override
	public int getLinkSequence() {
		return linkSequence;
	}

	/**
	 * To get the linkview which can place in scroll view
	 * @return view The linkview
	 */
	public View getLinkView() {
		return linkView;
	}

	/**
	 * This method returns local id
	 * 
	 * @return
	 */
	@Override
	public long getLocalID() {
		return localId;
	}

	@Override
	public int getLocalSequenceNumber() {
		return localSequenceNumber;
	}

	/**
	 * This method returns markup background color
	 * @return
	 */
	public int getMarkupBackgroundColor() {
		return markupBackgroundColor;
	}

	/**
	 * This method returns markup text color
	 * @return
	 */
	public int getMarkupColor() {
		return markupTextColor;
	}

	public String getMarkupText() {
		return markupText;
	}

	public int getMarkupVisibility() {
		return markupVisibility;
	}

	/**
	 * This is get type font size
	 */
	public int getMarkupsize() {
		return markupsize;
	}

	@Override
	public String getMode() {
		return mode;
	}

	public ArrayList<LinkVO> getMultiLink() {
		// Returns the live list, not a copy, so changes made by the caller are seen by this
		// object.
		return multiLink;
	}

	public int getPageID() {
		return pageId;
	}

	public String getProperties() {
		return properties;
	}

	public String getResourceViewMode() {
		return resourceViewMode;
	}

	/**
	 * This method returns roleType
	 * 
	 * @return roleType
	 */
	public String getRoleType() {
		return roleType;
	}

	/**
	 * This method return secure url
	 * 
	 * @return
	 */
	public String getSecureUrlType() {
		return secureUrlType;
	}

	/**
	 * To get srt file path
	 */
	public String getSrtPath() {
		return srtPath;
	}

	/**
	 * To get srt url
	 */
	public String getSrtUrl() {
		return srtUrl;
	}

	@Override
	public boolean getSyncStatus() {
		return syncStatus;
	}

	public String getTeacherComment() {
		return teacherComment;
	}

	public HighlightVO getTeachernoteForFIB() {
		return teachernoteForFIB;
	}

	public String getTextColor() {
		return textColor;
	}

	public String getTextType() {
		return textType;
	}

	/**
	 * This method gets theme
	 * @return
	 */
	public String getTheme() {
		return theme;
	}

	/**
	 * This is get tool tip
	 */
	public String getTooltip() {
		return tooltip;
	}

	@Override
	public LinkType getType() {
		// NONE until setType finds a match.
		return type;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	/**
	 * This method returns StandaloneUGCID
	 * 
	 * @return
	 */
	@Override
	public long getUGCID() {
		return ugcId;
	}

	public String getUrl() {
		return url;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public String getUserCorrectAnswer() {
		return userCorrectAnswer;
	}

	public String getUseranswer() {
		return useranswer;
	}

	@Override
	public int getVisibility() {
		// Returns the markup visibility, the same value as getMarkupVisibility.
		return markupVisibility;
	}

	/**
	 * This method returns width
	 * 
	 * @return
	 */
	public int getWidth() {
		return width;
	}

	@Override
	public float getX() {
		return Xcoord;
	}

	@Override
	public float getY() {
		return Ycoord;
	}

	public boolean getisCreatedbyME() {
		return createdByMe;
	}

	/**
	 * This method returns the mMetaData
	 * @return mMetaData
	 */
	public String getmMetaData() {
		return mMetaData;
	}

	public String getmResourceClickMode() {
		return mResourceClickMode;
	}

	/**
	 * To get video resource path
	 */
	public String getmVideoPath() {
		return videoPath;
	}

	public boolean is3dAnimation() {
		return is3dAnimation;
	}

	public boolean isActivated() {
		return activated;
	}

	public boolean isAudioSync() {
		return audioSync;
	}

	public boolean isError() {
		return isError;
	}

	public boolean isExternal() {
		return external;
	}

	/**
	 * This is get fit to height
	 * @return
	 */
	public boolean isFitToHeight() {
		return fitToHeight;
	}

	@Override
	public boolean isFlexible() {
		// Derived from iconUrl, not from the isFlexible field: true when the icon URL contains
		// 'flexibleicon.png'. With the default empty iconUrl this returns false.
		return iconUrl.contains("flexibleicon.png");
	}

	public boolean isGrouped() {
		return isGrouped;
	}

	@Override
	public boolean isInline() {
		return isInline;
	}

	public boolean isLineAudioSync() {
		return lineAudioSync;
	}

	public boolean isMultipleAnswer() {
		return multipleAnswer;
	}

	public boolean isOpenByDefault() {
		return openByDefault;
	}

	public boolean isPlayInBackground() {
		return playInBackground;
	}

	/**
	 * Despite the name, returns the raw properties string, the same value as getProperties.
	 */
	public String isProperties() {
		return properties;
	}

	/**
	 * Setter for isSecured despite the is-prefix; setType also calls it on every invocation.
	 */
	public void isSecured(boolean secured) {
		isSecured = secured;
	}

	public boolean isSubmitReviewedData() {
		return submitReviewedData;
	}

	public boolean isZoomImage() {
		return zoomImage;
	}

	public boolean ismIsMathView() {
		return mIsMathView;
	}

	public void setActivated(boolean activated) {
		this.activated = activated;
	}

	/**
	 * This method sets activity injection type
	 * 
	 * @param activityInjectionType
	 */
	public void setActivityInjectionType(String activityInjectionType) {
		this.activityInjectionType = activityInjectionType;
	}

	public void setAlpha(String alpha) {
		this.alpha = alpha;
	}

	/**
	 * Writes useranswer, not userAnswer; read it back with getUseranswer.
	 */
	public void setAnswer(String answer) {
		this.useranswer = answer;
	}

	/**
	 * This method sets autoplay
	 * @param autoplay
	 */
	public void setAutoplayEnabled(boolean autoplay) {
		this.autoplay = autoplay;
	}

	public void setBox(String box) {
		this.box = box;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * This method sets ControlsEnabled
	 * @param isControlsEnabled
	 */
	public void setControlsEnabled(boolean isControlsEnabled) {
		this.controlsEnabled = isControlsEnabled;
	}

	public void setCreatedbyME(boolean state) {
		this.createdByMe = state;
	}

	/**
	 * This method sets date time
	 * 
	 * @param dateTime
	 */
	@Override
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	/**
	 * This method sets drawable
	 * 
	 * @param drawable
	 */
	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public void setError(boolean error) {
		this.isError = error;
	}

	/**
	 * This is set FibMarkupsize font size
	 */
	public void setFibmarkupSize(int fibMarkupsize) {
		this.fibmarkupSize = fibMarkupsize;
	}

	/**
	 * This is set fit to height
	 */
	public void setFitToHeight(boolean isFitToHeight) {
		this.fitToHeight = isFitToHeight;
	}

	@Override
	public void setFolioID(String folioID) {
		this.folioId = folioID;
	}

	/**
	 * To set fontSize
	 * @param fontSize
	 */
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * Overwrites all seven glossary fields at once; a null argument sets that field to null.
	 */
	public void setGlossaryDetails(String keyword, String description,
			String alphabet, String glossaryAudioPath,
			String glossaryVideoPath, String glossaryImagePath,
			String glossaryUrlPath) {
		this.keyword = keyword;
		this.description = description;
		this.alphabet = alphabet;
		this.glossaryAudioPath = glossaryAudioPath;
		this.glossaryVideoPath = glossaryVideoPath;
		this.glossaryImagePath = glossaryImagePath;
		this.glossaryUrlPath = glossaryUrlPath;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setGrouped(boolean isGrouped) {
		this.isGrouped = isGrouped;
	}

	/**
	 * This method sets height
	 * 
	 * @param height
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * This is set icon type
	 */
	public void setIconType(String iconType) {
		this.iconType = iconType;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * This method sets Imagecaption
	 * @param imageCaption
	 */
	public void setImageCaption(String imageCaption) {
		this.imageCaption = imageCaption;
	}

	public void setInstantFeedbackValidate(boolean instantFeedbackValidate) {
		this.instantFeedbackValidate = instantFeedbackValidate;
	}

	public void setIs3dAnimation(boolean isEnabled) {
		this.is3dAnimation = isEnabled;
	}

	public void setIsBorder(boolean isBorder) {
		this.isBorder = isBorder;
	}

	public void setIsFlexible(boolean flexible) {
		isFlexible = flexible;
	}

	public void setIsInline(boolean inline) {
		this.isInline = inline;
	}

	public void setIsMultipleAnswer(boolean isMultipleanswer) {
		this.multipleAnswer = isMultipleanswer;
	}

	public void setIsOpenByDefault(boolean openByDefault) {
		this.openByDefault = openByDefault;
	}

	public void setLayer(String layer) {
		this.layer = layer;
	}

	public void setLineSpacing(String lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	public void setLinkID(long linkID) {
		this.linkId = linkID;
	}

	public void setLinkMarkupType(String markupType) {
		// Compares each constant's text with the argument after trimming and lower-casing both,
		// and stops at the first match. For example ' SlideShow ' becomes 'slideshow' and matches
		// SLIDE_SHOW. A null argument fails on trim, and no match leaves linkMarkupType as it was.
		for (final LinkMarkupType markup : LinkMarkupType.values()) {
			if (markup.toString().trim().toLowerCase()
					.equalsIgnoreCase(markupType.trim().toLowerCase())) {
				linkMarkupType = markup;
				break;
			}
		}
	}

	@Override
	public void setLinkSequence(int sequenceNo) {
		this.linkSequence = sequenceNo;
	}

	/**
	 * To set the link view which can place in scroll view; the first non-null view is used
	 */
	public void setLinkView(LinkVideoView linkVideoView, YoutubeCustomView youtubeCustomView, InlineVideoPlayer linkInlinePlayer, LinkDropDownViewer linkDropDownViewer, LinkEditFIBView linkEditFIBView, GlossaryView linkGlossaryView, LinkVideoView linkVideoView2, InlineVideoAnimationPlayer linkAnimationPlayer) {

		// Priority order: linkVideoView, youtubeCustomView, linkAnimationPlayer, linkInlinePlayer,
		// linkDropDownViewer, linkEditFIBView, linkGlossaryView, then linkVideoView2. The
		// animation player is checked before the inline player even though it is the last
		// parameter. If every argument is null, linkView keeps its previous value.
		if (null != linkVideoView) {
			linkView = linkVideoView;
		} else if (null != youtubeCustomView) {
			linkView = youtubeCustomView;
		} else if (null != linkAnimationPlayer) {
			linkView = linkAnimationPlayer;
		} else if (null != linkInlinePlayer) {
			linkView = linkInlinePlayer;
		} else if (null != linkDropDownViewer) {
			linkView = linkDropDownViewer;
		} else if (null != linkEditFIBView) {
			linkView = linkEditFIBView;
		} else if (null != linkGlossaryView) {
			linkView = linkGlossaryView;
		} else if (null != linkVideoView2) {
			linkView = linkVideoView2;
		}
	}

	/**
	 * This method sets local id
	 * 
	 * @param localId
	 */
	@Override
	public void setLocalID(long localId) {
		this.localId = localId;
	}

	@Override
	public void setLocalSequenceNumber(int sequenceNumber) {
		localSequenceNumber = sequenceNumber;
	}

	/**
	 * This method sets markup background color
	 * @param color
	 */
	public void setMarkupBackgroundColor(int color) {
		markupBackgroundColor = color;
	}

	public void setMarkupText(String markupText) {
		this.markupText = markupText;
	}

	/**
	 * This method sets markup text color
	 * @param color
	 */
	public void setMarkupTextColor(int color) {
		markupTextColor = color;
	}

	/**
	 * This method sets markup visibility
	 * @param visibility
	 */
	public void setMarkupVisibility(int visibility) {
		markupVisibility = visibility;
	}

	/**
	 * This is set type font size
	 */
	public void setMarkupsize(int typefontSize) {
		this.markupsize = typefontSize;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * This method sets true for multiline
	 * @param multiLine
	 */
	public void setMultiLine(boolean multiLine) {
		this.multiLine = multiLine;
	}

	public void setMultiLink(ArrayList<LinkVO> multiLink) {
		this.multiLink = multiLink;
	}

	public void setNoteObjectToFIB(HighlightVO noteToFIB) {
		teachernoteForFIB = noteToFIB;
	}

	public void setPageID(int pageId) {
		this.pageId = pageId;
	}

	public void setPlayInBackground(boolean playInBackground) {
		this.playInBackground = playInBackground;
	}

	/**
	 * This method sets PlayList
	 * @param playList
	 */
	public void setPlayListEnabled(boolean playList) {
		this.playList = playList;
	}

	public void setProperties(String properties) {
		// The raw text is stored before any parsing, so it is kept even when parsing yields
		// nothing.
		this.properties = properties;
		// The branch depends on the current type, so setType must run first; if it runs later, XML
		// text falls into the 'key:value' branch below.
		if (type == LinkType.ACTIVITY_INJECTION) {
			// activity injection settings are stored as XML
			Document document = Utils.getDomElement(properties);
			// When the XML cannot be turned into a Document, only properties is updated and every
			// other field keeps its value.
			if (document != null) {
				// Only the first 'activity' element is read; any later ones are ignored.
				Element element = (Element) document.getElementsByTagName("activity").item(0);
				activityInjectionType = Utils.getTextValue(element, "type");
				// Each flag here becomes true only when its tag text equals 'true' ignoring case;
				// any other text, such as 'yes', gives false and overwrites the previous value.
				visible = Utils.getTextValue(element, "visible").equalsIgnoreCase("true");
				readOnly = Utils.getTextValue(element, "readonly").equalsIgnoreCase("true");
				required = Utils.getTextValue(element, "required").equalsIgnoreCase("true");
				isFlexible = Utils.getTextValue(element, "isFlexible").equalsIgnoreCase("true");
				textColor = Utils.getTextValue(element, "textColor");
				textType = Utils.getTextValue(element, "fontType");
				userCorrectAnswer = Utils.getTextValue(element, "answer");
				caseSensitive = Utils.getTextValue(element, "casesensitive").equalsIgnoreCase("true");
				instantFeedbackValidate = Utils.getTextValue(element, "instantfeedback").equalsIgnoreCase("true");
				secureUrlType = Utils.getTextValue(element, "secureType");
				fontSize = Utils.Donullcheck(Utils.getTextValue(element, "fontSize"));
				multiLine = Utils.getTextValue(element, "multiLine").equalsIgnoreCase("true");
				multipleAnswer = Utils.getTextValue(element, "isMultipleAnswer").equalsIgnoreCase("true");
				scrollable = Utils.getTextValue(element, "isScrollable").equalsIgnoreCase("true");
				fixFontSize = Utils.getTextValue(element, "fixFontSize").equalsIgnoreCase("true");
				lineSpacing = Utils.getTextValue(element, "lineSpacing");
				roleType = Utils.getTextValue(element, "roleType");
				isBorder = Utils.getTextValue(element, "isborder").equalsIgnoreCase("true");
				// Derived after both inputs are parsed. For example, fixFontSize false and
				// multiLine false give fitToHeight true, while either one being true gives false.
				fitToHeight = !fixFontSize && !multiLine;
			}
		} else {
			// other links store "key:value" entries separated by ';'
			String[] entries = properties.split(";");
			if (entries != null && entries.length > 0) {
				for (String entry : entries) {
					try {
						// Keys are found with contains, so a key anywhere in the entry matches,
						// and the value is only the text between the first and second ':'. For
						// example 'isFlexible:true' sets the flag to true, while 'isFlexible' with
						// no ':' is skipped.
						if (entry.trim().contains("isFlexible")) {
							String[] keyValue = entry.split(":");
							if (keyValue.length > 1) {
								// The value counts as true when it contains 'true' after
								// lower-casing, so ' TRUE ' also gives true.
								setIsFlexible(keyValue[1].toLowerCase().trim().contains("true"));
							}
						}
						// The key is matched in this exact lower case, because contains is
						// case-sensitive; 'isPlayBackground' does not match.
						if (entry.trim().contains("isplaybackground")) {
							String[] keyValue = entry.split(":");
							if (keyValue.length > 1) {
								setPlayInBackground(keyValue[1].toLowerCase().trim().contains("true"));
							}
						}
						// Only the key's presence matters: audioSync becomes true whatever the
						// value, and this method never resets it to false.
						if (entry.trim().contains("wordSyncXMLPath")) {
							audioSync = true;
						}
						if (entry.trim().contains("roleType")) {
							String[] keyValue = entry.split(":");
							if (keyValue.length > 1) {
								// roleType is stored lower-cased and trimmed, unlike theme,
								// secureType and captions below, which keep the raw text after
								// ':'.
								setRoleType(keyValue[1].toLowerCase().trim());
							}
						}
						// Matches only when 'SyncType' and 'L' are joined by ':' with no space
						// between them.
						if (entry.trim().contains("SyncType:L")) {
							lineAudioSync = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (entry.trim().contains("keepOpenByDefault")) {
							String[] keyValue = entry.split(":");
							if (keyValue.length > 1) {
								setIsOpenByDefault(keyValue[1].toLowerCase().trim().contains("true"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// An entry such as 'isInlineVideo:true' sets isInline, which the
						// HighlightItem isInline method returns.
						if (entry.trim().contains("isInlineVideo")) {
							String[] keyValue = entry.split(":");
							if (keyValue.length > 1) {
								setIsInline(keyValue[1].toLowerCase().trim().contains("true"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (entry.trim().contains("secureType")) {
							String[] keyValue = entry.split(":");
							if (keyValue.length > 1) {
								// Stored untrimmed, so 'secureType: x' keeps the leading space.
								setSecureUrl(keyValue[1]);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// Any entry containing 'theme' matches, and the value after ':' is stored
						// untrimmed.
						if (entry.trim().contains("theme")) {
							String[] keyValue = entry.split(":");
							if (keyValue.length > 1) {
								setTheme(keyValue[1]);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// Unlike the other flags, the value must equal 'true' ignoring case with
						// no surrounding spaces, so 'is3danimation: true' sets false.
						if (entry.trim().contains("is3danimation")) {
							String[] keyValue = entry.split(":");
							if (keyValue.length > 1) {
								setIs3dAnimation(keyValue[1].equalsIgnoreCase("true"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// Keys absent from the string leave their fields unchanged, so a later
						// setProperties call does not reset flags such as autoplay that an earlier
						// call set.
						if (entry.trim().contains("autoplay")) {
							String[] keyValue = entry.split(":");
							if (keyValue.length > 1) {
								setAutoplayEnabled(keyValue[1].toLowerCase().trim().contains("true"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// Any entry containing 'controls' matches, including longer keys that
						// contain the word.
						if (entry.trim().contains("controls")) {
							String[] keyValue = entry.split(":");
							if (keyValue.length > 1) {
								setControlsEnabled(keyValue[1].toLowerCase().trim().contains("true"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// 'playList' is matched case-sensitively, so an entry spelled 'playlist'
						// is ignored.
						if (entry.trim().contains("playList")) {
							String[] keyValue = entry.split(":");
							if (keyValue.length > 1) {
								setPlayListEnabled(keyValue[1].toLowerCase().trim().contains("true"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// The caption keeps only the text up to the next ':'; for 'captions:Fig:1'
						// the stored caption is 'Fig'.
						if (entry.trim().contains("captions")) {
							String[] keyValue = entry.split(":");
							if (keyValue.length > 1) {
								setImageCaption(keyValue[1]);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public void setResourceViewMode(String mode) {
		this.resourceViewMode = mode;
	}

	/**
	 * This method sets roleType
	 * 
	 * @param roleType
	 */
	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public void setScrollable(boolean isScrollable) {
		this.scrollable = isScrollable;
	}

	/**
	 * This method sets secure url type
	 * 
	 * @param secureUrl
	 */
	public void setSecureUrl(String secureUrl) {
		this.secureUrlType = secureUrl;
	}

	/**
	 * To set srt file path
	 */
	public void setSrtPath(String srtPath) {
		this.srtPath = srtPath;
	}

	/**
	 * To set srt url; null is ignored
	 */
	public void setSrtUrl(String srtUrl) {
		// A null argument leaves the previous value, which starts as an empty string.
		if (srtUrl != null) {
			this.srtUrl = srtUrl;
		}
	}

	public void setSubmitReviewedData(boolean isSubmitReviewedData) {
		this.submitReviewedData = isSubmitReviewedData;
	}

	public void setSubmitted(boolean submit) {
		this.mIsSubmitted = submit;
	}

	@Override
	public void setSyncStatus(boolean status) {
		this.syncStatus = status;
	}

	public void setTeacherComment(String teacherComment) {
		this.teacherComment = teacherComment;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	/**
	 * To set textType.
	 * @param textType
	 */
	public void setTextType(String textType) {
		this.textType = textType;
	}

	/**
	 * This method sets theme
	 * 
	 * @param theme
	 */
	public void setTheme(String theme) {
		this.theme = theme;
	}

	/**
	 * This is set tool tip
	 */
	public void setTooltip(String tooltp) {
		this.tooltip = tooltp;
	}

	/**
	 * This is set format type
	 */
	public void setType(String type1) {
		// Any text containing 'external_web_link' is replaced as a whole by 'external_htmlwrap'.
		// For example 'external_web_link' ends as HTML_WRAP with external and secured both true. A
		// null argument fails on this first contains call.
		if (type1.contains(LinkType.EXTERNAL_WEB_LINK.toString())) {
			type1 = LinkType.EXTERNAL_HTML_WRAP.toString();
		}

		// Marks external hotspot content as secured
		String url = getUrl();
		// Secured is recalculated on every call. It is true only when url is non-null and the type
		// names external audio, image, video, documents or htmlwrap; any other type, external or
		// not, sets it false.
		if (null != url && type1.contains("external_")) {
			if (type1.contains("external_audio")) {
				isSecured(true);
			} else if (type1.contains("external_image")) {
				isSecured(true);
			} else if (type1.contains("external_video")) {
				isSecured(true);
			} else if (type1.contains("external_documents")) {
				isSecured(true);
			} else {
				isSecured(type1.contains("external_htmlwrap"));
			}
		} else {
			isSecured(false);
		}

		// The prefix is stripped only after the secured check, which needs it; 'external_video'
		// becomes 'video' and resolves to VIDEO.
		if (type1.contains("external_")) {
			external = true;
			type1 = type1.replace("external_", "").trim();
		}

		//This is for handling ZoomImage
		if (type1.equals("imagezoom")) {
			// 'imagezoom' becomes 'image', so the result is IMAGE with zoomImage set, not the
			// ZOOMIMAGE constant.
			zoomImage = true;
			type1 = type1.replace("zoom", "").trim();
		}
		// Enlarged images are treated as plain images
		if (type1.equals("image_enlarge")) {
			// 'image_enlarge' becomes 'image'; only an exact match is rewritten.
			type1 = type1.replace("_enlarge", "").trim();
		}

		// A constant whose text equals the normalised type, ignoring case, is taken first.
		// Otherwise picks the first constant, in declaration order, whose text contains the
		// normalised type, so the order of LinkType decides the result. For example "video" resolves to VIDEO,
		// which comes before "youtube_video" and "inline_video". "web links" resolves to
		// WEB_ADDRESSES rather than WEB_LINK. An empty type matches GLOSSARY, because every string
		// contains "". If nothing matches, the previous type is kept.
		for (final LinkType linkType : LinkType.values()) {
			if (linkType.toString().trim().equalsIgnoreCase(type1.trim())) {
				type = linkType;
				return;
			}
		}
		// In this pass, 'audio_icon' equals no text and is not contained in 'audio', but it is
		// contained in 'audio_icon_sp', so it resolves to AUDIO_SP.
		for (final LinkType linkType : LinkType.values()) {
			if (linkType.toString().trim().toLowerCase()
					.contains(type1.trim().toLowerCase())) {
				type = linkType;
				break;
			}
		}
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	/**
	 * This method sets StandaloneUGCID
	 * 
	 * @param ugcId
	 */
	public void setUGCID(long ugcId) {
		this.ugcId = ugcId;
	}

	public void setUrl(String url) {
		// setType reads this url when it decides isSecured, so a url set after setType does not
		// change isSecured.
		this.url = url;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public void setUserCorrectAnswer(String correctAnswer) {
		this.userCorrectAnswer = correctAnswer;
	}

	public void setVisible(boolean isVisible) {
		this.visible = isVisible;
	}

	/**
	 * This method sets width
	 * 
	 * @param width
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public void setX(float Xcoord) {
		this.Xcoord = Xcoord;
	}

	public void setY(float Ycoord) {
		this.Ycoord = Ycoord;
	}

	public void setfixFontSize(boolean fixFontSize) {
		this.fixFontSize = fixFontSize;
	}

	public void setmIsAudioSync(boolean isAudioSync) {
		// The only method that can clear audioSync after setProperties has set it to true.
		this.audioSync = isAudioSync;
	}

	public void setmIsExternal(boolean isExternal) {
		// The only method that can set external back to false after setType has set it.
		this.external = isExternal;
	}

	public void setmIsMathView(boolean isMathView) {
		this.mIsMathView = isMathView;
	}

	/**
	 * This method sets Metadata
	 * @param metaData
	 */
	public void setmMetaData(String metaData) {
		this.mMetaData = metaData;
	}

	/**
	 * This method sets mResourceClickMode
	 * @param resourceClickMode
	 */
	public void setmResourceClickMode(String resourceClickMode) {
		mResourceClickMode = resourceClickMode;
	}

	/**
	 * To set video resource path
	 * 
	 * @param videoPath
	 */
	public void setmVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	/**
	 * Markup categories that setLinkMarkupType matches against their text, ignoring case and
	 * surrounding spaces.
	 */
	public enum LinkMarkupType {
		TEST_GENERATOR("testGenerator"),
		TEST_PAPER("testPaper"),
		ANSWER_KEYS("answerKeys"),
		COMPREHENSIVE_LESSON_PLAN("comprehensiveLessonPlan"),
		SUMMARY_LESSON_PLAN("summaryLessonPlan"),
		LESSON_PLAN("lessonPlan"),
		WORKSHEET("worksheet"),
		APPENDICES("appendices"),
		EMBEDDED_INTERACTIVITY("embeddedInteractivity"),
		INTERACTIVITY("interactivity"),
		ANIMATION("animation"),
		VIDEO("video"),
		AUDIO("audio"),
		POEM_AUDIO("poemAudio"),
		PROSE_AUDIO("proseAudio"),
		SLIDE_SHOW("slideShow"),
		/**
		 * The text 'web links' contains a space, so setLinkMarkupType needs that exact spacing to
		 * select this constant.
		 */
		WEB_LINK("web links"),
		GLOSSARY("glossary"),
		PRONUNCIATION("pronunciation"),
		LEARNING_NUGGETS("learningNuggets"),
		GAME("game"),
		GEOME_TOOL("geomeTool"),
		ABACUS("abacus"),
		GEOMETRY_BOX("geometryBox"),
		PDF("pdf"),
		TOOL("tool"),
		ADDITIONAL_RESOURCES("additionalResources"),
		ADDITIONAL_RHYMES("additionalRhymes"),
		STUDENT_ANSWER_KEYS("studentAnswerKeys"),
		EXERCISE("exercise"),
		STUDENT_WORK_SHEET("studentWorksheet"),
		/**
		 * Default held by LinkVO until setLinkMarkupType finds a match.
		 */
		NONE("none");

		private final String text;

		private LinkMarkupType(final String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * This enum for the types of link
	 *
	 */
	public enum LinkType {
		/**
		 * Link kinds matched by setType. Declaration order decides which constant a partial text
		 * resolves to, so inserting or reordering constants can change what existing type strings
		 * map to.
		 */
		GLOSSARY("glossary"),
		INTERNAL("internal"),
		WEB_ADDRESSES("web links"),
		RESOURCE("resource"),
		IMAGE("image"),
		VIDEO("video"),
		ACTIVITY("activity"),
		TOC("toc"),
		ANIMATIONS("animations"),
		DOCUMENTS("documents"),
		HTML_WRAP("htmlwrap"),
		KITABOO_WIDGET("kitaboowidget"),
		PDF("pdf"),
		MULTIPLE_LINK("multiplelink"),
		AUDIO("audio"),
		AUDIO_SP("audio_icon_sp"),
		COMMENTS("comments"),
		INPUT("input"),
		BUTTON("button"),
		RADIOBUTTON("radiobutton"),
		CHECKBOX("checkbox"),
		LINK("link"),
		QAACTIVITY("qaactivity"),
		AUDIO_SYNC("audiosync"),
		/**
		 * The text is mixed case; setType compares ignoring case in both passes, and setProperties
		 * switches to XML parsing only for this constant.
		 */
		ACTIVITY_INJECTION("activityInjection"), // Activity injection type
		INTERACTIVE("Interactive"),
		HIGHLIGHT("Highligh"),
		SLIDESHOW("slideshow"),
		YOUTUBESTREAMING("youtube_video"),
		KALTURASTREAMING("kaltura_video"),
		PRINT("print"),
		SURVEY("survey"),
		/**
		 * Initial type of every LinkVO.
		 */
		NONE("none"),
		EXTERNAL_IMAGE("external_image"),
		EXTERNAL_AUDIO("external_audio"),
		EXTERNAL_VIDEO("external_video"),
		EXTERNAL_WEB_LINK("external_web_link"),
		/**
		 * Not reached from the text 'imagezoom', because setType rewrites that to 'image' first.
		 */
		ZOOMIMAGE("imagezoom"),
		JUMP_TO_BOOK("jumptobook"),
		EXTERNAL_DOCUMENTS("external_documents"),
		EXTERNAL_HTML_WRAP("external_htmlwrap"),
		STANDALONE_INSTRUCTION("standalone_instruction"),
		VIMEO_VIDEO("vimeo_video"),
		WEB_LINK("web links"),
		MPO_PLAYER("mpo"),
		FIB("fib"),
		DROP_DOWN("drop_down"),
		DOC_PPT("document_ppt"),
		DOC_EXCEL("document_excel"),
		INLINE_VIDEO("inline_video"),
		HTML_ACTIVITY_FLOATABLE("html_activity_floatable"),
		HTML_ACTIVITY("html_activity"),
		GOTO_PAGE("goto_page");

		private final String text;

		/**
		 * @param text
		 */
		private LinkType(final String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * This ENUM for iconType for hotspot and widget
	 *
	 */
	public enum Icon_Type {
		/**
		 * The text is stored but never returned, because toString uses the constant name instead.
		 */
		TEACHER_ICON("teachericon"),
		NORMAL("normal"),
		INVISIBLE("invisible");

		private final String text;

		private Icon_Type(final String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			// Returns the constant's name, such as 'NORMAL', not the lower-case text, so the
			// iconType field defaults to 'NORMAL'.
			return super.toString();
		}
	}
}
