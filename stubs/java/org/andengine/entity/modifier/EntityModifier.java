// Stand-in for the AndEngine EntityModifier base: tracks elapsed time and calls onModifierStarted on the first
// tick and onModifierFinished once the duration has passed (override them, calling super).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public abstract class EntityModifier implements IEntityModifier {
    private final float mDuration;
    private float mSecondsElapsed;
    private boolean mStarted, mFinished;

    public EntityModifier(float pDuration) {
        mDuration = pDuration;
    }

    @Override
    public final float onUpdate(float pSecondsElapsed, IEntity pItem) {
        if (mFinished) {
            return 0;
        }
        if (!mStarted) {
            mStarted = true;
            onModifierStarted(pItem);
        }
        float left = mDuration - mSecondsElapsed;
        float used = pSecondsElapsed >= left ? left : pSecondsElapsed;
        mSecondsElapsed = pSecondsElapsed >= left ? mDuration : mSecondsElapsed + used;
        onManagedUpdate(used, pItem);
        if (mSecondsElapsed >= mDuration) {
            mFinished = true;
            onModifierFinished(pItem);
        }
        return used;
    }

    /** Applies the change for the time now reached (see getSecondsElapsed). */
    protected abstract void onManagedUpdate(float pSecondsElapsed, IEntity pItem);

    protected void onModifierStarted(IEntity pItem) {
    }

    protected void onModifierFinished(IEntity pItem) {
    }

    public float getSecondsElapsed() { return mSecondsElapsed; }

    /** Share of the duration passed, 0..1. */
    protected float getPercentage() {
        return mDuration <= 0 ? 1 : mSecondsElapsed / mDuration;
    }

    @Override
    public boolean isFinished() { return mFinished; }

    @Override
    public float getDuration() { return mDuration; }
}
