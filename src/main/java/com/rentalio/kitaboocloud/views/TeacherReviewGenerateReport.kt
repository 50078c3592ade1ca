/*
 * Hosts a two-tab, fixed-size dialog-style screen where the teacher picks chapters on tab 0 and
 * students on tab 1 before a report is generated. The two fragments report each pick back through
 * listener callbacks, and this activity keeps the selections as chapter titles and user IDs. Each
 * callback repaints that tab's icon (grey when empty, blue while the tab is current and non-empty,
 * green once left non-empty) and darkens its label. Selecting tab 1 publishes the chapter titles
 * to GlobalDataManager. The window size is derived from the screen metrics in onCreate and again
 * on every handled configuration change.
 */
package com.rentalio.kitaboocloud.views

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import com.rentalio.kitaboocloud.interfaces.IUser
import com.rentalio.customui.toc.TableOfContentVO
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf_5_0.CustomViewPager
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.kitaboocloud.utils.Utils
import java.util.Locale

class TeacherReviewGenerateReport : FragmentActivity(), TabLayout.OnTabSelectedListener,
    SelectStudentFragment.ClickListener, SelectChapterFragment.ChapterListClickListener, View.OnClickListener{

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: CustomViewPager
    private lateinit var select_student_text: TextView
    private lateinit var generate_report_txt: TextView
    private lateinit var mainparent: RelativeLayout
    private lateinit var rlHeaderLayout: RelativeLayout
    private lateinit var bottom_layout: RelativeLayout
    /**
     * Student user IDs picked on tab 1; onAllItemClick replaces the list object rather than
     * clearing it.
     */
    private var mSelectedUserIDs = ArrayList<Long>()
    /**
     * Chapter titles picked on tab 0, matched by title text, so two chapters with the same title
     * cannot be told apart on removal.
     */
    private var mSelectedChapterTitles = ArrayList<String>()

    public override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView, or Android throws because the
        // window decor already exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.generate_report_layout)
        tabLayout = findViewById(R.id.tabLayout)
        viewPager = findViewById(R.id.pager)
        select_student_text = findViewById(R.id.select_student_text)
        generate_report_txt = findViewById(R.id.generate_report_txt)
        if(resources.getBoolean(R.bool.is_native_english)){
            var corbelReg = Typeface.createFromAsset(assets, "font/Gibson_Regular.ttf");
            select_student_text.setTypeface(corbelReg,Typeface.NORMAL)
            generate_report_txt.setTypeface(corbelReg,Typeface.BOLD)
        }
        // Page order fixes the tab indices used everywhere below: index 0 is chapters and index 1
        // is students.
        val adapter = TeacherReviewViewPageAdapter(
            supportFragmentManager, 1,this
        )
        adapter.addFragment(
            SelectChapterFragment(
                this,this,viewPager
            ),
            this.resources.getString(R.string.generate_report_select_chapter)
        )
        adapter.addFragment(
            SelectStudentFragment(
                this,this
            ),
            this.resources.getString(R.string.generate_report_select_student)
        )
        viewPager.adapter = adapter


        // With only two pages, a limit of 1 keeps both fragments alive, so switching tabs keeps
        // their state.
        viewPager.offscreenPageLimit = 1// number of pages before and after
        tabLayout.setupWithViewPager(viewPager)
        // Registered after setupWithViewPager so that this activity's callbacks drive the icon and
        // label colouring.
        tabLayout.setOnTabSelectedListener(this)




        val displaymetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displaymetrics)
        var screenheight: Int = displaymetrics.heightPixels;
        var screenwidth: Int = displaymetrics.widthPixels;

        var orientation = Utils.getScreenOrientation(this)
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){

            // Landscape, e.g. 1920x1080 pixels: the window becomes 1080 wide and 960 high.
            val width = (screenheight)
            val height = (screenwidth / 2)
            window.setLayout(width, height)
        }else{

            // Portrait, e.g. 1080x1920 pixels: the window becomes 960 wide and 1080 high.
            val width = (screenheight / 2)
            val height = (screenwidth)
            window.setLayout(width, height)
        }
        // The getTabAt calls are non-null because the adapter was given exactly two pages; both
        // tabs start with grey icons.
        tabLayout.getTabAt(0)!!.setIcon(R.drawable.grey)
        tabLayout.getTabAt(1)!!.setIcon(R.drawable.grey_2)
        // All labels default to grey, then only tab 0's label is turned black to mark it as
        // current.
        tabLayout.tabTextColors= ColorStateList.valueOf(this.resources.getColor(R.color.grey))
        defaultSelectedTab(0)
        viewPager.setPagingEnabled(false)

        mainparent = findViewById(R.id.Mainparent)
        rlHeaderLayout = findViewById(R.id.rlHeaderLayout)
        bottom_layout = findViewById(R.id.bottom_layout)

        // Arabic or Hebrew switches the root, header and bottom bar to right-to-left; any other
        // language forces left-to-right.
        var isRTL = com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(this) || com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(this)
        if(!isRTL){
            mainparent.layoutDirection = View.LAYOUT_DIRECTION_LTR
            rlHeaderLayout.layoutDirection = View.LAYOUT_DIRECTION_LTR
            bottom_layout.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }else{
            mainparent.layoutDirection = View.LAYOUT_DIRECTION_RTL
            rlHeaderLayout.layoutDirection = View.LAYOUT_DIRECTION_RTL
            bottom_layout.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }

    }

    /**
     * Colours one tab label black by reaching into TabLayout's own views: child 0 is the tab
     * strip, and each tab view is a LinearLayout whose child 1 is the label TextView. A different
     * view structure makes these casts throw ClassCastException.
     */
    private fun defaultSelectedTab(i: Int) {
        val tabToSelect = tabLayout.getTabAt(i)
        val tabStrip = tabLayout.getChildAt(0) as ViewGroup

        val tabView = tabStrip.getChildAt(tabToSelect!!.getPosition())
        val tabViewItem = (tabView as LinearLayout).getChildAt(1) as TextView
        tabViewItem.setTextColor(this.resources.getColor(R.color.black))

    }


    /**
     * Moves the pager to the tapped tab and blackens its label. The blue icon is applied only when
     * that tab already has selections, so an empty tab keeps its grey icon.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        viewPager.setCurrentItem(tab.position);
        val tabStrip = tabLayout.getChildAt(0) as ViewGroup
        val tabView = tabStrip.getChildAt(tab.getPosition()) as LinearLayout
        val tabViewItem = tabView.getChildAt(1) as TextView
        tabViewItem.setTextColor(this.resources.getColor(R.color.black))
        if(tab.position == 0) {
            if(mSelectedChapterTitles.size>0){
                tabLayout.getTabAt(tab.position)!!.setIcon(R.drawable.blue)
                defaultSelectedTab(0)
            }
        }else{
            // The chapter titles are handed over on every switch to the student tab, so the latest
            // chapter picks are published before students are chosen.
            GlobalDataManager.mInstance.setSelectedChapterTitles(mSelectedChapterTitles)
            if(mSelectedUserIDs.size>0){
                tabLayout.getTabAt(tab.position)!!.setIcon(R.drawable.blue_2)
                defaultSelectedTab(1)
            }
        }
    }
    /**
     * Greys the label of the tab being left. A non-empty tab gets the green icon; an empty one
     * keeps whatever icon it had, which is grey after its list was emptied.
     */
    override fun onTabUnselected(tab: TabLayout.Tab) {
        val tabStrip = tabLayout.getChildAt(0) as ViewGroup
        val tabView = tabStrip.getChildAt(tab.getPosition()) as LinearLayout
        val tabViewItem = tabView.getChildAt(1) as TextView
        tabViewItem.setTextColor(this.resources.getColor(R.color.grey))
            if(tab.position == 0) {
                if(mSelectedChapterTitles.size>0){
                    tabLayout.getTabAt(tab.position)!!.setIcon(R.drawable.green)
                }
            }else{
                if(mSelectedUserIDs.size>0){
                    tabLayout.getTabAt(tab.position)!!.setIcon(R.drawable.green_2)
                }

            }
    }
    override fun onTabReselected(tab: TabLayout.Tab) {
    }
    override fun onClick(v: View) {
    }



    /**
     * Adds or removes one student ID, then recolours tab 1 from the resulting count. For example,
     * removing the only selected ID leaves size 0 and sets grey_2.
     */
    override fun onItemClick(position: Int, mStudentList: IUser, addOrRemove: Boolean) {
        if(addOrRemove){
            mSelectedUserIDs.add(mStudentList.userID)
        }else{
            if (mSelectedUserIDs.isNotEmpty()) {
                for (i in 0 until mSelectedUserIDs.size) {
                    if (mSelectedUserIDs[i] == mStudentList.userID) {
                        // Removes by value, not by the loop index, so the first equal ID goes and
                        // the loop stops at once.
                        mSelectedUserIDs.remove(mStudentList.userID)
                        break
                    }
                }
            }
        }
        if(mSelectedUserIDs.size>0 && mSelectedChapterTitles.size>0){
        }
        if(mSelectedUserIDs.size>0){
            tabLayout.getTabAt(1)!!.setIcon(R.drawable.blue_2)
        }
        else{
            tabLayout.getTabAt(1)!!.setIcon(R.drawable.grey_2)
        }
        // The student label is darkened on every pick, whichever tab is showing.
        defaultSelectedTab(1)

    }

    /**
     * A select-all rebuilds the list from every user passed in; a deselect-all swaps in a new
     * empty list.
     */
    override fun onAllItemClick(
        position: Int,
        mStudentList: ArrayList<IUser>,
        addOrRemove: Boolean
    ) {
        if(addOrRemove){
            mSelectedUserIDs = arrayListOf()
            for (i in 0 until mStudentList.size) {
                mSelectedUserIDs.add(mStudentList[i].userID)
            }

        }else{
            mSelectedUserIDs = arrayListOf()
        }
        if(mSelectedUserIDs.size>0){
            tabLayout.getTabAt(1)!!.setIcon(R.drawable.blue_2)
        }
        else{
            tabLayout.getTabAt(1)!!.setIcon(R.drawable.grey_2)
        }

        defaultSelectedTab(1)
    }

    /**
     * Chapter counterpart of onItemClick: it adds or removes one title and sets the tab 0 icon to
     * blue or grey by whether any titles remain.
     */
    override fun onChapterItemClick(_data: TableOfContentVO, addOrRemove: Boolean) {
        if(addOrRemove){
            mSelectedChapterTitles.add(_data.getTitle())
        }else{
            if (mSelectedChapterTitles.isNotEmpty()) {
                for (i in 0 until mSelectedChapterTitles.size) {
                    if (mSelectedChapterTitles[i] == _data.getTitle()) {
                        mSelectedChapterTitles.remove(_data.getTitle())
                        break
                    }
                }
            }
        }
        if(mSelectedChapterTitles.size>0){
            tabLayout.getTabAt(0)!!.setIcon(R.drawable.blue)
        }else{
            tabLayout.getTabAt(0)!!.setIcon(R.drawable.grey)
        }
        defaultSelectedTab(0)
    }

    /**
     * When addOrRemove is true, tocdata must be non-null or the !! throws. When it is false,
     * tocdata is ignored and the list is emptied.
     */
    override fun onAllChapterItemClick(
        tocdata: ArrayList<TableOfContentVO>?,
        addOrRemove: Boolean
    ) {
        if(addOrRemove){
            mSelectedChapterTitles = arrayListOf()
            for (i in 0 until tocdata!!.size) {
                mSelectedChapterTitles.add(tocdata[i].getTitle())
            }
        }else{
            mSelectedChapterTitles = arrayListOf()
        }
        if(mSelectedChapterTitles.size>0 && mSelectedUserIDs.size>0){
        }
        if(mSelectedChapterTitles.size>0){
            tabLayout.getTabAt(0)!!.setIcon(R.drawable.blue)
        }else{
            tabLayout.getTabAt(0)!!.setIcon(R.drawable.grey)
        }
        defaultSelectedTab(0)

    }

    /**
     * Called by a fragment listener to close this screen.
     */
    override fun finishActivity() {
        this.finish()

    }
    /**
     * Changes the locale on this activity's Resources and stores the language code under "locale"
     * in "myPrefs", so the next configuration change can restore it.
     */
    fun setLocale(lang: String?) {
        val myLocale = Locale(lang)
        val res: Resources = resources
        val dm: DisplayMetrics = res.displayMetrics
        val conf: Configuration = res.configuration
        conf.locale = myLocale
        res.updateConfiguration(conf, dm)

        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", "locale", lang);

    }
    /**
     * Runs only for configuration changes the activity handles itself. It re-applies the stored
     * locale and then recomputes the window size with the same height/width formula as onCreate.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val displaymetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displaymetrics)
        var screenheight: Int = displaymetrics.heightPixels;
        var screenwidth: Int = displaymetrics.widthPixels;

        // If both flags are true, the stored locale is applied twice, which has the same result as
        // applying it once.
        if(resources.getBoolean(R.bool.is_nanoq_greenland)) {
            setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale",""))
        }
        if(resources.getBoolean(R.bool.is_multi_lang_support)) {
            setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale",""))
        }
        var orientation = Utils.getScreenOrientation(this)
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){

            val width = (screenheight)
            val height = (screenwidth / 2)
            window.setLayout(width, height)
        }else{
            val width = (screenheight / 2)
            val height = (screenwidth)
            window.setLayout(width, height)
        }
    }
}
