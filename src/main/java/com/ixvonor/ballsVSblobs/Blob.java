/*
 * Simulates a walking enemy as two Box2D bodies. One is a dynamic body built from a loaded outline
 * plus a thin foot plate; the other is a gravity-free circular sensor that update moves onto the
 * main body every frame. init picks a random side and starts both bodies moving. update pushes the
 * body toward the far side while onGround, and after knockedDown or bubbleHit runs a two-second
 * countdown that awards score and then clears active. draw shows the current map's animation and
 * fades it out beside a crash or pop image.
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

public class Blob extends Objects {
	RenderGame game;
	Sprite sprite;
	Random gen = new Random();
	
	/**
	 * Sprite width and height in world units, the scale given to the outline loader, and the
	 * distance from the body origin to the crash point.
	 */
	protected static final float SIZE = 3.6f;
	protected static final float CRASH_SIZE_X = 4.96f;
	protected static final float CRASH_SIZE_Y = 3.7120001f;
	protected static final float FORCE = 20.5f;
	protected static final float RADIUS = 0.5f;
	protected static final int VALUE = 80;
	boolean fromLeft;
	
	private float stateTime;
	TextureRegion crashTexture;
	
	/**
	 * Seconds since the hit, capped at 2; a value of 0 also marks the first hit update.
	 */
	private float knockedT;
	private float crashX, crashY;
	BodyEditorLoader loader;
	
	
	protected Blob(RenderGame game, int type) {
		super(game, type);
		this.type=type;
		this.game = game;
		loader = game.assets.blobL;
		PolygonShape box = new PolygonShape();
		Vector2 center = new Vector2(1.8f, 0.3f);
		// A 1.4 by 0.2 plate centred at (1.8, 0.3), horizontally centred under the 3.6-wide sprite
		// near its bottom.
		box.setAsBox(0.7f, 0.1f, center, 0.0f);
		BodyDef bd = new BodyDef();
		bd.position.set(0, 0);
		bd.type = BodyDef.BodyType.DynamicBody;
		FixtureDef fd = new FixtureDef();
		fd.density = 0.9f;
		fd.friction = 0.3f;		
		body = game.world.createBody(bd);
		loader.attachFixture(body, "Name", fd, SIZE);
		fd.shape = box;
		body.createFixture(fd);
		body.setUserData(this);
		
		// Box2D copies shapes into fixtures, so the plate can be disposed once its fixture exists.
		box.dispose();
		
		bd.type = BodyDef.BodyType.DynamicBody;
		CircleShape circle = new CircleShape();
		circle.setRadius(0.85f);
		center.set(1.9f, 3.0f);
		circle.setPosition(center);
		fd.shape = circle;
		// The reused fixture def now gives a non-colliding circle of radius 0.85 at (1.9, 3.0),
		// near the sprite's top.
		fd.isSensor = true;
		sensorBody = game.world.createBody(bd);
		// The sensor body has no gravity and is kept awake because it never moves by itself; it
		// stays inactive until init.
		sensorBody.setGravityScale(0.0f);
		sensorBody.createFixture(fd);
		sensorBody.setSleepingAllowed(false);
		sensorBody.setUserData(this);
		sensorBody.setActive(false);
		circle.dispose();
		
	}

	@Override
	public void update(float delta) {
		
		sensorBody.setTransform(body.getPosition().x, body.getPosition().y, body.getAngle());
		if(knockedDown || bubbleHit){
			// Crash point: 3.6 units from the body origin, at the body angle plus 1 radian,
			// wrapped past 2π. At angle 0 it is about (x+1.95, y+3.03).
			float angle = body.getAngle()+1;
			if(angle > MathUtils.PI2) angle = angle-MathUtils.PI2;
			crashX = body.getPosition().x + MathUtils.cos(angle)*SIZE;
			crashY = body.getPosition().y + MathUtils.sin(angle)*SIZE;
			// knockedT is increased later in this same call, so it is 0 only on the first hit
			// update and the score is added once.
			if(knockedT == 0 && knockedDown){
				game.addScore(VALUE, crashX, crashY);
				
			}
		}
		if(!knockedDown){
			if(onGround){
				
				// Spawn speed is 4, above the 3.5 cap, so no force is applied until the blob
				// slows.
				if(fromLeft && body.getLinearVelocity().x < 3.5f)
					body.applyForceToCenter(FORCE, 0.0f, true);
				if(!fromLeft && body.getLinearVelocity().x > -3.5f)
					body.applyForceToCenter(-FORCE, 0.0f, true);
			}
		}
		if(!knockedDown && !bubbleHit){
			// Animation speed follows walking speed: at |vx| = 3 the factor is 2 × 3/6 = 1, so the
			// clock runs in real time; a still blob freezes.
			stateTime += delta*2.0f * Math.abs(body.getLinearVelocity().x/6.0f);
		}
		if(body.getPosition().x > 33.0f || body.getPosition().x < -33.0f)
			active = false;
		if(knockedDown || bubbleHit){
			knockedT += delta;
			activeBody = false;
			// After two seconds the blob is counted and retired; knockedT is pinned at 2, which
			// keeps draw at alpha 0.
			if(knockedT > 2.0f){
				active = false;
				game.blobsFallen += 1;
				if(bubbleHit) bubbleHit = false;
				knockedT = 2.0f;
			}
		}
		// A popped blob stops colliding; the isActive check makes this run once.
		if(bubbleHit && body.isActive()){
			body.setActive(false);
			sensorBody.setActive(false);
		}
	}

	@Override
	public void draw(SpriteBatch batch) {
		// Alpha = 1 - (knockedT - 0.5)/1.5, giving 1 at 0.5 s, 0.5 at 1.25 s and 0 at 2 s.
		if(knockedT >= 0.5) batch.setColor(1,1,1, 1-((knockedT-0.5f)/1.5f));
		if(game.currMap == RenderGame.MAP_HILL){
			TextureRegion currentFrame = game.assets.blobA.getKeyFrame(stateTime);
			// Animation regions are shared assets, so their flip is forced to match this blob's
			// direction on every draw rather than toggled.
			if(!fromLeft && !currentFrame.isFlipX())
				currentFrame.flip(true, false);
			if(fromLeft && currentFrame.isFlipX())
				currentFrame.flip(true, false);
			// The rotation origin is 0,0, so the sprite pivots on its lower-left corner, which
			// sits at the body origin.
			batch.draw(currentFrame, body.getPosition().x, body.getPosition().y,0,0,SIZE,SIZE,1,1, MathUtils.radiansToDegrees*body.getAngle());
		}
		else if(game.currMap == RenderGame.MAP_DESERT){
			TextureRegion currentFrame = game.assets.blobDesertA.getKeyFrame(stateTime);
			if(!fromLeft && !currentFrame.isFlipX())
				currentFrame.flip(true, false);
			if(fromLeft && currentFrame.isFlipX())
				currentFrame.flip(true, false);
			batch.draw(currentFrame, body.getPosition().x, body.getPosition().y,0,0,SIZE,SIZE,1,1, MathUtils.radiansToDegrees*body.getAngle());
		}
		else if(game.currMap == RenderGame.MAP_JUNGLE){
			TextureRegion currentFrame = game.assets.blobJungleA.getKeyFrame(stateTime);
			if(!fromLeft && !currentFrame.isFlipX())
				currentFrame.flip(true, false);
			if(fromLeft && currentFrame.isFlipX())
				currentFrame.flip(true, false);
			batch.draw(currentFrame, body.getPosition().x, body.getPosition().y,0,0,SIZE,SIZE,1,1, MathUtils.radiansToDegrees*body.getAngle());
		}
		else if(game.currMap == RenderGame.MAP_MOON){
			TextureRegion currentFrame = game.assets.blobMoonA.getKeyFrame(stateTime);
			if(!fromLeft && !currentFrame.isFlipX())
				currentFrame.flip(true, false);
			if(fromLeft && currentFrame.isFlipX())
				currentFrame.flip(true, false);
			batch.draw(currentFrame, body.getPosition().x, body.getPosition().y,0,0,SIZE,SIZE,1,1, MathUtils.radiansToDegrees*body.getAngle());
		}
		// The 0.01 threshold skips the hit frame; the image is centred on the crash point.
		if(knockedDown && knockedT > 0.01){
			batch.draw(crashTexture, crashX-CRASH_SIZE_X/2.0f, crashY-CRASH_SIZE_Y/2.0f, CRASH_SIZE_X, CRASH_SIZE_Y);
		}
		if(bubbleHit && knockedT > 0.01){
			batch.draw(game.assets.popR, crashX-CRASH_SIZE_X/2.0f, crashY-CRASH_SIZE_Y/2.0f, CRASH_SIZE_X, CRASH_SIZE_Y);
		}
		batch.setColor(1,1,1,1);
	}

	@Override
	public void init(Vector2 pos, float distance, float angle, int property) {
		fromLeft = gen.nextBoolean();
		// Modifies the caller's vector: a right-side spawn is moved 55 units right.
		if(!fromLeft)
			pos.x += 55;
		// Needs at least five crash regions, because the index runs from 0 to 4.
		crashTexture = game.assets.crashR[gen.nextInt(5)];
		body.setTransform(pos, 0.0f);
		body.setAngularVelocity(0.0f);
		sensorBody.setAngularVelocity(0.0f);
		body.setActive(true);
		sensorBody.setActive(true);
		onGround=true;
		active = true;
		knockedT = 0.0f;
		activeBody = true;
		knockedDown = false;
		body.setLinearVelocity(fromLeft ? 4 : -4, 0.0f);
		
	}

}
