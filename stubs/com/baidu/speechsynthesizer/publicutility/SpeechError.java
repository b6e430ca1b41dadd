// Stand-in for the Baidu speech synthesizer (not served): an error code and its description.
package com.baidu.speechsynthesizer.publicutility;

public class SpeechError {
	/** Android's TextToSpeech engine failed to start or to take the text. */
	public static final int ENGINE_ERROR = -1;

	private final int errorCode;

	public SpeechError(int errorCode) {
		this.errorCode = errorCode;
	}

	public static String errorDescription(int errorCode) {
		return errorCode == ENGINE_ERROR ? "speech engine unavailable" : "speech error";
	}

	@Override
	public String toString() {
		return errorDescription(errorCode) + "(" + errorCode + ")";
	}
}
