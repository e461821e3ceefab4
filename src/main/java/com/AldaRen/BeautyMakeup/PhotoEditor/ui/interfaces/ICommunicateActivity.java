/*
 * Two-way activity channel: push data tagged with a Redirect and int key, or pull data back.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces;

public interface ICommunicateActivity {
    public void onPassDataToActivity(Redirect redirect, Object data, int key);


    public Object getDataFromActivity();

}
