/*
 * Drives Home under Robolectric with a fake calculator app installed, a simulated speech
 * recogniser and a shadow text-to-speech engine. Each test taps Speak and feeds results or errors
 * through the latest ShadowSpeechRecognizer. It then idles the main looper so Home handles the
 * resulting broadcast, and checks the list shown, the activity started and the text spoken. setUp
 * has to finish the TTS data check that Home requests from a background task before any test runs.
 */
package com.ixtebex.mrman.voiceassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static final ComponentName CALCULATOR = new ComponentName("com.example.calculator", "com.example.calculator.Main");
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<Home> controller;
    private Home home;

    @Before
    public void setUp() throws Exception {
        // Registers a package whose launcher activity is labelled "Calculator", so Home can match
        // a spoken app name against it.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo calculator = new PackageInfo();
        calculator.packageName = CALCULATOR.getPackageName();
        calculator.applicationInfo = new ApplicationInfo();
        calculator.applicationInfo.packageName = calculator.packageName;
        calculator.applicationInfo.nonLocalizedLabel = "Calculator";
        pm.installPackage(calculator);
        pm.addActivityIfNotPresent(CALCULATOR);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(CALCULATOR, launcher);

        controller = Robolectric.buildActivity(Home.class).setup();
        home = controller.get();
        // Home's background task asks for the TTS data check: wait for it, then answer it
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in order, so this countdown runs only after
        // Home's earlier queued task has finished. The wait is capped at 10 seconds.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        ShadowActivity.IntentForResult check = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
        // Reports that voice data is present. The queue is then cleared so that tests see only the
        // intents they start themselves.
        shadowOf(home).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        shadowOf(home).clearNextStartedActivities();
    }

    private void tapSpeak() {
        home.findViewById(R.id.ButtonSpeak).performClick();
    }

    private void hear(String... results) {
        tapSpeak();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(results)));
        // The Speak tap has to come first, because it creates and starts the recogniser that
        // receives these results.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(bundle);
        // Idling the main looper delivers the RESULTS_LOADED broadcast to Home before the
        // assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String spoken() {
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        if (tts.getLastSpokenText() == null) {
            // If nothing has been spoken yet, the engine's init listener is told of success before
            // the last text is read again. This covers speech that Home produces only after
            // initialisation.
            tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        return tts.getLastSpokenText();
    }

    private String listed(int position) {
        return ((ListView) home.findViewById(R.id.listView)).getAdapter().getItem(position).toString();
    }

    @Test
    public void openCalculatorLaunchesThatAppAndNoSearch() {
        hear("Open Calculator");
        assertEquals("Calculator", listed(0));
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(CALCULATOR, launched.getComponent());
        // Exactly one activity is started, the calculator, with no web search after it.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The spoken text is "opening " followed by the lowercased phrase, not the app's label.
        assertEquals("opening open calculator", spoken());
    }

    @Test
    public void anyOtherPhraseIsSearchedOnTheWeb() {
        // an app that isn't installed can't be opened: that is said, and the phrase searched
        hear("open notes");
        assertEquals("open notes", shadowOf(app).getNextStartedActivity().getStringExtra(SearchManager.QUERY));
        assertEquals("Sorry, This action cannot be performed!", spoken());

        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Cleared so that the null check below shows a plain search phrase speaks nothing.
        tts.clearLastSpokenText();
        hear("weather in paris");
        // When no app matches, the heard phrase itself is listed.
        assertEquals("weather in paris", listed(0));
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("weather in paris", search.getStringExtra(SearchManager.QUERY));
        assertNull(tts.getLastSpokenText());
    }

    @Test
    public void resultsAreHandledOnceAndOnlyWhileOnScreen() {
        // While Home is paused the broadcast must be ignored, so no search starts.
        controller.pause();
        Intent heard = new Intent("com.ixtebex.mrman.voiceassist.RESULTS_LOADED");
        heard.putStringArrayListExtra("result", new ArrayList<>(Arrays.asList("weather in paris")));
        app.sendBroadcast(heard);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        controller.resume();
        hear("weather in paris");
        assertEquals(Intent.ACTION_WEB_SEARCH, shadowOf(app).getNextStartedActivity().getAction());
        // After resume a single result starts only one search, so handling is not duplicated
        // across the pause and resume.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void nothingRecognisedIsSaid() {
        tapSpeak();
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        shadowOf(Looper.getMainLooper()).idle();
        // A recognition error both shows and speaks the same apology.
        assertEquals("Sorry,Could not recognize that!", listed(0));
        assertEquals("Sorry,Could not recognize that!", spoken());
    }

    @Test
    public void withoutNetworkItDoesNotListen() {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Every kind of network info is removed, so Home sees no connection at all.
        network.setActiveNetworkInfo(null);
        tapSpeak();
        assertEquals("You are not connected to the Internet", ShadowToast.getTextOfLatestToast());
        assertEquals("You are not connected to the Internet! please check your connection", spoken());
        // No recogniser is created while offline, so listening never starts.
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    @Test
    public void tappingAListItemAnswers() {
        hear("open notes");
        // Completes TTS initialisation and uses up the earlier apology, so the click's reply is
        // the last spoken text.
        spoken();
        ListView list = (ListView) home.findViewById(R.id.listView);
        list.performItemClick(list, 0, 0);
        assertEquals("please wait for 2 hours", spoken());
        // QUEUE_FLUSH drops any speech still queued before saying the reply.
        assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getQueueMode());
    }
}
