package com.AldaRen.BeautyMakeup.PhotoEditor.ui.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.AldaRen.BeautyMakeup.PhotoEditor.Flow;

import java.io.File;

import mylibsutil.util.SharePrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveWallpaperTest {

    /** A square picture: the left half of one colour, the right half of the other. */
    private static String picture(String name, int left, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(left);
        new Canvas(bitmap).drawRect(0, 0, 200, 400, paint);
        paint.setColor(right);
        new Canvas(bitmap).drawRect(200, 0, 400, 400, paint);
        return Flow.write(bitmap, new File(RuntimeEnvironment.getApplication().getFilesDir(), name), true).getAbsolutePath();
    }

    /** Pixels of the frame with green in them: stars and sparkles, never the red and blue picture. */
    private static int lit(Bitmap frame) {
        int n = 0;
        for (int y = 0; y < frame.getHeight(); y += 2) {
            for (int x = 0; x < frame.getWidth(); x += 2) {
                n += Color.green(frame.getPixel(x, y)) > 100 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void wallpaperShowsScrollsReloadsPictureWithStarsAndTouchEffects() throws Exception {
        SharePrefUtils.init(RuntimeEnvironment.getApplication());
        SharePrefUtils.putString(MainLiveWallpaperService.KEY_SAVE_PATH_PHOTO_BACKGROUND, picture("a.png", Color.RED, Color.BLUE));
        MainLiveWallpaperService service = Robolectric.setupService(MainLiveWallpaperService.class);
        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        WallpaperService.Engine engine = Flow.wallpaper(service, frame);

        // 1280 high, so 1280 wide: 560 px to scroll; the halves meet at x 640, or at 80 when scrolled to the end
        assertEquals(Color.RED, frame.getPixel(600, 900));
        assertEquals(Color.BLUE, frame.getPixel(680, 900));
        engine.onOffsetsChanged(1, 0, 0.25f, 0, 0, 0);
        Flow.idle(100);
        assertEquals(Color.RED, frame.getPixel(40, 900));
        assertEquals(Color.BLUE, frame.getPixel(120, 900));

        // a shooting star falls every 5 s and goes when its move (at most 3 s) ends
        assertEquals(0, lit(frame));
        // where it starts, its slant and speed are random, and some fall beside the view, so each is
        // looked for during its first second until one is seen
        int most = 0;
        for (int star = 0; star < 6 && most == 0; star++) {
            Flow.idle(star == 0 ? 5000 : 4000);
            for (int i = 0; i < 10; i++) {
                Flow.idle(100);
                most = Math.max(most, lit(frame));
            }
        }
        assertTrue(most > 0);
        // 3 s after it started it is gone (and the next one comes 5 s after it)
        Flow.idle(2100);
        assertEquals(0, lit(frame));

        // a touch sparkles at its point and ends by itself
        long now = SystemClock.uptimeMillis();
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 400, 0);
        engine.onTouchEvent(touch);
        Flow.idle(50);
        assertTrue(lit(frame) > 0);
        Flow.idle(800);
        assertEquals(0, lit(frame));

        // back on the home screen with another stored picture, it is shown
        engine.onVisibilityChanged(false);
        SharePrefUtils.putString(MainLiveWallpaperService.KEY_SAVE_PATH_PHOTO_BACKGROUND, picture("b.png", Color.GREEN, Color.GREEN));
        engine.onVisibilityChanged(true);
        Flow.idle(100);
        assertEquals(Color.GREEN, frame.getPixel(600, 900));
    }
}
