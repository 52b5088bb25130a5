/*
 * Runs the voice assistant screen. A tap on either speak or search button checks connectivity and,
 * when online, starts the Recognizer and shows progress. Results arrive as broadcasts with one of
 * two actions, caught by a receiver registered in onResume and removed in onPause. The first
 * recognized phrase either launches an installed app named after the word "open" or becomes a web
 * search. A background task started in onCreate creates the speech helper, requests the TTS data
 * check and loads the installed-app list that the receiver matches against.
 */
package com.ixtebex.mrman.voiceassist;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ixtebex.mrman.voiceassist.common.InternetStatus;
import com.ixtebex.mrman.voiceassist.common.L;
import com.ixtebex.mrman.voiceassist.common.Recognizer;
import com.ixtebex.mrman.voiceassist.common.TaskMaster;
import com.ixtebex.mrman.voiceassist.common.TtsHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Home extends ActionBarActivity implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnLongClickListener {

    Recognizer recognizer;
    ListView listView;
    ImageButton buttonSpeak;
    ImageButton imageButtonSearch;
    ArrayAdapter<CharSequence> adapter;
    /**
     * Written by MyAsyncTask on a background thread and read on the UI thread, hence volatile. It
     * stays null until that task has run, which is why several callers check it first.
     */
    volatile TtsHelper ttsHelper;
    View manual;
    TaskMaster taskMaster;
    EditText manualEntry;
    ProgressBar progress;
    private IntentFilter successFilter;
    private IntentFilter failureFilter;
    private AlphaAnimation fadeOutAnimation;
    private AlphaAnimation fadeInAnimation;
    /**
     * A broadcast carrying a "result" string list counts as success; any other broadcast on either
     * filter shows and speaks an apology. Both paths reset the speak icon and stop the recognizer,
     * so each tap gives one listening session.
     */
    BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("result")) {
                progress.setVisibility(View.GONE);
                ArrayList<String> listExtra = intent.getStringArrayListExtra("result");
                doComplexAItask(context, listExtra);
            } else {
                adapter.add("Sorry,Could not recognize that!");
                ttsHelper.setTextToBeHeard("Sorry,Could not recognize that!");
            }
            buttonSpeak.setImageBitmap(BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_btn_speak_now));

            recognizer.stopListening();
        }

        // Only the first phrase of the list is used. An app matches when its lowercased label
        // appears in the phrase and the phrase contains "open"; the phrase itself is not
        // lowercased. For "open camera" and an app labelled "Camera", the label is listed,
        // "opening open camera" is spoken and the app launched. A successful launch returns at
        // once, while a failed one lets the loop and the web search continue.
        private void doComplexAItask(Context context, ArrayList<String> listExtra) {
            // Clears earlier results so the list shows only this command.
            adapter.clear();
            Iterator<String> iterator = listExtra.iterator();
            if (iterator.hasNext()) {
                String item = iterator.next();
                boolean appFound = false;
                for (ApplicationInfo app : allApps) {
                    CharSequence appLabel = app.loadLabel(getPackageManager());
                    if (item.contains(appLabel.toString().toLowerCase()) && item.contains("open")) {
                        appFound = true;
                        adapter.add(appLabel);
                        ttsHelper.setTextToBeHeard("opening " + item);
                        if (setAppToLaunch(app, appLabel))
                            return;

                    }
                }
                // The apology is spoken only when an app was asked for and no label matched.
                if (!appFound && item.contains("open")) {
                    ttsHelper.setTextToBeHeard("Sorry, This action cannot be performed!");
                }
                adapter.add(item);
                // Every phrase that did not launch an app, including failed launches, ends as a
                // web search for the phrase text.
                Intent searchIntent = new Intent(Intent.ACTION_WEB_SEARCH);
                searchIntent.putExtra(SearchManager.QUERY, item);
                startActivity(searchIntent);
                adapter.notifyDataSetChanged();
            }
        }
    };

    private void initObject() {
        listView = (ListView) findViewById(R.id.listView);
        buttonSpeak = (ImageButton) findViewById(R.id.ButtonSpeak);
        imageButtonSearch = (ImageButton) findViewById(R.id.imageButtonSearch);
        progress = (ProgressBar) findViewById(R.id.progress);
        manualEntry = (EditText) findViewById(R.id.manualEntry);
        adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        buttonSpeak.setOnClickListener(this);
        imageButtonSearch.setOnClickListener(this);
        buttonSpeak.setOnLongClickListener(this);
        // Both action strings feed the same receiver.
        successFilter = new IntentFilter("com.ixtebex.mrman.voiceassist.RESULTS_LOADED");
        failureFilter = new IntentFilter("com.ixtebex.mrman.voiceassist.RESULT_FAILED");
        manual = findViewById(R.id.manual);

        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);

        // Fill-after keeps a view at the final alpha once its animation ends.
        fadeOutAnimation.setFillAfter(true);
        fadeInAnimation.setFillAfter(true);
    }

    private List<ApplicationInfo> allApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Started before the views are bound; the task touches no views, only ttsHelper,
        // taskMaster and allApps.
        new MyAsyncTask().execute();
        initObject();
    }

    @Override
    protected void onStart() {
        // A fresh Recognizer is made each time the screen becomes visible; onClick does nothing
        // while it is null.
        recognizer = new Recognizer();
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper acts only on its TTS data check request code, and it creates its engine only
        // when that check passes.
        if (ttsHelper != null) {
            ttsHelper.setResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        // register results handler
        registerReceiver(myReceiver, successFilter);
        // Registering the same receiver twice adds the second filter to it; the single
        // unregisterReceiver in onPause removes both.
        registerReceiver(myReceiver, failureFilter);
        super.onResume();
    }

    @Override
    protected void onPause() {
        closeBroadCast();
        // The receiver is unregistered before pausing, mirroring its registration in onResume.
        recognizer.pause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        killRecognizer();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        killRecognizer();
        killTts();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler and v is not inspected, so the search and speak buttons
        // behave the same.
        if (recognizer != null) {
            InternetStatus internetStatus = new InternetStatus(Home.this);
            // Offline path: busy icon, toast, spoken warning if the engine exists, and the spinner
            // hidden.
            if(!internetStatus.isConnected()){
                buttonSpeak.setImageBitmap(BitmapFactory.decodeResource(getResources(), android.R.drawable.presence_audio_busy));
                L.m(Home.this, "You are not connected to the Internet");
                if (ttsHelper != null)
                    ttsHelper.setTextToBeHeard("You are not connected to the Internet! please check your connection");
                progress.setVisibility(View.INVISIBLE);
            }else {
                buttonSpeak.setImageBitmap(BitmapFactory.decodeResource(getResources(), android.R.drawable.presence_online));
                progress.setVisibility(View.VISIBLE);
                // Set up with the application context on every tap before listening starts. The
                // online icon is replaced by the away icon at once, and the receiver resets it
                // later.
                recognizer.setUpRecognizer(getApplicationContext());
                recognizer.startListening();
                buttonSpeak.setImageBitmap(BitmapFactory.decodeResource(getResources(), android.R.drawable.presence_audio_away));
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ttsHelper.setTextToBeHeard("please wait for 2 hours");
    }

    // ACTIVITY-RELATED METHODS
    public void killRecognizer() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    private void killTts() {
        if (ttsHelper != null) {
            ttsHelper.destroy();
        }
    }

    private void closeBroadCast() {
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
    }

    class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Its startActivityForResult sends the data check, whose answer reaches
            // onActivityResult and then TtsHelper.setResult.
            ttsHelper = new TtsHelper(getApplicationContext());
            startActivityForResult(ttsHelper.getIntent(), TtsHelper.TTS_DATA_CHECK);
            taskMaster = new TaskMaster(getApplicationContext());
            // Installed apps with meta-data; the receiver iterates this list, so it is null until
            // this line runs.
            allApps = taskMaster.getApplicationList();
            return null;
        }
    }

    /**
     * Returns true only when TaskMaster reports a launch. On failure it speaks a message and
     * returns false, so the caller keeps scanning. A null app returns false silently.
     */
    private boolean setAppToLaunch(ApplicationInfo app, CharSequence appLabel) {
        boolean launchAppStatus = false;
        if (app != null) {
            launchAppStatus = taskMaster.launchApp(app.packageName);
            if (!launchAppStatus) {
                ttsHelper.setTextToBeHeard("The App could not be launched ! please root your mobile! LOL");
            }
        }
        return launchAppStatus;
    }
}
