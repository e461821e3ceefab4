package com.AldaRen.BeautyMakeup.PhotoEditor.ui.base;

import com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.PhotoEditorActivity;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.OnBaseObjectMainActivity;

import java.util.ArrayList;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/**
 * Base for editor objects that are not entities: keeps the activity and the atlases it loads.
 */
public abstract class BaseObjectMainActivity implements OnBaseObjectMainActivity {
    protected PhotoEditorActivity photoEditorActivity;
    protected ArrayList<BitmapTextureAtlas> mListBitmapTextureAtlas = new ArrayList<BitmapTextureAtlas>();

    public BaseObjectMainActivity(PhotoEditorActivity photoEditorActivity) {
        this.photoEditorActivity = photoEditorActivity;
    }
}
