package aurelienribon.bodyeditor;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Replacement for the body editor loader (not served by any registry here), written from the
 * game's calls. An outline file is JSON: each body name maps to "polygons", a list of convex
 * polygons given as flat x,y lists in sprite units 0..1 with the origin at the sprite's
 * bottom-left.
 */
public class BodyEditorLoader {
	private final JsonValue bodies;

	public BodyEditorLoader(FileHandle file) {
		bodies = new JsonReader().parse(file);
	}

	/**
	 * Creates on the body one fixture per polygon stored under name, scaled by scale.
	 * The fixture definition gives density, friction, restitution and the sensor flag; its shape
	 * is set for the call only.
	 */
	public void attachFixture(Body body, String name, FixtureDef fd, float scale) {
		JsonValue outline = bodies.get(name);
		if (outline == null)
			throw new IllegalArgumentException("No body named '" + name + "' in the outline file");
		Shape given = fd.shape;
		// Only polygons are attached here; the published loader also reads each body's circles and
		// origin, from its own rigidBodies format.
		JsonValue polygons = outline.get("polygons");
		if (polygons != null) {
			for (JsonValue polygon : polygons) {
				PolygonShape shape = new PolygonShape();
				shape.set(scaled(polygon, scale));
				fd.shape = shape;
				body.createFixture(fd);
				shape.dispose();
			}
		}
		fd.shape = given;
	}

	private static float[] scaled(JsonValue numbers, float scale) {
		float[] values = new float[numbers.size];
		for (int i = 0; i < values.length; i++)
			values[i] = numbers.getFloat(i) * scale;
		return values;
	}
}
