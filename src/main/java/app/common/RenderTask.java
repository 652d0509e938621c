package app.common;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import render.BitmapRenderer;

/**
 * The picture a BitmapRenderer is to draw, waiting for the next frame: run() uploads it as the
 * renderer's texture on the GL thread. c is the picture, dropped once rendering is done.
 */
public final class RenderTask implements Runnable {
    public final BitmapRenderer a;
    public Bitmap c;

    public RenderTask(BitmapRenderer renderer, Bitmap bitmap) {
        this.a = renderer;
        this.c = bitmap;
    }

    @Override
    public void run() {
        if (c == null) {
            return;
        }
        if (a.d != -1) {
            GLES20.glDeleteTextures(1, new int[]{a.d}, 0);
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, c, 0);
        a.d = textures[0];
        a.imageWidth = c.getWidth();
        a.imageHeight = c.getHeight();
    }
}
