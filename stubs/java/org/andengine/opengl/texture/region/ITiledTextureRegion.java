// Stand-in for the AndEngine ITiledTextureRegion: a region made of tiles (shown whole by this stand-in).
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
}
