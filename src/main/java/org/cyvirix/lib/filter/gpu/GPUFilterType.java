package org.cyvirix.lib.filter.gpu;

/**
 * The colour looks of the filter list. Each look is computed on the CPU by
 * {@link org.cyvirix.lib.filter.cpu.normal.PresetFilter} from these values, applied in this order:
 * saturation (1 = unchanged, 0 = grey), sepia amount (0..1), contrast around mid grey
 * (1 = unchanged), brightness (added, -255..255), red, green and blue gains, red, green and blue
 * offsets (added), and a vignette that darkens the corners (0 = none, 1 = black corners).
 */
public enum GPUFilterType {
    NOFILTER(1f, 0f, 1f, 0, 1f, 1f, 1f, 0, 0, 0, 0f),
    LOFI(1.35f, 0f, 1.5f, 0, 1f, 1f, 1f, 0, 0, 0, 0.4f),
    XPRO2(1.1f, 0f, 1.3f, 0, 1.1f, 1.05f, 0.85f, 0, 0, 20, 0.5f),
    Y1977(0.9f, 0f, 0.9f, 10, 1.1f, 1f, 1f, 20, 0, 10, 0f),
    EARLYBIRD(0.9f, 0.4f, 1.1f, 0, 1.08f, 1f, 0.9f, 10, 0, 0, 0.4f),
    SUTRO(0.7f, 0f, 1.1f, -15, 1.05f, 0.9f, 1.05f, 0, 0, 0, 0.6f),
    Y1970(0.8f, 0f, 0.9f, 0, 1.1f, 1.05f, 0.8f, 0, 0, 0, 0f),
    Y1975(1f, 0.3f, 0.85f, 20, 1f, 1f, 1f, 0, 0, 0, 0f),
    KELVIN(1.1f, 0f, 1f, 0, 1.25f, 1.05f, 0.75f, 0, 0, 0, 0f),
    HEFE(1.3f, 0f, 1.3f, 0, 1.08f, 1f, 0.92f, 0, 0, 0, 0.4f),
    TOASTER(1f, 0f, 1.2f, 0, 1.2f, 1f, 0.8f, 20, 0, 0, 0.5f),
    BRANNAN(1f, 0.5f, 1.4f, 0, 1f, 1f, 1f, 0, 0, 0, 0f),
    NASHVILLE(1.2f, 0f, 0.9f, 0, 1.15f, 1f, 0.85f, 15, 0, 25, 0f),
    CHARMES(0f, 0f, 1.3f, 0, 1f, 1f, 1f, 0, 0, 0, 0f),
    GINGHAM(0f, 0f, 0.8f, 20, 1f, 1f, 1f, 0, 0, 0, 0f),
    WILLOW(0f, 0f, 0.95f, 0, 1f, 1f, 1f, 10, 5, 0, 0f),
    ASHBY(0f, 0f, 1.1f, 20, 1f, 1f, 1f, 0, 0, 0, 0f),
    BWRetro(0f, 0.2f, 1.2f, -15, 1f, 1f, 1f, 0, 0, 0, 0.3f),
    CLARENDON(0f, 0f, 1.5f, 0, 1f, 1f, 1f, 0, 0, 0, 0f),
    INKWELL(0f, 0f, 1f, 0, 1f, 1f, 1f, 0, 0, 0, 0f),
    DOGPATCH(0f, 0f, 1.4f, -10, 1f, 1f, 1f, 0, 0, 0, 0.2f),
    VALENCIA(0.9f, 0f, 0.9f, 0, 1.08f, 1f, 1f, 10, 0, 0, 0f),
    AMARO(1.2f, 0f, 0.9f, 15, 1f, 1f, 1f, 0, 0, 10, 0f),
    WALDEN(1.1f, 0f, 1f, 10, 1.1f, 1.1f, 0.8f, 0, 0, 0, 0f),
    HUDSON(1f, 0f, 1.1f, 0, 0.9f, 1f, 1.2f, 0, 0, 0, 0.3f),
    MAYFAIR(1.1f, 0f, 1.1f, 0, 1.1f, 1f, 0.95f, 10, 0, 5, 0.3f),
    RISE(1f, 0f, 0.9f, 15, 1.1f, 1.05f, 0.9f, 0, 0, 0, 0f),
    SIERRA(0.85f, 0f, 0.8f, 15, 1f, 1f, 1f, 0, 0, 0, 0f);

    public final float saturation;
    public final float sepia;
    public final float contrast;
    public final float brightness;
    public final float redGain, greenGain, blueGain;
    public final float redOffset, greenOffset, blueOffset;
    public final float vignette;

    GPUFilterType(float saturation, float sepia, float contrast, float brightness,
                  float redGain, float greenGain, float blueGain,
                  float redOffset, float greenOffset, float blueOffset, float vignette) {
        this.saturation = saturation;
        this.sepia = sepia;
        this.contrast = contrast;
        this.brightness = brightness;
        this.redGain = redGain;
        this.greenGain = greenGain;
        this.blueGain = blueGain;
        this.redOffset = redOffset;
        this.greenOffset = greenOffset;
        this.blueOffset = blueOffset;
        this.vignette = vignette;
    }
}
