/*
 * Click callback that reports a frame item by its int position.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces;

public interface OnFrame {
	
	public void onItemFrameClick(int pos);
	
}
