package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Device stand-in: replaces android-all's EGLContextImpl, which builds a native GL as EGL10's
 * constants are made. This one is a plain handle with no GL.
 */
public class EGLContextImpl extends EGLContext {
	final long handle;

	public EGLContextImpl(long handle) {
		this.handle = handle;
	}

	/**
	 * Always null here; Android's own class returns the GL object it built.
	 */
	@Override
	public GL getGL() {
		return null;
	}
}
