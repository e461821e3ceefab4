package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppStart;
import com.AldaRen.BeautyMakeup.PhotoEditor.Flow;
import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.piclistphotofromgallery.activity.PickImageExtendsActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ContentServer;

/** Issue 8: collage with layouts and frame colour, photo frames and the frame mode of the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoCollageFrameTest {
    private ContentServer mServer;

    @Before
    public void serve() throws Exception {
        mServer = ContentServer.startAsProxy(new File(System.getProperty("basedir"), "stubs/server/data"));
    }

    @After
    public void stop() {
        mServer.stop();
    }

    static void settle(int n) throws Exception {
        for (int i = 0; i < n; i++) { Thread.sleep(50); Flow.idle(100); }
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T r = find(((ViewGroup) v).getChildAt(i), type);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Menu → Collage → picks the given colours' photos → editor in collage mode. */
    static PhotoEditorActivity collage(int... colors) throws Exception {
        for (int i = 0; i < colors.length; i++) {
            File f = Flow.photo("DCIM/c" + i + ".jpg", colors[i], 300, 400);
            f.setLastModified(1000000000000L - i * 1000L);
        }
        MenuActivity menu = Flow.menu();
        Flow.tap(menu.findViewById(R.id.rendersurfaceAndengine), 120, 1150);
        PickImageExtendsActivity picker = Flow.next(menu, PickImageExtendsActivity.class);
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < colors.length; i++) grid.performItemClick(null, i, i);
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        Flow.answer(menu, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        PhotoEditorActivity editor = Flow.next(menu, PhotoEditorActivity.class);
        settle(30);
        return editor;
    }

    static Bitmap save(PhotoEditorActivity editor) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.btnSave).performClick();
        settle(10);
        SavedPhotoActivity saved = Flow.next(editor, SavedPhotoActivity.class);
        return BitmapFactory.decodeFile(saved.getIntent().getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH"));
    }

    @Test
    public void collage() throws Exception {
        PhotoEditorActivity editor = collage(Color.RED, Color.GREEN, Color.BLUE);
        AppStart.shot(editor, "i8-collage");
        Bitmap b = save(editor);
        System.out.println("saved " + b.getWidth() + "x" + b.getHeight());
        for (float[] p : new float[][]{{.25f, .25f}, {.75f, .25f}, {.5f, .75f}, {.5f, .25f}, {.5f, .5f}, {0.002f, 0.5f}}) {
            System.out.println(p[0] + "," + p[1] + " " + Integer.toHexString(b.getPixel((int) (p[0] * b.getWidth()), (int) (p[1] * b.getHeight()))));
        }
    }
}
