package com.AldaRen.BeautyMakeup.PhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.LoadingActivity;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.MenuActivity;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.livewallpaper.MainLiveWallpaperService;

import java.io.File;
import java.time.Duration;

import mylibsutil.util.SharePrefUtils;

import org.junit.Test;
import stubserver.ContentServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: launches LoadingActivity as the launcher does, follows it to the menu and writes what each
 * screen shows to target/screens/NAME.png; then starts the live wallpaper and writes its frame to wallpaper.png.
 * Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        ContentServer server = ContentServer.startAsProxy(new File(System.getProperty("basedir"), "stubs/server/data"));
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
        shot(loading, "splash");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(loading.isFinishing());

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shot(menu, "menu");

        // The live wallpaper with a stored picture, one frame after its first shooting star started
        SharePrefUtils.putString(MainLiveWallpaperService.KEY_SAVE_PATH_PHOTO_BACKGROUND,
                Flow.photo("wallpaper.jpg", 0xff3a5fa0, 960, 1280).getAbsolutePath());
        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Flow.wallpaper(Robolectric.setupService(MainLiveWallpaperService.class), frame);
        Flow.idle(5500);
        Flow.write(frame, new File("screens/wallpaper.png"), true);
    }

    /** Draws the activity's window into target/screens/NAME.png and returns the file. */
    public static File shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 720;
        int h = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return Flow.write(bitmap, new File("screens/" + name + ".png"), true);
    }
}
