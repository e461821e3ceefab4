// Stand-in for the AndEngine DelayModifier: changes nothing, only finishes after its duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class DelayModifier extends EntityModifier {
    public DelayModifier(float pDuration) {
        super(pDuration);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed, IEntity pItem) {
    }
}
