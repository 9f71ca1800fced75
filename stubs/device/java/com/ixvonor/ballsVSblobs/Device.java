package com.ixvonor.ballsVSblobs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.SharedLibraryLoader;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Device stand-in for the tests and the start: Robolectric has no OpenGL, so this plays the
 * phone's GL thread. It starts MainActivity on an 800x480 surface, calls the libGDX renderer's
 * onSurfaceCreated, onSurfaceChanged (which runs Game.create) and then onDrawFrame about every
 * 16 ms on a thread of its own, with a GL that does nothing. The main looper is idled in between,
 * touches and keys go to the game view, and the activity's lifecycle is driven on request.
 */
public class Device {
	public static final int WIDTH = 800, HEIGHT = 480;
	/**
	 * Unlike a real driver, every GL call does nothing: queries give this fixed string, false, 0
	 * or null, and output buffers are never written.
	 */
	private static final Object GL = Proxy.newProxyInstance(Device.class.getClassLoader(),
			new Class<?>[] { GL10.class, GL11.class }, (proxy, method, args) -> {
				Class<?> type = method.getReturnType();
				if (type == String.class) return "device stand-in";
				if (type == boolean.class) return false;
				if (type == int.class) return 0;
				return null;
			});

	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	public final View view;
	private final AndroidGraphics graphics;
	private final Thread glThread;
	private volatile boolean running = true;
	private volatile long frames;
	private volatile Throwable failure;
	private long downTime;

	public Device() {
		loadNatives();
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		graphics = (AndroidGraphics) activity.getGraphics();
		view = graphics.getView();
		glThread = new Thread(this::glLoop, "GL stand-in");
		glThread.start();
		waitFrames(1);
	}

	private static boolean nativesLoaded;

	/**
	 * libGDX 0.9.9's natives are x86 only: this loads libGDX 1.9.12's for this machine instead,
	 * once for the sandbox's class loader. ShadowMatrix4, ShadowGdx2DPixmap and Contact stand in
	 * where they differ from 0.9.9's.
	 */
	private static synchronized void loadNatives() {
		GdxNativesLoader.disableNativesLoading = true;
		if (nativesLoaded) return;
		String arch = System.getProperty("os.arch");
		String suffix = arch.equals("aarch64") ? "arm64" : arch.startsWith("arm") ? "arm" : "64";
		try {
			for (String library : new String[] { "gdx", "gdx-box2d" })
				System.load(new SharedLibraryLoader().extractFile("lib" + library + suffix + ".so", null).getAbsolutePath());
		} catch (IOException e) {
			throw new IllegalStateException("libGDX's native libraries could not be extracted", e);
		}
		nativesLoaded = true;
	}

	private void glLoop() {
		try {
			graphics.onSurfaceCreated((GL10) GL, null);
			graphics.onSurfaceChanged((GL10) GL, WIDTH, HEIGHT);
			while (running) {
				long start = System.nanoTime();
				graphics.onDrawFrame((GL10) GL);
				frames++;
				long rest = 16 - (System.nanoTime() - start) / 1000000;
				if (rest > 0) Thread.sleep(rest);
			}
		} catch (Throwable t) {
			// A throw ends the frame loop and is rethrown by waitUntil on the test thread, where
			// on a phone it would crash the app.
			failure = t;
		}
	}

	public Game game() {
		return (Game) activity.getApplicationListener();
	}

	/** Idles the main looper until the condition holds or the seconds run out; says which. */
	public boolean waitUntil(BooleanSupplier condition, double seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (failure != null) throw new AssertionError("the game failed on the GL thread", failure);
			if (condition.getAsBoolean()) return true;
			if (System.nanoTime() > end) return false;
			sleep(4);
		}
	}

	public void waitSeconds(double seconds) {
		waitUntil(() -> false, seconds);
	}

	public void waitFrames(int count) {
		long target = frames + count;
		if (!waitUntil(() -> frames >= target, 10)) throw new AssertionError("no frame was drawn");
	}

	/** Touch points are pixels with y from the top, as a finger sends them. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		waitFrames(3);
		touch(MotionEvent.ACTION_UP, x, y);
		waitFrames(3);
	}

	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		waitFrames(2);
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
			waitFrames(1);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		waitFrames(3);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) downTime = now;
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	public void key(int keyCode) {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		waitFrames(3);
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		waitFrames(3);
	}

	/** The app goes to the background: the activity's onPause waits for a frame, as on a phone. */
	public void pause() {
		controller.pause().stop();
		waitUntil(() -> true, 0);
	}

	public void resume() {
		controller.restart().resume();
		waitFrames(3);
	}

	public void stop() {
		running = false;
		try {
			glThread.join(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
