/*
 * Draws a selection outline as four thin yellow bars attached to a rectangle, and moves that
 * outline onto whichever item is selected. Both show methods detach it from its current parent and
 * resize it to the target. They then stretch the bars along the edges and push the right and
 * bottom bars to the far edges before attaching it again.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class RectangleBorder extends Rectangle {
    Rectangle mTop;
    Rectangle mLeft;
    Rectangle mRight;
    Rectangle mBottom;

    public RectangleBorder(float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
        // Bars start 2 px thick and 10 px long at the origin; only the show methods set their
        // length and far-edge positions.
        mTop = new Rectangle(0, 0, 10, 2, pVertexBufferObjectManager);
        mLeft = new Rectangle(0, 0, 2, 10, pVertexBufferObjectManager);
        mRight = new Rectangle(0, 0, 2, 10, pVertexBufferObjectManager);
        mBottom = new Rectangle(0, 0, 10, 2, pVertexBufferObjectManager);
        mTop.setColor(Color.YELLOW);
        mLeft.setColor(Color.YELLOW);
        mRight.setColor(Color.YELLOW);
        mBottom.setColor(Color.YELLOW);
        attachChild(mTop);
        attachChild(mLeft);
        attachChild(mRight);
        attachChild(mBottom);
    }

    //region FUNCTION
    public void changeSize(float pixel) {
        mTop.setHeight(pixel);
        mBottom.setHeight(pixel);
        mLeft.setWidth(pixel);
        mRight.setWidth(pixel);
    }

    public void changeColor(Color color) {
        mTop.setColor(color);
        mLeft.setColor(color);
        mRight.setColor(color);
        mBottom.setColor(color);
    }

    //endregion


    void showRectangleSelected(ItemTextSticker mItemTextSticker) {
        // Detaching first lets the same border be reattached to a new parent on each selection.
        detachSelf();
        setWidth(mItemTextSticker.getWidth());
        setHeight(mItemTextSticker.getHeight());
        mTop.setWidth(getWidth());
        mBottom.setWidth(getWidth());
        mLeft.setHeight(getHeight());
        mRight.setHeight(getHeight());
        // Example: a width of 300 with 2 px bars puts the right bar at x 298, so the bar lies
        // inside the outline.
        mRight.setX(getWidth() - mRight.getWidth());
        mBottom.setY(getHeight() - mBottom.getHeight());
        mItemTextSticker.attachChild(this);
    }

    public void showItemSelect(RectangleFrame rectangleFrame, RectanglePhoto rectanglePhoto) {
        detachSelf();
        setWidth(rectanglePhoto.getWidth());
        setHeight(rectanglePhoto.getHeight());
        mTop.setWidth(getWidth());
        mBottom.setWidth(getWidth());
        mLeft.setHeight(getHeight());
        mRight.setHeight(getHeight());
        mRight.setX(getWidth() - mRight.getWidth());
        mBottom.setY(getHeight() - mBottom.getHeight());
        // Here the border is a sibling of the photo inside the frame, so it takes the photo's x
        // and y; the sticker version becomes a child of the sticker and leaves its own position
        // unchanged.
        rectangleFrame.attachChild(this);
        setPosition(rectanglePhoto.getX(), rectanglePhoto.getY());
    }
}
