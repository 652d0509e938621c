/*
 * Filters a picture by a 4x5 colour matrix, on the GPU when a GL context is present and with a
 * Canvas colour filter otherwise. onSurfaceCreated builds the shader program, onSurfaceChanged
 * sets the viewport, and a() queues a picture that onDrawFrame runs before drawing. Each frame
 * clears to transparent, splits the filter's matrix into a 4x4 part and an offset, and draws a
 * quad with the picture's texture.
 */
package render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.velradex.gallery.smart.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.common.RenderTask;
import filters.FilterType;

/**
 * Draws a picture with one of the editor's filters. With a GL context it draws a textured quad
 * through the vertex shader in res/raw and a colour-matrix fragment shader; without one (onDrawFrame
 * given no GL) it does the same colour work on the Bitmap and keeps the result in result.
 * c is the filter, d the texture of the picture (-1 for none) and j the picture waiting to be
 * uploaded.
 */
public final class BitmapRenderer implements GLSurfaceView.Renderer {
    public static final String FRAGMENT_SHADER = ""
            + "varying mediump vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform mediump mat4 colorMatrix;\n"
            + "uniform mediump vec4 colorOffset;\n"
            + "void main() {\n"
            + "    mediump vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    gl_FragColor = clamp(colorMatrix * color + colorOffset, 0.0, 1.0);\n"
            + "}\n";
    // Quad over the whole surface; texture row 0 (the picture's top row) lands on the surface's
    // first row, which glReadPixels returns first.
    public static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Paired vertex by vertex with VERTICES: corner (-1,-1) samples (0,0) and (1,1) samples (1,1),
     * so the texture spans the whole surface.
     */
    public static final float[] TEXTURE_COORDINATES = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    public FilterType c = FilterType.Normal;
    public int d = -1;
    public RenderTask j;
    public int imageWidth;
    public int imageHeight;
    /** The filtered picture made without GL by the last onDrawFrame(null). */
    public Bitmap result;

    public final String vertexShader;
    public int program;
    public int surfaceWidth;
    public int surfaceHeight;

    public BitmapRenderer(Context context) {
        this.vertexShader = readRaw(context, R.raw.vertex_shader);
    }

    /** Sets the picture to draw on the next frame. */
    public void a(Bitmap bitmap) {
        // Replacing the task drops any picture not yet drawn; clearing result keeps a filtered
        // copy of an earlier picture from being read as this one's.
        this.j = new RenderTask(this, bitmap);
        this.result = null;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A program of 0 means a shader failed to compile or link; onDrawFrame then only clears.
        program = buildProgram(vertexShader, FRAGMENT_SHADER);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The null check picks the Canvas path; no GL call may run here because there is no
        // context.
        if (gl == null) {
            // No GL context: the same filter, done on the Bitmap.
            if (j != null && j.c != null) {
                result = filterBitmap(j.c, c);
            }
            return;
        }
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (j != null) {
            j.run();
        }
        // Without a texture or a working program the frame stays cleared to transparent black.
        if (d == -1 || program == 0) {
            return;
        }
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "position");
        int coordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        // Buffers are rebuilt every frame from the constant arrays; two floats per vertex, tightly
        // packed (stride 0).
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, floatBuffer(VERTICES));
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, floatBuffer(TEXTURE_COORDINATES));
        GLES20.glEnableVertexAttribArray(coordinate);
        // A null filter is drawn as Normal, whose matrix is the identity.
        float[] matrix = (c == null ? FilterType.Normal : c).colorMatrix().getArray();
        float[] columns = new float[16];
        float[] offset = new float[4];
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                // Transposes the colour matrix's 4x4 part into GL's column-major order, skipping
                // each row's fifth entry: row 1, column 0 (index 5, green's weight of red) lands
                // at columns[1].
                columns[column * 4 + row] = matrix[row * 5 + column];
            }
            // The shader works in 0..1 while offsets are in 0..255, so Filter9's offset of 40
            // becomes about 0.157.
            offset[row] = matrix[row * 5 + 4] / 255f;
        }
        // transpose is false because columns is already column-major.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "colorMatrix"), 1, false, columns, 0);
        GLES20.glUniform4fv(GLES20.glGetUniformLocation(program, "colorOffset"), 1, offset, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, d);
        // The sampler reads texture unit 0, the unit the texture was just bound to.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coordinate);
        // Blocks until the GPU has finished the draw, so the frame is complete when onDrawFrame
        // returns.
        GLES20.glFinish();
    }

    /** The picture with the filter's colour matrix applied, drawn on a Canvas. */
    public static Bitmap filterBitmap(Bitmap source, FilterType filterType) {
        // Always ARGB_8888 at the source's size, whatever the source's config; the source itself
        // is not changed.
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        ColorMatrix matrix = (filterType == null ? FilterType.Normal : filterType).colorMatrix();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // The colour filter applies the full 4x5 matrix with offsets in 0..255, so no scaling is
        // needed here.
        canvas.drawBitmap(source, 0, 0, paint);
        return output;
    }

    public static FloatBuffer floatBuffer(float[] values) {
        // Direct, native-order memory so GL can read it; 4 bytes per float.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public static int buildProgram(String vertexSource, String fragmentSource) {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // Either shader failing gives 0, the value onDrawFrame treats as no program.
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // Attached shaders are only flagged for deletion and live on with the program, so deleting
        // them once linking is done is allowed.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (linked[0] == 0) {
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    public static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public static String readRaw(Context context, int resId) {
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or decoding failure is printed and an empty string returned instead of
            // throwing.
            return "";
        }
    }
}
