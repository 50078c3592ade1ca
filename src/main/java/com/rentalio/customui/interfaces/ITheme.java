/*
 * Two theme calls with no arguments, each carried out by the view itself.
 */
package com.rentalio.customui.interfaces;

/**
 * A view that takes the reader theme.
 */
public interface ITheme {

    void setTheme();

    void applyTheme();
}
