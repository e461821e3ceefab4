// Stand-in for the AndEngine GLES2 RectangularShape: an entity with a size (top-left origin) that can be a touch
// area; rotation and scale turn about the middle of the size unless a centre is set.
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class RectangularShape extends Entity implements ITouchArea {
    private final VertexBufferObjectManager mVertexBufferObjectManager;

    public RectangularShape(float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY);
        mWidth = pWidth;
        mHeight = pHeight;
        mVertexBufferObjectManager = pVertexBufferObjectManager;
    }

    public float getWidth() { return mWidth; }

    public float getHeight() { return mHeight; }

    public void setWidth(float pWidth) { mWidth = pWidth; }

    public void setHeight(float pHeight) { mHeight = pHeight; }

    public void setSize(float pWidth, float pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public float getWidthScaled() { return mWidth * mScaleX; }

    public float getHeightScaled() { return mHeight * mScaleY; }

    public VertexBufferObjectManager getVertexBufferObjectManager() { return mVertexBufferObjectManager; }

    /** True when the scene point lies inside this shape's (transformed) rectangle. */
    @Override
    public boolean contains(float pX, float pY) {
        float[] p = convertSceneToLocalCoordinates(pX, pY);
        return p[0] >= 0 && p[0] < mWidth && p[1] >= 0 && p[1] < mHeight;
    }

    /** Override to take touches after registering the shape with Scene.registerTouchArea. */
    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        return false;
    }
}
