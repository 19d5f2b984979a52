/*
 * Drives the app's membership features end to end under Robolectric: the package list reached from
 * the home menu, the purchase page with its discount codes and payment gateway, gift codes, and
 * the about page. Each test registers a user through the base class and starts activities from the
 * intents the app itself fires. It checks both what each screen shows and what the server reports
 * afterwards through ApiService. Server-side state, such as an already-used gift code, is set up
 * by calling the API client directly before a screen is opened.
 */
package com.lordedex.onlinefilm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordedex.onlinefilm.Managers.Common.Consts;
import com.lordedex.onlinefilm.Managers.Common.PrefManager;
import com.lordedex.onlinefilm.Managers.Common.SessionManager;
import com.lordedex.onlinefilm.Managers.Net.ApiService;
import com.lordedex.onlinefilm.Models.ViewModels.CompletePayment;
import com.lordedex.onlinefilm.Models.ViewModels.GiftCode;
import com.lordedex.onlinefilm.Models.ViewModels.UserSession;
import com.lordedex.onlinefilm.Views.Activity.ActAboutUs;
import com.lordedex.onlinefilm.Views.Activity.ActBuyMemberShip;
import com.lordedex.onlinefilm.Views.Activity.ActFilmDetail;
import com.lordedex.onlinefilm.Views.Activity.ActGiftCode;
import com.lordedex.onlinefilm.Views.Activity.ActHome;
import com.lordedex.onlinefilm.Views.Activity.ActPackages;
import com.lordedex.onlinefilm.Views.Activity.ActProfile;
import com.lordedex.onlinefilm.Views.Activity.ActSeasonDetail;
import com.lordedex.onlinefilm.Views.Activity.ActSerialDetail;
import com.zarinpal.ewallets.purchase.PaidSwitch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class MembershipJobsTest extends AppTestBase {
    /**
     * The running test application, used as the context for intents and for string resource
     * lookups.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Fails with ClassCastException when the id is not a TextView, and with NullPointerException
     * when the activity has no view with that id.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Scoped to one list row, so ids that repeat in every row resolve to this row's view only.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** ActBuyMemberShip as AdapPackages starts it, once its price has loaded. */
    static ActivityController<ActBuyMemberShip> buy(int packageId, String title) {
        // setup() runs the activity through create, start and resume; the package id extra is the
        // same one the package list's buy button passes.
        ActivityController<ActBuyMemberShip> c = Robolectric.buildActivity(ActBuyMemberShip.class,
                new Intent(app(), ActBuyMemberShip.class).putExtra(Consts.Key.PackageId.toString(), packageId)).setup();
        // The title arrives after a server answer, so returning earlier would let callers read
        // prices that have not loaded yet.
        waitFor("package title", () -> text(c.get(), R.id.package_title).equals(title));
        return c;
    }

    /**
     * Queries the server directly rather than the app's stored session, so a test can tell whether
     * a payment or code really changed the membership; execute() is synchronous, and a null body
     * throws NullPointerException.
     */
    static double serverHours(String userId) throws Exception {
        return ApiService.getApiClient().CheckUserSession(userId).execute().body().getHoursLeft();
    }

    @Test
    public void packagesFromMenuShowPricesAndBuyOpensThePackage() throws Exception {
        UserSession user = registerUser("pass1");
        ActHome home = MenuJobsTest.startHome().get();
        // Menu row 4 is the packages entry; the started intent is only recorded, so the test
        // builds ActPackages from it itself.
        MenuJobsTest.clickRow(home, 4);
        Intent start = nextStarted();
        assertEquals(ActPackages.class.getName(), start.getComponent().getClassName());
        ActivityController<ActPackages> packages = Robolectric.buildActivity(ActPackages.class, start).setup();
        RecyclerView list = packages.get().findViewById(R.id.listrv);
        // Rows appear only after the network answer and a layout pass; idleFor inside the
        // condition advances the main looper between checks so the RecyclerView can add its
        // children.
        waitFor("two packages", () -> {
            idleFor(20);
            return list.getChildCount() == 2;
        });
        View plain = list.getChildAt(0), off = list.getChildAt(1);
        // The first package has no discount, so its discount container and final price stay gone
        // and only its price is shown.
        assertEquals("One month 30 روز  50000تومان", text(plain, R.id.package_title) + " " + text(plain, R.id.package_length) + " " + text(plain, R.id.package_price));
        assertEquals(View.GONE, plain.findViewById(R.id.discountContainer).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.package_finalprice).getVisibility());
        // Worked example for the discounted row: 135000 less 10 % (13500) is 121500, shown as the
        // final price while the original price is struck through.
        assertEquals("Three months 90 روز  135000تومان", text(off, R.id.package_title) + " " + text(off, R.id.package_length) + " " + text(off, R.id.package_price));
        assertEquals("10 %", text(off, R.id.discountPercent));
        assertTrue((((TextView) off.findViewById(R.id.package_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("121500تومان", text(off, R.id.package_finalprice));
        assertEquals(View.VISIBLE, off.findViewById(R.id.package_finalprice).getVisibility());

        off.findViewById(R.id.packagebuy).performClick();
        // Package 2 is the discounted three-month package, whose id must reach the purchase page
        // unchanged.
        assertEquals(2, follow(ActBuyMemberShip.class).getIntent().getIntExtra(Consts.Key.PackageId.toString(), 0));

        // The membership changes on the server; back on the list, the session is checked again.
        ApiService.getApiClient().UseGiftCode(new GiftCode(user.UserId, "GIFT-7DAYS")).execute();
        // Pausing and resuming re-runs the list's resume path. A 7-day gift is 168 hours, so
        // anything above 167 shows the server change reached the locally stored session.
        packages.pause().resume();
        waitFor("session refreshed", () -> new SessionManager().GetActiveUser().getHoursLeft() > 167);
    }

    @Test
    public void creditButtonsOpenPackages() throws Exception {
        registerUser("pass1");
        // Each page that offers a credit button, with the extras it needs to load: film 1, serial
        // 101, season 111 of serial 101, and the profile.
        Intent[] starts = {
                new Intent(app(), ActFilmDetail.class).putExtra(Consts.Key.FilmDetail.toString(), "1"),
                new Intent(app(), ActSerialDetail.class).putExtra(Consts.Key.FilmDetail.toString(), "101"),
                new Intent(app(), ActSeasonDetail.class).putExtra(Consts.Key.ParentSerialId.toString(), "101")
                        .putExtra(Consts.Key.SerialCaption.toString(), "Serial").putExtra(Consts.Key.SeasonId.toString(), "111"),
                new Intent(app(), ActProfile.class)};
        // Parallel to starts: the button to check and a view that only gets text once that page's
        // data has arrived.
        int[] buttons = {R.id.filmdetail_creditbutton, R.id.filmdetail_creditbutton, R.id.filmdetail_creditbutton, R.id.profile_creditbutton};
        int[] loaded = {R.id.filmdetail_about, R.id.filmdetail_about, R.id.filmdetail_about, R.id.profile_tel};
        for (int i = 0; i < starts.length; i++) {
            // The class is recovered from the intent's component so a single loop can build the
            // differing activity types.
            Activity a = Robolectric.buildActivity(Class.forName(starts[i].getComponent().getClassName()).asSubclass(Activity.class), starts[i]).setup().get();
            // Copied into a local because the lambda below needs an effectively final value.
            int l = loaded[i];
            waitFor("page loaded", () -> text(a, l).length() > 0);
            // A user without membership is offered to buy one on every page.
            assertEquals(a.getLocalClassName(), app().getString(R.string.filmdetail_buycredit), text(a, buttons[i]));
            click(a, buttons[i]);
            follow(ActPackages.class);
        }
    }

    @Test
    public void buyShowsFinalPriceAndDiscount() throws Exception {
        registerUser("pass1");
        // Package 2 already costs 121500 after its own 10 % off, before any code is entered.
        ActBuyMemberShip a = buy(2, "Three months").get();
        assertEquals("121500تومان", text(a, R.id.package_finalPrice));
        assertEquals("0تومان", text(a, R.id.package_finaldiscount));
        assertEquals(View.GONE, a.findViewById(R.id.paymentError).getVisibility());

        ((EditText) a.findViewById(R.id.discount_code)).setText("WINTER");
        click(a, R.id.discountconfirm);
        // A refused code shows the server's message in paymentError and leaves the price
        // unchanged.
        waitFor("server's message", () -> text(a, R.id.paymentError).equals("The discount code is not valid"));
        assertEquals("121500تومان", text(a, R.id.package_finalPrice));

        ((EditText) a.findViewById(R.id.discount_code)).setText("SPRING");
        click(a, R.id.discountconfirm);
        // Worked example: the accepted code takes 24300 off 121500, which is 20 %, leaving 97200.
        waitFor("discounted price", () -> text(a, R.id.package_finalPrice).equals("97200تومان"));
        assertEquals("24300تومان", text(a, R.id.package_finaldiscount));
        assertEquals(app().getString(R.string.message_DiscountConfirmed), text(a, R.id.paymentError));
    }

    @Test
    public void unpaidPaymentFailsAndKeepsMembership() throws Exception {
        UserSession user = registerUser("pass1");
        ActBuyMemberShip a = buy(1, "One month").get();
        // With the payment switch off, the gateway cannot be opened: a toast reports the failure,
        // no activity is started, and the server still has zero hours.
        click(a, R.id.paymentconfirm);
        waitFor("failure shown", () -> app().getString(R.string.message_failedopenZarin).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
        // A delta of 0 demands an exact match.
        assertEquals(0, serverHours(user.UserId), 0);
    }

    @Test
    public void paidPaymentActivatesThePackageOnce() throws Exception {
        UserSession user = registerUser("pass1");
        // Set before buying and reset in the finally block, so a failure cannot leave later tests
        // in the paid state.
        PaidSwitch.setPaid(true);
        try {
            ActivityController<ActBuyMemberShip> c = buy(1, "One month");
            click(c.get(), R.id.paymentconfirm);
            // A one-element array lets the lambda hand back the intent it found.
            Intent[] gateway = new Intent[1];
            waitFor("gateway opened", () -> (gateway[0] = nextStarted()) != null);
            // The gateway returns to joytv://activepackage: the manifest routes it to the
            // singleTask ActBuyMemberShip, which gets it in onNewIntent.
            assertEquals(ActBuyMemberShip.class.getName(), app().getPackageManager().resolveActivity(gateway[0], 0).activityInfo.name);
            // newIntent delivers the return to the existing purchase page instance, as a
            // singleTask activity receives it.
            c.newIntent(gateway[0]);
            String success = app().getString(R.string.package_SuccessActive, "One month");
            waitFor("success dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && success.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor("page closed", c.get()::isFinishing);

            // Pulls the server's session into local storage. One month is 720 hours, so a value
            // above 719 allows for the time that has passed.
            new SessionManager().UpdateSession();
            waitFor("membership extended", () -> new SessionManager().GetActiveUser().getHoursLeft() > 719);

            // Reflection reads the page's mRefId so the same payment reference can be submitted a
            // second time.
            Field ref = ActBuyMemberShip.class.getDeclaredField("mRefId");
            ref.setAccessible(true);
            // Replaying the completion with a used reference must be refused, and the hours must
            // not go beyond the single month of 720.
            String again = ApiService.getApiClient().PaymentComplete(new CompletePayment(user.UserId, "1", "", (String) ref.get(c.get()), "50000")).execute().body().Error;
            assertEquals("The payment reference is missing or already used", again);
            assertTrue(serverHours(user.UserId) <= 720);
        } finally {
            PaidSwitch.setPaid(false);
        }
    }

    @Test
    public void giftCodeFromMenuExtendsMembership() throws Exception {
        registerUser("pass1");
        ActHome home = MenuJobsTest.startHome().get();
        // Menu row 5 is the gift-code entry.
        MenuJobsTest.clickRow(home, 5);
        ActGiftCode g = follow(ActGiftCode.class);
        ((EditText) g.findViewById(R.id.gift_inputCode)).setText("GIFT-30DAYS");
        click(g, R.id.gift_confirm);
        waitFor("server's message", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "30 days added to your membership".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // When the dialog shows, the stored session already holds the 30 days: 720 hours less the
        // seconds already passed.
        double saved = new PrefManager(app()).GetActiveUser().getHoursLeft();
        assertTrue(saved > 719 && saved <= 720);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("page closed", g::isFinishing);
    }

    @Test
    public void giftCodeRefusals() throws Exception {
        UserSession user = registerUser("pass1");
        // The code is spent on the server before the page opens, so entering it on the page must
        // be refused.
        ApiService.getApiClient().UseGiftCode(new GiftCode(user.UserId, "GIFT-7DAYS")).execute();
        ActGiftCode g = Robolectric.buildActivity(ActGiftCode.class).setup().get();
        EditText code = g.findViewById(R.id.gift_inputCode);
        // Empty input is refused on the page with the all-required toast, before any request is
        // sent.
        click(g, R.id.gift_confirm);
        assertEquals(app().getString(R.string.message_allrequired), ShadowToast.getTextOfLatestToast());
        code.setText("GIFT-7DAYS");
        click(g, R.id.gift_confirm);
        waitFor("used code refused", () -> "You have used this gift code already".equals(ShadowToast.getTextOfLatestToast()));
        code.setText("GIFT-1YEAR");
        click(g, R.id.gift_confirm);
        waitFor("unknown code refused", () -> "The gift code is not valid".equals(ShadowToast.getTextOfLatestToast()));
        // The gift applied through the API never reached the stored session, and the refused codes
        // added nothing, so it still reads zero.
        assertEquals(0, new PrefManager(app()).GetActiveUser().getHoursLeft(), 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aboutUsFromMenuShowsVersionAndOpensLinks() throws Exception {
        registerUser("pass1");
        ActHome home = MenuJobsTest.startHome().get();
        // Menu row 7 is the about page.
        MenuJobsTest.clickRow(home, 7);
        ActAboutUs about = follow(ActAboutUs.class);
        assertEquals("Version: 1.0", text(about, R.id.appversion));
        click(about, R.id.telegramimg);
        Intent telegram = nextStarted();
        assertEquals(Intent.ACTION_VIEW, telegram.getAction());
        assertEquals("http://T.me/sample_channel", telegram.getDataString());
        click(about, R.id.instgramimg);
        assertEquals("http://instagram.com/sample_account", nextStarted().getDataString());
    }
}
