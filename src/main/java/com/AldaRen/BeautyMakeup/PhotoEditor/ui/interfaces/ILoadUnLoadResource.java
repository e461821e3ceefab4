/*
 * Contract for objects that load and later release their resources.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces;

public interface ILoadUnLoadResource {

    public void loadResource();

    public void unLoadResource();

}
