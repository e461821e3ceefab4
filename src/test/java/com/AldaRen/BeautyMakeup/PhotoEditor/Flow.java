package com.AldaRen.BeautyMakeup.PhotoEditor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.MenuActivity;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.PhotoEditorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import base.libs.andengine.ConfigScreen;

import org.andengine.opengl.view.RenderSurfaceView;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ContentServer;

/** Steps that the tests share: a user's way through the app. */
public class Flow {

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The menu as the splash opens it on a first run. */
    public static MenuActivity menu() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class);
        intent.putExtra("IS_SHOW_FULL_DIALOG_MY_ADS", false);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
        idle(500);
        return menu;
    }

    /** Touches a render surface at a point of the scene (screen pixels of the 720 px wide design). */
    public static void tap(View surface, float sceneX, float sceneY) {
        touch(surface, MotionEvent.ACTION_DOWN, sceneX, sceneY);
        touch(surface, MotionEvent.ACTION_UP, sceneX, sceneY);
        idle(100);
    }

    public static void touch(View surface, int action, float sceneX, float sceneY) {
        float scale = surface.getWidth() / (float) ConfigScreen.SCREENWIDTH;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, sceneX * scale, sceneY * scale, 0);
        surface.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The next activity the given one started, built and shown with the intent it was given. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but started " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(500);
        return activity;
    }

    /** Hands the result of the activity the given one started for a result back to it. */
    public static void answer(Activity from, int resultCode, Intent data) {
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(started, resultCode, data);
        idle(500);
    }

    /** Hands the result the screen set back to the activity that started it. */
    public static void answer(Activity from, Activity screen) {
        answer(from, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** A picture file of one colour on the device's storage. */
    public static File photo(String name, int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        return write(bitmap, new File(Environment.getExternalStorageDirectory(), name), false);
    }

    /** Writes the picture into the file: PNG, or else JPEG of quality 95. */
    public static File write(Bitmap bitmap, File file, boolean png) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, png ? 100 : 95, out);
        out.close();
        return file;
    }

    /** A live wallpaper of the service on a home screen that paints into the given bitmap: created, sized, visible. */
    public static android.service.wallpaper.WallpaperService.Engine wallpaper(android.service.wallpaper.WallpaperService service, final Bitmap frame) {
        android.service.wallpaper.WallpaperService.Engine engine = service.onCreateEngine();
        android.view.SurfaceHolder holder = new android.view.SurfaceHolder() {
            public void addCallback(Callback c) { }
            public void removeCallback(Callback c) { }
            public boolean isCreating() { return false; }
            public void setType(int t) { }
            public void setFixedSize(int w, int h) { }
            public void setSizeFromLayout() { }
            public void setFormat(int f) { }
            public void setKeepScreenOn(boolean b) { }
            public Canvas lockCanvas() { return new Canvas(frame); }
            public Canvas lockCanvas(android.graphics.Rect r) { return lockCanvas(); }
            public void unlockCanvasAndPost(Canvas c) { }
            public android.graphics.Rect getSurfaceFrame() { return new android.graphics.Rect(0, 0, frame.getWidth(), frame.getHeight()); }
            public android.view.Surface getSurface() { return null; }
        };
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, frame.getWidth(), frame.getHeight());
        engine.onVisibilityChanged(true);
        idle(100);
        return engine;
    }

    /** Idles while the window draws a frame every 16 ms, as the display does (Robolectric draws none): animated views such as DrawerLayout settle. */
    public static void frames(Activity activity, long millis) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            decor.draw(canvas);
            idle(16);
        }
    }

    /** The editor as a user opens it: Makeup on the menu, the photo picked; then worker threads run for ms. */
    public static PhotoEditorActivity editor(File photo, int ms) throws InterruptedException {
        MenuActivity menu = menu();
        tap(surface(menu), 180, 880);
        shadowOf(menu).getNextStartedActivity();
        answer(menu, Activity.RESULT_OK, new Intent().putExtra("KEY_PATH_IMAGE_RESULT", photo.getPath()));
        PhotoEditorActivity editor = next(menu, PhotoEditorActivity.class);
        work(ms);
        return editor;
    }

    /** Lets worker threads finish and runs what they post. */
    public static void work(int ms) throws InterruptedException {
        for (int t = 0; t < ms; t += 50) {
            Thread.sleep(25);
            idle(50);
        }
    }

    /** The first view of the type in the tree, depth first. */
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The render surface of the activity's scene. */
    public static View surface(Activity activity) {
        return find(activity.getWindow().getDecorView(), RenderSurfaceView.class);
    }

    /** Storage may be written and read. */
    public static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Each colour channel of actual is within tolerance of expected's. */
    public static void near(int expected, int actual, int tolerance) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(actual) + " != " + Integer.toHexString(expected),
                    Math.abs((expected >> shift & 255) - (actual >> shift & 255)) <= tolerance);
        }
    }

    /** The content server stand-in with the stored data, the app's proxy from before each test until after it. */
    public static class Server extends ExternalResource {
        private ContentServer mServer;

        protected void before() throws Exception {
            start();
        }

        protected void after() {
            stop();
        }

        public void start() throws Exception {
            mServer = ContentServer.startAsProxy(new File(System.getProperty("basedir"), "stubs/server/data"));
        }

        public void stop() {
            if (mServer != null) mServer.stop();
            mServer = null;
        }
    }
}
