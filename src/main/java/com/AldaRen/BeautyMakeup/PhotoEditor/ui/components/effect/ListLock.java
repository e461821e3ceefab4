/*
 * A Gson-serialised record of lock states, whose two lists are read as parallel by index.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.effect;

import java.util.List;

/**
 * locks.get(i) is the lock state of the filter named listFilterName.get(i), and both lists are
 * handed back live so callers can change them in place.
 */
public class ListLock {
    private List<LayoutEffects.UnLock> locks;
    private List<String> listFilterName;

    public ListLock(List<LayoutEffects.UnLock> locks, List<String> filterName) {
        this.locks = locks;
        this.listFilterName = filterName;
    }

    public List<LayoutEffects.UnLock> getLocks() {
        return locks;
    }

    public List<String> getListFilterName() {
        return listFilterName;
    }
}
