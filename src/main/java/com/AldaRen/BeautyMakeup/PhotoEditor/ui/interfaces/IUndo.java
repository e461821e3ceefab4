/*
 * Two no-argument callbacks, noItem and addItem, returning nothing.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces;

public interface IUndo {
	public void noItem();
	
	public void addItem();
}
