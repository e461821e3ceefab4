package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppStart;
import com.AldaRen.BeautyMakeup.PhotoEditor.Flow;
import com.AldaRen.BeautyMakeup.PhotoEditor.R;

import java.io.File;
import java.io.FileOutputStream;

import org.andengine.opengl.view.RenderSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ContentServer;

/** Blur, Crop and Effects screens opened from the editor's buttons, and the locked effects. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlurCropEffectsTest {
    private ContentServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = ContentServer.startAsProxy(new File(System.getProperty("basedir"), "stubs/server/data"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void blurReturnsBlurredPhotoToEditor() throws Exception {
        long t0 = System.nanoTime();
        PhotoEditorActivity editor = editor(stripes());
        System.out.println("T editor " + (System.nanoTime() - t0) / 1000000);
        editor.findViewById(R.id.btnBlur).performClick();
        wait(1500);
        BlurActivity blur = Flow.next(editor, BlurActivity.class);
        wait(1500);
        System.out.println("T blur " + (System.nanoTime() - t0) / 1000000);
        Bitmap screen = screen(blur, "blur0");
        float last = sharpness(screen, 360, 300);
        int[] levels = {R.id.blurLevel1, R.id.blurLevel2, R.id.blurLevel3, R.id.blurLevel4, R.id.blurLevel5};
        for (int i = 0; i < levels.length; i++) {
            blur.findViewById(levels[i]).performClick();
            wait(800);
            float s = sharpness(screen(blur, "blur" + (i + 1)), 360, 300);
            assertTrue("level " + (i + 1) + ": " + s + " < " + last, s < last);
            last = s;
        }
    }

    // ---- steps ----

    /** The editor as a user opens it: Makeup on the menu, a photo picked. */
    private PhotoEditorActivity editor(File photo) throws Exception {
        MenuActivity menu = Flow.menu();
        Flow.tap(surface(menu.getWindow().getDecorView()), 180, 880);
        shadowOf(menu).getNextStartedActivity();
        Flow.answer(menu, Activity.RESULT_OK, new Intent().putExtra("KEY_PATH_IMAGE_RESULT", photo.getPath()));
        PhotoEditorActivity editor = Flow.next(menu, PhotoEditorActivity.class);
        wait(1500);
        return editor;
    }

    private static View surface(View v) {
        if (v instanceof RenderSurfaceView) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View s = surface(((ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }

    /** Lets worker threads finish and runs what they post. */
    private static void wait(int ms) throws InterruptedException {
        for (int t = 0; t < ms; t += 50) {
            Thread.sleep(25);
            Flow.idle(50);
        }
    }

    private static Bitmap screen(Activity activity, String name) throws Exception {
        return BitmapFactory.decodeFile(AppStart.shot(activity, name).getPath());
    }

    /** Mean distance from mid grey of a row's pixels around (x, y): 127 for black and white stripes, 0 for grey. */
    private static float sharpness(Bitmap b, int x, int y) {
        float sum = 0;
        for (int i = x - 100; i < x + 100; i++) {
            sum += Math.abs(Color.red(b.getPixel(i, y)) - 128);
        }
        return sum / 200;
    }

    /** A 400x400 picture of black and white stripes 20 px wide. */
    private static File stripes() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        android.graphics.Paint paint = new android.graphics.Paint();
        for (int x = 0; x < 400; x += 40) {
            canvas.drawRect(x, 0, x + 20, 400, paint);
        }
        File file = new File(Environment.getExternalStorageDirectory(), "stripes.png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
