/*
 * Wraps one Serializable value under key in a Message's Bundle and queues it on handler.
 * handleMessage then runs on that handler's thread and reads the value back with
 * getData().getSerializable(key).
 */
package com.landavik.driver.util;

import java.io.Serializable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Sends one value to a screen's Handler.
 */
public class MessageUtil {

	public static void sendMessage(Handler handler, int what, String key, Serializable value) {
		Message msg = handler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putSerializable(key, value);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
