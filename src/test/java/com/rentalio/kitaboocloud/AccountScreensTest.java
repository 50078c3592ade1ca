/*
 * Drives whole account flows from the launcher through the real screens, with StubServer answering
 * the app's requests. Each test starts in startAtSignIn, which must land on NewLoginScreen, then
 * types into and taps views named by their resource id names through AppRunner and waits for the
 * screen or server state a flow should reach. Reads of server data are made under server.data's
 * lock, since the server's own threads write it. Tests that change the server restore it or add
 * routes that leave other requests as before.
 */
package com.rentalio.kitaboocloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rentalio.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The start and account jobs, each from the program's start (the launcher) against the server replacement:
 * sign in, a PIN sign-in, a refused sign-in, a refused access code, registration, forgot password, the institute choice and
 * the session limit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AccountScreensTest {

    /**
     * Screen classes are compared by full class name, built from this prefix.
     */
    private static final String PKG = "com.rentalio.kitaboocloud.";
    private static final String BOOKSHELF = PKG + "bookshelf_5_0.BookShelfActivity";
    private AppRunner runner;

    @Before
    public void startAtSignIn() throws Exception {
        // Each test gets a fresh runner writing into target/screens.
        runner = new AppRunner(new File("target/screens"), false);
        runner.start(null);
        runner.follow(3000, 20000);
        // Every test depends on starting here; if the launcher ends anywhere else, setup fails
        // before the test runs.
        assertEquals(PKG + "bookshelf_5_0.login.NewLoginScreen", runner.current().getClass().getName());
    }

    /**
     * Looks a string resource up by name in the current activity, so expected texts follow the
     * app's own resources rather than copied literals.
     */
    private String string(String name) {
        Activity a = runner.current();
        return a.getString(a.getResources().getIdentifier(name, "string", a.getPackageName()));
    }

    /**
     * Fills both fields and taps the button, the same path as a user, including the checks in
     * SignFragment.clickOnSignIn.
     */
    private void signIn(String user, String password) {
        runner.type("edtusername", user);
        runner.type("edtpassword", password);
        runner.tap("btnsignin");
    }

    @Test
    public void goodPasswordReachesTheBookshelf() throws Exception {
        signIn("reader@example.com", "secret1");
        assertNotNull(runner.waitFor(BOOKSHELF, 20000));
    }

    @Test
    public void signInKeepsNoPasswordInThePreferences() throws Exception {
        signIn("reader@example.com", "secret1");
        assertNotNull(runner.waitFor(BOOKSHELF, 20000));
        // After a good sign-in the password key in myPrefs must read as empty.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", 0).getString("password", ""));
    }

    @Test
    public void pinSignsInAndAWrongPinIsRefused() throws Exception {
        // the pin page (NewLoginScreen's first page when pincode_login_enable is on), shown over the sign-in screen
        com.rentalio.kitaboocloud.bookshelf_5_0.login.PinCodeFragment pin = new com.rentalio.kitaboocloud.bookshelf_5_0.login.PinCodeFragment();
        ((androidx.fragment.app.FragmentActivity) runner.current()).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, pin).commitNow();
        ((android.widget.EditText) pin.requireView().findViewById(R.id.edtusername)).setText("reader@example.com");
        android.widget.EditText code = pin.requireView().findViewById(R.id.edtpincode);
        // The server refuses 9999, and the error must be shown on the pin page itself before the
        // accepted 1234 is sent.
        code.setText("9999");
        pin.requireView().findViewById(R.id.btnsignin).performClick();
        TextView error = pin.requireView().findViewById(R.id.signin_error);
        assertTrue(AppRunner.waitUntil(() -> error.getVisibility() == android.view.View.VISIBLE, 10000));
        assertEquals(string("server_invalid_field_msg"), error.getText().toString());
        code.setText("1234");
        pin.requireView().findViewById(R.id.btnsignin).performClick();
        assertNotNull(runner.waitFor(BOOKSHELF, 20000));
    }

    @Test
    public void wrongPasswordAndEmptyFieldAreRefused() throws Exception {
        signIn("reader@example.com", "wrong");
        // The wait's result is not used; the assertion on the next line reports a timeout as a
        // failure.
        AppRunner.waitUntil(() -> string("server_invalid_field_msg").equals(((TextView) runner.view("signin_error")).getText().toString()), 10000);
        assertEquals(string("server_invalid_field_msg"), ((TextView) runner.view("signin_error")).getText().toString());
        // An empty user name is refused before any request, so the error text is already set when
        // signIn returns and no wait is needed.
        signIn("", "secret1");
        assertEquals(string("alert_empty_mail_id"), ((TextView) runner.view("signin_error")).getText().toString());
        assertEquals(PKG + "bookshelf_5_0.login.NewLoginScreen", runner.current().getClass().getName());
    }

    /** Whether a stands above b on the screen (a's foot at or over b's top). */
    private static boolean above(View a, View b) {
        // Compares window y positions: a at y 100 with height 40 has its foot at 140, which is
        // above b if b's top is at 140 or lower.
        int[] at = new int[2], bt = new int[2];
        a.getLocationInWindow(at);
        b.getLocationInWindow(bt);
        return at[1] + a.getHeight() <= bt[1];
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void newUserRegisters() throws Exception {
        runner.tap("txtsignup");
        // Follows the activity start from the sign-up link until NewRegistrationActivity is
        // current.
        runner.follow(1000, 10000);
        assertEquals(PKG + "NewRegistrationActivity", runner.current().getClass().getName());
        runner.type("usernameedt", "New Reader");
        runner.type("emailedt", "new.reader@example.com");
        runner.type("passwordedt", "secret22");
        runner.type("confermpasswordedt", "secret22");
        // the typed passwords are hidden until the eye in the field's row is tapped
        EditText password = (EditText) runner.view("passwordedt");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(((EditText) runner.view("confermpasswordedt")).getTransformationMethod() instanceof PasswordTransformationMethod);
        View eye = runner.view("preview1");
        assertFalse(above(eye, password) || above(password, eye));
        // A tap on the eye unmasks the password field; the short idle lets the click be handled
        // first.
        AppRunner.fingerTap(eye);
        AppRunner.idle(50);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The terms box is ticked only where the layout has one.
        if (runner.view("termsCheckBox") != null) {
            ((CheckBox) runner.view("termsCheckBox")).setChecked(true);
        }
        runner.tap("btnsubmit");
        StubServer server = AppRunner.server();
        // Registration is proven by the new user appearing in the server's data, checked under its
        // lock.
        AppRunner.waitUntil(() -> {
            synchronized (server.data) {
                return server.data.userByName("new.reader@example.com") != null;
            }
        }, 20000);
        assertNotNull(server.data.userByName("new.reader@example.com"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void accessCodeRefusalReachesTheUser() throws Exception {
        // the tabs head the pages they switch; the language picker's icon, language and arrow stand on one row
        assertTrue(above(runner.view("tabs1"), runner.view("vwpager")));
        View language = runner.view("selectedLangTextView");
        assertFalse(above(runner.view("langLeftTextView"), language) || above(language, runner.view("langLeftTextView")));
        assertFalse(above(runner.view("langDropDownTextView"), language) || above(language, runner.view("langDropDownTextView")));
        // the server replacement refuses every access code (that check stays in force): no registration opens
        ((com.google.android.material.tabs.TabLayout) runner.view("tabs1")).getTabAt(1).select();
        AppRunner.idle(500);
        runner.type("edtaccesskey1", "ABCD-1234");
        assertTrue(runner.view("btngo3").isEnabled());
        runner.tap("btngo3");
        // the refusal's code has its own text (ErrorMSG_fromCode), told in a toast
        assertTrue(AppRunner.waitUntil(() -> string("server_accesscode_invalid_msg").equals(
                String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())), 10000));
        assertEquals(PKG + "bookshelf_5_0.login.NewLoginScreen", runner.current().getClass().getName());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void accessCodeIsSentAgainAfterARefusalAndItsAnswerOutlivesTheScreen() throws Exception {
        // for this test's code the server refuses the first sending and accepts the second once the user has left
        // the screen; other codes are refused as ever (the route outlives this test)
        Activity login = runner.current();
        String device = com.rentalio.epubreader.Utility.Utils.getDeviceId(login);
        // The timestamp the accepting answer carries; finding it as LOGIN_TIME proves that answer
        // was handled.
        long accepted = 1700000000000L;
        java.util.concurrent.atomic.AtomicInteger sent = new java.util.concurrent.atomic.AtomicInteger();
        java.util.concurrent.CountDownLatch left = new java.util.concurrent.CountDownLatch(1);
        AppRunner.server().route("POST", "/DistributionServices/services/api/reader/license/" + device + "/ANDROID/v1/validateAccessCode", r -> {
            if (!r.body().contains("WXYZ-5678") || sent.incrementAndGet() == 1) {
                return StubServer.Response.json(403, "{\"responseCode\":403,\"responseMsg\":\"Access code not valid\",\"invalidFields\":{\"accesscode\":601}}");
            }
            left.await(10, java.util.concurrent.TimeUnit.SECONDS);
            return StubServer.Response.json(200, "{\"responseCode\":\"200\",\"responseMsg\":\"Success\",\"timestamp\":\"" + accepted + "\"}");
        });
        ((com.google.android.material.tabs.TabLayout) runner.view("tabs1")).getTabAt(1).select();
        AppRunner.idle(500);
        runner.type("edtaccesskey1", "WXYZ-5678");
        runner.tap("btngo3");
        assertTrue(AppRunner.waitUntil(() -> string("server_accesscode_invalid_msg").equals(
                String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())), 10000));
        // after the refusal Go answers again
        assertTrue(runner.view("btngo3").isEnabled());
        runner.tap("btngo3");
        // Waits until the server has seen both sendings before the screen is torn down.
        assertTrue(AppRunner.waitUntil(() -> sent.get() == 2, 10000));
        // the user leaves the sign-in screen before the acceptance comes
        login.finish();
        // Pauses, stops and destroys the login activity by hand, so it is gone when the answer is
        // released.
        android.app.Instrumentation instrumentation = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(login);
        instrumentation.callActivityOnStop(login);
        instrumentation.callActivityOnDestroy(login);
        // Lets the held second answer go out only after the activity is destroyed.
        left.countDown();
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", 0);
        // LOGIN_TIME matching the accepted timestamp shows the answer was still handled after its
        // screen was gone.
        assertTrue(AppRunner.waitUntil(() -> prefs.getLong("LOGIN_TIME", 0) == accepted, 10000));
        AppRunner.idle(500);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void forgotPasswordSendsTheReset() throws Exception {
        runner.tap("txtforgotpassword");
        runner.follow(1000, 10000);
        assertEquals(PKG + "NewForgotScreen", runner.current().getClass().getName());
        // the instruction comes before the field it speaks of
        assertTrue(above(runner.view("txtloginid"), runner.view("edtemailid")));
        runner.type("edtemailid", "teacher@example.com");
        runner.tap("btnaccesssubmit");
        StubServer server = AppRunner.server();
        // The reset counts as sent once the server's mails store holds an entry for this address.
        AppRunner.waitUntil(() -> {
            synchronized (server.data) {
                return server.data.store("mails").get("reset:teacher@example.com") != null;
            }
        }, 10000);
        assertNotNull(server.data.store("mails").get("reset:teacher@example.com"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void userWithTwoInstitutesPicksOne() throws Exception {
        signIn("multi@example.com", "secret1");
        // This user has two institutes, so sign-in must end on InstituteListActivity rather than
        // the bookshelf.
        runner.follow(2000, 20000);
        assertEquals(PKG + "InstituteListActivity", runner.current().getClass().getName());
        android.view.View list = runner.view("instituteListRecycler");
        // the list is fetched on a background thread: wait for its rows
        assertTrue(AppRunner.waitUntil(() -> ((android.view.ViewGroup) list).getChildCount() > 1, 10000));
        // the title and the search field head the list
        assertTrue(above(runner.view("txtSelectInstitute"), runner.view("search_institute")) && above(runner.view("search_institute"), list));
        // a search with no match says so in the list's place; clearing it brings the list back
        EditText search = (EditText) runner.view("search_institute");
        assertEquals(string("topbar_search"), String.valueOf(search.getHint()));
        // A search with no match must hide the list and show noDataFound with
        // no_search_result_found; clearing the field restores the list.
        runner.type("search_institute", "zzzz");
        AppRunner.idle(50);
        TextView none = (TextView) runner.view("noDataFound");
        assertTrue(none.isShown() && !list.isShown());
        assertEquals(string("no_search_result_found"), none.getText().toString());
        runner.type("search_institute", "");
        AppRunner.idle(50);
        assertTrue(list.isShown() && !none.isShown());
        // Tapping the second row picks an institute, which must lead to the bookshelf.
        AppRunner.fingerTap(((android.view.ViewGroup) list).getChildAt(1));
        Intent shelf = runner.waitFor(BOOKSHELF, 20000);
        assertNotNull(shelf);
    }

    @Test
    public void deepLinkSignsInByToken() throws Exception {
        StubServer server = AppRunner.server();
        // A token issued by the server for an existing user goes into the link, so the splash
        // screen can sign in without the form.
        String token = server.data.issueToken(server.data.userByName("reader@example.com"));
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://reader.example/open?usertoken=" + token + "&bookID=101"))
                .setComponent(new android.content.ComponentName(RuntimeEnvironment.getApplication(), PKG + "SplashScreenActivity"));
        runner.launch(link);
        Intent shelf = runner.waitFor(BOOKSHELF, 20000);
        assertNotNull(shelf);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void sessionLimitShowsTheSessionScreen() throws Exception {
        // This user is at the session limit on the server, so sign-in must open
        // SessionLimitActivity.
        signIn("busy@example.com", "secret1");
        runner.follow(2000, 20000);
        assertEquals(PKG + "Activities.SessionLimitActivity", runner.current().getClass().getName());
        assertTrue(AppRunner.visibleTexts(runner.current()).size() > 0);
        // the message heads the sessions it speaks of
        View sessions = runner.view("ActiveDeviceRecycler");
        // The sessions list is filled after the screen opens; it must have rows and the message
        // must stand above it.
        assertTrue(AppRunner.waitUntil(() -> ((android.view.ViewGroup) sessions).getChildCount() > 0, 10000));
        assertTrue(above(runner.view("tv_message"), sessions));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void endingASessionSignsInWithNoPasswordKept() throws Exception {
        StubServer server = AppRunner.server();
        // Copies the server's sessions so the finally block can put them back.
        java.util.Map<String, com.google.gson.JsonObject> before;
        synchronized (server.data) {
            before = new java.util.LinkedHashMap<>(server.data.sessions);
        }
        try {
            signIn("busy@example.com", "secret1");
            runner.follow(2000, 20000);
            assertEquals(PKG + "Activities.SessionLimitActivity", runner.current().getClass().getName());
            android.view.ViewGroup sessions = (android.view.ViewGroup) runner.view("ActiveDeviceRecycler");
            assertTrue(AppRunner.waitUntil(() -> sessions.getChildCount() > 0, 10000));
            // ending one of the other devices' sessions signs the user in again, with the password typed at the start
            sessions.getChildAt(0).findViewById(R.id.session_signout).performClick();
            assertNotNull(runner.waitFor(BOOKSHELF, 20000));
            // the preferences, a plain file, never held it
            assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", 0).getString("password", ""));
        } finally {
            // the server outlives this test: the other tests find busy@example.com at the session limit again
            synchronized (server.data) {
                // Restores the copied sessions, so the busy user is at the session limit again for
                // the other tests.
                server.data.sessions.clear();
                server.data.sessions.putAll(before);
            }
        }
    }
}
