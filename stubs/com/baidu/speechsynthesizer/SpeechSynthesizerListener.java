// Stand-in for the Baidu speech synthesizer (not served): the callbacks LoginActivity implements.
// SpeechSynthesizer calls onSpeechStart, onSpeechFinish, onSpeechPause and onError.
package com.baidu.speechsynthesizer;

import com.baidu.speechsynthesizer.publicutility.SpeechError;

public interface SpeechSynthesizerListener {
	void onStartWorking(SpeechSynthesizer synthesizer);

	void onSpeechStart(SpeechSynthesizer synthesizer);

	void onNewDataArrive(SpeechSynthesizer synthesizer, byte[] audio, boolean last);

	void onBufferProgressChanged(SpeechSynthesizer synthesizer, int progress);

	void onSpeechProgressChanged(SpeechSynthesizer synthesizer, int progress);

	void onSpeechPause(SpeechSynthesizer synthesizer);

	void onSpeechResume(SpeechSynthesizer synthesizer);

	void onCancel(SpeechSynthesizer synthesizer);

	void onSpeechFinish(SpeechSynthesizer synthesizer);

	void onError(SpeechSynthesizer synthesizer, SpeechError error);
}
