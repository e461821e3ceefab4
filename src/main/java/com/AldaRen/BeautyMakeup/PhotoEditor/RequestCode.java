/*
 * Int request codes for starting activities for a result. All ten values differ, so a result
 * handler can tell each source apart.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor;

/**
 * REQUEST CODE for start activity for result.
 */
public class RequestCode {

    /**
     * SCREEN.
     */
    public static final int SAVE_PHOTO = 101;
    public static final int CAMERA = 102;
    public static final int BLUR = 103;
    public static final int CHOOSE_PHOTO_VIA_CAMERA = 104;
    public static final int CODE_NEXT_MY_PHOTO = 107;
    public static final int STICKER_SCREEN = 109;
    public static final int PICK_IMAGE = 110;
    public static final int SAVE_EFFECT = 112;

    /**
     * DIALOG.
     */
    public static final int CROP = 111;
    public static final int PHOTO_FRAMES_SCREEN = 106;
}
