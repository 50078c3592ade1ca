/*
 * Walks the app on a phone-sized screen from launch through the sign-in tabs, forgot-password and
 * register screens, then signs in and visits the help overlay, shelf, profile popup, profile
 * settings, language and access-code dialogs, search bar and preview. Each stop saves a picture
 * and asserts that ScreenFaults finds nothing in that window. touch and touchText tap a control
 * and then wait, so every step starts from the screen the previous step left open, and the order
 * of steps cannot be changed freely.
 */
package com.rentalio.kitaboocloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The screens within a few touches of the start, on a phone of 360 by 740 dp, walked by a finger's touches from the
 * launcher: on each screen, dialog and popup reached, no control or text that the code uses is 0 px, off the screen,
 * drawn over, out of a touch's reach, without its word or in its background's colour (ScreenFaults).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h740dp-xhdpi")
public class PhoneWalkTest {

    private static final String PKG = "com.rentalio.kitaboocloud.";
    /**
     * Pictures saved by usable land in this directory, one file per step name.
     */
    private final AppRunner runner = new AppRunner(new File("target/screens/phone"), false);

    /**
     * The picture is saved before the check, so a failing step still leaves its image, and the
     * failure message lists every fault found in the given view tree.
     */
    private void usable(String step, View window) {
        runner.savePicture(runner.current(), step + ".png");
        List<String> faults = ScreenFaults.of(window);
        assertTrue(step + ": " + faults, faults.isEmpty());
    }

    /**
     * Checks the activity's whole decor view; dialogs and popups live in their own windows and
     * pass their own root to the other overload.
     */
    private void usable(String step) {
        usable(step, runner.current().getWindow().getDecorView());
    }

    /** Draws the screen's frames for a second, as a device does, so that a page or tab that slides comes to rest. */
    private void settle() {
        View decor = runner.current().getWindow().getDecorView();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        // Sixty frames with 16 ms of idle time each come to about 960 ms, roughly one second at 60
        // frames a second.
        for (int i = 0; i < 60; i++) {
            decor.draw(new android.graphics.Canvas(frame));
            AppRunner.idle(16);
        }
    }

    private void touch(String idName) throws Exception {
        View view = runner.view(idName);
        // Checking isShown first makes a hidden control fail with its id, instead of a tap that
        // silently reaches nothing.
        assertTrue(idName + " is not shown", view != null && view.isShown());
        AppRunner.fingerTap(view);
        runner.follow(1500, 10000);
    }

    private void touchText(String text) throws Exception {
        View view = BookshelfJobsTest.withText(runner.current().getWindow().getDecorView(), text);
        assertNotNull(text, view);
        AppRunner.fingerTap(view);
        runner.follow(1000, 5000);
        // Text targets here switch tabs that slide, so the frames are drawn until the tab has come
        // to rest.
        settle();
    }

    @Test
    public void screensNearTheStartAreUsableByTouch() throws Exception {
        runner.start(null);
        runner.follow(3000, 20000);
        Activity signIn = runner.current();
        assertEquals(PKG + "bookshelf_5_0.login.NewLoginScreen", signIn.getClass().getName());
        usable("sign-in");
        touchText("Access Code");
        usable("access-code");
        // Going back to the Sign In tab is needed because the forgot-password and sign-up links
        // are touched next.
        touchText("Sign In");
        touch("txtforgotpassword");
        assertEquals(PKG + "NewForgotScreen", runner.current().getClass().getName());
        usable("forgot-password");
        // Finishing the activity and waiting returns to the sign-in screen without a back press.
        runner.current().finish();
        runner.follow(500, 2000);
        touch("txtsignup");
        usable("register");
        runner.current().finish();
        runner.follow(500, 2000);
        runner.type("edtusername", "reader@example.com");
        runner.type("edtpassword", "secret1");
        // A plain tap is used here because the shelf is not started automatically; waitFor
        // captures its intent, which is then launched by hand.
        AppRunner.fingerTap(runner.view("btnsignin"));
        Intent shelf = runner.waitFor(PKG + "bookshelf_5_0.BookShelfActivity", 20000);
        assertNotNull(shelf);
        runner.launch(shelf);
        runner.follow(4000, 30000);
        // The first screen after the shelf opens is the help overlay, kept so that its result can
        // be passed back.
        Activity help = runner.current();
        usable("help");
        touch("help_screen_root");
        // Passes the help screen's result code and intent to the screen just below it, as
        // finishing would, so the shelf goes on from there.
        shadowOf(runner.screens().get(runner.screens().size() - 2)).receiveResult(help.getIntent(),
                shadowOf(help).getResultCode(), shadowOf(help).getResultIntent());
        runner.follow(1000, 10000);
        usable("shelf");
        touch("profile_pic_icon");
        PopupWindow profile = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(profile != null && profile.isShowing());
        usable("profile-popup", profile.getContentView().getRootView());
        // its profile row opens the profile settings, whose language row opens the language picker
        AppRunner.fingerTap(profile.getContentView().findViewById(R.id.profile_setting_container));
        runner.follow(1500, 10000);
        assertEquals(PKG + "bookshelf_5_0.profile_setting.NewProfileSetting", runner.current().getClass().getName());
        usable("profile");
        touch("languageRelativeLayout");
        android.app.Dialog language = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(language != null && language.isShowing());
        usable("language-dialog", language.getWindow().getDecorView());
        // The dialog, the profile settings and then the popup are closed in turn, so the shelf is
        // in front and can take touches again.
        language.dismiss();
        runner.current().finish();
        runner.follow(1000, 5000);
        profile.dismiss();
        touch("access_code");
        android.app.Dialog redeem = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(redeem != null && redeem.isShowing());
        usable("access-code-dialog", redeem.getWindow().getDecorView());
        redeem.dismiss();
        touch("search_icon");
        // the search bar; the shelf under it is dimmed and out of reach until a word is typed
        usable("search", runner.view("bookshelf_search_toolbar"));
        touch("search_back");
        // Touching the shelf's main container opens the preview screen.
        touch("maincontainer");
        assertEquals(PKG + "views.MobilePreviewActivity", runner.current().getClass().getName());
        usable("preview");
    }
}
