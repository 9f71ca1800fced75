/*
 * Creates one static circle of radius 4.5 at y = -3.5 scaled by the game's sH, with this object as
 * its user data. update, draw and init are empty, so it never moves and draws nothing.
 */
package com.ixvonor.ballsVSblobs;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class Bubble extends Objects {
	RenderGame game;
	Sprite sprite;
	
	protected Bubble(RenderGame game, int type) {
		super(game, type);
		this.type=type;
		this.game = game;
		active = true;
		CircleShape bubble = new CircleShape();
		bubble.setRadius(4.5f);

		BodyDef bd = new BodyDef();
		bd.type = BodyDef.BodyType.StaticBody;
		bd.position.set(0, -3.5f * game.sH);
		
		FixtureDef fd = new FixtureDef();
		fd.restitution = 0.5f;
		fd.friction = 0.2f;
		fd.shape = bubble;
		// As a sensor it reports overlaps but pushes nothing, so the restitution and friction
		// above do not affect contacts.
		fd.isSensor = true;
		body = game.world.createBody(bd);
		body.createFixture(fd);
		body.setUserData(this);
		bubble.dispose();
		
	}

	@Override
	public void update(float delta) {
	}

	@Override
	public void draw(SpriteBatch batch) {
	}

	@Override
	public void init(Vector2 pos, float distance, float angle, int property) {
	}

}
