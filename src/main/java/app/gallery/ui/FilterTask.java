/*
 * Serves as both steps of an RxJava chain for a custom image view. In mode 0, apply turns one
 * slider value into a ColorMatrixColorFilter and wraps it in an Observable. That filter combines
 * the value with the view's other stored adjustments, and accept then sets it on the view. In any
 * other mode, apply takes an image path, loads and rotates the bitmap, draws it once through the
 * view's GL processor on an offscreen surface and returns the rendered bitmap. The view's
 * adjustMode decides which adjustment the incoming value replaces.
 */
package app.gallery.ui;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.opengl.GLSurfaceView;


import render.BitmapRenderer;
import app.common.RenderTask;

import com.velradex.gallery.smart.CustomImageView;


public final class FilterTask implements io.reactivex.functions.Function, io.reactivex.functions.Consumer {
    public final CustomImageView view;
    public final int mode;

    public FilterTask(CustomImageView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void accept(Object obj) {
        // Expects the filter emitted in mode 0; any other element type fails the cast.
        view.setColorFilter((ColorMatrixColorFilter) obj);
    }

    @Override
    public final Object apply(Object obj) {
        int i = this.mode;
        CustomImageView parent = this.view;
        switch (i) {
            case 0:
                // The input is a boxed float that adjustMode assigns to one of four adjustments,
                // and the view's stored values supply the other three. postConcat applies its
                // argument after the matrix built so far, so each branch applies the live value
                // first and the stored ones after it.
                float f2 = (float) obj;
                int i2 = parent.adjustMode;
                ColorMatrix colorMatrix = new ColorMatrix();
                if (i2 == 1) {
                    // The value is the contrast; the other adjustments come from the view.
                    float f6 = (((-0.5f) * f2) + 0.5f) * 255.0f;
                    colorMatrix.set(new float[]{f2, 0.0f, 0.0f, 0.0f, f6, 0.0f, f2, 0.0f, 0.0f, f6, 0.0f, 0.0f, f2, 0.0f, f6, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
                    ColorMatrix colorMatrix2 = new ColorMatrix();
                    float f7 = parent.bright;
                    // Brightness is a plain offset added to red, green and blue in 0–255 units, so
                    // a stored bright of 20 lifts every channel by 20.
                    colorMatrix2.set(new float[]{1.0f, 0.0f, 0.0f, 0.0f, f7, 0.0f, 1.0f, 0.0f, 0.0f, f7, 0.0f, 0.0f, 1.0f, 0.0f, f7, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
                    colorMatrix.postConcat(colorMatrix2);
                    ColorMatrix colorMatrix4 = new ColorMatrix();
                    // setSaturation treats 0 as greyscale and 1 as unchanged.
                    colorMatrix4.setSaturation(parent.saturationFactor);
                    colorMatrix.postConcat(colorMatrix4);
                    ColorMatrix colorMatrix5 = new ColorMatrix();
                    // Hue is clamped, then converted from degrees to radians. At exactly 0 the
                    // matrix stays the identity a new ColorMatrix starts as, so the postConcat
                    // after it changes nothing.
                    float h = CustomImageView.clampHue(parent.hue) / 180.0f * 3.1415927f;
                    if (h != 0.0f) {
                        float cosVal = (float) Math.cos(h);
                        float sinVal = (float) Math.sin(h);
                        // The entries follow the standard hue-rotation matrix built on luminance
                        // weights 0.213, 0.715 and 0.072. At 180 degrees (cos −1, sin about 0) the
                        // red row becomes −0.574, 1.43, 0.144.
                        colorMatrix5.set(new float[]{(0.213f + (0.787f * cosVal)) + (sinVal * -0.213f), (0.715f + (-0.715f * cosVal)) + (sinVal * -0.715f), (0.072f + (-0.072f * cosVal)) + (sinVal * 0.928f), 0.0f, 0.0f, (0.213f + (-0.213f * cosVal)) + (sinVal * 0.143f), (0.715f + (0.28500003f * cosVal)) + (sinVal * 0.14f), (0.072f + (-0.072f * cosVal)) + (sinVal * -0.283f), 0.0f, 0.0f, (0.213f + (-0.213f * cosVal)) + (sinVal * -0.787f), (0.715f + (-0.715f * cosVal)) + (sinVal * 0.715f), (0.072f + (0.928f * cosVal)) + (sinVal * 0.072f), 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f});
                    }
                    colorMatrix.postConcat(colorMatrix5);
                } else if (i2 == 2) {
                    // The value is the saturation.
                    ColorMatrix colorMatrix6 = new ColorMatrix();
                    // In this branch the order is saturation, brightness, contrast, then hue, and
                    // it returns its own Observable instead of reaching the shared return.
                    colorMatrix6.setSaturation(f2);
                    ColorMatrix colorMatrix7 = new ColorMatrix();
                    float f19 = parent.bright;
                    colorMatrix7.set(new float[]{1.0f, 0.0f, 0.0f, 0.0f, f19, 0.0f, 1.0f, 0.0f, 0.0f, f19, 0.0f, 0.0f, 1.0f, 0.0f, f19, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
                    colorMatrix6.postConcat(colorMatrix7);
                    ColorMatrix colorMatrix8 = new ColorMatrix();
                    float f22 = parent.contrastFactor;
                    float f24 = (((-0.5f) * f22) + 0.5f) * 255.0f;
                    colorMatrix8.set(new float[]{f22, 0.0f, 0.0f, 0.0f, f24, 0.0f, f22, 0.0f, 0.0f, f24, 0.0f, 0.0f, f22, 0.0f, f24, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
                    colorMatrix6.postConcat(colorMatrix8);
                    ColorMatrix colorMatrix9 = new ColorMatrix();
                    float h2 = CustomImageView.clampHue(parent.hue) / 180.0f * 3.1415927f;
                    if (h2 != 0.0f) {
                        float ch = (float) Math.cos(h2);
                        float sh = (float) Math.sin(h2);
                        colorMatrix9.set(new float[]{(0.213f + (0.787f * ch)) + (sh * -0.213f), (0.715f + (-0.715f * ch)) + (sh * -0.715f), (0.072f + (-0.072f * ch)) + (sh * 0.928f), 0.0f, 0.0f, (0.213f + (-0.213f * ch)) + (sh * 0.143f), (0.715f + (0.28500003f * ch)) + (sh * 0.14f), (0.072f + (-0.072f * ch)) + (sh * -0.283f), 0.0f, 0.0f, (0.213f + (-0.213f * ch)) + (sh * -0.787f), (0.715f + (-0.715f * ch)) + (sh * 0.715f), (0.072f + (0.928f * ch)) + (sh * 0.072f), 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f});
                    }
                    colorMatrix6.postConcat(colorMatrix9);
                    return io.reactivex.Observable.just(new ColorMatrixColorFilter(colorMatrix6));
                } else if (i2 != 3) {
                    // The value is the brightness.
                    colorMatrix.set(new float[]{1.0f, 0.0f, 0.0f, 0.0f, f2, 0.0f, 1.0f, 0.0f, 0.0f, f2, 0.0f, 0.0f, 1.0f, 0.0f, f2, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
                    ColorMatrix colorMatrix10 = new ColorMatrix();
                    float f20 = parent.contrastFactor;
                    float f26 = (((-0.5f) * f20) + 0.5f) * 255.0f;
                    colorMatrix10.set(new float[]{f20, 0.0f, 0.0f, 0.0f, f26, 0.0f, f20, 0.0f, 0.0f, f26, 0.0f, 0.0f, f20, 0.0f, f26, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
                    colorMatrix.postConcat(colorMatrix10);
                    ColorMatrix colorMatrix11 = new ColorMatrix();
                    colorMatrix11.setSaturation(parent.saturationFactor);
                    colorMatrix.postConcat(colorMatrix11);
                    ColorMatrix colorMatrix12 = new ColorMatrix();
                    float h3 = CustomImageView.clampHue(parent.hue) / 180.0f * 3.1415927f;
                    if (h3 != 0.0f) {
                        float ch2 = (float) Math.cos(h3);
                        float sh2 = (float) Math.sin(h3);
                        colorMatrix12.set(new float[]{(0.213f + (0.787f * ch2)) + (sh2 * -0.213f), (0.715f + (-0.715f * ch2)) + (sh2 * -0.715f), (0.072f + (-0.072f * ch2)) + (sh2 * 0.928f), 0.0f, 0.0f, (0.213f + (-0.213f * ch2)) + (sh2 * 0.143f), (0.715f + (0.28500003f * ch2)) + (sh2 * 0.14f), (0.072f + (-0.072f * ch2)) + (sh2 * -0.283f), 0.0f, 0.0f, (0.213f + (-0.213f * ch2)) + (sh2 * -0.787f), (0.715f + (-0.715f * ch2)) + (sh2 * 0.715f), (0.072f + (0.928f * ch2)) + (sh2 * 0.072f), 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f});
                    }
                    colorMatrix.postConcat(colorMatrix12);
                } else {
                    // The value is the hue.
                    ColorMatrix colorMatrix13 = new ColorMatrix();
                    // The input itself is the hue and is applied first, followed by the stored
                    // brightness, contrast and saturation.
                    float h4 = CustomImageView.clampHue(f2) / 180.0f * 3.1415927f;
                    if (h4 != 0.0f) {
                        float ch3 = (float) Math.cos(h4);
                        float sh3 = (float) Math.sin(h4);
                        colorMatrix13.set(new float[]{(0.213f + (0.787f * ch3)) + (sh3 * -0.213f), (0.715f + (-0.715f * ch3)) + (sh3 * -0.715f), (0.072f + (-0.072f * ch3)) + (sh3 * 0.928f), 0.0f, 0.0f, (0.213f + (-0.213f * ch3)) + (sh3 * 0.143f), (0.715f + (0.28500003f * ch3)) + (sh3 * 0.14f), (0.072f + (-0.072f * ch3)) + (sh3 * -0.283f), 0.0f, 0.0f, (0.213f + (-0.213f * ch3)) + (sh3 * -0.787f), (0.715f + (-0.715f * ch3)) + (sh3 * 0.715f), (0.072f + (0.928f * ch3)) + (sh3 * 0.072f), 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f});
                    }
                    ColorMatrix colorMatrix14 = new ColorMatrix();
                    float f31 = parent.bright;
                    colorMatrix14.set(new float[]{1.0f, 0.0f, 0.0f, 0.0f, f31, 0.0f, 1.0f, 0.0f, 0.0f, f31, 0.0f, 0.0f, 1.0f, 0.0f, f31, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
                    colorMatrix13.postConcat(colorMatrix14);
                    ColorMatrix colorMatrix15 = new ColorMatrix();
                    float f32 = parent.contrastFactor;
                    float f34 = (((-0.5f) * f32) + 0.5f) * 255.0f;
                    colorMatrix15.set(new float[]{f32, 0.0f, 0.0f, 0.0f, f34, 0.0f, f32, 0.0f, 0.0f, f34, 0.0f, 0.0f, f32, 0.0f, f34, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
                    colorMatrix13.postConcat(colorMatrix15);
                    ColorMatrix colorMatrix16 = new ColorMatrix();
                    colorMatrix16.setSaturation(parent.saturationFactor);
                    colorMatrix13.postConcat(colorMatrix16);
                    return io.reactivex.Observable.just(new ColorMatrixColorFilter(colorMatrix13));
                }
                // Shared return for the contrast and brightness branches, which both build into
                // colorMatrix.
                return io.reactivex.Observable.just(new ColorMatrixColorFilter(colorMatrix));
            default:
                // Any mode other than 0 treats the input as an image file path and returns a
                // Bitmap, not an Observable.
                String str = (String) obj;
                parent.getClass();
                Bitmap bitmap = com.bumptech.glide.f_2.l(str);
                int rotation = MediaUtils.getExifRotation(str);
                // Rotation is skipped for 0 or 360 degrees and for a null bitmap. Otherwise the
                // bitmap is redrawn at the angle getExifRotation gives for the path.
                if (!(rotation == 0 || rotation == 360 || bitmap == null)) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate((float) rotation);
                    try {
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    } catch (OutOfMemoryError error) {
                        error.printStackTrace();
                        // On OutOfMemoryError the rotation is retried at half width and height, a
                        // quarter of the pixels. A 4000×3000 image turned 90 degrees comes out
                        // 1500×2000 instead of 3000×4000. A second OutOfMemoryError is not caught.
                        matrix.postScale(0.5f, 0.5f);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                }
                // Render the bitmap offscreen through the view's processor and read the result back.
                OffscreenSurface offscreenSurface = new OffscreenSurface(bitmap.getWidth(), bitmap.getHeight());
                offscreenSurface.setRenderer(parent.processor);
                BitmapRenderer r = parent.processor;
                // The view's type and the bitmap go to the processor before the single frame is
                // drawn. The draw is skipped if the surface holds no renderer.
                r.c = parent.type;
                r.a(bitmap);
                GLSurfaceView.Renderer renderer = offscreenSurface.renderer;
                if (renderer != null) {
                    renderer.onDrawFrame(offscreenSurface.gl);
                }
                // The result is read before the surface is released. Only then are the processor's
                // RenderTask reference and its c field cleared and d set back to -1.
                Bitmap result = offscreenSurface.getBitmap();
                offscreenSurface.release();
                BitmapRenderer r2 = parent.processor;
                RenderTask renderTask = r2.j;
                if (renderTask != null) {
                    if (renderTask.c != null) {
                        renderTask.c = null;
                    }
                    r2.j = null;
                }
                r2.d = -1;
                return result;
        }
    }
}
