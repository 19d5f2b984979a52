package com.lordedex.onlinefilm;

import static org.junit.Assert.assertTrue;

import com.lordedex.onlinefilm.Views.Activity.ActLogin;
import com.lordedex.onlinefilm.Views.Activity.ActSplash;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountJobsTest extends AppTestBase {

    @Test
    public void launchWithoutStoredUserOpensLogin() {
        ActSplash splash = Robolectric.buildActivity(ActSplash.class).setup().get();
        idleFor(3000);
        follow(ActLogin.class);
        assertTrue(splash.isFinishing());
    }
}
