package com.app.cancamera.ui.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Waiting ripple: rings that grow from the centre of the view and fade out as they reach its
 * edge, drawn in the paint colour, while started.
 */
public class WhewView extends View {
    /**
     * Time between two frames, in milliseconds.
     */
    private static final long FRAME_DELAY = 30;
    /**
     * A new ring starts once the newest one has grown this far, as a fraction of the largest
     * radius.
     */
    private static final float RING_SPACING = 0.3f;
    /**
     * How much each ring grows per frame, as a fraction of the largest radius.
     */
    private static final float RING_STEP = 0.01f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The radius of each ring, as a fraction of the largest radius, newest last.
     */
    private final List<Float> mRings = new ArrayList<Float>();
    private boolean isStarting = false;

    public WhewView(Context context) {
        this(context, null);
    }

    public WhewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
    }

    public void setPaintColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    /**
     * Starts the rings; they keep growing for as long as the view is drawn.
     */
    public void start() {
        if (!isStarting) {
            isStarting = true;
            mRings.clear();
            mRings.add(0f);
            invalidate();
        }
    }

    public void stop() {
        isStarting = false;
        mRings.clear();
        invalidate();
    }

    public boolean isStarting() {
        return isStarting;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isStarting) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        int color = mPaint.getColor();
        for (float ring : mRings) {
            // Fully opaque at the centre, transparent at the edge.
            mPaint.setAlpha((int) (Color.alpha(color) * (1f - ring)));
            canvas.drawCircle(centerX, centerY, maxRadius * ring, mPaint);
        }
        mPaint.setColor(color);

        // Grow every ring, drop the ones that reached the edge, and start a new one when the
        // newest has moved far enough out.
        for (int i = mRings.size() - 1; i >= 0; i--) {
            float grown = mRings.get(i) + RING_STEP;
            if (grown >= 1f) {
                mRings.remove(i);
            } else {
                mRings.set(i, grown);
            }
        }
        if (mRings.isEmpty() || mRings.get(mRings.size() - 1) >= RING_SPACING) {
            mRings.add(0f);
        }
        postInvalidateDelayed(FRAME_DELAY);
    }
}
