package com.garlerix.GirlAngelandDevildress;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app as the system would and reaches what the tests of other packages check. */
public final class Launch {
	private Launch() {}

	/** Launches MainActivity; AsyncTasks run at once on the calling thread, their results later on the main looper. */
	public static MainActivity start() {
		// AsyncTask work runs at once on the calling thread; results still wait for the main
		// looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs what start-up posted, so tests begin after the first ad loads have been handled.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	public static AdManager adManager(MainActivity activity) {
		return activity.adManager;
	}

	/** A field of the object or its superclasses, whatever its access. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object target, String name) {
		// The first match walking up from the object's own class wins, so a subclass field hides
		// one of the same name above it.
		for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(target);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	public static void await(BooleanSupplier condition) {
		// Ten-second deadline; an unmet condition fails the test, it never hangs.
		long end = System.currentTimeMillis() + 10000;
		// A condition already true returns without idling the looper.
		while (!condition.getAsBoolean()) {
			assertTrue("condition not met in time", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The short sleep lets background threads and the server make progress between
				// checks.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
