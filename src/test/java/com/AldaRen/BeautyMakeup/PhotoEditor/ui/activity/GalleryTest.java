/*
 * Robolectric tests that drive the saved-photo gallery and its detail screen from the menu. Before
 * each test, the save folder is emptied and two pictures plus one text file are written, so the
 * gallery should list exactly two files, newest first. gallery() taps the menu, builds the
 * activity from the intent the menu recorded, and waits in listed() until the grid gets an
 * adapter. The detail test changes the shared mOld/mNew files in order, so the later steps depend
 * on the earlier deletes. The last test covers both permission-denial dialogs and the disabled
 * detail buttons.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppConst;
import com.AldaRen.BeautyMakeup.PhotoEditor.Flow;
import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.TYPE_PHOTO_EDITOR;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.livewallpaper.MainLiveWallpaperService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import mylibsutil.util.SharePrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryTest {
    /**
     * Used both to deny the permission and to check which permission the gallery and detail
     * screens request.
     */
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * Written fresh before every test; the delete steps remove them from disk, and later asserts
     * depend on that order.
     */
    private File mOld, mNew;

    @Before
    public void savedPictures() throws Exception {
        Flow.grant();
        // listFiles returns null when the folder does not exist yet, which the loop's null check
        // allows for; clearing leftovers keeps the expected count at exactly two.
        File folder = new File(AppConst.PATH_FILE_SAVE_PHOTO);
        File[] old = folder.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        // as the editor saves them: JPEG 95 named by the time of saving
        mOld = save("Picture1700000000000.jpg");
        // Its number is 9000 larger than mOld's, so it must come first in a newest-first list.
        mNew = save("Picture1700000009000.jpg");
        // An empty non-picture file; the expected count of 2 proves the gallery skips it.
        new FileOutputStream(new File(folder, "notes.txt")).close();
    }

    /**
     * A 40x30 ARGB bitmap is written by Flow.write under the save folder; the returned File is
     * what the grid items and extras are compared against.
     */
    private static File save(String name) throws Exception {
        return Flow.write(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), new File(AppConst.PATH_FILE_SAVE_PHOTO, name), false);
    }

    /** The menu's Gallery button (middle of the bottom row), then the grid once it is listed. */
    private static ActivityController<PhotoGalleryActivity> gallery() throws Exception {
        MenuActivity menu = Flow.menu();
        // 360 is the middle of the 720-pixel-wide scene, and 1280 - 133 = 1147 is the vertical
        // middle of the bottom button row, which spans 1014..1280 (1014 + 133 = 1147).
        Flow.tap(menu.findViewById(R.id.rendersurfaceAndengine), 360, 1280 - 133);
        // Robolectric only records the start, so the gallery is built by hand from this intent on
        // the next line.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PhotoGalleryActivity> c = Robolectric.buildActivity(PhotoGalleryActivity.class, intent).setup();
        // With before = null, the wait ends as soon as any adapter is set.
        listed(c.get(), null);
        return c;
    }

    // The gallery lists its folder on a thread and hands a new adapter to the grid on the main looper.
    private static GridView listed(PhotoGalleryActivity gallery, Object before) throws Exception {
        GridView grid = (GridView) gallery.findViewById(R.id.grid_gallery_photo);
        // Up to 100 rounds of a 20 ms sleep plus Flow.idle(20). The sleep gives the listing thread
        // real time, and the idle lets the main-looper handoff run. The loop stops early when the
        // adapter differs from `before` or the activity is finishing, which is what the
        // empty-folder case does.
        for (int i = 0; i < 100 && grid.getAdapter() == before && !gallery.isFinishing(); i++) {
            Thread.sleep(20);
            Flow.idle(20);
        }
        // The grid is returned even after a timeout, so callers' asserts report the failure.
        return grid;
    }

    @Test
    public void galleryListsSavedPicturesNewestFirstInFourColumns() throws Exception {
        GridView grid = (GridView) gallery().get().findViewById(R.id.grid_gallery_photo);
        assertEquals(4, grid.getNumColumns());
        // Two items, not three, because notes.txt is not listed.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(mNew, grid.getAdapter().getItem(0));
        assertEquals(mOld, grid.getAdapter().getItem(1));
    }

    @Test
    public void detailEditsSharesSetsWallpaperAndDeletesUntilNothingIsLeft() throws Exception {
        ActivityController<PhotoGalleryActivity> c = gallery();
        GridView grid = (GridView) c.get().findViewById(R.id.grid_gallery_photo);
        // Position 1 is the older picture, mOld.
        grid.performItemClick(null, 1, 1);
        // Pausing stands in for the gallery going to the background, so the later c.resume()
        // triggers the relisting that listed() waits for.
        c.pause();
        ActivityController<PhotoDetailActivity> d = Robolectric.buildActivity(PhotoDetailActivity.class,
                shadowOf(c.get()).getNextStartedActivity()).setup();
        // recreated (another configuration): the pages it restores keep their files
        d.recreate();
        // Gives the recreated activity time to restore its pager fragments before they are
        // inspected.
        Flow.idle(500);
        PhotoDetailActivity detail = d.get();
        int pages = 0;
        // Only ImageFragment pages are counted; each must still hold its image source after
        // recreation.
        for (Fragment page : detail.getSupportFragmentManager().getFragments()) {
            if (page instanceof PhotoDetailActivity.ImageFragment) {
                assertNotNull(((PhotoDetailActivity.ImageFragment) page).getImageSource());
                pages++;
            }
        }
        assertTrue(pages > 0);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager_photo);
        // The pager reopens on the clicked position, 1.
        assertEquals(1, pager.getCurrentItem());

        detail.findViewById(R.id.image_edit_photo).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets the path of the page on screen, which is mOld at position 1.
        assertEquals(mOld.getAbsolutePath(), edit.getStringExtra("BUNDLE_KEY_PATH_FILE_EDITOR"));
        assertEquals(TYPE_PHOTO_EDITOR.PHOTO_EDITOR, edit.getSerializableExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR"));

        detail.findViewById(R.id.image_share_photo).performClick();
        Flow.idle(100);
        // Share starts a chooser, and the actual ACTION_SEND intent is wrapped inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(mOld.getAbsolutePath(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString().substring(7));

        detail.findViewById(R.id.image_set_wallpaper).performClick();
        Flow.idle(100);
        // The wallpaper path is stored in shared preferences before the live-wallpaper picker is
        // opened.
        assertEquals(mOld.getAbsolutePath(), SharePrefUtils.getString(MainLiveWallpaperService.KEY_SAVE_PATH_PHOTO_BACKGROUND, ""));
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // The picker is asked to preselect MainLiveWallpaperService.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(MainLiveWallpaperService.class.getName(),
                ((ComponentName) chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)).getClassName());

        // Delete asks first; "no" keeps the file
        detail.findViewById(R.id.image_delete_photo).performClick();
        Flow.idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(mOld.exists());
        detail.findViewById(R.id.image_delete_photo).performClick();
        Flow.idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle(100);
        // After "yes", the file is gone, the media scanner is told about its path, and the pager
        // drops to one page.
        assertFalse(mOld.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(mOld.getAbsolutePath()));
        assertEquals(1, pager.getAdapter().getCount());
        detail.findViewById(R.id.image_edit_photo).performClick();
        // With mOld gone, the only remaining page is mNew, so edit now passes its path.
        assertEquals(mNew.getAbsolutePath(), shadowOf(detail).getNextStartedActivity().getStringExtra("BUNDLE_KEY_PATH_FILE_EDITOR"));
        assertFalse(detail.isFinishing());
        detail.findViewById(R.id.image_back_gallery).performClick();
        assertTrue(detail.isFinishing());

        // Back in the gallery the grid is listed again
        c.resume();
        // Passing the old adapter makes listed() wait for a fresh one rather than accept the stale
        // list.
        assertEquals(1, listed(c.get(), grid.getAdapter()).getAdapter().getCount());

        // Deleting the last one closes the detail with the toast, and the gallery after it
        grid.performItemClick(null, 0, 0);
        c.pause();
        // Flow.next is used to obtain the detail activity the gallery started.
        detail = Flow.next(c.get(), PhotoDetailActivity.class);
        detail.findViewById(R.id.image_delete_photo).performClick();
        Flow.idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle(100);
        assertFalse(mNew.exists());
        assertTrue(detail.isFinishing());
        // Deleting the last picture finishes the detail and shows the no-photo message.
        assertEquals(detail.getString(R.string.message_no_photo), ShadowToast.getTextOfLatestToast());
        // The toast is cleared so the check at the end proves the gallery shows the message
        // itself.
        ShadowToast.reset();
        c.resume();
        // With an empty folder, the wait ends because the gallery finishes rather than because of
        // a new adapter.
        listed(c.get(), grid.getAdapter());
        assertTrue(c.get().isFinishing());
        assertEquals(detail.getString(R.string.message_no_photo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedPermissionShowsDenyThenSettingsDialog() throws Exception {
        // the permission was taken back in the settings while the gallery was away
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ);
        // Built without an intent; setup alone makes the gallery ask for the denied permission.
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(READ, request.requestedPermissions[0]);

        // With a rationale expected, denial shows the first dialog, and its positive button asks
        // again, giving a new request object.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        gallery.onRequestPermissionsResult(request.requestCode, new String[]{READ}, new int[]{PackageManager.PERMISSION_DENIED});
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle(100);
        assertNotSame(request, shadowOf(gallery).getLastRequestedPermission());

        // Without a rationale (the user chose not to be asked), the dialog's positive button opens
        // the app's details screen in settings.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(READ, false);
        gallery.onRequestPermissionsResult(request.requestCode, new String[]{READ}, new int[]{PackageManager.PERMISSION_DENIED});
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle(100);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(gallery).getNextStartedActivity().getAction());
        // Nothing is listed without the permission, so the grid never gets an adapter.
        assertNull(((GridView) gallery.findViewById(R.id.grid_gallery_photo)).getAdapter());

        // the detail screen asks too, and until it is granted its buttons do nothing
        Intent open = new Intent(gallery, PhotoDetailActivity.class).putExtra("IMAGE_SELECTED", mOld.getAbsolutePath())
                .putExtra("LIST_PHOTO", new ArrayList<>(Arrays.asList(mNew, mOld)));
        // Opened directly with the extras the gallery would pass; it requests READ on creation.
        PhotoDetailActivity detail = Robolectric.buildActivity(PhotoDetailActivity.class, open).setup().get();
        assertEquals(READ, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        // Cleared so that any start seen afterwards can only come from the four clicks below.
        shadowOf(detail).clearNextStartedActivities();
        for (int id : new int[]{R.id.image_edit_photo, R.id.image_share_photo, R.id.image_set_wallpaper, R.id.image_delete_photo}) {
            detail.findViewById(id).performClick();
        }
        Flow.idle(100);
        assertNull(shadowOf(detail).getNextStartedActivity());
        // The delete confirmation is a support AlertDialog, while the permission dialogs above are
        // framework ones. So this check shows delete asked nothing.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }
}
