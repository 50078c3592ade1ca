/*
 * Done, update and delete each carry the affected drawing as a BrivatecVO, while closing carries
 * nothing, so one implementer can keep its stored drawings in step.
 */
package com.rentalio.bookreader.protractor;

import com.rentalio.customui.datamodel.BrivatecVO;

/**
 * The reader screen hears of the protractor tool closing, a protractor drawing done, a protractor
 * drawing changed, and a protractor drawing to delete.
 */
public interface AddProtractorEventListener {

    void onProtractorCloseClicked();

    void onProtractorDoneClicekd(BrivatecVO brivatecVO);

    void onProtractorUpdate(BrivatecVO brivatecVO);

    void onProtractorDelete(BrivatecVO brivatecVO);
}
