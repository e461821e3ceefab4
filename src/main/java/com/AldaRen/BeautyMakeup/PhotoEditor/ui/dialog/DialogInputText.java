/*
 * A full-screen dialog where the user types text and styles it with size, colour, bold, italic,
 * underline, strike, alignment and font, then renders the EditText into a bitmap handed to the
 * IBitmap callback. The font list is filled from the extracted font folder or from assets, and a
 * footer row stays under it while any of three font packs is not marked downloaded. Tapping the
 * footer picks the first missing pack and downloads it at once if its unlock flag is set;
 * otherwise it offers a rewarded video whose reward sets that flag and then offers the download. A
 * download runs in an AsyncTask, is saved to the zip folder, checked against an MD5 value chosen
 * by file name, extracted into the font folder and marked done before the list refreshes on the UI
 * thread. The fields currentFileName, currentUrl and currentPack carry the pack in flight between
 * callbacks and retry dialogs, so a second download started before the first ends overwrites them.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import base.libs.andengine.ConfigScreen;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppConst;
import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.PhotoEditorActivity;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.adapter.ListFontAdapter;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.IBitmap;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.IFont;
import com.bazooka.networklibs.utils.DownloadProgress;

import dg.admob.CustomRewardedVideoAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mylibsutil.myinterface.OnCustomClickListener;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;
import mylibsutil.util.MD5;
import mylibsutil.util.SharePrefUtils;
import mylibsutil.util.T;
import mylibsutil.util.UtilLib;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.margaritov.preference.colorpicker.ColorPickerDialog;

import okhttp3.ResponseBody;

/**
 * Taps on the scaled touch buttons arrive through OnCustomClick and are forwarded to onClick, so
 * both listener interfaces lead to the same switch; IFont lets the font adapter report the
 * typeface it applied.
 */
@SuppressWarnings("deprecation")
public class DialogInputText extends Dialog implements View.OnClickListener, OnCustomClickListener, IFont {

    private static final String TAG = "DialogInputText";

    /**
     * Each pack maps to one downloaded flag (SHARE_PREFS_FONT_PACKn) and one unlock flag
     * ("PACKn_UNLOCK"), which are kept separately.
     */
    private enum FontPack { ONE, TWO, THREE}

    /**
     * Current text colour, used to seed the colour picker when it is first built; white here
     * matches the swatch set in the constructor.
     */
    private int color = Color.WHITE;
    /**
     * Edge length of the square style buttons, one fourteenth of the screen width.
     */
    private int styleButtonSize = ConfigScreen.SCREENWIDTH / 14;
    /**
     * Half the screen height, used for the tool panel, e.g. a 1920 pixel high screen gives 960.
     */
    private int heightLayoutFunction = (int) (((float) ConfigScreen.SCREENHEIGHT / (float) 100) * (float) 50);

    private View viewColor;
    private EditText edtInput;
    /**
     * Filled by onApply just before the background is cleared for rendering, and put back by
     * showDialog so the field looks editable again when the dialog is reopened.
     */
    private Drawable backgroundDefaultEditText;
    private IBitmap mIBitmap;
    private ColorPickerDialog mColorPickerDialog;
    private PhotoEditorActivity photoEditorActivity;
    /**
     * Text size passed to setTextSize(float), which reads it as scaled pixels; the minus button
     * never lets it drop below 1.
     */
    private int size = 24;
    /**
     * Set by OnFont; while true, clearTypeFace keeps mFontTypeface instead of going back to the
     * default typeface.
     */
    private boolean isFontChanged = false;
    private Typeface mFontTypeface;


    private ListView listFont;
    private ListFontAdapter mFontAdapter;
    /**
     * Inflated once on first need and reused, so adding and removing it always deals with the same
     * view.
     */
    private View mFooterDownload;

    private ProgressDialog mProgressDialog;

    /**
     * Pack in flight, written by downloadFontPack and read by the progress listener, the MD5 check
     * and the retry dialogs.
     */
    private String currentFileName;
    private String currentUrl;
    private FontPack currentPack;
    /**
     * Unlock popup kept in a field so closePopupUnlock can dismiss it from either of its buttons.
     */
    private AlertDialog alertDialog;

    /**
     * Every button is wired through setOnCustomTouchViewScaleNotOther with this as the listener,
     * so its taps end in onClick; style buttons are sized as squares of styleButtonSize.
     */
    public DialogInputText(PhotoEditorActivity photoEditorActivity, IBitmap mIBitmap) {
        super(photoEditorActivity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.mylibsutil_bg_null);
        setContentView(R.layout.new_dialog_input_text);
        // Must run before the adapter is built and the font checks run, because both use
        // photoEditorActivity.
        init(photoEditorActivity, mIBitmap);

        viewColor = findViewById(R.id.viewColor);
        viewColor.setBackgroundColor(Color.WHITE);
        ImageView inputTextCancel = (ImageView) findViewById(R.id.inputTextCancel);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(inputTextCancel, this);
        ImageView inputTextApply = (ImageView) findViewById(R.id.inputTextApply);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(inputTextApply, this);
        ImageView btnDown = (ImageView) findViewById(R.id.image_text_size_minus);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnDown, this);
        ImageView btnUp = (ImageView) findViewById(R.id.image_text_size_plus);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnUp, this);
        FrameLayout btnColor = (FrameLayout) findViewById(R.id.frame_choose_color);
        // The colour button is a quarter-plus strip, e.g. on a 1080 pixel wide screen 1080 / 4.5 =
        // 240 wide and 1080 / 14 = 77 high.
        btnColor.getLayoutParams().width = (int) (ConfigScreen.SCREENWIDTH / 4.5f);
        btnColor.getLayoutParams().height = styleButtonSize;
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnColor, this);
        ImageView btnB = (ImageView) findViewById(R.id.image_text_bold);
        btnB.getLayoutParams().width = styleButtonSize;
        btnB.getLayoutParams().height = styleButtonSize;
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnB, this);
        ImageView btnI = (ImageView) findViewById(R.id.image_text_italic);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnI, this);
        btnI.getLayoutParams().width = styleButtonSize;
        btnI.getLayoutParams().height = styleButtonSize;
        ImageView btnU = (ImageView) findViewById(R.id.image_text_underline);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnU, this);
        btnU.getLayoutParams().width = styleButtonSize;
        btnU.getLayoutParams().height = styleButtonSize;
        ImageView btnStrike = (ImageView) findViewById(R.id.image_text_strike);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnStrike, this);
        btnStrike.getLayoutParams().width = styleButtonSize;
        btnStrike.getLayoutParams().height = styleButtonSize;
        ImageView btnN = (ImageView) findViewById(R.id.image_text_regular);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnN, this);
        btnN.getLayoutParams().width = styleButtonSize;
        btnN.getLayoutParams().height = styleButtonSize;
        ImageView btnLe = (ImageView) findViewById(R.id.image_text_align_left);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnLe, this);
        btnLe.getLayoutParams().width = styleButtonSize;
        btnLe.getLayoutParams().height = styleButtonSize;
        ImageView btnCe = (ImageView) findViewById(R.id.image_text_align_center);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnCe, this);
        btnCe.getLayoutParams().width = styleButtonSize;
        btnCe.getLayoutParams().height = styleButtonSize;
        ImageView btnRi = (ImageView) findViewById(R.id.image_text_align_right);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnRi, this);
        btnRi.getLayoutParams().width = styleButtonSize;
        btnRi.getLayoutParams().height = styleButtonSize;

        LinearLayout layoutFunction = (LinearLayout) findViewById(R.id.layoutFunction);
        layoutFunction.getLayoutParams().height = heightLayoutFunction;
        edtInput = (EditText) findViewById(R.id.edtInput);
        listFont = (ListView) findViewById(R.id.list_font);
        mFontAdapter = new ListFontAdapter(photoEditorActivity, edtInput, this);
        listFont.setAdapter(mFontAdapter);

        // The list is filled first because checkFontAndDownloadFont compares the adapter's count
        // with the files found on disk.
        refreshListFont();
        checkFontAndDownloadFont();
    }

    /**
     * Decides whether the download footer is needed: it is removed only when the font folder holds
     * files and all three downloaded flags are true.
     */
    private void checkFontAndDownloadFont() {
        /*** IF CLEAR CACHE ==> REFETCH LIST OF FONT ***/
        if (isCountingFontChanged()) refreshListFont();

        boolean isDownloadAllComplete = isAllFontDownloadCompleted();
        boolean isFolderHasFont = isFolderContainFont();
        L.d(TAG, "FOLDER CONTAIN FONT: " + isFolderHasFont);
        L.d(TAG, "IS DOWNLOAD COMPLETED: " + isDownloadAllComplete);
        if (isFolderHasFont && isDownloadAllComplete) {
            removeFooterDownload();
        } else {
            // With an empty folder every downloaded flag is reset, so all three packs are offered
            // again; unlock flags are untouched, so packs already rewarded download without
            // another video.
            if (!isFolderHasFont) removeAllFlagsCached();
            showFooterDownload();
        }
    }

    /**
     * The footer-count check keeps the footer from being added twice when this runs more than
     * once.
     */
    private void showFooterDownload() {
        if (mFooterDownload == null) {
            mFooterDownload = LayoutInflater.from(photoEditorActivity).inflate(R.layout.footer_download_font, null);
            mFooterDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unlockFontWithAds();
                }
            });
        }
        if (listFont.getFooterViewsCount() == 0) {
            listFont.addFooterView(mFooterDownload);
        }
    }

    /**
     * Shown after a reward; it can only be left by its buttons, and choosing later just closes it
     * while the unlock flag stays set, so the next footer tap downloads at once.
     */
    private void showUnlockDialogSuccess(final String outFileName, final String fileUrl, final FontPack pack) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(photoEditorActivity);
        builder.setCancelable(false);
        builder.setTitle(R.string.title_unlock_font_success);
        builder.setMessage(R.string.message_unlock_font_success);
        builder.setPositiveButton(R.string.text_button_download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                photoEditorActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadFont(outFileName, fileUrl, pack);
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.text_button_later, null);
        builder.create().show();
    }

    /**
     * Index 1 and 2 read their own unlock key and any other index reads pack three's; returns true
     * only when it has already started the download, so the caller skips the popup.
     */
    private boolean checkFontIsRewarded(int index, String outFile, String fullUrl, FontPack fontPack) {
        if (index == 1) {
            if (SharePrefUtils.getBoolean("PACK1_UNLOCK", false)) {
                downloadFont(outFile, fullUrl, fontPack);
                return true;
            }
        } else if (index == 2) {
            if (SharePrefUtils.getBoolean("PACK2_UNLOCK", false)) {
                downloadFont(outFile, fullUrl, fontPack);
                return true;
            }
        } else {
            if (SharePrefUtils.getBoolean("PACK3_UNLOCK", false)) {
                downloadFont(outFile, fullUrl, fontPack);
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the first pack whose downloaded flag is false, e.g. pack one done and pack two not
     * gives index 2, FontPack.TWO and the URL FONT_PATH + FONT_PACK2.
     */
    private void unlockFontWithAds() {
        // Creates the extract folder up front so later extraction has a target.
        ExtraUtils.createFolder(AppConst.FOLDER_SAVE_FONT_EXTRACT);
        int index = 1;
        FontPack fontPack = FontPack.ONE;
        String outputFileName = AppConst.FONT_PACK1;
        String fullUrlDownload = AppConst.FONT_PATH;
        if (!SharePrefUtils.getBoolean(AppConst.SHARE_PREFS_FONT_PACK1, false)) {
            index = 1;
            fontPack = FontPack.ONE;
            outputFileName = AppConst.FONT_PACK1;
            fullUrlDownload += outputFileName;
        } else if (!SharePrefUtils.getBoolean(AppConst.SHARE_PREFS_FONT_PACK2, false)) {
            index = 2;
            fontPack = FontPack.TWO;
            outputFileName = AppConst.FONT_PACK2;
            fullUrlDownload += outputFileName;
        } else if (!SharePrefUtils.getBoolean(AppConst.SHARE_PREFS_FONT_PACK3, false)) {
            index = 3;
            fontPack = FontPack.THREE;
            outputFileName = AppConst.FONT_PACK3;
            fullUrlDownload += outputFileName;
        }
        // Final copies are needed because the anonymous listener below captures them.
        final String finalUrl = fullUrlDownload;
        final String finalOutputFileName = outputFileName;
        final FontPack finalFontPack = fontPack;
        // An already rewarded pack goes straight to download without showing the popup.
        if (checkFontIsRewarded(index, outputFileName, fullUrlDownload, fontPack)) return;
        showPopupUnLock(index, new OnClickUnlock() {
            @Override
            public void onUnlockClick() {
                // A loaded ad is shown at once; otherwise, with network, the ad is reloaded, a
                // spinner shows for DELAY_RELOAD_ADS milliseconds and the ad is checked once more,
                // with a busy message and another reload if it still is not ready.
                if (photoEditorActivity.customRewardedVideoAd != null && photoEditorActivity.customRewardedVideoAd.isLoaded()) {
                    showRewardVideo(finalFontPack, finalOutputFileName, finalUrl);
                } else {
                    if (!UtilLib.getInstance().haveNetworkConnection(photoEditorActivity)) {
                        T.show(R.string.message_not_connect_network);
                        return;
                    }
                    if (photoEditorActivity.customRewardedVideoAd != null) {
                        photoEditorActivity.customRewardedVideoAd.reload();
                        UtilLib.getInstance().showLoadingWithMessage(photoEditorActivity, photoEditorActivity.getString(R.string.message_loading_ads));
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                UtilLib.getInstance().hideLoading();
                                if (photoEditorActivity.customRewardedVideoAd != null) {
                                    if (photoEditorActivity.customRewardedVideoAd.isLoaded()) {
                                        showRewardVideo(finalFontPack, finalOutputFileName, finalUrl);
                                    } else {
                                        T.show(R.string.text_video_system_busy);
                                        if (photoEditorActivity.customRewardedVideoAd != null)
                                            photoEditorActivity.customRewardedVideoAd.reload();
                                    }
                                }
                            }
                        }, AppConst.DELAY_RELOAD_ADS);
                    }
                }
            }

            // Closing the popup only dismisses it; no state changes.
            @Override
            public void onClose() {

            }
        });

    }

    /**
     * The reward sets only the unlock flag, not the downloaded flag, so a failed or postponed
     * download never needs a second video.
     */
    private void showRewardVideo(final FontPack finalFontPack, final String finalOutputFileName, final String finalUrl) {
        photoEditorActivity.customRewardedVideoAd.showRewardedVideo(new CustomRewardedVideoAd.MyRewardedVideoAdListenerRewarded() {
            @Override
            public void onRewarded() {
                if (finalFontPack == FontPack.ONE) {
                    SharePrefUtils.putBoolean("PACK1_UNLOCK", true);
                } else if (finalFontPack == FontPack.TWO) {
                    SharePrefUtils.putBoolean("PACK2_UNLOCK", true);
                } else {
                    SharePrefUtils.putBoolean("PACK3_UNLOCK", true);
                }
                showUnlockDialogSuccess(finalOutputFileName, finalUrl, finalFontPack);
            }
        });
    }

    /**
     * Guards against removing when no footer is attached.
     */
    private void removeFooterDownload() {
        if (listFont.getFooterViewsCount() == 0) return;
        listFont.removeFooterView(mFooterDownload);
    }

    /**
     * Reads the extract folder when it exists, passing its files to the adapter; otherwise the
     * adapter loads the bundled asset fonts.
     */
    private void refreshListFont() {
        File rootFont = new File(AppConst.FOLDER_SAVE_FONT_EXTRACT);
        if (rootFont.exists() && rootFont.length() > 0) {
            L.d(TAG, "Re-load cached font folder. Folder >Fonts< is EXIST!");
            mFontAdapter.addMoreFonts(rootFont.listFiles());
        } else {
            mFontAdapter.addFontFromAssets();
        }
    }

    /**
     * Expected count is the number of entries in assets/fonts plus the files in the extract
     * folder, e.g. 10 assets and 20 extracted files give 30, so an adapter holding 10 reports a
     * change; a null adapter also counts as changed.
     */
    private boolean isCountingFontChanged() {
        if (mFontAdapter != null) {
            int currentSize = mFontAdapter.getCount();
            File folderFont = new File(AppConst.FOLDER_SAVE_FONT_EXTRACT);
            // COUNT_DEFAULT_ASSETS_FONT is used only when the asset list cannot be read.
            int defaultFont = AppConst.COUNT_DEFAULT_ASSETS_FONT;
            // If listing assets throws, the constant stays as the asset count.
            try {
                defaultFont = photoEditorActivity.getAssets().list("fonts").length;
            } catch (IOException e) {
                e.printStackTrace();
            }
            int realCount = defaultFont;
            if (folderFont.exists()) {
                realCount = defaultFont + folderFont.listFiles().length;
            }
            if (currentSize == realCount) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * Only the downloaded flags are cleared; the unlock flags set by rewards remain.
     */
    private void removeAllFlagsCached() {
        SharePrefUtils.putBoolean(AppConst.SHARE_PREFS_FONT_PACK1, false);
        SharePrefUtils.putBoolean(AppConst.SHARE_PREFS_FONT_PACK2, false);
        SharePrefUtils.putBoolean(AppConst.SHARE_PREFS_FONT_PACK3, false);
    }

    @SuppressWarnings("ConstantConditions")
    private boolean isAllFontDownloadCompleted() {
        boolean isPack1Download = SharePrefUtils.getBoolean(AppConst.SHARE_PREFS_FONT_PACK1, false);
        boolean isPack2Download = SharePrefUtils.getBoolean(AppConst.SHARE_PREFS_FONT_PACK2, false);
        boolean isPack3Download = SharePrefUtils.getBoolean(AppConst.SHARE_PREFS_FONT_PACK3, false);
        return isPack1Download && isPack2Download && isPack3Download;
    }

    /**
     * True when the extract folder exists and lists at least one entry.
     */
    private boolean isFolderContainFont() {
        File folderFont = new File(AppConst.FOLDER_SAVE_FONT_EXTRACT);
        if (folderFont.exists() && folderFont.listFiles() != null && folderFont.listFiles().length > 0) {
            return true;
        }
        return false;
    }

    /**
     * Stored in a field because the progress listener updates and dismisses it; the horizontal bar
     * takes the 0–100 percent values from update.
     */
    private void showDownloadDialog() {
        mProgressDialog = new ProgressDialog(photoEditorActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle(R.string.title_download_font);
        mProgressDialog.setMessage(photoEditorActivity.getString(R.string.message_download_font));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @SuppressWarnings("ConstantConditions")
    private void retryDownloadFont(final String outFileName, final String fileUrl, final FontPack pack) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(photoEditorActivity);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(R.string.title_download_font_error);
        builder.setMessage(R.string.message_download_font_error);
        builder.setPositiveButton(R.string.text_button_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                photoEditorActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadFont(outFileName, fileUrl, pack);
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.text_button_no, null);
        builder.create().show();
    }

    private void downloadFont(String outFileName, String fileUrl, FontPack pack) {
        L.d(TAG, "Start download file: " + fileUrl);
        downloadFontPack(outFileName, fileUrl, pack);
    }

    /**
     * The arguments are copied into fields before anything starts, because the listener and the
     * retry paths read the fields rather than these parameters.
     */
    private void downloadFontPack(String outFileName, String fileUrl, FontPack pack) {
        currentFileName = outFileName;
        currentUrl = fileUrl;
        currentPack = pack;

        showDownloadDialog();

        final DownloadProgress.ProgressListener progressListener = new DownloadProgress.ProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                // Percent of bytes received, e.g. 512000 of 2048000 bytes gives 25.
                int percent = (int) ((bytesRead * 100) / contentLength);
                mProgressDialog.setProgress(percent);
            }

            @Override
            public void onFailed(int code, String message) {
                L.e(TAG, "ERROR Status Code: " + code + "; " + message);
                mProgressDialog.dismiss();
                // The retry dialog is posted to the UI thread since it builds views and the
                // callback may arrive elsewhere.
                photoEditorActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        retryDownloadFont(currentFileName, currentUrl, currentPack);
                    }
                });
            }

            @Override
            public void onResponse(ResponseBody body) {
                // The body is saved under the zip folder, and the expected MD5 is picked by name:
                // "Pack1.zip", "Pack2.zip", and any other name gets the third value.
                boolean writtenToDisk = writeResponseBodyToDisk(currentFileName, body);
                L.d(TAG, "FILE DOWNLOAD SUCCESS > WRITE TO DISK: " + writtenToDisk);
                if (writtenToDisk) {
                    String hash;
                    if (currentFileName.equals("Pack1.zip")) {
                        hash = "28079E2992E6C217FEAF8BD72D014C0C";
                    } else if (currentFileName.equals("Pack2.zip")) {
                        hash = "A65E33C196576405FE797C75F2E613D6";
                    } else {
                        hash = "FBAEF0B70B858F8370C1809AA19B3B40";
                    }
                    File zipFilePath = new File(getZipPath(currentFileName));
                    // extractZipFile runs on the callback's thread and posts its own UI work; the
                    // progress dialog is closed only after it returns.
                    extractZipFile(zipFilePath, hash);
                    mProgressDialog.dismiss();
                } else {
                    mProgressDialog.dismiss();
                    // A failed write reuses the failure path, which closes the progress dialog and
                    // offers a retry.
                    onFailed(-1, "");
                }
            }
        };
        // doInBackground keeps the network request off the main thread; DownloadProgress.run
        // receives the listener and reports progress, failure or the response body to it.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                DownloadProgress downloadProgress = new DownloadProgress();
                downloadProgress.run(currentUrl, progressListener);
                return null;
            }
        }.execute();
    }

    /**
     * Replaces any old file, then copies the body in 4096-byte chunks until read returns -1 and
     * returns true after the flush; an IOException while copying returns false. An IOException
     * from close in the finally block replaces the pending return and is caught by the outer
     * catch, which also returns false.
     */
    private boolean writeResponseBodyToDisk(String fileName, ResponseBody body) {
        try {
            String zipPath = getZipPath(fileName);
            File outputFile = new File(zipPath);
            if (outputFile.exists()) {
                outputFile.delete();
            }
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] buffer = new byte[4096];
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(outputFile);
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
                L.d(TAG, "File saved to: " + zipPath);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Creates the zip folder on each call so the path it returns always has a parent, e.g.
     * FOLDER_SAVE_ZIP + "/" + "Pack1.zip".
     */
    private String getZipPath(String fileName) {
        String zipFolder = AppConst.FOLDER_SAVE_ZIP;
        ExtraUtils.createFolder(zipFolder);
        return zipFolder + File.separator + fileName;
    }

    /**
     * On an MD5 mismatch the retry dialog is posted and the zip is left in place;
     * writeResponseBodyToDisk deletes it before the next write. On a match the zip is extracted
     * into the font folder and the pack's downloaded flag is set.
     */
    private void extractZipFile(File zipCacheFile, String MD5Hash){

        boolean md5= MD5.checkMD5(MD5Hash, zipCacheFile);
        if (!md5) {
            photoEditorActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    retryDownloadFont(currentFileName, currentUrl, currentPack);
                }
            });
        }else {
            L.d(TAG, "ZIP CheckMD5 successful ");
            try{
                ExtraUtils.createFolder(AppConst.FOLDER_SAVE_FONT_EXTRACT);
                ZipFile zipFile = new ZipFile(zipCacheFile.getPath());
                zipFile.extractAll(AppConst.FOLDER_SAVE_FONT_EXTRACT);
                L.d(TAG, "ZIP Unzip successful");
                // The flag is set only after extractAll succeeds, so a ZipException leaves the
                // pack marked as missing and the footer still offers it.
                switch (currentPack) {
                    case ONE:
                        SharePrefUtils.putBoolean(AppConst.SHARE_PREFS_FONT_PACK1, true);
                        break;
                    case TWO:
                        SharePrefUtils.putBoolean(AppConst.SHARE_PREFS_FONT_PACK2, true);
                        break;
                    case THREE:
                        SharePrefUtils.putBoolean(AppConst.SHARE_PREFS_FONT_PACK3, true);
                        break;
                }
                // List changes must run on the UI thread; the footer goes only when all three
                // packs are marked, then the list is reloaded from the folder.
                photoEditorActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAllFontDownloadCompleted())
                            listFont.removeFooterView(mFooterDownload);
                        refreshListFont();
                    }
                });

            }catch (ZipException e) {
                L.d(TAG, "Unzip unSuccessful");
                T.show(R.string.zip_extract_fail);
            }
            // The zip is deleted after both a successful and a failed extraction, not after an MD5
            // mismatch.
            boolean deleted = zipCacheFile.delete();
            L.d(TAG, "Deleted ZIP cache? " + deleted);
        }
    }



    /**
     * Callbacks for the unlock popup's two buttons; both close the popup first.
     */
    private interface OnClickUnlock {
        void onUnlockClick();
        void onClose();
    }
    /**
     * The title is formatted with the pack number. Sizes are scaled from design values: width is
     * 516 of SCREEN_ORIGIN_WIDTH in screen pixels, the thumbnail keeps a 554:506 height to width
     * ratio, so w = 506 gives h = 554, and the button is 71 of SCREEN_ORIGIN_HEIGHT high.
     */
    private void showPopupUnLock(final int packIndex, final OnClickUnlock listener) {
        @SuppressLint("InflateParams")
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_popup_unlock_efect, null, false);
        FrameLayout rootThumb = (FrameLayout) contentView.findViewById(R.id.frame_effect_thumb);
        ImageView imageThumb = (ImageView) contentView.findViewById(R.id.image_effect_thumb);
        TextView textTitle = (TextView) contentView.findViewById(R.id.text_effect_title);
        TextView textDesc = (TextView) contentView.findViewById(R.id.text_effect_desc);
        Button btnUnlock = (Button) contentView.findViewById(R.id.button_unlock);
        ImageView btnClose = (ImageView) contentView.findViewById(R.id.image_close_popup);

        textTitle.setText(getContext().getString(R.string.text_title_unlock_download_font, packIndex));
        textDesc.setText(R.string.text_desc_unlock_download_font);
        imageThumb.setImageResource(R.drawable.img_popup_download_font);
        btnUnlock.setText(R.string.text_button_watch_video);

        btnUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePopupUnlock();
                if (listener != null) listener.onUnlockClick();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePopupUnlock();
                if (listener != null) listener.onClose();
            }
        });

        alertDialog = new AlertDialog.Builder(getContext())
                .setView(contentView)
                .setCancelable(true).create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout sizes, window attributes and transparent background are applied after show,
        // on the shown window.
        alertDialog.show();
        int widthScreen = ConfigScreen.SCREENWIDTH;
        int heightScreen = ConfigScreen.SCREENHEIGHT;
        int w = widthScreen * 516 / AppConst.SCREEN_ORIGIN_WIDTH;
        int h = w * 554 / 506;

        rootThumb.getLayoutParams().height = h;
        btnUnlock.getLayoutParams().height = heightScreen * 71 / AppConst.SCREEN_ORIGIN_HEIGHT;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = w;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.3f;
        // Assigning flags replaces them, leaving only the dim-behind flag with 30% dimming.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        alertDialog.getWindow().setAttributes(params);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void closePopupUnlock() {
        if (alertDialog != null) alertDialog.dismiss();
    }

    /**
     * Each start resizes the window to the full display size from the system display metrics.
     */
    @Override
    public void onStart() {
        super.onStart();
        L.d(TAG, "onStart");
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int widthScreen = dm.widthPixels;
        int heightScreen = dm.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = widthScreen;
        params.height = heightScreen;
        getWindow().setAttributes(params);
    }

    private void init(PhotoEditorActivity photoEditorActivity, IBitmap mIBitmap) {
        this.mIBitmap = mIBitmap;
        this.photoEditorActivity = photoEditorActivity;
    }

    /**
     * Puts back the background saved by onApply, hides and shows the field, shows its cursor,
     * focuses it and opens the keyboard.
     */
    public void showDialog() {
        show();
        L.d(TAG, "showDialog");
        edtInput.setPressed(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (backgroundDefaultEditText != null)
                edtInput.setBackground(backgroundDefaultEditText);
        }
        edtInput.setVisibility(View.GONE);
        edtInput.setVisibility(View.VISIBLE);
        edtInput.setCursorVisible(true);
        edtInput.requestFocus();
        ExtraUtils.hideAndShowKeyBoard(getContext(), edtInput);
    }

    /**
     * Clears only the strike-through bit from the paint flags, keeping every other flag.
     */
    private void clearStrike() {
        edtInput.setPaintFlags(edtInput.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }

    private void clearUnderline() {
        edtInput.setPaintFlags(edtInput.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * With a custom font the style is reset to normal and the font applied again, dropping bold or
     * italic but keeping the font; without one the default typeface is set.
     */
    private void clearTypeFace() {
        if (isFontChanged) {
            Typeface tf = mFontTypeface;
            edtInput.setTypeface(null, Typeface.NORMAL);
            edtInput.setTypeface(tf);
        } else
            edtInput.setTypeface(null);
    }

    /**
     * Every style button calls this first, so the styles are exclusive, e.g. bold then underline
     * leaves only underline.
     */
    private void clearTextStyle() {
        clearStrike();
        clearUnderline();
        clearTypeFace();
    }

    /**
     * Marks that a custom font is in use and keeps it for clearTypeFace; the adapter applies the
     * typeface to the EditText itself.
     */
    @Override
    public void OnFont(Typeface typeface) {
        isFontChanged = true;
        mFontTypeface = typeface;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_text_size_minus:
                // Decrease only while the result stays positive, e.g. at size 1 the check 0 > 0
                // fails and the size is kept.
                if (size - 1 > 0) {
                    size--;
                    edtInput.setTextSize(size);
                }
                break;
            case R.id.image_text_size_plus:
                size++;
                edtInput.setTextSize(size);
                break;
            case R.id.image_text_align_left:
                edtInput.setGravity(Gravity.LEFT);
                break;
            case R.id.image_text_align_center:
                edtInput.setGravity(Gravity.CENTER);
                break;
            case R.id.image_text_align_right:
                edtInput.setGravity(Gravity.RIGHT);
                break;
            case R.id.frame_choose_color:
                showDialogSelectColor(photoEditorActivity);
                break;
            case R.id.image_text_regular:
                clearTextStyle();
                break;
            case R.id.image_text_bold:
                clearTextStyle();
                // Bold and italic build on the typeface left by clearTextStyle, so a custom font
                // keeps its face.
                edtInput.setTypeface(edtInput.getTypeface(), Typeface.BOLD);
                break;
            case R.id.image_text_italic:
                clearTextStyle();
                edtInput.setTypeface(edtInput.getTypeface(), Typeface.ITALIC);
                break;
            case R.id.image_text_underline:
                clearTextStyle();
                edtInput.setPaintFlags(edtInput.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                break;
            case R.id.image_text_strike:
                clearTextStyle();
                edtInput.setPaintFlags(edtInput.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                break;
            // Cancel closes without calling the bitmap callback.
            case R.id.inputTextCancel:
                dismiss();
                break;
            case R.id.inputTextApply:
                // The bitmap is rendered before dismiss while the field still has its laid-out
                // size.
                onApply();
                dismiss();
                break;
        }
    }

    /**
     * Empty text delivers nothing, though the caller still dismisses. Otherwise the background,
     * cursor and selection are cleared so only the text is drawn into an ARGB_8888 bitmap the size
     * of the field, which is laid out at the origin, drawn and passed to onCompleted.
     */
    public void onApply() {
        if (edtInput.getText().toString().length() != 0) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                backgroundDefaultEditText = edtInput.getBackground();
                edtInput.setBackground(null);
            }
            edtInput.setCursorVisible(false);
            edtInput.setSelectAllOnFocus(false);
            edtInput.setSelected(false);
            edtInput.clearComposingText();
            Bitmap mBitmap = Bitmap.createBitmap(edtInput.getWidth(), edtInput.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(mBitmap);
            edtInput.layout(0, 0, edtInput.getWidth(), edtInput.getHeight());
            edtInput.draw(mCanvas);
            mIBitmap.onCompleted(mBitmap);
        }
    }

    /**
     * The picker is built once with the colour current at that time and reused; each change
     * updates the stored colour, the text colour and the swatch together.
     */
    public void showDialogSelectColor(Context mContext) {

        if (mColorPickerDialog == null) {

            mColorPickerDialog = new ColorPickerDialog(mContext, color);
            mColorPickerDialog.setAlphaSliderVisible(true);
            mColorPickerDialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {

                @Override
                public void onColorChanged(int newColor) {
                    color = newColor;
                    edtInput.setTextColor(color);
                    viewColor.setBackgroundColor(color);
                }
            });
        }
        mColorPickerDialog.show();
    }

    /**
     * Forwards scaled-touch taps to onClick so both input paths share one switch.
     */
    @Override
    public void OnCustomClick(View v, MotionEvent event) {
        onClick(v);
    }
}
