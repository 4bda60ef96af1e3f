package org.cyvirix.lib.color;

/**
 * The palette of the colour gallery.
 */
public class ColorPalette {

    public static final int[] COLORS = {
            0xFFFFFFFF, 0xFF000000, 0xFF888888, 0xFF424242, 0xFFF44336, 0xFFE91E63, 0xFFFF4353,
            0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688,
            0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722,
            0xFF795548, 0xFF5D4037, 0xFFBCAAA4, 0xFFA5D6A7, 0xFFCE93D8, 0xFFE1BEE7, 0xFFFFCDD2,
            0xFFBBDEFB, 0xFFFFF9C4};

    /**
     * Index of the colour in the palette, or -1 when it is not there.
     */
    public static int indexOf(int color) {
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) {
                return i;
            }
        }
        return -1;
    }
}
