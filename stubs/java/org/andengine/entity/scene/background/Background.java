// Stand-in for the AndEngine Background: a plain colour the scene is cleared with.
package org.andengine.entity.scene.background;

import android.graphics.Canvas;

import org.andengine.util.color.Color;

public class Background {
    private final Color mColor;

    public Background(float pRed, float pGreen, float pBlue) {
        mColor = new Color(pRed, pGreen, pBlue);
    }

    public void onDraw(Canvas pCanvas) {
        pCanvas.drawColor(mColor.getARGBPackedInt());
    }
}
