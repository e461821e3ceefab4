// Stand-in for the AndEngine IEntity: a node of the scene tree (see Entity for the behaviour).
package org.andengine.entity;

import android.graphics.Canvas;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

public interface IEntity {
    float getX();

    float getY();

    void setX(float pX);

    void setY(float pY);

    void setPosition(float pX, float pY);

    float getRotation();

    void setRotation(float pRotation);

    void setRotationCenter(float pX, float pY);

    float getScaleX();

    float getScaleY();

    void setScale(float pScale);

    void setScale(float pScaleX, float pScaleY);

    void setScaleCenter(float pX, float pY);

    float getAlpha();

    void setAlpha(float pAlpha);

    Color getColor();

    void setColor(Color pColor);

    void setColor(float pRed, float pGreen, float pBlue, float pAlpha);

    boolean isVisible();

    void setVisible(boolean pVisible);

    int getZIndex();

    void setZIndex(int pZIndex);

    void setClippingEnabled(boolean pClippingEnabled);

    IEntity getParent();

    void setParent(IEntity pParent);

    boolean hasParent();

    void attachChild(IEntity pEntity);

    boolean detachChild(IEntity pEntity);

    boolean detachSelf();

    void sortChildren();

    void registerEntityModifier(IEntityModifier pModifier);

    void clearEntityModifiers();

    void registerUpdateHandler(IUpdateHandler pHandler);

    void clearUpdateHandlers();

    float[] convertSceneToLocalCoordinates(float pX, float pY);

    void onUpdate(float pSecondsElapsed);

    /**
     * Takes an Android Canvas in this stub, unlike AndEngine, whose onDraw takes a GLState and a
     * Camera.
     */
    void onDraw(Canvas pCanvas);
}
