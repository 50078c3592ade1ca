/*
 * Hands over the tapped print icon view itself.
 */
package com.rentalio.customui.interfaces;

import com.rentalio.customui.printPage.PrintPageIconView;

/**
 * Told when the print icon of a page is tapped.
 */
public interface PrintPageActionListner {

    void onPrintPageTap(PrintPageIconView view);
}
