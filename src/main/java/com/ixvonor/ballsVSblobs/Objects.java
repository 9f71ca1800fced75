package com.ixvonor.ballsVSblobs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/*-------------------------------------------------------------------------------------
* This abstract class is the base for all game objects
*-------------------------------------------------------------------------------------*/

public abstract class Objects {
	
	// All games objects have this size for their view port. 
	protected static final float w = Gdx.graphics.getWidth(); 
	/**
	 * Read when the class loads, so the graphics backend must be running before any object class
	 * is first used.
	 */
	protected static final float h = Gdx.graphics.getHeight();     
	protected static final float VIEWPORT_WIDTH = 40.0f;
	/**
	 * Keeps the screen's aspect ratio: at 1280x720 the height is 40 * 720 / 1280 = 22.5 units.
	 */
	protected static final float VIEWPORT_HEIGHT = VIEWPORT_WIDTH * h / w;

	protected boolean active;
	protected Body body;	
	protected Body sensorBody;
	protected int type;	
	protected Vector2 pos;
	protected int property;
	protected boolean knockedDown;
	protected boolean crashedDown;
	protected boolean onGround;
	protected boolean bubbleHit;
	protected boolean activeBody;
	
	/**
	 * The constructor ignores its arguments, so subclasses must set their own game and type.
	 */
	protected RenderGame game;

    // constructor
    protected Objects(RenderGame game, int type){
	}

    // initalize object before being used
    public abstract void init( Vector2 pos, float distance, float angle, int property );

    // update objet each frame   
    public abstract void update (float delta);

    // draw object to display 
    public abstract void draw(SpriteBatch batch);
    
}
