package com.rentalio.kitaboocloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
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

    private static final String PKG = "com.rentalio.kitaboocloud.";
    private static final String BOOKSHELF = PKG + "bookshelf_5_0.BookShelfActivity";
    private AppRunner runner;

    @Before
    public void startAtSignIn() throws Exception {
        runner = new AppRunner(new File("target/screens"), false);
        runner.start(null);
        runner.follow(3000, 20000);
        assertEquals(PKG + "bookshelf_5_0.login.NewLoginScreen", runner.current().getClass().getName());
    }

    private String string(String name) {
        Activity a = runner.current();
        return a.getString(a.getResources().getIdentifier(name, "string", a.getPackageName()));
    }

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
    public void pinSignsInAndAWrongPinIsRefused() throws Exception {
        // the pin page (NewLoginScreen's first page when pincode_login_enable is on), shown over the sign-in screen
        com.rentalio.kitaboocloud.bookshelf_5_0.login.PinCodeFragment pin = new com.rentalio.kitaboocloud.bookshelf_5_0.login.PinCodeFragment();
        ((androidx.fragment.app.FragmentActivity) runner.current()).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, pin).commitNow();
        ((android.widget.EditText) pin.requireView().findViewById(R.id.edtusername)).setText("reader@example.com");
        android.widget.EditText code = pin.requireView().findViewById(R.id.edtpincode);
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
        AppRunner.waitUntil(() -> string("server_invalid_field_msg").equals(((TextView) runner.view("signin_error")).getText().toString()), 10000);
        assertEquals(string("server_invalid_field_msg"), ((TextView) runner.view("signin_error")).getText().toString());
        signIn("", "secret1");
        assertEquals(string("alert_empty_mail_id"), ((TextView) runner.view("signin_error")).getText().toString());
        assertEquals(PKG + "bookshelf_5_0.login.NewLoginScreen", runner.current().getClass().getName());
    }

    @Test
    public void newUserRegisters() throws Exception {
        runner.tap("txtsignup");
        runner.follow(1000, 10000);
        assertEquals(PKG + "NewRegistrationActivity", runner.current().getClass().getName());
        runner.type("usernameedt", "New Reader");
        runner.type("emailedt", "new.reader@example.com");
        runner.type("passwordedt", "secret22");
        runner.type("confermpasswordedt", "secret22");
        if (runner.view("termsCheckBox") != null) {
            ((CheckBox) runner.view("termsCheckBox")).setChecked(true);
        }
        runner.tap("btnsubmit");
        StubServer server = AppRunner.server();
        AppRunner.waitUntil(() -> {
            synchronized (server.data) {
                return server.data.userByName("new.reader@example.com") != null;
            }
        }, 20000);
        assertNotNull(server.data.userByName("new.reader@example.com"));
    }

    @Test
    public void accessCodeRefusalReachesTheUser() throws Exception {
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
    public void forgotPasswordSendsTheReset() throws Exception {
        runner.tap("txtforgotpassword");
        runner.follow(1000, 10000);
        assertEquals(PKG + "NewForgotScreen", runner.current().getClass().getName());
        runner.type("edtemailid", "teacher@example.com");
        runner.tap("btnaccesssubmit");
        StubServer server = AppRunner.server();
        AppRunner.waitUntil(() -> {
            synchronized (server.data) {
                return server.data.store("mails").get("reset:teacher@example.com") != null;
            }
        }, 10000);
        assertNotNull(server.data.store("mails").get("reset:teacher@example.com"));
    }

    @Test
    public void userWithTwoInstitutesPicksOne() throws Exception {
        signIn("multi@example.com", "secret1");
        runner.follow(2000, 20000);
        assertEquals(PKG + "InstituteListActivity", runner.current().getClass().getName());
        android.view.View list = runner.view("instituteListRecycler");
        // the list is fetched on a background thread: wait for its rows
        AppRunner.waitUntil(() -> {
            list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(1600, android.view.View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1600);
            return ((android.view.ViewGroup) list).getChildCount() > 1;
        }, 10000);
        ((android.view.ViewGroup) list).getChildAt(1).performClick();
        Intent shelf = runner.waitFor(BOOKSHELF, 20000);
        assertNotNull(shelf);
    }

    @Test
    public void deepLinkSignsInByToken() throws Exception {
        StubServer server = AppRunner.server();
        String token = server.data.issueToken(server.data.userByName("reader@example.com"));
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://reader.example/open?usertoken=" + token + "&bookID=101"))
                .setComponent(new android.content.ComponentName(RuntimeEnvironment.getApplication(), PKG + "SplashScreenActivity"));
        runner.launch(link);
        Intent shelf = runner.waitFor(BOOKSHELF, 20000);
        assertNotNull(shelf);
    }

    @Test
    public void sessionLimitShowsTheSessionScreen() throws Exception {
        signIn("busy@example.com", "secret1");
        runner.follow(2000, 20000);
        assertEquals(PKG + "Activities.SessionLimitActivity", runner.current().getClass().getName());
        assertTrue(AppRunner.visibleTexts(runner.current()).size() > 0);
    }
}
