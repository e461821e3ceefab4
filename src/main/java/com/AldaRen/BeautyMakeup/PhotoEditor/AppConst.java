/*
 * Holds app-wide constants for other code to read: zoom limits, action and type codes, bundle and
 * preference keys, storage paths, remote URL templates, grid sizes and ad unit keys. Several paths
 * are built when the class initializes, by joining PATH_FILE_SAVE_PHOTO,
 * PATH_FILE_SAVE_SHARE_PHOTO or LINK_ROOT with a suffix. Values holding %s and %d are format
 * strings that a caller fills with a name and an index. The class has no methods and no instance
 * state, and a few fields are not final, so they can be reassigned at run time.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor;

import java.util.Arrays;
import java.util.List;

public class AppConst {

    public static String NAME_STORE = "Example+Studio";
    public static String NAME_STORE_VIDEO_MAKER = "com.AldaRen.LoveVideoMakerWithMusic";

    public static final String DOT = ".";

    /**
     * ZOOM
     */
    public static final float ZOOM_MIN = 0.1f;
    /**
     * Zoom stays between 0.1 and 5.0, so the largest scale is 50 times the smallest.
     */
    public static final float ZOOM_MAX = 5.0f;

    /**
     * ACTION
     * */
    public static final int ACTION_SAVE = 0;
    /**
     * Action codes 0, 1 and 3 are distinct ints, so a caller can switch on them.
     */
    public static final int ACTION_SHARE = 1;

    public static final int ACTION_BLUR = 3;

    /**
     * SCREEN.
     */
    public static final int PERCENT_TOP = 7;
    /**
     * The base screen is 720 by 1280, a 9:16 ratio (720 / 1280 = 0.5625).
     */
    public static final int SCREEN_ORIGIN_WIDTH = 720;
    public static final int SCREEN_ORIGIN_HEIGHT = 1280;

    /**
     * BUNDLE.
     */
    public static final String BUNDLE_KEY_LIST_PHOTO = "LIST_PHOTO";
    public static final String BUNDLE_KEY_IMAGE_SELECTED = "IMAGE_SELECTED";
    /**
     * Key values do not always match the field names (BUNDLE_KEY_PHOTO_FRAME_PATH holds
     * "BUNDLE_KEY_FRAME_PATH"), so sender and receiver must both use the constant. Each value must
     * stay unique, or two extras in one bundle would overwrite each other.
     */
    public static final String BUNDLE_KEY_PHOTO_FRAME_PATH = "BUNDLE_KEY_FRAME_PATH";
    public static final String BUNDLE_KEY_LIST_IMG_PICK = "BUNDLE_KEY_LIST_IMG_PICK";
    public static final String BUNDLE_KEY_PHOTO_FRAME_SELECTED = "BUNDLE_KEY_FRAME_SELECTED";
    public static final String BUNDLE_KEY_IMAGE_INDEX = "BUNDLE_KEY_IMAGE_INDEX";
    public static final String BUNDLE_KEY_GRID_STYLE = "BUNDLE_KEY_GRID_STYLE";
    public static final String BUNDLE_KEY_PHOTO_SAVED_PATH = "BUNDLE_KEY_PHOTO_SAVED_PATH";
    public static final String BUNDLE_KEY_STICKER_PATH = "BUNDLE_KEY_STICKER_PATH";
    public static final String BUNDLE_KEY_PHOTO_FRAME_TYPE = "BUNDLE_KEY_PHOTO_FRAME_TYPE";
    public static final String BUNDLE_KEY_PATH_FILE_EDITOR = "BUNDLE_KEY_PATH_FILE_EDITOR";
    public static final String BUNDLE_KEY_PATH_FILE_FRAME = "BUNDLE_KEY_PATH_FILE_FRAME";
    public static final String BUNDLE_KEY_PATH_FILE_BLUR = "BUNDLE_KEY_PATH_FILE_BLUR";
    public static final String BUNDLE_KEY_PATH_FILE_CROP = "BUNDLE_KEY_PATH_FILE_CROP";
    public static final String BUNDLE_KEY_TYPE_PHOTO_EDITOR = "BUNDLE_KEY_TYPE_PHOTO_EDITOR";
    /**
     * BUNDLE.
     */
    public static final String BUNDLE_KEY_IS_FIRST_TAB = "SWITCH_SCREEN";
    public static final String BUNDLE_KEY_IS_SORT_TAB = "IS_SORT_TAB";

    public static final int COUNT_DEFAULT_ASSETS_FONT = 10;
    /**
     * PATH TO SAVE FILE AND FOLDER
     */
    public static String PATH_FILE_SAVE_PHOTO = "mnt/sdcard/Pictures_BeautyMakeup/";
    /**
     * These path fields are not final, but the final fields built from them below copy their
     * values once, when the class initializes. Reassigning them later leaves FOLDER_SAVE_ZIP,
     * TEMP_PHOTO and the paths built on it unchanged. They must stay declared above those users,
     * because a forward reference by simple name in an initializer does not compile.
     */
    public static String PATH_FILE_SAVE_TEMP = "Temp";
    public static String PATH_FILE_SAVE_SHARE_PHOTO = "mnt/sdcard/.Share/";
    /**
     * FILE NAME
     */
    public static final String NAME_PHOTO_SAVE = "Picture";
    /**
     * NAME_PHOTO_SHARE already carries a leading dot and its .png extension, unlike
     * NAME_PHOTO_SAVE, which has no extension.
     */
    public static final String NAME_PHOTO_SHARE = ".share.png";
    public static final String FIRST_TAB_STICKER_NAME = "Tattoo";
    public static final String FORMAT_FILE_SAVE = ".jpg";
    /**
     * Extensions are lowercase and have no dot, unlike the FORMAT_ values. The array is not final
     * and its elements can be changed.
     */
    public static String[] IMAGE_ACCEPT_EXTENSIONS = {"jpg", "png", "gif", "jpeg"};
    public static String CAPTURE_IMAGE_FILE_PROVIDER = "";
    /**
     * IMAGE SIZE.
     */
    public static final int WIDTH_FRAME = 600;
    public static final int HEIGHT_FRAME = 700;

    /**
     * Type codes 1, 2 and 3 are distinct, so a caller can tell the three kinds apart.
     */
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_STICKER = 2;
    public static final int TYPE_TEXT = 3;

    public static final int COLUMNS_GRID_GALLERY = 4;
    public static final int COLUMNS_GRID_FRAME = 3;
    public static final int COLUMNS_GRID_STICKER = 3;

    public static final int COLUMNS_STATUS = 3;

    /**
     * REQUEST PERMISSION
     */
    public static final List<String> LIST_PERMISSION_REQUEST = Arrays.asList(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    );

    public static final int ALPHA_FILTER = 20;
    public static final int ALPHA_STICKER_TATTOO = 50;

    // FONT
    public static final String FONT_PATH = "http://203.0.113.10/App/PhotoEditor/Fonts/CatFace/";
    /**
     * Each pack file name pairs with the hash of the same number. Each hash is 32 uppercase hex
     * characters, so a lowercase string compares unequal under equals.
     */
    public static final String FONT_PACK1 = "Pack1.zip";
    public static final String FONT_PACK2 = "Pack2.zip";
    public static final String FONT_PACK3 = "Pack3.zip";
    public static final String FONT_PACK1_HASH = "28079E2992E6C217FEAF8BD72D014C0C";
    public static final String FONT_PACK2_HASH = "A65E33C196576405FE797C75F2E613D6";
    public static final String FONT_PACK3_HASH = "FBAEF0B70B858F8370C1809AA19B3B40";
    /**
     * Both folders are dot-named children of PATH_FILE_SAVE_PHOTO. With the value above,
     * FOLDER_SAVE_ZIP is mnt/sdcard/Pictures_BeautyMakeup/.Pack.
     */
    public static final String FOLDER_SAVE_ZIP = PATH_FILE_SAVE_PHOTO + ".Pack";
    public static final String FOLDER_SAVE_FONT_EXTRACT = PATH_FILE_SAVE_PHOTO + ".Fonts";
    public static final String KEY_ADMOB_BANNER = "YOUR_ADMOB_BANNER_UNIT_ID";
    public static final String KEY_ADMOB_FULL_BANNER = "YOUR_ADMOB_FULL_BANNER_UNIT_ID";
    public static final String KEY_ADMOB_NATIVE = "YOUR_ADMOB_NATIVE_UNIT_ID";
    public static final String KEY_ADMOB_NATIVE_MENU = "YOUR_ADMOB_NATIVE_MENU_UNIT_ID";
    public static final String KEY_ADMOB_NATIVE_LIST_APP_MENU_LEFT = "YOUR_ADMOB_NATIVE_LIST_APP_MENU_LEFT_UNIT_ID";
    public static final String KEY_ADMOB_VIDEO_REWARDED = "YOUR_ADMOB_VIDEO_REWARDED_UNIT_ID";
    public static final int INDEX_ADS_LIST_APP_MENU_LEFT = 2;
    public static final int INDEX_ADS_CATEGORY_FRAME = 2;
    /**
     * Photo selection is bounded by 1 and 9.
     */
    public static final int MIN_SIZE_SELECT_PHOTO = 1;
    public static final int MAX_SIZE_SELECT_PHOTO = 9;
    /**
     * BASE_GOOGLE_PLAY ends in id=, so a package id such as NAME_STORE_VIDEO_MAKER appends
     * directly to form a store details address.
     */
    public static final String BASE_GOOGLE_PLAY = "https://play.google.com/store/apps/details?id=";
    /**
     * Both messages end in a colon and a space, so appended text follows them directly.
     */
    public static final String MESSAGE_SHARE_VI = "Ảnh được tạo bởi: ";
    public static final String MESSAGE_SHARE = "Photo create by: ";
    public static final String LINK_ROOT = "http://203.0.113.10/App";
    public static final String URL_PHOTO_FRAMES = "App/PhotoEditor/PhotoFrames/BeautyMakeup_ALDAREN_PhotoFrames.php";
    public static final String URL_ROOT_PHOTO_API = "App/PhotoEditor";
    /**
     * 5 rows by 4 columns give 20 frame cells. The EMOTICON_ values give 6 by 2, which is 12.
     */
    public static final int FRAME_MAX_ROWS = 5;
    public static final int FRAME_MAX_COLUMNS = 4;
    /**
     * The URLs built from LINK_ROOT follow it when it changes. ULR_PHOTO_FRAME_THUMB,
     * ULR_PHOTO_FRAME_IMAGE and FONT_PATH spell out the host themselves, so changing LINK_ROOT
     * leaves them unchanged.
     */
    public static final String URL_TO_PHOTO_FRAMES = LINK_ROOT + "/PhotoEditor/PhotoFrames";
    public static final int FRAME_COVER_HEIGHT = 181;
    public static final int DELAY_RELOAD_ADS = 5000;
    public static final int RELOAD_FRAMES_TIME_POINT = 5;
    /**
     * %s takes a folder name and %d an int index. Folder X with index 4 ends in
     * /PhotoFrames/X/Thumb/frame4.png here and in /PhotoFrames/X/frame4.png below. A non-integer
     * for %d makes String.format throw IllegalFormatConversionException.
     */
    public static final String ULR_PHOTO_FRAME_THUMB = "http://203.0.113.10/App/PhotoEditor/PhotoFrames/%s/Thumb/frame%d.png";
    public static final String ULR_PHOTO_FRAME_IMAGE = "http://203.0.113.10/App/PhotoEditor/PhotoFrames/%s/frame%d.png";
    /**
     * PREFIX_THUMB_FRAME matches the file name stem used in the two templates above.
     */
    public static final String PREFIX_THUMB_FRAME = "frame";
    /**
     * Joining gives mnt/sdcard/Pictures_BeautyMakeup/.IMG/. HIDE_FOLDER_TEMP_PHOTO adds .nomedia
     * to that, the marker file that tells Android's media scanner to skip the folder.
     */
    public static final String TEMP_PHOTO = PATH_FILE_SAVE_PHOTO + DOT + "IMG/";
    public static final String NO_MEDIA = ".nomedia";
    public static final String HIDE_FOLDER_TEMP_PHOTO = TEMP_PHOTO + NO_MEDIA;
    public static final String HIDE_FOLDER_SHARE = PATH_FILE_SAVE_SHARE_PHOTO + NO_MEDIA;
    public static final String URL_TO_CATEGORY_ICON = LINK_ROOT + "/PhotoEditor/PhotoFrames/Category_Icon/";

    /**
     * FORMAT_ values include the leading dot, unlike IMAGE_ACCEPT_EXTENSIONS.
     */
    public static final String FORMAT_FRAME = ".png";
    public static final String FORMAT_LAYOUT = ".png";
    public static final String FORMAT_FILTER = ".jpg";
    /**
     * ASSETS is Android's URI prefix for packaged assets and has no trailing slash. The
     * ASSET_FOLDER_ names are relative paths without that prefix, and only
     * ASSET_FOLDER_LAYOUT_NAME ends in a slash, so each join must add one where needed.
     */
    public static final String ASSETS = "file:///android_asset";
    public static final String ASSET_FOLDER_LAYOUT_NAME = "layout/";
    public static final String ASSET_FOLDER_FILTER_NAME = "filter";
    public static final String ASSET_FOLDER_THUMB_NAME = "frame/thumb";

    public static final String URL_LAYOUT = "/PhotoEditor/Layout/";
    /**
     * Changing a key's value leaves any data saved under the old value unreached. The pack keys
     * and the unlock keys are separate strings.
     */
    public static final String SHARE_PREFS_MORE_APP = "MORE_APP";
    public static final String SHARE_PREFS_MORE_FRAME = "MORE_FRAME";
    public static final String SHARE_PREFS_FONT_PACK1 = "FONT_PACK_ONE";
    public static final String SHARE_PREFS_FONT_PACK2 = "FONT_PACK_TWO";
    public static final String SHARE_PREFS_FONT_PACK3 = "FONT_PACK_THREE";

    public static final String SHARE_PREFS_FONT_PACK1_UNLOCK = "PACK1_UNLOCK";
    public static final String SHARE_PREFS_FONT_PACK2_UNLOCK = "PACK2_UNLOCK";
    public static final String SHARE_PREFS_FONT_PACK3_UNLOCK = "PACK3_UNLOCK";

    public static final String FOLDER_APP = "/PhotoCollage/";
    public static final String FOLDER_FILTER = "/Filter/";

    /**
     * These sticker URIs end in a slash, so a file name appends directly. ASSETS_TICKET is their
     * parent folder.
     */
    public static final String ASSETS_STICKER_EMO = "file:///android_asset/sticker/emo/";
    public static final String ASSETS_STICKER_BODY = "file:///android_asset/sticker/body/";
    public static final String ASSETS_TICKET = "file:///android_asset/sticker/";
    public static final String URL_TAB_STICKER_ICON = LINK_ROOT + "/PhotoEditor/Stickers/Sticker_Icon/%s";
    public static final String ASSET_FOLDER_CATE_BODY = "sticker/body";
    public static final String ASSET_FOLDER_EMO_NAME = "sticker/emo";
    public static final String SHARE_PREFS_EFFECTS_LOCK = "EFFECTS_LOCK";
    public static final String URL_STICKER = "App/PhotoEditor/Stickers/BeautyMakeup_ALDAREN_Stickers.php";
    public static final String SHARF_CACHE_STICKER = "CACHE_STICKER";
    public static final String SHARF_CACHE_FRAMES = "CACHE_FRAMES";
    public static final String SHARF_CACHE_STICKER_COUNTER = "CACHE_STICKER_COUNTER";
    public static final String SHARF_CACHE_FRAMES_COUNTER = "CACHE_FRAMES_COUNTER";
    /**
     * With folder X and index 2, the URL ends in /Stickers/X/image_2.png.
     */
    public static final String URL_IMAGE_STICKER = LINK_ROOT + "/PhotoEditor/Stickers/%s/image_%d.png";
    public static final String URL_TO_PHOTO_EFFECTS = LINK_ROOT + "/PhotoEditor/Effects";
    public static final String URL_EFFECT_THUMB = LINK_ROOT + "/PhotoEditor/Effects/Thumb/AldaRen/%s.png";
    public static final int EMOTICON_MAX_COLUMNS = 6;
    public static final int EMOTICON_MAX_ROWS = 2;
    /**
     * Two #RRGGBB strings in a mutable array.
     */
    public static String[] STICKER_COLOR = {"#f5f5f5", "#e7e7e7"};
    public static final String ROOT_SAVE_STICKER = TEMP_PHOTO + "Stickers";
    /**
     * String.format(SAVE_STICKER_PATH, "X", 2) gives
     * mnt/sdcard/Pictures_BeautyMakeup/.IMG/Stickers/X/.image_2.png, a dot-prefixed file name.
     * SAVE_PHOTO_FRAMES_PATH follows the same pattern under Frames.
     */
    public static final String SAVE_STICKER_PATH = ROOT_SAVE_STICKER + "/%s/.image_%d.png";
    public static final String ROOT_SAVE_FRAMES = TEMP_PHOTO + "Frames";
    public static final String SAVE_PHOTO_FRAMES_PATH = ROOT_SAVE_FRAMES + "/%s/.image_%d.png";

    public static final String BUNDLE_KEY_BANNER_ADS = "BANNER_ADS";

}
