/*
 * Abstract AndEngine rectangle whose subclasses get the editor activity, its vertex buffer manager
 * and two empty texture atlas lists. It also declares the onLoadResource and onAttach steps that
 * each subclass implements.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components;

import com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.PhotoEditorActivity;

import java.util.ArrayList;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

abstract public class RectangleBaseNotClip extends Rectangle {
    PhotoEditorActivity photoEditorActivity;
    VertexBufferObjectManager mVertexBufferObjectManager;
    /**
     * Both lists are created empty in the constructor; nothing in this class fills or unloads
     * them.
     */
    ArrayList<BitmapTextureAtlas> mListBitmapTextureAtlas;
    ArrayList<BuildableBitmapTextureAtlas> mListBuildableBitmapTextureAtlas;

    public RectangleBaseNotClip(PhotoEditorActivity photoEditorActivity, float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
        this.photoEditorActivity = photoEditorActivity;
        // The stored manager comes from the activity, while the constructor's manager argument
        // goes only to the Rectangle superclass.
        mVertexBufferObjectManager = photoEditorActivity.getVertexBufferObjectManager();
        mListBitmapTextureAtlas = new ArrayList<BitmapTextureAtlas>();
        mListBuildableBitmapTextureAtlas = new ArrayList<BuildableBitmapTextureAtlas>();
    }

    //region IMPLEMENT

    abstract void onLoadResource();

    abstract void onAttach();

    //endregion
}
