/*
 * Runs the pen and text-annotation tools on a reader page. It opens color, size and alignment
 * popups placed relative to a tapped button, and passes each choice on to caller-supplied
 * listeners. It also stores, erases and undoes pen marks through DatabaseManager, or through
 * in-memory assessment lists in teacher review. Shared state lives in GlobalDataManager (pen
 * color, size, delete mode, selected paths) and SDKManager (annotation colors, per-form marker
 * lists), and this instance keeps its own stack of erased marks. Call setTextAnnotationListener
 * before any text popup reports a choice, and call the openSizePopup setters before openSizePopup.
 */
package com.rentalio.customui.readaloud;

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
import com.rentalio.customui.brivatec.ColorPickerDialogDash;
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

public class ReadAloudHelper {

    /**
     * Stored by openSizePopupSeparatorLineVisibility and passed unchanged to each new size popup.
     * It stays 0 until set.
     */
    private int separatorLineVisibility;

    private final BrivatecVO penMarkVo;
    /**
     * Null until openSizePopup runs, then replaced by a new popup on each call.
     * dissmissPenSizePopup and setOpenSizePopupBackgroundColor act on the latest one.
     */
    private ColorSizeDialogDashReadAloud sizePopup = null;
    /**
     * Palette from the last openColorPopup call. While it is null or empty, getCurrPenColorInt
     * returns 0.
     */
    private int[] penColors;
    private ColorPickerDialogDash colorPickerPopup = null;
    private Drawable seekbarDrawable;

    /**
     * Empty means the size popup keeps its own background. openSizePopup applies any non-empty
     * value.
     */
    private String sizePopupBackgroundColor = "";
    private int imagePenSizeVisibility;
    private Context context;
    /**
     * The text color, background color and alignment popups call this without a null check, so it
     * must be set before they report a choice or a dismissal.
     */
    private TextAnnotationRecyclerItemClick textAnnotationListener;
    /**
     * Set by openTextAnnotationTextColorPopup before the dialog is built, because
     * getTextAnnotationTextColor reads it to choose the preselected color.
     */
    private int[] textAnnotationTextColors;
    private int[] textAnnotationBackgroundColors;
    /**
     * Kept so that opening the text color picker again first dismisses the previous one, leaving
     * at most one open.
     */
    private TextAnnotationTextColorPickerDialog textColorPickerPopup;
    private TextAnnotationBackgroundColorPickerDialog backgroundColorPickerPopup;

    /**
     * Erased marks in the order setDeletedPenMarkerVO appended them. In delete mode, both undo
     * methods restore the most recently appended entry. getDeletedPenMarkerVO returns this same
     * list object, not a copy.
     */
    private ArrayList<BrivatecVO> deletedPenMarkerVOs;
    private ThemeUserSettingVo themeSettings;


    /**
     * The context is used for DatabaseManager, dimension resources and, in every popup placement,
     * a cast to Activity to read the screen width. If the cast fails, the exception is caught and
     * printed and that popup is not shown.
     */
    public ReadAloudHelper(Context context, ThemeUserSettingVo themeSettings) {
        this.context = context;
        this.themeSettings = themeSettings;
        penMarkVo = new BrivatecVO();
        deletedPenMarkerVOs = new ArrayList<>();
    }

    public void addCurrentAudioSync(LinkVO form)
    {
        // Passes the link straight to the shared GlobalDataManager, which owns the current audio
        // sync list.
        GlobalDataManager.getInstance().addCurrentAudioSync(form);
    }

    /**
     * Stores the mark only outside review mode and only when its mode is "N", compared without
     * case. The local row id from the database is written back into the VO so later updates and
     * deletes can find it.
     */
    public void addPenMarkToDB(BrivatecVO penAPIVO, long pageNo, boolean isSync, long userPageId) {
        if (!GlobalDataManager.getInstance().isReviewMode()) {
            if (penAPIVO.getMode().equalsIgnoreCase("N")) {
                int localID = DatabaseManager.getInstance(context).addPenMarkers(penAPIVO, userPageId, pageNo, isSync);
                penAPIVO.setLocalID(localID);
            }
        }
    }

    public void clearDeletedPenMarkerVO() {
        deletedPenMarkerVOs.clear();
    }

    public void clearSelectedBrivaTec() {
        // Clears the shared selection list, so isAnyBrivaTecSelected returns false afterwards.
        GlobalDataManager.getInstance().getSelectedPenPathVos().clear();
    }

    /**
     * Acts only on marks whose mode is "D", compared without case. undoDrawedPenMark sets that
     * mode before calling here.
     */
    public void deletePenMarkFromDB(BrivatecVO penAPIVO, long pageNo) {
        if (penAPIVO.getMode().equalsIgnoreCase("D")) {
            DatabaseManager.getInstance(context).deletePenMarkers(penAPIVO, pageNo);
        }
    }

    /**
     * Does nothing until openSizePopup has created a popup.
     */
    public void dissmissPenSizePopup() {
        if (sizePopup != null) {
            sizePopup.dismiss();
        }
    }

    /**
     * Starts from the first palette entry and overrides it with the stored pen color when one is
     * present, adding "#" if the string has none. For example, a stored "33cc33" becomes "#33cc33"
     * and parses to the opaque int 0xFF33CC33. An unparsable string makes Color.parseColor throw
     * IllegalArgumentException.
     */
    public int getCurrPenColorInt() {
        if (penColors != null && penColors.length > 0) {
            int penColorInt = penColors[0];
            String hexColorPrimary = GlobalDataManager.getInstance().getPenColor();
            if (hexColorPrimary != null && !hexColorPrimary.isEmpty()) {
                if (hexColorPrimary.contains("#")) {
                    penColorInt = Color.parseColor(hexColorPrimary);
                } else {
                    penColorInt = Color.parseColor("#" + hexColorPrimary);
                }
            }
            return penColorInt;
        } else return 0;
    }

    public int getCurrPenColorSizeInt() {
        // Read from GlobalDataManager; openSizePopup uses it as the initial slider value.
        return GlobalDataManager.getInstance().getPenSize();
    }

    public ArrayList<BrivatecVO> getDeletedPenMarkerVO() {
        return deletedPenMarkerVOs;
    }

    public ColorSizeDialogDashReadAloud getSizePopup() {
        return sizePopup;
    }

    public boolean isAnyBrivaTecSelected() {
        // True when one or more pen paths are selected in the shared list.
        if (GlobalDataManager.getInstance().getSelectedPenPathVos().size() > 0) {
            return true;
        } else return false;
    }

    public boolean isInPenDeleteMode() {
        // Reads the shared delete-mode flag. That flag decides which branch both undo methods
        // take.
        return GlobalDataManager.getInstance().isInPenDeleteMode();
    }

    /**
     * The palette is stored before the dialog is built so getCurrPenColorInt can compute the
     * preselected color. The palette length is passed as the column count, and the caller's
     * listener receives both the selection and the dismissals. A null palette throws inside the
     * outer try, so nothing is shown.
     */
    public void openColorPopup(View btnView, FragmentManager fragment, ColorPickerDialogDash.OnColorSelectedListener listener, int[] penColors) {
        try {
            this.penColors = penColors;
            colorPickerPopup = ColorPickerDialogDash.newInstance(context, R.string.color_picker_default_title, this.penColors, getCurrPenColorInt(), this.penColors.length, themeSettings);
            colorPickerPopup.setOnColorSelectedListener(new ColorPickerDialogDash.OnColorSelectedListener() {
                @Override
                public void onColorSelected(int color, boolean isSelected) {
                    GlobalDataManager.getInstance().setLastSelectedPenColor(color);
                    // Masks off alpha and formats six uppercase hex digits, so 0xFF33CC33 becomes
                    // "33CC33". The raw int, alpha included, was already saved as the last
                    // selected pen color.
                    String colorString = String.format("%06X", (0xFFFFFF & color));
                    setPenColor(colorString);
                    // Always reports true, whatever flag the dialog passed in.
                    listener.onColorSelected(color, true);
                }

                @Override
                public void onDismiss() {
                    listener.onDismiss();
                }
            });
            // Dismissal is forwarded from both the dialog's own callback and the window's dismiss
            // listener.
            colorPickerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    listener.onDismiss();
                }
            });
            try {

                int[] location = new int[2];
                btnView.getLocationOnScreen(location);
                int x = location[0];
                int xOrigin = (int) context.getResources().getDimension(R.dimen.color_popup_width) / 2;
                int widthView = btnView.getWidth() / 2;
                // posX is where the popup's left edge would fall if centered under the button.
                // With the button at x=500 and 100 wide and color_popup_width at 400, xOrigin=200,
                // widthView=50 and posX=350.
                int posX = x - (xOrigin - widthView);
                int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
                float popWidth = context.getResources().getDimension(R.dimen.pop_width);
                // The overflow test uses the pop_width dimension, not color_popup_width.
                int xValue = (int) (posX + popWidth);
                // Keep the popup inside the screen width
                if (xValue > width) {
                    // The x offset is relative to the button's left edge. With x=500, pop_width
                    // 400 and a 720-wide screen, posX=350 and xValue=750, so the offset is -30 and
                    // the popup starts at 470. The -20 y offset lifts it over the button's bottom
                    // edge.
                    colorPickerPopup.showAsDropDown(btnView, -(xValue - width), -20);
                } else if (posX < 0) {
                    // When centering would start off the left edge, the popup is instead placed 10
                    // px right of the button's left edge.
                    colorPickerPopup.showAsDropDown(btnView, 10, -20);
                } else {
                    // Centered case: the offset is -(200 - 50) = -150, which puts the popup's left
                    // edge at posX.
                    colorPickerPopup.showAsDropDown(btnView, -(((int) context.getResources()
                            .getDimension(R.dimen.color_popup_width)) / 2 - btnView.getWidth() / 2), -20);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the popup attempt even if it failed, so opening the color picker always
        // leaves eraser mode.
        GlobalDataManager.getInstance().setPenDeleteMode(false);
    }

    public void openSizePopup(View btnView, FragmentManager fragment, ColorSizeDialogDashReadAloud.OnSizeChangedListener listener) {
        // A new popup is built on each call, starting at the current shared size. PenSize.BIG (24)
        // is the upper bound, and the current pen color is passed in.
        sizePopup = ColorSizeDialogDashReadAloud.newInstance(context, R.string.brivatec_size_default_title, getCurrPenColorSizeInt(), PenSize.BIG.getSize(), getCurrPenColorInt(), themeSettings);
        sizePopup.setOnSizeChangedListener(new ColorSizeDialogDashReadAloud.OnSizeChangedListener() {
            @Override
            public void OnSizeChanged(int size) {
                listener.OnSizeChanged(size);
            }

            @Override
            public void onSizeDismiss() {
                listener.onSizeDismiss();
            }
        });
        sizePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onSizeDismiss();
            }
        });
        try {

            int[] location = new int[2];
            btnView.getLocationOnScreen(location);
            int x = location[0];
            int xOrigin = (int) context.getResources().getDimension(R.dimen.color_popup_width) / 2;
            int widthView = btnView.getWidth() / 2;
            int posX = x - (xOrigin - widthView);
            int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            float popWidth = context.getResources().getDimension(R.dimen.pop_width);
            int xValue = (int) (posX + popWidth);
            // Keep the popup inside the screen width
            if (xValue > width) {
                sizePopup.showAsDropDown(btnView, -(xValue - width), -20);
            } else if (posX < 0) {
                // Unlike the color popup, the left-overflow case shifts right by -posX. With x=20,
                // a 60-wide button and color_popup_width 400, posX=-150, so the offset is +150 and
                // the popup starts at 170.
                sizePopup.showAsDropDown(btnView, -posX, -20);
            } else {
                sizePopup.showAsDropDown(btnView, -(((int) context.getResources()
                        .getDimension(R.dimen.color_popup_width)) / 2 - btnView.getWidth() / 2), -20);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The stored settings are applied after the popup is shown. Changing them later affects
        // only the next popup, except the background color, which setOpenSizePopupBackgroundColor
        // also pushes to an open popup.
        sizePopup.showOrHideSeparatorLine(separatorLineVisibility);
        sizePopup.hideOrShowImagePenSizeDrawable(imagePenSizeVisibility);
        if (sizePopupBackgroundColor != null && !sizePopupBackgroundColor.isEmpty()) {
            sizePopup.setBackgroundColorPopup(sizePopupBackgroundColor);
        }
    }

    public void openSizePopupImagePenSizeVisibility(int imagePenSizeVisibility) {
        // Stored only; it takes effect at the next openSizePopup.
        this.imagePenSizeVisibility = imagePenSizeVisibility;
    }

    public void openSizePopupSeekbarDrawable(Drawable seekbarDrawable) {
        this.seekbarDrawable = seekbarDrawable;
    }

    public void openSizePopupSeparatorLineVisibility(int visibility) {
        // Stored only; it is applied at the next openSizePopup.
        this.separatorLineVisibility = visibility;
    }

    public void openTextAlignmentPopup(View btnView, HashMap<Integer, String> alignmentList, ArrayList<Integer> selectedAlignmentList, Typeface typeface) {

        try {

            // The count of selected alignments is passed as the picker's column argument. A null
            // selection list throws here and the outer catch skips the popup.
            TextAnnotationAlignmentPicker alignmentPickerPopup = TextAnnotationAlignmentPicker.newInstance(context, alignmentList, selectedAlignmentList, selectedAlignmentList.size(), themeSettings, typeface);
            alignmentPickerPopup.setAlignmentCallback(new TextAnnotationAlignmentPicker.onAlignmentCallback() {
                @Override
                public void onAlignmentBtnClicked(int alignmentType) {
                    // The picker is dismissed before the chosen alignment is reported to
                    // textAnnotationListener.
                    alignmentPickerPopup.dismiss();
                    textAnnotationListener.onTextAnnotationAlignmentChanged(alignmentType);
                }
            });
            alignmentPickerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    textAnnotationListener.onTextAnnotationPopupDismiss();
                }
            });
            try {

                int[] location = new int[2];
                btnView.getLocationOnScreen(location);
                int xOrigin = (int) context.getResources().getDimension(R.dimen.color_popup_width) / 2;
                int widthView = btnView.getWidth() / 2;
                int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
                float popWidth = context.getResources().getDimension(R.dimen.pop_width);

                Rect outRect = new Rect();

                outRect.left = location[0];
                // The top is raised by half of color_popup_width from the button's screen y. With
                // the button top at 1000, height 80 and width 400, top=800 and bottom=880.
                outRect.top = location[1] - (int) context.getResources().getDimension(R.dimen.color_popup_width) / 2;
                outRect.right = outRect.left + btnView.getWidth();
                outRect.bottom = outRect.top + btnView.getHeight();
                // The x offset is half the popup width minus half the button width, and the y
                // offset is the computed bottom. The placement is made against the window via
                // showAtLocation, not as a drop-down.
                alignmentPickerPopup.showAtLocation(btnView, Gravity.TOP, ((int) context.getResources().getDimension(R.dimen.color_popup_width)) / 2 - btnView.getWidth() / 2, outRect.bottom);


            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception overallException) {
            overallException.printStackTrace();
        }


    }

    public void openTextAnnotationBackgroundColorPopup(View btnView, FragmentManager fragment, ColorPickerDialogDash.OnColorSelectedListener listener, int[] annotationPopupBackgroundColors, int popupHeightRow) {
        try {

            textAnnotationBackgroundColors = annotationPopupBackgroundColors;
            // Column count: 0 for popupHeightRow puts every color in one row. For example, 8
            // colors with row 0 gives col=8, while row 4 gives col=4.
            int col = 0;
            if (popupHeightRow == 0) {
                col = textAnnotationBackgroundColors.length;
            } else {
                col = popupHeightRow;
            }

            // Any earlier background picker is dismissed before the field is replaced, so only one
            // stays open.
            if (backgroundColorPickerPopup != null) {
                backgroundColorPickerPopup.dismiss();
            }
            // The palette field is assigned above this line, so getTextAnnotationBackgroundColor
            // can read it to choose the preselected color.
            backgroundColorPickerPopup = TextAnnotationBackgroundColorPickerDialog.newInstance(context, R.string.color_picker_default_title, textAnnotationBackgroundColors, getTextAnnotationBackgroundColor(), col, themeSettings);
            backgroundColorPickerPopup.setOnColorSelectedListener(new TextAnnotationBackgroundColorPickerDialog.OnColorSelectedListener() {
                @Override
                public void onColorSelected(int color) {
                    // Selections go only to textAnnotationListener. The caller's listener receives
                    // only the dismissal.
                    textAnnotationListener.onTextAnnotationBackgroundColorChanged(color);

                }

                @Override
                public void onDismiss() {
                }
            });
            backgroundColorPickerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    listener.onDismiss();
                    textAnnotationListener.onTextAnnotationPopupDismiss();
                }
            });
            try {

                int[] location = new int[2];
                btnView.getLocationOnScreen(location);
                int xOrigin = (int) context.getResources().getDimension(R.dimen.color_popup_width) / 2;
                int widthView = btnView.getWidth() / 2;
                int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
                float popWidth = context.getResources().getDimension(R.dimen.pop_width);

                Rect outRect = new Rect();

                outRect.left = location[0];
                outRect.top = location[1] - (int) context.getResources().getDimension(R.dimen.color_popup_width) / 2;
                outRect.right = outRect.left + btnView.getWidth();
                outRect.bottom = outRect.top + btnView.getHeight();
                // The left edge is aligned to the button's screen x, and y uses the same raised
                // bottom as the alignment popup.
                backgroundColorPickerPopup.showAtLocation(btnView, Gravity.TOP, outRect.left, outRect.bottom);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openTextAnnotationTextColorPopup(View btnView, FragmentManager fragment, ColorPickerDialogDash.OnColorSelectedListener listener, int[] annotationPopupTextColor, int popupHeightRow) {
        try {
            textAnnotationTextColors = annotationPopupTextColor;
            int col = 0;
            // Same rule as the background picker: 0 means one row holding every text color.
            if (popupHeightRow == 0) {
                col = textAnnotationTextColors.length;
            } else col = popupHeightRow;
            if (textColorPickerPopup != null) {
                textColorPickerPopup.dismiss();
            }
            textColorPickerPopup = TextAnnotationTextColorPickerDialog.newInstance(context, R.string.color_picker_default_title, textAnnotationTextColors, getTextAnnotationTextColor(), col, themeSettings);
            textColorPickerPopup.setOnColorSelectedListener(new TextAnnotationTextColorPickerDialog.OnColorSelectedListener() {
                @Override
                public void onColorSelected(int color) {
                    // Selections go only to textAnnotationListener; the caller's listener hears
                    // only the dismissal below.
                    textAnnotationListener.onTextAnnotationTextColorChanged(color);

                }

                @Override
                public void onDismiss() {

                }
            });
            textColorPickerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    listener.onDismiss();
                    textAnnotationListener.onTextAnnotationPopupDismiss();
                }

            });
            try {

                int[] location = new int[2];
                btnView.getLocationOnScreen(location);
                int xOrigin = (int) context.getResources().getDimension(R.dimen.color_popup_width) / 2;
                int widthView = btnView.getWidth() / 2;
                int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
                float popWidth = context.getResources().getDimension(R.dimen.pop_width);

                Rect outRect = new Rect();

                outRect.left = location[0];
                outRect.top = location[1] - (int) context.getResources().getDimension(R.dimen.color_popup_width) / 2;
                outRect.right = outRect.left + btnView.getWidth();
                outRect.bottom = outRect.top + btnView.getHeight();
                // Placed like the background picker: at the button's left x, with y at the button
                // top minus half the popup width plus the button height.
                textColorPickerPopup.showAtLocation(btnView, Gravity.TOP, outRect.left, outRect.bottom);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when no palette has been set. Otherwise it uses the first palette entry unless
     * SDKManager holds a non-empty text color, which is parsed with "#" added when missing. For
     * example, "ff0000" becomes 0xFFFF0000.
     */
    private int getTextAnnotationTextColor() {
        int currTextColorInt = 0;
        if (textAnnotationTextColors != null && textAnnotationTextColors.length > 0) {
            currTextColorInt = textAnnotationTextColors[0];
            if (!SDKManager.getInstance().getCurrentTextColorOfTextAnnotation().isEmpty()) {
                String hexColorPrimary = SDKManager.getInstance().getCurrentTextColorOfTextAnnotation();
                if (hexColorPrimary.startsWith("#")) {
                    currTextColorInt = Color.parseColor(hexColorPrimary);
                } else {
                    currTextColorInt = Color.parseColor("#" + hexColorPrimary);
                }
            }
        }

        return currTextColorInt;
    }

    /**
     * Works like getTextAnnotationTextColor but reads the background palette and SDKManager's
     * background color. A stored "#00ff00" is parsed as is and gives 0xFF00FF00.
     */
    private int getTextAnnotationBackgroundColor() {
        int currBackgroundColorInt = 0;
        if (textAnnotationBackgroundColors != null && textAnnotationBackgroundColors.length > 0) {
        currBackgroundColorInt = textAnnotationBackgroundColors[0];


            if (!SDKManager.getInstance().getCurrentBackgroundColorOfTextAnnotation().isEmpty()) {
                String hexColorPrimary = SDKManager.getInstance().getCurrentBackgroundColorOfTextAnnotation();
                if (hexColorPrimary.startsWith("#")) {
                    currBackgroundColorInt = Color.parseColor(hexColorPrimary);
                } else {
                    currBackgroundColorInt = Color.parseColor("#" + hexColorPrimary);
                }
            }
        }

        return currBackgroundColorInt;
    }

    public void refreshAssestOnPage() {
        // Delegates to GlobalDataManager's highlight refresh for the page.
        GlobalDataManager.getInstance().refreshHighLightOnPage();
    }

    public void removeAudioSyncIconsFromPage(String pageNumber, boolean isFixedLayout) {
        // Passes the page number string and layout flag straight through to GlobalDataManager.
        GlobalDataManager.getInstance().removeAudioSyncIconsFromPage(pageNumber, isFixedLayout);
    }

    public void setDeletedPenMarkerVO(BrivatecVO oo) {
        // Appends without a duplicate check. Each call pushes one more entry that the delete-mode
        // undo can restore.
        deletedPenMarkerVOs.add(oo);
    }

    public void setEraserMode(boolean mode, long pageNo, String formId, long userPageId) {
        // Flipping the shared flag here switches both undo methods between undoing a drawing and
        // restoring an erased mark.
        GlobalDataManager.getInstance().setPenDeleteMode(mode);
        sortPenMarkersByArea(pageNo, formId, userPageId);
    }

    /**
     * Before openSizePopup has run, sizePopup is null and the stored color is applied when the
     * popup is opened.
     */
    public void setOpenSizePopupBackgroundColor(String bcolor) {
        sizePopupBackgroundColor = bcolor;
        // An open popup receives the value directly, even when it is empty. openSizePopup skips
        // null or empty values.
        if (sizePopup != null) {
            sizePopup.setBackgroundColorPopup(bcolor);
        }
    }

    public void setTextAnnotationListener(TextAnnotationRecyclerItemClick textAnnotationListener) {
        this.textAnnotationListener = textAnnotationListener;
    }

    public void setPenColor(String colorString) {
    }

    private void sortPenMarkersByArea(long pageNo, final String formId, long userPageId) {
        // Loads every mark for the page, form and user page, then orders the list by path area,
        // smallest first.
        ArrayList<BrivatecVO> allPenMarkerVOList = DatabaseManager.getInstance(context).getAllPenMarkersByPage(pageNo, formId, userPageId);
        Collections.sort(allPenMarkerVOList, new Comparator<BrivatecVO>() {
            public int compare(BrivatecVO lhs, BrivatecVO rhs) {
                // Explicit comparisons return -1, 1 or 0 instead of subtracting areas. Equal areas
                // keep their loaded order because Collections.sort is stable.
                if (lhs.getBrivatecPathArea() < rhs.getBrivatecPathArea()) {
                    return -1;
                }
                if (lhs.getBrivatecPathArea() > rhs.getBrivatecPathArea()) {
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * Outside delete mode this undoes the latest non-synced mark on the page. In delete mode it
     * restores the most recently erased one. After either change, the page's marks are reloaded
     * from the database into SDKManager and the affected mark is broadcast to undo listeners.
     */
    public void undoDrawedPenMark(long currentPageNumber, long userPageId, boolean isSync) {

        ArrayList<BrivatecVO> undoPenMarkerVOs = DatabaseManager.getInstance(context).getNonSyncedPenCollections(currentPageNumber, userPageId);
        if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
            if (undoPenMarkerVOs != null && undoPenMarkerVOs.size() > 0) {

                // Reverse so the most recently drawn mark is at index 0
                Collections.reverse(undoPenMarkerVOs);
                // The mark is flagged as deleted, unsynced and unsubmitted, with a fresh
                // timestamp, so the change is treated as a new edit.
                undoPenMarkerVOs.get(0).setMode("D");
                undoPenMarkerVOs.get(0).setSyncStatus(false);
                undoPenMarkerVOs.get(0).setIsSubmitted(false);
                undoPenMarkerVOs.get(0).setDateTime(Utils.getDateTime());
                // A positive UGCID keeps the row and updates it with mode "D", so the deletion can
                // be synced. A UGCID of zero or less removes the row locally, which
                // deletePenMarkFromDB accepts because the mode is now "D".
                if (undoPenMarkerVOs.get(0).getUGCID() > 0)
                    DatabaseManager.getInstance(context).updatePenMarkers(undoPenMarkerVOs.get(0), currentPageNumber, userPageId, isSync);
                else
                    deletePenMarkFromDB(undoPenMarkerVOs.get(0), currentPageNumber);
                // The folio id of the undone mark selects which form's marker list is reloaded and
                // published.
                String formID = undoPenMarkerVOs.get(0).getFolioID();
                ArrayList<BrivatecVO> allPenMarkerVOList = DatabaseManager.getInstance(context).getAllPenMarkersByPage(currentPageNumber, formID, userPageId);
                if (allPenMarkerVOList != null && allPenMarkerVOList.size() >= 0)
                    SDKManager.getInstance().setAllPenMarkerVO(formID, allPenMarkerVOList);
                GlobalDataManager.getInstance().broadcastPenUndoListner(undoPenMarkerVOs.get(0));
                undoPenMarkerVOs.remove(0);
                Collections.reverse(undoPenMarkerVOs);
            }
        } else {

            // In delete mode, undo restores the last erased mark
            if (getDeletedPenMarkerVO() != null && getDeletedPenMarkerVO().size() > 0) {
                ArrayList<BrivatecVO> penVOArrayList = getDeletedPenMarkerVO();
                // Reversing the shared list brings the last erased mark to index 0. After it is
                // removed, the second reverse restores oldest-first order. For example, [A,B,C]
                // becomes [C,B,A], C is restored, and [B,A] turns back into [A,B].
                Collections.reverse(penVOArrayList);
                penVOArrayList.get(0).setMode("N");
                penVOArrayList.get(0).setSyncStatus(false);
                penVOArrayList.get(0).setIsSubmitted(false);
                penVOArrayList.get(0).setDateTime(Utils.getDateTime());
                // Setting mode "N" lets addPenMarkToDB store the mark again outside review mode,
                // giving it a new local id.
                addPenMarkToDB(penVOArrayList.get(0), currentPageNumber, isSync, userPageId);
                ArrayList<BrivatecVO> penVOArrayLists = DatabaseManager.getInstance(context).getAllPenMarkersByPage(currentPageNumber, penVOArrayList.get(0).getFolioID(), userPageId);
                SDKManager.getInstance().setAllPenMarkerVO(penVOArrayList.get(0).getFolioID(), penVOArrayLists);
                GlobalDataManager.getInstance().broadcastPenUndoListner(penVOArrayList.get(0));
                deletedPenMarkerVOs.remove(0);
                Collections.reverse(penVOArrayList);
            }

        }
    }

    /**
     * Teacher-review undo works on in-memory lists in GlobalDataManager keyed by the current
     * assessment id, not on the database. getAssessmentPenMarks must hold a UserPageVO for that
     * id.
     */
    public void undoTeacherReviewDrawedPenMark(long currentPageNumber, long userPageId, boolean isSync) {

        int currentTeacherAsessmentId = GlobalDataManager.getInstance().getLocalBookData().getCurrentTeacherAssesment();
        ArrayList<BrivatecVO> newlyAddedPenMarkVOList = GlobalDataManager.getInstance().getNewlyAddedPenMarkersList(currentTeacherAsessmentId);
        ArrayList<BrivatecVO> newlyAddedAllPenMarkVOList = ((UserPageVO) GlobalDataManager.getInstance().getAssessmentPenMarks().get(currentTeacherAsessmentId)).getPenColl();
        if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
            if (newlyAddedPenMarkVOList != null && newlyAddedPenMarkVOList.size() > 0) {
                // Both lists must be non-empty. Reversing, removing index 0 and reversing back
                // drops the last entry of each list. For example, newly added [P,Q] and all
                // [X,P,Q] become [P] and [X,P].
                if (newlyAddedAllPenMarkVOList.size() > 0) {

                    Collections.reverse(newlyAddedPenMarkVOList);
                    Collections.reverse(newlyAddedAllPenMarkVOList);
                    // The full collection is published and the newly added mark at index 0 is
                    // broadcast before either list loses its entry.
                    SDKManager.getInstance().setAllPenMarkerVO(newlyAddedPenMarkVOList.get(0).getFolioID(), newlyAddedAllPenMarkVOList);
                    GlobalDataManager.getInstance().broadcastPenUndoListner(newlyAddedPenMarkVOList.get(0));
                    newlyAddedPenMarkVOList.remove(0);
                    newlyAddedAllPenMarkVOList.remove(0);

                    Collections.reverse(newlyAddedPenMarkVOList);
                    Collections.reverse(newlyAddedAllPenMarkVOList);
                }

            }
        } else {

            // Restores the last erased mark the same way as undoDrawedPenMark. It is appended to
            // the assessment's pen collection instead of the database, and that collection is
            // published to SDKManager for the mark's folio.
            if (getDeletedPenMarkerVO() != null && getDeletedPenMarkerVO().size() > 0) {
                ArrayList<BrivatecVO> penVOArrayList = getDeletedPenMarkerVO();
                Collections.reverse(penVOArrayList);
                penVOArrayList.get(0).setMode("N");
                penVOArrayList.get(0).setSyncStatus(false);
                penVOArrayList.get(0).setIsSubmitted(false);
                penVOArrayList.get(0).setDateTime(Utils.getDateTime());
                ((UserPageVO) GlobalDataManager.getInstance().getAssessmentPenMarks().get(currentTeacherAsessmentId)).getPenColl().add(penVOArrayList.get(0));
                SDKManager.getInstance().setAllPenMarkerVO(penVOArrayList.get(0).getFolioID(), ((UserPageVO) GlobalDataManager.getInstance().getAssessmentPenMarks().get(currentTeacherAsessmentId)).getPenColl());
                GlobalDataManager.getInstance().broadcastPenUndoListner(penVOArrayList.get(0));
                deletedPenMarkerVOs.remove(0);
                Collections.reverse(penVOArrayList);
            }

        }
    }


    /**
     * Colors are six-digit hex strings without "#", the same form openColorPopup produces.
     * getCurrPenColorInt adds "#" before parsing such strings.
     */
    public enum PenColor {
        YELLOW("fcb000"), DEFAULT("010002"), BLUE("01a7fc"), GREEN("33cc33"), RED("cc0033");

        String hexColor;

        private PenColor(String hexColor) {
            this.hexColor = hexColor;
        }

        public String getColor() {
            return hexColor;
        }
    }

    /**
     * BIG's value is passed to the size popup as its upper bound.
     */
    public enum PenSize {
        BIG(24), MEDIUM(12), SMALL(3), SMALLEST(1);
        int pixelSize;

        private PenSize(int pixelSize) {
            this.pixelSize = pixelSize;
        }

        public int getSize() {
            return pixelSize;
        }
    }

}
