// Stand-in for the AndEngine Scene: root of the entity tree with a background colour and touch areas.
// Touches go to the registered areas that contain the point, front to back (last registered first) or back to
// front, with local coordinates; with binding on action-down the area that took DOWN gets that pointer's MOVE/UP.
package org.andengine.entity.scene;

import android.graphics.Canvas;
import android.util.SparseArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
    private final List<ITouchArea> mTouchAreas = new CopyOnWriteArrayList<ITouchArea>();
    private final SparseArray<ITouchArea> mBoundAreas = new SparseArray<ITouchArea>();
    private boolean mBindingOnActionDown;
    private boolean mFrontToBack;
    private Background mBackground = new Background(0, 0, 0);
    private boolean mBackgroundEnabled = true;

    public void setBackground(Background pBackground) { mBackground = pBackground; }

    public void setBackgroundEnabled(boolean pEnabled) { mBackgroundEnabled = pEnabled; }

    public void registerTouchArea(ITouchArea pTouchArea) { mTouchAreas.add(pTouchArea); }

    public boolean unregisterTouchArea(ITouchArea pTouchArea) { return mTouchAreas.remove(pTouchArea); }

    public void setTouchAreaBindingOnActionDownEnabled(boolean pEnabled) { mBindingOnActionDown = pEnabled; }

    public void setOnAreaTouchTraversalFrontToBack() { mFrontToBack = true; }

    /** Hands a touch (scene coordinates) to the touch areas; true when one took it. */
    public boolean onSceneTouchEvent(TouchEvent pEvent) {
        int pointer = pEvent.getPointerID();
        if (mBindingOnActionDown && !pEvent.isActionDown()) {
            ITouchArea bound = mBoundAreas.get(pointer);
            if (bound != null) {
                if (pEvent.isActionUp() || pEvent.isActionCancel()) {
                    mBoundAreas.remove(pointer);
                }
                return touchArea(bound, pEvent);
            }
        }
        Object[] areas = mTouchAreas.toArray();
        for (int i = 0; i < areas.length; i++) {
            ITouchArea area = (ITouchArea) areas[mFrontToBack ? areas.length - 1 - i : i];
            if (area.contains(pEvent.getX(), pEvent.getY()) && touchArea(area, pEvent)) {
                if (mBindingOnActionDown && pEvent.isActionDown()) {
                    mBoundAreas.put(pointer, area);
                }
                return true;
            }
        }
        return false;
    }

    private boolean touchArea(ITouchArea pArea, TouchEvent pEvent) {
        float[] local = pArea.convertSceneToLocalCoordinates(pEvent.getX(), pEvent.getY());
        return pArea.onAreaTouched(pEvent, local[0], local[1]);
    }

    @Override
    protected void draw(Canvas pCanvas) {
        if (mBackgroundEnabled && mBackground != null) {
            mBackground.onDraw(pCanvas);
        }
    }
}
