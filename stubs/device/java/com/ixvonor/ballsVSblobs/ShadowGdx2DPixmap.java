package com.ixvonor.ballsVSblobs;

import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Device stand-in: the pixmap functions of libGDX 0.9.9 that the game calls and that the native
 * library used here (libGDX 1.9.12, the oldest with an Arm build) holds under other signatures.
 * Images are decoded with ImageIO into RGBA8888 pixels.
 */
@Implements(Gdx2DPixmap.class)
public class ShadowGdx2DPixmap {
	private static String failure = "";

	/**
	 * requestedFormat is ignored and the pixels always come back as RGBA8888, while libGDX's
	 * native load converts to the format asked for.
	 */
	@Implementation
	public static ByteBuffer load(long[] nativeData, byte[] buffer, int offset, int len, int requestedFormat) {
		BufferedImage image;
		try {
			image = ImageIO.read(new ByteArrayInputStream(buffer, offset, len));
		} catch (IOException e) {
			image = null;
		}
		if (image == null) {
			failure = "not an image that ImageIO reads";
			return null;
		}
		int width = image.getWidth(), height = image.getHeight();
		nativeData[0] = 0;
		nativeData[1] = width;
		nativeData[2] = height;
		nativeData[3] = Gdx2DPixmap.GDX2D_FORMAT_RGBA8888;
		ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				pixels.putInt(Integer.rotateLeft(image.getRGB(x, y), 8));
		pixels.flip();
		return pixels;
	}

	/**
	 * These do nothing, unlike libGDX's native calls.
	 */
	@Implementation
	public static void free(long pixmap) {
	}

	@Implementation
	public static void setBlend(int blend) {
	}

	@Implementation
	public static void setScale(int scale) {
	}

	@Implementation
	public static String getFailureReason() {
		return failure;
	}
}
