/*
 * Provides the common frame for editor rectangles: it keeps the PhotoEditorActivity for texture
 * and entity access, turns clipping on, and offers helpers that move an Android bitmap into a
 * texture and free it again. Subclasses implement onLoadResource and onAttach, which this
 * constructor does not call; each subclass constructor decides when they run. A texture made by
 * loadRegion belongs to the caller, who frees it through removeSprite or by unloading the region's
 * texture.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components;

import android.graphics.Bitmap;

import com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.PhotoEditorActivity;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Base for rectangles that draw their children only inside their own bounds.
 */
abstract public class RectangleBaseClipping extends Rectangle {
    protected PhotoEditorActivity photoEditorActivity;

    public RectangleBaseClipping(PhotoEditorActivity photoEditorActivity, float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
        this.photoEditorActivity = photoEditorActivity;
        // With clipping on, children such as a zoomed or panned photo are cut at this rectangle's
        // edges instead of spilling into neighbouring cells.
        setClippingEnabled(true);
    }

    //region IMPLEMENT

    abstract void onLoadResource();

    abstract void onAttach();

    //endregion

    /**
     * Wraps a bitmap as a texture source of the given size.
     */
    public IBitmapTextureAtlasSource getAtlasBitmap(final int width, final int height, final Bitmap bitmap) {
        // The source returns the same bitmap object whenever the atlas loads; the requested config
        // is ignored, so the bitmap keeps its own format.
        return new IBitmapTextureAtlasSource() {
            @Override
            public int getTextureWidth() {
                return width;
            }

            @Override
            public int getTextureHeight() {
                return height;
            }

            @Override
            public Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig) {
                return bitmap;
            }
        };
    }

    /**
     * Loads the bitmap into a new atlas and returns its region; unload it with
     * region.getTexture().unload().
     */
    ITextureRegion loadRegion(Bitmap bitmap) {
        // One atlas per bitmap, sized exactly to it, so the region starts at 0,0 and covers the
        // whole texture.
        BitmapTextureAtlas atlas = new BitmapTextureAtlas(photoEditorActivity.getTextureManager(), bitmap.getWidth(),
                bitmap.getHeight(), BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
        ITextureRegion region = BitmapTextureAtlasTextureRegionFactory.createFromSource(atlas,
                getAtlasBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap), 0, 0);
        atlas.load();
        return region;
    }

    /**
     * Detaches a sprite made by loadRegion and frees its texture.
     */
    void removeSprite(Sprite sprite) {
        // A null sprite is ignored, so a cell that never got a photo can be passed without a
        // check.
        if (sprite != null) {
            photoEditorActivity.removeEntity(sprite);
            sprite.getTextureRegion().getTexture().unload();
        }
    }
}
