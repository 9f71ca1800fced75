/*
 * A ball projectile backed by one Box2D dynamic circle that is reused across launches. The
 * constructor creates the body in the game's world and leaves it inactive. init sets the fixture's
 * density, restitution, sensor flag and gravity scale from the property value, places the body,
 * launches it and activates it. update only clears the inherited active flag once the ball leaves
 * a fixed box, and draw paints the ball image chosen by the same property, so init must run before
 * draw.
 */
package com.ixvonor.ballsVSblobs;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class Ball extends Objects{
	
	/**
	 * The circle has a 0.5 radius (diameter 1.0), while the sprite is drawn at 1.4 units square
	 * around its centre; xOrigin is the half-width of the horizontal bounds used by update.
	 */
	protected static final float SPRITE_SIZE = 1.4f, FORCE = 3.5f, RADIUS = 0.5f, xOrigin = 20;
	RenderGame game;
	Sprite sprite;
	Fixture fixture;
	float timer;
	private int ball;
	
	protected Ball(RenderGame game, int type){
		super(game, type);
		this.type = type;
		this.game = game;
		BodyDef bodyDef = new BodyDef();   //normal ball
		CircleShape circle = new CircleShape();     
		circle.setRadius(RADIUS);
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		FixtureDef fixt = new FixtureDef();
		fixt.restitution = 0.5f;
		fixt.shape = circle;
		fixt.density = 1.0f;
		fixt.friction = 0.6f;
		body = game.world.createBody(bodyDef);
		fixture = body.createFixture(fixt);
		body.setUserData(this);
		// The fixture keeps its own copy of the shape, so the native shape can be disposed as soon
		// as the fixture exists.
		circle.dispose();
		// The body stays out of the simulation until init configures and launches it.
		body.setActive(false);
	}
	
	@Override
	public void update(float delta){
		// Adding or subtracting the radius means the whole circle must pass the side edge: at x =
		// 20.6, 20.6 - 0.5 = 20.1 > 20, so the ball turns inactive, while at x = 20.4 it stays.
		// Vertically the limits are y above 100 or below -50.
		if((body.getPosition().x - RADIUS) > xOrigin || (body.getPosition().x + RADIUS) < -xOrigin || body.getPosition().y > 100 || (body.getPosition().y < -50)){
			active = false;
		}
	}
	
	@Override
	public void draw(SpriteBatch batch){
		// Drawn centred on the body with the rotation origin at the sprite's centre; Box2D gives
		// the angle in radians and the batch expects degrees.
		batch.draw(game.assets.ballsR[ball], body.getPosition().x - (SPRITE_SIZE/2), body.getPosition().y - (SPRITE_SIZE/2),
				(SPRITE_SIZE/2), (SPRITE_SIZE/2), SPRITE_SIZE, SPRITE_SIZE, 1, 1, body.getAngle() * MathUtils.radiansToDegrees);
	}
	
	@Override
	public void init(Vector2 pos, float distance, float angle, int property){
		this.property = property;
		ball = property;
		switch(property){
		case 0: //Medium ball
			fixture.setSensor(false);
			fixture.setDensity(1.2f);
			fixture.setRestitution(0.5f);
			body.setGravityScale(1.0f);
			// resetMassData recomputes the mass from the new density; without it the body would
			// keep the mass from its previous configuration.
			body.resetMassData();
			break;
		case 1: //Big ball
			fixture.setSensor(false);
			fixture.setDensity(1.7f);
			fixture.setRestitution(0.5f);
			body.setGravityScale(1.0f);
			body.resetMassData();
			break;
		case 2: //Jumbo ball
			fixture.setSensor(false);
			fixture.setDensity(2.3f);
			fixture.setRestitution(0.5f);
			body.setGravityScale(1.0f);
			body.resetMassData();
			break;	
		case 3: //Medium floater
			fixture.setSensor(false);
			fixture.setDensity(1.7f);
			fixture.setRestitution(0.5f);
			body.resetMassData();
			// A negative gravity scale makes the world's gravity push the ball upward, so floaters
			// rise.
			body.setGravityScale(-1.0f);
			break;
		case 4: //Big floater
			fixture.setSensor(false);
			fixture.setDensity(2.3f);
			fixture.setRestitution(0.5f);
			body.resetMassData();
			body.setGravityScale(-1.0f);
			break;
		case 5: //Bouncy medium ball
			fixture.setSensor(false);
			fixture.setDensity(1.7f);
			fixture.setRestitution(1.0f);
			body.setGravityScale(1.0f);
			body.resetMassData();
			break;
		case 6: //Bouncy big ball
			fixture.setSensor(false);
			fixture.setDensity(2.3f);
			fixture.setRestitution(1.0f);
			body.setGravityScale(1.0f);
			body.resetMassData();
			break;
		case 7: //Dead medium ball
			fixture.setSensor(false);
			fixture.setDensity(1.7f);
			fixture.setRestitution(0.0f);
			body.setGravityScale(1.0f);
			body.resetMassData();
			break;
		case 8: //Dead big ball
			fixture.setSensor(false);
			fixture.setDensity(2.3f);
			fixture.setRestitution(0.0f);
			body.setGravityScale(1.0f);
			body.resetMassData();
			break;
		case 9: //Super medium ball
			fixture.setSensor(false);
			fixture.setDensity(1.7f);
			fixture.setRestitution(0.5f);
			body.setGravityScale(1.0f);
			body.resetMassData();
			break;
		case 10: //Super big ball
			fixture.setSensor(false);
			fixture.setDensity(2.3f);
			fixture.setRestitution(0.5f);
			body.setGravityScale(1.0f);
			body.resetMassData();
			break;
		case 11: //Ghost ball
			// A sensor reports contacts but does not collide, and zero gravity keeps the ball on a
			// straight path; density and restitution keep their values from the previous launch.
			fixture.setSensor(true);
			body.setGravityScale(0.0f);
			body.resetMassData();
			break;	
		}
		// Resets the angle and spin so a reused body does not keep its rotation from the last
		// launch.
		body.setTransform(pos, 0);
		body.setAngularVelocity(0.0f);
		timer = 0;
		// Converts the launch strength and angle (in radians) into x and y parts: distance 4 at
		// angle 0 gives xForce 4 and yForce 0, so the velocity becomes (14, 0), or (21, 0) for
		// property 9 or 10.
		float xForce = (float) (distance*Math.cos(angle));	
		float yForce = (float) (distance*Math.sin(angle));	
		
		if(property == 9 || property == 10){
			body.setLinearVelocity(FORCE * xForce * 1.5f, FORCE * yForce * 1.5f);
		}else{
			body.setLinearVelocity(FORCE * xForce , FORCE * yForce);
		}
		body.setActive(true);
		this.active = true;
	}
}
