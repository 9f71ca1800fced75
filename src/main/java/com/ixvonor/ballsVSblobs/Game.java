/*
 * Runs the app as three states: loading polls the assets until they are done and may show a
 * download prompt, then hands off to the menu and running states. Each frame clears the screen,
 * clamps delta and counts down a short delay. The delay skips updates, but not draws, after a
 * switch. Transitions follow flags set by the renderers, menu and play; platform work goes through
 * the injected Communicator, because this class's own Communicator methods are empty.
 */
package com.ixvonor.ballsVSblobs;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Game implements ApplicationListener, Communicator {
	RenderGame rendergame;
	RenderMenu rendermenu;
	AssetLoader assets;
	SpriteBatch batch;
	Preferences prefs;

	protected static final boolean GOOGLE_PLAY = true;
	protected static final float[] backgroundBlue = {0.278431f, 0.686274f, 0.980392f};
	protected static final int STATE_LOADING = 0, STATE_MENU = 1, STATE_RUNNING = 2;
	private Communicator communicator;
	int state = STATE_LOADING;
	/**
	 * Seconds left during which updates are skipped after a state switch.
	 */
	private float delay;
	Game(Communicator communicator){
		super();
		this.communicator = communicator;
	}

	@Override
	public void create () {
		batch = new SpriteBatch();
		communicator.showAds(true);
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setCatchMenuKey(true);
		prefs = Gdx.app.getPreferences("ballsVSblobs");
		assets = new AssetLoader();
		rendergame = new RenderGame(communicator, assets, batch,prefs);
		rendermenu = new RenderMenu(rendergame, communicator, assets, batch,this,prefs);
	}

	@Override
	public void render () {		
		// A long frame of 0.1 s advances the game by only 0.04 s.
		float delta = Math.min(0.04f, Gdx.graphics.getDeltaTime());
		// Clears with the first GL version the backend offers: 2.0, then 1.1, then 1.0.
		if(Gdx.graphics.isGL20Available()){
			Gdx.graphics.getGL20().glClearColor(0.0f, 0.0f, 0.0f, 1);
			Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT);		
		}
		else if(Gdx.graphics.isGL11Available()){
			Gdx.graphics.getGL11().glClearColor(0.0f, 0.0f, 0.0f, 1);
			Gdx.graphics.getGL11().glClear(GL20.GL_COLOR_BUFFER_BIT);	
		}
		else{
			Gdx.graphics.getGL10().glClearColor(0.0f, 0.0f, 0.0f, 1);
			Gdx.graphics.getGL10().glClear(GL20.GL_COLOR_BUFFER_BIT);	
		}
		if(delay>0){
			delay-=delta;
		}
		// adTimer runs only after loading, and stops once it first drops below zero.
		if(state != STATE_LOADING && rendergame.adTimer >= 0)
			rendergame.adTimer -= delta;
		if(state == STATE_RUNNING){
			if(delay <= 0) rendergame.update(delta);
			rendergame.draw();
			if(!rendergame.muted){
				if(!assets.music.isPlaying() && !rendergame.gameover)
					assets.music.play();
				if(assets.menumusic.isPlaying())
					assets.menumusic.pause();
			}
			if(rendergame.muted){
				assets.music.pause();
			}
			// Returning to the menu shows ads, delays updates and ends the game.
			if(rendergame.menu){
				communicator.showAds(true);
				state = STATE_MENU;
				delay = 0.1f;
				rendergame.endGame();
			}
			// Checking paused stops a held key from re-pausing the game on every frame.
			if(Gdx.input.isKeyPressed(Keys.BACK) || Gdx.input.isKeyPressed(Keys.MENU) ) {
				if(!rendergame.paused){
					communicator.showAds(true);
					rendergame.paused = true;
					rendergame.pausedMenu = true;
				}
			}
		}
		else if(state == STATE_MENU){
			if(delay <= 0) rendermenu.update(delta);
			rendermenu.draw();
			if(!rendergame.muted){
				if(!assets.menumusic.isPlaying())
					assets.menumusic.play();
				if(assets.music.isPlaying())
					assets.music.pause();
			}
			if(rendergame.muted){
				assets.menumusic.pause();
			}
			if(rendermenu.play){
				communicator.showAds(false);
				state = STATE_RUNNING;
				delay = 0.1f;
				rendermenu.dispose();
			}
			// Back in the menu disposes the menu, exits and shows the app wall.
			if(Gdx.input.isKeyPressed(Keys.BACK) ) {
				rendermenu.dispose();
				Gdx.app.exit();
				communicator.showAppWall();
			}
		}
		else if(state == STATE_LOADING){
				assets.update();
				if(assets.done){
					if(GOOGLE_PLAY){
						// The prompt appears if the key was never stored or was last set by later;
						// download and no store false so it is not shown again.
						if(!prefs.contains("promptStupid") || prefs.getBoolean("promptStupid")){
							showConfirmDialog();
						}
					}
					state = STATE_MENU;
				}
		}
	}
	private void showConfirmDialog() {
		communicator.confirm(new ConfirmInterface() {
			@Override
			public void download() {
				communicator.openURL("market://details?id=com.example.stupidtest");
				prefs.putBoolean("promptStupid", false);
				prefs.flush();
			}

			@Override
			public void no() {
				prefs.putBoolean("promptStupid", false);
				prefs.flush();
			}

			@Override
			public void later() {
				prefs.putBoolean("promptStupid", true);
				prefs.flush();
			}
		});
	}
	
	@Override
	public void resize (int width, int height) {
	}

	@Override
	public void pause () {
		// Only a running, unfinished and unpaused game is forced into the pause menu; music and
		// ads stop in every state.
		if(!rendergame.gameover && state == STATE_RUNNING && !rendergame.paused){
			rendergame.pausedMenu = true;
			rendergame.paused = true;
		}
		assets.music.pause();
		assets.menumusic.pause();
		communicator.destroyAds();
	}

	@Override
	public void resume () {
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setCatchMenuKey(true);
		communicator.resumeAds();
	}
	@Override
	public void dispose () {
		rendergame.dispose();
		assets.dispose();
	}

	@Override
	public void showAds(boolean show) {}
	@Override
	public void showAppWall() {}
	@Override
	public void destroyAds() {}
	@Override
	public void resumeAds() {}
	@Override
	public void openURL(String url) {}
	@Override
	public void confirm(ConfirmInterface confirmInterface) {}
	@Override
	public void showInterstitial() {}
}
