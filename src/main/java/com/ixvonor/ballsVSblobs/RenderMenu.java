/*
 * Runs the map-selection menu: the menu screen where the player scrolls a row of four map
 * thumbnails, taps one, unlocks maps with score points, toggles sound and starts play. update() is
 * called each frame and reads raw touches for the buttons. It snaps the row toward the nearest map
 * center, grows the centered thumbnail and answers the unlock dialog. The gesture callbacks run
 * when GestureDetector fires and change texturePos and the two velocities that update() then
 * applies. draw() renders from the same fields, and unlock flags and the mute flag are kept in
 * Preferences.
 */
package com.ixvonor.ballsVSblobs;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class RenderMenu implements GestureDetector.GestureListener {
	protected static final float WIDTH = 320;

	/**
	 * Computed once when the class loads, from the screen size against an 800x480 layout, so
	 * Gdx.graphics must exist before then; all positions below are in that 800x480 layout times
	 * these factors.
	 */
	protected static final float Sx = Gdx.graphics.getWidth()/800f;							//	These are used to scale textures/elements based on the resolution the game is run from
	protected static final float Sy = Gdx.graphics.getHeight()/480f;
	
	/**
	 * texturePos at which map i sits centered: 240*Sx minus 500*Sx per map, matching the 500*Sx
	 * spacing used in draw().
	 */
	protected static final float map0Center = 240*Sx;
	protected static final float map1Center = -260*Sx;
	protected static final float map2Center = -760*Sx;
	protected static final float map3Center = -1260*Sx;
	/**
	 * Divisor for snapping: at Sx=1 a map 100 px from center moves 4 px that frame, so the
	 * approach slows as it nears the center; it is per call, not scaled by delta.
	 */
	protected static final float CENTER_SPEED = 25/Sx;
	
	/**
	 * Screen x of the first thumbnail; the other maps are drawn at fixed offsets from it.
	 */
	private float texturePos = 240*Sx;
	private float scrollVelocity,flingVelocity;
	
	/**
	 * Hit areas in bottom-left screen pixels, matched against the flipped touch y.
	 */
	Rectangle playRect = new Rectangle(680*Sx,380*Sy,120*Sx,100*Sy);
	Rectangle soundRect = new Rectangle(0,390*Sy,140*Sx,90*Sy);
	Rectangle selectRect = new Rectangle(0,100*Sy,800*Sx,280*Sy);
	Rectangle cancelRect = new Rectangle(413*Sx,122*Sy,145*Sx,91*Sy); 
	Rectangle unlockRect = new Rectangle(252*Sx,122*Sy,145*Sx,91*Sy);
	
	public int mapSelected;
	public boolean play;
	private boolean unlockMapDialog;
	/**
	 * Set when the dialog closes so that tap() ignores the tap from that same touch, which would
	 * otherwise reopen the dialog over a still-locked map.
	 */
	private boolean wait_for_input;
	String unlockString;
	
	/**
	 * Extra width, in unscaled pixels, added to each thumbnail; only the selected map's value is
	 * recomputed, so the others keep their last value.
	 */
	private float map0Size,map1Size,map2Size,map3Size;
	
	private boolean map1Unlocked, map2Unlocked, map3Unlocked;
	
	private int mapToUnlock;
	
	Game gameManager;
	RenderGame game;
	AssetLoader assets;
	Communicator com;
	Preferences prefs;
	SpriteBatch batch;
	
	private GestureDetector detector;
	
	/**
	 * Reads saved score, unlock flags and mute, and makes this menu's GestureDetector the sole
	 * input processor.
	 */
	public RenderMenu(RenderGame game, Communicator com, AssetLoader assets,SpriteBatch batch,Game gameManager,Preferences prefs){
		this.gameManager = gameManager;
		this.game = game;
		this.assets = assets;
		this.com = com;
		this.prefs = prefs;
		this.batch = batch;
		
		//load persistent data
		game.score = prefs.getInteger("score");
		map1Unlocked = prefs.getBoolean("map1Unlocked");
		map2Unlocked = prefs.getBoolean("map2Unlocked");
		map3Unlocked = prefs.getBoolean("map3Unlocked");
		game.muted = prefs.getBoolean("muted");
		
		detector = new GestureDetector(this); //enable detection of scrolling/flinging	
		Gdx.input.setInputProcessor(detector);
	}
	
	public void update(float delta) {
		final boolean isTouched = Gdx.input.isTouched();
		final boolean justTouched = Gdx.input.justTouched();
		final float x = Gdx.input.getX();
		// Input y counts from the top and drawing counts from the bottom, so y is flipped.
		final float y = (Gdx.graphics.getHeight() - Gdx.input.getY());
		
		if(justTouched){
			if(Gdx.app.getType() == Application.ApplicationType.Desktop)
				System.out.println("x: "+x+" y: "+y); //console output coordinates of touch
		}
		
		if(justTouched && soundRect.contains(x,y)){ 
			game.muted = !game.muted;
			prefs.putBoolean("muted", game.muted); //toggle sound
		}
		
		// game.mapR and currMap are set even for a locked map, but play only becomes true once it
		// is unlocked; the moon map halves gravity to -5.
		if(justTouched && playRect.contains(x,y)){
			switch(mapSelected){
			case 0: 
				game.mapR = assets.hillsMapR;
				play = true;
				game.setGravity(-10);
				break;
			case 1: 
				game.mapR = assets.desertMapR;
				if(map1Unlocked){
					play = true;
					game.setGravity(-10);
				}
				break;
			case 2: 
				game.mapR = assets.jungleMapR;
				if(map2Unlocked){
					play = true;
					game.setGravity(-10);
				}
				break;
			case 3: 
				game.mapR = assets.moonMapR;
				if(map3Unlocked){
					play = true;
					game.setGravity(-5);
				}
				break;
			}
			game.currMap = mapSelected;
		}
		
		// Each map owns a 500*Sx band around its center, so map 0 spans 490 down to -10. Outside
		// all bands mapSelected keeps its previous value.
		if(texturePos<=490*Sx && texturePos>=-10*Sx) mapSelected=0;
		else if(texturePos<-10*Sx && texturePos>=-510*Sx) mapSelected=1;
		else if(texturePos<-510*Sx && texturePos>=-1010*Sx) mapSelected=2;
		else if(texturePos<-1010*Sx && texturePos>=-1510*Sx) mapSelected=3;
		
		// While no finger is down, the row eases toward the selected map's center; while touched,
		// scrollVelocity stays as the gestures left it.
		if (isTouched == false){
			if(mapSelected==0){
				float distanceFromCenter = map0Center - texturePos;
				scrollVelocity = distanceFromCenter/CENTER_SPEED;	
			}else if(mapSelected==1){
				float distanceFromCenter = map1Center - texturePos;
				scrollVelocity = distanceFromCenter/CENTER_SPEED;	
			}else if(mapSelected==2){
				float distanceFromCenter = map2Center - texturePos;
				scrollVelocity = distanceFromCenter/CENTER_SPEED;	
			}else if(mapSelected==3){
				float distanceFromCenter = map3Center - texturePos;
				scrollVelocity = distanceFromCenter/CENTER_SPEED;	
			}
		}	
		
		// Grows the centered thumbnail: at Sx=1, texturePos=240 gives 100, and a distance of 250
		// (the band edge) gives 0.
		if(mapSelected==0){
			float distanceFromCenter = Math.abs(map0Center - texturePos);
			map0Size = 100 - (distanceFromCenter/2.5f)/Sx;
		}else if(mapSelected==1){
			float distanceFromCenter = Math.abs(map1Center - texturePos);
			map1Size = 100 - (distanceFromCenter/2.5f)/Sx;
		}else if(mapSelected==2){
			float distanceFromCenter = Math.abs(map2Center - texturePos);
			map2Size = 100 - (distanceFromCenter/2.5f)/Sx;	
		}else if(mapSelected==3){
			float distanceFromCenter = Math.abs(map3Center - texturePos);
			map3Size = 100 - (distanceFromCenter/2.5f)/Sx;
		}
		
		//apply velocity to texture position
		if(flingVelocity > 3.5f*Sx || flingVelocity < -3.5f*Sx) texturePos += flingVelocity;
		else texturePos += scrollVelocity;
		//reduce fling velocity (deceleration)
		flingVelocity *= 0.93f;
		
		// Cancel and Unlock are separate areas. Unlock only acts when the score covers the cost;
		// otherwise the dialog stays open.
		if(unlockMapDialog && justTouched){
			if(cancelRect.contains(x, y)){
				unlockMapDialog = false;
				wait_for_input = true;
			}
			if(unlockRect.contains(x, y)){
				switch(mapToUnlock){
				case 1: 
					// The unlock flag is flushed at once, but the reduced score is written to
					// prefs in dispose().
					if(game.score >= 15000){
						map1Unlocked = true;
						game.score-=15000;
						unlockMapDialog = false;
						wait_for_input = true;
						prefs.putBoolean("map1Unlocked",true);
						prefs.flush();
					}
					break;
				case 2:
					if(game.score >= 20000){
						game.score-=20000;
						map2Unlocked = true;
						unlockMapDialog = false;
						wait_for_input = true;
						prefs.putBoolean("map2Unlocked",true);
						prefs.flush();
					}
					break;
				case 3: 
					if(game.score >= 30000){
						game.score-=30000;
						map3Unlocked = true;
						unlockMapDialog = false;
						wait_for_input = true;
						prefs.putBoolean("map3Unlocked",true);
						prefs.flush();
					}
					break;
				}
			}
		}	
			
		// Keeps the row between 450*Sx and -1550*Sx, a little past the first and last centers.
		if(texturePos > 450*Sx)
			texturePos = 450*Sx;
		if(texturePos < -1550*Sx)
			texturePos = -1550*Sx;
	}

	/**
	 * Opaque background first with blending off. Then the sound icon only when unmuted, then the
	 * four maps, the optional dialog and the coin counter.
	 */
	public void draw() {
		batch.begin();
		batch.disableBlending();
		batch.draw(assets.menuR,0,0,Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
		batch.enableBlending();
		if(!game.muted)
			batch.draw(assets.menuSoundR,45*Sx,397.7f*Sy,42*Sx,70*Sy);
		
		// Each thumbnail is 320x192 plus size, shifted left and down by half the growth so it
		// grows about its center; height grows by 0.6 of width to keep the 320:192 ratio.
		batch.draw(assets.hillsMapR,texturePos - (map0Size/2*Sx),143*Sy - (map0Size/2*0.6f*Sy),320*Sx+(map0Size*Sx),192*Sy+(map0Size*0.6f*Sy));
		
		if(map1Unlocked==false)
			batch.draw(assets.lockedDesertR,texturePos+500*Sx - (map1Size/2*Sx),143*Sy - (map1Size/2*0.6f*Sy),320*Sx+(map1Size*Sx),192*Sy+(map1Size*0.6f*Sy));
		else
			batch.draw(assets.desertMapR,texturePos+500*Sx - (map1Size/2*Sx),143*Sy - (map1Size/2*0.6f*Sy),320*Sx+(map1Size*Sx),192*Sy+(map1Size*0.6f*Sy));
		
		if(map2Unlocked==false)
			batch.draw(assets.lockedJungleR,texturePos+1000*Sx - (map2Size/2*Sx),143*Sy - (map2Size/2*0.6f*Sy),320*Sx+(map2Size*Sx),192*Sy+(map2Size*0.6f*Sy));
		else
			batch.draw(assets.jungleMapR,texturePos+1000*Sx - (map2Size/2*Sx),143*Sy - (map2Size/2*0.6f*Sy),320*Sx+(map2Size*Sx),192*Sy+(map2Size*0.6f*Sy));
		
		if(map3Unlocked==false)
			batch.draw(assets.lockedMoonR,texturePos+1500*Sx - (map3Size/2*Sx),143*Sy - (map3Size/2*0.6f*Sy),320*Sx+(map3Size*Sx),192*Sy+(map3Size*0.6f*Sy));
		else
			batch.draw(assets.moonMapR,texturePos+1500*Sx - (map3Size/2*Sx),143*Sy - (map3Size/2*0.6f*Sy),320*Sx+(map3Size*Sx),192*Sy+(map3Size*0.6f*Sy));
		
		if(unlockMapDialog){
			batch.draw(assets.mainMenuUnlockR,229.5f*Sx,100*Sy,341*Sx,329*Sy);
			
			// Fades the unlock button to 30% alpha when the score is below the cost of the map in
			// the dialog.
			if((mapToUnlock==1 && game.score < 15000)||(mapToUnlock==2 && game.score < 20000)||(mapToUnlock==3 && game.score < 30000))
				batch.setColor(1f, 1f, 1f, 0.3f);
			
			batch.draw(assets.unlockButtonR,252*Sx,123*Sy,135*Sx,50*Sy);
			
			// Batch color is shared, so it is reset to opaque white before the text and coin.
			batch.setColor(1f, 1f, 1f, 1f);
			
			assets.fontSmall.setScale(Sx*0.8f,Sy*0.8f);
			assets.fontSmall.drawMultiLine(batch,unlockString,255*Sx,400*Sy);
		}
		
		batch.draw(assets.coinR,300.5f*Sx,437*Sy,40*Sy,40*Sy);

		assets.fontSmall.setScale(1.1f*Sx,1.1f*Sy);
		assets.fontSmall.draw(batch,Integer.toString(game.score),346.5f*Sx,473.2f*Sy);
		
		batch.end();
	}
	
	/**
	 * Clears play and saves the score, including any unlock deductions.
	 */
	public void dispose(){
		play = false;
		prefs.putInteger("score", game.score); //save user's score
		prefs.flush(); 
	}
	
	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		// Uses Gdx.input coordinates flipped to bottom-left, not the x/y arguments; only active
		// while the menu is showing.
		if(selectRect.contains(Gdx.input.getX(),Gdx.graphics.getHeight() - Gdx.input.getY()) && !unlockMapDialog && gameManager.state==Game.STATE_MENU){
			scrollVelocity = 0;
		}
		return false;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		// Opens the dialog only if the row has nearly stopped, so a tap while it is still sliding
		// does not open it.
		if(selectRect.contains(Gdx.input.getX(),Gdx.graphics.getHeight() - Gdx.input.getY()) && scrollVelocity<0.2f && scrollVelocity>-0.2f && flingVelocity<0.2f && flingVelocity>-0.2f && 
				 !wait_for_input && gameManager.state==Game.STATE_MENU){
			
			if(mapSelected==1 && map1Unlocked==false){
				unlockMapDialog = true;
				mapToUnlock = 1;
				unlockString="         Desert Map\n\nSand, cactuses and sun,"
						    +"\nexactly what you would"
						    +"\nexpect from the desert"
						    +"\n\nCost: 15,000";
			}
			if(mapSelected==2 && map2Unlocked==false){
				unlockMapDialog = true;
				mapToUnlock = 2;
				unlockString="         Jungle Map\n\nEnjoy an exotic jungle"
							+"\nfilled with blobs"
							+"\n\nCost: 20,000";
			}
			if(mapSelected==3 && map3Unlocked==false){
				unlockMapDialog = true;
				mapToUnlock = 3;
				unlockString="          Moon Map\n\nHave some fun on the"
							+"\nmoon and experience"
							+"\nlow gravity"
							+"\n\nCost: 30,000";
			}
		}
		// Cleared on every tap, so only the one tap right after closing the dialog is skipped.
		wait_for_input = false;
		return false;
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		if(selectRect.contains(Gdx.input.getX(),Gdx.graphics.getHeight() - Gdx.input.getY()) && !unlockMapDialog && gameManager.state==Game.STATE_MENU){
			// At Sx=1 a fling of 800 px/s gives 10 px per frame. It decays by 0.93 each update and
			// stops overriding the snap after about 15 frames, when it drops below 3.5.
			flingVelocity = velocityX/80f * Sx;
		}
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		if(selectRect.contains(Gdx.input.getX(),Gdx.graphics.getHeight() - Gdx.input.getY()) && !unlockMapDialog && gameManager.state==Game.STATE_MENU){
			scrollVelocity = 0;
			// The row follows the finger directly, and snapping is held at zero until release.
			texturePos += deltaX;
		}
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2,
			Vector2 pointer1, Vector2 pointer2) {
		return false;
	}
}
