/*
 * Hosts the sign-in fragment in one container and reacts to its callbacks. Clicking sign-in dims
 * the container to half opacity, and declining restores it. Leaving the screen takes two back
 * presses.
 */
package com.rentalio.kitaboocloud;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.SignFragment;

/**
 * The older sign-in screen, opened instead of NewLoginScreen when R.bool.LoginScreen_V2 is off: one page with
 * the sign-in form (SignFragment, which also leads to registration and forgot password).
 */
public class LoginActivity extends FragmentActivity implements SignFragment.onSigninClickButton {

    private boolean isDoubleBackPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; other devices keep free rotation.
        if (Utils.isMobile(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.login_activity);
        // Adds the fragment only on first creation. After recreation the fragment manager restores
        // the existing SignFragment, and replacing it would throw away its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.login_fragment_container, new SignFragment())
                    .commit();
        }
    }

    @Override
    public void onSigninClicked() {
        findViewById(R.id.login_fragment_container).setAlpha(0.5f);
    }

    @Override
    public void onDeclineButtonPress() {
        findViewById(R.id.login_fragment_container).setAlpha(1f);
    }

    @Override
    public void onBackPressed() {
        // The first press only shows the exit message and sets the flag; any later press goes to
        // the default back handling.
        if (isDoubleBackPressed) {
            super.onBackPressed();
        } else {
            isDoubleBackPressed = true;
            Toast.makeText(this, getResources().getString(R.string.app_exit_message), Toast.LENGTH_SHORT).show();
        }
    }
}
