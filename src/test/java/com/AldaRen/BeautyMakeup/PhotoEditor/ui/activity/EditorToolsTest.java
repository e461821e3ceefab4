/*
 * Exercises the editor's tools on generated pictures and checks the result in the saved file. Most
 * tests open the editor with Flow.editor, work views and dialogs, then call save(), which taps
 * Save and decodes the file whose path the next started activity receives under
 * BUNDLE_KEY_PHOTO_SAVED_PATH; pixels are compared with Flow.near. Dialogs are found as
 * ShadowDialog's latest one, so each step depends on which dialog opened last. Timing rests on
 * Flow.work, which sleeps 25 ms and idles the looper 50 ms per step. The rule serves the stored
 * data, and two tests stop it partway to cause network failures.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppConst;
import com.AldaRen.BeautyMakeup.PhotoEditor.Flow;
import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.xiaopo.flying.sticker.StickerView;

import java.io.File;
import java.util.ArrayList;

import mylibsutil.util.SharePrefUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The editor's tools: photo tools panel, text, stickers, frame colour, filter overlay, font packs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorToolsTest {
    /**
     * Starts the stub server as proxy before each test and stops it after; tests may stop it
     * earlier by calling stop().
     */
    @Rule
    public final Flow.Server mServer = new Flow.Server();

    @Before
    public void setUp() {
        // Grants storage before each test, so loading and saving pictures need no permission step.
        Flow.grant();
    }

    @Test
    public void photoToolsChangeTheSavedPicture() throws Exception {
        // Opens the editor on the quarters picture and runs its worker threads for 1500 ms so the
        // photo is in the scene.
        PhotoEditorActivity editor = Flow.editor(quarters(), 1500);
        View panel = editor.findViewById(R.id.layoutToolsBottom);
        // Taps the photo at scene point 360, 500 of the 720 px wide design, which opens the tools
        // panel.
        Flow.tap(Flow.surface(editor), 360, 500);
        assertEquals(View.VISIBLE, panel.getVisibility());
        editor.findViewById(R.id.btnToolsFlipV).performClick();
        editor.findViewById(R.id.btnToolsRotate360).performClick();
        View out = editor.findViewById(R.id.btnToolsZoomOut);
        // Sends the down and up straight to the button at its corner, as one short press: a single
        // zoom step.
        touch(out, MotionEvent.ACTION_DOWN, 1, 1);
        touch(out, MotionEvent.ACTION_UP, 1, 1);
        Bitmap saved = save(editor);
        // turned clockwise, then mirrored top to bottom: yellow comes to the top left; one zoom step is 1 %
        Flow.near(Color.YELLOW, saved.getPixel(20, 20), 24);
        // The delta of 1 accepts widths 712 to 714 after one step.
        assertEquals(713, saved.getWidth(), 1);
        // held, it steps on down to ZOOM_MIN
        touch(out, MotionEvent.ACTION_DOWN, 1, 1);
        // Holding for 4000 ms of looper time repeats the step until the width comes to 72, give or
        // take 1.
        Flow.idle(4000);
        touch(out, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(72, save(editor).getWidth(), 1);
        // Back closes the tools panel and brings the top bar back.
        editor.onBackPressed();
        Flow.work(300);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layoutTopPhotoEditor).getVisibility());
        Flow.tap(Flow.surface(editor), 360, 500);
        editor.findViewById(R.id.btnToolsChangePhoto).performClick();
        // Hands the picker's result, a path under KEY_PATH_IMAGE_RESULT, to the editor; the white
        // picture must replace the photo.
        Flow.answer(editor, Activity.RESULT_OK, new Intent().putExtra("KEY_PATH_IMAGE_RESULT", white().getPath()));
        Flow.work(1000);
        Flow.near(Color.WHITE, save(editor).getPixel(20, 20), 24);
        // a photo from the camera replaces it the same way
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With camera access granted the editor starts the camera for a result; the test then
        // writes the captured picture itself.
        editor.requestCameraPermission();
        Bitmap red = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // A red JPEG at the editor's temp path, where it loads the camera picture from.
        Flow.write(red, new File(editor.getFilesDir(), AppConst.PATH_FILE_SAVE_TEMP + "/image.jpg"), false);
        // Answers the camera request with RESULT_OK and no data; the editor must read the file by
        // path.
        Flow.answer(editor, Activity.RESULT_OK, null);
        Flow.work(1000);
        Flow.near(Color.RED, save(editor).getPixel(20, 20), 24);
    }

    @Test
    public void textBecomesAStickerInTheSavedPicture() throws Exception {
        PhotoEditorActivity editor = Flow.editor(white(), 1500);
        StickerView stickers = (StickerView) editor.findViewById(R.id.sticker_view);
        // openText clicks the text button and returns the latest dialog, the text input.
        Dialog text = openText(editor);
        ((EditText) text.findViewById(R.id.edtInput)).setText("MMMM");
        // Larger size and bold, then the font at position 2 of the font list.
        text.findViewById(R.id.image_text_size_plus).performClick();
        text.findViewById(R.id.image_text_bold).performClick();
        ListView fonts = (ListView) text.findViewById(R.id.list_font);
        // Builds that row through the adapter and clicks it, so the row need not be laid out on
        // screen.
        fonts.getAdapter().getView(2, null, fonts).performClick();
        text.findViewById(R.id.frame_choose_color).performClick();
        // The colour frame opens a picker; pickRed chooses red and confirms.
        pickRed(ShadowDialog.getLatestDialog());
        text.findViewById(R.id.inputTextApply).performClick();
        Flow.work(300);
        assertFalse(text.isShowing());
        // Applying the text adds one sticker to the sticker view.
        assertEquals(1, stickers.getStickerCount());
        // Apply in the sticker tools merges the stickers into the photo and writes tmp_sticker.jpg
        // under TEMP_PHOTO.
        editor.findViewById(R.id.layoutToolSticker).findViewById(R.id.layoutApply).performClick();
        Flow.work(1000);
        assertTrue(new File(AppConst.TEMP_PHOTO + "tmp_sticker.jpg").exists());
        // More than 100 clearly red pixels show the red text was merged into the saved picture.
        assertTrue(reds(save(editor)) > 100);
        // empty text and Cancel add nothing
        text = openText(editor);
        ((EditText) text.findViewById(R.id.edtInput)).setText("");
        // Apply with empty text, then Cancel with "A": neither adds a sticker.
        text.findViewById(R.id.inputTextApply).performClick();
        text = openText(editor);
        ((EditText) text.findViewById(R.id.edtInput)).setText("A");
        text.findViewById(R.id.inputTextCancel).performClick();
        Flow.work(300);
        assertFalse(text.isShowing());
        // Zero also shows the earlier merge left no sticker behind.
        assertEquals(0, stickers.getStickerCount());
    }

    @Test
    public void stickerIsDraggedFadedAndMerged() throws Exception {
        PhotoEditorActivity editor = Flow.editor(white(), 1500);
        StickerView stickers = (StickerView) editor.findViewById(R.id.sticker_view);
        // A 100x100 blue picture to use as a sticker.
        File blue = Flow.photo("blue.png", Color.BLUE, 100, 100);
        editor.findViewById(R.id.btnSticker).performClick();
        // Hands the sticker chooser's result, a path under BUNDLE_KEY_STICKER_PATH, to the editor.
        Flow.answer(editor, Activity.RESULT_OK, new Intent().putExtra("BUNDLE_KEY_STICKER_PATH", blue.getPath()));
        Flow.work(300);
        assertEquals(1, stickers.getStickerCount());
        // Drags the sticker 100 px to the right in the sticker view's coordinates.
        touch(stickers, MotionEvent.ACTION_DOWN, 360, 360);
        touch(stickers, MotionEvent.ACTION_MOVE, 460, 360);
        touch(stickers, MotionEvent.ACTION_UP, 460, 360);
        Flow.work(200);
        View tools = editor.findViewById(R.id.layoutToolSticker);
        ((SeekBar) tools.findViewById(R.id.seekBarAlphaStickerView)).setProgress(128);
        // Progress 128 sets the sticker's alpha before Apply merges it.
        tools.findViewById(R.id.layoutApply).performClick();
        Flow.work(1000);
        Bitmap saved = save(editor);
        // At 300, 360 the white photo shows again, so the sticker did move.
        Flow.near(Color.WHITE, saved.getPixel(300, 360), 24);
        int c = saved.getPixel(500, 360);
        // Blue at alpha 128 over white: red is about 255 × (1 − 128/255) ≈ 127 and blue stays 255,
        // each within 12.
        assertEquals(127, Color.red(c), 12);
        assertEquals(255, Color.blue(c), 12);
        // Cancel takes back the sticker added last
        editor.findViewById(R.id.btnSticker).performClick();
        Flow.answer(editor, Activity.RESULT_OK, new Intent().putExtra("BUNDLE_KEY_STICKER_PATH", blue.getPath()));
        Flow.work(300);
        assertEquals(1, stickers.getStickerCount());
        // Cancel removes the sticker just added, leaving none.
        tools.findViewById(R.id.layoutCancel).performClick();
        assertEquals(0, stickers.getStickerCount());
    }

    @Test
    public void colourTintsTheCollageFrame() throws Exception {
        MenuActivity menu = Flow.menu();
        // Taps the menu entry at scene point 120, 1150, whose picker answers with a list of paths
        // under KEY_DATA_RESULT.
        Flow.tap(Flow.surface(menu), 120, 1150);
        shadowOf(menu).getNextStartedActivity();
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(white().getPath());
        Flow.answer(menu, Activity.RESULT_OK, new Intent().putStringArrayListExtra("KEY_DATA_RESULT", paths));
        PhotoEditorActivity editor = Flow.next(menu, PhotoEditorActivity.class);
        // Gives the editor 2000 ms of work to build its frame around the photo.
        Flow.work(2000);
        // Point 5, 5 lies on the frame, white before any colour is chosen.
        int before = save(editor).getPixel(5, 5);
        editor.findViewById(R.id.btnColor).performClick();
        pickRed(ShadowDialog.getLatestDialog());
        Flow.work(300);
        Flow.near(Color.WHITE, before, 24);
        // After red is picked the same corner must be red.
        Flow.near(Color.RED, save(editor).getPixel(5, 5), 24);
    }

    @Test
    public void filterOverlayAppliesCancelsAndFails() throws Exception {
        PhotoEditorActivity editor = Flow.editor(white(), 1500);
        editor.findViewById(R.id.btnFilter).performClick();
        Flow.work(1500);
        // The list's first child holds the filter tiles as its children.
        ViewGroup items = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.listFilter)).getChildAt(0);
        items.getChildAt(0).performClick();
        Flow.work(1500);
        // cancelled before any was applied, the same filter tapped again shows again
        editor.findViewById(R.id.filterCancel).performClick();
        // Cancel before any Apply, then the same tile again: its check icon must show.
        Flow.work(500);
        editor.findViewById(R.id.btnFilter).performClick();
        items.getChildAt(0).performClick();
        Flow.work(1500);
        assertEquals(View.VISIBLE, items.getChildAt(0).findViewById(R.id.image_icon_check).getVisibility());
        ((SeekBar) editor.findViewById(R.id.seekBarAlphaFilter)).setProgress(100);
        editor.findViewById(R.id.filterApply).performClick();
        // The stub server's stored picture for the first filter, read from disk for comparison.
        Bitmap filter = BitmapFactory.decodeFile(System.getProperty("basedir") + "/stubs/server/data/203.0.113.1/App/Filter/filter1.jpg");
        // The saved picture must match the filter picture.
        assertTrue(same(filter, save(editor)));
        // another filter, then Cancel: back to the applied one
        editor.findViewById(R.id.btnFilter).performClick();
        items.getChildAt(1).performClick();
        Flow.work(1500);
        // Cancel after trying another filter keeps the one applied before.
        editor.findViewById(R.id.filterCancel).performClick();
        Flow.work(1000);
        assertTrue(same(filter, save(editor)));
        // two tapped at once: each loads once, neither cancelling the other, and the loading closes
        int shown = ShadowDialog.getShownDialogs().size();
        editor.findViewById(R.id.btnFilter).performClick();
        items.getChildAt(1).performClick();
        items.getChildAt(2).performClick();
        Flow.work(1500);
        // Exactly two more dialogs opened, one per load, and the latest is no longer showing.
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        editor.findViewById(R.id.btnFilter).performClick();
        // Original removes the overlay, so the white photo is saved again.
        editor.findViewById(R.id.filterOriginal).performClick();
        Flow.work(500);
        Flow.near(Color.WHITE, save(editor).getPixel(360, 360), 24);
        // no server: the no-network dialog
        mServer.stop();
        editor.findViewById(R.id.btnFilter).performClick();
        // With the server stopped the fifth filter cannot load and the no-network dialog shows.
        items.getChildAt(4).performClick();
        Flow.work(1500);
        assertEquals(editor.getString(R.string.message_not_connect_network),
                shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void fontPacksUnlockBusyDownloadFailsMd5AndNetwork() throws Exception {
        PhotoEditorActivity editor = Flow.editor(white(), 1500);
        ListView fonts = (ListView) openText(editor).findViewById(R.id.list_font);
        // Remembered so the list can be shown unchanged after a failed download.
        int count = fonts.getAdapter().getCount();
        // no network: unlock stops at once with the no-network toast
        ConnectivityManager cm = (ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the no-network check.
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network, the unlock click stops at once with a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        footer(fonts).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_unlock).performClick();
        assertEquals(editor.getString(R.string.message_not_connect_network), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(net);
        // the rewarded video never loads: unlock ends on "video busy"
        footer(fonts).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_unlock).performClick();
        // After 5500 ms of work without a video the video busy toast shows.
        Flow.work(5500);
        assertEquals(editor.getString(R.string.text_video_system_busy), ShadowToast.getTextOfLatestToast());
        // a pack marked unlocked downloads; the served zip does not match AppConst's hash, so the retry dialog shows
        File zip = new File(AppConst.FOLDER_SAVE_ZIP, "Pack1.zip");
        // Deleting the zip makes the pack download again.
        zip.delete();
        // Marks the pack unlocked, so the footer click starts the download without the unlock
        // popup.
        SharePrefUtils.putBoolean("PACK1_UNLOCK", true);
        footer(fonts).performClick();
        Flow.work(2000);
        Dialog retry = ShadowDialog.getLatestDialog();
        String error = editor.getString(R.string.title_download_font_error);
        assertEquals(error, shadowOf(retry).getTitle().toString());
        // The zip is written, yet the pack stays unmarked and the font list keeps its count.
        assertTrue(zip.length() > 0);
        assertFalse(SharePrefUtils.getBoolean("FONT_PACK_ONE", false));
        assertEquals(count, fonts.getAdapter().getCount());
        // retry without the server: the download fails and the retry dialog comes again
        mServer.stop();
        ((android.app.AlertDialog) retry).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // With the server stopped, the positive button retries, the download fails, and a new
        // retry dialog with the same title shows.
        Flow.work(2000);
        assertNotSame(retry, ShadowDialog.getLatestDialog());
        assertEquals(error, shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    // ---- steps ----

    private static Dialog openText(PhotoEditorActivity editor) throws Exception {
        editor.findViewById(R.id.btnText).performClick();
        Flow.work(300);
        return ShadowDialog.getLatestDialog();
    }

    private static View footer(ListView list) {
        // Builds the adapter's last row, the pack footer, afresh on each call with no recycled
        // view.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** In the colour picker: the pure red at the left middle of the field, then OK. */
    private static void pickRed(Dialog picker) throws Exception {
        Flow.work(300);
        // In the picker's layout child 0 is the colour field and child 2 holds the buttons, its
        // child 2 being OK.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        View field = root.getChildAt(0);
        // Touches the field at x 0 and half its height.
        touch(field, MotionEvent.ACTION_DOWN, 0, field.getHeight() / 2f);
        touch(field, MotionEvent.ACTION_UP, 0, field.getHeight() / 2f);
        ((ViewGroup) root.getChildAt(2)).getChildAt(2).performClick();
        Flow.work(200);
    }

    private static void touch(View v, int action, float x, float y) {
        // Down and up use the same time, so each call sends a single event.
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static Bitmap save(PhotoEditorActivity editor) throws Exception {
        // Save starts the next activity with the saved file's path; 1500 ms of work lets the file
        // be written first.
        editor.findViewById(R.id.btnSave).performClick();
        Flow.work(1500);
        Intent saved = shadowOf(editor).getNextStartedActivity();
        return BitmapFactory.decodeFile(saved.getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH"));
    }

    /** Whether the middle row of the saved picture shows the filter picture (which covers it). */
    private static boolean same(Bitmap filter, Bitmap saved) {
        int diff = 0;
        // Takes 30 samples at x 0 to 290 of filter row 150, each matched to the same share of the
        // saved width on its middle row.
        for (int i = 0; i < 300; i += 10) {
            int a = filter.getPixel(i, 150), b = saved.getPixel(i * saved.getWidth() / 300, saved.getHeight() / 2);
            diff += Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
        }
        // The mean of the three channel differences over the 30 samples must stay under 12.
        return diff / 30 < 12;
    }

    /** Pixels of the picture that are clearly red. */
    private static int reds(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        int n = 0;
        for (int c : px) {
            // Red must beat the larger of green and blue by more than 120: pure red passes with
            // 255, white fails with 0.
            n += Color.red(c) - Math.max(Color.green(c), Color.blue(c)) > 120 ? 1 : 0;
        }
        return n;
    }

    private static File white() throws Exception {
        // A 400x400 white JPEG on the device's storage, written again on each call.
        return Flow.photo("white.jpg", Color.WHITE, 400, 400);
    }

    /** A 400x400 picture: red, green / blue, yellow quarters. */
    private static File quarters() throws Exception {
        int[] px = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        // Scaling the 2x2 picture to 400x400 without filtering gives four solid 200 px quarters:
        // red and green on top, blue and yellow below.
        Bitmap b = Bitmap.createScaledBitmap(Bitmap.createBitmap(px, 2, 2, Bitmap.Config.ARGB_8888), 400, 400, false);
        // Saved as PNG, so the quarters keep their exact colours.
        return Flow.write(b, new File(Environment.getExternalStorageDirectory(), "quarters.png"), true);
    }
}
