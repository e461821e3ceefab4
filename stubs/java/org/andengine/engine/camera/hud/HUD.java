// Stand-in for the AndEngine HUD: a scene without background, drawn over the main scene and touched before it.
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.Scene;

public class HUD extends Scene {
    public HUD() {
        setBackgroundEnabled(false);
    }
}
