// Stand-in for the Baidu speech synthesizer (not served): hands the text on to Android's
// TextToSpeech (keys and voice parameters are only held). Text given before the engine is ready
// waits for onInit. speak returns 0 when the text was taken.
package com.baidu.speechsynthesizer;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.baidu.speechsynthesizer.publicutility.SpeechError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {
	private final SpeechSynthesizerListener listener;
	private final TextToSpeech tts;
	private final Map<String, String> params = new HashMap<String, String>();
	private final List<String> waiting = new ArrayList<String>();
	private boolean ready;
	private boolean failed;
	private int streamType = AudioManager.STREAM_MUSIC;
	private int utterances;

	public SpeechSynthesizer(Context context, String holder, SpeechSynthesizerListener listener) {
		this.listener = listener;
		tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				engineReady(status == TextToSpeech.SUCCESS);
			}
		});
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String id) {
				SpeechSynthesizer.this.listener.onSpeechStart(SpeechSynthesizer.this);
			}

			@Override
			public void onDone(String id) {
				SpeechSynthesizer.this.listener.onSpeechFinish(SpeechSynthesizer.this);
			}

			@Override
			public void onError(String id) {
				SpeechSynthesizer.this.listener.onError(SpeechSynthesizer.this, new SpeechError(SpeechError.ENGINE_ERROR));
			}
		});
	}

	private void engineReady(boolean ok) {
		synchronized (waiting) {
			ready = ok;
			failed = !ok;
			for (String text : waiting) {
				if (ok) {
					handOn(text);
				}
			}
			waiting.clear();
		}
		if (!ok) {
			listener.onError(this, new SpeechError(SpeechError.ENGINE_ERROR));
		}
	}

	/** Android's engine needs no key. */
	public void setApiKey(String apiKey, String secretKey) {
	}

	public void setAudioStreamType(int streamType) {
		this.streamType = streamType;
	}

	public void setParam(String key, String value) {
		params.put(key, value);
	}

	public int speak(String text) {
		synchronized (waiting) {
			if (failed) {
				return SpeechError.ENGINE_ERROR;
			}
			// Android's engine answers ERROR until it is bound; the text then waits for onInit.
			if (handOn(text) == TextToSpeech.SUCCESS) {
				return 0;
			}
			if (!ready) {
				waiting.add(text);
				return 0;
			}
			return SpeechError.ENGINE_ERROR;
		}
	}

	private int handOn(String text) {
		Bundle bundle = new Bundle();
		bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, streamType);
		return tts.speak(text, TextToSpeech.QUEUE_ADD, bundle, "speech-" + (++utterances));
	}

	/** TextToSpeech cannot pause: the speech stops. */
	public void pause() {
		tts.stop();
		listener.onSpeechPause(this);
	}
}
