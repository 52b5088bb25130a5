/*
 * Shows the signed-in user's name and email, which it reads from the database by the user ID saved
 * in preferences. A button handler opens the voice assistant screen.
 */
package com.ixtebex.mrman.voiceassist;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;

import com.ixtebex.mrman.voiceassist.common.DBAdapter;
import com.ixtebex.mrman.voiceassist.pref.MyPref;

public class ProfileActivity extends ActionBarActivity {
    DBAdapter dbAdapter;
    TextView name, email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        dbAdapter = new DBAdapter(this);
        name = (TextView) findViewById(R.id.textViewProfileName);
        email = (TextView) findViewById(R.id.textViewProfileEmail);
        // The saved ID picks the user's row. moveToNext moves the cursor from before the first row
        // onto the match, and that has to happen before any getString call.
        Cursor cursor = dbAdapter.getUserDetail(MyPref.getSavedUserID(this));
        cursor.moveToNext();
        name.setText(cursor.getString(cursor.getColumnIndex(DBAdapter.COL_USERNAME)));
        email.setText(cursor.getString(cursor.getColumnIndex(DBAdapter.COL_EMAIL)));
        cursor.close();
    }

    public void openAssistant(View v) {
        startActivity(new Intent(this, Home.class));
    }
}
