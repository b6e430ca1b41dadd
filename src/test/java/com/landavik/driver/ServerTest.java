/*
 * One backend server serves the whole run: the first @Before starts it and publishes its base
 * address. The static helpers drive Robolectric's main looper while Volley works on its own
 * threads. waitFor polls a condition, hold and settle(Set) watch Volley's queue, and mine builds a
 * user through the app's own parser.
 */
package com.landavik.driver;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.landavik.backend.BackendServer;
import com.landavik.driver.model.Mine;
import com.landavik.driver.network.InitVolley;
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
		// Static and checked for null, so the server and the property are set once per JVM rather
		// than once per test.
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
			// Idling runs main-thread callbacks that network threads have posted; the short sleep
			// gives those threads time to finish.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A last idle flushes work posted together with the event that made cond true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper for a second, so that an answer still on its way has been handled. */
	public static void settle() {
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	public static Object field(Object o, String name) throws ReflectiveOperationException {
		// Looks only in the object's own class, not in its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The requests Volley has in flight (an earlier test may have left some unanswered). */
	public static Set<Object> inFlight() {
		try {
			Set<?> current = (Set<?>) field(InitVolley.getInstance().getRequestQueue(), "mCurrentRequests");
			// Copied under the set's own lock, so a request finishing on another thread cannot
			// change it during the copy.
			synchronized (current) {
				return new HashSet<Object>(current);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Stops Volley's dispatch: requests wait until the queue starts again. Gives those in flight. */
	public static Set<Object> hold() {
		InitVolley.getInstance().getRequestQueue().stop();
		return inFlight();
	}

	/** Runs the main looper until each request sent since hold() has been answered. */
	public static void settle(Set<Object> before) {
		// Done once nothing is in flight beyond the snapshot: before {r1}, a new r2 gives {r1, r2}
		// and keeps waiting; when r2 finishes, {r1} ends the wait.
		waitFor(() -> before.containsAll(inFlight()));
	}

	/** A user as the server describes it (the seed's users). */
	public static Mine mine(int uid, String phone, String name) {
		// The phone and name are pasted into the JSON as given, so they must not contain quotes or
		// backslashes.
		return JsonUtils.parseMine("{\"code\":1,\"data\":{\"uid\":" + uid + ",\"telphone\":\"" + phone
				+ "\",\"name\":\"" + name + "\"}}");
	}
}
