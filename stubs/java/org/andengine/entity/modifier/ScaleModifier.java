// Stand-in for the AndEngine ScaleModifier: scales linearly (about the scale centre) from one value to another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ScaleModifier extends EntityModifier {
    private final float mFrom, mTo;

    public ScaleModifier(float pDuration, float pFromScale, float pToScale) {
        super(pDuration);
        mFrom = pFromScale;
        mTo = pToScale;
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed, IEntity pItem) {
        pItem.setScale(mFrom + (mTo - mFrom) * getPercentage());
    }
}
