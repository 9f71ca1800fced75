/*
 * Simulates a flying enemy as one dynamic Box2D body built from a loaded outline, with gravity
 * scaled to 0.07 so it drifts nearly level. init picks a random side and height. update pushes the
 * body toward the far side until knockedDown; on the first hit update it fixes a crash point, then
 * awards score or disables the body, and after two seconds retires it. draw shows the per-map
 * animation, or a single region on the moon map, fading out beside a crash or pop image.
 */
package com.ixvonor.ballsVSblobs;

import aurelienribon.bodyeditor.BodyEditorLoader;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.util.Random;

public class FlyingBlob extends Objects {
	RenderGame game;
	Sprite sprite;
	Random gen = new Random();
	
	protected static final float SIZE = 3.1f;
	protected static final float CRASH_SIZE_X = 4.96f;
	protected static final float CRASH_SIZE_Y = 3.7120001f;
	protected static final float FORCE = 16.5f;
	protected static final float RADIUS = 0.5f;
	protected static final int VALUE = 50;
	boolean fromLeft;
	
	private float stateTime;
	TextureRegion crashTexture;
	
	private float knockedT;
	private float crashX, crashY;
	BodyEditorLoader loader;
	
	protected FlyingBlob(RenderGame game, int type) {
		super(game, type);
		this.type=type;
		this.game = game;
		loader = game.assets.flyingblobL;
		BodyDef bd = new BodyDef();
		bd.position.set(0, 0);
		bd.type = BodyDef.BodyType.DynamicBody;
		FixtureDef fd = new FixtureDef();
		fd.density = 0.4f;
		fd.friction = 0.3f;		
		body = game.world.createBody(bd);
		loader.attachFixture(body, "Name", fd, SIZE);	
		body.setUserData(this);
		body.setGravityScale(0.07f);
		
	}

	@Override
	public void update(float delta) {
		// Runs only while knockedT is 0, so the crash point is fixed where the hit happened. It
		// sits 1.6 units out, at the body angle plus 1 radian.
		if((knockedDown || bubbleHit) && knockedT == 0){
			float angle = body.getAngle()+1;
			if(angle > MathUtils.PI2) angle = angle-MathUtils.PI2;
			crashX = body.getPosition().x + MathUtils.cos(angle)*1.6f;
			crashY = body.getPosition().y + MathUtils.sin(angle)*1.6f;
			if(knockedDown)
				game.addScore(VALUE, crashX, crashY+7.0f);
			if(bubbleHit)
				body.setActive(false);
		}
		if(!knockedDown){
			
			// There is no onGround check, so the push also works in the air, up to 3.5 units per
			// second in either direction.
			if(fromLeft && body.getLinearVelocity().x < 3.5f)
				body.applyForceToCenter(FORCE, 0.0f, true);
			if(!fromLeft && body.getLinearVelocity().x > -3.5f)
				body.applyForceToCenter(-FORCE, 0.0f, true);
		}
		if(!knockedDown && !bubbleHit){
			// The animation clock runs in real time whatever the speed, and stops after a hit.
			stateTime += delta;
		}
		if(body.getPosition().x > 33.0f || body.getPosition().x < -33.0f)
			active = false;
		if(knockedDown || bubbleHit){
			knockedT += delta;
			activeBody = false;
			// After two seconds the blob is counted and retired; knockedT is pinned at 2, which
			// keeps draw at alpha 0.
			if(knockedT > 2.0f){
				game.blobsFallen += 1;
				active = false;
				bubbleHit = false;
				knockedT = 2.0f;
			}
		}
	}

	@Override
	public void draw(SpriteBatch batch) {

		if(knockedT >= 0.5) batch.setColor(1,1,1, 1-((knockedT-0.5f)/1.5f));
		if(game.currMap == RenderGame.MAP_HILL){
			TextureRegion currentFrame = game.assets.flyingBlobA.getKeyFrame(stateTime);
			if(!fromLeft && !currentFrame.isFlipX())
				currentFrame.flip(true, false);
			if(fromLeft && currentFrame.isFlipX())
				currentFrame.flip(true, false);
			batch.draw(currentFrame, body.getPosition().x, body.getPosition().y,0,0,SIZE,SIZE,1,1,body.getAngle() * MathUtils.radiansToDegrees);
		}
		else if(game.currMap == RenderGame.MAP_DESERT){
			TextureRegion currentFrame = game.assets.flyingBlobDesertA.getKeyFrame(stateTime);
			if(!fromLeft && !currentFrame.isFlipX())
				currentFrame.flip(true, false);
			if(fromLeft && currentFrame.isFlipX())
				currentFrame.flip(true, false);
			batch.draw(currentFrame, body.getPosition().x, body.getPosition().y,0,0,SIZE,SIZE,1,1,body.getAngle() * MathUtils.radiansToDegrees);
		}
		else if(game.currMap == RenderGame.MAP_JUNGLE){
			TextureRegion currentFrame = game.assets.flyingBlobJungleA.getKeyFrame(stateTime);
			if(!fromLeft && !currentFrame.isFlipX())
				currentFrame.flip(true, false);
			if(fromLeft && currentFrame.isFlipX())
				currentFrame.flip(true, false);
			batch.draw(currentFrame, body.getPosition().x, body.getPosition().y,0,0,SIZE,SIZE,1,1,body.getAngle() * MathUtils.radiansToDegrees);
		}
		else if(game.currMap == RenderGame.MAP_MOON){
			// The moon map uses one shared region with no animation, so its flip is forced to this
			// blob's direction before each draw.
			if(!fromLeft && !game.assets.flyingBlobMoonR.isFlipX())
				game.assets.flyingBlobMoonR.flip(true, false);
			if(fromLeft && game.assets.flyingBlobMoonR.isFlipX())
				game.assets.flyingBlobMoonR.flip(true, false);
			batch.draw(game.assets.flyingBlobMoonR, body.getPosition().x, body.getPosition().y,0,0,SIZE,SIZE,1,1,body.getAngle() * MathUtils.radiansToDegrees);
		}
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
		if(!fromLeft)
			pos.x += 55;
		if(game.currMap!=RenderGame.MAP_MOON){
			// Spawn height is 24 to 34 units above pos (14 to 25 on the moon), times sH. For
			// example, sH 1 with nextFloat 0.5 gives +29, or +19.5 on the moon.
			pos.y += (24+gen.nextFloat()*10) * game.sH;
		}
		else pos.y += (14+gen.nextFloat()*11) * game.sH;
		// Needs at least five crash regions.
		crashTexture = game.assets.crashR[gen.nextInt(5)];
		body.setTransform(pos, 0.0f);
		body.setAngularVelocity(0.0f);
		body.setActive(true);
		active = true;
		knockedT = 0.0f;
		activeBody = true;
		knockedDown = false;
		// The starting speed of 4 is above the 3.5 cap, so force begins only once the blob slows.
		body.setLinearVelocity(fromLeft ? 4 : -4, 0.0f);
	}

}
