/*
 * Two no-argument callbacks for showing and closing a loading state.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces;

public interface ILoading {
    public void showLoadingCompleted();

    public void closeLoadingCompleted();
}
