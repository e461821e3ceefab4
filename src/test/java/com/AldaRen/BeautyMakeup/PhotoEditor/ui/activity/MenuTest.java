/*
 * Robolectric tests of the menu screen, which is drawn on an AndEngine render surface, so its
 * buttons are reached by tapping scene coordinates on a 720x1280 scene. start() builds the menu
 * and drains the starts recorded during creation; after that, every test reads the intents its own
 * taps produce from the same queue. Tests cover the drawn layout and ad-icon animation, the
 * started pickers and store pages, results forwarded to the editor, the drawer and back handling,
 * and the gallery's permission and empty-folder paths. Two tests reassign the global save path,
 * which stop() restores.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import android.Manifest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppConst;
import com.AldaRen.BeautyMakeup.PhotoEditor.Flow;
import com.AldaRen.BeautyMakeup.PhotoEditor.RequestCode;
import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.TYPE_PHOTO_EDITOR;
import com.bazooka.networklibs.core.model.PhotoFrames;
import com.raltavan.fragment.MoreAppSuggestDialog;
import com.piclistphotofromgallery.activity.PickImageExtendsActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.opengl.view.RenderSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The menu screen, its buttons touched on the render surface, the results and the drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MenuTest {
    // scene points of the buttons on the 720x1280 screen
    private static final int[] MAKEUP = {180, 880}, FRAME = {540, 880}, COLLAGE = {120, 1147}, GALLERY = {360, 1147},
            RATE = {600, 1147}, AD = {670, 50}, SETTING = {574, 50};
    @Rule
    public final Flow.Server mServer = new Flow.Server();
    /**
     * Captures the static save path at construction so stop() can undo the reassignments made by
     * the gallery tests; otherwise later tests would see the changed folder.
     */
    private String mSaveFolder = AppConst.PATH_FILE_SAVE_PHOTO;
    private MenuActivity mMenu;

    @Before
    public void start() throws Exception {
        // The empty loop on the next line drains every start recorded so far, so started() in a
        // test sees only what its taps cause.
        mMenu = Flow.menu();
        while (started() != null) ; // the permission request of onCreate
    }

    @After
    public void stop() {
        AppConst.PATH_FILE_SAVE_PHOTO = mSaveFolder;
    }

    private void tap(int[] p) {
        Flow.tap(mMenu.findViewById(R.id.rendersurfaceAndengine), p[0], p[1]);
    }

    /**
     * Besides checking the for-result start, this asserts that the same Intent object sits in the
     * plain queue and consumes it, so later started() calls stay aligned.
     */
    private Intent startedForResult(Class<? extends Activity> type, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(mMenu).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        assertSame(started.intent, started());
        return started.intent;
    }

    private Intent started() {
        return shadowOf(mMenu).getNextStartedActivity();
    }

    /** The design picture, scaled to the given box, is what the screen shows there. */
    private static void assertShows(Bitmap screen, String file, int x, int y, int w, int h) throws Exception {
        Bitmap art = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open("menu/" + file + ".png"));
        art = Bitmap.createScaledBitmap(art, w, h, true);
        // Samples three points on the box diagonal at 1/4, 2/4 and 3/4. For the 240x266 collage
        // box at (0,1014), these are (60,1080), (120,1147) and (180,1213), since 266*3/4 rounds
        // down to 199.
        for (int i = 1; i < 4; i++) {
            int a = art.getPixel(w * i / 4, h * i / 4), s = screen.getPixel(x + w * i / 4, y + h * i / 4);
            // Shifts 0, 8 and 16 compare the blue, green and red bytes of the ARGB value, ignoring
            // alpha; each may differ by at most 7.
            for (int shift = 0; shift < 24; shift += 8) {
                assertTrue(file, Math.abs((a >> shift & 255) - (s >> shift & 255)) < 8);
            }
        }
    }

    /**
     * Reflection reads AndEngine Entity's private child list, since the test needs to reach
     * particular scene entities.
     */
    private static List<?> children(Object entity) throws Exception {
        Field f = Entity.class.getDeclaredField("mChildren");
        f.setAccessible(true);
        return (List<?>) f.get(entity);
    }

    @Test
    public void screenPlacesPicturesForTheScreenSizeAlternatesAdIconsAndSizesDrawerSpacers() throws Exception {
        Bitmap screen = ((RenderSurfaceView) mMenu.findViewById(R.id.rendersurfaceAndengine)).captureBitmap();
        // 640dp at xhdpi (2x) gives 1280 pixels.
        assertEquals(1280, screen.getHeight());
        // Bands from top to bottom: the title area to 311, the photo to 747 (311 + 436), two
        // buttons to 1014 (747 + 267), and three 240-wide buttons to 1280 (1014 + 266).
        assertShows(screen, "bg", 0, 0, 100, 300);
        assertShows(screen, "btnPhotoCollage", 0, 1014, 240, 266);
        assertShows(screen, "btnGallery", 240, 1014, 240, 266);
        assertShows(screen, "btnRate", 480, 1014, 240, 266);
        assertShows(screen, "btnMakeup", 0, 747, 360, 267);
        assertShows(screen, "btnPhotoFrame", 360, 747, 360, 267);
        assertShows(screen, "photo", 0, 311, 720, 436);
        assertShows(screen, "txtTitle", 107, 93, 506, 124);
        assertShows(screen, "btnAd", 620, 0, 100, 100);
        assertShows(screen, "btnSetting", 528, 0, 92, 100);
        // the native ad sits over the photo banner
        assertEquals(311, mMenu.findViewById(R.id.layoutTop).getLayoutParams().height);
        assertEquals(436, mMenu.findViewById(R.id.layoutAdsNativeMenu).getLayoutParams().height);

        // the two icons under the ad button take turns: one fades out, then the other fades in
        List<?> menu = children(children(mMenu.getMainScene()).get(0));
        IEntity icon1 = (IEntity) menu.get(8), icon2 = (IEntity) menu.get(9);
        String shown = "";
        // 60 rounds of 100 ms cover six seconds. The two icons must never both be visible, and
        // each change of the visible one is appended once.
        for (int i = 0; i < 60; i++) {
            assertFalse(icon1.getAlpha() > 0.5f && icon2.getAlpha() > 0.5f);
            String now = icon1.getAlpha() > 0.5f ? "1" : icon2.getAlpha() > 0.5f ? "2" : "";
            if (!shown.endsWith(now)) shown += now;
            Flow.idle(100);
        }
        // Requires strict alternation with an optional leading 2 and trailing 1, at least four
        // changes long, for example "1212" or "21212".
        assertTrue(shown, shown.matches("2?(12)+1?") && shown.length() >= 4);
    }

    @Test
    public void buttonsStartPickerFrameGalleryAndStorePages() throws Exception {
        tap(MAKEUP);
        Intent pick = startedForResult(PickImageExtendsActivity.class, RequestCode.PICK_IMAGE);
        assertEquals(PickImageExtendsActivity.ACTION_PICK_ONE, pick.getIntExtra("KEY_ACTION", -1));
        // Makeup uses single pick with limits 1 and 9; collage switches to list pick.
        assertEquals(1, pick.getIntExtra("KEY_LIMIT_MIN_IMAGE", -1));
        assertEquals(9, pick.getIntExtra("KEY_LIMIT_MAX_IMAGE", -1));
        tap(COLLAGE);
        pick = startedForResult(PickImageExtendsActivity.class, RequestCode.PICK_IMAGE);
        assertEquals(PickImageExtendsActivity.ACTION_PICK_LIST, pick.getIntExtra("KEY_ACTION", -1));
        tap(FRAME);
        startedForResult(PhotoFrameActivity.class, RequestCode.PHOTO_FRAMES_SCREEN);

        // The save folder is pointed at a folder that holds a picture and the permission is
        // granted, so the gallery tap starts the gallery instead of asking or toasting.
        AppConst.PATH_FILE_SAVE_PHOTO = Environment.getExternalStorageDirectory() + "/Saved/";
        Flow.photo("Saved/photo.jpg", 0xFF336699, 40, 40);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(GALLERY);
        assertEquals(PhotoGalleryActivity.class.getName(), started().getComponent().getClassName());

        tap(RATE);
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Rate opens the store page for this package; the ad button searches the publisher's
        // listings.
        assertEquals("market://details?id=" + mMenu.getPackageName(), store.getDataString());
        tap(AD);
        assertEquals("market://search?q=pub:" + AppConst.NAME_STORE, started().getDataString());
        // No start is left after the taps above, so no tap started anything extra.
        assertNull(started());
    }

    @Test
    public void resultsOpenEditorCollageAndFrame() {
        tap(MAKEUP);
        // Flow.answer hands the menu a RESULT_OK carrying the picker's extras; the menu must then
        // start the editor with the picked path.
        Flow.answer(mMenu, Activity.RESULT_OK, new Intent().putExtra("KEY_PATH_IMAGE_RESULT", "/sdcard/a.jpg"));
        Intent editor = started();
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(TYPE_PHOTO_EDITOR.PHOTO_EDITOR, editor.getSerializableExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR"));
        assertEquals("/sdcard/a.jpg", editor.getStringExtra("BUNDLE_KEY_PATH_FILE_EDITOR"));

        tap(COLLAGE);
        ArrayList<String> list = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"));
        Flow.answer(mMenu, Activity.RESULT_OK, new Intent().putStringArrayListExtra("KEY_DATA_RESULT", list));
        editor = started();
        assertEquals(TYPE_PHOTO_EDITOR.PHOTO_COLLAGE, editor.getSerializableExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR"));
        // With three paths picked, the editor is expected to get grid style 3 and the same list.
        assertEquals(3, editor.getIntExtra("BUNDLE_KEY_GRID_STYLE", -1));
        assertEquals(list, editor.getStringArrayListExtra("BUNDLE_KEY_LIST_IMG_PICK"));

        tap(FRAME);
        PhotoFrames category = new PhotoFrames();
        Flow.answer(mMenu, Activity.RESULT_OK, new Intent().putExtra("BUNDLE_KEY_FRAME_PATH", "/frames/f1.png")
                .putExtra("BUNDLE_KEY_PHOTO_FRAME_TYPE", 2).putExtra("BUNDLE_KEY_FRAME_SELECTED", category));
        editor = started();
        assertEquals(TYPE_PHOTO_EDITOR.PHOTO_FRAME, editor.getSerializableExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR"));
        assertEquals("/frames/f1.png", editor.getStringExtra("BUNDLE_KEY_PATH_FILE_FRAME"));
        assertEquals(2, editor.getIntExtra("BUNDLE_KEY_PHOTO_FRAME_TYPE", -1));
        // The selected category is expected to reach the editor as the same object.
        assertSame(category, editor.getSerializableExtra("BUNDLE_KEY_FRAME_SELECTED"));
    }

    @Test
    public void settingTogglesDrawerAndBackClosesItFirst() {
        DrawerLayout drawer = (DrawerLayout) mMenu.findViewById(R.id.drawer_layout);
        tap(SETTING);
        // Each tap is given 500 ms of frames before the drawer state is read, so the animation can
        // settle.
        Flow.frames(mMenu, 500);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        tap(SETTING);
        Flow.frames(mMenu, 500);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        tap(SETTING);
        Flow.frames(mMenu, 500);
        String exit = MoreAppSuggestDialog.class.getCanonicalName();
        // With the drawer open, the first back only closes it; the exit suggestion dialog appears
        // only on the second back.
        back();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(mMenu.getFragment(exit));
        back();
        assertNotNull(mMenu.getFragment(exit));
    }

    private void back() {
        mMenu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mMenu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Flow.frames(mMenu, 500);
    }

    @Test
    public void galleryAsksForStorageWhenRefusedAndToastsWhenSaveFolderHasNoPicture() throws Exception {
        // The folder holds only .nomedia, which must not count as a picture.
        File folder = new File(Environment.getExternalStorageDirectory(), "Saved");
        folder.mkdirs();
        new File(folder, ".nomedia").createNewFile();
        AppConst.PATH_FILE_SAVE_PHOTO = folder + "/";
        tap(GALLERY);
        // Without the permission, the gallery tap only requests it with CODE_NEXT_MY_PHOTO and
        // shows no toast.
        assertEquals(RequestCode.CODE_NEXT_MY_PHOTO, shadowOf(mMenu).getLastRequestedPermission().requestCode);
        assertNull(ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(GALLERY);
        // Once the permission is granted, the empty folder gives the no-photo toast and nothing is
        // started.
        assertEquals(mMenu.getString(R.string.message_no_photo), ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }
}
