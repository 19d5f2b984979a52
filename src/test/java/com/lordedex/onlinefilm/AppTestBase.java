package com.lordedex.onlinefilm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lordedex.onlinefilm.Managers.Common.SessionManager;
import com.lordedex.onlinefilm.Managers.Net.ApiService;
import com.lordedex.onlinefilm.Models.ViewModels.UserRegister;
import com.lordedex.onlinefilm.Models.ViewModels.UserSession;
import com.lordedex.onlinefilm.Views.Widget.Menu.BaseActivity;
import com.lordedex.onlinefilm.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server once per test sandbox and points the app at it before LocalVars is
 * loaded; gives the jobs' tests the host's part: starting the activities the app asks for and
 * running the main looper while the server answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PacedAudioTrack.class)
public abstract class AppTestBase {
    protected static final StubServer server;
    // The menu's refresh event as a new process has it, before any menu screen is created.
    private static final Object processMenuEvent = BaseActivity.UserDetailUpdate;
    private static int telCounter = 1000000;

    static {
        try {
            server = StubServer.start(0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        System.setProperty("onlinefilm.service", server.baseUrl());
        System.setProperty("onlinefilm.cdn", server.baseUrl());
        // On Android, Retrofit sees the Dalvik VM and answers on the main thread; here it would
        // answer on OkHttp's threads. Only Retrofit's platform is picked with this name.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @Before
    public void resetProcessState() throws Exception {
        // Robolectric keeps static fields between tests; a real process starts without a user
        // and without a menu screen.
        setStatic(SessionManager.class, "CurrentUser", null);
        setStatic(BaseActivity.class, "UserDetailUpdate", processMenuEvent);
        setStatic(Class.forName("com.lordedex.onlinefilm.Managers.Common.PlayerOnGoManager"), "_OnGoList", new java.util.LinkedHashMap<>());
    }

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected static String newTel() {
        return "0912" + (telCounter++);
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity, checks which, and starts it as Android would. */
    protected static <T extends Activity> T follow(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** The intent of the activity the app asked for, for a test that drives its lifecycle. */
    protected static Intent started(Class<? extends Activity> cls) {
        Intent[] next = new Intent[1];
        waitFor(cls.getSimpleName() + " started", () -> (next[0] = nextStarted()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Like waitFor, but lets the clock run: FileDownloader and ExoPlayer post delayed work. */
    protected static void waitTimed(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            idleFor(20);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Registers a new user through the app's own ApiClient, as ActRegister does, and stores it. */
    protected static UserSession registerUser(String password) throws IOException {
        String tel = newTel();
        ApiService.getApiClient().SendRequestCode(tel).execute();
        UserSession session = ApiService.getApiClient().SendRegistration(new UserRegister(tel, password, "Sara", "Ahmadi", "",
                server.lastCode(tel), "test")).execute().body();
        assertNotNull(session.UserId);
        new SessionManager().SetActiveUser(session);
        return session;
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("view " + id, v);
        v.performClick();
    }

    protected static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    static Duration seconds(long s) {
        return Duration.ofSeconds(s);
    }
}
