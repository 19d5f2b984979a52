/*
 * Runs the account flows end to end under Robolectric against the server that ApiService's client
 * reaches: routing from the splash, login, registration, password recovery, session checks and the
 * profile dialogs. Each test seeds state through the real API client and SessionManager. It drives
 * screens by typing into views and clicking, then follows the activity each step starts. Server
 * answers arrive off the main thread and dialogs show through the looper, so the private helpers
 * wait on conditions with waitFor and idleFor. settle lets in-flight calls finish so that a late
 * answer cannot land on the next step.
 */
package com.lordedex.onlinefilm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.lordedex.onlinefilm.Managers.Common.SessionManager;
import com.lordedex.onlinefilm.Managers.Net.ApiService;
import com.lordedex.onlinefilm.Models.ViewModels.ChangePass;
import com.lordedex.onlinefilm.Models.ViewModels.EditProfile;
import com.lordedex.onlinefilm.Models.ViewModels.GiftCode;
import com.lordedex.onlinefilm.Models.ViewModels.UserLogin;
import com.lordedex.onlinefilm.Models.ViewModels.UserSession;
import com.lordedex.onlinefilm.Views.Activity.ActAboutUs;
import com.lordedex.onlinefilm.Views.Activity.ActHome;
import com.lordedex.onlinefilm.Views.Activity.ActLogin;
import com.lordedex.onlinefilm.Views.Activity.ActPackages;
import com.lordedex.onlinefilm.Views.Activity.ActPasswordRecovery;
import com.lordedex.onlinefilm.Views.Activity.ActProfile;
import com.lordedex.onlinefilm.Views.Activity.ActRegister;
import com.lordedex.onlinefilm.Views.Activity.ActSplash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

public class AccountJobsTest extends AppTestBase {

    @Test
    public void launchWithoutStoredUserOpensLogin() {
        // A splash closed with Back before its delay ends opens nothing.
        ActivityController<ActSplash> left = Robolectric.buildActivity(ActSplash.class).setup();
        // Back is pressed, then the controller tears the splash down fully before the clock passes
        // its wait.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // Idling 3000 ms, the same span launch() gives the splash, shows that no start was left
        // pending.
        idleFor(3000);
        assertNull(nextStarted());
        ActSplash splash = Robolectric.buildActivity(ActSplash.class).setup().get();
        idleFor(3000);
        follow(ActLogin.class);
        // With no stored user, a splash left alone goes to ActLogin and finishes itself.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launchWithStoredUserOpensHomeWithRefreshedSession() throws IOException {
        UserSession u = registerUser("pw1");
        // The stored copy gets a stale name, so seeing "Sara" again proves the saved login
        // replaced the session with the server's record.
        u.Name = "Old";
        new SessionManager().SetActiveUser(u);
        launch();
        // The saved login's answer arrives before home is created.
        waitFor("saved login answered", () -> "Sara".equals(user().Name));
        ActHome home = follow(ActHome.class);
        // menu_username shows the name and the family joined by a space.
        waitFor("menu refreshed", () -> text(home, R.id.menu_username).equals("Sara Ahmadi"));
        assertNull("no warning, no update prompt", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void refusedSavedLoginWarnsAndOkLogsOut() throws IOException {
        UserSession u = registerUser("pw1");
        // The password changed elsewhere, so the saved encrypted one is refused.
        ApiService.getApiClient().ChangePassword(new ChangePass(u.UserId, "pw1", "pw2", "pw2")).execute();
        launch();
        follow(ActHome.class);
        // Passing null as the second argument accepts any dialog with this title.
        AlertDialog warn = dialog(R.string.session_checkusertitle, null);
        assertEquals(s(R.string.session_failedCheckSessin), shadowOf(warn).getMessage().toString());
        // Pending server calls finish before OK, so none of them answers after the logout.
        settle();
        press(warn, DialogInterface.BUTTON_POSITIVE);
        follow(ActLogin.class);
        // OK cleared the stored user.
        assertNull(user());
    }

    @Test
    public void updateCheckPromptsAndForcedUpdateEndsTheApp() {
        try {
            // With "2.0" and 1 the update prompt is cancelable; with "2.0" and 2 it is not.
            server.setUpdate("2.0", 1);
            launch();
            follow(ActLogin.class);
            AlertDialog optional = dialog(R.string.update_title, null);
            assertTrue(shadowOf(optional).isCancelable());
            press(optional, DialogInterface.BUTTON_NEGATIVE);
            // Cancelling the optional prompt leaves the user on the login screen.
            assertNull("cancel keeps the app", nextStarted());

            server.setUpdate("2.0", 2);
            launch();
            follow(ActLogin.class);
            // Passing the earlier dialog makes the wait skip it, because it may still be the
            // latest one recorded.
            AlertDialog forced = dialog(R.string.update_title, optional);
            assertFalse(shadowOf(forced).isCancelable());
            press(forced, DialogInterface.BUTTON_POSITIVE);
            // The app ends (ActSplash with EXIT) after it opened the store page.
            assertTrue(follow(ActSplash.class).isFinishing());
            assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());

            launch();
            follow(ActLogin.class);
            // Even Negative on the forced prompt ends the app.
            press(dialog(R.string.update_title, forced), DialogInterface.BUTTON_NEGATIVE);
            assertTrue(follow(ActSplash.class).isFinishing());
        } finally {
            // The "1.0" setting is restored so later tests, which expect no prompt, are not
            // disturbed.
            server.setUpdate("1.0", 1);
        }
    }

    @Test
    public void loginWithServerCheckOpensHome() throws IOException {
        UserSession u = registerUser("pw1");
        // registerUser leaves the new user active; clearing it makes ActLogin start with no
        // session.
        new SessionManager().SetActiveUser(null);
        ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
        type(login, R.id.login_tel, u.Tel);
        type(login, R.id.login_password, "bad");
        click(login, R.id.login_enter);
        // A wrong password reaches the server, and its error text becomes the dialog message under
        // the login header.
        assertEquals("Wrong phone number or password", shadowOf(dialog(R.string.message_loginheader, null)).getMessage().toString());
        type(login, R.id.login_password, "pw1");
        click(login, R.id.login_enter);
        follow(ActHome.class);
        assertEquals(u.UserId, user().UserId);
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginWithoutNetworkOffersRetry() throws IOException {
        UserSession u = registerUser("pw1");
        new SessionManager().SetActiveUser(null);
        ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
        type(login, R.id.login_tel, u.Tel);
        type(login, R.id.login_password, "pw1");
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info is kept so it can be put back before the retry.
        NetworkInfo connected = manager.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(manager);
        // A null active network is what NetworkConnectionInterceptor treats as offline.
        network.setActiveNetworkInfo(null);
        click(login, R.id.login_enter);
        AlertDialog retry = dialog(R.string.message_conectionheader, null);
        // GetErrorResource builds this message: the string resource, a newline, then the
        // exception's message.
        assertEquals(s(R.string.message_noconection) + "\nNo Internet Connection", shadowOf(retry).getMessage().toString());
        // The network is restored before Retry, so the retried login goes through and opens home.
        network.setActiveNetworkInfo(connected);
        press(retry, DialogInterface.BUTTON_POSITIVE);
        follow(ActHome.class);
    }

    @Test
    public void loginRefusesBadTelAndEmptyPasswordOnTheDevice() {
        ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
        // Ten digits are refused; the eleven-digit number below passes the phone check.
        type(login, R.id.login_tel, "0912123456");
        type(login, R.id.login_password, "pw1");
        click(login, R.id.login_enter);
        assertEquals(s(R.string.message_invalidtel), ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_tel, "09121234567");
        // A password of only spaces counts as empty.
        type(login, R.id.login_password, "  ");
        click(login, R.id.login_enter);
        assertEquals(s(R.string.message_invalidpass), ShadowToast.getTextOfLatestToast());
        // Both refusals are toasts, and no dialog was shown at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void registerFromLoginOpensHomeWithNewUser() {
        ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
        click(login, R.id.login_register);
        ActRegister reg = follow(ActRegister.class);
        String tel = newTel();
        type(reg, R.id.register_tel, tel);
        click(reg, R.id.register_codereq);
        // Requesting a code disables the button while the countdown runs.
        waitFor("countdown", () -> !reg.findViewById(R.id.register_codereq).isEnabled());
        assertTrue(text(reg, R.id.code_timer).startsWith(s(R.string.message_timerwaiting)));
        // After 179 s the button is still off; 1.5 s later it is back with the renew text, so the
        // countdown ends between 179 s and 180.5 s.
        idleFor(179000);
        assertFalse(reg.findViewById(R.id.register_codereq).isEnabled());
        idleFor(1500);
        assertTrue(reg.findViewById(R.id.register_codereq).isEnabled());
        assertEquals(s(R.string.register_renew), text(reg, R.id.code_timer));
        // server.lastCode gives the code the server sent to this number.
        fillRegister(reg, "pw1", "pw1", server.lastCode(tel));
        click(reg, R.id.register_finish);
        follow(ActHome.class);
        assertEquals(tel, user().Tel);
        assertEquals("Reza", user().Name);
    }

    @Test
    public void registerRefusesWrongCodeAndMismatchedPasswords() {
        ActRegister reg = Robolectric.buildActivity(ActRegister.class).setup().get();
        String tel = newTel();
        type(reg, R.id.register_tel, tel);
        click(reg, R.id.register_codereq);
        waitFor("code sent", () -> server.lastCode(tel) != null);
        // Mismatched passwords are refused on the device, even with the right code.
        fillRegister(reg, "pw1", "pw2", server.lastCode(tel));
        click(reg, R.id.register_finish);
        assertEquals(s(R.string.message_passnotmatch), ShadowToast.getTextOfLatestToast());
        // Picks a code that differs from the real one, whichever it is.
        String wrong = server.lastCode(tel).equals("1000") ? "1001" : "1000";
        fillRegister(reg, "pw1", "pw1", wrong);
        click(reg, R.id.register_finish);
        assertEquals("Wrong activation code", shadowOf(dialog(R.string.message_loginheader, null)).getMessage().toString());
        // Neither refusal stored a user.
        assertNull(user());
    }

    @Test
    public void passwordRecoverySetsNewPasswordAndOpensHome() throws IOException {
        UserSession u = registerUser("old1");
        new SessionManager().SetActiveUser(null);
        ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
        click(login, R.id.login_forgetpass);
        ActPasswordRecovery rec = follow(ActPasswordRecovery.class);
        type(rec, R.id.recover_tel, u.Tel);
        click(rec, R.id.recover_codereq);
        waitFor("code sent", () -> !rec.findViewById(R.id.recover_codereq).isEnabled());
        type(rec, R.id.recover_code, server.lastCode(u.Tel));
        type(rec, R.id.recover_pass, "new1");
        type(rec, R.id.recover_passrepeate, "new1");
        click(rec, R.id.recover_finish);
        follow(ActHome.class);
        assertEquals(u.UserId, user().UserId);
        // After recovery the old password is answered with an Error, and the new one logs in as
        // the same user.
        assertNotNull(ApiService.getApiClient().sendUserLogin(new UserLogin(u.Tel, "old1")).execute().body().Error);
        assertEquals(u.UserId, ApiService.getApiClient().sendUserLogin(new UserLogin(u.Tel, "new1")).execute().body().UserId);
    }

    @Test
    public void sessionCheckRefreshesKnownUserAndMenu() throws IOException {
        UserSession u = registerUser("pw1");
        // The home controller is kept so the test can drive its lifecycle by hand, as a real Back
        // would.
        ActivityController<ActHome> homeCtl = Robolectric.buildActivity(ActHome.class).setup();
        ActHome home = homeCtl.get();
        settle();
        // The member opens About us from the menu and goes Back home.
        MenuJobsTest.clickRow(home, 7);
        // This follows Android's order: home pauses, About us is created from the intent home
        // started, then home stops.
        homeCtl.pause();
        ActivityController<ActAboutUs> about = Robolectric.buildActivity(ActAboutUs.class, started(ActAboutUs.class)).setup();
        homeCtl.stop();
        // Meanwhile another device renames the user and redeems a gift code.
        ApiService.getApiClient().UpdateProfile(new EditProfile(u.UserId, "Reza", "Karimi")).execute();
        ApiService.getApiClient().UseGiftCode(new GiftCode(u.UserId, "GIFT-7DAYS")).execute();
        about.pause();
        // On Back, About us pauses, home restarts and resumes, then About us is destroyed; home's
        // resume must pick up both changes.
        homeCtl.restart().resume();
        about.stop().destroy();
        waitFor("home's menu refreshed", () -> text(home, R.id.menu_username).equals("Reza Karimi"));
        assertTrue(text(home, R.id.menu_remainCredit).contains("روز"));
        // More than 144 hours (6 days) left shows the 7-day gift was applied to the refreshed
        // session.
        assertTrue(user().getHoursLeft() > 24 * 6);
        // The refreshed session keeps the encrypted password it already had.
        assertEquals(u.EncryptedPassword, user().EncryptedPassword);
    }

    @Test
    public void sessionCheckOfUnknownUserWarnsAndOkLogsOut() throws IOException {
        UserSession u = registerUser("pw1");
        // An id the server does not know, stored as the active user.
        u.UserId = "no-such-user";
        new SessionManager().SetActiveUser(u);
        // Creating ActPackages is enough to run the session check.
        Robolectric.buildActivity(ActPackages.class).setup();
        AlertDialog warn = dialog(R.string.session_checkusertitle, null);
        settle();
        press(warn, DialogInterface.BUTTON_POSITIVE);
        follow(ActLogin.class);
        assertNull(user());
        // A screen that checks the session with no user left warns the same way.
        Robolectric.buildActivity(ActPackages.class).setup();
        // The earlier warning is excluded so the wait finds the new one.
        press(dialog(R.string.session_checkusertitle, warn), DialogInterface.BUTTON_POSITIVE);
        follow(ActLogin.class);
    }

    @Test
    public void profileShowsAndEditsUserAndChangesPassword() throws IOException {
        UserSession u = registerUser("pw1");
        ActHome home = Robolectric.buildActivity(ActHome.class).setup().get();
        // The edit-profile button in home's menu opens ActProfile.
        click(home, R.id.menu_editprofile);
        ActProfile p = follow(ActProfile.class);
        waitFor("profile", () -> text(p, R.id.profile_tel).equals(u.Tel));
        assertEquals("Sara", text(p, R.id.profile_name));
        assertEquals("Ahmadi", text(p, R.id.profile_family));
        assertEquals(u.getRemainTimeStr(), text(p, R.id.profile_remain));

        click(p, R.id.profile_editbut);
        AlertDialog edit = shown();
        // The edit dialog is stretched to full screen width.
        assertEquals(android.view.ViewGroup.LayoutParams.MATCH_PARENT, edit.getWindow().getAttributes().width);
        type(edit, R.id.profle_nameetxt, "Reza");
        type(edit, R.id.profile_familyetxt, "Karimi");
        press(edit, DialogInterface.BUTTON_POSITIVE);
        waitFor("name saved", () -> !edit.isShowing());
        assertEquals("Reza", text(p, R.id.profile_name));
        assertEquals("Karimi", user().Family);
        // Saving the name keeps the stored encrypted password.
        assertEquals(u.EncryptedPassword, user().EncryptedPassword);

        click(p, R.id.profile_changepass);
        AlertDialog pass = shown();
        type(pass, R.id.changePass_oldpass, "pw1");
        type(pass, R.id.changepass_newpass, "pw2");
        type(pass, R.id.changepass_newpassrepeate, "pw2");
        press(pass, DialogInterface.BUTTON_POSITIVE);
        waitFor("password changed", () -> !pass.isShowing());
        // Changing the password replaces the stored encrypted one.
        assertNotEquals(u.EncryptedPassword, user().EncryptedPassword);
        assertEquals(u.UserId, ApiService.getApiClient().sendUserLogin(new UserLogin(u.Tel, "pw2")).execute().body().UserId);
    }

    @Test
    public void profileRefusesEmptyNameWrongOldAndMismatchedPasswords() throws IOException {
        registerUser("pw1");
        ActProfile p = Robolectric.buildActivity(ActProfile.class).setup().get();
        click(p, R.id.profile_editbut);
        AlertDialog edit = shown();
        // A blank name is refused inside the dialog, which stays open.
        type(edit, R.id.profle_nameetxt, " ");
        press(edit, DialogInterface.BUTTON_POSITIVE);
        assertEquals(s(R.string.message_allrequired), text(edit, R.id.editProfile_Error));
        assertTrue(edit.isShowing());

        click(p, R.id.profile_changepass);
        AlertDialog pass = shown();
        type(pass, R.id.changePass_oldpass, "pw1");
        type(pass, R.id.changepass_newpass, "pw2");
        type(pass, R.id.changepass_newpassrepeate, "pw3");
        press(pass, DialogInterface.BUTTON_POSITIVE);
        // The mismatch is caught on the device, before any call.
        assertEquals(s(R.string.message_passnotmatch), text(pass, R.id.ChangePass_Error));
        type(pass, R.id.changePass_oldpass, "bad");
        type(pass, R.id.changepass_newpassrepeate, "pw2");
        press(pass, DialogInterface.BUTTON_POSITIVE);
        // With matching new passwords, the wrong old one goes to the server, and its error text is
        // shown in the dialog.
        waitFor("server's error", () -> text(pass, R.id.ChangePass_Error).equals("The current password is wrong"));
        assertTrue(pass.isShowing());
    }

    // ---------------------------------------------------------------- helpers

    private static void launch() {
        Robolectric.buildActivity(ActSplash.class).setup();
        // Idles past the splash's 3000 ms wait so that it starts its next screen.
        idleFor(3000);
    }

    private static UserSession user() {
        // A new SessionManager reads the stored user each time, which is null after logout.
        return new SessionManager().GetActiveUser();
    }

    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String text(Object holder, int id) {
        // An Activity holder is searched directly; any other holder is cast to AlertDialog and
        // fails the cast if it is not one.
        TextView v = holder instanceof Activity ? ((Activity) holder).findViewById(id) : ((AlertDialog) holder).findViewById(id);
        assertNotNull("view " + id, v);
        return v.getText().toString();
    }

    private static void type(Object holder, int id, String value) {
        TextView v = holder instanceof Activity ? ((Activity) holder).findViewById(id) : ((AlertDialog) holder).findViewById(id);
        v.setText(value);
    }

    private static void fillRegister(Activity reg, String pass, String repeat, String code) {
        // The fixed name "Reza" is what registerFromLoginOpensHomeWithNewUser checks on the new
        // user.
        type(reg, R.id.register_name, "Reza");
        type(reg, R.id.register_family, "Karimi");
        type(reg, R.id.register_pass, pass);
        type(reg, R.id.register_passrepeate, repeat);
        type(reg, R.id.register_code, code);
    }

    /** The dialog shown last, once the looper has run its show (which sets the custom dialogs' listeners). */
    private static AlertDialog shown() {
        idleFor(10);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog d, int which) {
        // performClick runs the button's listener, and the short idle runs whatever it posted.
        d.getButton(which).performClick();
        idleFor(10);
    }

    /** Waits for a showing dialog with this title, other than the one given. */
    private static AlertDialog dialog(int title, AlertDialog not) {
        // A one-element array lets the lambda hand back the dialog it found.
        AlertDialog[] d = new AlertDialog[1];
        // The latest dialog must differ from the excluded one, be showing and carry the title.
        waitFor(s(title), () -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && d[0] != not && d[0].isShowing()
                && s(title).equals(String.valueOf(shadowOf(d[0]).getTitle())));
        return d[0];
    }

    /** Lets the screens' own server calls finish, so none answers after the step that follows. */
    private static void settle() {
        waitFor("calls done", () -> {
            try {
                // Reads ApiService's private static client by reflection; the dispatcher's
                // runningCallsCount is 0 once no call is in flight.
                java.lang.reflect.Field f = ApiService.class.getDeclaredField("client");
                f.setAccessible(true);
                return ((okhttp3.OkHttpClient) f.get(null)).dispatcher().runningCallsCount() == 0;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        // A short idle lets the main thread handle answers that the finished calls posted.
        idleFor(10);
    }
}
