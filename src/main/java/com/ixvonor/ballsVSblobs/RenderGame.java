/*
 * Runs one play screen of a slingshot game on libGDX and Box2D. Each frame, update reads touch
 * input, advances timers, the pooled game objects, score popups and the physics world, then routes
 * taps to the overlay menus. draw then renders a background pass, a world-space pass through the
 * camera and a screen-space GUI pass. Balls, blobs and popups are preallocated pools reused
 * through their active flag; spawning and firing take the first inactive entry. The class is also
 * the world's contact listener, so collisions only set flags such as knockedDown, onGround and
 * bubbleHit, which update and putNonActiveToSleep act on later. Unlocked balls, score, mute and
 * first-run state are stored in Preferences and flushed after each write.
 */
package com.ixvonor.ballsVSblobs;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.WorldManifold;

import java.util.ArrayList;
import java.util.Random;

public class RenderGame implements ContactListener {

	// Global Variables

	protected static final float Sx = Gdx.graphics.getWidth() / 800f;
	/**
	 * Sx and Sy scale an 800x480 reference layout to the real screen, and every GUI rectangle and
	 * draw coordinate is written in reference pixels times these. For example, on a 1600x960
	 * screen Sx is 2, so pausedRect starts at x 1440. Both are computed once at class
	 * initialization, so Gdx.graphics must already be available when the class loads.
	 */
	protected static final float Sy = Gdx.graphics.getHeight() / 480f;
	/**
	 * Visible world width in Box2D units; the constructor derives the height from the screen
	 * aspect ratio.
	 */
	protected static final float VIEWPORT_WIDTH = 40.0f;
	/**
	 * Compared against the MAP_ constants; in this class only MAP_HILL changes behaviour, by
	 * moving and drawing clouds.
	 */
	public int currMap;
	protected static final int MAP_HILL = 0;
	protected static final int MAP_DESERT = 1;
	protected static final int MAP_JUNGLE = 2;
	protected static final int MAP_MOON = 3;
	/**
	 * Used as seconds: the cap on gameTimer and the value adTimer is reset to after an
	 * interstitial.
	 */
	protected static final int TWO_MINS = 120;

	// Ball

	protected static final float BALL_SPRITE_SIZE = 1.4f;
	protected static final float ARROW_SIZE = 1.0f;

	// Box2d

	protected static final int TYPE_GROUND = 0;
	/**
	 * Codes stored in Objects.type. spawnBlobs relies on the four blob codes being consecutive (3
	 * to 6), because it picks TYPE_BLOB plus nextInt(4).
	 */
	protected static final int TYPE_BUBBLE = 1;
	protected static final int TYPE_BALL = 2;
	protected static final int TYPE_BLOB = 3;
	protected static final int TYPE_JUMPING_BLOB = 4;
	protected static final int TYPE_JUMPING_BLOB2 = 5;
	protected static final int TYPE_FLYING_BLOB = 6;
	static final short DEFAULT_INDEX = 0;

	// Objects

	public ArrayList<Objects> objects;
	/**
	 * objects holds every pooled physics object in construction order: balls first, then blobs,
	 * then ground and bubble. scores is a pool of ten floating score popups.
	 */
	public ArrayList<Scores> scores;

	// Timers

	private float gameTimer;
	/**
	 * Countdown in seconds to the next blob spawn; it is reset each time it drops below zero.
	 */
	private float spawnBlobT;
	/**
	 * Cloud positions are in screen pixels and cloud speeds in pixels per second; they are used
	 * only on MAP_HILL.
	 */
	private float cloud1Y;
	private float cloud2Y;
	private float cloud1X;
	private float cloud2X;
	private float cloud1Speed;
	private float cloud2Speed;
	/**
	 * bubbleT times the one-second drain after a bubble hit, and bubbleA is both the bubble's draw
	 * alpha and its remaining health.
	 */
	private float bubbleT;
	private float bubbleA;
	/**
	 * Seconds until another interstitial is allowed; showInterstitial fires only while this is
	 * below zero.
	 */
	public float adTimer;
	/**
	 * Seconds since the last addScore; a new score within 1.5 s of the previous one extends the
	 * combo.
	 */
	private float lastDeathT;
	/**
	 * displayComboTxt is how long the combo banner stays visible, and displayComboAlpha is its
	 * fading opacity.
	 */
	private float displayComboTxt;
	private float displayComboAlpha;

	// Communication with other classes

	Communicator communicator;
	AssetLoader assets;

	// Main drawing variables

	float w;
	float h;
	OrthographicCamera cam;
	SpriteBatch batch;
	WorldManifold manifold;
	private Box2DDebugRenderer renderer;

	// Boolean Checks

	public boolean muted;
	/**
	 * While true, update skips timers, object updates, the physics step and spawning, but still
	 * handles menu taps.
	 */
	public boolean paused;
	private boolean howToPlay;
	public boolean menu;
	public boolean pausedMenu;
	public boolean gameover;
	/**
	 * True from a touch that starts inside ballCircle until the release that fires the ball in
	 * fireBalls.
	 */
	private boolean ballBeingFired;
	public boolean ballsMenu;
	public boolean bubbleJustHit;
	/**
	 * Swallows the tap that opened the balls menu or acted on the unlock screen, so the same tap
	 * is not also read as a ball selection.
	 */
	private boolean ballsMenu_sleep;
	public boolean highscoreScreen;
	/**
	 * Entry 0 is never loaded from preferences and stays false; selectBall lets ball 0 be chosen
	 * without checking it.
	 */
	public boolean[] ballsUnlocked;

	// General Variables

	public TextureRegion mapR;
	/**
	 * Accumulates only while unpaused and is reported on the game-over panel.
	 */
	private float timePlayed;
	private int ballToBeUnlocked;
	private boolean unlockBallScreen;
	/**
	 * Drag geometry in world units. The origin is where the drag began, distance is clamped to 7,
	 * and angle is in radians from the touch point back toward the origin.
	 */
	private float deltaX;
	private float deltaY;
	private float originY;
	private float originX;
	private float distance;
	private float angle;
	public float VIEWPORT_HEIGHT;
	/**
	 * Height-to-width ratio of the screen, used to place world-space shapes relative to the
	 * viewport height.
	 */
	public float sH;
	public int score;
	/**
	 * Score multiplier, at least 1; comboText resets it to 1 once the 1.5 s window passes.
	 */
	public int combo;
	/**
	 * Receives the same additions as score but is not reduced by unlocks, so the game-over panel
	 * shows what was earned this run.
	 */
	private int coinsAccumulated;
	private int bestComboAchieved;
	public int blobsFallen;
	public int currentBall;
	/**
	 * Ring index into ballArray that cycles 0 to 7.
	 */
	private int ballSlot;
	String comboString;
	String unlockString;
	Vector3 mouse;
	Random gen;
	private int ballsFired;
	/**
	 * Object indices of the balls fired from each ring slot, used to recycle a ball when the pool
	 * is exhausted.
	 */
	private int[] ballArray;
	public float crashY;
	private int lastI;
	public World world;
	// TEMP variables
	Vector2 tmp;
	Vector2 gravity;
	Vector2 tmpBall;
	/**
	 * Unlock cost per ball index, compared against score and deducted from it in unlockBall; index
	 * 0 costs nothing.
	 */
	protected static final int[] BALL_VALUES = { 0, 2000, 3000, 4500, 5500, 5000, 5500, 4500, 5000, 6500, 8000, 20000 };

	public RenderGame(Communicator communicator, AssetLoader assets, SpriteBatch batch, Preferences prefs) {

		// Twelve entries, one per ball rect and per BALL_VALUES entry.
		ballsUnlocked = new boolean[12];

		this.communicator = communicator;
		this.prefs = prefs;
		this.batch = batch;
		this.assets = assets;

		// First launch is detected by whether the key exists at all, not by its value. The
		// how-to-play overlay is opened and the game paused until it is closed.
		if (!prefs.contains("first")) {
			howToPlay = true;
			paused = true;
			prefs.putBoolean("first", false);
			prefs.flush();
		}

		// Non Global Variables

		gravity = new Vector2();
		tmp = new Vector2();
		tmpBall = new Vector2();
		w = Gdx.graphics.getWidth();
		h = Gdx.graphics.getHeight();
		// Keeps world units square on screen; for example, 800x480 gives 40 * 480 / 800 = 24 units
		// of height.
		VIEWPORT_HEIGHT = VIEWPORT_WIDTH * h / w;
		sH = h / w;
		combo = 1;
		comboString = "";
		unlockString = "";
		bubbleT = 1.0f;
		bubbleA = 1.0f;
		mouse = new Vector3();
		ballArray = new int[15];
		gen = new Random();
		spawnBlobT = 1.0f;
		objects = new ArrayList<Objects>();
		scores = new ArrayList<Scores>();
		// Starting beyond the 1000*Sx respawn threshold makes the first moveClouds call place both
		// clouds at a random off-screen left position with random speeds; until then their speeds
		// are 0.
		cloud1X = 1001.0f * Sx;
		cloud2X = 1001.0f * Sx;

		// Game Timers

		adTimer = 30;

		// Camera

		cam = new OrthographicCamera(VIEWPORT_WIDTH, VIEWPORT_HEIGHT);
		// Centres the camera so that world (0,0) is the bottom-left corner of the screen.
		cam.position.set(VIEWPORT_WIDTH / 2, VIEWPORT_HEIGHT / 2, 0);

		// Box2D / Touch regions

		renderer = new Box2DDebugRenderer();
		// Gravity points down at 10 units/s², and bodies are allowed to sleep; setGravity can
		// change it later.
		world = new World(new Vector2(0, -10), true);
		world.setContactListener(this);

		// These rectangles are in screen pixels with y up, matching the flipped x, y that update
		// passes to the tap handlers.
		ballsMenuRect = new Rectangle(0 * Sx, 410 * Sy, 150 * Sx, 70 * Sy);
		pausedRect = new Rectangle(720 * Sx, 410 * Sy, 80 * Sx, 70 * Sy);
		// Unlike the rectangles, ballCircle is in world units and is tested against the
		// unprojected touch. With sH at 0.6 its centre is at (0, -2.22) and radius 4.7, so it
		// covers the bottom-left corner up to about y 2.48.
		ballCircle = new Circle(0, -3.7f * sH, 4.7f);
		menuRect = new Rectangle(298 * Sx, 203 * Sy, 204 * Sx, 74 * Sy);
		resumeRect = new Rectangle(298 * Sx, 295 * Sy, 204 * Sx, 74 * Sy);
		soundRect = new Rectangle(250 * Sx, 110 * Sy, 90 * Sx, 75 * Sy);
		howToPlayRect = new Rectangle(489 * Sx, 110 * Sy, 60 * Sx, 80 * Sy);
		closeRect = new Rectangle(324 * Sx, 90 * Sy, 160 * Sx, 75 * Sy);
		restartRect = new Rectangle(255 * Sx, 105 * Sy, 140 * Sx, 70 * Sy);
		gameOverMenuRect = new Rectangle(403 * Sx, 105 * Sy, 140 * Sx, 70 * Sy);
		ballsMenuAreaRect = new Rectangle(218 * Sx, 104 * Sy, 369 * Sx, 360 * Sy);
		unlockRect = new Rectangle(240 * Sx, 140 * Sy, 140 * Sx, 65 * Sy);
		cancelRect = new Rectangle(430 * Sx, 140 * Sy, 140 * Sx, 65 * Sy);

		// Balls menu rect

		ball0Rect = new Rectangle((245) * Sx, 371 * Sy, 70 * Sx, 72 * Sy);
		ball1Rect = new Rectangle((245 + 115) * Sx, 371 * Sy, 70 * Sx, 72 * Sy);
		ball2Rect = new Rectangle((245 + 115 + 122) * Sx, 371 * Sy, 70 * Sx, 72 * Sy);
		ball3Rect = new Rectangle((245) * Sx, 288 * Sy, 70 * Sx, 72 * Sy);
		ball4Rect = new Rectangle((245 + 115) * Sx, 288 * Sy, 70 * Sx, 72 * Sy);
		ball5Rect = new Rectangle((245 + 115 + 122) * Sx, 288 * Sy, 70 * Sx, 72 * Sy);
		ball6Rect = new Rectangle((245) * Sx, 206 * Sy, 70 * Sx, 72 * Sy);
		ball7Rect = new Rectangle((245 + 115) * Sx, 206 * Sy, 70 * Sx, 72 * Sy);
		ball8Rect = new Rectangle((245 + 115 + 122) * Sx, 206 * Sy, 70 * Sx, 72 * Sy);
		ball9Rect = new Rectangle((245) * Sx, 122 * Sy, 70 * Sx, 72 * Sy);
		ball10Rect = new Rectangle((245 + 115) * Sx, 122 * Sy, 70 * Sx, 72 * Sy);
		ball11Rect = new Rectangle((245 + 115 + 122) * Sx, 122 * Sy, 70 * Sx, 72 * Sy);

		// Filling of objects

		for (int i = 0; i < 5; i++) {
			objects.add(new Ball(this, TYPE_BALL));
		}
		for (int i = 0; i < 10; i++) {
			scores.add(new Scores(this));
		}
		// Adds five of each blob type, interleaved, followed by one ground and one bubble, for 27
		// objects in all.
		for (int i = 0; i < 5; i++) {
			objects.add(new Blob(this, TYPE_BLOB));
			objects.add(new JumpingBlob(this, TYPE_JUMPING_BLOB));
			objects.add(new JumpingBlob2(this, TYPE_JUMPING_BLOB2));
			objects.add(new FlyingBlob(this, TYPE_FLYING_BLOB));
		}
		objects.add(new Ground(this, TYPE_GROUND));
		objects.add(new Bubble(this, TYPE_BUBBLE));

		// Starts at 1 because ball 0 is always available and has no stored flag.
		for (int i = 1; i < 12; i++) {
			ballsUnlocked[i] = prefs.getBoolean(("ball" + i) + "Unlocked");
		}

	}

	// Methods

	public void addScore(int score, float posX, float posY) {
		if (lastDeathT < 1.5f) {
			combo++;
			displayComboTxt = 2.0f;
			displayComboAlpha = 1.0f;
			if (combo > bestComboAchieved) {
				bestComboAchieved = combo;
			}
			// combo is at least 2 here, because it was just incremented from at least 1.
			if (combo < 3) {
				comboString = combo + "X Combo! Well Done!";
			} else if (combo < 4) {
				comboString = combo + "X Combo! Fantastic!";
			} else if (combo < 5) {
				comboString = combo + "X Combo! Awesome!";
			} else if (combo < 6) {
				comboString = combo + "X Combo! Fabolous!";
			} else if (combo < 7) {
				comboString = combo + "X Combo! Amazing!";
			} else if (combo < 8) {
				comboString = combo + "X Combo! Superb!";
			} else if (combo < 9) {
				comboString = combo + "X Combo! Blobtastic!";
			} else if (combo < 10) {
				comboString = combo + "X Combo! Outstanding!";
			} else if (combo >= 10) {
				comboString = combo + "X Combo! Marvelous!";
			}
		}
		// Resetting the timer on every score lets a chain of kills keep extending the combo.
		lastDeathT = 0.0f;
		this.score += combo * score;
		this.coinsAccumulated += combo * score;
		for (int i = 0; i < scores.size(); i++) {
			Scores s = scores.get(i);
			if (s.active == false) {

				s.init(combo * score, posX, posY);
				break;
			}
		}
	}

	/**
	 * Called once per unpaused frame. It ends the combo window and fades the banner.
	 */
	public void comboText(float delta) {
		lastDeathT += delta;
		if (lastDeathT >= 1.5f) {
			combo = 1;
		}
		// The countdown stops a little below zero so it does not keep decreasing forever; draw
		// shows the text only while it is above 0.
		if (displayComboTxt > -0.1) {
			displayComboTxt -= delta;
		}
		// During the last 0.5 s, alpha drops by 2 per second, going from 1 to 0 over exactly that
		// half second.
		if (displayComboTxt <= 0.5f) {
			displayComboAlpha -= 2.0f * delta;
			if (displayComboAlpha < 0.0f) {
				displayComboAlpha = 0.0f;
			}
		}
	}

	public void setGravity(float y) {
		gravity.set(0, y);
		world.setGravity(gravity);
	}

	public void update(float delta) {

		float x = Gdx.input.getX();
		// GUI rectangles use a bottom-left origin, so the touch Y is flipped. The mouse vector
		// below keeps raw getY because cam.unproject expects a top-left origin.
		float y = Gdx.graphics.getHeight() - Gdx.input.getY();
		boolean justTouched = Gdx.input.justTouched();
		boolean isTouched = Gdx.input.isTouched();

		if (justTouched && Gdx.app.getType() == Application.ApplicationType.Desktop) {
			System.out.println("x: " + x + " y: " + y);
		}

		mouse.set(x, Gdx.input.getY(), 0);
		cam.unproject(mouse);

		// Timers update

		if (!paused) {

			// Capping gameTimer at 120 s stops the spawn interval in spawnBlobs from shrinking
			// below 4.2 - 120/40 = 1.2 s.
			if (gameTimer < TWO_MINS) {
				gameTimer += delta;
			}
			timePlayed += delta;

			// A drag can only begin inside ballCircle, and not while the how-to-play overlay or
			// the balls menu is open.
			if (ballCircle.contains(mouse.x, mouse.y) && justTouched) {
				if (!howToPlay) {
					if (!ballsMenu) {
						originX = mouse.x;
						originY = mouse.y;
						ballBeingFired = true;
					}
				}
			}

			// Called every frame of the drag so the aim arrow follows the finger; the ball is
			// launched on the frame the touch is released.
			if (ballBeingFired) {
				fireBalls(mouse.x, mouse.y, isTouched);
			}

			comboText(delta);

			for (int i = 0; i < objects.size(); i++) {
				if (objects.get(i).active) {
					objects.get(i).update(delta);
				}
			}

			for (int i = 0; i < scores.size(); i++) {
				if (scores.get(i).active) {
					scores.get(i).update(delta);
				}
			}
			// Steps physics with 6 velocity and 3 position iterations; beginContact and endContact
			// run inside this call.
			world.step(delta, 6, 3);
			if (currMap == MAP_HILL) {
				moveClouds(delta);
			}
			spawnBlobs(delta);
		}

		// Checking for menu button's

		if (justTouched && !gameover) {

			// Menu Button touched

			if (ballsMenuRect.contains(x, y) && !pausedMenu) {
				paused = !paused;
				ballsMenu = !ballsMenu;
				ballsMenu_sleep = true;

			}
			if (pausedRect.contains(x, y) && !ballsMenu && !howToPlay) {
				paused = !paused;
				pausedMenu = !pausedMenu;

				// Pausing shows banner ads and may request an interstitial; resuming hides the
				// ads.
				if (paused) {
					communicator.showAds(true);
					showInterstitial();
				} else {
					communicator.showAds(false);
				}

			}

			// Non-game menu selections screens

			if (howToPlay) {
				howToPlayScreen(x, y);
			}
			if (pausedMenu) {
				pausedMenu(x, y);
			}
		}

		// Runs outside the paused block, so the bubble keeps fading after gameover has paused the
		// game.
		if (bubbleJustHit) {
			bubbleHit(delta);
		}

		if (gameover) {
			handleGameOver(x, y); // handles main menu buttons etc
		}
		if (justTouched) {

			// The unlock screen is handled before ball selection. unlockBall sets ballsMenu_sleep,
			// so the check below skips selection for that tap before the flag is cleared.
			if (unlockBallScreen) {
				unlockBall(x, y);
			}
			if (ballsMenu && !unlockBallScreen && !ballsMenu_sleep) {
				selectBall(x, y);
			}
			ballsMenu_sleep = false;
		}
		// Runs every frame, even while paused, to disable physics bodies of pooled objects that
		// are inactive or knocked down.
		putNonActiveToSleep();
	}

	/**
	 * The else-if chain acts on at most one button per tap. Resume and menu are ignored while the
	 * how-to-play overlay is on top.
	 */
	public void pausedMenu(float x, float y) {

		if (soundRect.contains(x, y)) {
			muted = !muted;
			prefs.putBoolean("muted", muted);
			prefs.flush();

		} else if (resumeRect.contains(x, y) && !howToPlay) {
			paused = false;
			pausedMenu = false;

			communicator.showAds(false);

		} else if (howToPlayRect.contains(x, y)) {
			howToPlay = true;
		} else if (menuRect.contains(x, y) && !howToPlay) {
			menu = true;
			showInterstitial();
		}

	}

	public void draw() {
		// Only on the fixed-function GL10 path does the camera need to be applied directly.
		if (!Gdx.graphics.isGL11Available() && !Gdx.graphics.isGL20Available()) {
			cam.apply(Gdx.graphics.getGL10());
		}

		// Main background layer
		batch.begin();
		// The background is opaque, so blending is switched off for that draw only. This pass uses
		// the screen-pixel projection left on the batch by the previous frame's GUI pass.
		batch.disableBlending();
		batch.draw(mapR, 0, 0, w, h);
		batch.enableBlending();

		if (currMap == MAP_HILL) {
			batch.draw(assets.cloud1R, cloud1X, cloud1Y, ((148) * Sx) * 0.5f, ((72) * Sy) * 0.5f);
			batch.draw(assets.cloud2R, cloud2X, cloud2Y, ((180) * Sx) * 0.5f, (93 * Sy) * 0.5f);
		}

		// The bubble is tinted by bubbleA, so its fading shows the remaining health.
		batch.setColor(1.0f, 1.0f, 1.0f, bubbleA);
		batch.draw(assets.bubbleR, (297.5f) * Sx, 90 * Sy, (209) * Sx, ((210)) * Sy);
		batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);

		batch.end();

		// World objects layer

		batch.setProjectionMatrix(cam.combined);
		batch.begin();

		for (int i = 0; i < objects.size(); i++) {
			if (objects.get(i).active) {
				objects.get(i).draw(batch);
			}
		}

		// The held ball is centred on the drag origin (0.7 is half of the 1.4 sprite size). The
		// arrow appears once the pull exceeds 1.4 units; it sits halfway along the launch
		// direction, is distance/3 long and is rotated by the angle in degrees. For example,
		// distance 6 gives a 2-unit arrow centred 3 units out.
		if (ballBeingFired) {
			batch.draw(assets.ballsR[currentBall], originX - 0.7f, originY - 0.7f, BALL_SPRITE_SIZE, BALL_SPRITE_SIZE);
			if (distance > 1.4) {
				float arrowX = originX + distance / 2 * MathUtils.cos(angle);
				float arrowY = originY + distance / 2 * MathUtils.sin(angle);

				batch.draw(assets.arrowR, arrowX - ((0.5f * (distance / 3))), arrowY - 1.5f, (0.5f * (distance / 3)),
						1.5f, 1.0f * (distance / 3), 3.0f, 1, 1, MathUtils.radDeg * angle);
			}
		}

		batch.end();
		// GUI layer
		batch.getProjectionMatrix().setToOrtho2D(0, 0, w, h);
		batch.begin();

		for (int i = 0; i < scores.size(); i++) {
			if (scores.get(i).active) {
				scores.get(i).draw(batch);
			}
		}

		// Draw ball button
		batch.draw(assets.ballsButtonR, -3 * Sx, 420 * Sy, 134 * Sx, 61 * Sy);
		batch.draw(assets.pauseButtonR, 726 * Sx, 410 * Sy, 86 * Sx * 0.87f, 83 * Sy * 0.87f);
		batch.draw(assets.coinR, 300.5f * Sx, (437) * Sy, (40) * Sy, (40) * Sy);
		// Fonts are shared and rescaled in several places, so the scale is set again before each
		// use.
		assets.fontSmall.setScale(1.1f * Sx, 1.1f * Sy);
		assets.fontSmall.draw(batch, Integer.toString(score), 346.5f * Sx, (473.2f) * Sy);

		if (displayComboTxt > 0.0f) {
			assets.font.setScale(0.8f * Sx, 0.8f * Sy);
			assets.font.setColor(1.0f, 1.0f, 1.0f, displayComboAlpha);
			assets.font.drawWrapped(batch, comboString, 0, 400 * Sy, 800 * Sx, BitmapFont.HAlignment.CENTER);
			assets.font.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		}

		if (ballsMenu) {
			if (!unlockBallScreen) {
				batch.draw(assets.ballsMenuR, 212 * Sx, 100 * Sy, 376 * Sx, 364 * Sy);
				renderBallOverlays(batch);
			} else {
				batch.draw(assets.ballsMenuAcceptR, 212 * Sx, 100 * Sy, 376 * Sx, 364 * Sy);
				// The unlock button is dimmed to 30% opacity while score is below the ball's cost.
				if (score < BALL_VALUES[ballToBeUnlocked]) {
					batch.setColor(1.0f, 1.0f, 1.0f, 0.3f);
				}
				batch.draw(assets.unlockButtonR, 239 * Sx, 136 * Sy, 135 * Sx, 50 * Sy);
				batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
				assets.fontSmall.setScale(0.75f * Sx, 0.75f * Sy);
				assets.fontSmall.drawMultiLine(batch, unlockString, 230 * Sx, 400 * Sy);
				batch.draw(assets.ballsR[ballToBeUnlocked], 383 * Sx, 410 * Sy, 34 * Sx, 34 * Sx);
			}
		}

		if (pausedMenu) {
			batch.draw(assets.pausedMenuR, 238 * Sx, 90 * Sy, 324 * Sx, 379 * Sy);

			if (!muted) {
				batch.draw(assets.menuSoundR, (298) * Sx, 114 * Sy, 42 * Sx, 70 * Sy);
			}
		}

		if (howToPlay) {
			batch.draw(assets.howToPlayR, (229.475f) * Sx, (90) * Sy, (359) * Sx * 0.95f, (414) * Sy * 0.95f);
		}

		if (gameover) {
			batch.draw(assets.gameoverR, 245.5f * Sx, 100 * Sy, 309 * Sx, 365 * Sy);
			assets.fontSmall.setScale(0.75f * Sx, 0.75f * Sx);
			// Splits seconds into minutes and seconds; for example, 135.7 s shows as 2m 15s.
			int m = (int) Math.floor(timePlayed / 60);
			int s = ((int) timePlayed) % 60;
			assets.fontSmall.drawMultiLine(batch, "Time Lasted: " + m + "m " + s + "s" + "\nBest Combo: " + bestComboAchieved + "x" + "\nBalls Fired: " + ballsFired + "\nBlobs Fallen: "
								+ blobsFallen + "\nCoins: +" + coinsAccumulated, 263 * Sx, 350 * Sy);
		}

		batch.end();
	}

	/**
	 * The interval is 4.2 - gameTimer/40 seconds: 4.2 at the start, 2.7 at 60 s and 1.2 from 120 s
	 * on. A random blob type is chosen, and the first inactive object of that type is started at
	 * tmp with zero speed, angle and property. If none of that type is free, nothing spawns this
	 * round, but the timer still resets.
	 */
	public void spawnBlobs(float delta) {

		tmp.set(-30, -10 * sH);

		// The countdown stops once it is below zero, and the branch below resets it in the same
		// frame.
		if (spawnBlobT >= 0) {
			spawnBlobT -= delta;
		}
		if (spawnBlobT < 0) {
			spawnBlobT = 4.2f - gameTimer / 40;

			int type = gen.nextInt(4) + TYPE_BLOB;

			for (int i = 0; i < objects.size(); i++) {
				if (objects.get(i).type == type
									&& objects.get(i).active == false) {
					objects.get(i).init(tmp, 0, 0, 0);
					break;
				}
			}
		}

	}

	/**
	 * Each hit drains bubbleA at one third per second for one second, so three separate hits take
	 * it from 1.0 to 0.667, 0.333 and 0. A hit during an active drain does not restart bubbleT, so
	 * the overlapping hits merge into one drain.
	 */
	public void bubbleHit(float delta) {
		bubbleT -= delta;
		bubbleA -= delta / 3;
		if (bubbleA <= 0.0f) {
			bubbleA = 0.0f;
			gameover = true;
			paused = true;
			showInterstitial();
			
			if (!muted) {
				assets.gameover.play(0.8f);
			}
		}
		if (bubbleT <= 0.0f) {
			bubbleT = 1.0f;
			bubbleJustHit = false;
		}
	}

	/**
	 * Launch direction is from the touch point back to the origin, so pulling down-left fires
	 * up-right. For example, origin (2,1) and touch (-1,-3) give deltaX 3, deltaY 4, distance 5
	 * and an angle of about 0.93 rad. The pull strength passed to init is capped at 7.
	 */
	public void fireBalls(float x, float y, boolean isTouched) {

		deltaX = originX - x;
		deltaY = originY - y;
		distance = (float) Math.abs(Math.sqrt(((deltaX * deltaX) + (deltaY * deltaY))));
		angle = (float) Math.atan2(deltaY, deltaX);
		if (distance >= 7.0f) {
			distance = 7.0f;
		}

		tmpBall.set(originX, originY);

		// The ball is only launched on release; while the finger is down, only the aim values are
		// updated.
		if (!isTouched) {
			boolean created = false;
			for (int i = 0; i < objects.size(); i++) {
				if (objects.get(i).active == false && objects.get(i).type == TYPE_BALL) {
					objects.get(i).init(tmpBall, distance, angle, currentBall);
					ballArray[ballSlot] = i;
					created = true;
					break;
				}
			}
			if (!created) {
				int nextSlot = ballSlot + 1;
				if (nextSlot > 7) {
					nextSlot = 0;
				}

				// When every pooled ball is active, the ball recorded in the ring slot after ballSlot
				// is fired again. Unfilled slots hold 0, which is the first ball because balls are
				// added to objects first.
				objects.get(ballArray[nextSlot]).init(tmpBall, distance, angle, currentBall);
				ballArray[ballSlot] = ballArray[nextSlot];

			}

			// ballSlot cycles 0..7, so only the first eight entries of ballArray are used.
			ballSlot++;
			if (ballSlot > 7) {
				ballSlot = 0;
			}
			ballBeingFired = false;

			ballsFired++;
			
			if (!muted) {
				assets.shotball[gen.nextInt(2)].play(0.8f);
			}

		}
	}

	/**
	 * Resets per-run timers, counters and overlay flags, then calls dispose to store the score and
	 * empty the pools. score itself is kept, since it is also spent on unlocks; gameover is
	 * cleared by the caller.
	 */
	public void endGame() {
		spawnBlobT = 1.0f;
		gameTimer = 0;
		bubbleA = 1.0f;
		menu = false;
		pausedMenu = false;
		paused = false;
		ballBeingFired = false;
		howToPlay = false;
		ballsMenu = false;
		ballsFired = 0;
		bestComboAchieved = 0;
		coinsAccumulated = 0;
		blobsFallen = 0;
		timePlayed = 0.0f;
		dispose();
	}

	/**
	 * Called every frame while gameover is set, so it stops the music and checks justTouched
	 * itself.
	 */
	public void handleGameOver(float x, float y) {

		if (assets.music.isPlaying()) {
			assets.music.stop();
		}
		// Restart resets the run in place, while the menu button only sets menu for the code that
		// reads it.
		if (restartRect.contains(x, y) && Gdx.input.justTouched()) {
			endGame();
			gameover = false;
		}
		if (gameOverMenuRect.contains(x, y) && Gdx.input.justTouched()) {
			menu = true;
			gameover = false;
			showInterstitial();
		}

	}

	/**
	 * A cloud that passes reference x 1000 respawns at a random height of 280 to 420, a random x
	 * of -100 to -300 (both scaled) and a speed of 5 to 15 raw pixels per second.
	 */
	public void moveClouds(float delta) {

		cloud1X = cloud1X + (cloud1Speed * delta);
		cloud2X = cloud2X + (cloud2Speed * delta);

		if (cloud1X > 1000 * Sx) {
			cloud1Y = ((gen.nextFloat() * (140.0f)) + 280) * Sy;
			cloud1X = (((-100) - gen.nextFloat() * 200.0f) * Sx);
			cloud1Speed = (gen.nextFloat() * 10.0f) + 5;
		}
		if (cloud2X > 1000 * Sx) {
			cloud2Y = ((gen.nextFloat() * (140.0f)) + 280) * Sy;
			cloud2X = (((-100) - gen.nextFloat() * 200.0f) * Sx);
			cloud2Speed = (gen.nextFloat() * 10.0f) + 5;
		}
	}

	public void putNonActiveToSleep() {
		for (int i = 0; i < objects.size(); i++) {
			Objects obj = objects.get(i);

			// Disabling the Box2D body of an inactive pooled object removes it from the
			// simulation, so it no longer collides. activeBody is cleared only when a sensor body
			// exists and was active.
			if (!obj.active) {
				if (obj.body.isActive()) {
					obj.body.setActive(false);
					if (obj.sensorBody != null && obj.sensorBody.isActive()) {
						obj.sensorBody.setActive(false);
						obj.activeBody = false;
					}
				}
			}
			// Knocked-down objects other than flying blobs lose their body, so they stop
			// colliding. The three ground blob types also have their sensor body disabled.
			if (obj.activeBody && obj.knockedDown && obj.type != TYPE_FLYING_BLOB) {
				obj.body.setActive(false);
				if (obj.type == TYPE_BLOB || obj.type == TYPE_JUMPING_BLOB || obj.type == TYPE_JUMPING_BLOB2) {
					obj.sensorBody.setActive(false);
				}
			}
		}
	}

	/**
	 * Saves score and deactivates every pooled object except the bubble and the ground, along with
	 * all popups and the combo banner.
	 */
	public void dispose() {
		prefs.putInteger("score", score);
		prefs.flush();
		for (Objects obj : objects) {
			if (obj.type != TYPE_BUBBLE && obj.type != TYPE_GROUND) {
				obj.active = false;
			}
		}
		for (Scores sc : scores) {
			sc.active = false;
		}
		displayComboTxt = 0.0f;
	}

	/**
	 * Shared scratch references, overwritten by each contact callback.
	 */
	Objects objA;
	Objects objB;

	/**
	 * Invoked from world.step. Only bodies carrying an Objects as user data take part, and each
	 * rule is checked in both fixture orders because Box2D does not order the pair.
	 */
	@Override
	public void beginContact(Contact contact) {
		if (contact.getFixtureA().getBody().getUserData() == null
							|| contact.getFixtureB().getBody().getUserData() == null)
			return;

		objA = (Objects) contact.getFixtureA().getBody().getUserData();
		objB = (Objects) contact.getFixtureB().getBody().getUserData();
		WorldManifold manifold = contact.getWorldManifold();
		manifold.getPoints();

		// A ground contact with a blob's sensor body knocks that blob down once and plays a bonk.
		if (objB.active) {
			if ((objA.type == TYPE_GROUND) && (objB.sensorBody == contact.getFixtureB().getBody())
								&& !objB.knockedDown) {
				if (!muted) {
					assets.bonk[gen.nextInt(2)].play(0.8f);
				}
				objB.knockedDown = true;
			}
		}
		if (objA.active) {
			if ((objB.type == TYPE_GROUND) && (objA.sensorBody == contact.getFixtureA().getBody())
								&& !objA.knockedDown) {
				if (!muted) {
					assets.bonk[gen.nextInt(2)].play(0.8f);
				}
				objA.knockedDown = true;
			}
		}

		// A flying blob is knocked down by any non-bubble contact; touching the bubble marks it as
		// having hit the bubble and starts the bubble drain.
		if (objB.active && !objB.knockedDown && objB.type == TYPE_FLYING_BLOB) {
			if (objA.type != TYPE_BUBBLE) {
				objB.knockedDown = true;
				if (!muted) {
					assets.bonk[gen.nextInt(2)].play(0.8f);
				}
			} else {
				if (!muted) {
					assets.bubblepop.play(1.5f);
				}
				objB.bubbleHit = true;
				bubbleJustHit = true;
			}
		}
		if (objA.active && !objA.knockedDown && objA.type == TYPE_FLYING_BLOB) {
			if (objB.type != TYPE_BUBBLE) {
				if (!muted) {
					assets.bonk[gen.nextInt(2)].play(0.8f);
				}
				objA.knockedDown = true;
			} else {
				if (!muted) {
					assets.bubblepop.play(1.5f);
				}
				objA.bubbleHit = true;
				bubbleJustHit = true;
			}
		}

		// Ground blobs that are still upright record ground contact, and touching the bubble
		// starts the drain once, because bubbleHit then excludes them.
		if (objB.active && !objB.knockedDown && !objB.bubbleHit && (objB.type == TYPE_BLOB || objB.type == TYPE_JUMPING_BLOB || objB.type == TYPE_JUMPING_BLOB2)) {
			if (objA.type == TYPE_GROUND) {
				objB.onGround = true;
			}
			if (objA.type == TYPE_BUBBLE) {
				objB.bubbleHit = true;
				bubbleJustHit = true;
				if (!muted) {
					assets.bubblepop.play(1.5f);
				}
			}
		}

		if (objA.active && !objA.knockedDown && !objA.bubbleHit && (objA.type == TYPE_BLOB || objA.type == TYPE_JUMPING_BLOB || objA.type == TYPE_JUMPING_BLOB2)) {

			if (objB.type == TYPE_GROUND) {
				objA.onGround = true;
			}
			if (objB.type == TYPE_BUBBLE) {
				objA.bubbleHit = true;
				bubbleJustHit = true;
				if (!muted) {
					assets.bubblepop.play(1.5f);
				}
			}
		}

		// The ghost ball (property 11) knocks down any ground blob it touches
		if (objA.active && objB.active && !objB.knockedDown
							&& objA.type == TYPE_BALL && objA.property == 11 && ((objB.type == TYPE_BLOB)
							|| (objB.type == TYPE_JUMPING_BLOB)
							|| (objB.type == TYPE_JUMPING_BLOB2))) {
			objB.knockedDown = true;
		}

		if (objB.active && objA.active && !objA.knockedDown
							&& objB.type == TYPE_BALL && objB.property == 11 && ((objA.type == TYPE_BLOB)
							|| (objA.type == TYPE_JUMPING_BLOB)
							|| (objA.type == TYPE_JUMPING_BLOB2))) {
			objA.knockedDown = true;
		}
	}

	/**
	 * Clears onGround whenever a ground blob leaves the ground, whether or not it is active.
	 */
	@Override
	public void endContact(Contact contact) {
		if (contact.getFixtureA().getBody().getUserData() == null
							|| contact.getFixtureB().getBody().getUserData() == null)
			return;

		objA = (Objects) contact.getFixtureA().getBody().getUserData();
		objB = (Objects) contact.getFixtureB().getBody().getUserData();

		if ((objA.type == TYPE_GROUND) && (objB.type == TYPE_BLOB || objB.type == TYPE_JUMPING_BLOB || objB.type == TYPE_JUMPING_BLOB2)) {
			objB.onGround = false;
		}
		if ((objB.type == TYPE_GROUND) && (objA.type == TYPE_BLOB
							|| objA.type == TYPE_JUMPING_BLOB || objA.type == TYPE_JUMPING_BLOB2)) {
			objA.onGround = false;
		}
	}

	/**
	 * Required by ContactListener; contacts are not modified before solving.
	 */
	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {

	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
		if (contact.getFixtureA().getBody().getUserData() == null
							|| contact.getFixtureB().getBody().getUserData() == null)
			return;
		objA = (Objects) contact.getFixtureA().getBody().getUserData();
		objB = (Objects) contact.getFixtureB().getBody().getUserData();
	}

	/**
	 * Draws a lock, an overlay and the cost over each locked ball 1 to 11, at positions matching
	 * the ball rect grid; ball 0 never gets one.
	 */
	public void renderBallOverlays(SpriteBatch batch) {
		assets.fontSmall.setScale(0.72f * Sx, 0.72f * Sy);

		if (!ballsUnlocked[1]) {
			batch.draw(assets.ballsMenuOverLayR, (365) * Sx, (374) * Sy, (62) * Sx, (62) * Sy);
			assets.fontSmall.draw(batch, Integer.toString(BALL_VALUES[1]), (366) * Sx, (400) * Sy);
			batch.draw(assets.lockR, (378) * Sx, (400) * Sy, (34) * Sx, (34) * Sy);
		}
		if (!ballsUnlocked[2]) {
			batch.draw(assets.ballsMenuOverLayR, (485) * Sx, (374) * Sy, (62) * Sx, (62) * Sy);
			assets.fontSmall.draw(batch, Integer.toString(BALL_VALUES[2]), (485) * Sx, (400) * Sy);
			batch.draw(assets.lockR, (498) * Sx, (400) * Sy, (34) * Sx, (34) * Sy);
		}
		if (!ballsUnlocked[3]) {
			batch.draw(assets.ballsMenuOverLayR, (247) * Sx, (291) * Sy, (62) * Sx, (62) * Sy);
			assets.fontSmall.draw(batch, Integer.toString(BALL_VALUES[3]), (248) * Sx, (317) * Sy);
			batch.draw(assets.lockR, (260) * Sx, (316) * Sy, (34) * Sx, (34) * Sy);
		}
		if (!ballsUnlocked[4]) {
			batch.draw(assets.ballsMenuOverLayR, (365) * Sx, (291) * Sy, (62) * Sx, (62) * Sy);
			assets.fontSmall.draw(batch, Integer.toString(BALL_VALUES[4]), (367) * Sx, (317) * Sy);
			batch.draw(assets.lockR, (378) * Sx, (316) * Sy, (34) * Sx, (34) * Sy);
		}
		if (!ballsUnlocked[5]) {
			batch.draw(assets.ballsMenuOverLayR, (485) * Sx, (291) * Sy, (62) * Sx, (62) * Sy);
			assets.fontSmall.draw(batch, Integer.toString(BALL_VALUES[5]), (485) * Sx, (317) * Sy);
			batch.draw(assets.lockR, (498) * Sx, (316) * Sy, (34) * Sx, (34) * Sy);
		}
		if (!ballsUnlocked[6]) {
			batch.draw(assets.ballsMenuOverLayR, (247) * Sx, (208) * Sy, (62) * Sx, (62) * Sy);
			assets.fontSmall.draw(batch, Integer.toString(BALL_VALUES[6]), (248) * Sx, (234) * Sy);
			batch.draw(assets.lockR, (260) * Sx, (233) * Sy, (34) * Sx, (34) * Sy);
		}
		if (!ballsUnlocked[7]) {
			batch.draw(assets.ballsMenuOverLayR, (365) * Sx, (208) * Sy, (62) * Sx, (62) * Sy);
			assets.fontSmall.draw(batch, Integer.toString(BALL_VALUES[7]), (365) * Sx, (234) * Sy);
			batch.draw(assets.lockR, (378) * Sx, (233) * Sy, (34) * Sx, (34) * Sy);
		}
		if (!ballsUnlocked[8]) {
			batch.draw(assets.ballsMenuOverLayR, (485) * Sx, (208) * Sy, (62) * Sx, (62) * Sy);
			assets.fontSmall.draw(batch, Integer.toString(BALL_VALUES[8]), (485) * Sx, (234) * Sy);
			batch.draw(assets.lockR, (498) * Sx, (233) * Sy, (34) * Sx, (34) * Sy);
		}
		if (!ballsUnlocked[9]) {
			batch.draw(assets.ballsMenuOverLayR, (247) * Sx, (125) * Sy, (62) * Sx, (62) * Sy);
			assets.fontSmall.draw(batch, Integer.toString(BALL_VALUES[9]), (249) * Sx, (151) * Sy);
			batch.draw(assets.lockR, (260) * Sx, (150) * Sy, (34) * Sx, (34) * Sy);
		}
		if (!ballsUnlocked[10]) {
			batch.draw(assets.ballsMenuOverLayR, (365) * Sx, (125) * Sy, (62) * Sx, (62) * Sy);
			assets.fontSmall.draw(batch, Integer.toString(BALL_VALUES[10]), (366) * Sx, (151) * Sy);
			batch.draw(assets.lockR, (378) * Sx, (150) * Sy, (34) * Sx, (34) * Sy);
		}
		if (!ballsUnlocked[11]) {
			batch.draw(assets.ballsMenuOverLayR, (485) * Sx, (125) * Sy, (62) * Sx, (62) * Sy);
			// The 20000 cost of ball 11 is drawn at a smaller scale so its five digits fit the
			// slot.
			assets.fontSmall.setScale(0.55f * Sx, 0.55f * Sy);
			assets.fontSmall.draw(batch, Integer.toString(BALL_VALUES[11]), (487) * Sx, (146) * Sy);
			assets.fontSmall.setScale(0.75f * Sx, 0.75f * Sy);
			batch.draw(assets.lockR, (498) * Sx, (150) * Sy, (34) * Sx, (34) * Sy);
		}
	}

	/**
	 * An unlocked ball is selected, which closes the menu and resumes play. A locked ball opens
	 * the unlock screen with its description and cost.
	 */
	public void selectBall(float x, float y) {

		if (ball0Rect.contains(x, y)) {
			currentBall = 0;
			ballsMenu = false;
			paused = false;
		} else if (ball1Rect.contains(x, y)) {
			if (ballsUnlocked[1]) {
				currentBall = 1;
				ballsMenu = false;
				paused = false;
			} else {
				unlockString = ("Heavier, stronger and better." + "\nThis ball is worth its weight" + "\n\nWeight: Medium"
									+ "\nSpecial: None"
									+ "\nCost: " + BALL_VALUES[1]);
				unlockBallScreen = true;
				ballToBeUnlocked = 1;
			}
		} else if (ball2Rect.contains(x, y)) {
			if (ballsUnlocked[2]) {
				currentBall = 2;
				ballsMenu = false;
				paused = false;
			} else {
				unlockString = ("The heaviest of normal balls," + "\nyou can't deny its potential" + "\n\nWeight: Heavy"
									+ "\nSpecial: None"
									+ "\nCost: " + BALL_VALUES[2]);
				unlockBallScreen = true;
				ballToBeUnlocked = 2;
			}
		} else if (ball3Rect.contains(x, y)) {
			if (ballsUnlocked[3]) {
				currentBall = 3;
				ballsMenu = false;
				paused = false;
			} else {
				unlockString = ("This ball doesn't like gravity," + "\nin fact, it defies gravity" + "\n\nWeight: Medium"
									+ "\nSpecial: Anti-Gravity"
									+ "\nCost: " + BALL_VALUES[3]);
				unlockBallScreen = true;
				ballToBeUnlocked = 3;
			}
		} else if (ball4Rect.contains(x, y)) {
			if (ballsUnlocked[4]) {
				currentBall = 4;
				ballsMenu = false;
				paused = false;
			} else {
				unlockString = ("Has always been against the" + "\nmainstream" + "\n\nWeight: Heavy"
									+ "\nSpecial: Anti-Gravity"
									+ "\nCost: " + BALL_VALUES[4]);
				unlockBallScreen = true;
				ballToBeUnlocked = 4;
			}
		} else if (ball5Rect.contains(x, y)) {
			if (ballsUnlocked[5]) {
				currentBall = 5;
				ballsMenu = false;
				paused = false;
			} else {
				unlockString = ("The more stuff to jump on" + "\nthe better" + "\n\nWeight: Medium"
									+ "\nSpecial: Extreme Bounce"
									+ "\nCost: " + BALL_VALUES[5]);
				unlockBallScreen = true;
				ballToBeUnlocked = 5;
			}
		} else if (ball6Rect.contains(x, y)) {
			if (ballsUnlocked[6]) {
				currentBall = 6;
				ballsMenu = false;
				paused = false;
			} else {
				unlockString = ("Jumps all day long, no other" + "\ninterests have been recorded" + "\n\nWeight: Heavy"
									+ "\nSpecial: Extreme Bounce"
									+ "\nCost: " + BALL_VALUES[6]);
				unlockBallScreen = true;
				ballToBeUnlocked = 6;
			}
		} else if (ball7Rect.contains(x, y)) {
			if (ballsUnlocked[7]) {
				currentBall = 7;
				ballsMenu = false;
				paused = false;
			} else {
				unlockString = ("This ball never saw much" + "\npoint in jumping" + "\n\nWeight: Medium"
									+ "\nSpecial: No Bounce"
									+ "\nCost: " + BALL_VALUES[7]);

				unlockBallScreen = true;
				ballToBeUnlocked = 7;
			}
		} else if (ball8Rect.contains(x, y)) {
			if (ballsUnlocked[8]) {
				currentBall = 8;
				ballsMenu = false;
				paused = false;
			} else {
				unlockString = ("This ball was never taught" + "\nhow to bounce, strange huh?" + "\n\nWeight: Heavy"
									+ "\nSpecial: No Bounce"
									+ "\nCost: " + BALL_VALUES[8]);
				unlockBallScreen = true;
				ballToBeUnlocked = 8;
			}
		} else if (ball9Rect.contains(x, y)) {
			if (ballsUnlocked[9]) {
				currentBall = 9;
				ballsMenu = false;
				paused = false;
			} else {

				unlockString = ("Adrenaline junkie, normally" + "\nseen at extreme velocities" + "\n\nWeight: Medium"
									+ "\nSpecial: High Speed"
									+ "\nCost: " + BALL_VALUES[9]);

				unlockBallScreen = true;
				ballToBeUnlocked = 9;
			}
		} else if (ball10Rect.contains(x, y)) {
			if (ballsUnlocked[10]) {
				currentBall = 10;
				ballsMenu = false;
				paused = false;
			} else {
				unlockString = ("Traveling at a high speeds," + "\nalways busy" + "\n\nWeight: Heavy"
									+ "\nSpecial: High Speed"
									+ "\nCost: " + BALL_VALUES[10]);
				unlockBallScreen = true;
				ballToBeUnlocked = 10;
			}
		} else if (ball11Rect.contains(x, y)) {
			if (ballsUnlocked[11]) {
				currentBall = 11;
				ballsMenu = false;
				paused = false;
			} else {
				unlockString = ("A mysterious ghost ball" + "\nAbsolutely oozing with power" + "\n\nWeight: Weightless"
									+ "\nSpecial: It's a ghost"
									+ "\nCost: " + BALL_VALUES[11]);
				unlockBallScreen = true;
				ballToBeUnlocked = 11;
			}
		}
		// Every ball rect lies inside ballsMenuAreaRect, so only a tap outside the panel reaches
		// this and closes the menu.
		if (!ballsMenuAreaRect.contains(x, y)) {
			paused = false;
			ballsMenu = false;
		}
	}

	/**
	 * A purchase needs score at least equal to the cost, which is then deducted. For example, with
	 * score 3500, ball 2 (3000) leaves 500, while ball 3 (4500) does nothing and the screen stays
	 * open. The unlock is written to preferences immediately.
	 */
	public void unlockBall(float x, float y) {
		if (unlockRect.contains(x, y)) {
			if (score >= BALL_VALUES[ballToBeUnlocked]) {
				score -= BALL_VALUES[ballToBeUnlocked];
				unlockBallScreen = false;
				ballsUnlocked[ballToBeUnlocked] = true;
				prefs.putBoolean("ball" + ballToBeUnlocked + "Unlocked", true);
				prefs.flush();
			}
		}
		if (cancelRect.contains(x, y)) {
			unlockBallScreen = false;
		}
		ballsMenu_sleep = true;
	}

	/**
	 * Opened from the pause menu, closing leaves the game paused under that menu. Opened on first
	 * launch, closing also resumes play.
	 */
	public void howToPlayScreen(float x, float y) {
		if (closeRect.contains(x, y)) {
			if (pausedMenu) {
				howToPlay = false;
			} else {
				howToPlay = false;
				paused = false;
			}
		}
	}

	/**
	 * Rate-limits interstitials: a request goes through only once adTimer has dropped below zero,
	 * and then the timer is reset to TWO_MINS seconds.
	 */
	public void showInterstitial() {
		if (adTimer < 0.0f) {
			communicator.showInterstitial();
			adTimer = TWO_MINS;
		}
	}

	/**
	 * ballCircle is in world units; the rectangles below are in Sx/Sy-scaled screen pixels.
	 */
	Circle ballCircle;
	Rectangle gameOverMenuRect;
	Rectangle menuRect;
	Rectangle soundRect;
	Rectangle resumeRect;
	Rectangle howToPlayRect;
	Rectangle closeRect;
	Rectangle restartRect;
	Rectangle ballsMenuRect;
	Rectangle pausedRect;
	Rectangle ballsMenuAreaRect;
	Rectangle unlockRect;
	Rectangle cancelRect;

	// Rectangle touches for balls

	Rectangle ball0Rect;
	Rectangle ball1Rect;
	Rectangle ball2Rect;
	Rectangle ball3Rect;
	Rectangle ball4Rect;
	Rectangle ball5Rect;
	Rectangle ball6Rect;
	Rectangle ball7Rect;
	Rectangle ball8Rect;
	Rectangle ball9Rect;
	Rectangle ball10Rect;
	Rectangle ball11Rect;
	Preferences prefs;

}
