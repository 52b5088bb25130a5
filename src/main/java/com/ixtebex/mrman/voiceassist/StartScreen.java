/*
 * Entry screen that sends a signed-in user straight to Home and otherwise offers sign-in and
 * sign-up links. Sign-in status is read from the email saved through MyPref.
 */
package com.ixtebex.mrman.voiceassist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtebex.mrman.voiceassist.common.DBAdapter;
import com.ixtebex.mrman.voiceassist.pref.MyPref;

public class StartScreen extends ActionBarActivity implements View.OnClickListener {
    private TextView login,signUp;
    private Intent intent;
    private DBAdapter dbAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_screen);
        login = (TextView) findViewById(R.id.login);
        signUp = (TextView) findViewById(R.id.signUp);
        // When signed in, Home starts with CLEAR_TOP and this screen finishes. The return skips
        // the toast and the click listeners.
        if(checkSignInStatus()) {
            Intent intent = new Intent(this, Home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        Toast.makeText(this, "please chooose", Toast.LENGTH_SHORT).show();
        login.setOnClickListener(this);
        signUp.setOnClickListener(this);
    }

    private boolean checkSignInStatus() {
        // Any saved email other than MyPref.PREF_NOT_FOUND, compared ignoring case, counts as
        // signed in.
        return MyPref.getSavedEmail(this).compareToIgnoreCase(MyPref.PREF_NOT_FOUND) != 0;
    }

    @Override
    public void onClick(View v) {
        // This screen is not finished here, so back from either form returns to it.
        switch (v.getId()){
            case R.id.login:
                intent = new Intent(this, SignIn.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.signUp:
                intent = new Intent(this, SignUp.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }
}
