package com.rentalio.epubreader.reflowableViewPager

/**
 * Lists the page size listener which can be used to get page size info
 */
interface PageSizeListener {

    /**
     * onSizeReset can be used to get notified about page size reset
     */
    fun onSizeReset()

    /**
     * onSizeIncreased can be used to get notified about page size increased
     * @param size
     */
    fun onSizeIncreased(size: Int)

    /**
     * onSizeDecreased can be used to get notified about page size reduced
     * @param size
     */
    fun onSizeDecreased(size: Int)

}
