// Stand-in for the maker's ConfigScreen: screen settings shared by the engine screens (BaseGame.iniConfigScreen
// fills them from the display).
package base.libs.andengine;

import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class ConfigScreen {
    public static int SCREENWIDTH;
    public static int SCREENHEIGHT;
    public static ScreenOrientation mScreenOrientation = ScreenOrientation.PORTRAIT_FIXED;
    public static RatioResolutionPolicy mRatioResolutionPolicy;
}
