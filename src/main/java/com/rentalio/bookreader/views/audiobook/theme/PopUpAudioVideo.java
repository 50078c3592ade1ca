/*
 * Colour holder for pop-ups: every value is hex text with a default and only a getter, so using
 * other colours means using a different instance. The buttons share the ButtonColors triple of
 * text, background and border.
 */
package com.rentalio.bookreader.views.audiobook.theme;

/**
 * Colours of one pop-up of the audio/video book player (speed, sleep timer, captions, delete).
 */
public class PopUpAudioVideo {

    private String background = "#FFFFFF";
    private String titleTextColor = "#333333";
    private String speedTextColor = "#333333";
    /**
     * Shares its default with the check icon and with the main button's background and border.
     */
    private String selectedSpeedTextColor = "#0A7BC1";
    private String checkIconColor = "#0A7BC1";
    private ActionButton actionButton = new ActionButton();
    /**
     * The constructor order is text, background, border, so the delete button uses one value for
     * both background and border.
     */
    private ButtonColors deleteButton = new ButtonColors("#FFFFFF", "#D0021B", "#D0021B");

    public String getBackground() {
        return background;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public String getSpeedTextColor() {
        return speedTextColor;
    }

    public String getSelectedSpeedTextColor() {
        return selectedSpeedTextColor;
    }

    public String getCheckIconColor() {
        return checkIconColor;
    }

    public ActionButton getActionButton() {
        return actionButton;
    }

    public ButtonColors getDeleteButton() {
        return deleteButton;
    }

    /** The main (apply) and cancel buttons of a pop-up. */
    public static class ActionButton {
        private ButtonColors main = new ButtonColors("#FFFFFF", "#0A7BC1", "#0A7BC1");
        /**
         * Cancel swaps main's text and background values and keeps the same border, making it the
         * inverse of main.
         */
        private ButtonColors cancel = new ButtonColors("#0A7BC1", "#FFFFFF", "#0A7BC1");

        public ButtonColors getMain() {
            return main;
        }

        public ButtonColors getCancel() {
            return cancel;
        }
    }

    public static class ButtonColors {
        private String textColor;
        private String background;
        private String borderColor;

        /**
         * The arguments are stored as given; a null colour stays null.
         */
        public ButtonColors(String textColor, String background, String borderColor) {
            this.textColor = textColor;
            this.background = background;
            this.borderColor = borderColor;
        }

        public String getTextColor() {
            return textColor;
        }

        public String getBackground() {
            return background;
        }

        public String getBorderColor() {
            return borderColor;
        }
    }
}
