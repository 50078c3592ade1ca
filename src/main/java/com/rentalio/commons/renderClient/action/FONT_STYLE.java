package com.rentalio.commons.renderClient.action;

/**
 * The font style a reader setting asks the renderer to apply.
 */
public enum FONT_STYLE {
}
