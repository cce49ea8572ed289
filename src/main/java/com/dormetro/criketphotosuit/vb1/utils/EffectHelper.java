package com.dormetro.criketphotosuit.vb1.utils;

/**
 * Filter configs for the effect renderer (CGE rule strings) and their display names.
 * Index 0 is the original photo; the order matches FrameAssets.effects.
 */
public class EffectHelper {

    /**
     * Indexes here and in names must line up, so a new filter needs its name at the same index.
     * The empty string at 0 applies no filter.
     */
    public static String[] filterConfigs = {
            "",
            "@adjust saturation 0",
            "@curve R(0, 0)(117, 95)(155, 171)(179, 225)(255, 255)G(0, 0)(94, 66)(155, 176)(255, 255)B(0, 0)(48, 59)(141, 130)(255, 224)",
            "@adjust hsl 0.02 -0.31 -0.17 @curve R(0, 28)(23, 45)(117, 148)(135, 162)(255, 255)G(0, 8)(131, 152)(255, 255)B(0, 17)(58, 80)(132, 131)(255, 225)",
            "@adjust brightness 0.2 @adjust contrast 1.1",
            "@adjust contrast 1.5 @adjust saturation 1.3",
            "@vignette 0.1 0.9",
            "@adjust sharpen 1.5"
    };

    public static String[] names = {
            "Original", "Mono", "Vintage", "Warm", "Bright", "Vivid", "Vignette", "Sharpen"
    };

    /**
     * The config at index i, or "" (original) when i is out of range.
     */
    public static String getFilterConfig(int i) {
        // Out-of-range indexes, including negative ones, fall back to the original instead of
        // throwing.
        if (i < 0 || i >= filterConfigs.length) return "";
        return filterConfigs[i];
    }
}
