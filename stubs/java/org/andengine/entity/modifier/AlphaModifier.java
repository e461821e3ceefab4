// Stand-in for the AndEngine AlphaModifier: fades alpha linearly from one value to another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class AlphaModifier extends EntityModifier {
    private final float mFrom, mTo;

    public AlphaModifier(float pDuration, float pFromAlpha, float pToAlpha) {
        super(pDuration);
        mFrom = pFromAlpha;
        mTo = pToAlpha;
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed, IEntity pItem) {
        pItem.setAlpha(mFrom + (mTo - mFrom) * getPercentage());
    }
}
