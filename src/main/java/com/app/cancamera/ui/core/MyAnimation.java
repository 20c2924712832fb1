package com.app.cancamera.ui.core;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Flip animation for switching between two layouts: the view turns about its vertical centre line
 * from edge-on back to facing the user.
 */
public class MyAnimation extends Animation {
    private static final long DURATION = 500;
    private final Camera mCamera = new Camera();
    private float mCenterX;
    private float mCenterY;

    public MyAnimation() {
        setDuration(DURATION);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCenterX = width / 2f;
        mCenterY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // From 90 degrees (edge-on) at the start to 0 degrees at the end.
        float degrees = 90f * (1f - interpolatedTime);
        Matrix matrix = t.getMatrix();
        mCamera.save();
        mCamera.rotateY(degrees);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        // Rotate about the centre rather than the left edge.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
