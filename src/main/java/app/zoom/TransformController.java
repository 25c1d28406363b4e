/*
 * Extends GestureController's drag with zoom. scaled builds a new matrix: it clamps the scale if
 * LIMIT_SCALE is set, translates so imagePoint lands on viewPoint, then applies limitTranslation.
 * scaleAt applies that matrix at once, while animateScale moves linearly from the current values
 * to it, notifying the listener on each frame. toTransformed gives the zoom-1 point under a view
 * point, suitable as imagePoint. A new touch cancels any running animation.
 */
package app.zoom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * Adds zoom to the drag: the picture's scale lies between minScale and maxScale, and a point of
 * the picture (in view coordinates at zoom 1) can be put under a point of the view.
 */
public class TransformController extends GestureController {
    public float minScale = 1f;
    public float maxScale = 3f;
    public ValueAnimator animator;

    /**
     * Assumes no rotation or skew, so MSCALE_X is the zoom.
     */
    public float getScale() {
        float[] values = new float[9];
        transform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * If the transform cannot be inverted, invert leaves the identity in place and the point comes
     * back unchanged. With scale 2 and translate (-540,-400), view point (0,0) maps to (270,200).
     */
    public PointF toTransformed(PointF viewPoint) {
        Matrix inverse = new Matrix();
        transform.invert(inverse);
        float[] point = {viewPoint.x, viewPoint.y};
        inverse.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    public void scaleAt(float scale, PointF imagePoint, PointF viewPoint) {
        transform.set(scaled(scale, imagePoint, viewPoint, LIMIT_TRANSLATION_X | LIMIT_TRANSLATION_Y | LIMIT_SCALE));
        onTransformChanged();
    }

    public void animateScale(float scale, PointF imagePoint, PointF viewPoint, int limitFlags, long durationMs, final Runnable onDone) {
        // Stopping first keeps two animators from writing the transform at once.
        stopAnimation();
        final float[] from = new float[9];
        final float[] to = new float[9];
        transform.getValues(from);
        // The target is computed once, from the limits at the start.
        scaled(scale, imagePoint, viewPoint, limitFlags).getValues(to);
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                float[] values = new float[9];
                for (int i = 0; i < 9; i++) {
                    // Each of the nine entries moves linearly, so halfway from scale 1 to scale 3
                    // gives scale 2.
                    values[i] = from[i] + (to[i] - from[i]) * f;
                }
                transform.setValues(values);
                onTransformChanged();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // cancel also ends the animator, so onDone runs as well when a touch or a new
                // animation stops this one.
                if (onDone != null) onDone.run();
            }
        });
        animator.start();
    }

    public Matrix scaled(float scale, PointF imagePoint, PointF viewPoint, int limitFlags) {
        if ((limitFlags & LIMIT_SCALE) != 0) {
            // With the default limits, 5 becomes 3 and 0.5 becomes 1.
            scale = Math.max(minScale, Math.min(maxScale, scale));
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Scale 2, imagePoint (300,400) and viewPoint (540,960) give translate (-60,160), so x =
        // 2*300-60 = 540 as asked.
        matrix.postTranslate(viewPoint.x - scale * imagePoint.x, viewPoint.y - scale * imagePoint.y);
        // This may move the picture off viewPoint to keep the view covered, or to centre a picture
        // smaller than the view.
        limitTranslation(matrix, limitFlags);
        return matrix;
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            // Nulled so a later stop does nothing.
            animator = null;
        }
    }

    /** A new touch stops a running zoom. */
    @Override
    public void onAverageStart(MovingAverage source) {
        stopAnimation();
    }
}
