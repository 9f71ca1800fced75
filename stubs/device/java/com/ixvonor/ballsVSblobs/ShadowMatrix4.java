package com.ixvonor.ballsVSblobs;

import com.badlogic.gdx.math.Matrix4;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Device stand-in: the matrix functions that libGDX 0.9.9 has in native code, which the native
 * library used here (libGDX 1.9.12, the oldest with an Arm build) no longer holds. Matrices are
 * column-major float[16], vectors x, y, z.
 */
@Implements(Matrix4.class)
public class ShadowMatrix4 {

	/** mata = mata x matb */
	@Implementation
	public static void mul(float[] mata, float[] matb) {
		float[] result = new float[16];
		for (int column = 0; column < 4; column++)
			for (int row = 0; row < 4; row++) {
				float sum = 0;
				for (int k = 0; k < 4; k++)
					sum += mata[k * 4 + row] * matb[column * 4 + k];
				result[column * 4 + row] = sum;
			}
		System.arraycopy(result, 0, mata, 0, 16);
	}

	@Implementation
	public static void mulVec(float[] mat, float[] vec) {
		transform(mat, vec, 0, 1, 3, true, false);
	}

	@Implementation
	public static void mulVec(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
		transform(mat, vecs, offset, numVecs, stride, true, false);
	}

	@Implementation
	public static void prj(float[] mat, float[] vec) {
		transform(mat, vec, 0, 1, 3, true, true);
	}

	@Implementation
	public static void prj(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
		transform(mat, vecs, offset, numVecs, stride, true, true);
	}

	@Implementation
	public static void rot(float[] mat, float[] vec) {
		transform(mat, vec, 0, 1, 3, false, false);
	}

	@Implementation
	public static void rot(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
		transform(mat, vecs, offset, numVecs, stride, false, false);
	}

	/** Multiplies each vector by the matrix, with or without translation and the w divide. */
	private static void transform(float[] m, float[] v, int offset, int numVecs, int stride, boolean translate,
			boolean divide) {
		float w = translate ? 1 : 0;
		for (int start = offset; start < offset + numVecs * stride; start += stride) {
			float x = v[start], y = v[start + 1], z = v[start + 2];
			float[] out = new float[4];
			for (int row = 0; row < 4; row++)
				out[row] = m[row] * x + m[4 + row] * y + m[8 + row] * z + m[12 + row] * w;
			float scale = divide ? 1 / out[3] : 1;
			for (int i = 0; i < 3; i++)
				v[start + i] = out[i] * scale;
		}
	}

	@Implementation
	public static float det(float[] m) {
		float[] adjugate = adjugate(m);
		return m[0] * adjugate[0] + m[1] * adjugate[4] + m[2] * adjugate[8] + m[3] * adjugate[12];
	}

	/** Inverts in place; a singular matrix is left as it is and answers false. */
	@Implementation
	public static boolean inv(float[] m) {
		float[] adjugate = adjugate(m);
		float det = m[0] * adjugate[0] + m[1] * adjugate[4] + m[2] * adjugate[8] + m[3] * adjugate[12];
		if (det == 0) return false;
		for (int i = 0; i < 16; i++)
			m[i] = adjugate[i] / det;
		return true;
	}

	/** Entry (row, column) is the cofactor of (column, row). */
	private static float[] adjugate(float[] m) {
		float[] adjugate = new float[16];
		for (int row = 0; row < 4; row++)
			for (int column = 0; column < 4; column++) {
				float[] minor = new float[9];
				int n = 0;
				for (int c = 0; c < 4; c++)
					for (int r = 0; r < 4; r++)
						if (c != row && r != column) minor[n++] = m[c * 4 + r];
				float det3 = minor[0] * (minor[4] * minor[8] - minor[7] * minor[5])
						- minor[3] * (minor[1] * minor[8] - minor[7] * minor[2])
						+ minor[6] * (minor[1] * minor[5] - minor[4] * minor[2]);
				adjugate[column * 4 + row] = ((row + column) % 2 == 0 ? 1 : -1) * det3;
			}
		return adjugate;
	}
}
