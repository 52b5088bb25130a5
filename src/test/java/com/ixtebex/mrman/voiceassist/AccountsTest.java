/*
 * Runs the account screens under Robolectric against the real DBAdapter and MyPref. Helpers type
 * into the form fields and call the click handlers directly. Tests then check the started intents,
 * toasts, stored rows and saved preferences. Each test starts with an empty database and empty
 * preferences, so row IDs start at 1 in insertion order.
 */
package com.ixtebex.mrman.voiceassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtebex.mrman.voiceassist.common.DBAdapter;
import com.ixtebex.mrman.voiceassist.pref.MyPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * getNextStartedActivity removes and returns the oldest intent in a queue shared by the
     * application. Intents started by earlier screens in the same test therefore come out first,
     * and the call returns null once the queue is empty.
     */
    private static String nextStarted(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Inserts Ann and then Bob, which gives them IDs 1 and 2; the sign-in test relies on Ann being
     * 1.
     */
    private void addUsers() {
        DBAdapter db = new DBAdapter(context);
        db.signUpUser("Ann", "ann@mail.com", "a1");
        db.signUpUser("Bob", "bob@mail.com", "b2");
    }

    private SignUp signUp(String name, String email, String pass) {
        // setup takes the activity through create, start and resume, so its views exist before
        // anything is typed.
        SignUp screen = Robolectric.buildActivity(SignUp.class).setup().get();
        type(screen, R.id.editTextSignUpName, name);
        type(screen, R.id.editTextSignUpEmail, email);
        type(screen, R.id.editTextSignUpPass, pass);
        // null is passed as the View because no button is actually clicked.
        screen.signUp(null);
        return screen;
    }

    private SignIn signIn(String email, String pass) {
        SignIn screen = Robolectric.buildActivity(SignIn.class).setup().get();
        type(screen, R.id.editTextLoginEmail, email);
        type(screen, R.id.editTextLoginPass, pass);
        screen.login(null);
        return screen;
    }

    @Test
    public void signUpSavesEachUserAndOpensSignIn() {
        signUp("Ann", "ann@mail.com", "a1");
        SignUp screen = signUp("Bob", "bob@mail.com", "b2");
        assertEquals(SignIn.class.getName(), nextStarted(screen));
        // The first call returned the intent from Ann's sign-up and this one returns Bob's, so
        // both sign-ups opened SignIn.
        assertEquals(SignIn.class.getName(), nextStarted(screen));
        assertTrue(screen.isFinishing());
        Cursor all = new DBAdapter(context).getAll();
        assertEquals(2, all.getCount());
        all.moveToLast();
        assertEquals("bob@mail.com", all.getString(all.getColumnIndex(DBAdapter.COL_EMAIL)));
        // The stored password must differ from the typed one, so it is not kept as plain text.
        assertNotEquals("b2", all.getString(all.getColumnIndex(DBAdapter.COL_PASSWORD)));
    }

    @Test
    public void signInChecksTheDetailsAndRemembersTheUser() {
        addUsers();

        SignIn wrong = signIn("ann@mail.com", "nope");
        assertEquals("Sorry wrong details", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wrong).getNextStartedActivity());
        // A failed login starts no screen and writes nothing to preferences.
        assertEquals(MyPref.PREF_NOT_FOUND, MyPref.getSavedEmail(context));

        SignIn right = signIn("ann@mail.com", "a1");
        assertEquals(ProfileActivity.class.getName(), nextStarted(right));
        assertEquals("ann@mail.com", MyPref.getSavedEmail(context));
        assertEquals("Ann", MyPref.getSavedUser(context));
        // Ann was inserted first, so her row ID is 1.
        assertEquals(1, MyPref.getSavedUserID(context));

        right.skipToSignUp(null);
        assertEquals(SignUp.class.getName(), nextStarted(right));
    }

    @Test
    public void profileShowsTheSignedInUserAndOpensTheAssistant() {
        addUsers();
        // Signing in stores Bob's ID in MyPref, and ProfileActivity reads it in onCreate to choose
        // which row to show.
        signIn("bob@mail.com", "b2");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Bob", ((TextView) profile.findViewById(R.id.textViewProfileName)).getText().toString());
        assertEquals("bob@mail.com", ((TextView) profile.findViewById(R.id.textViewProfileEmail)).getText().toString());
        profile.openAssistant(null);
        assertEquals(Home.class.getName(), nextStarted(profile));
    }

    @Test
    public void dbAdapterLogsInAndSavesFeedbackAndVoiceInput() {
        DBAdapter db = new DBAdapter(context);
        db.signUpUser("Ann", "ann@mail.com", "a1");
        assertTrue(db.logInUser("ann@mail.com", "a1"));
        assertFalse(db.logInUser("ann@mail.com", "a2"));
        // signing up again with the same email, and a row saved before passwords were hashed
        db.signUpUser("Ann", "ann@mail.com", "a3");
        assertTrue(db.logInUser("ann@mail.com", "a3"));
        // After the second sign-up both "a3" and "a1" log Ann in, so the earlier registration is
        // still accepted.
        assertTrue(db.logInUser("ann@mail.com", "a1"));
        // Writes straight into the table with an unhashed password, bypassing signUpUser.
        // logInUser must still match that stored password and reject a wrong one.
        context.openOrCreateDatabase(DBAdapter.DB_NAME, 0, null).execSQL(
                "INSERT INTO UserTable(username, email, password) VALUES (?, ?, ?)", new Object[]{"Cy", "cy@mail.com", "c4"});
        assertTrue(db.logInUser("cy@mail.com", "c4"));
        assertFalse(db.logInUser("cy@mail.com", "c5"));
        assertEquals(1, db.saveFeedback("Ann", "works"));
        assertEquals(1, db.saveVoice_Input("open calculator"));
    }
}
