/*
 * Loads the game's textures, music and sounds in the background through an AssetManager while a
 * loading image is drawn, then cuts the textures into regions and animations kept in fields for
 * the rest of the game, such as the ball images Ball draws through game.assets.ballsR. The
 * constructor loads the loading image at once, queues every other asset and reads the four body
 * files. Each call to update advances the queue and draws the loading image. Once the manager
 * reports everything loaded, it builds the regions, sets done and frees the loading-only
 * resources. dispose releases all manager-owned assets.
 */
package com.ixvonor.ballsVSblobs;

import aurelienribon.bodyeditor.BodyEditorLoader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class AssetLoader {
	BitmapFont font, fontSmall;
	Texture menuT, loadingScreenT, backgroundT,  jungleMapT, moonMapT, desertMapT, lockedMapsT;
	/**
	 * Stays false until createTextureRegions has filled every region, animation and sound field,
	 * so those fields must not be read before it is true.
	 */
	public boolean done;
	TextureRegion menuR, menuSoundR, loadingScreenR, moonMapR, desertMapR, jungleMapR, lockedDesertR, lockedJungleR, lockedMoonR;
			
	Texture blobT, fontT, fontSmallT, flyingBlobT, jumpingBlobT, jumpingBlob2T, howToPlayT, ballsMenuT;
	TextureRegion fontR, fontSmallR, hillsMapR, blobR, cloud1R, cloud2R, blobFootR, ballsButtonR, gameoverR, howToPlayR,
		arrowR, unlockButtonR, mainMenuUnlockR, sunR, pauseButtonR, pausedMenuR, bubbleR, popR, coinR, ballsMenuOverLayR, ballsMenuR, ballsMenuAcceptR, lockR;
	TextureRegion jumpingBlobR, jumpingBlobDesertR, jumpingBlobMoonR, jumpingBlob2R, jumpingBlob2DesertR, jumpingBlob2MoonR, flyingBlobMoonR,
		jumpingBlobJungleR, jumpingBlob2JungleR;
	TextureRegion[] blob, blobDesert, blobMoon, blobJungle, flyingBlob, flyingBlobDesert, flyingBlobJungle,
														crashR = new TextureRegion[5], ballsR = new TextureRegion[12];
	Animation blobA, blobDesertA, flyingBlobA, flyingBlobDesertA, flyingBlobJungleA, blobJungleA, blobMoonA;
	Music menumusic, music;
	Sound[] bonk = new Sound[2], shotball = new Sound[2];
	Sound gameover, bubblepop, bonk2, bonk3;
	
	/**
	 * Used in this class only to draw the loading image, and freed by disposeLoading.
	 */
	SpriteBatch batch = new SpriteBatch();
	public AssetManager manager;
	BodyEditorLoader blobL, flyingblobL, jumpingblobL, jumpingblob2L;
	
	public AssetLoader(){
		// The loading screen is loaded synchronously and outside the manager so it can be drawn
		// while the queue loads. Because of that, disposeLoading frees it, not manager.dispose().
		loadingScreenT = new Texture(Gdx.files.internal("loadingscreen.png"));
		loadingScreenT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		loadingScreenR = new TextureRegion(loadingScreenT, 0, 0, 800, 480);
		
		manager = new AssetManager();
		// One parameter object is shared by every texture queued after menu.png, giving them
		// linear filtering; menu.png is queued before it is set up and uses the loader's defaults.
		TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
		
		manager.load("menu.png", Texture.class);
		param.minFilter = Texture.TextureFilter.Linear;  
		param.magFilter = Texture.TextureFilter.Linear;
		manager.load("background.png", Texture.class, param);
		manager.load("ballsMenu.png", Texture.class, param);
		manager.load("lockedMaps.png", Texture.class, param);
		manager.load("howtoplay.png", Texture.class, param);
		manager.load("desertmap.png", Texture.class, param);
		manager.load("moonmap.png", Texture.class, param);
		manager.load("junglemap.png", Texture.class, param);
		manager.load("font.png", Texture.class, param);
		manager.load("fontSmall.png", Texture.class, param);
		manager.load("blob.png", Texture.class, param);
		manager.load("flyingblobs.png", Texture.class, param);
		manager.load("jumpblobs.png", Texture.class, param);
		manager.load("font.png", Texture.class, param);
		manager.load("menumusic.ogg", Music.class);
		manager.load("music.ogg", Music.class);
		manager.load("bonk.mp3", Sound.class);
		manager.load("bonk2.mp3", Sound.class);
		manager.load("gameover.mp3", Sound.class);
		manager.load("shotball.mp3", Sound.class);
		manager.load("shotball2.mp3", Sound.class);
		manager.load("bubblepop.ogg", Sound.class);
		
		// These body definitions are read synchronously here rather than through the manager, so
		// they are ready before loading finishes.
		blobL = new BodyEditorLoader(Gdx.files.internal("blob"));
		flyingblobL = new BodyEditorLoader(Gdx.files.internal("flyingblob"));
		jumpingblobL = new BodyEditorLoader(Gdx.files.internal("jumpingblob"));
		jumpingblob2L = new BodyEditorLoader(Gdx.files.internal("jumpingblob2"));
	}
	
	/**
	 * Once done is true, the batch and loading texture are already disposed, so update must not be
	 * called again.
	 */
	public void update(){
		// Each manager.update() loads another step of the queue and returns true only when every
		// queued asset is loaded; the result of the second call decides when to finish.
		manager.update();
		renderLoadingScreen();
		if(manager.update()){
			createTextureRegions();
			done = true;
			disposeLoading();
		}
	}

	public void renderLoadingScreen() {
		batch.begin();
		// Stretches the 800x480 region to the full screen size, so the image's aspect follows the
		// screen's.
		batch.draw(loadingScreenR, 0, 0,Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
		batch.end();
	}
	
	/**
	 * Requires every queued asset to be loaded, since manager.get throws for an asset that is not.
	 * The regions share the manager's textures, so they become unusable after dispose.
	 */
	public void createTextureRegions(){
		backgroundT = manager.get("background.png", Texture.class);
		hillsMapR = new TextureRegion(backgroundT, 0, 0, 800, 480);
		sunR = new TextureRegion(backgroundT, 915, 4, 105, 102);
		bubbleR = new TextureRegion(backgroundT, 382, 498, 209, 210);
		blobR = new TextureRegion(backgroundT, 809, 418, 55, 75);
		cloud1R = new TextureRegion(backgroundT, 876, 425, 148, 72);
		cloud2R = new TextureRegion(backgroundT, 833, 532, 180, 93);
		blobFootR = new TextureRegion(backgroundT, 827, 429, 30, 30);
		arrowR = new TextureRegion(backgroundT, 55, 520, 70, 70);
		crashR[0] = new TextureRegion(backgroundT, 211, 503, 155, 116);
		crashR[1] = new TextureRegion(backgroundT, 66, 630, 155, 116);
		crashR[2] = new TextureRegion(backgroundT, 219, 629, 155, 116);
		crashR[3] = new TextureRegion(backgroundT, 389, 764, 155, 116);
		crashR[4] = new TextureRegion(backgroundT, 27, 766, 155, 116);
		popR = new TextureRegion(backgroundT, 208, 761, 155, 116);
		coinR = new TextureRegion(backgroundT, 640, 505, 69, 69);
		ballsButtonR = new TextureRegion(backgroundT, 218, 913, 134, 61);
		pauseButtonR = new TextureRegion(backgroundT, 420, 899, 86, 83);
		pausedMenuR = new TextureRegion(backgroundT, 696, 643, 324, 379);
		ballsMenuOverLayR = new TextureRegion(backgroundT, 734, 508, 62, 62);
		lockR = new TextureRegion(backgroundT, 98, 916, 73, 73);
		// The index is the ball property Ball uses to pick its image. The first column at x 806
		// fills indices 0 to 5 downwards; the second column at x 849 runs 9, 10, 11, 8, 7, 6 from
		// the top, so property 6 takes the cell at y 212.
		ballsR[0] = new TextureRegion(backgroundT, 806, 4, 34, 34);
		ballsR[1] = new TextureRegion(backgroundT, 806, 42, 34, 34);
		ballsR[2] = new TextureRegion(backgroundT, 806, 82, 34, 34);
		ballsR[3] = new TextureRegion(backgroundT, 806, 126, 34, 34);
		ballsR[4] = new TextureRegion(backgroundT, 806, 168, 34, 34);
		ballsR[5] = new TextureRegion(backgroundT, 806, 212, 34, 34);
		ballsR[9] = new TextureRegion(backgroundT, 849, 4, 34, 34);
		ballsR[10] = new TextureRegion(backgroundT, 849, 42, 34, 34);
		ballsR[11] = new TextureRegion(backgroundT, 849, 82, 34, 34);
		ballsR[8] = new TextureRegion(backgroundT, 849, 126, 34, 34);
		ballsR[7] = new TextureRegion(backgroundT, 849, 168, 34, 34);
		ballsR[6] = new TextureRegion(backgroundT, 849, 212, 34, 34);
		
		ballsMenuT = manager.get("ballsMenu.png", Texture.class);
		ballsMenuR = new TextureRegion(ballsMenuT, 70, 66, 376, 364);
		ballsMenuAcceptR = new TextureRegion(ballsMenuT, 592, 66, 376, 364);
		
		lockedMapsT = manager.get("lockedMaps.png", Texture.class);
		lockedDesertR = new TextureRegion(lockedMapsT, 424, 2, 420, 252);
		lockedMoonR = new TextureRegion(lockedMapsT, 2, 2, 420, 252);
		lockedJungleR = new TextureRegion(lockedMapsT, 2, 258, 420, 252);
		
		howToPlayT = manager.get("howtoplay.png", Texture.class);
		mainMenuUnlockR = new TextureRegion(howToPlayT, 2, 114, 341, 329);
		unlockButtonR = new TextureRegion(howToPlayT, 76, 14, 135, 50);
		howToPlayR = new TextureRegion(howToPlayT, 345, 51, 359, 414);
		gameoverR = new TextureRegion(howToPlayT, 709, 91, 309, 365);
		
		menuT = manager.get("menu.png", Texture.class);
		menuR = new TextureRegion(menuT, 0, 0, 800, 480);
		menuSoundR = new TextureRegion(menuT, 822, 12, 42, 70);
		
		jungleMapT = manager.get("junglemap.png", Texture.class);
		jungleMapR = new TextureRegion(jungleMapT, 0, 0, 800, 480);
		
		moonMapT = manager.get("moonmap.png", Texture.class);
		moonMapR = new TextureRegion(moonMapT, 0, 0, 800, 480);
		
		desertMapT = manager.get("desertmap.png", Texture.class);
		desertMapR = new TextureRegion(desertMapT, 0, 0, 800, 480);
		
		fontT = manager.get("font.png", Texture.class);
		fontR = new TextureRegion(fontT, 0, 0, 512, 512);
		font = new BitmapFont(Gdx.files.internal("font.fnt"), fontR, false);
		
		fontSmallT = manager.get("fontSmall.png", Texture.class);
		fontSmallR = new TextureRegion(fontSmallT, 0, 0, 256, 256);
		fontSmall = new BitmapFont(Gdx.files.internal("fontSmall.fnt"), fontSmallR, false);
		
		blobT = manager.get("blob.png", Texture.class);
		// Splits the sheet into 128x128 cells indexed tmp[row][column]; each blob set takes two
		// rows of four, with rows 0-1 for the plain set, then desert, moon and jungle in pairs
		// below, and counter restarts at zero for each set.
		TextureRegion[][] tmp = TextureRegion.split(blobT, 128, 128);
		int counter = 0;
		blob = new TextureRegion[8];
		for(int y = 0; y < 2; y++){
			for(int x = 0; x<4; x++){
				blob[counter++] = tmp[y][x];
			}
		}
		// Each frame shows for 0.1 seconds, and ping-pong play runs the eight frames forward and
		// then back instead of jumping from the last to the first.
		blobA = new Animation(0.1f, blob);
		blobA.setPlayMode(Animation.LOOP_PINGPONG);
		
		counter = 0;
		blobDesert = new TextureRegion[8];
		for(int y = 2; y < 4; y++){
			for(int x = 0; x<4; x++){
				blobDesert[counter++] = tmp[y][x];
			}
		}
		blobDesertA = new Animation(0.1f, blobDesert);
		blobDesertA.setPlayMode(Animation.LOOP_PINGPONG);
		
		counter = 0;
		blobMoon = new TextureRegion[8];
		for(int y = 4; y < 6; y++){
			for(int x = 0; x<4; x++){
				blobMoon[counter++] = tmp[y][x];
			}
		}
		blobMoonA = new Animation(0.1f, blobMoon);
		blobMoonA.setPlayMode(Animation.LOOP_PINGPONG);
		
		counter = 0;
		blobJungle = new TextureRegion[8];
		for(int y = 6; y < 8; y++){
			for(int x = 0; x<4; x++){
				blobJungle[counter++] = tmp[y][x];
			}
		}
		blobJungleA = new Animation(0.1f, blobJungle);
		blobJungleA.setPlayMode(Animation.LOOP_PINGPONG);
		
		flyingBlobT = manager.get("flyingblobs.png", Texture.class);
		// tmp is reused for the flying sheet, so the blob cells are no longer reachable through it
		// after this line.
		tmp = TextureRegion.split(flyingBlobT, 128, 128);
		counter = 0;
		flyingBlob = new TextureRegion[6];
		// each flying animation uses 6 frames: a full row of 4 plus the first 2 of the next row
		for(int y = 0; y < 2; y++){
			for(int x = 0; x<4; x++){
				if((y == 1) && (x == 2))break;
				flyingBlob[counter++] = tmp[y][x];
			}
		}
		// At 0.02 seconds per frame the six-frame loop repeats every 0.12 seconds.
		flyingBlobA = new Animation(0.02f, flyingBlob);
		flyingBlobA.setPlayMode(Animation.LOOP);
		
		counter = 0;
		flyingBlobDesert = new TextureRegion[6];
		for(int y = 2; y < 4; y++){
			for(int x = 0; x<4; x++){
				if((y == 3) && (x == 2))break;
				flyingBlobDesert[counter++] = tmp[y][x];
			}
		}
		flyingBlobDesertA = new Animation(0.02f, flyingBlobDesert);
		flyingBlobDesertA.setPlayMode(Animation.LOOP);
		
		counter = 0;
		flyingBlobJungle = new TextureRegion[6];
		for(int y = 4; y < 6; y++){
			for(int x = 0; x<4; x++){
				if((y == 5) && (x == 2))break;
				flyingBlobJungle[counter++] = tmp[y][x];
			}
		}
		flyingBlobJungleA = new Animation(0.02f, flyingBlobJungle);
		flyingBlobJungleA.setPlayMode(Animation.LOOP);
		
		// y 768 is the seventh 128-pixel row (768 / 128 = 6), below the six rows used by the three
		// flying sets.
		jumpingBlobJungleR = new TextureRegion(flyingBlobT, 0, 768, 128, 128);
		jumpingBlob2JungleR = new TextureRegion(flyingBlobT, 128, 768, 128, 128);
		
		// This sheet is a grid of 128-pixel cells, four across the top row and three in the second
		// row here, mixing jumping frames for several maps.
		jumpingBlobT = manager.get("jumpblobs.png", Texture.class);
		jumpingBlobR = new TextureRegion(jumpingBlobT, 0, 0, 128, 128);
		jumpingBlobDesertR = new TextureRegion(jumpingBlobT, 128, 0, 128, 128);
		jumpingBlobMoonR = new TextureRegion(jumpingBlobT, 256, 0, 128, 128);
		jumpingBlob2R = new TextureRegion(jumpingBlobT, 384, 0, 128, 128);
		jumpingBlob2DesertR = new TextureRegion(jumpingBlobT, 0, 128, 128, 128);
		jumpingBlob2MoonR = new TextureRegion(jumpingBlobT, 128, 128, 128, 128);
		flyingBlobMoonR = new TextureRegion(jumpingBlobT, 256, 128, 128, 128);
		
		
		menumusic = manager.get("menumusic.ogg", Music.class);
		// Both tracks play at 70 percent of full volume.
		menumusic.setVolume(0.7f);
		music = manager.get("music.ogg", Music.class);
		music.setVolume(0.7f);
		
		// bonk and shotball each hold two variants of the effect, indexed 0 and 1.
		bonk[0] = manager.get("bonk.mp3", Sound.class);
		bonk[1] = manager.get("bonk2.mp3", Sound.class);
		
		gameover = manager.get("gameover.mp3", Sound.class);
		bubblepop = manager.get("bubblepop.ogg", Sound.class);
		
		shotball[0] = manager.get("shotball.mp3", Sound.class);
		shotball[1] = manager.get("shotball2.mp3", Sound.class);
	}
	
	/**
	 * dispose() unloads everything the manager loaded and stops its loader thread. The fonts draw
	 * from manager textures, so they are unusable afterwards.
	 */
	public void dispose(){
		manager.dispose();
	}
	
	/**
	 * Frees only what the manager does not own: the loading texture made in the constructor and
	 * the batch. After this call, renderLoadingScreen can no longer be used.
	 */
	public void disposeLoading(){
		
		loadingScreenT.dispose();
		batch.dispose();
	}

}
