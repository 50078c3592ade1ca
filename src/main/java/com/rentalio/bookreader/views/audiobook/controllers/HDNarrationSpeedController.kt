/*
 * Supplies the selectable playback-speed and sleep-timer options and passes the user's apply or
 * cancel choice to one registered listener. Each builder clears a shared list, refills it from
 * string resources on every call and returns that same list each time. The two speed builders
 * share one list, so a list kept from one call takes on the other builder's entries after the next
 * call. addCallBack must run before applySpeed, while cancelSpeed works without a listener.
 */
package com.rentalio.bookreader.views.audiobook.controllers

import android.content.Context
import android.graphics.Color
import com.rentalio.bookreader.views.audiobook.model.AudioNarrationSpeedModel
import com.rentalio.bookreader.views.audiobook.model.AudioSleepTimerModel
import com.rentalio.epubreader.R
import kotlin.jvm.JvmStatic

object HDNarrationSpeedController {
    /**
     * Both speed builders fill and return this same list, so any list a caller keeps changes when
     * either builder runs again.
     */
    private val narrationSpeedList = ArrayList<AudioNarrationSpeedModel>()
    private val sleepTimerModesList = ArrayList<AudioSleepTimerModel>()
    /**
     * Holds only the most recently registered listener, because a later addCallBack replaces it.
     */
    private lateinit var speedNarrationCallBack: IHDNarrationSpeedCallBack

    /**
     * Apply action on selected narration speed
     * speedPosition : index which the user selected from the list
     */
    @JvmStatic
    fun applySpeed(speedPosition: Int) {
        // Throws UninitializedPropertyAccessException if addCallBack never ran. The index refers
        // to whichever list was shown: position 3 is 1.5f in the video list but 1.2f in the audio
        // list.
        speedNarrationCallBack.didTapOnApply(speedPosition)
    }

    /**
     * Cancel selection of narration speed
     */
    fun cancelSpeed() {
        // If no listener is registered yet, the cancel is quietly dropped.
        if (::speedNarrationCallBack.isInitialized) {
            speedNarrationCallBack.didTapOnCancelSpeed()
        }
    }

    fun initializer(currentSpeed: Float, color: Color) {

    }

    @JvmStatic
    fun addCallBack(speedCallBack: IHDNarrationSpeedCallBack) {
        speedNarrationCallBack = speedCallBack
    }

    /**
     * Narration speed list
     */
    @JvmStatic
    fun getVideoSpeedList(mContext: Context): ArrayList<AudioNarrationSpeedModel> {
        // Clearing first keeps repeated calls from adding duplicates, leaving five entries from
        // 0.5f up to 2f in ascending order.
        narrationSpeedList.clear()
        narrationSpeedList.add(
            AudioNarrationSpeedModel(
                mContext.getString(R.string.speed_0_5x),
                0.5f
            )
        )
        narrationSpeedList.add(
            AudioNarrationSpeedModel(
                mContext.getString(R.string.speed_0_75x),
                0.75f
            )
        )
        narrationSpeedList.add(
            AudioNarrationSpeedModel(
                mContext.getString(R.string.speed_1x),
                1f
            )
        )
        narrationSpeedList.add(
            AudioNarrationSpeedModel(
                mContext.getString(R.string.speed1_5x),
                1.5f
            )
        )
        narrationSpeedList.add(
            AudioNarrationSpeedModel(
                mContext.getString(R.string.speed_2x),
                2f
            )
        )
        return narrationSpeedList
    }

    /**
     * Audio Narration speed list
     */
    fun getAudioNarrationSpeedList(mContext: Context): ArrayList<AudioNarrationSpeedModel> {
        // Builds seven entries from 0.5f up to 3f, replacing whatever getVideoSpeedList left in
        // the shared list.
        narrationSpeedList.clear()
        narrationSpeedList.add(
            AudioNarrationSpeedModel(
                mContext.getString(R.string.speed_0_5x),
                0.5f
            )
        )
        narrationSpeedList.add(
            AudioNarrationSpeedModel(
                mContext.getString(R.string.speed_0_8x),
                0.8f
            )
        )
        narrationSpeedList.add(
            AudioNarrationSpeedModel(
                mContext.getString(R.string.speed_1x),
                1f
            )
        )
        narrationSpeedList.add(
            AudioNarrationSpeedModel(
                mContext.getString(R.string.speed_1_2x),
                1.2f
            )
        )
        narrationSpeedList.add(
            AudioNarrationSpeedModel(
                mContext.getString(R.string.speed1_5x),
                1.5f
            )
        )
        narrationSpeedList.add(
            AudioNarrationSpeedModel(
                mContext.getString(R.string.speed_2x),
                2f
            )
        )
        narrationSpeedList.add(
            AudioNarrationSpeedModel(
                mContext.getString(R.string.speed_3x),
                3f
            )
        )
        return narrationSpeedList
    }

    // sleep Timer
    fun getSleepTimerModeList(mContext: Context): ArrayList<AudioSleepTimerModel> {
        sleepTimerModesList.clear()
        // Zero marks the off entry, and the presets carry 15, 30 and 45 next to their minute
        // labels.
        sleepTimerModesList.add(
            AudioSleepTimerModel(mContext.resources.getString(R.string.audio_sleepmode_off), 0)
        )
        sleepTimerModesList.add(
            AudioSleepTimerModel(
                mContext.resources.getString(R.string.audio_sleepmode_15_min),
                15
            )
        )
        sleepTimerModesList.add(
            AudioSleepTimerModel(
                mContext.resources.getString(R.string.audio_sleepmode_30_min),
                30
            )
        )
        sleepTimerModesList.add(
            AudioSleepTimerModel(
                mContext.resources.getString(R.string.audio_sleepmode_45_min),
                45
            )
        )
        // -1 sets the custom entry apart from every preset, so callers can branch on it rather
        // than treat it as a duration.
        sleepTimerModesList.add(
            AudioSleepTimerModel(
                mContext.resources.getString(R.string.audio_sleepmode_custom),
                -1
            )
        )
        return sleepTimerModesList
    }
}
