package com.rentalio.commons.listener;

import com.rentalio.customui.datamodel.BrivatecVO;

/**
 * Told when a pen stroke is drawn, undone or chosen for deletion.
 */
public interface PenMarkerEventListner {

    void onPenDrawCompleted(BrivatecVO brivatecVo);

    void onPenSelectedForDeletion(BrivatecVO brivatecVO);

    void onPenUndoCompleted(BrivatecVO brivatecVO);
}
