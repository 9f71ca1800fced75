package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/**
 * Device stand-in: replaces android-all's EGLContext, whose EGL is native and absent under
 * Robolectric (which never instruments javax.*). getEGL returns an EGL10 that does nothing and
 * answers with defaults: false, 0 or null.
 */
public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
			new Class<?>[] { EGL10.class }, (proxy, method, args) -> {
				Class<?> type = method.getReturnType();
				if (type == boolean.class) return false;
				if (type == int.class) return 0;
				// Object results, such as eglGetDisplay's, come back null here, where Android's
				// own EGL returns live handles.
				return null;
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
