/*
 * Drives the Blur, Crop and Effects screens the way a user reaches them: each test opens the
 * editor on a generated picture through Flow.editor, opens a tool with open(), acts on it with
 * click(), reads the returned picture with result(), and hands that result back to the editor with
 * back(). Timing rests on wait(), which advances the main looper in 50 ms steps and keeps going
 * while any live thread has a default "Thread-" name, up to 30000 ms. Pictures are judged by
 * sharpness() on a row of a screen shot, or by colour checks. The rule runs the stub content
 * server as the app's proxy around each test, and setUp grants storage first.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppStart;
import com.AldaRen.BeautyMakeup.PhotoEditor.Flow;
import com.AldaRen.BeautyMakeup.PhotoEditor.RequestCode;
import com.AldaRen.BeautyMakeup.PhotoEditor.R;

import java.io.File;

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

/** Blur, Crop and Effects screens opened from the editor's buttons, and the locked effects. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlurCropEffectsTest {
    /**
     * Starts the stub server before each test and stops it after, so screens that fetch data read
     * the stored files.
     */
    @Rule
    public final Flow.Server mServer = new Flow.Server();

    @Before
    public void setUp() {
        // One test denies write access again after this grant, to reach the permission request
        // path.
        Flow.grant();
    }

    @Test
    public void blurReturnsBlurredPhotoToEditor() throws Exception {
        // A 400x400 white picture with a 20 px black stripe every 40 px: half of it black, so an
        // unblurred row scores about 127.
        PhotoEditorActivity editor = Flow.editor(picture(400, 400, 20, 40), 0);
        BlurActivity blur = open(editor, R.id.btnBlur, BlurActivity.class);
        // Row 360 of the 720 px wide shot must cross the shown stripes; with sharp black and white
        // each pixel is 127 or 128 from mid grey, so the mean is far above 100.
        float last = sharpness(screen(blur, "blur0"), 360);
        assertTrue(last > 100);
        int[] levels = {R.id.blurLevel1, R.id.blurLevel2, R.id.blurLevel3, R.id.blurLevel4, R.id.blurLevel5};
        // Each level must score strictly below the one before, so the five levels must blur more
        // and more.
        for (int i = 0; i < levels.length; i++) {
            click(blur, levels[i]);
            float s = sharpness(screen(blur, "blur" + (i + 1)), 360);
            assertTrue(s < last);
            last = s;
        }
        // a rectangle of sharp photo, shrunk by the seek bar to the middle
        click(blur, R.id.btnBorder_1);
        SeekBar seek = (SeekBar) blur.findViewById(R.id.seekBarToolsPhoto);
        // After progress 50, row 360 must stay sharp while row 60, outside the rectangle, must
        // fall under 20.
        seek.setProgress(50);
        Bitmap framed = screen(blur, "blurBorder");
        assertTrue(sharpness(framed, 360) > 100 && sharpness(framed, 60) < 20);
        // COLOR: a plain colour outside
        click(blur, R.id.btnColor);
        Bitmap colored = screen(blur, "blurColor");
        // Two points 20 px apart on row 60, outside the sharp area, must have exactly the same
        // colour, as a plain fill gives.
        assertEquals(colored.getPixel(100, 60), colored.getPixel(120, 60));
        assertTrue(sharpness(colored, 360) > 100);
        click(blur, R.id.btnBorder_none);
        // Choosing no border also resets the seek bar to 0.
        assertEquals(0, seek.getProgress());

        click(blur, R.id.blurApply);
        // Asserts RESULT_OK, then decodes the file whose path the result intent carries under this
        // key.
        Bitmap returned = result(blur, "BUNDLE_KEY_PATH_FILE_BLUR");
        // The middle row of the returned file itself must be blurred, not only what was shown.
        assertTrue(sharpness(returned, returned.getHeight() / 2) < 20);
        back(editor, blur);
        assertTrue(editor.isActivityBlurReturn());
        // The editor's own view must show the blurred photo after it receives the result.
        assertTrue(sharpness(screen(editor, "editorBlurred"), 360) < 20);
    }

    @Test
    public void cropReturnsRotatedSquareToEditor() throws Exception {
        // A 600x400 picture whose 300 px stripe at x 0 blackens the left half; the next stripe
        // would start at 600, outside it.
        PhotoEditorActivity editor = Flow.editor(picture(600, 400, 300, 600), 0);
        CropActivity crop = open(editor, R.id.btnCrop, CropActivity.class);
        // ACTION_DOWN is 0 and ACTION_UP is 1, so this loop sends a single down and up, one tap on
        // the rotate view.
        for (int action = MotionEvent.ACTION_DOWN; action <= MotionEvent.ACTION_UP; action++) {
            MotionEvent e = MotionEvent.obtain(0, 0, action, 5, 5, 0);
            crop.findViewById(R.id.cropRotate).dispatchTouchEvent(e);
        }
        // the ratio list: 1 : 1 first
        ((ViewGroup) ((ViewGroup) crop.findViewById(R.id.listRatio)).getChildAt(0)).getChildAt(0).performClick();
        // Lets the chosen 1 : 1 ratio take effect before Apply.
        wait(300);
        click(crop, R.id.cropApply);
        Bitmap returned = result(crop, "BUNDLE_KEY_PATH_FILE_CROP");
        // the .png file holds a PNG, which keeps an oval crop's clear corners
        BitmapFactory.Options format = new BitmapFactory.Options();
        // Decodes only the header, so outMimeType tells the file's real format without loading
        // pixels.
        format.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("BUNDLE_KEY_PATH_FILE_CROP"), format);
        assertEquals("image/png", format.outMimeType);
        int w = returned.getWidth(), h = returned.getHeight();
        // A 1 : 1 crop may be off by 2 px from rounding; over 200 px wide shows it was not shrunk
        // to a sliver.
        assertTrue(w + "x" + h, Math.abs(w - h) <= 2 && w > 200);
        // turned clockwise: the black left half is now on top
        assertTrue(Color.red(returned.getPixel(w / 2, h / 4)) < 50 && Color.red(returned.getPixel(w / 2, h * 3 / 4)) > 200);
        back(editor, crop);
        assertTrue(editor.isActivityCropReturn());
        Bitmap shown = screen(editor, "editorCropped");
        // In the editor the square shows with its dark half above: x 360 is the middle of the 720
        // px shot, y 400 and y 760 lie above and below its centre.
        assertTrue(Color.red(shown.getPixel(360, 400)) < 50 && Color.red(shown.getPixel(360, 760)) > 200);
    }

    @Test
    public void effectReturnsFilteredPhotoToEditor() throws Exception {
        // Orange 220, 120, 40 has channels far apart, so grey() fails on it until a grayscale
        // filter is applied.
        PhotoEditorActivity editor = Flow.editor(Flow.photo("orange.jpg", Color.rgb(220, 120, 40), 300, 300), 0);
        FilterEffectsActivity effects = open(editor, R.id.btnEffect, FilterEffectsActivity.class);
        View preview = effects.findViewById(R.id.gpu_image_photo);
        View seekLayout = effects.findViewById(R.id.layoutSeekBar);
        SeekBar seek = (SeekBar) effects.findViewById(R.id.seekBarAdjusterEffect);

        tile(effects, "Brightness").performClick();
        assertEquals(View.VISIBLE, seekLayout.getVisibility());
        // Brightness opens with its seek bar at 60.
        assertEquals(60, seek.getProgress());
        int at60 = centre(preview);
        seek.setProgress(100);
        assertEquals("100%", ((TextView) effects.findViewById(R.id.txtPercentageAdjuster)).getText().toString());
        // Raising it from 60 to 100 must lift the preview's centre green by more than 30.
        assertTrue(Color.green(centre(preview)) > Color.green(at60) + 30);

        // Original hides the seek bar and must restore the colour: the three channel differences
        // from 220, 120, 40 summed under 15.
        effects.findViewById(R.id.relative_original).performClick();
        assertEquals(View.INVISIBLE, seekLayout.getVisibility());
        int c = centre(preview);
        assertTrue(Math.abs(Color.red(c) - 220) + Math.abs(Color.green(c) - 120) + Math.abs(Color.blue(c) - 40) < 15);

        tile(effects, "Grayscale").performClick();
        click(effects, R.id.effectApply);
        // The returned file's centre pixel must be grey, checked in the 300x300 file itself.
        assertTrue(grey(result(effects, FilterEffectsActivity.KEY_PHOTO_APPLY_FILTER_PATH).getPixel(150, 150)));
        back(editor, effects);
        // Point 360, 580 of the editor shot falls on the shown photo.
        assertTrue(grey(screen(editor, "editorEffect").getPixel(360, 580)));
    }

    @Test
    public void rateUnlockIsKeptAdsLockStays() throws Exception {
        PhotoEditorActivity editor = Flow.editor(Flow.photo("orange.jpg", Color.rgb(220, 120, 40), 300, 300), 0);
        FilterEffectsActivity effects = open(editor, R.id.btnEffect, FilterEffectsActivity.class);
        View seekLayout = effects.findViewById(R.id.layoutSeekBar);

        tile(effects, "Color Balance").performClick();
        // Color Balance's popup asks for a rewarded video; after 5500 ms the screen shows the
        // video busy toast and the seek bar stays hidden.
        unlockInPopup();
        wait(5500);
        assertEquals(effects.getString(R.string.text_video_system_busy), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, seekLayout.getVisibility());

        tile(effects, "Amatorka").performClick();
        assertEquals(View.INVISIBLE, seekLayout.getVisibility());
        // Amatorka's unlock goes the rating way: it starts an intent for the app's store page,
        // whose data ends with id= and the package name.
        unlockInPopup();
        Intent store = shadowOf(effects).getNextStartedActivity();
        assertTrue(store.getDataString().endsWith("id=" + effects.getPackageName()));
        // After 1100 ms of looper time the unlock takes effect and the seek bar shows.
        Flow.idle(1100);
        assertEquals(View.VISIBLE, seekLayout.getVisibility());

        // a new effects screen keeps the rate unlock and the ads lock
        click(effects, R.id.effectCancel);
        // Cancel gives the editor the screen's cancelled result before a new effects screen is
        // opened.
        back(editor, effects);
        effects = open(editor, R.id.btnEffect, FilterEffectsActivity.class);
        // The new screen must show Amatorka without its lock and Color Balance still locked.
        assertEquals(View.INVISIBLE, tile(effects, "Amatorka").findViewById(R.id.image_lock_effect).getVisibility());
        assertEquals(View.VISIBLE, tile(effects, "Color Balance").findViewById(R.id.image_lock_effect).getVisibility());
    }

    @Test
    public void blurAsksStorageThenGoesOnAndCancelReturnsNothing() throws Exception {
        // Undoes setUp's grant of write access, so Blur must ask for it first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhotoEditorActivity editor = Flow.editor(picture(400, 400, 20, 40), 0);
        wait(1500);
        click(editor, R.id.btnBlur);
        // Every intent started after the Blur click must be a permission request; no tool screen
        // may open.
        for (Intent i; (i = shadowOf(editor).getNextStartedActivity()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", i.getAction());
        }
        assertEquals(103, shadowOf(editor).getLastRequestedPermission().requestCode);

        // the grant comes back under 103 and the blur goes on
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Calls the result method directly as the system would after the user allows access.
        editor.onRequestPermissionsResult(RequestCode.BLUR, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        wait(1500);
        // Flow.next fails unless the next started activity is BlurActivity.
        BlurActivity blur = Flow.next(editor, BlurActivity.class);
        wait(1500);
        click(blur, R.id.blurCancel);
        assertTrue(blur.isFinishing());
        // Cancel must finish the screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(blur).getResultCode());
    }

    /** Waits for the editor to show its photo, then opens the tool. */
    private static <T extends Activity> T open(PhotoEditorActivity editor, int button, Class<T> type) throws Exception {
        // The first wait lets the editor load and show its photo before the tool button is
        // clicked; the second lets the tool load.
        wait(1500);
        click(editor, button);
        T screen = Flow.next(editor, type);
        wait(1500);
        return screen;
    }

    /** The picture the screen returned under the key. */
    private static Bitmap result(Activity screen, String key) {
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return BitmapFactory.decodeFile(shadowOf(screen).getResultIntent().getStringExtra(key));
    }

    private static void back(PhotoEditorActivity editor, Activity screen) throws Exception {
        // Passes the screen's result code and intent to the editor as its activity result, then
        // idles 500 ms.
        Flow.answer(editor, screen);
        wait(1500);
    }

    /** Runs the main looper for ms and on until the app's worker threads have finished. */
    private static void wait(int ms) throws InterruptedException {
        // Runs at least ms of looper time in 50 ms steps, sleeping 20 ms each so worker threads
        // progress; wait(500) with no busy thread makes 10 steps, and a thread that never ends
        // stops the loop at t = 30000, after 600 steps.
        for (int t = 0; t < ms || busy() && t < 30000; t += 50) {
            Thread.sleep(20);
            Flow.idle(50);
        }
    }

    private static boolean busy() {
        // Java names threads made without a name Thread-0, Thread-1 and so on; any such live
        // thread counts, whoever started it.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Thread-") && t.isAlive()) return true;
        }
        return false;
    }

    private static void click(Activity activity, int id) throws InterruptedException {
        Thread.sleep(300); // the blur tools ignore a click within 300 ms of the last
        activity.findViewById(id).performClick();
        // Lets the click's work finish and its results post before the next step.
        wait(500);
    }

    /** The clickable root of the effect tile with the title. */
    private static View tile(Activity effects, String title) {
        ViewGroup list = (ViewGroup) effects.findViewById(R.id.listEffect);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // Titles must match exactly; only tiles the list has as children now are searched.
            if (((TextView) item.findViewById(R.id.text_item_effects)).getText().toString().equals(title)) {
                return item.findViewById(R.id.relative_root_item_effects);
            }
        }
        throw new AssertionError("no tile " + title);
    }

    private static void unlockInPopup() {
        // Idles so the popup shows before it is read; after the unlock click it must be closed.
        Flow.idle(100);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.button_unlock).performClick();
        Flow.idle(100);
        assertFalse(popup.isShowing());
    }

    /** The colour in the middle of what the view shows. */
    private static int centre(View v) {
        // Draws the view at its laid-out size, so the view must already be measured.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    private static boolean grey(int c) {
        // Grey when red is within 6 of blue and of green; the orange 220, 120, 40 fails, a
        // grayscale of it passes.
        return Math.abs(Color.red(c) - Color.blue(c)) < 6 && Math.abs(Color.red(c) - Color.green(c)) < 6;
    }

    private static Bitmap screen(Activity activity, String name) throws Exception {
        return BitmapFactory.decodeFile(AppStart.shot(activity, name).getPath());
    }

    /** Mean distance from mid grey of the middle of a row: 127 for black and white stripes, 0 for grey. */
    private static float sharpness(Bitmap b, int y) {
        float sum = 0;
        // Samples 200 pixels centred on the middle column, x 260 to 459 in a 720 px shot, so the
        // bitmap must be at least 200 wide.
        for (int i = b.getWidth() / 2 - 100; i < b.getWidth() / 2 + 100; i++) {
            // Only red is read: on black, white and grey pictures it stands for all channels.
            sum += Math.abs(Color.red(b.getPixel(i, y)) - 128);
        }
        return sum / 200;
    }

    /** A white picture with black stripes of the width every step pixels. */
    private static File picture(int w, int h, int stripe, int step) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // White ground first; each stripe is a black rectangle over the full height.
        bitmap.eraseColor(Color.WHITE);
        for (int x = 0; x < w; x += step) {
            // A default Paint fills with opaque black; with w 400 and step 40 this draws 10
            // stripes, at x 0, 40, up to 360.
            new Canvas(bitmap).drawRect(x, 0, x + stripe, h, new android.graphics.Paint());
        }
        // The name depends only on the width, so two pictures of one width share a file and the
        // later replaces the earlier.
        return Flow.write(bitmap, new File(Environment.getExternalStorageDirectory(), "picture" + w + ".png"), true);
    }
}
