package com.AldaRen.BeautyMakeup.PhotoEditor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * The C2D_MESSAGE permission name is prefixed with the application id, which makes it unique to
   * this package.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "com.AldaRen.BeautyMakeup.PhotoEditor.permission.C2D_MESSAGE";
  }
}
