// Stand-in for the AndEngine GLES2 Rectangle: a rectangle filled with its colour and alpha.
package org.andengine.entity.primitive;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Rectangle extends RectangularShape {
    private final Paint mPaint = new Paint();

    public Rectangle(float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
    }

    /**
     * Paints with an Android Canvas here; AndEngine's Rectangle draws through OpenGL instead.
     */
    @Override
    protected void draw(Canvas pCanvas) {
        if (getAlpha() <= 0) {
            return;
        }
        mPaint.setColor(mColor.getARGBPackedInt());
        pCanvas.drawRect(0, 0, mWidth, mHeight, mPaint);
    }
}
