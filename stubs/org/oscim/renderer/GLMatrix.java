/*
 * Replacement of VTM's org.oscim.renderer.GLMatrix (vtm 0.21.0), whose matrix operations live in
 * the native library vtm-jni that is not served for the host JVM: the same public methods over a
 * column-major float[16], computed with android.opengl.Matrix, so the map's viewport runs under
 * Robolectric.
 */
package org.oscim.renderer;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.oscim.backend.GLAdapter;

public class GLMatrix {
    private static final String INVALID_INPUT = "Bad Array!";

    private final float[] m = new float[16];
    private final float[] tmp = new float[16];
    private final FloatBuffer buffer = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    public GLMatrix() {
        setIdentity();
    }

    public void set(float[] mat) {
        if (mat == null || mat.length != 16)
            throw new IllegalArgumentException(INVALID_INPUT);
        System.arraycopy(mat, 0, m, 0, 16);
    }

    public void get(float[] mat) {
        if (mat == null || mat.length != 16)
            throw new IllegalArgumentException(INVALID_INPUT);
        System.arraycopy(m, 0, mat, 0, 16);
    }

    public void copy(GLMatrix mat) {
        System.arraycopy(mat.m, 0, m, 0, 16);
    }

    /**
     * Projects the point vec[0..2] (w = 1) and divides by w.
     */
    public void prj(float[] vec) {
        if (vec == null || vec.length < 3)
            throw new IllegalArgumentException(INVALID_INPUT);
        project(vec, 0, vec, 0, 3, vec[2]);
    }

    public void prj3D(float[] vec, int offset, int cnt) {
        if (offset < 0 || (offset + cnt) * 3 > vec.length)
            throw new IllegalArgumentException(INVALID_INPUT);
        for (int i = offset * 3, end = (offset + cnt) * 3; i < end; i += 3)
            project(vec, i, vec, i, 3, vec[i + 2]);
    }

    public void prj2D(float[] vec, int offset, int cnt) {
        if (offset < 0 || (offset + cnt) * 2 > vec.length)
            throw new IllegalArgumentException(INVALID_INPUT);
        for (int i = offset * 2, end = (offset + cnt) * 2; i < end; i += 2)
            project(vec, i, vec, i, 2, 0);
    }

    public void prj2D(float[] src, int src_offset, float[] dst, int dst_offset, int length) {
        if (src == null || src_offset < 0 || (src_offset + length) * 2 > src.length
                || dst == null || dst_offset < 0 || (dst_offset + length) * 2 > dst.length)
            throw new IllegalArgumentException(INVALID_INPUT);
        for (int i = 0; i < length; i++)
            project(src, (src_offset + i) * 2, dst, (dst_offset + i) * 2, 2, 0);
    }

    private void project(float[] src, int s, float[] dst, int d, int n, float z) {
        float x = src[s], y = src[s + 1];
        float w = 1f / (x * m[3] + y * m[7] + z * m[11] + m[15]);
        dst[d] = (x * m[0] + y * m[4] + z * m[8] + m[12]) * w;
        dst[d + 1] = (x * m[1] + y * m[5] + z * m[9] + m[13]) * w;
        if (n == 3)
            dst[d + 2] = (x * m[2] + y * m[6] + z * m[10] + m[14]) * w;
    }

    /**
     * this = this * rhs
     */
    public void multiplyRhs(GLMatrix rhs) {
        Matrix.multiplyMM(tmp, 0, m, 0, rhs.m, 0);
        System.arraycopy(tmp, 0, m, 0, 16);
    }

    /**
     * this = lhs * this
     */
    public void multiplyLhs(GLMatrix lhs) {
        Matrix.multiplyMM(tmp, 0, lhs.m, 0, m, 0);
        System.arraycopy(tmp, 0, m, 0, 16);
    }

    /**
     * this = lhs * rhs
     */
    public void multiplyMM(GLMatrix lhs, GLMatrix rhs) {
        Matrix.multiplyMM(tmp, 0, lhs.m, 0, rhs.m, 0);
        System.arraycopy(tmp, 0, m, 0, 16);
    }

    public void transposeM(GLMatrix mat) {
        Matrix.transposeM(tmp, 0, mat.m, 0);
        System.arraycopy(tmp, 0, m, 0, 16);
    }

    public void setRotation(float a, float x, float y, float z) {
        Matrix.setRotateM(m, 0, a, x, y, z);
    }

    public void setTranslation(float x, float y, float z) {
        Matrix.setIdentityM(m, 0);
        m[12] = x;
        m[13] = y;
        m[14] = z;
    }

    public void setScale(float x, float y, float z) {
        Matrix.setIdentityM(m, 0);
        m[0] = x;
        m[5] = y;
        m[10] = z;
    }

    /**
     * Translation and x,y scale.
     */
    public void setTransScale(float tx, float ty, float scale) {
        Matrix.setIdentityM(m, 0);
        m[0] = scale;
        m[5] = scale;
        m[12] = tx;
        m[13] = ty;
    }

    public void setAsUniform(int location) {
        buffer.clear();
        buffer.put(m);
        buffer.flip();
        GLAdapter.gl.uniformMatrix4fv(location, 1, false, buffer);
    }

    public void setValue(int pos, float value) {
        m[pos] = value;
    }

    /**
     * Scales the depth so that layers drawn with a higher delta win the depth test.
     */
    public void addDepthOffset(int delta) {
        m[10] *= 1.0f + delta / (float) (1 << 11);
    }

    public void setIdentity() {
        Matrix.setIdentityM(m, 0);
    }

    public static void frustumM(float[] m, int offset, float left, float right, float bottom, float top, float near, float far) {
        Matrix.frustumM(m, offset, left, right, bottom, top, near, far);
    }

    public static boolean invertM(float[] mInv, int mInvOffset, float[] m, int mOffset) {
        return Matrix.invertM(mInv, mInvOffset, m, mOffset);
    }

    public static void lookAt(float[] rm, int rmOffset, float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ, float upX, float upY, float upZ) {
        Matrix.setLookAtM(rm, rmOffset, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }

    public static void orthoM(float[] m, int mOffset, float left, float right, float bottom, float top, float near, float far) {
        Matrix.orthoM(m, mOffset, left, right, bottom, top, near, far);
    }
}
