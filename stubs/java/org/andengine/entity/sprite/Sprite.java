// Stand-in for the AndEngine GLES2 Sprite: draws its texture region's bitmap scaled into its size, tinted by its
// colour (multiply) and alpha, mirrored inside its box when flipped (children are not flipped).
package org.andengine.entity.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends RectangularShape {
    protected ITextureRegion mTextureRegion;
    private boolean mFlippedHorizontal, mFlippedVertical;
    private final Paint mPaint = new Paint();
    private final RectF mDst = new RectF();

    public Sprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion, pVertexBufferObjectManager);
    }

    public Sprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
        mTextureRegion = pTextureRegion;
    }

    public ITextureRegion getTextureRegion() { return mTextureRegion; }

    public boolean isFlippedHorizontal() { return mFlippedHorizontal; }

    public void setFlippedHorizontal(boolean pFlipped) { mFlippedHorizontal = pFlipped; }

    public boolean isFlippedVertical() { return mFlippedVertical; }

    public void setFlippedVertical(boolean pFlipped) { mFlippedVertical = pFlipped; }

    /**
     * Draws the whole bitmap onto an Android Canvas here, where AndEngine's Sprite draws its
     * region through OpenGL.
     */
    @Override
    protected void draw(Canvas pCanvas) {
        Bitmap bitmap = mTextureRegion.getBitmap();
        if (bitmap == null || bitmap.isRecycled() || getAlpha() <= 0) {
            return;
        }
        mPaint.setAlpha(Math.round(Math.min(1, getAlpha()) * 255));
        mPaint.setFilterBitmap(mTextureRegion.getTexture().getTextureOptions().isBilinear());
        int rgb = mColor.getARGBPackedInt() | 0xFF000000;
        mPaint.setColorFilter(rgb == 0xFFFFFFFF ? null : new LightingColorFilter(rgb, 0));
        int save = pCanvas.save();
        if (mFlippedHorizontal || mFlippedVertical) {
            pCanvas.scale(mFlippedHorizontal ? -1 : 1, mFlippedVertical ? -1 : 1, mWidth / 2, mHeight / 2);
        }
        mDst.set(0, 0, mWidth, mHeight);
        pCanvas.drawBitmap(bitmap, null, mDst, mPaint);
        pCanvas.restoreToCount(save);
    }
}
