/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

public class MenuNative {
}
