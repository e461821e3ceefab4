/*
 * Click callbacks for the top bar's back and save actions.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces;

public interface OnToolsTop {

	public void OnBackClick();
	public void OnSaveClick();

}
