// Stand-in for the AndEngine TextureManager: without GL there is nothing to manage; atlases take it as in AndEngine.
package org.andengine.opengl.texture;

public class TextureManager {
}
