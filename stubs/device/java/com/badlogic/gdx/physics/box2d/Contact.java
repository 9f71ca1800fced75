package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

/**
 * Device stand-in: replaces libGDX 0.9.9's Contact, with the members the game and World use. The
 * native library used here (libGDX 1.9.12, the oldest with an Arm build) writes eight values for a
 * world manifold, where 0.9.9 kept room for six.
 */
public class Contact {
	protected long addr;
	protected World world;
	protected final WorldManifold worldManifold = new WorldManifold();
	private final float[] tmp = new float[8];

	protected Contact(World world, long addr) {
		this.addr = addr;
		this.world = world;
	}

	public WorldManifold getWorldManifold() {
		int numContactPoints = jniGetWorldManifold(addr, tmp);
		worldManifold.numContactPoints = numContactPoints;
		worldManifold.normal.set(tmp[0], tmp[1]);
		for (int i = 0; i < numContactPoints; i++) {
			Vector2 point = worldManifold.points[i];
			point.x = tmp[2 + i * 2];
			point.y = tmp[2 + i * 2 + 1];
		}
		// tmp[6] and tmp[7] are never read here, while libGDX 1.9.12's Contact copies them into
		// the manifold's separations.
		return worldManifold;
	}

	private native int jniGetWorldManifold(long addr, float[] tmp);

	public Fixture getFixtureA() {
		return world.fixtures.get(jniGetFixtureA(addr));
	}

	private native long jniGetFixtureA(long addr);

	public Fixture getFixtureB() {
		return world.fixtures.get(jniGetFixtureB(addr));
	}

	private native long jniGetFixtureB(long addr);
}
