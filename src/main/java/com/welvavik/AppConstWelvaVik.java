/*
 * Shared constants for the sticker feature: grid column counts, remote image URLs, local save
 * paths, cache and reload settings, and bundle keys for passing sticker and ad settings between
 * screens.
 */
package com.welvavik;

public class AppConstWelvaVik {

    /**
     * STICKER
     */
    public static final int COLUMNS_GRID_STICKER = 3;
    public static final String LINK_ROOT = "http://203.0.113.10/App";
    public static final String SHARE_CACHE_STICKER = "CACHE_STICKER";
    /**
     * A format string with a folder name and an index; for example, String.format with "Cat" and 3
     * gives LINK_ROOT followed by /PhotoEditor/Stickers/Cat/image_3.png.
     */
    public static final String URL_IMAGE_STICKER = LINK_ROOT + "/PhotoEditor/Stickers/%s/image_%d.png";
    public static final String URL_TAB_STICKER_ICON = LINK_ROOT + "/PhotoEditor/Stickers/Sticker_Icon/%s";
    /**
     * This field is not final, but TEMP_PHOTO and the paths derived from it are computed once,
     * when the class is initialized. Changing it later does not move them.
     */
    public static String PATH_FILE_SAVE_PHOTO = "mnt/sdcard/Pictures_CatFace/";
    public static final String TEMP_PHOTO = PATH_FILE_SAVE_PHOTO + ".IMG/";
    public static final String ROOT_SAVE_STICKER = TEMP_PHOTO + "Stickers";
    /**
     * Saved files get a dot-prefixed name such as .image_3.png, inside a folder named after the
     * sticker set.
     */
    public static final String SAVE_STICKER_PATH = ROOT_SAVE_STICKER + "/%s/.image_%d.png";
    public static final int COLUMNS_STATUS = 3;
    public static final String DOT = ".";

    public static final String SHARE_CACHE_STICKER_COUNTER = "CACHE_STICKER_COUNTER";
    public static final int RELOAD_STICKER_TIME_POINT = 10;

    // Sticker

    public static final String BUNDLE_KEY_IS_SORT_TAB = "IS_SORT_TAB";
    public static final String BUNDLE_KEY_URL_STICKER = "BUNDLE_KEY_URL_STICKER";
    public static final String BUNDLE_KEY_FIRST_TAB_NAME = "BUNDLE_KEY_FIRST_TAB_NAME";
    public static final String BUNDLE_KEY_COLOR_ITEMS = "BUNDLE_KEY_COLOR_ITEMS";
    public static final String BUNDLE_KEY_STICKER_PATH = "BUNDLE_KEY_STICKER_PATH";
    public static final int LIMIT_STICKER_PAGE_LOAD = 3;
    public static final String BUNDLE_KEY_NATIVE_ADMOB = "BUNDLE_KEY_NATIVE_ADMOB";
    public static final String BUNDLE_KEY_FULL_BANNER_ADMOB = "BUNDLE_KEY_FULL_BANNER_ADMOB";
}
