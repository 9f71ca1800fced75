/*
 * Shared base for the game tests: launch builds a Device, which starts MainActivity and draws its
 * frames, then waits for Game to reach STATE_MENU. Every other helper reads or acts through that
 * device, so launch must come first. The @After hook stops the device's frame thread so a run
 * never outlives its test. The helpers read SharedPreferences, the activity's layout for banner
 * views, ShadowLog for ad log lines and private fields by reflection, and onGl changes game state
 * only from the frame thread.
 */
package com.ixvonor.ballsVSblobs;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.IntArray;
import com.mopub.mobileads.MoPubView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Starts MainActivity on the device stand-in and reads what the running game shows. */
abstract class GameTestBase {
	/**
	 * Null until launch; a test that launches twice must stop the first device itself, as the
	 * offer test in JobsTest does.
	 */
	Device device;

	@After
	public void stopDevice() {
		// Guards tests that fail before launch has assigned a device.
		if (device != null) device.stop();
	}

	static SharedPreferences prefs() {
		// Mode 0 is Context.MODE_PRIVATE; the tests assume the game keeps its saves under this
		// file name.
		return RuntimeEnvironment.getApplication().getSharedPreferences("ballsVSblobs", 0);
	}

	/** A returning player: the offer and how-to-play are already done. */
	static SharedPreferences.Editor returning() {
		// Returns the open editor so callers can add keys; nothing is saved until they commit.
		return prefs().edit().putBoolean("first", false).putBoolean("promptStupid", false);
	}

	void launch() {
		device = new Device();
		// Gives up to 30 s to reach STATE_MENU; on timeout the assert fails here rather than
		// letting later steps act on a half-built game.
		assertTrue("loading ends", device.waitUntil(() -> game().state == Game.STATE_MENU, 30));
	}

	void play() {
		device.tap(740, 50);
		assertTrue("the run starts", device.waitUntil(() -> game().state == Game.STATE_RUNNING, 5));
		// Lets a few frames of the new run pass before callers touch or read it.
		device.waitSeconds(0.3);
	}

	Game game() {
		return device.game();
	}

	RenderGame run() {
		return game().rendergame;
	}

	/** Runs the action on the GL thread between two frames, as the game's own code runs. */
	void onGl(Runnable action) {
		CountDownLatch done = new CountDownLatch(1);
		device.activity.postRunnable(() -> {
			action.run();
			done.countDown();
		});
		// Waits up to 5 s; waitUntil idles the main looper while it polls, so work the action
		// posts there also runs.
		assertTrue(device.waitUntil(() -> done.getCount() == 0, 5));
	}

	List<MoPubView> banners() {
		List<MoPubView> banners = new ArrayList<>();
		for (int i = 0; i < device.activity.layout.getChildCount(); i++) {
			View child = device.activity.layout.getChildAt(i);
			if (child instanceof MoPubView) banners.add((MoPubView) child);
		}
		return banners;
	}

	boolean bannerShows() {
		List<MoPubView> banners = banners();
		// Reads only the last MoPubView child; with no banner in the layout, get throws
		// IndexOutOfBoundsException.
		return banners.get(banners.size() - 1).getVisibility() == View.VISIBLE;
	}

	static long adLogs(String tag, String message) {
		// Counts every line logged under the tag whose message starts with the text, so "showAd"
		// also matches longer messages.
		return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.startsWith(message)).count();
	}

	/** Times the sound was played: AndroidSound keeps the streams it started. */
	static int plays(Sound sound) {
		// If the private streamIds field is renamed, field fails with an AssertionError.
		return ((IntArray) field(sound, "streamIds")).size;
	}

	static Object field(Object owner, String name) {
		try {
			// getDeclaredField sees only fields declared on the runtime class itself, not
			// inherited ones.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			// Turns a missing or unreadable field into a test failure instead of a checked
			// exception.
			throw new AssertionError(e);
		}
	}
}
