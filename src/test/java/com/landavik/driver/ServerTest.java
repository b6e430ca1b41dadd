package com.landavik.driver;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.landavik.backend.BackendServer;
import com.landavik.driver.model.Mine;
import com.landavik.driver.network.JsonUtils;

/**
 * Base of the screen tests: the backend replacement on loopback (one for the whole run, its
 * address handed to the app through the "driver.server" setting) and waiting for its answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	/** The server of this run: tests may look at its state (e.g. an SMS code it sent). */
	public static BackendServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = BackendServer.start(0);
			System.setProperty("driver.server", server.base());
		}
	}

	/** Runs the main looper until cond holds (the server's answer has been handled). */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper for a second, so that an answer still on its way has been handled. */
	public static void settle() {
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** A user as the server describes it (the seed's users). */
	public static Mine mine(int uid, String phone, String name) {
		return JsonUtils.parseMine("{\"code\":1,\"data\":{\"uid\":" + uid + ",\"telphone\":\"" + phone
				+ "\",\"name\":\"" + name + "\"}}");
	}
}
