package com.ixvonor.ballsVSblobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.mopub.mobileads.MoPubView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (see README): runs MainActivity on the device stand-in through the touch script named
 * by -Dscript, and prints what a person would see outside GL: dialogs, intents, the ad stand-ins'
 * log, the banner, the saved preferences and whether the app exited.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	private Device device;
	private AlertDialog dialog;
	private int logsShown;
	private String banner = "";

	@Test
	public void run() throws Exception {
		List<String> lines = Files.readAllLines(Paths.get(System.getProperty("script", "script.txt")));
		device = new Device();
		try {
			report();
			for (int n = 1; n <= lines.size(); n++) {
				String line = lines.get(n - 1).trim();
				if (line.isEmpty() || line.startsWith("#")) continue;
				System.out.println("> " + line);
				try {
					step(line.split("\\s+"));
				} catch (RuntimeException e) {
					System.out.println("line " + n + " skipped: " + e.getMessage());
				}
				report();
			}
			System.out.println("preferences ballsVSblobs: "
					+ new TreeMap<>(device.activity.getSharedPreferences("ballsVSblobs", 0).getAll()));
			System.out.println("app exited: " + device.activity.isFinishing());
		} finally {
			device.stop();
		}
	}

	private void step(String[] words) {
		switch (words[0] + "/" + words.length) {
		case "tap/3":
			device.tap(number(words[1]), number(words[2]));
			break;
		case "drag/5":
			device.drag(number(words[1]), number(words[2]), number(words[3]), number(words[4]));
			break;
		case "key/2":
			if (!words[1].matches("back|menu")) throw new IllegalArgumentException("key is back or menu");
			device.key(words[1].equals("back") ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_MENU);
			break;
		case "wait/2":
			device.waitSeconds(number(words[1]));
			break;
		case "dialog/2":
			int button = words[1].equals("ok") ? DialogInterface.BUTTON_POSITIVE
					: words[1].equals("later") ? DialogInterface.BUTTON_NEUTRAL
					: words[1].equals("cancel") ? DialogInterface.BUTTON_NEGATIVE : 0;
			if (button == 0) throw new IllegalArgumentException("dialog answers are ok, later or cancel");
			if (dialog == null || !dialog.isShowing()) throw new IllegalStateException("no dialog shows");
			dialog.getButton(button).performClick();
			device.waitFrames(2);
			break;
		case "pause/1":
			device.pause();
			break;
		case "resume/1":
			device.resume();
			break;
		default:
			throw new IllegalArgumentException("unknown command or wrong count of numbers");
		}
	}

	private static float number(String word) {
		try {
			return Float.parseFloat(word);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("'" + word + "' is not a number");
		}
	}

	/** Prints what changed since the last step. */
	private void report() {
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		if (latest != null && latest != dialog && latest.isShowing()) {
			dialog = latest;
			System.out.println("dialog: " + shadowOf(latest).getTitle() + " | " + shadowOf(latest).getMessage());
		}
		for (Intent intent; (intent = shadowOf(device.activity).getNextStartedActivity()) != null;)
			System.out.println("intent: " + intent.getAction() + " " + intent.getData());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logsShown < logs.size(); logsShown++) {
			ShadowLog.LogItem item = logs.get(logsShown);
			if (item.tag.matches("AppBrain|AdBuddiz|MoPub")) System.out.println("ad: " + item.tag + " " + item.msg);
		}
		String now = "hidden";
		for (int i = 0; i < device.activity.layout.getChildCount(); i++) {
			View child = device.activity.layout.getChildAt(i);
			if (child instanceof MoPubView && child.getVisibility() == View.VISIBLE)
				now = "shows " + ((MoPubView) child).getText();
		}
		if (!now.equals(banner)) System.out.println("banner: " + now);
		banner = now;
	}
}
