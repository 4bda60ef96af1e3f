package org.cyvirix.lib.filter.cpu.normal;

import android.graphics.Bitmap;

/**
 * Blur on the CPU: three passes of a moving box average in each direction, which come close to a
 * Gaussian blur of the given radius.
 */
public class FastBlurFilter {

    /**
     * With canReuseInBitmap the source (which must be mutable) is blurred in place and returned;
     * otherwise a blurred copy is returned. A radius below 1 returns the source.
     */
    public static Bitmap blur(Bitmap src, int radius, boolean canReuseInBitmap) {
        if (radius < 1 || src == null) {
            return src;
        }
        Bitmap bitmap = canReuseInBitmap && src.isMutable() ? src : src.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[Math.max(w, h)];
        for (int pass = 0; pass < 3; pass++) {
            for (int y = 0; y < h; y++) {
                boxLine(pixels, y * w, 1, w, radius, buffer);
            }
            for (int x = 0; x < w; x++) {
                boxLine(pixels, x, w, h, radius, buffer);
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each pixel of one row or column with its neighbours within the radius. */
    private static void boxLine(int[] pixels, int start, int step, int length, int radius, int[] buffer) {
        long a = 0, r = 0, g = 0, b = 0;
        int count = 0;
        for (int i = -radius; i <= radius; i++) {
            if (i >= 0 && i < length) {
                int p = pixels[start + i * step];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                count++;
            }
        }
        for (int i = 0; i < length; i++) {
            buffer[i] = (int) (a / count) << 24 | (int) (r / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
            int out = i - radius;
            if (out >= 0) {
                int p = pixels[start + out * step];
                a -= p >>> 24; r -= (p >> 16) & 0xff; g -= (p >> 8) & 0xff; b -= p & 0xff;
                count--;
            }
            int in = i + radius + 1;
            if (in < length) {
                int p = pixels[start + in * step];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                count++;
            }
        }
        for (int i = 0; i < length; i++) {
            pixels[start + i * step] = buffer[i];
        }
    }
}
