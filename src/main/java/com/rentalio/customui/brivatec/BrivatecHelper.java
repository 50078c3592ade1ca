/*
 * Connects the reader's pen (freehand) and text-annotation tools to shared app state. It opens the
 * colour, size and alignment popups under a tapped view, persists or removes pen marks through
 * DatabaseManager, and pushes refreshed per-page mark lists to SDKManager. Tool state such as pen
 * colour, size, delete mode, review mode and selection lives in the GlobalDataManager singleton.
 * This instance keeps the palettes, the popup references and a stack of erased marks that undo
 * restores. Call order matters: openColorPopup stores the palette that getCurrPenColorInt reads,
 * the openSizePopup* setters must run before openSizePopup, and setTextAnnotationListener must run
 * before any text-annotation picker callback fires.
 */
package com.rentalio.customui.brivatec;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.BrivatecVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.textAnnotation.TextAnnotationAlignmentPicker;
import com.rentalio.customui.textAnnotation.TextAnnotationBackgroundColorPickerDialog;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.textAnnotation.TextAnnotationTextColorPickerDialog;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.database.DatabaseManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * One instance serves one reader screen; its context is cast to Activity when popups are
 * positioned, so it must be an Activity for them to show.
 */
public class BrivatecHelper {

    /**
     * Stack of marks erased in eraser mode, appended by setDeletedPenMarkerVO; both undo methods
     * take the most recently added entry back out.
     */
    private ArrayList<BrivatecVO> deletedPenMarkers;
    private Context context;
    /**
     * Palette supplied by the latest openColorPopup call; until then getCurrPenColorInt returns 0.
     */
    private int[] penColors;
    /**
     * Replaced on every openSizePopup call; null until the first call, which dissmissPenSizePopup
     * and setOpenSizePopupBackgroundColor check for.
     */
    private ColorSizeDialogDash sizePopup = null;
    /**
     * An empty or null value means openSizePopup leaves the popup's own background unchanged.
     */
    private String sizePopupBackgroundColor = "";
    private ColorPickerDialogDash colorPickerPopup = null;
    private final BrivatecVO brivaTec;
    private ThemeUserSettingVo themeUserSetting;
    /**
     * Held by the openSizePopup* setters and applied to each new size popup after it is shown; the
     * ints default to 0 and the drawable to null if never set.
     */
    private int imagePenSizeVisibility;
    private Drawable seekbarDrawable;
    private int separatorLineVisibility;

    // Data for text annotation.........
    private TextAnnotationTextColorPickerDialog textColorPickerDialog;
    /**
     * Kept so that opening a new background picker first dismisses the one already open.
     */
    private TextAnnotationBackgroundColorPickerDialog backgroundColorPickerDialog;
    /**
     * Palettes from the latest text and background picker calls; their first entry is the fallback
     * colour when SDKManager holds none.
     */
    private int[] textColors;
    private int[] backgroundColors;
    /**
     * Receives all text-annotation picker results and dismiss events; it must be set through
     * setTextAnnotationListener before any picker is shown.
     */
    private TextAnnotationRecyclerItemClick textAnnotationListener;


    /**
     * Each constant carries a six-character string that getColor returns as is.
     */
    public enum PenColor {

        YELLOW("fcb000"),

        DEFAULT("010002"),

        BLUE("01a7fc"),

        GREEN("33cc33"),

        RED("cc0033");

        String color;

        PenColor(String color) {
            this.color = color;
        }

        public String getColor() {

            return color;

        }

    }

    /**
     * BIG's value is passed to the size popup as its upper bound; the sizes run 1, 3, 12 and 24
     * from smallest to biggest.
     */
    public enum PenSize {

        BIG(24),

        MEDIUM(12),

        SMALL(3),

        SMALLEST(1);

        int size;

        PenSize(int size) {
            this.size = size;
        }

        public int getSize() {

            return size;

        }

    }

    /**
     * The BrivatecVO and the empty deleted-marker stack are created here, so neither is ever null.
     */
    public BrivatecHelper(Context context, ThemeUserSettingVo themeUserSettingVo) {
        this.context = context;
        this.themeUserSetting = themeUserSettingVo;
        brivaTec = new BrivatecVO();
        deletedPenMarkers = new ArrayList<>();
    }

    /**
     * Loads the page's pen marks for this learner and book and sorts that list in place; this
     * method keeps no reference to the result.
     */
    private void sortPenMarkersByArea(long LearnerId, String folioId, long bookID) {
        ArrayList<BrivatecVO> allVos = DatabaseManager.getInstance(context).getAllPenMarkersByPage(LearnerId, folioId, bookID);
        sortPenVOByArea(allVos);

    }

    /**
     * Orders marks by ascending path area, with equal areas returning 0; Collections.sort is
     * stable, so areas 5, 2, 5 become 2, 5, 5 with the two 5s kept in their loaded order.
     */
    private void sortPenVOByArea(ArrayList<BrivatecVO> elements) {
        final Comparator<BrivatecVO> TEXT_COMPARATOR = new Comparator<BrivatecVO>() {
            @Override
            public int compare(BrivatecVO e1, BrivatecVO e2) {
                if (e1.getBrivatecPathArea() < e2.getBrivatecPathArea()) {
                    return -1;
                } else if (e1.getBrivatecPathArea() > e2.getBrivatecPathArea()) {
                    return 1;
                } else {
                    return 0;
                }

            }
        };
        Collections.sort(elements, TEXT_COMPARATOR);

    }

    /**
     * Clears the stored deleted pen markers.
     */
    public void clearDeletedPenMarkerVO() {

        deletedPenMarkers.clear();

    }

    /**
     * This method will reset the selected pen tool.
     */
    public void clearSelectedBrivaTec() {

        // Empties the shared selection list in place, so isAnyBrivaTecSelected returns false
        // afterwards.
        GlobalDataManager.getInstance().getSelectedPenPathVos().clear();

    }

    /**
     * Deletes the pen mark from the database when it is in delete mode ("D").
     */

    public void deletePenMarkFromDB(BrivatecVO mFreehandMarker, long userID) {
        // The case-insensitive check makes this a no-op unless the mark is in mode "D";
        // undoDrawedPenMark sets that mode before calling here.
        if (mFreehandMarker.getMode().equalsIgnoreCase("D")) {
            DatabaseManager.getInstance(context).deletePenMarkers(mFreehandMarker, userID);
        }
    }

    /**
     * Dismisses the pen size popup if it exists.
     */
    public void dissmissPenSizePopup() {
        if (sizePopup != null) {
            sizePopup.dismiss();
        }
    }

    /**
     * Returns the stored deleted pen markers.
     */
    public ArrayList<BrivatecVO> getDeletedPenMarkerVO() {

        return deletedPenMarkers;
    }

    public ColorSizeDialogDash getSizePopup() {
        return sizePopup;
    }

    /**
     * Adds a new pen mark ("N") to the database when not in review mode
     * and stores the returned local id on the pen mark.
     */
    public void addPenMarkToDB(BrivatecVO mFreehandMarker, long userId, boolean isOnlineMode, long bookID) {

        // In review mode nothing is written and the mark's local id is left unchanged.
        if (!GlobalDataManager.getInstance().isReviewMode()) {
            if (mFreehandMarker.getMode().equalsIgnoreCase("N")) {

                // The database's returned id is written back onto the same object, so every holder
                // of this reference sees it.
                long localId = DatabaseManager.getInstance(context).addPenMarkers(mFreehandMarker, bookID, userId, isOnlineMode);
                mFreehandMarker.setLocalID(localId);
            }
        }


    }

    /**
     * @return Returns true or false
     * based on the value of the GlobalDataManager InPenDeleteMode
     */
    public boolean isInPenDeleteMode() {

        return GlobalDataManager.getInstance().isInPenDeleteMode();
    }

    /**
     * Opens the pen color picker popup below the anchor view.
     */
    public void openColorPopup(View anchor, FragmentManager mFragmentManagerObj, final ColorPickerDialogDash.OnColorSelectedListener mOnColorSelectedListenerObj, int[] penColors) {

        try {

            // Stored before newInstance because getCurrPenColorInt, called in the same statement,
            // picks its fallback from this field.
            this.penColors = penColors;

            colorPickerPopup = ColorPickerDialogDash.newInstance(context, R.string.color_picker_default_title, this.penColors, getCurrPenColorInt(), this.penColors.length, themeUserSetting);

            colorPickerPopup.setOnColorSelectedListener(new ColorPickerDialogDash.OnColorSelectedListener() {
                @Override
                public void onColorSelected(int mSelectedColorInt, boolean isPenColor) {
                    GlobalDataManager.getInstance().setLastSelectedPenColor(mSelectedColorInt);
                    String setPenColor = String.format("%06X", (0xFFFFFF & mSelectedColorInt));
                    setPenColor(setPenColor);
                    mOnColorSelectedListenerObj.onColorSelected(mSelectedColorInt, true);
                }

                @Override
                public void onDismiss() {
                    mOnColorSelectedListenerObj.onDismiss();
                }
            });

            // The dialog's own onDismiss and this PopupWindow listener both forward to the
            // caller's onDismiss.
            colorPickerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mOnColorSelectedListenerObj.onDismiss();
                }
            });

            try {

                int[] location = new int[2];
                anchor.getLocationOnScreen(location);

                // Screen x of the popup's left edge when centred under the anchor. With the anchor
                // at x 100 and 40 wide and a popup width of 200, this gives 100 - (100 - 20) = 20.
                int x_pos = location[0] - (int) (((int) context.getResources().getDimension(R.dimen.color_popup_width) / 2) - anchor.getWidth() / 2);

                // A context that is not an Activity throws here; the catch below absorbs it, and
                // the popup is then not shown.
                int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
                // Right edge of the popup, measured with the separate pop_width dimension, and
                // compared with the display width to detect overflow.
                int x_pos_ = x_pos + (int) context.getResources().getDimension(R.dimen.pop_width);

                // Overflow on the right is passed as a negative x offset; a right edge of 1150 on
                // a 1080-wide display gives -70.
                if (x_pos_ > width) {
                    colorPickerPopup.showAsDropDown(anchor, -(x_pos_ - width), (int) context.getResources().getDimension(R.dimen.pop_offset));
                } else if (x_pos < 0) {
                    colorPickerPopup.showAsDropDown(anchor, 10, (int) context.getResources().getDimension(R.dimen.pop_offset));
                } else {
                    colorPickerPopup.showAsDropDown(anchor, (int) -(((int) context.getResources().getDimension(R.dimen.color_popup_width) / 2) - anchor.getWidth() / 2), (int) context.getResources().getDimension(R.dimen.pop_offset));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {

            e.printStackTrace();

        }

        // Runs after both try blocks, so pen delete mode is switched off even when the popup
        // failed to open.
        GlobalDataManager.getInstance().setPenDeleteMode(false);


    }

    /**
     * Open the Pen Tool Size Dash board
     */
    public void openSizePopup(View anchor, FragmentManager mFragmentManagerObj, final ColorSizeDialogDash.OnSizeChangedListener mOnColorSelectedListenerObj) {

        // A new popup is built on each call, seeded with the current global pen size, the BIG size
        // as the limit and the current pen colour.
        sizePopup = ColorSizeDialogDash.newInstance(context, R.string.brivatec_size_default_title, getCurrPenColorSizeInt(), PenSize.BIG.getSize(), getCurrPenColorInt(), themeUserSetting);

        sizePopup.setOnSizeChangedListener(new ColorSizeDialogDash.OnSizeChangedListener() {
            @Override
            public void OnSizeChanged(int mSelectedSizeInt) {
                mOnColorSelectedListenerObj.OnSizeChanged(mSelectedSizeInt);
            }

            @Override
            public void onSizeDismiss() {
                mOnColorSelectedListenerObj.onSizeDismiss();
            }
        });
        sizePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mOnColorSelectedListenerObj.onSizeDismiss();
            }
        });

        try {

            int[] location = new int[2];
            anchor.getLocationOnScreen(location);

            int x_pos = location[0] - (int) (((int) context.getResources().getDimension(R.dimen.color_popup_width) / 2) - anchor.getWidth() / 2);

            int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            int x_pos_ = x_pos + (int) context.getResources().getDimension(R.dimen.pop_width);

            if (x_pos_ > width) {
                sizePopup.showAsDropDown(anchor, -(x_pos_ - width), (int) context.getResources().getDimension(R.dimen.pop_offset));
            } else if (x_pos < 0) {
                // Unlike the colour popup, a negative left position is offset by its own
                // magnitude; an x_pos of -30 gives an x offset of 30.
                sizePopup.showAsDropDown(anchor, -x_pos, (int) context.getResources().getDimension(R.dimen.pop_offset));
            } else {
                sizePopup.showAsDropDown(anchor, (int) -(((int) context.getResources().getDimension(R.dimen.color_popup_width) / 2) - anchor.getWidth() / 2), (int) context.getResources().getDimension(R.dimen.pop_offset));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // These styling values come from the openSizePopup* setters and are applied after
        // showAsDropDown; setters called later do not reach an open popup, except the background
        // colour.
        sizePopup.setProgressBarDrawable(seekbarDrawable);
        sizePopup.showOrHideSeparatorLine(separatorLineVisibility);
        sizePopup.hideOrShowImagePenSizeDrawable(imagePenSizeVisibility);
        // The background is applied only for a non-empty string.
        if (sizePopupBackgroundColor != null && !sizePopupBackgroundColor.isEmpty()) {
            sizePopup.setBackgroundColorPopup(sizePopupBackgroundColor);
        }
    }

    public void openSizePopupSeekbarDrawable(Drawable progressBarDrawable) {
        this.seekbarDrawable = progressBarDrawable;
    }

    public void openSizePopupSeparatorLineVisibility(int visible) {
        this.separatorLineVisibility = visible;
    }

    public void openSizePopupImagePenSizeVisibility(int visible) {
        this.imagePenSizeVisibility = visible;
    }

    public void setOpenSizePopupBackgroundColor(String color) {
        this.sizePopupBackgroundColor = color;
        // sizePopup is only created in openSizePopup; before that the stored color is applied
        // when the popup is opened.
        if (sizePopup != null) {
            sizePopup.setBackgroundColorPopup(color);
        }
    }

    /**
     * Reads the pen size from GlobalDataManager; this class never writes it.
     */
    public int getCurrPenColorSizeInt() {
        return GlobalDataManager.getInstance().getPenSize();
    }

    /**
     * Getting current global set pen tool color
     *
     * @return the pen color as a color int
     */
    public int getCurrPenColorInt() {

        // Returns 0 when no palette is stored. Otherwise it uses the global pen colour string if
        // one is set, adding a "#" when missing, so "123456" is parsed as "#123456"; with no
        // global colour it falls back to the palette's first entry. Color.parseColor throws
        // IllegalArgumentException on a malformed string.
        if (penColors != null && penColors.length > 0) {
            int color = penColors[0];
            String penColor = GlobalDataManager.getInstance().getPenColor();
            if (penColor != null && !penColor.isEmpty()) {
                if (penColor.contains("#"))
                    color = Color.parseColor(penColor);
                else
                    color = Color.parseColor("#" + penColor);
            }
            return color;
        }
        return 0;
    }

    /**
     * Selected color for the Pen; currently does nothing.
     *
     * @param s hex color without the leading '#'
     */
    public void setPenColor(String s) {

    }

    //   ~~~~~~~~~~~~~~~~~~~~~~ Brivatec methods ~~~~~~~~~~~~~~~~~~~~~~

    /**
     * Undoes the last pen action: outside eraser mode the latest unsynced pen mark
     * is marked deleted, in eraser mode the last deleted pen mark is restored.
     */

    public void undoDrawedPenMark(long LearnerID, long bookID, boolean isOnline) {
        // Reversed below so that index 0 is the last element of the list returned by the database,
        // the mark this undo removes.
        ArrayList<BrivatecVO> listVos = DatabaseManager.getInstance(context).getNonSyncedPenCollections(LearnerID, bookID);
        if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
            if (listVos != null && listVos.size() > 0) {
                Collections.reverse(listVos);

                // The mark is flagged deleted, unsynced and unsubmitted, with a fresh timestamp,
                // before it is written.
                listVos.get(0).setMode("D");
                listVos.get(0).setSyncStatus(false);
                listVos.get(0).setIsSubmitted(false);
                listVos.get(0).setDateTime(Utils.getDateTime());

                // A positive UGCID keeps the row and stores the "D" mode through updatePenMarkers.
                // Otherwise deletePenMarkFromDB removes the row, which only works because the mode
                // was set to "D" just above.
                if (listVos.get(0).getUGCID() > 0) {
                    DatabaseManager.getInstance(context).updatePenMarkers(listVos.get(0), LearnerID, bookID, isOnline);
                } else {
                    deletePenMarkFromDB(listVos.get(0), LearnerID);
                }
                String folioId = listVos.get(0).getFolioID();
                // The page's marks are reloaded after the change and handed to SDKManager, so the
                // page list no longer includes the undone mark.
                ArrayList<BrivatecVO> listScopped = DatabaseManager.getInstance(context).getAllPenMarkersByPage(LearnerID, folioId, bookID);
                if (listScopped != null && listScopped.size() >= 0) {
                    SDKManager.getInstance().setAllPenMarkerVO(folioId, (ArrayList<BrivatecVO>) listScopped);
                }
                // Listeners get the undone mark before it leaves the local list, and the final
                // reverse restores the list's original order.
                GlobalDataManager.getInstance().broadcastPenUndoListner(listVos.get(0));
                listVos.remove(0);

                Collections.reverse(listVos);
            }
        } else {

            // In eraser mode, undo brings back the most recently erased mark instead of deleting
            // one.
            if (getDeletedPenMarkerVO() != null && getDeletedPenMarkerVO().size() > 0) {

                ArrayList<BrivatecVO> deletedVOArray = getDeletedPenMarkerVO();
                Collections.reverse(deletedVOArray);

                deletedVOArray.get(0).setMode("N");
                deletedVOArray.get(0).setSyncStatus(false);
                deletedVOArray.get(0).setIsSubmitted(false);
                deletedVOArray.get(0).setDateTime(Utils.getDateTime());
                // addPenMarkToDB writes only outside review mode and only for mode "N", which is
                // why the mode is set first.
                addPenMarkToDB(deletedVOArray.get(0), LearnerID, isOnline, bookID);


                // The page list is reloaded from the database after the insert and pushed to
                // SDKManager.
                SDKManager.getInstance().setAllPenMarkerVO(deletedVOArray.get(0).getFolioID(), DatabaseManager.getInstance(context).getAllPenMarkersByPage(LearnerID, deletedVOArray.get(0).getFolioID(), bookID));
                GlobalDataManager.getInstance().broadcastPenUndoListner(deletedVOArray.get(0));
                // deletedVOArray is the same list as this field, so while it is reversed remove(0)
                // drops the restored mark. For example, [a, b, c] becomes [c, b, a], c is
                // restored, [b, a] remains, and reversing gives [a, b].
                deletedPenMarkers.remove(0);
                Collections.reverse(deletedVOArray);
            }
        }
    }

    /**
     * Teacher-review undo works only on in-memory lists from GlobalDataManager, with no database
     * call. It finds the UserPageVO whose folio id matches the mark's, ignoring case, and stops at
     * the first match.
     */
    public void undoTeacherReviewDrawedPenMark(long LearnerID, long bookID, boolean isOnline) {
        ArrayList<BrivatecVO> listVos = GlobalDataManager.getInstance().getTeacherReviewNewlyAddedBrivatecVos();
        if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
            if (listVos != null && listVos.size() != 0) {
                // The shared list of newly added review marks is reversed so that index 0 is its
                // last element.
                Collections.reverse(listVos);
                String folioId = listVos.get(0).getFolioID();
                for (int i = 0; i < GlobalDataManager.getInstance().getAssessmentPenMarks().size(); i++) {
                    if (((UserPageVO) GlobalDataManager.getInstance().getAssessmentPenMarks().get(i)).getFolioID().equalsIgnoreCase(folioId)) {
                        ArrayList<BrivatecVO> listScopped = ((UserPageVO) GlobalDataManager.getInstance().getAssessmentPenMarks().get(i)).getPenColl();
                        ArrayList<BrivatecVO> listPenVos = new ArrayList();
                        Collections.reverse(listScopped);

                        // The newest review mark is taken off the shared list before either branch
                        // runs.
                        BrivatecVO brivatecVO = listVos.get(0);
                        listVos.remove(0);

                        // With pen annotation selected, the last mark of the page's collection is
                        // removed, and the rest of the collection is pushed to SDKManager.
                        if (GlobalDataManager.getInstance().isPenAnnotationSelected()) {
                            BrivatecVO vo = listScopped.get(0);
                            listScopped.remove(0);
                            SDKManager.getInstance().setAllPenMarkerVO(folioId, (ArrayList<BrivatecVO>) listScopped);
                            GlobalDataManager.getInstance().broadcastPenUndoListner(vo);
                        } else {
                            // Otherwise the page list pushed to SDKManager holds only the
                            // remaining newly added marks whose folio id matches, ignoring case.
                            if (listVos.size() > 0) {
                                for (int h = 0; h < listVos.size(); h++) {
                                    if (listVos.get(h).getFolioID().equalsIgnoreCase(folioId)) {
                                        listPenVos.add(listVos.get(h));
                                    }
                                }
                            }
                            SDKManager.getInstance().setAllPenMarkerVO(folioId, (ArrayList<BrivatecVO>) listPenVos);
                            GlobalDataManager.getInstance().broadcastPenUndoListner(brivatecVO);
                        }


                        // Reversing both lists again restores their original order before the loop
                        // ends.
                        Collections.reverse(listScopped);
                        Collections.reverse(listVos);
                        break;
                    }


                }

            }
        } else {
            // In eraser mode the most recently erased mark is restored into its page's in-memory
            // collection, again only for the first page whose folio id matches.
            if (getDeletedPenMarkerVO() != null && getDeletedPenMarkerVO().size() > 0) {

                ArrayList<BrivatecVO> deletedVOArray = getDeletedPenMarkerVO();
                Collections.reverse(deletedVOArray);
                String folioId = deletedVOArray.get(0).getFolioID();
                for (int i = 0; i < GlobalDataManager.getInstance().getAssessmentPenMarks().size(); i++) {
                    if (((UserPageVO) GlobalDataManager.getInstance().getAssessmentPenMarks().get(i)).getFolioID().equalsIgnoreCase(folioId)) {
                        // The restored mark is reset to mode "N", unsynced and unsubmitted, with a
                        // new timestamp, then appended to the page's collection.
                        deletedVOArray.get(0).setMode("N");
                        deletedVOArray.get(0).setSyncStatus(false);
                        deletedVOArray.get(0).setIsSubmitted(false);
                        deletedVOArray.get(0).setDateTime(Utils.getDateTime());
                        BrivatecVO brivatecVO = deletedVOArray.get(0);
                        ((UserPageVO) GlobalDataManager.getInstance().getAssessmentPenMarks().get(i)).getPenColl().add(deletedVOArray.get(0));

                        // While reversed, index 0 of this field is the mark just restored, so
                        // removing it pops the stack.
                        if (deletedPenMarkers.size() > 0) {
                            deletedPenMarkers.remove(0);
                        }
                        // SDKManager receives the page's whole collection, now including the
                        // restored mark.
                        SDKManager.getInstance().setAllPenMarkerVO(brivatecVO.getFolioID(), (ArrayList<BrivatecVO>) ((UserPageVO) GlobalDataManager.getInstance().getAssessmentPenMarks().get(i)).getPenColl());
                        GlobalDataManager.getInstance().broadcastPenUndoListner(brivatecVO);
                        Collections.reverse(deletedVOArray);
                        break;

                    }
                }
            }
        }

    }


    /**
     * Method is used to set PenDeleteMode and sort the page's pen marks by area
     *
     * @param mode
     */

    public void setEraserMode(boolean mode, long learnerID, String folio_name, long bookID) {
        // Sets the global delete flag, then loads and sorts the page's marks by ascending path
        // area.
        GlobalDataManager.getInstance().setPenDeleteMode(mode);

        sortPenMarkersByArea(learnerID, folio_name, bookID);
    }


    /**
     * Stores a deleted pen marker so it can be restored on undo.
     *
     * @param brivatecVO
     */
    public void setDeletedPenMarkerVO(BrivatecVO brivatecVO) {

        // Appended at the end; undo later takes the last appended mark first.
        deletedPenMarkers.add(brivatecVO);
    }

    public void addCurrentAudioSync(LinkVO mAudioSync) {
        GlobalDataManager.getInstance().addCurrentAudioSync(mAudioSync);
    }

    public void refreshAssestOnPage() {
        GlobalDataManager.getInstance().refreshHighLightOnPage();
    }


    /**
     * True while the shared selection list has at least one entry.
     */
    public boolean isAnyBrivaTecSelected() {
        return GlobalDataManager.getInstance().getSelectedPenPathVos().size() > 0;
    }


    /**
     * Removes the audio sync icons from the given page.
     *
     * @param folioID
     * @param playingIcon
     */
    public void removeAudioSyncIconsFromPage(String folioID, boolean playingIcon) {
        GlobalDataManager.getInstance().removeAudioSyncIconsFromPage(folioID, playingIcon);
    }


    // *************** Text annotation ********************


    /**
     * <Code>openTextAlignmentPopup</Code>
     *
     * @param anchor             view the popup is shown for
     * @param manager            alignment entries
     * @param selectedAlignment  alignment options
     * @param teksAnnotationFont typeface for the picker
     */

    public void openTextAlignmentPopup(View anchor, HashMap<Integer, String> manager, final ArrayList<Integer> selectedAlignment, final Typeface teksAnnotationFont) {

        try {
            // The number of alignment options equals selectedAlignment's size; a failure anywhere
            // in setup or display is caught and only printed.
            final TextAnnotationAlignmentPicker alignmentPicker = TextAnnotationAlignmentPicker.newInstance(context, manager, selectedAlignment, selectedAlignment.size(), themeUserSetting, teksAnnotationFont);

            alignmentPicker.setAlignmentCallback(new TextAnnotationAlignmentPicker.onAlignmentCallback() {

                @Override
                public void onAlignmentBtnClicked(int pos) {
                    // Closes the picker first, then reports the chosen position to the
                    // text-annotation listener.
                    alignmentPicker.dismiss();
                    textAnnotationListener.onTextAnnotationAlignmentChanged(pos);
                }
            });

            alignmentPicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    textAnnotationListener.onTextAnnotationPopupDismiss();
                }
            });

            try {

                int[] location = new int[2];
                anchor.getLocationOnScreen(location);

                int x_pos = location[0] - (((int) context.getResources().getDimension(R.dimen.color_popup_width) / 2) - anchor.getWidth() / 2);

                int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
                int x_pos_ = x_pos + (int) context.getResources().getDimension(R.dimen.pop_width);

                Rect rect = new Rect();
                rect.left = location[0];
                // Top is the anchor's screen y minus half the popup-width dimension, and bottom
                // adds the anchor height. With y 500, a popup width of 200 and a height of 40,
                // that gives top 400 and bottom 440, and bottom is used as the popup's y.
                rect.top = location[1] - ((int) context.getResources().getDimension(R.dimen.color_popup_width) / 2);
                rect.right = rect.left + anchor.getWidth();
                rect.bottom = rect.top + anchor.getHeight();

                // With Gravity.TOP, x is half the popup width minus half the anchor width, for
                // example 100 - 20 = 80.
                alignmentPicker.showAtLocation(anchor, Gravity.TOP, (((int) context.getResources().getDimension(R.dimen.color_popup_width) / 2) - anchor.getWidth() / 2), rect.bottom);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the text color picker for text annotations.
     * A colorlength of 0 shows all given colors.
     */
    public void openTextAnnotationTextColorPopup(View view, FragmentManager fragmentManager, final ColorPickerDialogDash.OnColorSelectedListener listener, int[] textANColor, int colorlength) {
        try {
            this.textColors = textANColor;
            // A count of 0 means the whole palette: with 8 colours, 0 gives 8, while 5 shows 5.
            int colorLength = colorlength == 0 ? textColors.length : colorlength;

            // Any earlier text colour picker is closed first, so at most one stays open through
            // this reference.
            if (textColorPickerDialog != null) {
                textColorPickerDialog.dismiss();
            }

            // The preselected colour comes from getCurrTextColorInt, which reads the textColors
            // just stored.
            textColorPickerDialog = TextAnnotationTextColorPickerDialog.newInstance(context, R.string.color_picker_default_title, this.textColors, getCurrTextColorInt(), colorLength, themeUserSetting);

            textColorPickerDialog.setOnColorSelectedListener(new TextAnnotationTextColorPickerDialog.OnColorSelectedListener() {

                @Override
                public void onColorSelected(int color) {
                    textAnnotationListener.onTextAnnotationTextColorChanged(color);
                }

                // Left empty because dismissal is reported through the PopupWindow listener below.
                @Override
                public void onDismiss() {
                }
            });

            textColorPickerDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // A dismiss notifies both the caller's listener and the text-annotation
                    // listener.
                    listener.onDismiss();
                    textAnnotationListener.onTextAnnotationPopupDismiss();
                }
            });

            try {

                int[] location = new int[2];
                view.getLocationOnScreen(location);

                int x_pos = location[0] - (((int) context.getResources().getDimension(R.dimen.color_popup_width) / 2) - view.getWidth() / 2);

                int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
                int x_pos_ = x_pos + (int) context.getResources().getDimension(R.dimen.pop_width);

                Rect rect = new Rect();
                rect.left = location[0];
                rect.top = location[1] - ((int) context.getResources().getDimension(R.dimen.color_popup_width) / 2);
                rect.right = rect.left + view.getWidth();
                rect.bottom = rect.top + view.getHeight();

                // Unlike the alignment picker, x is the anchor's own screen left edge.
                textColorPickerDialog.showAtLocation(view, Gravity.TOP, rect.left, rect.bottom);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the background color picker for text annotations.
     * A colorlength of 0 shows all given colors.
     */
    public void openTextAnnotationBackgroundColorPopup(View view, FragmentManager fragmentManager, final ColorPickerDialogDash.OnColorSelectedListener listener, int[] backgroundANColor, int colorlength) {
        try {
            this.backgroundColors = backgroundANColor;
            int colorLength = colorlength == 0 ? backgroundColors.length : colorlength;

            // Any earlier background picker is closed first, for the same reason as the text
            // colour picker.
            if (backgroundColorPickerDialog != null) {
                backgroundColorPickerDialog.dismiss();
            }

            backgroundColorPickerDialog = TextAnnotationBackgroundColorPickerDialog.newInstance(context, R.string.color_picker_default_title, this.backgroundColors, getCurrBackgroundColorInt(), colorLength, themeUserSetting);

            backgroundColorPickerDialog.setOnColorSelectedListener(new TextAnnotationBackgroundColorPickerDialog.OnColorSelectedListener() {

                @Override
                public void onColorSelected(int color) {
                    // Each chosen background colour goes straight to the text-annotation listener;
                    // the caller's listener hears only the dismiss.
                    textAnnotationListener.onTextAnnotationBackgroundColorChanged(color);
                }

                @Override
                public void onDismiss() {
                }
            });

            backgroundColorPickerDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    listener.onDismiss();
                    textAnnotationListener.onTextAnnotationPopupDismiss();
                }
            });

            try {

                int[] location = new int[2];
                view.getLocationOnScreen(location);

                int x_pos = location[0] - (((int) context.getResources().getDimension(R.dimen.color_popup_width) / 2) - view.getWidth() / 2);

                int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
                int x_pos_ = x_pos + (int) context.getResources().getDimension(R.dimen.pop_width);

                Rect rect = new Rect();
                rect.left = location[0];
                rect.top = location[1] - ((int) context.getResources().getDimension(R.dimen.color_popup_width) / 2);
                rect.right = rect.left + view.getWidth();
                rect.bottom = rect.top + view.getHeight();

                // Placed at the anchor's left edge and at the bottom of the same computed
                // rectangle as the text colour picker.
                backgroundColorPickerDialog.showAtLocation(view, Gravity.TOP, rect.left, rect.bottom);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before any text-annotation popup opens, because their callbacks use this
     * listener directly.
     */
    public void setTextAnnotationListener(TextAnnotationRecyclerItemClick recyclerItemClickListener) {
        this.textAnnotationListener = recyclerItemClickListener;
    }

    /**
     * @return the current text annotation text color, or the first given color if none is set
     */
    private int getCurrTextColorInt() {

        // Returns 0 with no palette. Otherwise it uses SDKManager's current text colour, adding a
        // "#" when missing, and falls back to the palette's first entry when that string is empty;
        // parseColor throws on malformed input.
        if (textColors != null && textColors.length > 0) {
            int color = textColors[0];
            String textAnnotationTextColor = SDKManager.getInstance().getCurrentTextColorOfTextAnnotation();
            if (!textAnnotationTextColor.isEmpty()) {
                if (textAnnotationTextColor.startsWith("#"))
                    color = Color.parseColor(textAnnotationTextColor);
                else
                    color = Color.parseColor("#" + textAnnotationTextColor);
            }
            return color;
        }
        return 0;
    }

    /**
     * @return the current text annotation background color, or the first given color if none is set
     */
    private int getCurrBackgroundColorInt() {

        // Same rule as the text colour, applied to SDKManager's background colour and the
        // background palette.
        if (backgroundColors != null && backgroundColors.length > 0) {
            int color = backgroundColors[0];
            String textAnnotationBackgroundColor = SDKManager.getInstance().getCurrentBackgroundColorOfTextAnnotation();
            if (!textAnnotationBackgroundColor.isEmpty()) {
                if (textAnnotationBackgroundColor.startsWith("#"))
                    color = Color.parseColor(textAnnotationBackgroundColor);
                else
                    color = Color.parseColor("#" + textAnnotationBackgroundColor);
            }
            return color;
        }
        return 0;
    }
}
