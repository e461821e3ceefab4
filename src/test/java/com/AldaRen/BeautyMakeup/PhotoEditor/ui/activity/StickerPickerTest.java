/*
 * Robolectric tests that drive the sticker picker the way a user does: open the editor with a blue
 * photo, press its Sticker button, tap a grid cell and hand the picker's result back to the
 * editor. The picker loads its categories and images from the Flow.Server rule or from the
 * category cache stored in SharePrefUtils, and the tests check both paths along with the offline
 * failures. editor() must run first, then picker(), and pick() only works on a picker that
 * picker() has just opened. grid() finds a ViewPager page by the folder of its first item.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.GridView;

import com.AldaRen.BeautyMakeup.PhotoEditor.Flow;
import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.bazooka.networklibs.core.model.ListSticker;
import com.welvavik.AppConstWelvaVik;
import com.welvavik.StickerActivityWelvaVik;
import com.xiaopo.flying.sticker.StickerView;

import java.io.File;

import mylibsutil.util.SharePrefUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The sticker picker opened by the editor's Sticker button, and the picked sticker in the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StickerPickerTest {
    /**
     * A fresh server runs for each test; tests call stop() to force the offline paths and start()
     * to bring it back.
     */
    @Rule
    public final Flow.Server mServer = new Flow.Server();

    @Before
    public void setUp() {
        // Stickers saved by an earlier run stay in the build folder
        for (String folder : new String[]{"Tattoo", "Hearts"}) {
            // A tap on grid position p saves the file as number p+1 (position 0 becomes 1,
            // position 1 becomes 2), so clearing 1 to 3 covers the three Tattoo cells and keeps
            // earlier downloads from passing for cached ones.
            for (int i = 1; i <= 3; i++) {
                new File(String.format(AppConstWelvaVik.SAVE_STICKER_PATH, folder, i)).delete();
            }
        }
        Flow.grant();
    }

    @Test
    public void categoriesShowAsTabsWithIconsAndGridsTattooFirst() throws Exception {
        // editor(true) goes through the menu path that puts Tattoo at tab 0, while editor(false)
        // leaves it at tab 1.
        StickerActivityWelvaVik picker = picker(editor(true));
        TabLayout tabs = Flow.find(picker.getWindow().getDecorView(), TabLayout.class);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Tattoo", tabs.getTabAt(0).getText());
        assertNotNull(tabs.getTabAt(0).getIcon());
        assertNotNull(tabs.getTabAt(1).getIcon());
        GridView grid = grid(picker, "Tattoo");
        assertEquals(3, grid.getNumColumns());
        assertEquals(3, grid.getCount());
        // Grid child 1 is the second cell of the Tattoo page, and its image view carries a plain
        // ColorDrawable background.
        assertEquals(Color.parseColor("#e7e7e7"), ((ColorDrawable) grid.getChildAt(1).findViewById(
                com.welvavik.R.id.image_sticker).getBackground()).getColor());
        // The cache holds every category after an online open, including Hearts, whose page was
        // never shown.
        assertTrue(SharePrefUtils.getString(AppConstWelvaVik.SHARE_CACHE_STICKER, "").contains("\"Hearts\""));
    }

    @Test
    public void pickedTattooIsAddedHalfTransparentAndSaved() throws Exception {
        PhotoEditorActivity editor = editor(false);
        StickerActivityWelvaVik picker = picker(editor);
        assertEquals("Tattoo", Flow.find(picker.getWindow().getDecorView(), TabLayout.class).getTabAt(1).getText());
        String path = pick(editor, picker, "Tattoo", 0);
        assertEquals(new File(String.format(AppConstWelvaVik.SAVE_STICKER_PATH, "Tattoo", 1)).getAbsolutePath(),
                new File(path).getAbsolutePath());
        StickerView stickers = (StickerView) editor.findViewById(R.id.sticker_view);
        assertEquals(1, stickers.getStickerCount());
        assertEquals(125, stickers.getCurrentSticker().getDrawable().getAlpha());
        // not saved yet: back asks first, once the sticker panel is closed
        editor.onBackPressed();
        // The first back press only closes the sticker panel. The second one, after the pause,
        // reaches the unsaved-changes dialog.
        Flow.work(200);
        editor.onBackPressed();
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The neutral button dismisses the dialog and keeps the editor open.
        confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertFalse(editor.isFinishing());

        editor.findViewById(R.id.btnSave).performClick();
        Flow.work(1500);
        SavedPhotoActivity saved = Flow.next(editor, SavedPhotoActivity.class);
        Bitmap b = BitmapFactory.decodeFile(saved.getIntent().getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH"));
        // The black ink over the blue photo: blue drops to about half, not to black
        int minBlue = 255;
        // Only every second pixel in each direction is sampled, enough to find the darkest blue
        // under the ink.
        for (int y = 0; y < b.getHeight(); y += 2) {
            for (int x = 0; x < b.getWidth(); x += 2) {
                minBlue = Math.min(minBlue, Color.blue(b.getPixel(x, y)));
            }
        }
        // Black at 125/255 over blue 255 leaves blue = 255 × (1 − 125/255) = 130, so a value
        // between 90 and 170 means the sticker is half transparent.
        assertTrue("min blue " + minBlue, minBlue > 90 && minBlue < 170);
    }

    @Test
    public void cachedCategoriesAndStickersServeWithoutServer() throws Exception {
        PhotoEditorActivity editor = editor(false);
        String path = pick(editor, picker(editor), "Hearts", 0);
        // With the server down, the second pick of the same Hearts sticker must come from the
        // cache and return the same path. The editor then holds both stickers.
        mServer.stop();
        StickerActivityWelvaVik picker = picker(editor);
        assertEquals(2, Flow.find(picker.getWindow().getDecorView(), TabLayout.class).getTabCount());
        assertEquals(path, pick(editor, picker, "Hearts", 0));
        assertEquals(2, ((StickerView) editor.findViewById(R.id.sticker_view)).getStickerCount());
        // Not downloaded before: the picker stays open with the no-network toast
        picker = picker(editor);
        // Position 1 was never downloaded, so offline it can produce neither file number 2 nor a
        // result.
        grid(picker, "Hearts").performItemClick(null, 1, 0);
        Flow.work(1000);
        assertFalse(picker.isFinishing());
        assertEquals(picker.getString(R.string.message_not_connect_network), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(String.format(AppConstWelvaVik.SAVE_STICKER_PATH, "Hearts", 2)).exists());
    }

    @Test
    public void staleCacheIsReloadedEveryTenthOpen() throws Exception {
        // The cache starts with only Hearts, so the tab count shows whether the cached list or a
        // fresh one was used on each open.
        SharePrefUtils.putString(AppConstWelvaVik.SHARE_CACHE_STICKER,
                "{\"data\":[{\"folder\":\"Hearts\",\"icon\":\"hearts.png\",\"name\":\"Hearts\",\"totalImage\":1}]}");
        PhotoEditorActivity editor = editor(false);
        for (int open = 1; open <= AppConstWelvaVik.RELOAD_STICKER_TIME_POINT; open++) {
            StickerActivityWelvaVik picker = picker(editor);
            int tabs = Flow.find(picker.getWindow().getDecorView(), TabLayout.class).getTabCount();
            // Every open before RELOAD_STICKER_TIME_POINT shows the one cached tab. The open at
            // that point reloads from the server and shows both tabs.
            assertEquals("open " + open, open < AppConstWelvaVik.RELOAD_STICKER_TIME_POINT ? 1 : 2, tabs);
            picker.onBackPressed();
        }
        // The reload also rewrites the cache, which now includes Tattoo.
        assertTrue(SharePrefUtils.getString(AppConstWelvaVik.SHARE_CACHE_STICKER, "").contains("\"Tattoo\""));
    }

    @Test
    public void noServerNoCacheClosesAndBackReturnsNothing() throws Exception {
        PhotoEditorActivity editor = editor(false);
        mServer.stop();
        StickerActivityWelvaVik picker = picker(editor);
        // With no server and no cached list, the picker finishes at once and shows the no-network
        // toast.
        assertTrue(picker.isFinishing());
        assertEquals(picker.getString(R.string.message_not_connect_network), ShadowToast.getTextOfLatestToast());
        Flow.answer(editor, picker);

        mServer.start();
        picker = picker(editor);
        // Backing out without a pick gives RESULT_CANCELED, and the editor's sticker view stays
        // empty.
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        Flow.answer(editor, picker);
        assertEquals(0, ((StickerView) editor.findViewById(R.id.sticker_view)).getStickerCount());
    }

    // ---- steps ----

    /** The editor as a user opens it from the menu with a blue photo; sortTab is the Tattoo entry. */
    private PhotoEditorActivity editor(boolean sortTab) throws Exception {
        // The photo is a 300 × 400 solid blue image, which gives the blend check its known
        // background.
        File photo = Flow.photo("DCIM/blue.jpg", Color.BLUE, 300, 400);
        MenuActivity menu = Flow.menu();
        // sortTab calls the menu's picker method directly. Otherwise the test taps the menu
        // surface at (180, 880).
        if (sortTab) {
            menu.nextPicImageForPhotoEditor(true);
        } else {
            Flow.tap(Flow.surface(menu), 180, 880);
        }
        // The test answers the menu's image request with RESULT_OK and the photo path under
        // KEY_PATH_IMAGE_RESULT.
        Flow.answer(menu, Activity.RESULT_OK, new Intent().putExtra("KEY_PATH_IMAGE_RESULT", photo.getPath()));
        PhotoEditorActivity editor = Flow.next(menu, PhotoEditorActivity.class);
        Flow.work(1500);
        return editor;
    }

    private static StickerActivityWelvaVik picker(PhotoEditorActivity editor) throws Exception {
        editor.findViewById(R.id.btnSticker).performClick();
        StickerActivityWelvaVik picker = Flow.next(editor, StickerActivityWelvaVik.class);
        Flow.work(1000);
        return picker;
    }

    /** Taps a sticker, checks the picker returned a saved picture and hands it to the editor. */
    private static String pick(PhotoEditorActivity editor, StickerActivityWelvaVik picker, String folder, int position)
            throws Exception {
        grid(picker, folder).performItemClick(null, position, 0);
        Flow.work(1000);
        // A successful tap closes the picker with RESULT_OK and puts the saved file's path under
        // BUNDLE_KEY_STICKER_PATH.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String path = shadowOf(picker).getResultIntent().getStringExtra(AppConstWelvaVik.BUNDLE_KEY_STICKER_PATH);
        // Every saved sticker decodes 200 px wide.
        assertEquals(200, BitmapFactory.decodeFile(path).getWidth());
        Flow.answer(editor, picker);
        return path;
    }

    private static GridView grid(Activity picker, String folder) {
        // Every child of the pager is cast to GridView, so each page must be a sticker grid.
        ViewGroup pager = Flow.find(picker.getWindow().getDecorView(), android.support.v4.view.ViewPager.class);
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            // A page is matched by the folder of its adapter's first ListSticker.
            if (((ListSticker) grid.getAdapter().getItem(0)).getFolder().equals(folder)) return grid;
        }
        // If no page shows the folder, the test fails and names the missing folder.
        throw new AssertionError("no page " + folder);
    }
}
