/*
 * A single command with no arguments and no result.
 */
package com.rentalio.customui.interfaces;

/**
 * Asked to show its scroll bar.
 */
public interface IScrollBarVisibilty {

    void makeVisible();
}
