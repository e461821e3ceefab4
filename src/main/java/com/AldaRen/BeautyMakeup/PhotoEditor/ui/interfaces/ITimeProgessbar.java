/*
 * Single callback, endTimeAttach, taking no arguments and returning nothing.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces;

public interface ITimeProgessbar {
    public void endTimeAttach();
}
