// Stand-in for the AndEngine ParallelEntityModifier: runs several modifiers together; finishes with the longest.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ParallelEntityModifier extends EntityModifier {
    private final IEntityModifier[] mModifiers;

    public ParallelEntityModifier(IEntityModifier... pModifiers) {
        super(maxDuration(pModifiers));
        mModifiers = pModifiers;
    }

    private static float maxDuration(IEntityModifier[] pModifiers) {
        float max = 0;
        for (IEntityModifier m : pModifiers) {
            max = Math.max(max, m.getDuration());
        }
        return max;
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed, IEntity pItem) {
        // On the last step every part is allowed to reach its end.
        float step = isAtEnd() ? Float.MAX_VALUE : pSecondsElapsed;
        for (IEntityModifier m : mModifiers) {
            m.onUpdate(step, pItem);
        }
    }

    private boolean isAtEnd() {
        return getSecondsElapsed() >= getDuration();
    }
}
