/*
 * Each frame builds a Y-axis rotation with a Camera and turns it about the centre of the view,
 * using the size that initialize records, so the Animation framework must call initialize before
 * any frame is applied. Both the angle and the face swap are worked out inside
 * applyTransformation. This means the visibility calls run again on every frame past the half, not
 * just once.
 */
package br.com.dranero.princess.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a card container around its vertical axis. Half way through, fromView is hidden (GONE)
 * and toView is shown; reverse() turns the other way round and swaps the two views.
 */
public class FlipAnimation extends Animation {

    private final Camera camera = new Camera();
    private View fromView;
    private View toView;
    private float centerX;
    private float centerY;
    private boolean forward = true;

    public FlipAnimation(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;
        setDuration(500);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void reverse() {
        forward = false;
        View swap = toView;
        toView = fromView;
        fromView = swap;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // At 0.3 the angle is 54 degrees. At 0.7 it is 126 less 180, or -54, so the second half
        // brings the other face from edge-on back to flat.
        float degrees = 180f * interpolatedTime;
        // Past the half the other side faces the viewer, so it is shown and not mirrored.
        if (interpolatedTime >= 0.5f) {
            degrees -= 180f;
            fromView.setVisibility(View.GONE);
            toView.setVisibility(View.VISIBLE);
        }
        // Forward turns use negated angles, so after reverse() the same frames turn the card the
        // other way.
        if (forward) {
            degrees = -degrees;
        }
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // The pivot moves to the origin before the rotation and back after it, so the card turns
        // about its centre and not its top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
