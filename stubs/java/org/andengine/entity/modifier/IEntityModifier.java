// Stand-in for the AndEngine IEntityModifier: a timed change applied to an entity on each engine tick.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public interface IEntityModifier {
    /** Advances by up to pSecondsElapsed and returns the seconds used. */
    float onUpdate(float pSecondsElapsed, IEntity pItem);

    boolean isFinished();

    float getDuration();
}
