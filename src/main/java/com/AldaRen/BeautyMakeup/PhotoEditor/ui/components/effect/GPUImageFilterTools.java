/*
 * Defines the effect catalogue in FilterType and turns it into GPUImage filters. initFilterType
 * copies the constants in declaration order into the four parallel lists of a FilterList, so one
 * index names the same effect in every list. createFilterForType builds a filter, gives the
 * Amatorka lookup filter a lookup image generated in code, and applies the type's default strength
 * through FilterAdjuster. FilterAdjuster maps a 0..100 percentage linearly onto the single
 * parameter it knows for each filter class.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.effect;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * The effect catalogue: every filter type with its title (also the thumbnail file name without
 * spaces), default seek bar strength (-1 = none) and default lock, and the factory and adjuster.
 */
public class GPUImageFilterTools {

    /**
     * The order of the constants is the order of the effects in the lists.
     */
    public enum FilterType {
        CONTRAST("Contrast", 65, LayoutEffects.UnLock.NONE),
        BRIGHTNESS("Brightness", 60, LayoutEffects.UnLock.NONE),
        SATURATION("Saturation", 75, LayoutEffects.UnLock.NONE),
        EXPOSURE("Exposure", 60, LayoutEffects.UnLock.NONE),
        GAMMA("Gamma", 25, LayoutEffects.UnLock.NONE),
        HUE("Hue", 25, LayoutEffects.UnLock.NONE),
        GRAYSCALE("Grayscale", -1, LayoutEffects.UnLock.NONE),
        SEPIA("Sepia", 50, LayoutEffects.UnLock.NONE),
        INVERT("Invert", -1, LayoutEffects.UnLock.NONE),
        POSTERIZE("Posterize", 10, LayoutEffects.UnLock.NONE),
        EMBOSS("Emboss", 25, LayoutEffects.UnLock.NONE),
        VIGNETTE("Vignette", 40, LayoutEffects.UnLock.NONE),
        // Only these seven have an unlock popup image (LayoutEffects.getThumb), so only they are locked.
        LOOKUP_AMATORKA("Amatorka", 100, LayoutEffects.UnLock.RATE),
        COLOR_BALANCE("Color Balance", 50, LayoutEffects.UnLock.ADS),
        SHARPEN("Sharpen", 40, LayoutEffects.UnLock.RATE),
        MONOCHROME("Monochrome", 100, LayoutEffects.UnLock.ADS),
        SKETCH("Sketch", -1, LayoutEffects.UnLock.RATE),
        TOON("Toon", -1, LayoutEffects.UnLock.ADS),
        SMOOTH_TOON("Smooth Toon", -1, LayoutEffects.UnLock.RATE);

        final String mTitle;
        final int mAdjust;
        final LayoutEffects.UnLock mLock;

        FilterType(String title, int adjust, LayoutEffects.UnLock lock) {
            mTitle = title;
            mAdjust = adjust;
            mLock = lock;
        }
    }

    /** Four index-aligned lists, one entry per filter type. */
    public static class FilterList {
        public List<String> names = new ArrayList<String>();
        public List<FilterType> filters = new ArrayList<FilterType>();
        public List<Integer> defaultAdjusters = new ArrayList<Integer>();
        public List<LayoutEffects.UnLock> unlocks = new ArrayList<LayoutEffects.UnLock>();

        /**
         * Adding to all four lists together keeps them the same length and aligned.
         */
        public void addFilter(String name, FilterType filter, int adjuster, LayoutEffects.UnLock unlock) {
            names.add(name);
            filters.add(filter);
            defaultAdjusters.add(adjuster);
            unlocks.add(unlock);
        }
    }

    public static FilterList initFilterType() {
        FilterList list = new FilterList();
        // values() returns the constants in declaration order.
        for (FilterType t : FilterType.values()) {
            list.addFilter(t.mTitle, t, t.mAdjust, t.mLock);
        }
        return list;
    }

    /** A new filter of the type, set to its default strength. */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        GPUImageFilter f;
        // Every constant has a case; the default throws only for a type added without one.
        switch (type) {
            case CONTRAST: f = new GPUImageContrastFilter(); break;
            case BRIGHTNESS: f = new GPUImageBrightnessFilter(); break;
            case SATURATION: f = new GPUImageSaturationFilter(); break;
            case EXPOSURE: f = new GPUImageExposureFilter(); break;
            case GAMMA: f = new GPUImageGammaFilter(); break;
            case HUE: f = new GPUImageHueFilter(); break;
            case GRAYSCALE: f = new GPUImageGrayscaleFilter(); break;
            case SEPIA: f = new GPUImageSepiaFilter(); break;
            case INVERT: f = new GPUImageColorInvertFilter(); break;
            case POSTERIZE: f = new GPUImagePosterizeFilter(); break;
            case EMBOSS: f = new GPUImageEmbossFilter(); break;
            case VIGNETTE: f = new GPUImageVignetteFilter(); break;
            case LOOKUP_AMATORKA:
                GPUImageLookupFilter lookup = new GPUImageLookupFilter();
                lookup.setBitmap(createLookup());
                f = lookup;
                break;
            case COLOR_BALANCE: f = new GPUImageColorBalanceFilter(); break;
            case SHARPEN: f = new GPUImageSharpenFilter(); break;
            case MONOCHROME: f = new GPUImageMonochromeFilter(); break;
            case SKETCH: f = new GPUImageSketchFilter(); break;
            case TOON: f = new GPUImageToonFilter(); break;
            case SMOOTH_TOON: f = new GPUImageSmoothToonFilter(); break;
            default: throw new IllegalStateException("No filter of type " + type);
        }
        // Types with strength -1 keep the filter's own defaults. CONTRAST at 65 maps onto 0..2 and
        // sets contrast 1.3.
        if (type.mAdjust != -1) {
            new FilterAdjuster(f).adjust(type.mAdjust);
        }
        return f;
    }

    /**
     * The 512x512 lookup image of the Amatorka look, built in code: a warm, slightly faded grade
     * (lifted shadows, soft contrast, warmer reds and cooler blues).
     */
    private static Bitmap createLookup() {
        // The image is an 8x8 grid of 64x64 tiles: blue picks the tile, red the column and green
        // the row inside it. For r 10, g 20, b 9 the tile is column 1, row 1, so the pixel is at x
        // 74, y 84.
        int[] px = new int[512 * 512];
        for (int b = 0; b < 64; b++) {
            for (int g = 0; g < 64; g++) {
                for (int r = 0; r < 64; r++) {
                    float rf = r / 63f, gf = g / 63f, bf = b / 63f;
                    // The constant terms lift the shadows: red 0 maps to 0.06 (15 of 255) and red
                    // 1 to 0.06 + 0.9 + 0.04 = 1.0 (255), while blue 1 reaches only 0.88 (224).
                    float ro = 0.06f + 0.9f * smooth(rf) + 0.04f * rf;
                    float go = 0.05f + 0.88f * smooth(gf);
                    float bo = 0.10f + 0.78f * smooth(bf);
                    int x = (b % 8) * 64 + r;
                    int y = (b / 8) * 64 + g;
                    px[y * 512 + x] = 0xff000000 | (c255(ro) << 16) | (c255(go) << 8) | c255(bo);
                }
            }
        }
        return Bitmap.createBitmap(px, 512, 512, Bitmap.Config.ARGB_8888);
    }

    private static float smooth(float v) {
        // Half linear, half smoothstep; 0, 0.5 and 1 map to themselves, and 0.25 maps to about
        // 0.20.
        return 0.5f * v + 0.5f * v * v * (3f - 2f * v);
    }

    private static int c255(float v) {
        // Rounds to 0..255 and clamps, so a value over 1 still gives 255.
        return Math.max(0, Math.min(255, Math.round(v * 255f)));
    }

    /** Maps the 0..100 seek bar to the one adjustable parameter of a filter, if it has one. */
    public static class FilterAdjuster {
        private final GPUImageFilter mFilter;

        public FilterAdjuster(GPUImageFilter filter) {
            mFilter = filter;
        }

        public boolean canAdjust() {
            // Runs the type checks with apply false, so nothing changes; it is false for filters
            // with no mapped parameter, such as grayscale, invert, sketch and the toon filters.
            return set(0, false);
        }

        public void adjust(int percent) {
            set(percent, true);
        }

        private boolean set(int p, boolean apply) {
            GPUImageFilter f = mFilter;
            if (f instanceof GPUImageContrastFilter) {
                if (apply) ((GPUImageContrastFilter) f).setContrast(range(p, 0f, 2f));
            } else if (f instanceof GPUImageBrightnessFilter) {
                if (apply) ((GPUImageBrightnessFilter) f).setBrightness(range(p, -0.5f, 0.5f));
            } else if (f instanceof GPUImageSaturationFilter) {
                if (apply) ((GPUImageSaturationFilter) f).setSaturation(range(p, 0f, 2f));
            } else if (f instanceof GPUImageExposureFilter) {
                if (apply) ((GPUImageExposureFilter) f).setExposure(range(p, -2f, 2f));
            } else if (f instanceof GPUImageGammaFilter) {
                if (apply) ((GPUImageGammaFilter) f).setGamma(range(p, 0f, 3f));
            } else if (f instanceof GPUImageHueFilter) {
                if (apply) ((GPUImageHueFilter) f).setHue(range(p, 0f, 360f));
            } else if (f instanceof GPUImageSepiaFilter) {
                if (apply) ((GPUImageSepiaFilter) f).setIntensity(range(p, 0f, 2f));
            } else if (f instanceof GPUImagePosterizeFilter) {
                // The cast truncates: 10 % gives 1 + 49 * 0.1 = 5.9, so 5 colour levels.
                if (apply) ((GPUImagePosterizeFilter) f).setColorLevels((int) range(p, 1f, 50f));
            } else if (f instanceof GPUImageEmbossFilter) {
                if (apply) ((GPUImageEmbossFilter) f).setIntensity(range(p, 0f, 4f));
            } else if (f instanceof GPUImageVignetteFilter) {
                // 40 % sets the vignette start to 0.3.
                if (apply) ((GPUImageVignetteFilter) f).setVignetteStart(range(p, 0f, 0.75f));
            } else if (f instanceof GPUImageLookupFilter) {
                if (apply) ((GPUImageLookupFilter) f).setIntensity(range(p, 0f, 1f));
            } else if (f instanceof GPUImageColorBalanceFilter) {
                float v = range(p, 0f, 0.5f);
                // Red, green and blue midtones get v, v / 2 and v / 3: 50 % gives 0.25, 0.125 and
                // about 0.083.
                if (apply) ((GPUImageColorBalanceFilter) f).setMidtones(new float[]{v, v / 2f, v / 3f});
            } else if (f instanceof GPUImageSharpenFilter) {
                if (apply) ((GPUImageSharpenFilter) f).setSharpness(range(p, 0f, 2f));
            } else if (f instanceof GPUImageMonochromeFilter) {
                if (apply) ((GPUImageMonochromeFilter) f).setIntensity(range(p, 0f, 1f));
            } else {
                return false;
            }
            return true;
        }

        private static float range(int percent, float start, float end) {
            // Linear; range(60, -0.5, 0.5) gives 0.1, and a percentage outside 0..100 goes past
            // the ends.
            return start + (end - start) * percent / 100f;
        }
    }
}
