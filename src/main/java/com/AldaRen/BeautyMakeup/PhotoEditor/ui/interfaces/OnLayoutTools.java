package com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces;

/**
 * Editing actions from the tools layout; the rotate and zoom hooks carry an amount as an int.
 */
public interface OnLayoutTools {


    public void OnChangePhoto();

    public void OnRotate360(int value);

    public void OnZoomIn(int value);

    public void OnZoomOut(int value);

    public void OnRotateR(int value);

    public void OnRotateL(int value);

    public void OnFlipH();

    public void OnFlipV();

    /**
     * The int argument is the bottom tools layout's new visibility, View.VISIBLE or View.GONE.
     */
    public void OnShowHideLayoutToolsBottom(int visibility);


}
