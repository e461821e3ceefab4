/*
 * Robolectric tests of the single-photo editor, the photo picker, saving and the saved-photo
 * screen, run with native graphics so saved JPEGs decode to real pixels. Most tests reach the
 * editor from the menu through the picker or directly through Flow.editor. They then save, press
 * back or answer permission results, and read the started activities and dialogs from Robolectric
 * shadows. Pixel checks use near(), a summed channel tolerance, and picture() builds an
 * EXIF-rotated photo so that orientation handling shows in the saved output.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppConst;
import com.AldaRen.BeautyMakeup.PhotoEditor.Flow;
import com.AldaRen.BeautyMakeup.PhotoEditor.RequestCode;
import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.livewallpaper.MainLiveWallpaperService;
import com.piclistphotofromgallery.activity.PickImageExtendsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import mylibsutil.util.SharePrefUtils;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Picker, single-photo editor, saving, saved-photo screen, leaving the editor, permissions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoEditorSaveTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void makeupPicksEditsAndSavesThePhoto() throws Exception {
        // The picture is written before the menu starts so the picker's gallery includes it.
        // Tapping (180, 880) on the menu opens the single-photo picker, and its result opens the
        // editor.
        File file = picture();
        MenuActivity menu = Flow.menu();
        Flow.tap(Flow.surface(menu), 180, 880);
        PickImageExtendsActivity picker = Flow.next(menu, PickImageExtendsActivity.class);
        pick(picker, file);
        Flow.answer(menu, picker);
        PhotoEditorActivity editor = Flow.next(menu, PhotoEditorActivity.class);
        Flow.work(1500);

        // the main rectangle ends at the master bar, measured before the scene was built
        assertEquals(1280 - editor.findViewById(R.id.layoutToolsMaster).getHeight(), editor.getRectangleMain().getHeight(), 0);
        // The frame button stays hidden outside frame mode.
        assertEquals(View.GONE, editor.findViewById(R.id.btnFrame).getVisibility());
        // 300x400 turned by its EXIF tag to 400x300, fitted to the 720 px width and centred
        Sprite photo = editor.managerRectanglePhoto.getRectanglePhotoSelected().getPhoto();
        // Scaling 400x300 to the 720 px width is a factor of 1.8, giving 720x540.
        assertEquals(720, photo.getWidth(), 0);
        assertEquals(540, photo.getHeight(), 0);
        Flow.tap(Flow.surface(editor), 360, 580);
        // The tap at (360, 580) in the middle of the photo makes it the sprite the tools act on
        // and shows the bottom tools.
        assertSame(photo, editor.spriteTools);
        assertEquals(AppConst.TYPE_PHOTO, editor.typeObject);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layoutToolsBottom).getVisibility());

        // With permission granted, Save writes directly, producing a .jpg in the app's pictures
        // folder.
        Flow.grant();
        editor.findViewById(R.id.btnSave).performClick();
        Flow.work(500);
        String path = Flow.next(editor, SavedPhotoActivity.class).getIntent().getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH");
        assertTrue(path, new File(path).getParent().endsWith("Pictures_BeautyMakeup") && path.endsWith(".jpg"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The samples at x 2 and 717 and y 2 and 537 lie 2 px inside each edge: blue at x 300 and
        // red at x 420 place the colour boundary between them, as the turn predicts.
        assertEquals(720, saved.getWidth());
        assertEquals(540, saved.getHeight());
        // the top of the picture (red) is on the right after the turn; the capture meets the photo's edges
        near(Color.BLUE, saved.getPixel(2, 2));
        near(Color.BLUE, saved.getPixel(300, 537));
        near(Color.RED, saved.getPixel(420, 2));
        near(Color.RED, saved.getPixel(717, 537));
    }

    @Test
    public void collagePickerReturnsTheSelectionAndBackCancels() throws Exception {
        // Done with nothing selected leaves the picker open. b and then a are clicked, and the
        // list handed to the next activity keeps that click order.
        Flow.grant();
        File a = Flow.photo("a.jpg", Color.RED, 50, 50), b = Flow.photo("b.jpg", Color.BLUE, 50, 50);
        MenuActivity menu = Flow.menu();
        Flow.tap(Flow.surface(menu), 120, 1150);
        PickImageExtendsActivity picker = Flow.next(menu, PickImageExtendsActivity.class);
        Button done = Flow.find(picker.getWindow().getDecorView(), Button.class);
        done.performClick();
        assertFalse(picker.isFinishing());
        pick(picker, b);
        pick(picker, a);
        done.performClick();
        Flow.answer(menu, picker);
        assertEquals(Arrays.asList(b.getPath(), a.getPath()),
                shadowOf(menu).getNextStartedActivity().getStringArrayListExtra("BUNDLE_KEY_LIST_IMG_PICK"));

        // Back on the single-photo picker returns a result that starts nothing.
        Flow.tap(Flow.surface(menu), 180, 880);
        picker = Flow.next(menu, PickImageExtendsActivity.class);
        picker.onBackPressed();
        Flow.answer(menu, picker);
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void savedPhotoSharesSetsWallpaperAndOpensVideoMaker() throws Exception {
        // The saved screen is built straight from an intent carrying the path of a green 40x40
        // JPEG.
        File file = Flow.photo("saved.jpg", Color.GREEN, 40, 40);
        SavedPhotoActivity saved = Robolectric.buildActivity(SavedPhotoActivity.class,
                new Intent().putExtra("BUNDLE_KEY_PHOTO_SAVED_PATH", file.getPath())).setup().get();
        // Share wraps, in a chooser, an ACTION_SEND with the file's URI and a text naming this
        // package's store page.
        saved.findViewById(R.id.image_share_photo).performClick();
        Intent chooser = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Photo create by: https://play.google.com/store/apps/details?id=" + saved.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));

        // Set Wallpaper stores the path in preferences before starting the live-wallpaper change
        // for MainLiveWallpaperService.
        saved.findViewById(R.id.image_set_wallpaper).performClick();
        assertEquals(file.getPath(), SharePrefUtils.getString("KEY_SAVE_PATH_PHOTO_BACKGROUND", null));
        Intent wallpaper = shadowOf(saved).getNextStartedActivity();
        assertEquals(new ComponentName(saved, MainLiveWallpaperService.class),
                wallpaper.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // Video Maker opens the store page for AppConst.NAME_STORE_VIDEO_MAKER, and the back image
        // finishes the screen.
        saved.findViewById(R.id.image_video_maker).performClick();
        assertEquals("market://details?id=" + AppConst.NAME_STORE_VIDEO_MAKER,
                shadowOf(saved).getNextStartedActivity().getDataString());
        saved.findViewById(R.id.image_back).performClick();
        assertTrue(saved.isFinishing());
    }

    @Test
    public void backClosesPanelsThenAsksSaveDiscardOrCancel() throws Exception {
        Flow.grant();
        // Back with the filter list open only hides it; the latest dialog is not the support
        // AlertDialog used for the save question.
        PhotoEditorActivity editor = Flow.editor(Flow.photo("p.jpg", Color.RED, 100, 100), 1500);
        editor.findViewById(R.id.btnFilter).performClick();
        Flow.work(200);
        editor.onBackPressed();
        Flow.work(200);
        assertEquals(View.GONE, editor.findViewById(R.id.layoutListFilter).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);

        // Selecting the photo and flipping it counts as an edit, and the first back only closes
        // the tools. The second back asks: neutral cancels with nothing started, and positive
        // saves and opens the saved screen.
        Flow.tap(Flow.surface(editor), 360, 580);
        editor.findViewById(R.id.btnToolsFlipH).performClick();
        editor.onBackPressed();
        Flow.work(200);
        assertFalse(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        editor.onBackPressed();
        button(DialogInterface.BUTTON_NEUTRAL);
        assertNull(shadowOf(editor).getNextStartedActivity());
        editor.onBackPressed();
        button(DialogInterface.BUTTON_POSITIVE);
        Flow.work(500);
        Flow.next(editor, SavedPhotoActivity.class);

        // A new flip after saving makes back ask again; negative discards, starts the menu and
        // finishes the editor.
        editor.findViewById(R.id.btnToolsFlipV).performClick();
        editor.onBackPressed();
        button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MenuActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void refusedStoragePermissionAsksAgainOrOpensSettings() throws Exception {
        // No permission is granted here, so Save requests it with code 101.
        PhotoEditorActivity editor = Flow.editor(Flow.photo("p.jpg", Color.RED, 100, 100), 1500);
        editor.findViewById(R.id.btnSave).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        // With a rationale allowed, the denial dialog's positive button requests again, which
        // shows up as a new request object with the same code.
        shadowOf(editor.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        editor.onRequestPermissionsResult(RequestCode.SAVE_PHOTO, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle(100);
        assertNotSame(request, shadowOf(editor).getLastRequestedPermission());
        assertEquals(101, shadowOf(editor).getLastRequestedPermission().requestCode);

        // Without a rationale, the positive button opens this app's details in system settings
        // instead.
        shadowOf(editor.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
        editor.onRequestPermissionsResult(RequestCode.SAVE_PHOTO, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle(100);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(editor).getNextStartedActivity().getAction());

        // Once the permission is held, a granted result resumes the save that was asked for.
        Flow.grant();
        editor.onRequestPermissionsResult(RequestCode.SAVE_PHOTO, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Flow.work(500);
        Flow.next(editor, SavedPhotoActivity.class);
    }

    @Test
    public void withoutPhotoSaveAsksForOneAndTheCellPicksIt() throws Exception {
        Flow.grant();
        // An empty file cannot be decoded, so the editor opens with no photo; Save then toasts the
        // add-photo message and starts nothing.
        File broken = new File(Environment.getExternalStorageDirectory(), "broken.jpg");
        new FileOutputStream(broken).close();
        PhotoEditorActivity editor = Flow.editor(broken, 1500);
        editor.findViewById(R.id.btnSave).performClick();
        Flow.work(300);
        assertEquals(editor.getString(R.string.message_add_photo), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());

        // Tapping the empty cell starts the picker in pick-one mode. The returned path fills the
        // cell, and back then starts the menu with no dialog.
        Flow.tap(Flow.surface(editor), 360, 580);
        assertEquals(PickImageExtendsActivity.ACTION_PICK_ONE, shadowOf(editor).getNextStartedActivity().getIntExtra("KEY_ACTION", -1));
        File file = Flow.photo("p.jpg", Color.RED, 100, 100);
        Flow.answer(editor, Activity.RESULT_OK, new Intent().putExtra("KEY_PATH_IMAGE_RESULT", file.getPath()));
        Flow.work(500);
        assertNotNull(editor.managerRectanglePhoto.getRectanglePhotoSelected().getPhoto());
        editor.onBackPressed();
        assertEquals(MenuActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- steps ----

    private static void button(int which) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // The latest dialog must be the support-library AlertDialog; the idle lets its click
        // handler run.
        Flow.idle(100);
    }

    /** Taps the picture's cell in the picker. */
    private static void pick(Activity picker, File file) {
        // Searches grid positions from 0 for the item equal to the file's path. The search has no
        // upper bound, so the file must be in the gallery.
        GridView grid = Flow.find(picker.getWindow().getDecorView(), GridView.class);
        int i = 0;
        while (!file.getPath().equals(grid.getItemAtPosition(i))) i++;
        grid.performItemClick(null, i, i);
    }

    private static void near(int expected, int actual) {
        // Sums the absolute red, green and blue differences and ignores alpha. Against blue (0, 0,
        // 255), the colour (10, 10, 240) gives 35 and passes, while (10, 10, 235) gives 40 and
        // fails the strict bound. The failure message is the actual colour in hex.
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(actual), d < 40);
    }

    /** A 300x400 JPG, top half red and bottom half blue, tagged to be shown turned by 90 degrees. */
    private static File picture() throws Exception {
        // Blue fills the canvas, then the clip limits the red fill to the top 200 rows. The
        // orientation tag is written after encoding, so the pixels stay upright and only the tag
        // asks for the turn.
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, 300, 200);
        canvas.drawColor(Color.RED);
        File file = Flow.write(bitmap, new File(Environment.getExternalStorageDirectory(), "DCIM/turned.jpg"), false);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return file;
    }
}
