/*
 * Prepares the folders used to save photos and writes bitmaps as PNG through ExtraUtils. init
 * tries to create the save folder; if that folder still does not exist afterwards, it points both
 * the save and share paths at the app's external storage path instead of creating the share
 * folder.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components;

import android.app.Activity;
import android.graphics.Bitmap;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppConst;

import java.io.File;

import mylibsutil.util.ExtraUtils;

import org.andengine.util.FileUtils;

public class MyFile {
    public static void init(Activity mActivity) {
        ExtraUtils.createFolder(AppConst.PATH_FILE_SAVE_PHOTO);
        File mFile = new File(AppConst.PATH_FILE_SAVE_PHOTO);
        if (mFile.exists()) {
            ExtraUtils.createFolder(AppConst.PATH_FILE_SAVE_SHARE_PHOTO);
        } else {
            String path = FileUtils.getAbsolutePathOnExternalStorage(mActivity, "");
            AppConst.PATH_FILE_SAVE_PHOTO = path;
            AppConst.PATH_FILE_SAVE_SHARE_PHOTO = path;
        }
    }

    public static void saveFile(Bitmap mBitmap, String path) {
        ExtraUtils.saveBitmapToPNG(mBitmap, path);
    }
}
