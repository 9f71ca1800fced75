/*
 * Plays the game end to end through Device. Each test seeds SharedPreferences, launches, then
 * taps, drags, presses keys or pauses the activity, and checks the game's public and private
 * state, the saved preferences, ad log lines and sound counts. Points are pixels on the 800x480
 * surface, with y counted from the top. nextMap, settled, fire and shootAtABlob hold the carousel
 * and aiming steps that several tests share, and answerOffer handles the dialog shown at start.
 */
package com.ixvonor.ballsVSblobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.math.Vector2;
import com.mopub.mobileads.MoPubView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** One test for each thing the game sets out to do, played by touches, keys and the lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest extends GameTestBase {

	@Test
	public void launchShowsTheGameWithTheBannerThenTheMenu() {
		returning().commit();
		launch();
		RelativeLayout layout = device.activity.layout;
		// The GL view must be child 0, so the banner added after it draws above it.
		assertSame(device.view, layout.getChildAt(0));
		MoPubView banner = (MoPubView) layout.getChildAt(1);
		// The banner's text carries the size it was asked for; the expected one here is
		// MainActivity.TABLET_SIZE.
		assertEquals("Ad: " + MainActivity.TABLET_SIZE, banner.getText().toString());
		int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		assertTrue((device.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// Each ad library is started exactly once per launch; a count of 2 would mean its init ran
		// twice.
		assertEquals(1, adLogs("AppBrain", "initApp"));
		assertEquals(1, adLogs("AdBuddiz", "cacheAds"));
		assertTrue(game().assets.done);
		// The music may start a frame or two after the menu state is reached, so it is polled for
		// up to 2 s.
		assertTrue("menu music", device.waitUntil(() -> game().assets.menumusic.isPlaying(), 2));
		assertTrue(bannerShows());
	}

	@Test
	public void offerIsAskedUntilOkOrCancel() {
		// Robolectric starts each test with empty preferences, so this first launch shows the
		// offer.
		launch();
		// The neutral button leaves promptStupid true, so the next launch asks again.
		answerOffer(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(prefs().getBoolean("promptStupid", false));
		device.stop();
		launch();
		// The positive button opens the store listing and switches the prompt off.
		answerOffer(DialogInterface.BUTTON_POSITIVE);
		Intent intent = shadowOf(device.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.example.stupidtest", intent.getDataString());
		assertFalse(prefs().getBoolean("promptStupid", true));
		device.stop();
		// Switched back on by hand so that the negative button is checked on a fresh prompt.
		prefs().edit().putBoolean("promptStupid", true).commit();
		launch();
		answerOffer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(prefs().getBoolean("promptStupid", true));
		assertNull(shadowOf(device.activity).getNextStartedActivity());
		device.stop();
		launch();
		// getLatestAlertDialog still returns the dialog dismissed on the third launch, so this
		// passes only if no new dialog opened within half a second.
		device.waitSeconds(0.5);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/**
	 * Polls up to 5 s for the dialog, presses the button through its real click path and lets two
	 * frames pass so the click's effects settle before the checks.
	 */
	private void answerOffer(int button) {
		assertTrue(device.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Special Offer!", shadowOf(dialog).getTitle().toString());
		dialog.getButton(button).performClick();
		device.waitFrames(2);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void mapCarouselSnapsToTheNearestMap() {
		returning().commit();
		launch();
		RenderMenu menu = game().rendermenu;
		// Three leftward drags take mapSelected to 1, 2 and 3, one map per drag.
		for (int map = 1; map <= 3; map++)
			assertEquals(map, nextMap());
		// A rightward drag of the same 300 px steps back one map, from 3 to 2.
		device.drag(300, 240, 600, 240);
		settled(menu);
		assertEquals(2, menu.mapSelected);
		assertEquals(RenderMenu.map2Center, (float) field(menu, "texturePos"), 1);
	}

	/** Drags the band one map on and waits for it to settle. */
	int nextMap() {
		device.drag(600, 240, 300, 240);
		RenderMenu menu = game().rendermenu;
		settled(menu);
		return menu.mapSelected;
	}

	/** Waits until the band rests on the selected map, drawn full size. */
	void settled(RenderMenu menu) {
		// The resting position for map n is 240 - 500n; for map 2 that is -760. The band must also
		// be nearly still (fling speed under 0.2) and the map drawn larger than 99, all within 5
		// s.
		assertTrue(device.waitUntil(() -> Math.abs((float) field(menu, "texturePos") - (240 - 500 * menu.mapSelected)) < 1
				&& Math.abs((float) field(menu, "flingVelocity")) < 0.2f
				&& (float) field(menu, "map" + menu.mapSelected + "Size") > 99, 5));
	}

	@Test
	public void mapUnlockCostsCoins() {
		// 20,000 coins pay for the first unlock (15,000) and leave 5,000, which is too few for the
		// second (20,000).
		returning().putInt("score", 20000).commit();
		launch();
		RenderMenu menu = game().rendermenu;
		assertEquals(1, nextMap());
		// A tap at the centre of map 1 opens the unlock panel instead of starting a run.
		device.tap(400, 240);
		assertTrue((boolean) field(menu, "unlockMapDialog"));
		assertTrue(menu.unlockString.contains("Cost: 15,000"));
		// The tap at (320, 310) buys: the panel closes and 20,000 - 15,000 leaves 5,000, with the
		// unlock saved.
		device.tap(320, 310);
		assertFalse((boolean) field(menu, "unlockMapDialog"));
		assertEquals(5000, run().score);
		assertTrue(prefs().getBoolean("map1Unlocked", false));
		assertEquals(2, nextMap());
		device.tap(400, 240);
		assertTrue(menu.unlockString.contains("Cost: 20,000"));
		device.tap(320, 310);
		assertTrue("too few coins: the panel stays", (boolean) field(menu, "unlockMapDialog"));
		assertEquals(5000, run().score);
		assertFalse(prefs().contains("map2Unlocked"));
		// (480, 310) closes the panel without buying.
		device.tap(480, 310);
		assertFalse((boolean) field(menu, "unlockMapDialog"));
		// Steps back to the bought map 1, which play() must then start.
		device.drag(300, 240, 600, 240);
		settled(menu);
		assertEquals(1, menu.mapSelected);
		play();
		// Map 1 runs with desertMapR, and the reduced coin total is already saved.
		assertSame(game().assets.desertMapR, run().mapR);
		assertEquals(5000, prefs().getInt("score", 0));
	}

	@Test
	public void soundTogglesAreSavedAndSilenceTheGame() {
		returning().commit();
		launch();
		// (70, 45) on the menu sets muted, and the menu music stops within two frames.
		device.tap(70, 45);
		assertTrue(run().muted);
		device.waitFrames(2);
		assertFalse(game().assets.menumusic.isPlaying());
		play();
		// The muted flag has been saved by the time the run starts.
		assertTrue(prefs().getBoolean("muted", false));
		// A shot fired while muted starts no stream of either shotball sound.
		device.drag(400, 290, 300, 290);
		assertEquals(0, plays(game().assets.shotball[0]) + plays(game().assets.shotball[1]));
		assertFalse(game().assets.music.isPlaying());
		// Opens the pause menu, where (295, 332) unmutes; (400, 148) then resumes the run and its
		// music starts within 2 s.
		device.tap(760, 35);
		device.tap(295, 332);
		assertFalse(run().muted);
		assertFalse(prefs().getBoolean("muted", true));
		device.tap(400, 148);
		assertTrue(device.waitUntil(() -> game().assets.music.isPlaying(), 2));
	}

	@Test
	public void playStartsOnlyOnAnUnlockedMap() {
		// map3Unlocked is set but map1Unlocked is not, so map 1 must refuse to play and map 3 must
		// play.
		returning().putBoolean("map3Unlocked", true).commit();
		launch();
		assertEquals(1, nextMap());
		// A play tap on map 1 leaves the game in STATE_MENU with the banner still shown.
		device.tap(740, 50);
		device.waitSeconds(0.3);
		assertEquals(Game.STATE_MENU, game().state);
		assertTrue(bannerShows());
		// One more drag to map 2, then the next lands on map 3.
		nextMap();
		assertEquals(3, nextMap());
		play();
		// Map 3 runs with gravity -5, against the -10 of the default map in the how-to-play test,
		// and the run hides the banner.
		assertEquals(-5, run().world.getGravity().y, 0);
		assertEquals(RenderGame.MAP_MOON, run().currMap);
		assertFalse(bannerShows());
	}

	@Test
	public void howToPlayOpensOnTheFirstRunAndFromThePauseMenu() {
		// first is left unset, so the run opens on the how-to-play screen and is paused.
		prefs().edit().putBoolean("promptStupid", false).commit();
		launch();
		play();
		assertTrue((boolean) field(run(), "howToPlay"));
		assertTrue(run().paused);
		// (404, 352) closes the screen and unpauses the run.
		device.tap(404, 352);
		assertFalse((boolean) field(run(), "howToPlay"));
		assertFalse(run().paused);
		assertEquals(-10, run().world.getGravity().y, 0);
		// From the pause menu, (519, 330) reopens the screen; closing it then goes back to the
		// still paused menu, not to play.
		device.tap(760, 35);
		device.tap(519, 330);
		assertTrue((boolean) field(run(), "howToPlay"));
		device.tap(404, 352);
		assertFalse((boolean) field(run(), "howToPlay"));
		assertTrue(run().pausedMenu);
		assertTrue(run().paused);
	}

	@Test
	public void slingshotFiresAgainstTheDragWithCappedPower() {
		returning().commit();
		launch();
		play();
		// A 100 px pull gives FORCE * 5, so 20 px make one unit; the 300 px pull to x 100 would
		// make 15 units but is capped at 7. The ball always flies opposite the drag.
		assertEquals(Ball.FORCE * 5, fire(300, 290).body.getLinearVelocity().x, 0.3f);
		Vector2 velocity = fire(100, 290).body.getLinearVelocity();
		assertEquals("capped at 7 units", Ball.FORCE * 7, velocity.x, 0.3f);
		assertEquals(0, velocity.y, 1);
		// Two shots start two streams across the two shot sound variants.
		assertEquals(2, plays(game().assets.shotball[0]) + plays(game().assets.shotball[1]));
		// Six more drags make eight shots in all, yet there are only five TYPE_BALL objects, so
		// the pool of five balls is reused.
		for (int i = 0; i < 6; i++)
			device.drag(400, 290, 400, 200);
		assertEquals(8, (int) field(run(), "ballsFired"));
		assertEquals(5, run().objects.stream().filter(o -> o.type == RenderGame.TYPE_BALL).count());
	}

	/** Drags from the ball circle to the point and returns the pooled ball that was fired. */
	private Objects fire(float x, float y) {
		// The balls idle before the drag are collected first, so the one active afterwards is the
		// ball this drag fired; get() throws if none was fired.
		List<Objects> idle = run().objects.stream().filter(o -> o.type == RenderGame.TYPE_BALL && !o.active)
				.collect(Collectors.toList());
		device.drag(400, 290, x, y);
		return idle.stream().filter(o -> o.active).findFirst().get();
	}

	@Test
	public void knockedBlobScoresAndFalls() {
		returning().commit();
		launch();
		play();
		RenderGame run = run();
		// Up to 60 aimed shots, stopping as soon as any points are scored.
		for (int shot = 0; shot < 60 && run.score == 0; shot++)
			shootAtABlob();
		assertTrue("a blob was knocked over", run.score > 0);
		// Every point scored in the run also counts as accumulated coins.
		assertEquals(run.score, (int) field(run, "coinsAccumulated"));
		assertTrue(run.scores.stream().anyMatch(s -> s.active));
		// Takes any active knocked blob; it must go inactive within 3 s, which raises blobsFallen.
		Objects knocked = run.objects.stream().filter(o -> o.knockedDown && o.active).findFirst().get();
		assertTrue("it fades and counts as fallen", device.waitUntil(() -> !knocked.active, 3));
		assertTrue(run.blobsFallen > 0);
	}

	/** Aims a full-power shot at the nearest ground blob, or waits for one. */
	void shootAtABlob() {
		// Filled on the GL thread so positions are read between physics steps; an aim[0] of 0
		// means no target, so a computed aim of exactly 0 also skips the shot.
		float[] aim = new float[2];
		onGl(() -> {
			// x is the blob's position shifted by 1.3; only blobs with |x| under 22 count, and the
			// nearest one wins.
			float best = 22;
			for (Objects o : run().objects) {
				float x = o.body.getPosition().x + 1.3f;
				if (o.active && !o.knockedDown && o.type >= RenderGame.TYPE_BLOB && o.type <= RenderGame.TYPE_JUMPING_BLOB2
						&& Math.abs(x) < best) {
					best = Math.abs(x);
					// t grows with distance. For x = 10: t ≈ 0.41, aim x ≈ 10 - 3.5 × 0.66 ≈ 7.7,
					// and aim y = blob y + 1.5 + 5 × 0.17 + 2.5 ≈ blob y + 4.8.
					float t = best / 24.5f;
					aim[0] = x - Math.signum(x) * 3.5f * (t + 0.25f);
					aim[1] = o.body.getPosition().y + 1.5f + 5 * t * t + 2.5f;
				}
			}
		});
		if (aim[0] == 0) {
			device.waitSeconds(0.3);
			return;
		}
		double length = Math.hypot(aim[0], aim[1]);
		// Turns the aim into a 150 px drag from the ball in the opposite direction: x is mirrored
		// and screen y grows downward, so a pull down and to the left fires up and to the right.
		// 150 px is more than the capped 140 px, so every shot has full power.
		device.drag(400, 290, (float) (400 - aim[0] / length * 150), (float) (290 + aim[1] / length * 150));
		device.waitSeconds(0.4);
	}

	@Test
	public void blobsPopTheBubbleUntilTheGameIsOver() {
		returning().commit();
		launch();
		play();
		// Nothing is fired, so blobs reach the bubble unopposed; up to 120 s are allowed.
		assertTrue("game over", device.waitUntil(() -> run().gameover, 120));
		assertTrue(run().paused);
		assertTrue(plays(game().assets.gameover) > 0);
		assertTrue(plays(game().assets.bubblepop) > 0);
		device.waitSeconds(1.2);
		// After 1.2 s, (473, 340) returns to the menu with gameover cleared and the banner shown.
		device.tap(473, 340);
		assertTrue(device.waitUntil(() -> game().state == Game.STATE_MENU, 2));
		assertFalse(run().gameover);
		assertTrue(bannerShows());
	}

	@Test
	public void ballsMenuSelectsAndUnlocksBalls() {
		// 3,000 coins pay for ball 1 at 2,000 and leave 1,000, too few for ball 2.
		returning().putInt("score", 3000).commit();
		launch();
		play();
		RenderGame run = run();
		// (75, 35) opens the balls menu and pauses; (395, 73) on a locked ball opens its unlock
		// screen.
		device.tap(75, 35);
		assertTrue(run.ballsMenu && run.paused);
		device.tap(395, 73);
		assertTrue((boolean) field(run, "unlockBallScreen"));
		assertTrue(run.unlockString.contains("Cost: 2000"));
		// (310, 308) buys: 3,000 - 2,000 = 1,000, and the unlock is saved.
		device.tap(310, 308);
		assertEquals(1000, run.score);
		assertTrue(run.ballsUnlocked[1]);
		assertTrue(prefs().getBoolean("ball1Unlocked", false));
		// A tap on the now unlocked ball selects it and closes the menu.
		device.tap(395, 73);
		assertEquals(1, run.currentBall);
		assertFalse(run.ballsMenu || run.paused);
		device.tap(75, 35);
		device.tap(517, 73);
		device.tap(310, 308);
		assertEquals("too few coins", 1000, run.score);
		assertFalse(run.ballsUnlocked[2]);
		// (500, 308) closes the unlock screen without buying; (280, 73) then picks ball 0.
		device.tap(500, 308);
		assertFalse((boolean) field(run, "unlockBallScreen"));
		device.tap(280, 73);
		assertEquals(0, run.currentBall);
		assertFalse(run.ballsMenu || run.paused);
		device.tap(75, 35);
		// A tap away from the menu also closes it and unpauses.
		device.tap(100, 240);
		assertFalse(run.ballsMenu || run.paused);
	}

	@Test
	public void pauseMenuResumesOrEndsTheRun() {
		returning().commit();
		launch();
		play();
		RenderGame run = run();
		// The pause menu brings the banner back; resuming at (400, 148) hides it again.
		device.tap(760, 35);
		assertTrue(run.paused && run.pausedMenu);
		assertTrue(bannerShows());
		device.tap(400, 148);
		assertFalse(run.paused || run.pausedMenu);
		assertFalse(bannerShows());
		// The Menu key also opens the pause menu, and a tap at (760, 35) while paused resumes.
		device.key(KeyEvent.KEYCODE_MENU);
		assertTrue(run.paused && run.pausedMenu);
		device.tap(760, 35);
		assertFalse(run.paused);
		device.key(KeyEvent.KEYCODE_BACK);
		assertTrue(run.paused && run.pausedMenu);
		// The score is set on the GL thread so that the saved value can be told apart; (400, 240)
		// ends the run and saves 321.
		onGl(() -> run.score = 321);
		device.tap(400, 240);
		assertTrue(device.waitUntil(() -> game().state == Game.STATE_MENU, 2));
		assertEquals(321, prefs().getInt("score", 0));
		assertTrue(bannerShows());
	}

	@Test
	public void interstitialWaitsForItsTimerAndBackShowsTheAppWall() {
		returning().commit();
		launch();
		play();
		device.tap(760, 35);
		// The second tap resumes; adTimer is then zeroed on the GL thread, and two frames pass so
		// the game sees it before the next pause.
		assertEquals("not before 30 s", 0, adLogs("AdBuddiz", "showAd"));
		device.tap(760, 35);
		onGl(() -> run().adTimer = 0);
		device.waitFrames(2);
		device.tap(760, 35);
		// That pause shows one interstitial and resets adTimer to TWO_MINS, give or take 0.5 s of
		// frames.
		assertEquals(1, adLogs("AdBuddiz", "showAd"));
		assertEquals(RenderGame.TWO_MINS, run().adTimer, 0.5);
		// (400, 240) ends the run; with the timer just reset, no second ad is shown.
		device.tap(400, 240);
		assertEquals("not again within two minutes", 1, adLogs("AdBuddiz", "showAd"));
		assertTrue(device.waitUntil(() -> game().state == Game.STATE_MENU, 2));
		// A score set on the menu must be saved when Back finishes the activity, which also shows
		// the AppBrain interstitial.
		onGl(() -> run().score = 77);
		device.waitSeconds(0.3);
		device.key(KeyEvent.KEYCODE_BACK);
		assertTrue(device.activity.isFinishing());
		assertTrue(adLogs("AppBrain", "showInterstitial") > 0);
		assertEquals(77, prefs().getInt("score", 0));
	}

	@Test
	public void backgroundPausesTheRunAndComingBackAddsABanner() {
		returning().commit();
		launch();
		play();
		assertTrue(device.waitUntil(() -> game().assets.music.isPlaying(), 2));
		// The first banner is kept so the test can show that pause destroys it and resume builds a
		// new one.
		MoPubView destroyed = banners().get(0);
		// Going to the background pauses the run into its menu, stops the music and destroys the
		// banner once.
		device.pause();
		assertTrue(run().paused && run().pausedMenu);
		assertFalse(game().assets.music.isPlaying());
		assertEquals(1, adLogs("MoPub", "destroy"));
		device.resume();
		assertEquals(1, banners().size());
		assertNotSame(destroyed, banners().get(0));
		// Resume caches ads again, giving two cacheAds lines across the launch and the resume.
		assertEquals(2, adLogs("AdBuddiz", "cacheAds"));
		// true means the view still consumes Back after the resume.
		assertTrue("Back is caught", device.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}
}
