// Stand-in for the AndEngine TimerHandler: calls its callback after a number of seconds, repeating when auto-reset.
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

public class TimerHandler implements IUpdateHandler {
    private final float mTimerSeconds;
    private final boolean mAutoReset;
    private final ITimerCallback mCallback;
    private float mElapsed;
    private boolean mCallbackTriggered;

    public TimerHandler(float pTimerSeconds, boolean pAutoReset, ITimerCallback pCallback) {
        mTimerSeconds = pTimerSeconds;
        mAutoReset = pAutoReset;
        mCallback = pCallback;
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        if (mCallbackTriggered) {
            return;
        }
        mElapsed += pSecondsElapsed;
        while (mElapsed >= mTimerSeconds && !mCallbackTriggered) {
            if (mAutoReset) {
                mElapsed -= mTimerSeconds;
            } else {
                mCallbackTriggered = true;
            }
            mCallback.onTimePassed(this);
            if (mTimerSeconds <= 0) {
                break;
            }
        }
    }
}
