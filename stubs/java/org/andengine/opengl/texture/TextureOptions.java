// Stand-in for the AndEngine TextureOptions: only the filtering (bilinear or nearest) is used by the Canvas drawing.
package org.andengine.opengl.texture;

public class TextureOptions {
    public static final TextureOptions DEFAULT = new TextureOptions(false);
    public static final TextureOptions BILINEAR = new TextureOptions(true);

    private final boolean mBilinear;

    private TextureOptions(boolean pBilinear) {
        mBilinear = pBilinear;
    }

    public boolean isBilinear() { return mBilinear; }
}
