// Stand-in for the AndEngine GLES2 Entity: a scene-tree node with top-left position, rotation and scale about
// centres, colour/alpha, visibility, z-index, optional clipping to its size, entity modifiers and update handlers. Child lists are copy-on-write, so the tree may be changed from any thread or from a callback.
package org.andengine.entity;

import android.graphics.Canvas;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

public class Entity implements IEntity {
    private static final Comparator<IEntity> Z_ORDER = new Comparator<IEntity>() {
        @Override
        public int compare(IEntity a, IEntity b) {
            return a.getZIndex() < b.getZIndex() ? -1 : (a.getZIndex() == b.getZIndex() ? 0 : 1);
        }
    };

    protected float mX, mY;
    // Size, used by shapes and for clipping; 0 for a plain entity.
    protected float mWidth, mHeight;
    protected float mRotation;
    protected float mScaleX = 1, mScaleY = 1;
    // NaN means "the middle of the size".
    protected float mRotationCenterX = Float.NaN, mRotationCenterY = Float.NaN;
    protected float mScaleCenterX = Float.NaN, mScaleCenterY = Float.NaN;
    protected final Color mColor = new Color(1, 1, 1, 1);
    protected boolean mVisible = true;
    protected boolean mClippingEnabled;
    private int mZIndex;
    private IEntity mParent;
    private final List<IEntity> mChildren = new CopyOnWriteArrayList<IEntity>();
    private final List<IEntityModifier> mModifiers = new CopyOnWriteArrayList<IEntityModifier>();
    private final List<IUpdateHandler> mUpdateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();

    public Entity() {
    }

    public Entity(float pX, float pY) {
        mX = pX;
        mY = pY;
    }

    // region position, rotation, scale
    @Override
    public float getX() { return mX; }

    @Override
    public float getY() { return mY; }

    @Override
    public void setX(float pX) { mX = pX; }

    @Override
    public void setY(float pY) { mY = pY; }

    @Override
    public void setPosition(float pX, float pY) {
        mX = pX;
        mY = pY;
    }

    @Override
    public float getRotation() { return mRotation; }

    @Override
    public void setRotation(float pRotation) { mRotation = pRotation; }

    @Override
    public void setRotationCenter(float pX, float pY) {
        mRotationCenterX = pX;
        mRotationCenterY = pY;
    }

    public float getRotationCenterX() { return Float.isNaN(mRotationCenterX) ? mWidth / 2 : mRotationCenterX; }

    public float getRotationCenterY() { return Float.isNaN(mRotationCenterY) ? mHeight / 2 : mRotationCenterY; }

    @Override
    public float getScaleX() { return mScaleX; }

    @Override
    public float getScaleY() { return mScaleY; }

    @Override
    public void setScale(float pScale) {
        mScaleX = pScale;
        mScaleY = pScale;
    }

    @Override
    public void setScale(float pScaleX, float pScaleY) {
        mScaleX = pScaleX;
        mScaleY = pScaleY;
    }

    public boolean isScaled() { return mScaleX != 1 || mScaleY != 1; }

    @Override
    public void setScaleCenter(float pX, float pY) {
        mScaleCenterX = pX;
        mScaleCenterY = pY;
    }

    public float getScaleCenterX() { return Float.isNaN(mScaleCenterX) ? mWidth / 2 : mScaleCenterX; }

    public float getScaleCenterY() { return Float.isNaN(mScaleCenterY) ? mHeight / 2 : mScaleCenterY; }
    // endregion

    // region colour, visibility, z-index, clipping
    @Override
    public float getAlpha() { return mColor.getAlpha(); }

    @Override
    public void setAlpha(float pAlpha) { mColor.setAlpha(pAlpha); }

    /** The live colour of this entity (alpha included). */
    @Override
    public Color getColor() { return mColor; }

    @Override
    public void setColor(Color pColor) {
        mColor.set(pColor.getRed(), pColor.getGreen(), pColor.getBlue(), pColor.getAlpha());
    }

    public void setColor(float pRed, float pGreen, float pBlue) {
        mColor.set(pRed, pGreen, pBlue, mColor.getAlpha());
    }

    @Override
    public void setColor(float pRed, float pGreen, float pBlue, float pAlpha) {
        mColor.set(pRed, pGreen, pBlue, pAlpha);
    }

    @Override
    public boolean isVisible() { return mVisible; }

    @Override
    public void setVisible(boolean pVisible) { mVisible = pVisible; }

    @Override
    public int getZIndex() { return mZIndex; }

    @Override
    public void setZIndex(int pZIndex) { mZIndex = pZIndex; }

    /** When enabled, this entity and its children are drawn only inside (0, 0, width, height) of this entity. */
    @Override
    public void setClippingEnabled(boolean pClippingEnabled) { mClippingEnabled = pClippingEnabled; }
    // endregion

    // region tree
    @Override
    public IEntity getParent() { return mParent; }

    @Override
    public void setParent(IEntity pParent) { mParent = pParent; }

    @Override
    public boolean hasParent() { return mParent != null; }

    @Override
    public void attachChild(IEntity pEntity) {
        if (pEntity.hasParent()) {
            throw new IllegalStateException("Entity already has a parent");
        }
        mChildren.add(pEntity);
        pEntity.setParent(this);
    }

    @Override
    public boolean detachChild(IEntity pEntity) {
        if (!mChildren.remove(pEntity)) {
            return false;
        }
        pEntity.setParent(null);
        return true;
    }

    @Override
    public boolean detachSelf() {
        IEntity parent = mParent;
        return parent != null && parent.detachChild(this);
    }

    /** Orders the children by z-index (stable); later children draw on top. */
    @Override
    public void sortChildren() {
        Collections.sort(mChildren, Z_ORDER);
    }
    // endregion

    // region modifiers and update handlers
    @Override
    public void registerEntityModifier(IEntityModifier pModifier) { mModifiers.add(pModifier); }

    @Override
    public void clearEntityModifiers() { mModifiers.clear(); }

    @Override
    public void registerUpdateHandler(IUpdateHandler pHandler) { mUpdateHandlers.add(pHandler); }

    @Override
    public void clearUpdateHandlers() { mUpdateHandlers.clear(); }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        onManagedUpdate(pSecondsElapsed);
    }

    /** Runs the modifiers, then the update handlers, then the children. */
    protected void onManagedUpdate(float pSecondsElapsed) {
        for (IEntityModifier modifier : mModifiers) {
            modifier.onUpdate(pSecondsElapsed, this);
            if (modifier.isFinished()) {
                mModifiers.remove(modifier);
            }
        }
        for (IUpdateHandler handler : mUpdateHandlers) {
            handler.onUpdate(pSecondsElapsed);
        }
        for (IEntity child : mChildren) {
            child.onUpdate(pSecondsElapsed);
        }
    }
    // endregion

    // region coordinates
    @Override
    public float[] convertSceneToLocalCoordinates(float pX, float pY) {
        float[] p = mParent == null ? new float[]{pX, pY} : mParent.convertSceneToLocalCoordinates(pX, pY);
        p[0] -= mX;
        p[1] -= mY;
        rotate(p, -mRotation);
        float cx = getScaleCenterX(), cy = getScaleCenterY();
        p[0] = cx + (p[0] - cx) / mScaleX;
        p[1] = cy + (p[1] - cy) / mScaleY;
        return p;
    }

    // Turns p clockwise (y down) by the given degrees about the rotation centre.
    private void rotate(float[] p, float pDegrees) {
        if (pDegrees == 0) {
            return;
        }
        double r = Math.toRadians(pDegrees);
        float cx = getRotationCenterX(), cy = getRotationCenterY();
        float dx = p[0] - cx, dy = p[1] - cy;
        p[0] = cx + (float) (dx * Math.cos(r) - dy * Math.sin(r));
        p[1] = cy + (float) (dx * Math.sin(r) + dy * Math.cos(r));
    }
    // endregion

    // region drawing
    /** Draws this entity and its children into a canvas given in the parent's coordinates. */
    @Override
    public void onDraw(Canvas pCanvas) {
        if (!mVisible) {
            return;
        }
        int save = pCanvas.save();
        pCanvas.translate(mX, mY);
        if (mRotation != 0) {
            pCanvas.rotate(mRotation, getRotationCenterX(), getRotationCenterY());
        }
        if (isScaled()) {
            pCanvas.scale(mScaleX, mScaleY, getScaleCenterX(), getScaleCenterY());
        }
        if (mClippingEnabled) {
            pCanvas.clipRect(0, 0, mWidth, mHeight);
        }
        draw(pCanvas);
        for (IEntity child : mChildren) {
            child.onDraw(pCanvas);
        }
        pCanvas.restoreToCount(save);
    }

    /** Draws only this entity, in its own coordinates. */
    protected void draw(Canvas pCanvas) {
    }
    // endregion
}
