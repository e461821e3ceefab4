// Stand-in for the AndEngine RenderSurfaceView: a plain View (no OpenGL) that paints the engine's scene and HUD
// with a Canvas, stretching the camera area over the view, and forwards its touches to the engine. After its first
// layout with a size it posts IRendererListener.onSurfaceCreated (so that layout pass has finished).
package org.andengine.opengl.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;

public class RenderSurfaceView extends View {
    private Engine mEngine;
    private IRendererListener mRendererListener;
    private boolean mSurfaceCreated;

    public RenderSurfaceView(Context pContext) {
        super(pContext);
    }

    public RenderSurfaceView(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }

    public void setRenderer(Engine pEngine, IRendererListener pRendererListener) {
        mEngine = pEngine;
        mRendererListener = pRendererListener;
        pEngine.setRenderView(this);
    }

    @Override
    protected void onLayout(boolean pChanged, int pLeft, int pTop, int pRight, int pBottom) {
        super.onLayout(pChanged, pLeft, pTop, pRight, pBottom);
        if (!mSurfaceCreated && mRendererListener != null && pRight > pLeft && pBottom > pTop) {
            mSurfaceCreated = true;
            post(new Runnable() {
                @Override
                public void run() {
                    mRendererListener.onSurfaceCreated();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas pCanvas) {
        if (mEngine != null && getWidth() > 0 && getHeight() > 0) {
            mEngine.onDraw(pCanvas, getWidth(), getHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent pEvent) {
        if (mEngine == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        mEngine.onTouchEvent(pEvent, getWidth(), getHeight());
        return true;
    }

    /** The scene as a bitmap of the camera size (see Engine.captureBitmap). */
    public Bitmap captureBitmap() {
        return mEngine.captureBitmap();
    }
}
