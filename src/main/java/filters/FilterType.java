package filters;

import android.graphics.ColorMatrix;

/**
 * The photo filters of the editor. Normal leaves the picture as it is; each other filter is one
 * colour matrix (4 rows of 5: red, green, blue and alpha, each a weighted sum of the source
 * channels plus an offset in 0..255), used both by the GL renderer and on a Bitmap.
 */
public enum FilterType {
    Normal(null),
    // grayscale
    Filter1(saturation(0f)),
    // sepia
    Filter2(new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0}),
    // vintage: warm and a little faded
    Filter3(new float[]{0.9f, 0.1f, 0.05f, 0, 20, 0.05f, 0.85f, 0.05f, 0, 15, 0.05f, 0.05f, 0.7f, 0, 10, 0, 0, 0, 1, 0}),
    // cool: blue cast
    Filter4(new float[]{0.9f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1.15f, 0, 20, 0, 0, 0, 1, 0}),
    // warm: orange cast
    Filter5(new float[]{1.15f, 0, 0, 0, 15, 0, 1.05f, 0, 0, 5, 0, 0, 0.85f, 0, 0, 0, 0, 0, 1, 0}),
    // negative
    Filter6(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}),
    // polaroid
    Filter7(new float[]{1.438f, -0.062f, -0.062f, 0, 0, -0.122f, 1.378f, -0.122f, 0, 0, -0.016f, -0.016f, 1.483f, 0, 0, 0, 0, 0, 1, 0}),
    // high contrast
    Filter8(contrast(1.5f)),
    // bright
    Filter9(new float[]{1, 0, 0, 0, 40, 0, 1, 0, 0, 40, 0, 0, 1, 0, 40, 0, 0, 0, 1, 0}),
    // faded: less colour, lifted blacks
    Filter10(new float[]{0.7f, 0.15f, 0.15f, 0, 30, 0.15f, 0.7f, 0.15f, 0, 30, 0.15f, 0.15f, 0.7f, 0, 30, 0, 0, 0, 1, 0}),
    // vivid
    Filter11(saturation(1.8f)),
    // kodachrome
    Filter12(new float[]{1.1286f, -0.3967f, -0.0399f, 0, 63.72f, -0.1640f, 1.0835f, -0.0550f, 0, 24.73f, -0.1679f, -0.5603f, 1.6015f, 0, 35.63f, 0, 0, 0, 1, 0}),
    // technicolor
    Filter13(new float[]{1.9125f, -0.8545f, -0.0916f, 0, 11.79f, -0.3088f, 1.7659f, -0.1060f, 0, -70.35f, -0.2311f, -0.7502f, 1.8476f, 0, 30.95f, 0, 0, 0, 1, 0}),
    // black and white, hard
    Filter14(new float[]{0.45f, 0.9f, 0.15f, 0, -80, 0.45f, 0.9f, 0.15f, 0, -80, 0.45f, 0.9f, 0.15f, 0, -80, 0, 0, 0, 1, 0}),
    // brownie
    Filter15(new float[]{0.5997f, 0.3455f, -0.2708f, 0, 47.43f, -0.0377f, 0.8610f, 0.1506f, 0, -36.97f, 0.2411f, -0.0744f, 0.4497f, 0, -7.56f, 0, 0, 0, 1, 0}),
    // night: dark blue
    Filter16(new float[]{0.6f, 0, 0, 0, 0, 0, 0.7f, 0, 0, 0, 0, 0, 1.1f, 0, 10, 0, 0, 0, 1, 0}),
    // green tint
    Filter17(new float[]{0.85f, 0, 0, 0, 0, 0, 1.15f, 0, 0, 10, 0, 0, 0.85f, 0, 0, 0, 0, 0, 1, 0}),
    // rose
    Filter18(new float[]{1.15f, 0, 0, 0, 20, 0, 0.9f, 0, 0, 0, 0, 0, 1.05f, 0, 15, 0, 0, 0, 1, 0}),
    // muted
    Filter19(saturation(0.5f)),
    // dark, more contrast
    Filter20(new float[]{1.3f, 0, 0, 0, -60, 0, 1.3f, 0, 0, -60, 0, 0, 1.3f, 0, -60, 0, 0, 0, 1, 0});

    private final float[] matrix;

    FilterType(float[] matrix) {
        this.matrix = matrix;
    }

    /** The filter's colour matrix; the identity for Normal. */
    public ColorMatrix colorMatrix() {
        ColorMatrix colorMatrix = new ColorMatrix();
        if (matrix != null) {
            colorMatrix.set(matrix);
        }
        return colorMatrix;
    }

    private static float[] saturation(float value) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(value);
        return colorMatrix.getArray();
    }

    private static float[] contrast(float value) {
        float offset = (-0.5f * value + 0.5f) * 255f;
        return new float[]{value, 0, 0, 0, offset, 0, value, 0, 0, offset, 0, 0, value, 0, offset, 0, 0, 0, 1, 0};
    }
}
