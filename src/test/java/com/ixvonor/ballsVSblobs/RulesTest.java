/*
 * Checks single game rules by calling RenderGame, Ball and Objects methods directly on the objects
 * of a run that @Before starts as a returning player on the default map. State is changed and read
 * inside onGl, between frames. Values are copied out into arrays and compared afterwards on the
 * test thread. Pooled objects come from idle(), which takes the first inactive object of a type.
 */
package com.ixvonor.ballsVSblobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on, called on the objects that the running activity built. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends GameTestBase {

	@Before
	public void startARun() {
		returning().commit();
		launch();
		play();
	}

	/**
	 * get() throws when every object of the type is active.
	 */
	private Objects idle(int type) {
		return run().objects.stream().filter(o -> o.type == type && !o.active).findFirst().get();
	}

	@Test
	public void killsWithinOneAndAHalfSecondsRaiseTheCombo() {
		// Waits past the 1.5 s combo window first, so earlier kills cannot join this combo.
		device.waitSeconds(1.6);
		Object[] seen = new Object[6];
		onGl(() -> {
			RenderGame run = run();
			// Each kill's 100 is multiplied by its place in the combo: 100 + 200 + 300 = 600.
			for (int kill = 0; kill < 3; kill++)
				run.addScore(100, 0, 0);
			seen[0] = run.score;
			seen[1] = field(run, "coinsAccumulated");
			seen[2] = run.comboString;
			seen[3] = field(run, "bestComboAchieved");
			// Passes 1.6 s as the elapsed time, past the 1.5 s limit, so the combo drops back to 1
			// and its text fades fully at once.
			run.comboText(1.6f);
			seen[4] = run.combo;
			seen[5] = field(run, "displayComboAlpha");
		});
		assertEquals("100 + 2 x 100 + 3 x 100", 600, seen[0]);
		assertEquals(600, seen[1]);
		assertEquals("3X Combo! Fantastic!", seen[2]);
		assertEquals(3, seen[3]);
		assertEquals("the combo ends 1.5 s after the last kill", 1, seen[4]);
		assertEquals("and its text has faded", 0f, seen[5]);
		// One score popup per kill.
		assertEquals(3, run().scores.stream().filter(s -> s.active).count());
		assertTrue("popups fade in two seconds", device.waitUntil(() -> run().scores.stream().noneMatch(s -> s.active), 3));
	}

	@Test
	public void eachBallPropertySetsItsPhysics() {
		List<String> seen = new ArrayList<>();
		onGl(() -> {
			Ball ball = (Ball) idle(RenderGame.TYPE_BALL);
			// Re-initialises the same pooled ball for each of the 12 properties and reads its
			// sensor flag, gravity scale, restitution and x speed.
			for (int property = 0; property < 12; property++) {
				ball.init(new Vector2(0, 5), 2, 0, property);
				seen.add(ball.fixture.isSensor() + " " + ball.body.getGravityScale() + " " + ball.fixture.getRestitution()
						+ " " + ball.body.getLinearVelocity().x);
			}
			// Returns the ball to the pool for the rest of the run.
			ball.active = false;
		});
		// Properties 0-2 keep the defaults, 3-4 reverse gravity, 5-6 bounce fully, 7-8 do not
		// bounce, 9-10 fly 1.5 times faster (10.5 against 7.0), and 11 is a sensor with no
		// gravity.
		String[] expected = { "false 1.0 0.5 7.0", "false 1.0 0.5 7.0", "false 1.0 0.5 7.0", "false -1.0 0.5 7.0",
				"false -1.0 0.5 7.0", "false 1.0 1.0 7.0", "false 1.0 1.0 7.0", "false 1.0 0.0 7.0", "false 1.0 0.0 7.0",
				"false 1.0 0.5 10.5", "false 1.0 0.5 10.5", "true 0.0 0.5 7.0" };
		assertArrayEquals(expected, seen.toArray());
	}

	@Test
	public void aBallLeavingTheScreenReturnsToThePool() {
		Objects[] ball = new Objects[1];
		onGl(() -> {
			ball[0] = idle(RenderGame.TYPE_BALL);
			// Started at x 19, the ball must have both its pooled flag and its Box2D body switched
			// off within 2 s.
			ball[0].init(new Vector2(19, 0), 2, 0, 0);
		});
		assertTrue(device.waitUntil(() -> !ball[0].active && !ball[0].body.isActive(), 2));
	}

	@Test
	public void blobsOfEveryTypeHeadForTheBubble() {
		Objects[] blobs = new Objects[4];
		onGl(() -> {
			// TYPE_BLOB to TYPE_FLYING_BLOB are four consecutive constants, indexed from 0 here.
			for (int type = RenderGame.TYPE_BLOB; type <= RenderGame.TYPE_FLYING_BLOB; type++) {
				blobs[type - RenderGame.TYPE_BLOB] = idle(type);
				// The second idle(type) call returns the same object stored above, because nothing
				// has been activated between the two calls.
				idle(type).init(new Vector2(-30, -10 * run().sH), 0, 0, 0);
			}
		});
		float[] start = new float[4];
		// Distances are read as |x|, which takes the bubble to be near x 0; each blob must close
		// in by more than 2 units within 3 s.
		for (int i = 0; i < 4; i++)
			start[i] = Math.abs(blobs[i].body.getPosition().x);
		for (int i = 0; i < 4; i++) {
			Objects blob = blobs[i];
			float from = start[i];
			assertTrue("type " + (i + 3) + " moves toward the bubble",
					device.waitUntil(() -> Math.abs(blob.body.getPosition().x) < from - 2, 3));
		}
	}

	@Test
	public void contactsKnockBlobsOverOrPopTheBubble() {
		Objects[] blob = new Objects[4];
		onGl(() -> {
			// a ground blob lying on its side: its head sensor touches the ground
			blob[0] = idle(RenderGame.TYPE_BLOB);
			// setTransform after init moves each body straight to its contact spot, skipping the
			// approach.
			blob[0].init(new Vector2(-30, -6), 0, 0, 0);
			blob[0].body.setTransform(9, -8.2f, (float) Math.PI / 2);
			// a jumping blob that the ghost ball touches
			blob[1] = idle(RenderGame.TYPE_JUMPING_BLOB);
			blob[1].init(new Vector2(-40, -6), 0, 0, 0);
			blob[1].body.setTransform(-12, -6, 0);
			// Property 11 gives the gravity-free sensor ball from eachBallPropertySetsItsPhysics,
			// placed so that it overlaps blob 1.
			idle(RenderGame.TYPE_BALL).init(new Vector2(-10.7f, -4.8f), 0, 0, 11);
			// flying blobs: one on the ground, one in the bubble
			blob[2] = idle(RenderGame.TYPE_FLYING_BLOB);
			blob[2].init(new Vector2(-30, -10), 0, 0, 0);
			blob[2].body.setTransform(12, -8.5f, 0);
			blob[3] = idle(RenderGame.TYPE_FLYING_BLOB);
			blob[3].init(new Vector2(-30, -10), 0, 0, 0);
			blob[3].body.setTransform(-1.5f, -3, 0);
		});
		// Three frames let Box2D step and report the contacts.
		device.waitFrames(3);
		assertTrue("head on the ground", blob[0].knockedDown);
		assertTrue("touched by the ghost ball", blob[1].knockedDown);
		assertTrue("flying blob hit by the ground", blob[2].knockedDown);
		// The blob placed in the bubble pops it instead of being knocked down.
		assertFalse(blob[3].knockedDown);
		assertTrue(blob[3].bubbleHit);
		assertTrue(run().bubbleJustHit);
	}

	@Test
	public void threeBubbleHitsEndTheGameAndRestartKeepsTheScore() {
		float[] fade = new float[3];
		onGl(() -> {
			RenderGame run = run();
			run.score = 500;
			for (int hit = 0; hit < 3; hit++) {
				run.bubbleJustHit = true;
				// bubbleHit runs in 0.02 s steps until it clears bubbleJustHit; each hit lowers
				// bubbleA by a third, to 2/3, 1/3 and then 0.
				while (run.bubbleJustHit)
					run.bubbleHit(0.02f);
				fade[hit] = (float) field(run, "bubbleA");
			}
		});
		assertEquals(2 / 3f, fade[0], 0.02f);
		assertEquals(1 / 3f, fade[1], 0.02f);
		assertEquals(0, fade[2], 0);
		assertTrue(run().gameover && run().paused);
		// The third hit ends the game. (325, 340) restarts with bubbleA back at 1 and the score of
		// 500 kept and saved, and only objects up to TYPE_BUBBLE stay active.
		device.tap(325, 340);
		RenderGame run = run();
		assertFalse(run.gameover || run.paused);
		assertEquals(1, (float) field(run, "bubbleA"), 0);
		assertEquals(500, run.score);
		assertEquals(500, prefs().getInt("score", 0));
		assertTrue(run.objects.stream().allMatch(o -> !o.active || o.type <= RenderGame.TYPE_BUBBLE));
	}
}
