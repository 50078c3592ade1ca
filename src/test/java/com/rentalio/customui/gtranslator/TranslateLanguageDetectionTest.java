package com.rentalio.customui.gtranslator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The translate panel opened on a selected passage tells the passage's language: the source
 * language of the panel's view model is set and the panel's listener gets the language's name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TranslateLanguageDetectionTest {

    @Test
    public void detectsTheLanguageOfTheSelection() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] identified = {null};
        String selection = "Le petit chat dort tranquillement sur la chaise de la cuisine pendant que la pluie tombe.";

        CustomGTLayout layout = new CustomGTLayout(activity, false, new ThemeUserSettingVo(), selection,
                language -> identified[0] = language, 0);
        TranslateViewModel viewModel = new TranslateViewModel(activity.getApplication());
        layout.setViewmodel(viewModel);

        // Detection runs off the main thread and reports on the main looper.
        for (int i = 0; i < 200 && identified[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("fr", viewModel.getSourceLang().getValue().getCode());
        assertEquals(new TranslateViewModel.Language("fr").toString().split("-")[1].trim(), identified[0]);
    }
}
