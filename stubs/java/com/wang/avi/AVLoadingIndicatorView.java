// Stand-in for AVLoadingIndicatorView: a plain View that draws a pulsing line row (for "Line…" indicator
// names) or a ring of fading dots (any other name) on Canvas while it is visible.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

public class AVLoadingIndicatorView extends View {
    private static final long PERIOD = 1000;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mIndicator = "BallSpinFadeLoaderIndicator";

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    public void setIndicator(String indicatorName) {
        mIndicator = indicatorName;
        invalidate();
    }

    public void smoothToShow() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        setVisibility(VISIBLE);
    }

    public void smoothToHide() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (45 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // Animation phase 0..1
        float t = (SystemClock.uptimeMillis() % PERIOD) / (float) PERIOD;
        if (mIndicator != null && mIndicator.startsWith("Line")) {
            // Five bars, the middle one pulses first and the pulse moves outwards
            float bar = w / 9f;
            for (int i = 0; i < 5; i++) {
                float phase = t - Math.abs(i - 2) * 0.15f;
                float scale = 0.4f + 0.6f * (float) Math.abs(Math.cos(Math.PI * phase));
                float half = h * scale / 2f;
                float x = bar * (2 * i + 0.5f);
                canvas.drawRoundRect(x, h / 2f - half, x + bar, h / 2f + half, bar / 2f, bar / 2f, mPaint);
            }
        } else {
            // Eight dots on a circle; the bright one walks round and the others fade behind it
            float r = Math.min(w, h) / 2f;
            float dot = r / 5f;
            for (int i = 0; i < 8; i++) {
                float fade = ((i / 8f) - t + 1f) % 1f;
                mPaint.setAlpha((int) (255 * (1f - 0.7f * fade)));
                double a = 2 * Math.PI * i / 8;
                canvas.drawCircle(w / 2f + (float) Math.cos(a) * (r - dot), h / 2f + (float) Math.sin(a) * (r - dot),
                        dot * (1f - 0.5f * fade), mPaint);
            }
            mPaint.setAlpha(255);
        }
        if (getVisibility() == VISIBLE) postInvalidateDelayed(16);
    }
}
