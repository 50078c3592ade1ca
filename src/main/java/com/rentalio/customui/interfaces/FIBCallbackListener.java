/*
 * Each call carries the link the answer belongs to, and the drop-down call also passes the chosen
 * position, the id and all the options.
 */
package com.rentalio.customui.interfaces;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * Told of the answers a reader gives in fill-in-the-blank and drop-down links.
 */
public interface FIBCallbackListener {

    void onSavingTheUserAnswer(LinkVO linkVo, String answer, boolean save);

    void setOnDropDownItemSelected(int position, long id, LinkVO link, String[] options);
}
