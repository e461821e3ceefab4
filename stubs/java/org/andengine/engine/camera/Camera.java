// Stand-in for the AndEngine Camera: the scene area (in scene units) shown on the render view, plus an optional HUD.
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;

public class Camera {
    private final float mX, mY, mWidth, mHeight;
    private HUD mHUD;

    public Camera(float pX, float pY, float pWidth, float pHeight) {
        mX = pX;
        mY = pY;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public float getXMin() { return mX; }

    public float getYMin() { return mY; }

    public float getWidth() { return mWidth; }

    public float getHeight() { return mHeight; }

    public HUD getHUD() { return mHUD; }

    public void setHUD(HUD pHUD) { mHUD = pHUD; }
}
