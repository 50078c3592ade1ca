/*
 * Backs a two-page pager of audiobook contents: page 0 is a fresh chapters fragment and any other
 * position is a bookmarks fragment. Tab titles come from string resources in the same order.
 */
package com.rentalio.bookreader.views.audiobook.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.rentalio.bookreader.views.audiobook.views.AudioBookMarkFragment
import com.rentalio.bookreader.views.audiobook.views.AudioChaptersFragment
import com.rentalio.epubreader.R

class AudioBookPagerAdapter(
    val context: Context,
    val fragmentManager: FragmentManager
) : FragmentPagerAdapter(fragmentManager) {

    /**
     * Index 0 titles the chapters page and index 1 the bookmarks page, matching the order in
     * getItem.
     */
    var titlesArray: Array<String> =
        arrayOf(context.getString(R.string.toc_chapters), context.getString(R.string.toc_bookmark))

    override fun getCount(): Int {
        return 2
    }
    override fun getItem(position: Int): Fragment {
        val fragment: Fragment
        if (position == 0) {
            fragment = AudioChaptersFragment().newInstance()!!
        } else {
            fragment = AudioBookMarkFragment().newInstance()!!
        }
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titlesArray[position]
    }
}
