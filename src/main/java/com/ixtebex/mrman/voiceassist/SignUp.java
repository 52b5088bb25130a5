/*
 * Takes name, email and password from the form and stores them through DBAdapter. On success the
 * user is sent to SignIn and this screen closes; on failure a message is shown and the form stays
 * filled in.
 */
package com.ixtebex.mrman.voiceassist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;

import com.ixtebex.mrman.voiceassist.common.DBAdapter;
import com.ixtebex.mrman.voiceassist.common.L;

public class SignUp extends ActionBarActivity {
    DBAdapter dbAdapter;
    EditText name, email, pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        dbAdapter = new DBAdapter(this);
        name = (EditText) findViewById(R.id.editTextSignUpName);
        email = (EditText) findViewById(R.id.editTextSignUpEmail);
        pass = (EditText) findViewById(R.id.editTextSignUpPass);
    }

    public void signUp(View v) {
        long id = dbAdapter.signUpUser(name.getText().toString(), email.getText().toString(), pass.getText().toString());
        // signUpUser returns -1 when no row was stored; any other value counts as success.
        if (id != -1) {
            L.m(SignUp.this, "Signed up, please login");
            startActivity(new Intent(this, SignIn.class));
            // finish takes this screen off the back stack, so pressing Back from SignIn does not
            // come back to the sign-up form.
            finish();
        } else {
            L.m(SignUp.this, "Sorry, could not sign up");
        }
    }
}
