package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppStart;
import com.AldaRen.BeautyMakeup.PhotoEditor.Flow;
import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.piclistphotofromgallery.activity.PickImageExtendsActivity;

import java.io.File;

import org.andengine.opengl.view.RenderSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoEditorSaveTest {

    static View surface(Activity a) {
        return find(a.getWindow().getDecorView());
    }

    static View find(View v) {
        if (v instanceof RenderSurfaceView) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    public void explore() throws Exception {
        File photo = Flow.photo("DCIM/red.jpg", Color.RED, 300, 400);
        MenuActivity menu = Flow.menu();
        Flow.tap(surface(menu), 180, 880);
        PickImageExtendsActivity picker = Flow.next(menu, PickImageExtendsActivity.class);
        GridView grid = (GridView) find2(picker.getWindow().getDecorView());
        System.out.println("grid count " + grid.getCount());
        grid.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        Flow.answer(menu, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        PhotoEditorActivity editor = Flow.next(menu, PhotoEditorActivity.class);
        for (int i = 0; i < 20; i++) { Thread.sleep(50); Flow.idle(100); }
        System.out.println("main " + editor.getRectangleMain().getY() + " " + editor.getRectangleMain().getHeight()
            + " bottom " + editor.findViewById(R.id.layoutToolsMaster).getHeight() + " surface " + surface(editor).getHeight());
        AppStart.shot(editor, "i5-editor");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.btnSave).performClick();
        for (int i = 0; i < 10; i++) { Thread.sleep(50); Flow.idle(100); }
        SavedPhotoActivity saved = Flow.next(editor, SavedPhotoActivity.class);
        String path = saved.getIntent().getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH");
        Bitmap b = BitmapFactory.decodeFile(path);
        System.out.println("saved " + path + " " + b.getWidth() + "x" + b.getHeight() + " " + Integer.toHexString(b.getPixel(b.getWidth()/2, b.getHeight()/2))
          + " " + Integer.toHexString(b.getPixel(1, 1)) + " " + Integer.toHexString(b.getPixel(b.getWidth()-2, b.getHeight()-2)));
        for (int y : new int[]{0,1,2,3,8,9,480}) System.out.print(Integer.toHexString(b.getPixel(0,y))+"/"+Integer.toHexString(b.getPixel(360,y))+" ");
        System.out.println();
        Bitmap s = editor.getEngine().captureBitmap();
        for (int y : new int[]{98,99,100,101,102,1058,1059,1060,1061}) System.out.print(y+":"+Integer.toHexString(s.getPixel(0,y))+"/"+Integer.toHexString(s.getPixel(360,y))+" ");
        System.out.println();
    }

    static View find2(View v) {
        if (v instanceof GridView) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find2(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
