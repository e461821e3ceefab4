// Stand-in for ColorPickerPreference's ColorPickerDialog: a Dialog built in code with a colour
// field (hue across, white to pure colour to black down), an alpha SeekBar, a preview of the old
// and new colour and an OK button that reports the new colour.
package net.margaritov.preference.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * The dialog reports a colour only when OK is pressed, and tapping the old-colour panel restores
 * that colour while the dialog stays open. In the ColorPickerPreference library, tapping the
 * new-colour panel reports the colour and closes the dialog, and tapping the old panel closes it
 * without reporting.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private OnColorChangedListener mListener;
    private int mOldColor;
    private int mColor;
    private boolean mAlphaVisible;
    private SeekBar mAlpha;
    private View mOldPanel;
    private View mNewPanel;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        mOldColor = initialColor;
        mColor = initialColor;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    public void setAlphaSliderVisible(boolean visible) {
        mAlphaVisible = visible;
        if (mAlpha != null) {
            mAlpha.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context c = getContext();
        int pad = (int) (12 * c.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new Field(c), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pad * 20));

        mAlpha = new SeekBar(c);
        mAlpha.setMax(255);
        mAlpha.setVisibility(mAlphaVisible ? View.VISIBLE : View.GONE);
        mAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setNewColor((progress << 24) | (mColor & 0x00ffffff));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        root.addView(mAlpha, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(c);
        mOldPanel = new View(c);
        mNewPanel = new View(c);
        Button ok = new Button(c);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOldColor = mColor;
                if (mListener != null) {
                    mListener.onColorChanged(mColor);
                }
                dismiss();
            }
        });
        // Tapping the old colour goes back to it
        mOldPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNewColor(mOldColor);
            }
        });
        row.addView(mOldPanel, new LinearLayout.LayoutParams(0, pad * 4, 1f));
        row.addView(mNewPanel, new LinearLayout.LayoutParams(0, pad * 4, 1f));
        row.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each opening starts from the last confirmed colour
        mOldPanel.setBackgroundColor(mOldColor);
        setNewColor(mOldColor);
    }

    private void setNewColor(int color) {
        mColor = color;
        mNewPanel.setBackgroundColor(color);
        mAlpha.setProgress(Color.alpha(color));
    }

    /** The colour field: x picks the hue, the upper half fades from white, the lower half to black. */
    private class Field extends View {
        private Bitmap mField;
        private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

        Field(Context context) {
            super(context);
        }

        private int colorAt(float x, float y) {
            float fx = Math.max(0f, Math.min(1f, x / getWidth()));
            float fy = Math.max(0f, Math.min(1f, y / getHeight()));
            float[] hsv = {fx * 360f, fy < 0.5f ? fy * 2f : 1f, fy < 0.5f ? 1f : (1f - fy) * 2f};
            return Color.HSVToColor(hsv);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            if (w <= 0 || h <= 0) {
                return;
            }
            int[] px = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    px[y * w + x] = colorAt(x, y);
                }
            }
            mField = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mField != null) {
                canvas.drawBitmap(mField, 0, 0, mPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The picked colour keeps the alpha chosen on the slider
            setNewColor((Color.alpha(mColor) << 24) | (colorAt(event.getX(), event.getY()) & 0x00ffffff));
            return true;
        }
    }
}
