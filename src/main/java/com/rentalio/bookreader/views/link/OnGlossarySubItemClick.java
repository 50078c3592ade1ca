/*
 * Callback with one method, which receives the LinkVO of the glossary word that was tapped.
 */
package com.rentalio.bookreader.views.link;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * Told when a word inside the glossary pop-up is tapped.
 */
public interface OnGlossarySubItemClick {

	void onGlossaryItemClick(LinkVO linkVO);
}
