package com.linecorp.linesnapmovie.model.filterdef;

/**
 * The colour adjustment of one filter, read from its raw JSON definition. Defaults leave the
 * picture as it is.
 */
public class FilterModel {

    /** Added to each channel, -1..1. */
    public float brightness = 0f;
    /** Around mid grey; 1 keeps the contrast. */
    public float contrast = 1f;
    /** 0 is grey, 1 keeps the colours. */
    public float saturation = 1f;
    /** Channel gains. */
    public float red = 1f;
    public float green = 1f;
    public float blue = 1f;
    /** Darkening towards the corners, 0..1. */
    public float vignette = 0f;

    public FilterModel() {
    }

    public FilterModel(float brightness, float contrast, float saturation, float red, float green, float blue,
            float vignette) {
        // The argument order is brightness, contrast, saturation, the red, green and blue gains,
        // then vignette. The filters' MODEL constants depend on this order.
        this.brightness = brightness;
        this.contrast = contrast;
        this.saturation = saturation;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.vignette = vignette;
    }
}
