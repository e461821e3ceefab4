// Stand-in for the AndEngine ScreenOrientation; BaseGame applies it as the activity orientation.
package org.andengine.engine.options;

public enum ScreenOrientation {
    PORTRAIT_FIXED
}
