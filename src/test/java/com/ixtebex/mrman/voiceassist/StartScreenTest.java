/*
 * Checks that StartScreen is the app's launcher entry and routes users from there. With nothing
 * saved it shows Login and Sign up with a toast and starts nothing. Its two buttons open SignIn
 * and SignUp. When MyPref already holds a user it goes straight to Home. Each screen is built from
 * the package's real launch intent.
 */
package com.ixtebex.mrman.voiceassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ixtebex.mrman.voiceassist.pref.MyPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private StartScreen start() {
        // as a tap on the app's icon
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(StartScreen.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(StartScreen.class, launcher).setup().get();
    }

    private String nextStarted(StartScreen screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherOpensStartScreenWithItsChoices() {
        StartScreen screen = start();
        assertEquals("Login", ((TextView) screen.findViewById(R.id.login)).getText().toString());
        assertEquals("Sign up", ((TextView) screen.findViewById(R.id.signUp)).getText().toString());
        assertEquals("please chooose", ShadowToast.getTextOfLatestToast());
        // Without a saved user, StartScreen must not move on to another screen by itself.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void loginAndSignUpOpenTheirScreens() {
        StartScreen screen = start();
        screen.findViewById(R.id.login).performClick();
        assertEquals(SignIn.class.getName(), nextStarted(screen));
        screen.findViewById(R.id.signUp).performClick();
        assertEquals(SignUp.class.getName(), nextStarted(screen));
    }

    @Test
    public void signedInUserGoesOnToHome() {
        // Saving a user before launch makes StartScreen forward to Home during setup.
        MyPref.updateUserPref(context, "ann@mail.com", "Ann", 1);
        assertEquals(Home.class.getName(), nextStarted(start()));
    }
}
