/*
 * Robolectric tests that drive the editor's collage and photo-frame paths from the menu, using
 * native graphics so drawn and saved bitmaps hold real pixels. Each test starts at MenuActivity,
 * taps the render surface at a button's spot, answers the started picker or frame activity, and
 * follows the editor it launches. settle() gives the network and image decoding time between
 * steps. Results are judged by sampling the saved JPEG, or a drawing of the window, at fractions
 * of its size against a colour tolerance. The Flow.Server rule supplies layout and frame data, and
 * stopping it or dropping the network exercises the cache and failure paths.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppConst;
import com.AldaRen.BeautyMakeup.PhotoEditor.Flow;
import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.TYPE_PHOTO_EDITOR;
import com.bazooka.networklibs.core.model.PhotoFrames;
import com.piclistphotofromgallery.activity.PickImageExtendsActivity;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Collage with layouts and frame colour, photo frames and the frame mode of the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoCollageFrameTest {
    /**
     * Opaque ARGB colours: YELLOW fills the picked photos, and ROSE is the colour expected from
     * the served frame images.
     */
    private static final int YELLOW = 0xffffff00, ROSE = 0xffd81b60;
    /**
     * Rule-managed server for the layout and frame downloads; tests stop it to make later
     * downloads fail.
     */
    @Rule
    public final Flow.Server mServer = new Flow.Server();

    private static void settle(int n) throws Exception {
        // Each round sleeps 50 ms for background threads, then idles the main looper, so
        // settle(20) waits at least one second of real time.
        for (int i = 0; i < n; i++) { Thread.sleep(50); Flow.idle(100); }
    }

    private static int at(Bitmap b, double x, double y) {
        // Maps fractions to pixels by truncation: on a 720x720 bitmap, at(b, .25, .75) reads pixel
        // (180, 540). Fractions must stay below 1, since 1.0 would index one past the last pixel.
        return b.getPixel((int) (x * b.getWidth()), (int) (y * b.getHeight()));
    }

    /** Picks, in the picker the activity started, the photos of the given colours (newest first). */
    private static void pick(Activity from, int... colors) throws Exception {
        for (int i = 0; i < colors.length; i++) {
            // File times step down by 1 s from 9 s ahead of now, so colors[0] is the newest.
            // Because the grid lists newest first, grid position i holds colors[i], and the future
            // times keep these photos ahead of any older picture in the gallery.
            Flow.photo("DCIM/p" + colors[i] + ".jpg", colors[i], 300, 400).setLastModified(System.currentTimeMillis() + 9000 - i * 1000);
        }
        PickImageExtendsActivity picker = Flow.next(from, PickImageExtendsActivity.class);
        GridView grid = Flow.find(picker.getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < colors.length; i++) grid.performItemClick(null, i, i);
        // A picker that has already closed after the clicks needs no confirming; otherwise the
        // first Button in its window confirms the selection.
        if (!picker.isFinishing()) Flow.find(picker.getWindow().getDecorView(), Button.class).performClick();
        Flow.answer(from, picker);
        settle(10);
    }

    /** Menu → Collage → the photos → the editor in collage mode with the layout downloaded. */
    private static PhotoEditorActivity collage(int... colors) throws Exception {
        MenuActivity menu = Flow.menu();
        // The collage button's spot on the 720x1280 menu scene.
        Flow.tap(menu.findViewById(R.id.rendersurfaceAndengine), 120, 1150);
        pick(menu, colors);
        PhotoEditorActivity editor = Flow.next(menu, PhotoEditorActivity.class);
        // The 20 rounds after the editor starts cover the layout download.
        settle(20);
        return editor;
    }

    private static Bitmap save(PhotoEditorActivity editor) throws Exception {
        // Permission is granted first so Save writes at once instead of asking. The saved path
        // comes back in the started SavedPhotoActivity's extra.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.btnSave).performClick();
        settle(10);
        SavedPhotoActivity saved = Flow.next(editor, SavedPhotoActivity.class);
        return BitmapFactory.decodeFile(saved.getIntent().getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH"));
    }

    private static Bitmap screen(Activity a) {
        // Draws the decor view into a bitmap of its own size, 720x1280 px on this xhdpi
        // configuration, capturing the editor as shown on screen.
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        return b;
    }

    @Test
    public void collageCellsUnderLayoutSelectedCellTakesNewPhotoSaveCapturesSquare() throws Exception {
        PhotoEditorActivity editor = collage(Color.RED, Color.GREEN, Color.BLUE);
        // the square sits 5% of the screen under the top bar; touch the bottom cell (photo 3)
        Flow.tap(Flow.surface(editor), 360, 700);
        // Pixel (180, 340) lies in the top-left red cell and reads as half-intensity red, while
        // the touched blue cell at (360, 700) stays full colour.
        Bitmap s = screen(editor);
        Flow.near(0xff7f0000, s.getPixel(180, 340), 23);
        Flow.near(Color.BLUE, s.getPixel(360, 700), 23);
        // Change Photo opens the picker for the selected cell, and the single yellow pick replaces
        // the blue photo; back then closes the tools before saving.
        editor.findViewById(R.id.btnToolsChangePhoto).performClick();
        pick(editor, YELLOW);
        editor.onBackPressed();
        settle(5);
        Bitmap b = save(editor);
        // The collage saves as a 720x720 square, so at(.5, .75) = (360, 540) lies in the bottom
        // cell now showing yellow, while (360, 180) and (180, 360) fall on the dividers.
        assertEquals(720, b.getWidth());
        assertEquals(720, b.getHeight());
        Flow.near(Color.RED, at(b, .25, .25), 23);
        Flow.near(Color.GREEN, at(b, .75, .25), 23);
        Flow.near(YELLOW, at(b, .5, .75), 23);
        // the white lines of the layout image between the cells
        Flow.near(Color.WHITE, at(b, .5, .25), 23);
        Flow.near(Color.WHITE, at(b, .25, .5), 23);
    }

    @Test
    public void layoutListRefitsCellsAndKeepsFrameColour() throws Exception {
        PhotoEditorActivity editor = collage(Color.RED, Color.GREEN, Color.BLUE);
        editor.onBackPressed();
        editor.findViewById(R.id.btnColor).performClick();
        Flow.idle(500);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The colour field is the first child of the first child of the dialog content. A press at
        // 300/360 of its width and half its height picks the colour that the saved picture later
        // shows as magenta, and the dialog's first Button confirms it.
        View field = ((ViewGroup) picker.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        field = ((ViewGroup) field).getChildAt(0);
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, field.getWidth() * 300f / 360f, field.getHeight() / 2f, 0);
        field.dispatchTouchEvent(e);
        Flow.find(picker.getWindow().getDecorView(), Button.class).performClick();
        Flow.idle(500);

        editor.findViewById(R.id.btnLayout).performClick();
        settle(5);
        // The entries sit in the first child of the listLayout container, and three photos give
        // two entries. The second one is chosen, and Apply hides the panel.
        LinearLayout list = (LinearLayout) ((ViewGroup) editor.findViewById(R.id.listLayout)).getChildAt(0);
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        settle(20);
        editor.findViewById(R.id.layoutApply).performClick();
        settle(5);
        assertEquals(View.GONE, editor.findViewById(R.id.layoutListLayout).getVisibility());
        // On the 720x720 save, (180, 180) is red and (180, 540) green in the left column, and
        // (540, 360) is blue on the right. (360, 540) and (180, 360) lie on the dividers, which
        // keep the colour chosen before the layout change.
        Bitmap b = save(editor);
        // style 2 of 3 photos: two cells on the left column, the third one fills the right half
        Flow.near(Color.RED, at(b, .25, .25), 23);
        Flow.near(Color.GREEN, at(b, .25, .75), 23);
        Flow.near(Color.BLUE, at(b, .75, .5), 23);
        Flow.near(Color.MAGENTA, at(b, .5, .75), 23);
        Flow.near(Color.MAGENTA, at(b, .25, .5), 23);
    }

    /** Menu → Photo Frame → the server's categories → a category's frames. */
    private static PhotoFrameActivity frames(MenuActivity menu) throws Exception {
        // The photo-frame button's spot on the menu scene; the 20 rounds after the activity starts
        // let the categories arrive from the server.
        Flow.tap(menu.findViewById(R.id.rendersurfaceAndengine), 540, 880);
        PhotoFrameActivity frames = Flow.next(menu, PhotoFrameActivity.class);
        settle(20);
        return frames;
    }

    private static void choose(PhotoFrameActivity frames, int listId, int position) throws Exception {
        // The click goes to the adapter view's listener with the id equal to the position. The 20
        // rounds then let the resulting download or activity result complete.
        AdapterView<?> list = (AdapterView<?>) frames.findViewById(listId);
        list.performItemClick(null, position, position);
        settle(20);
    }

    @Test
    public void photoFrameFromServerOpensFrameModeFrameListAddPhotoSave() throws Exception {
        // Permission is granted up front so choosing a frame downloads it without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MenuActivity menu = Flow.menu();
        PhotoFrameActivity frames = frames(menu);
        // The served data gives two categories and three frames in the first. Picking a frame
        // finishes the activity, with the local file path and the selected PhotoFrames as extras.
        assertEquals(2, ((ListView) frames.findViewById(R.id.list_frame_category)).getAdapter().getCount());
        choose(frames, R.id.list_frame_category, 0);
        assertEquals(3, ((GridView) frames.findViewById(R.id.grid_photo_Frames)).getAdapter().getCount());
        choose(frames, R.id.grid_photo_Frames, 0);
        assertTrue(frames.isFinishing());
        Intent result = shadowOf(frames).getResultIntent();
        String path = result.getStringExtra("BUNDLE_KEY_FRAME_PATH");
        // Canonical paths resolve links and relative parts on both sides, so the prefix check
        // passes only for a file really stored under the frames folder.
        assertTrue(new File(path).getCanonicalPath().startsWith(new File(AppConst.ROOT_SAVE_FRAMES).getCanonicalPath()));
        assertEquals("Rose", ((PhotoFrames) result.getSerializableExtra("BUNDLE_KEY_FRAME_SELECTED")).getFolder());
        Flow.answer(menu, frames);
        PhotoEditorActivity editor = Flow.next(menu, PhotoEditorActivity.class);
        settle(10);
        // Frame mode comes from the result, and the main rectangle is the frame scaled to the 720
        // px width: 720 / 600 = 1.2, so 700 becomes 840, checked to within 1 px.
        assertEquals(TYPE_PHOTO_EDITOR.PHOTO_FRAME, editor.getType_photo_editor());
        // a 600x700 frame on the 720 px wide screen
        assertEquals(840, editor.getRectangleMain().getHeight(), 1);

        // One yellow photo goes into the frame. The frame strip then lists the category's three
        // frames, and the third one replaces the first.
        editor.findViewById(R.id.btnAddPhoto).performClick();
        pick(editor, YELLOW);
        editor.findViewById(R.id.btnFrame).performClick();
        settle(10);
        RecyclerView strip = (RecyclerView) editor.findViewById(R.id.horizontal_recycler_view);
        assertEquals(3, strip.getAdapter().getItemCount());
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image_thumb_frame).performClick();
        settle(20);
        editor.findViewById(R.id.frameApply).performClick();
        settle(5);
        // The save keeps the 840 px height. The middle (360, 420) shows the photo, while (7, 8)
        // and (86, 84) show the frame colour.
        Bitmap b = save(editor);
        assertEquals(840, b.getHeight());
        Flow.near(YELLOW, at(b, .5, .5), 23);
        Flow.near(ROSE, at(b, .01, .01), 23);
        // frame 3 has round corners where frame 1 shows the photo
        Flow.near(ROSE, at(b, .12, .1), 23);
    }

    @Test
    public void framesOfflineUseCacheOrToastAndClose() throws Exception {
        // The current network info is kept so it can be restored. With no active network, the
        // frame screen finishes at once with the no-network toast.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MenuActivity menu = Flow.menu();
        PhotoFrameActivity frames = frames(menu);
        assertTrue(frames.isFinishing());
        assertEquals(frames.getString(R.string.message_not_connect_network), ShadowToast.getTextOfLatestToast());

        // Back online, the categories load and are stored; offline again with the server stopped,
        // the same two categories come from that store.
        shadowOf(cm).setActiveNetworkInfo(online);
        assertEquals(2, ((ListView) frames(menu).findViewById(R.id.list_frame_category)).getAdapter().getCount());
        shadowOf(cm).setActiveNetworkInfo(null);
        mServer.stop();
        assertEquals(2, ((ListView) frames(menu).findViewById(R.id.list_frame_category)).getAdapter().getCount());
    }

    @Test
    public void framePermissionRefusedOrDownloadFailedReturnsNothing() throws Exception {
        // Write permission is denied, and the frame activity is built through a controller from
        // the intent the menu started, so it can be recreated in place later.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MenuActivity menu = Flow.menu();
        Flow.tap(menu.findViewById(R.id.rendersurfaceAndengine), 540, 880);
        ActivityController<PhotoFrameActivity> c = Robolectric.buildActivity(PhotoFrameActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup();
        settle(20);
        PhotoFrameActivity frames = c.get();
        // Choosing a frame from the second category requests write permission; a denied result
        // keeps the activity open and shows an alert.
        choose(frames, R.id.list_frame_category, 1);
        choose(frames, R.id.grid_photo_Frames, 0);
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(permission, shadowOf(frames).getLastRequestedPermission().requestedPermissions);
        frames.onRequestPermissionsResult(1212, permission, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(frames.isFinishing());

        // recreated (another configuration) while it asks again: the lists and the choice stay
        c.recreate();
        // After recreation both lists are filled again without new choices, and a granted result
        // still completes the pending choice, returning the Gold frame.
        settle(20);
        frames = c.get();
        assertEquals(2, ((ListView) frames.findViewById(R.id.list_frame_category)).getAdapter().getCount());
        assertEquals(3, ((GridView) frames.findViewById(R.id.grid_photo_Frames)).getAdapter().getCount());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        frames.onRequestPermissionsResult(1212, permission, new int[]{PackageManager.PERMISSION_GRANTED});
        settle(20);
        assertTrue(frames.isFinishing());
        assertEquals("Gold", ((PhotoFrames) shadowOf(frames).getResultIntent().getSerializableExtra("BUNDLE_KEY_FRAME_SELECTED")).getFolder());

        // A new frame screen loads its lists, then the server stops between the category and the
        // frame choice. The frame download fails with the save-error toast, and the activity stays
        // open.
        frames = frames(menu);
        choose(frames, R.id.list_frame_category, 1);
        mServer.stop();
        choose(frames, R.id.grid_photo_Frames, 1);
        assertEquals(frames.getString(R.string.error_save_image), ShadowToast.getTextOfLatestToast());
        assertFalse(frames.isFinishing());
    }

    @Test
    public void collageLayoutDownloadFailedShowsNetworkDialog() throws Exception {
        // With the server stopped before the collage opens, the layout download fails and the
        // editor shows the no-network message in an alert.
        mServer.stop();
        PhotoEditorActivity editor = collage(Color.RED, Color.GREEN);
        assertEquals(editor.getString(R.string.message_not_connect_network),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
