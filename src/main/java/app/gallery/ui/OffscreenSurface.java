package app.gallery.ui;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import render.BitmapRenderer;

/**
 * An offscreen GL surface of a given size (an EGL pbuffer) for rendering a picture without a
 * window: setRenderer() sets the renderer, getBitmap() returns what was drawn, release() releases
 * the surface. Where no GL can be had (eglGetDisplay, eglInitialize or the context fail, or GL
 * reports no version), gl stays null and getBitmap() returns the renderer's result made on the
 * Bitmap.
 */
public final class OffscreenSurface {
    public final int width;
    public final int height;
    public BitmapRenderer renderer;
    public GL10 gl;

    public EGL10 egl;
    public EGLDisplay display;
    public EGLConfig config;
    public EGLContext context;
    public EGLSurface surface;

    public OffscreenSurface(int width, int height) {
        this.width = width;
        this.height = height;
        try {
            egl = (EGL10) EGLContext.getEGL();
            display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (display == null || display == EGL10.EGL_NO_DISPLAY || !egl.eglInitialize(display, new int[2])) {
                release();
                return;
            }
            int[] attributes = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT, EGL10.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            if (!egl.eglChooseConfig(display, attributes, configs, 1, count) || count[0] == 0 || configs[0] == null) {
                release();
                return;
            }
            config = configs[0];
            // 0x3098 is EGL_CONTEXT_CLIENT_VERSION: an OpenGL ES 2 context.
            context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, new int[]{0x3098, 2, EGL10.EGL_NONE});
            surface = egl.eglCreatePbufferSurface(display, config, new int[]{EGL10.EGL_WIDTH, width, EGL10.EGL_HEIGHT, height, EGL10.EGL_NONE});
            if (context == null || context == EGL10.EGL_NO_CONTEXT || surface == null || surface == EGL10.EGL_NO_SURFACE
                    || !egl.eglMakeCurrent(display, surface, surface, context)) {
                release();
                return;
            }
            GL10 gl = (GL10) context.getGL();
            if (gl == null || GLES20.glGetString(GLES20.GL_VERSION) == null) {
                release();
                return;
            }
            this.gl = gl;
        } catch (Throwable t) {
            release();
        }
    }

    /** Sets the renderer and, with GL, tells it about the surface. */
    public void setRenderer(BitmapRenderer renderer) {
        this.renderer = renderer;
        if (gl != null) {
            renderer.onSurfaceCreated(gl, config);
            renderer.onSurfaceChanged(gl, width, height);
        }
    }

    /** What the renderer drew, as a Bitmap of the surface's size. */
    public Bitmap getBitmap() {
        if (gl == null) {
            return renderer == null ? null : renderer.result;
        }
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        pixels.position(0);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixels);
        return bitmap;
    }

    /** Releases the surface and the context. */
    public void release() {
        try {
            if (egl != null && display != null && display != EGL10.EGL_NO_DISPLAY) {
                egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                if (surface != null && surface != EGL10.EGL_NO_SURFACE) {
                    egl.eglDestroySurface(display, surface);
                }
                if (context != null && context != EGL10.EGL_NO_CONTEXT) {
                    egl.eglDestroyContext(display, context);
                }
                egl.eglTerminate(display);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        surface = null;
        context = null;
        gl = null;
    }
}
