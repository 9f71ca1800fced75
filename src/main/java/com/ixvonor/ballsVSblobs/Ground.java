/*
 * Creates one static box of 100 by 2 units (half-extents 50 and 1) centred at y = -13.5 scaled by
 * sH, with this object as its user data. update, draw and init are empty, so it serves only as a
 * fixed solid floor.
 */
package com.ixvonor.ballsVSblobs;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class Ground extends Objects {
	RenderGame game;
	Sprite sprite;
	
	protected Ground(RenderGame game, int type) {
		super(game, type);
		this.type=type;
		this.game = game;
		active = true;
		PolygonShape groundShape = new PolygonShape();
		groundShape.setAsBox(50.0f, 1.0f);
		BodyDef bd = new BodyDef();
		bd.type = BodyDef.BodyType.StaticBody;
		bd.position.set(0, -13.5f*game.sH);
		
		FixtureDef fd = new FixtureDef();
		// Zero restitution here adds no bounce when bodies land.
		fd.restitution = 0.0f;
		fd.friction = 0.2f;
		fd.shape = groundShape;
		body = game.world.createBody(bd);
		body.createFixture(fd);
		body.setUserData(this);
		groundShape.dispose();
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
