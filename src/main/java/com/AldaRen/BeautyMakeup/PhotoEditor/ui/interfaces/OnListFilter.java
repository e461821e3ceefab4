/*
 * Click callback that reports a filter item by its int position.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces;

public interface OnListFilter {
    public void OnItemFilterClick(int pos);
}
