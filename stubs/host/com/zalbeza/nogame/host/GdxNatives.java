/*
 * Stand-ins for the libGDX 0.9.9 natives that the game reaches. gdx 0.9.9 ships no Linux Arm natives,
 * so on every machine these Robolectric shadows (listed in robolectric.properties) do that work in Java:
 * nothing to load, 4x4 matrix math, direct buffers and copies, and PNG pixmaps decoded through javax.imageio.
 */
package com.zalbeza.nogame.host;

import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class GdxNatives {

    @Implements(value = GdxNativesLoader.class, isInAndroidSdk = false)
    public static class ShadowGdxNativesLoader {
        @Implementation
        public static void load() {
        }
    }

    /** Matrices are column major: val[row + 4 * column]. */
    @Implements(value = Matrix4.class, isInAndroidSdk = false)
    public static class ShadowMatrix4 {
        @Implementation
        public static void mul(float[] mata, float[] matb) {
            float[] product = new float[16];
            for (int row = 0; row < 4; row++) {
                for (int column = 0; column < 4; column++) {
                    for (int k = 0; k < 4; k++) {
                        product[row + 4 * column] += mata[row + 4 * k] * matb[k + 4 * column];
                    }
                }
            }
            System.arraycopy(product, 0, mata, 0, 16);
        }

        /** Gauss-Jordan elimination; leaves the values as they are when the matrix is singular. */
        @Implementation
        public static boolean inv(float[] values) {
            double[][] m = new double[4][8];
            for (int row = 0; row < 4; row++) {
                for (int column = 0; column < 4; column++) {
                    m[row][column] = values[row + 4 * column];
                }
                m[row][4 + row] = 1;
            }
            for (int column = 0; column < 4; column++) {
                int pivot = column;
                for (int row = column + 1; row < 4; row++) {
                    if (Math.abs(m[row][column]) > Math.abs(m[pivot][column])) pivot = row;
                }
                if (m[pivot][column] == 0) return false;
                double[] swap = m[column];
                m[column] = m[pivot];
                m[pivot] = swap;
                double scale = m[column][column];
                for (int k = 0; k < 8; k++) m[column][k] /= scale;
                for (int row = 0; row < 4; row++) {
                    double factor = m[row][column];
                    if (row == column || factor == 0) continue;
                    for (int k = 0; k < 8; k++) m[row][k] -= factor * m[column][k];
                }
            }
            for (int row = 0; row < 4; row++) {
                for (int column = 0; column < 4; column++) {
                    values[row + 4 * column] = (float) m[row][4 + column];
                }
            }
            return true;
        }
    }

    @Implements(value = BufferUtils.class, isInAndroidSdk = false)
    public static class ShadowBufferUtils {
        @Implementation
        public static ByteBuffer newDisposableByteBuffer(int numBytes) {
            // Returns a JVM direct buffer that the garbage collector frees, whereas libGDX
            // allocates native memory that stays until disposeUnsafeByteBuffer frees it.
            return ByteBuffer.allocateDirect(numBytes);
        }

        /** Copies numFloats floats from src[offset] to the start of dst, whatever its position. */
        @Implementation
        public static void copyJni(float[] src, Buffer dst, int numFloats, int offset) {
            FloatBuffer target;
            if (dst instanceof ByteBuffer) {
                ByteBuffer bytes = ((ByteBuffer) dst).duplicate().order(((ByteBuffer) dst).order());
                bytes.clear();
                target = bytes.asFloatBuffer();
            } else {
                target = ((FloatBuffer) dst).duplicate();
                target.clear();
            }
            target.put(src, offset, numFloats);
        }
    }

    /** Pixmaps are RGBA8888 direct buffers, known by a made-up address. */
    @Implements(value = Gdx2DPixmap.class, isInAndroidSdk = false)
    public static class ShadowGdx2DPixmap {
        private static final AtomicLong lastAddress = new AtomicLong();
        private static final Map<Long, ByteBuffer> pixmaps = new ConcurrentHashMap<Long, ByteBuffer>();

        @Implementation
        public static ByteBuffer load(long[] nativeData, byte[] buffer, int offset, int len, int requestedFormat) {
            try {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(buffer, offset, len));
                ByteBuffer pixels = newPixmap(nativeData, image.getWidth(), image.getHeight(), Gdx2DPixmap.GDX2D_FORMAT_RGBA8888);
                for (int y = 0; y < image.getHeight(); y++) {
                    for (int x = 0; x < image.getWidth(); x++) {
                        int argb = image.getRGB(x, y);
                        pixels.putInt((argb << 8) | (argb >>> 24));
                    }
                }
                pixels.clear();
                return pixels;
            } catch (Exception e) {
                return null;
            }
        }

        @Implementation
        public static ByteBuffer newPixmap(long[] nativeData, int width, int height, int format) {
            ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.BIG_ENDIAN);
            long address = lastAddress.incrementAndGet();
            pixmaps.put(address, pixels);
            nativeData[0] = address;
            nativeData[1] = width;
            nativeData[2] = height;
            nativeData[3] = Gdx2DPixmap.GDX2D_FORMAT_RGBA8888;
            return pixels;
        }

        @Implementation
        public static void clear(long pixmap, int color) {
            ByteBuffer pixels = pixmaps.get(pixmap).duplicate();
            pixels.clear();
            while (pixels.hasRemaining()) pixels.putInt(color);
        }

        @Implementation
        public static void free(long pixmap) {
            pixmaps.remove(pixmap);
        }
    }
}
