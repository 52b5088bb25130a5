/*
 * Signs a user in from an email and password form. DBAdapter.validateLogin returns the matching
 * user rows, and the first row's email, name and id are saved with MyPref before the profile
 * screen opens and this screen finishes. A failed match only shows a toast, leaving the form for
 * another try.
 */
package com.ixtebex.mrman.voiceassist;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;

import com.ixtebex.mrman.voiceassist.common.DBAdapter;
import com.ixtebex.mrman.voiceassist.common.L;
import com.ixtebex.mrman.voiceassist.pref.MyPref;

public class SignIn extends ActionBarActivity {
    DBAdapter dbAdapter;
    EditText email, pass;
    public static final String PREF = "loginPref";

    public static final String SAVED_EMAIL = "saved_email";
    public static final String SAVED_PASS = "saved_pass";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        dbAdapter = new DBAdapter(this);
        email = (EditText) findViewById(R.id.editTextLoginEmail);
        pass = (EditText) findViewById(R.id.editTextLoginPass);
    }

    public void login(View v) {
        String emailText = email.getText().toString();
        String passText = pass.getText().toString();
        // The cursor holds every column of users whose stored password matched; it is closed at
        // the end on both paths.
        Cursor cursor = dbAdapter.validateLogin(emailText,passText);
        if (cursor.getCount() > 0) {
            int userID;
            String userEmail, userName;
            // Moves from before-first to the first row; with duplicate matches only that row is
            // used.
            cursor.moveToNext();
            userEmail = cursor.getString(cursor.getColumnIndex(DBAdapter.COL_EMAIL));
            userName = cursor.getString(cursor.getColumnIndex(DBAdapter.COL_USERNAME));
            userID = cursor.getInt(cursor.getColumnIndex(DBAdapter.COL_ID));
            MyPref.updateUserPref(this, userEmail, userName, userID);
            startActivity(new Intent(this, ProfileActivity.class));
            // Finishing removes the sign-in screen from the back stack.
            finish();
        } else {
            L.m(SignIn.this, "Sorry wrong details");
        }
        cursor.close();
    }

    /**
     * Opens sign-up and closes this screen, so back does not return here.
     */
    public void skipToSignUp(View view){
        startActivity(new Intent(this,SignUp.class));
        finish();
    }
}
