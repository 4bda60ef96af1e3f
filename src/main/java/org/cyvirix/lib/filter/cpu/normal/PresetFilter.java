package org.cyvirix.lib.filter.cpu.normal;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import org.cyvirix.lib.filter.gpu.GPUFilterType;

/**
 * Applies a {@link GPUFilterType} look pixel by pixel: one colour matrix built from the type's
 * values, then the vignette.
 */
public class PresetFilter {

    /**
     * A new ARGB_8888 bitmap with the look applied; the source is left unchanged. Null for a null or
     * recycled source.
     */
    public static Bitmap apply(Bitmap src, GPUFilterType type) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        float[] m = colorMatrix(type).getArray();
        float cx = w / 2f, cy = h / 2f;
        float maxDistance = (float) Math.hypot(cx, cy);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                int c = pixels[i];
                int a = c >>> 24;
                float r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                float nr = m[0] * r + m[1] * g + m[2] * b + m[4];
                float ng = m[5] * r + m[6] * g + m[7] * b + m[9];
                float nb = m[10] * r + m[11] * g + m[12] * b + m[14];
                if (type.vignette > 0) {
                    float d = (float) Math.hypot(x - cx, y - cy) / maxDistance;
                    float keep = 1f - type.vignette * d * d;
                    nr *= keep;
                    ng *= keep;
                    nb *= keep;
                }
                pixels[i] = (a << 24) | (clamp(nr) << 16) | (clamp(ng) << 8) | clamp(nb);
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    static ColorMatrix colorMatrix(GPUFilterType type) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(type.saturation);
        if (type.sepia > 0) {
            float s = type.sepia;
            ColorMatrix sepia = new ColorMatrix(new float[]{
                    1 - s + s * 0.393f, s * 0.769f, s * 0.189f, 0, 0,
                    s * 0.349f, 1 - s + s * 0.686f, s * 0.168f, 0, 0,
                    s * 0.272f, s * 0.534f, 1 - s + s * 0.131f, 0, 0,
                    0, 0, 0, 1, 0});
            matrix.postConcat(sepia);
        }
        float t = 128f * (1f - type.contrast) + type.brightness;
        matrix.postConcat(new ColorMatrix(new float[]{
                type.contrast, 0, 0, 0, t,
                0, type.contrast, 0, 0, t,
                0, 0, type.contrast, 0, t,
                0, 0, 0, 1, 0}));
        matrix.postConcat(new ColorMatrix(new float[]{
                type.redGain, 0, 0, 0, type.redOffset,
                0, type.greenGain, 0, 0, type.greenOffset,
                0, 0, type.blueGain, 0, type.blueOffset,
                0, 0, 0, 1, 0}));
        return matrix;
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : (v > 255 ? 255 : (int) (v + 0.5f));
    }
}
