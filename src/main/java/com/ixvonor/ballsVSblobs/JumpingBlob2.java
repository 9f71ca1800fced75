/*
 * Defines a heavier variant of the jumping blob. It scores 65, has a lower and narrower solid box
 * and a round sensor, and spawns up to 9·sH above pos; it follows the same spawn, walk, score and
 * fade cycle. init must run first: it picks a side, places and wakes both bodies, and clears the
 * knock-down state. update then drives the walk force, the knock-down timer and retirement, and
 * draw uses that timer to fade the sprite and place the crash or pop image. Other code sets
 * knockedDown and bubbleHit; here they are only read and cleared.
 */
package com.ixvonor.ballsVSblobs;

import aurelienribon.bodyeditor.BodyEditorLoader;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.util.Random;

/*-------------------------------------------------------------------------------------
* This class is a [Jumping Blob] that comes in from the left or right side
*-------------------------------------------------------------------------------------*/

public class JumpingBlob2 extends Objects {
	/**
	 * Supplies the outline that the constructor attaches to the main body, scaled by SIZE.
	 */
	BodyEditorLoader loader;

	/** CONSTANTS USED */
	protected static final int VALUE = 65;
	/**
	 * Used both as the drawn size and as the loader scale, which keeps the image and the collision
	 * outline aligned.
	 */
	protected static final float SIZE = 2.5f;
	/**
	 * 2.5 × 1.984 gives a crash image 4.96 units wide, drawn around crashX, crashY.
	 */
	protected static final float CRASH_SIZE_X = SIZE * 1.984f;
	protected static final float CRASH_SIZE_Y = 3.7120001f;
	/**
	 * Applied only while the blob is on the ground and slower than 3.5 units/s in its direction of
	 * travel.
	 */
	protected static final float FORCE = 16.5f;
	protected static final float RADIUS = 0.5f;

	/**
	 * Updated only while knocked down or bubble-hit: a point 2.4 units from the body origin.
	 */
	private float crashX, crashY;
	/**
	 * Counts seconds after a hit. It is exactly 0 only on the first frame, which triggers the
	 * single score award, and it is capped at 2.0 when the blob retires.
	 */
	private float knockedT;
	/**
	 * Walk clock that scales with speed and stops when the blob is knocked down.
	 */
	private float stateTime;

	Sprite sprite;
	TextureRegion crashTexture;
	Random gen = new Random();
	/**
	 * Decides both the spawn side and the travel direction: true starts at pos and heads right.
	 */
	boolean fromLeft;

	RenderGame game;

    /**
     * Creates the main body, holding the loaded outline plus a small box, and a separate circular
     * sensor body that starts inactive. Both point back to this object through user data. type and
     * game are stored here because the base constructor keeps neither.
     */
    protected JumpingBlob2(RenderGame game, int type) {
        super(game, type);
        this.type = type;
        this.game = game;
        loader = game.assets.jumpingblob2L;
        
        /* Body Definitions for Jumping Blob2 Body and sensorbody*/
	    BodyDef bd = new BodyDef();		
	    PolygonShape box = new PolygonShape();
	    // The box is 1.0 × 0.2 units, centred at (1.25, 0.06): lower and narrower than the one in
	    // the other blob.
	    Vector2 tmp = new Vector2(1.25f, 0.06f);
	    box.setAsBox(0.5f, 0.1f, tmp, 0.0f);
	    bd.position.set(0f, 0f);
	    bd.type = BodyDef.BodyType.DynamicBody;
	    FixtureDef fd = new FixtureDef();	    
	    // These values are applied to the loaded outline and then to the box; restitution 0.95
	    // with no friction gives bouncy, sliding contacts.
	    fd.density = 3.0f;
	    fd.friction = 0.00f;	     
	    fd.restitution = 0.95f;      
        body = game.world.createBody(bd);
        // The loader sets its own shape on fd, so the box is assigned only once the outline is
        // attached.
        loader.attachFixture(body, "Name", fd, SIZE);
        fd.shape = box;
        body.createFixture(fd);
	    body.setUserData(this);
	            
	    bd.type = BodyDef.BodyType.DynamicBody;  
	    // circular sensor
        CircleShape circle = new CircleShape();
        // A circle of radius 1 centred at (1.33, 1.6) in body space forms the sensor.
        circle.setRadius(1.0f);
        tmp.set(1.33f, 1.6f); 
        circle.setPosition(tmp);
        fd.shape = circle;
        fd.isSensor = true; 
        sensorBody = game.world.createBody(bd);
        // The sensor has no gravity and is moved only by setTransform in update, so it tracks the
        // main body.
        sensorBody.setGravityScale(0.0f);
	    sensorBody.createFixture(fd);
	    sensorBody.setSleepingAllowed(false);
        sensorBody.setUserData(this);
        // Kept off until init so it cannot register contacts before the blob is placed.
        sensorBody.setActive(false);	   
        circle.dispose();
        // Both shapes can be freed here because the created fixtures hold their own copies.
        box.dispose();
    }
    
    @Override
    public void update (float delta) {
	    // Copies the main body's pose onto the sensor before any state changes this frame.
	    sensorBody.setTransform(body.getPosition().x, body.getPosition().y, body.getAngle());
	    
	    if ( knockedDown || bubbleHit) {
	    	// Example: with a body angle of 0 the crash point is 1 radian off, at (x + 2.4·cos 1,
	    	// y + 2.4·sin 1) = (x + 1.30, y + 2.02).
	    	float crashAngle = body.getAngle() + 1.0f;
	    	if ( crashAngle > MathUtils.PI2 ) crashAngle -= MathUtils.PI2;
			crashX = body.getPosition().x + 2.4f * MathUtils.cos(crashAngle);
			crashY = body.getPosition().y + 2.4f * MathUtils.sin(crashAngle);
			// Because knockedT is increased later in this method, this test holds only on the
			// first frame after a knock-down, so VALUE is added once.
			if ( knockedT == 0 && knockedDown ) game.addScore(VALUE, crashX, crashY );
	    }
	    // Starting speed from init is 4, so no force is applied until the speed falls below 3.5.
	    if ( !knockedDown && onGround ) {
	    	if ( fromLeft && body.getLinearVelocity().x < 3.5f ) body.applyForceToCenter( FORCE, 0, true);
	    	if ( !fromLeft && body.getLinearVelocity().x > -3.5f ) body.applyForceToCenter( -FORCE, 0, true);
	    }
	    if (!knockedDown) stateTime += delta * 2 * Math.abs(body.getLinearVelocity().x / 6.0f );
	    // Crossing x ±33 retires the blob without incrementing blobsFallen.
	    if ( body.getPosition().x > 33.0f || body.getPosition().x < -33.0f ) active = false;
	    // The body.isActive guard means both bodies are disabled only on the first frame of a
	    // bubble hit.
	    if ( bubbleHit && body.isActive() ) {
	    	body.setActive(false);
	    	sensorBody.setActive(false);
	    } 
	    if ( knockedDown || bubbleHit ) {
	    	knockedT += delta;
	    	activeBody = false;
	    	// Past 2 s the blob is counted as fallen and made inactive, and bubbleHit is cleared
	    	// so the pop image stops. Pinning knockedT at 2.0 leaves the fade at alpha 0.
	    	if ( knockedT > 2.0f ) {
	    		game.blobsFallen++;
	    		active = false;
	    		bubbleHit = false;
	    		knockedT = 2.0f;
	    	}
	    }
    }
    
    @Override
    public void draw (SpriteBatch batch) {
    	// Alpha falls linearly from 1 at 0.5 s to 0 at 2 s; at 1.25 s it is 0.5.
    	if ( knockedT >= 0.5 ) batch.setColor(1.0f, 1.0f, 1.0f, 1.0f - ( knockedT - 0.5f ) / 1.5f  );
        // All blobs of this kind share each map's region through assets, so its flip is set right
        // before drawing: unflipped when fromLeft, flipped when moving left.
        if (game.currMap == RenderGame.MAP_HILL ) {
        	if ( !fromLeft && !game.assets.jumpingBlob2R.isFlipX()) game.assets.jumpingBlob2R.flip(true, false );
        	if ( fromLeft && game.assets.jumpingBlob2R.isFlipX()) game.assets.jumpingBlob2R.flip(true, false );
        	// Rotates about origin (0, 0), the body position, converting the body angle from
        	// radians to degrees.
        	batch.draw(game.assets.jumpingBlob2R, body.getPosition().x, body.getPosition().y, 0, 0, SIZE, SIZE, 1, 1, body.getAngle()*MathUtils.radiansToDegrees);
        } else if (game.currMap == RenderGame.MAP_DESERT ) {
        	if ( !fromLeft && !game.assets.jumpingBlob2DesertR.isFlipX()) game.assets.jumpingBlob2DesertR.flip(true, false );	        	
        	if ( fromLeft && game.assets.jumpingBlob2DesertR.isFlipX()) game.assets.jumpingBlob2DesertR.flip(true, false );	        	
        	
        	batch.draw(game.assets.jumpingBlob2DesertR, body.getPosition().x, body.getPosition().y, 0, 0, SIZE, SIZE, 1, 1, body.getAngle()*MathUtils.radiansToDegrees);	        	
        } else if (game.currMap == RenderGame.MAP_JUNGLE ) {
        	if ( !fromLeft && !game.assets.jumpingBlob2JungleR.isFlipX()) game.assets.jumpingBlob2JungleR.flip(true, false );	        	
        	if ( fromLeft && game.assets.jumpingBlob2JungleR.isFlipX()) game.assets.jumpingBlob2JungleR.flip(true, false );	        	
        	
        	batch.draw(game.assets.jumpingBlob2JungleR, body.getPosition().x, body.getPosition().y, 0, 0, SIZE, SIZE, 1, 1, body.getAngle()*MathUtils.radiansToDegrees);
        } else if (game.currMap == RenderGame.MAP_MOON ) {
        	if ( !fromLeft && !game.assets.jumpingBlob2MoonR.isFlipX()) game.assets.jumpingBlob2MoonR.flip(true, false );	        	
        	if ( fromLeft && game.assets.jumpingBlob2MoonR.isFlipX()) game.assets.jumpingBlob2MoonR.flip(true, false );	        	
        	
        	batch.draw(game.assets.jumpingBlob2MoonR, body.getPosition().x, body.getPosition().y, 0, 0, SIZE, SIZE, 1, 1, body.getAngle()*MathUtils.radiansToDegrees);
        }

        // The crash and pop images are both centred on the crash point and are held back until
        // knockedT exceeds 0.01.
        if ( knockedDown && knockedT > 0.01 ) batch.draw(crashTexture, crashX - CRASH_SIZE_X / 2f, crashY - CRASH_SIZE_Y / 2f, CRASH_SIZE_X, CRASH_SIZE_Y);
        if ( bubbleHit && knockedT > 0.01 ) batch.draw(game.assets.popR, crashX - CRASH_SIZE_X / 2f, crashY - CRASH_SIZE_Y / 2f, CRASH_SIZE_X, CRASH_SIZE_Y);
        // Resets the batch tint to opaque so later draws are not faded.
        batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
     }

	/**
	 * Places and wakes the blob for another run, modifying pos directly. The distance, angle and
	 * property arguments go unused.
	 */
	@Override
	public void init(Vector2 pos, float distance, float angle, int property) {
		fromLeft = gen.nextBoolean();
		// Spawning on the right shifts x by 40 × 1.375 = 55 units.
		if ( !fromLeft ) 
			pos.x += VIEWPORT_WIDTH * 1.375f;
		
		// Adds a random lift in [0, 9·sH), a wider range than the other blob's 8·sH.
		pos.y += 9 * gen.nextFloat() * game.sH;	
		
		body.setTransform( pos, 0 );
		body.setAngularVelocity(0);
		sensorBody.setAngularVelocity(0);
		body.setActive(true);
		sensorBody.setActive(true);
		// Chooses one of crash images 0 to 4 for this run.
		crashTexture = game.assets.crashR[ gen.nextInt(5) ];
		active = true;
		onGround = true;
		knockedT = 0;
		activeBody = true;
		knockedDown = false;
		// Starts at speed 4 in the travel direction, above the walk cap of 3.5.
		body.setLinearVelocity( fromLeft ? 4 : -4, 0);
	}

}
