/*
 * Speaks text through Android's TextToSpeech after a fixed sequence. The caller starts getIntent
 * for result with TTS_DATA_CHECK and passes the answer to setResult, which creates the engine on a
 * pass; onInit then marks it ready. Text set before then is kept and spoken in onInit, and only
 * the latest text survives. Pitch and rate are given in tenths and applied in onInit.
 */
package com.ixtebex.mrman.voiceassist.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class TtsHelper
		implements
			TextToSpeech.OnInitListener {

	private static final String UTTER = "utterance_id";
	// request code for the TTS data check
	public static int TTS_DATA_CHECK = 1;
	private String textToBeHeard;
	private TextToSpeech tts = null;
	private boolean ttsIsInit = false;
	private float pitch = 1.0f;
	private float rateOfSpeech = 1.0f;
	private final Context context;

	public TtsHelper(Context c) {
		this.context = c;
	}

	public void setTextToBeHeard(String textToBeHeard) {
		this.textToBeHeard = textToBeHeard;
		say(textToBeHeard);
	}

	public Intent getIntent() {
		return new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
	}

	public void setResult(Context context, int requestCode, int resultCode, Intent data) {
		if (requestCode == TTS_DATA_CHECK) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				tts = new TextToSpeech(context, this);
			}
		}
	}

	public void setPitch(int pitch) {
		// For example, 15 becomes 1.5f. It is only read in onInit, so it must be set before the
		// engine initialises.
		this.pitch = pitch / 10f;
	}

	@Override
	public void onInit(int status) {
		// check for successful instantiation
		if (status == TextToSpeech.SUCCESS) {
			ttsIsInit = true;
			// Non-negative results mean the language is available; negative ones mean missing or
			// unsupported data.
			if (tts.isLanguageAvailable(Locale.ENGLISH) >= 0) {
				tts.setLanguage(Locale.ENGLISH);
			}

			tts.setPitch(pitch);
			tts.setSpeechRate(rateOfSpeech);

			say(textToBeHeard);
		}

	}

	// speaks only once the engine is ready
	private void say(String textToBeHeard) {
		// Below Lollipop the three-argument speak is used, otherwise the one taking an utterance
		// id; both flush any speech still queued.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			depspeak(textToBeHeard);
		} else {
			speak(textToBeHeard);
		}
	}

	@SuppressWarnings("deprecation")
	private void depspeak(String textToBeHeard) {

		if (tts != null && ttsIsInit) {
			tts.speak(textToBeHeard, TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void speak(String textToBeHeard) {

		if (tts != null && ttsIsInit) {
			tts.speak(textToBeHeard, TextToSpeech.QUEUE_FLUSH, null, UTTER);
		}
	}

	public void stop() {

		if (tts != null) {
			tts.stop();
		}
	}

	public void destroy() {
		if (tts != null) {
			// Current speech is stopped before the engine is released.
			tts.stop();
			tts.shutdown();
		}
	}

	public void setRateOfSpeech(int rateOfSpeech) {
		this.rateOfSpeech = rateOfSpeech / 10f;
	}

}
