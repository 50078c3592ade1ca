/*
 * Runs the app from its launcher against the stub server and prints how far it gets, for looking
 * at the screens by hand; it asserts nothing.
 */
package com.rentalio.kitaboocloud;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The program's start under Robolectric: starts the server replacement, runs the launcher (SplashScreenActivity)
 * and follows the screens it reaches, printing each screen's visible texts and saving a PNG of it under
 * target/screens, at a phone's size. With -Dstart.user=... -Dstart.password=... it signs in on the sign-in screen and follows on.
 * Run: mvn test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 *      mvn test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false -Dstart.user=reader@example.com -Dstart.password=secret1
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xhdpi")
public class StartProgram {

    @Test
    public void start() throws Exception {
        // The pictures folder can be changed with -Dstart.pictures.
        AppRunner runner = new AppRunner(new File(System.getProperty("start.pictures", "target/screens")), true);
        System.out.println("server replacement: " + AppRunner.server().getBaseUrl());
        runner.start(null);
        Activity screen = runner.follow(3000, 30000);
        String user = System.getProperty("start.user");
        // Signs in only when a user is given and the sign-in form is actually current.
        if (user != null && runner.view("edtusername") != null) {
            System.out.println("--- signing in as " + user);
            runner.type("edtusername", user);
            // A missing password property is typed as an empty string.
            runner.type("edtpassword", System.getProperty("start.password", ""));
            runner.tap("btnsignin");
            // Records the screen as it is right after the tap, before following the screens it
            // leads to.
            runner.show(runner.current());
            screen = runner.follow(3000, 30000);
        }
        System.out.println("reached: " + (screen == null ? "nothing" : screen.getClass().getName()));
    }
}
