package com.rentalio.epubreader.reflowableViewPager

/**
 * Lists the bookmark list listener which can be used to get the book mark list
 */
interface BookmarkListListener {
    /**
     * onBookmarksLoaded can be used to get the book mark list
     * @param bookmarkList
     */
    fun onBookmarksLoaded(bookmarkList: String)
}
