/*
 * Wraps the platform SpeechRecognizer and turns every recognition outcome into an app-wide
 * broadcast instead of a direct callback. setUpRecognizer must run once with a Context before
 * startListening. Receivers get the lowercased candidate phrases on RESULTS_LOADED, or a plain
 * RESULT_FAILED on any error. stopListening and pause do nothing before setup.
 */
package com.ixtebex.mrman.voiceassist.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Listens with the device's speech recogniser and broadcasts what it heard to Home.
 */
public class Recognizer {
    private SpeechRecognizer speechRecognizer;
    private Context context;

    public Recognizer() {
    }

    public void setUpRecognizer(Context context) {
        // Later calls keep the first recogniser and context, and ignore any different context
        // passed in.
        if (speechRecognizer == null) {
            this.context = context;
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
            speechRecognizer.setRecognitionListener(listener);
        }
    }

    public void startListening() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // speechRecognizer is null until setUpRecognizer has run, so setup must come first.
        speechRecognizer.startListening(intent);
    }

    public void stopListening() {
        if (speechRecognizer != null) {
            speechRecognizer.stopListening();
        }
    }

    public void pause() {
        if (speechRecognizer != null) {
            // cancel drops the current session without delivering results, while stopListening
            // only ends audio capture and results can still arrive.
            speechRecognizer.cancel();
        }
    }

    private final RecognitionListener listener = new RecognitionListener() {
        @Override
        public void onResults(Bundle results) {
            ArrayList<String> heard = new ArrayList<String>();
            for (String result : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)) {
                // Candidates keep the recogniser's order, best first. For example, "Open
                // Calculator" is passed on as "open calculator".
                heard.add(result.toLowerCase());
            }
            Intent intent = new Intent("com.ixtebex.mrman.voiceassist.RESULTS_LOADED");
            intent.putStringArrayListExtra("result", heard);
            context.sendBroadcast(intent);
        }

        @Override
        public void onError(int error) {
            // The error code is not sent on, so every failure looks the same to receivers.
            context.sendBroadcast(new Intent("com.ixtebex.mrman.voiceassist.RESULT_FAILED"));
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    };
}
