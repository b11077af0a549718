/*
 * Checks that the volunteer home's sign-up link leads to a login screen while signed out. Once
 * Screens.login has stored tokens and user info, the same link must lead to the volunteer info web
 * page. The screen is launched afresh after login so that it reads the new state.
 */
package com.elritia.cloud.beijing.content;

import android.app.Activity;

import com.elritia.cloud.beijing.ui.activity.home.VolunteerHomeActivity;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older volunteer home: its tabs, and the sign-up page behind the login. */
@RunWith(RobolectricTestRunner.class)
public class VolunteerHomeTest {
    @Test
    public void signUpIsBehindTheLogin() throws Exception {
        StubServer server = Screens.start();
        Activity host = Screens.host();
        VolunteerHomeActivity.launch(host);
        Activity home = Screens.next(host);
        List<String> tabs = Screens.texts(home.findViewById(Screens.id("volunteer_home_tablayout")));
        assertTrue(tabs.toString(), tabs.contains("全部") && tabs.contains("志愿活动") && tabs.contains("志愿风采"));
        home.findViewById(Screens.id("tv_volunteer_register")).performClick();
        // Only the started intent is inspected; the login screen itself is not opened.
        String next = shadowOf(home).getNextStartedActivity().getComponent().getClassName();
        assertFalse(next, next.equals(DetailWebViewActivity.class.getName()));
        // Any class whose name contains "Login" passes this check.
        assertTrue(next, next.contains("Login"));

        Screens.login(server, "2");
        // A new instance is needed, because the first one was created before sign-in.
        VolunteerHomeActivity.launch(host);
        Activity signedIn = Screens.next(host);
        signedIn.findViewById(Screens.id("tv_volunteer_register")).performClick();
        android.content.Intent page = shadowOf(signedIn).getNextStartedActivity();
        assertEquals(DetailWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The URL is found in the extras' string form, so the check does not depend on the extra's
        // key.
        assertTrue(String.valueOf(page.getExtras()), String.valueOf(page.getExtras()).contains("user-center-volunteer-info.html"));
    }
}
