/*
 * Builds the blur editor's picture on the CPU and shows it as one sprite child. reLoad decodes the
 * photo, can blur it, and sizes and places this rectangle. OnBorderClick, resizeBorder and
 * addPhotoBlur change the shared state (blurred copy, fill colour, shape, inset), and each ends in
 * compose, which paints the background and the clipped sharp photo into a new bitmap. show uploads
 * that bitmap as a texture, attaches a fresh sprite, then removes the old one and unloads its
 * texture. addPhotoBlur can blur on a background thread, so the bitmap swaps and compose share the
 * object lock.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.BlurActivity;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.RectanglePhoto;

import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.util.UtilLib;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

/**
 * Blur editor picture. The photo fits the given area (top aligned, centred) and this rectangle
 * takes the photo's size, so the capture gets exactly the picture. The picture is a background
 * (the photo blurred at the chosen level, or a plain colour) with the sharp photo on top inside a
 * shape (BORDER_1 rectangle, 2 rounded rectangle, 3 oval, 4 circle) that the seek bar shrinks
 * (0..100 % of half the shorter side); NONE shows the blurred photo alone.
 */
public class RectangleBlur extends Rectangle {
    public enum BLUR_LEVEL {
        LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5
    }

    /**
     * Box blur radius per level, in pixels of the photo reduced to SMALL_SIDE.
     */
    private static final int[] RADIUS = {2, 4, 7, 11, 16};
    /**
     * The longest side allowed before blurring; larger photos are scaled down first, which keeps
     * the blur's cost bounded, while smaller ones keep their size.
     */
    private static final int SMALL_SIDE = 360;
    /**
     * Fill colours the COLOR button steps through in order, wrapping back to the first after the
     * last.
     */
    private static final int[] COLORS = {0xFFFFFFFF, 0xFF000000, 0xFFF8BBD0, 0xFFB3E5FC, 0xFFFFF59D};

    private BlurActivity blurActivity;
    /**
     * The area given to the constructor; the rectangle's own size changes with each photo, but
     * this area stays the limit it fits into.
     */
    private float mAreaX, mAreaY, mAreaWidth, mAreaHeight;
    private Bitmap mBitmapOrigin;
    private Bitmap mBitmapBlur;
    private int mBorder = ManagerToolsBlur.NONE;
    /**
     * Inset of the shape in percent, 0..100.
     */
    private int mProgress = 0;
    /**
     * 0 means no fill, so the background is the blurred (or original) photo.
     */
    private int mFillColor = 0;
    /**
     * Starts at -1 so the first COLOR click picks the first colour.
     */
    private int mColorIndex = -1;
    /**
     * The sprite now showing the picture; it is replaced on every compose.
     */
    private Sprite mSprite;

    public RectangleBlur(BlurActivity blurActivity, float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
        this.blurActivity = blurActivity;
        mAreaX = pX;
        mAreaY = pY;
        mAreaWidth = pWidth;
        mAreaHeight = pHeight;
        setColor(Color.TRANSPARENT);
        setClippingEnabled(true);
    }

    /**
     * Loads the photo; with isBlur it is blurred at level 1 at once.
     */
    public void reLoad(Uri uri, boolean isBlur) {
        // Decoded with the larger side of the area as the size hint; a failed decode leaves the
        // previous picture as it was.
        Bitmap bitmap = RectanglePhoto.decodeUri(blurActivity, uri, (int) Math.max(mAreaWidth, mAreaHeight));
        if (bitmap == null) {
            return;
        }
        // The bitmaps and the size change together under the lock that compose also holds, so a
        // compose on another thread never sees half of the change.
        synchronized (this) {
            mBitmapOrigin = bitmap;
            // Without isBlur any earlier blur is dropped, so the sharp photo is the background
            // until addPhotoBlur runs.
            mBitmapBlur = isBlur ? blur(bitmap, RADIUS[0]) : null;
            // Fit inside the area: a 1080x1400 area and a 2000x1500 photo give ratio min(0.54,
            // 0.93) = 0.54 and a 1080x810 picture at the area's left. A 1000x2000 photo gives
            // ratio 0.7 and a 700x1400 picture, 190 in from the left.
            float ratio = Math.min(mAreaWidth / bitmap.getWidth(), mAreaHeight / bitmap.getHeight());
            float w = Math.max(1, (int) (bitmap.getWidth() * ratio));
            float h = Math.max(1, (int) (bitmap.getHeight() * ratio));
            setWidth(w);
            setHeight(h);
            setPosition(mAreaX + (mAreaWidth - w) / 2f, mAreaY);
        }
        compose();
    }

    public void OnBorderClick(int border) {
        if (border == ManagerToolsBlur.COLOR) {
            // The index cycles -1, 0, 1 … 4, 0. With no shape chosen, the colour also turns on the
            // rectangle, so the sharp photo shows over the colour instead of a plain fill alone.
            mColorIndex = (mColorIndex + 1) % COLORS.length;
            mFillColor = COLORS[mColorIndex];
            if (mBorder == ManagerToolsBlur.NONE) {
                mBorder = ManagerToolsBlur.BORDER_1;
            }
        } else {
            mBorder = border;
            if (border == ManagerToolsBlur.NONE) {
                // Choosing NONE drops the fill so the blurred photo shows again; the other shapes
                // keep the current colour.
                mFillColor = 0;
            }
        }
        compose();
    }

    public void resizeBorder(int progress) {
        // Clamped, so 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        compose();
    }

    /**
     * Blurs the photo at the level (in the background behind the loading view when asked) and
     * puts the blur back as the background.
     */
    public void addPhotoBlur(final BLUR_LEVEL level, boolean isShowLoading) {
        if (mBitmapOrigin == null) {
            return;
        }
        if (isShowLoading) {
            UtilLib.getInstance().showLoading(blurActivity);
            // The blur and the compose run off the UI thread; the loading view hides when the work
            // completes.
            UtilLib.getInstance().doBackGround(new IDoBackGround() {
                @Override
                public void onDoBackGround(boolean isCancelled) {
                    applyBlur(level);
                }

                @Override
                public void onCompleted() {
                    UtilLib.getInstance().hideLoading();
                }
            });
        } else {
            applyBlur(level);
        }
    }

    private void applyBlur(BLUR_LEVEL level) {
        // The slow blur runs outside the lock, and only the swap is locked; choosing a level also
        // replaces any colour fill with the blur.
        Bitmap blurred = blur(mBitmapOrigin, RADIUS[level.ordinal()]);
        synchronized (this) {
            mBitmapBlur = blurred;
            mFillColor = 0;
        }
        compose();
    }

    /**
     * Draws the picture for the current state and shows it.
     */
    private synchronized void compose() {
        if (mBitmapOrigin == null) {
            return;
        }
        // reLoad sets whole sizes of at least 1, so the bitmap always gets a positive size.
        int w = (int) getWidth();
        int h = (int) getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Rect dst = new Rect(0, 0, w, h);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        if (mFillColor != 0) {
            canvas.drawColor(mFillColor);
        } else {
            // The background is stretched over the whole picture; a blurred copy is at most 360 px
            // on its longest side and is scaled up with filtering.
            canvas.drawBitmap(mBitmapBlur != null ? mBitmapBlur : mBitmapOrigin, null, dst, paint);
        }
        if (mBorder != ManagerToolsBlur.NONE) {
            // Inset is a share of half the shorter side: progress 50 on 1080x810 gives 0.5 * 810 /
            // 2 = 202.5, so the shape spans 202.5..877.5 by 202.5..607.5. At 100 the shape has
            // zero height and the sharp photo disappears.
            float inset = mProgress / 100f * Math.min(w, h) / 2f;
            RectF r = new RectF(inset, inset, w - inset, h - inset);
            Path path = new Path();
            if (mBorder == ManagerToolsBlur.BORDER_2) {
                // The corner radius is a sixth of the shape's shorter side: 675x405 gives 67.5.
                float corner = Math.min(r.width(), r.height()) / 6f;
                path.addRoundRect(r, corner, corner, Path.Direction.CW);
            } else if (mBorder == ManagerToolsBlur.BORDER_3) {
                path.addOval(r, Path.Direction.CW);
            } else if (mBorder == ManagerToolsBlur.BORDER_4) {
                // The circle is centred with radius half the shorter side less the inset, kept at
                // 0 or above, so progress 100 gives radius 0.
                path.addCircle(w / 2f, h / 2f, Math.max(0, Math.min(w, h) / 2f - inset), Path.Direction.CW);
            } else {
                path.addRect(r, Path.Direction.CW);
            }
            // The clip is saved and restored around the draw; the sharp photo uses the same
            // rectangle as the background so the two line up exactly.
            canvas.save();
            canvas.clipPath(path);
            canvas.drawBitmap(mBitmapOrigin, null, dst, paint);
            canvas.restore();
        }
        show(out);
    }

    private void show(final Bitmap bitmap) {
        // The atlas is exactly the bitmap's size, and the region below covers all of it from (0,
        // 0).
        BitmapTextureAtlas atlas = new BitmapTextureAtlas(blurActivity.getTextureManager(), bitmap.getWidth(), bitmap.getHeight(),
                BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
        ITextureRegion region = BitmapTextureAtlasTextureRegionFactory.createFromSource(atlas, new IBitmapTextureAtlasSource() {
            @Override
            public int getTextureWidth() {
                return bitmap.getWidth();
            }

            @Override
            public int getTextureHeight() {
                return bitmap.getHeight();
            }

            @Override
            public Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig) {
                return bitmap;
            }
        }, 0, 0);
        atlas.load();
        // The new sprite is attached before the old one is removed, and the old texture is then
        // unloaded from the GPU.
        Sprite old = mSprite;
        mSprite = new Sprite(0, 0, getWidth(), getHeight(), region, blurActivity.getVertexBufferObjectManager());
        attachChild(mSprite);
        if (old != null) {
            blurActivity.removeEntity(old);
            old.getTextureRegion().getTexture().unload();
        }
    }

    /**
     * Box blur (three passes, close to a gaussian) on the photo reduced to SMALL_SIDE.
     */
    static Bitmap blur(Bitmap source, int radius) {
        // A 4000x3000 photo gives ratio 0.09 and a 360x270 copy; a 300x200 photo keeps ratio 1 and
        // its size.
        float ratio = Math.min(1f, SMALL_SIDE / (float) Math.max(source.getWidth(), source.getHeight()));
        int w = Math.max(1, Math.round(source.getWidth() * ratio));
        int h = Math.max(1, Math.round(source.getHeight() * ratio));
        // A mutable ARGB_8888 copy is needed so setPixels can write the result back.
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pass blurs rows from pixels into tmp and columns from tmp back into pixels, so
        // after three passes the result is in pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxPass(pixels, tmp, w, h, radius, true);
            boxPass(tmp, pixels, w, h, radius, false);
        }
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return small;
    }

    /**
     * Mean of the 2r+1 pixels around each pixel along rows or columns, edges repeated.
     */
    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        // Rows: h lines of w pixels with step 1. Columns: w lines of h pixels with step w,
        // starting at index l.
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int div = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int base = horizontal ? l * w : l;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            // The first window sums indexes -r..r clamped into the line: with r 2 it reads 0, 0,
            // 0, 1, 2, so the edge pixel counts three times.
            for (int i = -r; i <= r; i++) {
                int c = in[base + Math.max(0, Math.min(len - 1, i)) * step];
                // Unsigned shift for alpha, so an opaque pixel does not sign-extend.
                sa += c >>> 24;
                sr += (c >> 16) & 255;
                sg += (c >> 8) & 255;
                sb += c & 255;
            }
            for (int i = 0; i < len; i++) {
                // Integer division truncates, and each channel's mean of 0..255 values stays
                // within 0..255. The window then slides: the pixel at i-r leaves and the one at
                // i+r+1 enters, both clamped to the line.
                out[base + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                int cOut = in[base + Math.max(0, i - r) * step];
                int cIn = in[base + Math.min(len - 1, i + r + 1) * step];
                sa += (cIn >>> 24) - (cOut >>> 24);
                sr += ((cIn >> 16) & 255) - ((cOut >> 16) & 255);
                sg += ((cIn >> 8) & 255) - ((cOut >> 8) & 255);
                sb += (cIn & 255) - (cOut & 255);
            }
        }
    }
}
