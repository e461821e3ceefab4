package com.AldaRen.BeautyMakeup.PhotoEditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.MenuActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import base.libs.andengine.ConfigScreen;

import org.robolectric.Robolectric;

/** Steps that the tests share: a user's way through the app. */
public class Flow {

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The menu as the splash opens it on a first run. */
    public static MenuActivity menu() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MenuActivity.class);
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

    /** A picture file of one colour on the device's storage. */
    public static File photo(String name, int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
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

    /** The editor as a user opens it: Makeup on the menu, the photo picked. */
    public static com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.PhotoEditorActivity editor(File photo) {
        MenuActivity menu = menu();
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<View>();
        views.add(menu.getWindow().getDecorView());
        while (!(views.peek() instanceof org.andengine.opengl.view.RenderSurfaceView)) {
            View v = views.poll();
            for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                views.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        tap(views.peek(), 180, 880);
        shadowOf(menu).getNextStartedActivity();
        answer(menu, Activity.RESULT_OK, new Intent().putExtra("KEY_PATH_IMAGE_RESULT", photo.getPath()));
        return next(menu, com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.PhotoEditorActivity.class);
    }
}
