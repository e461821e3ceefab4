// Stand-in for the maker's live-wallpaper config: the real screen size the wallpaper scene is laid out in
// (the service fills it from the display in onCreateEngineOptions).
package dg.baselivewallpaperandengine;

public class ConfigLibsWallpaper {
    public static int CAMERA_WIDTH_REAL;
    public static int CAMERA_HEIGHT_REAL;
}
