/*
 * Chooses one of two full-screen players from the launching intent's extras in onCreate. It then
 * forwards rotation, volume-key and lifecycle events to whichever player was built. Only one of
 * the two player fields is ever non-null. Going back clears the video markup state, and on destroy
 * the markup player winds down before its ExoPlayer is released.
 */
package com.rentalio.bookreader.views.audiobook;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeController;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.epubreader.R;

/**
 * Full screen host of a markup video ("videoUrl", with its subtitles "srtUrl") in the custom
 * markup video player, or of a 3D animation page ("url", "isAnimation") in the web view player.
 * The inline players start it with the video's state (isInline, isFullScreenClicked,
 * isVerticalVideo); the players finish it.
 */
public class CustomMarkupBookPlayerActivity extends FragmentActivity {

    private CustomMarkupBookPlayer markupBookPlayer;
    private CustomWebViewBookPlayer webViewBookPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for the whole activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Without extras an empty bundle is used, so every lookup below falls back to its default:
        // an empty url, book ID 0 and false flags.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

        String fontFileName = Utils.getFontFilePath();
        // Uses the configured font file when one is set, otherwise the font file named in
        // resources.
        Typeface typeface = (fontFileName != null && !fontFileName.isEmpty())
                ? Typefaces.get(this, fontFileName)
                : Typefaces.get(this, getResources().getString(R.string.kitaboo_font_file_name));
        boolean isInline = extras.getBoolean("isInline", false);

        // isAnimation picks the web view player; anything else, including a missing flag, builds
        // the markup video player.
        if (extras.getBoolean("isAnimation", false)) {
            webViewBookPlayer = new CustomWebViewBookPlayer(this, typeface, isInline, extras.getString("url", ""));
            setContentView(webViewBookPlayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            markupBookPlayer = new CustomMarkupBookPlayer(this,
                    AudioVideoBookThemeController.getInstance(this).getAudioVideoBookPlayerTheme(), typeface,
                    extras.getString("videoUrl", ""), extras.getString("srtUrl", ""), extras.getString("isbn", ""),
                    extras.getLong("bookID", 0), isInline, extras.getBoolean("isFullScreenClicked", false),
                    extras.getBoolean("isVerticalVideo", false));
            setContentView(markupBookPlayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs when the activity handles a configuration change itself instead of being recreated;
        // the player is told to lay itself out full screen again.
        super.onConfigurationChanged(newConfig);
        if (markupBookPlayer != null) {
            markupBookPlayer.fullScreen();
        } else if (webViewBookPlayer != null) {
            webViewBookPlayer.fullScreen();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (markupBookPlayer != null) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                // The markup player receives the AudioManager for volume-down only; volume-up
                // needs no argument.
                markupBookPlayer.onVolumeDown((AudioManager) getSystemService(AUDIO_SERVICE));
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                markupBookPlayer.onVolumeUp();
            }
        }
        // The key is always passed on, so the system still handles it after the player has been
        // told.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Clears the markup-video state before leaving so the reader returns in navigation mode.
        SDKManager.getInstance().setmIsVideoMarkupClicked(false);
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (markupBookPlayer != null) {
            // Only the markup player is told of onStop.
            markupBookPlayer.onStopCalled();
        }
    }

    @Override
    protected void onDestroy() {
        if (markupBookPlayer != null) {
            // isChangingConfigurations tells the player whether the activity is being recreated
            // rather than closed.
            markupBookPlayer.onDestroyCalled(isChangingConfigurations());
            if (markupBookPlayer.getSimpleExoPlayer() != null) {
                // Released after onDestroyCalled, so that call can still reach the player.
                markupBookPlayer.getSimpleExoPlayer().release();
            }
        }
        super.onDestroy();
    }
}
