/*
 * Handles the events of the second tap of a double tap on an XLargeDraweeView, acting through the
 * view's TransformController. A tap that moves no more than 20 from where it started toggles, with
 * an animation, between the controller's minimum and maximum scale. Dragging farther than that
 * zooms continuously as the finger moves vertically. The fields carry the start point, its
 * transformed position and the start scale from ACTION_DOWN to the later events.
 */
package app.zoom;

import alpha.hot.women.xlarge.XLargeDraweeView;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class DoubleTapZoomListener extends GestureDetector.SimpleOnGestureListener {
    public final XLargeDraweeView view;
    public final PointF startPoint = new PointF();
    public final PointF startTransformed = new PointF();
    public float startScale = 1;
    public boolean scaling = false;

    public DoubleTapZoomListener(final XLargeDraweeView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        TransformController imageController = view.getTransformController();
        PointF point = new PointF(e.getX(), e.getY());
        PointF transformed = imageController.toTransformed(point);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startPoint.set(point);
                startTransformed.set(transformed);
                startScale = imageController.getScale();
                scaling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has moved more than 20 from the first touch, scaling stays on
                // for the rest of the gesture, even if the finger moves back.
                scaling = scaling || Math.hypot(point.x - startPoint.x, point.y - startPoint.y) > 20;
                if (scaling) {
                    imageController.scaleAt(computeScale(point), startTransformed, startPoint);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (scaling) {
                    imageController.scaleAt(computeScale(point), startTransformed, startPoint);
                } else {
                    float minScale = imageController.minScale;
                    float maxScale = imageController.maxScale;
                    float midScale = (minScale + maxScale) / 2;
                    // Toggle: with min 1 and max 3 the midpoint is 2, so a current scale of 1.5
                    // animates to 3 and a scale of 2.5 animates back to 1.
                    float nextScale = imageController.getScale() < midScale ? maxScale : minScale;
                    imageController.animateScale(nextScale, transformed, point, 7, 300, null);
                }
                scaling = false;
                break;
        }
        return true;
    }

    public final float computeScale(PointF point) {
        float dy = point.y - startPoint.y;
        // Each pixel of vertical travel adds 0.1 percent. Dragging down 100 gives factor 1.1, so a
        // start scale of 2 becomes 2.2, while dragging up 100 divides instead, giving about 1.82.
        float scale = 1 + 0.001f * Math.abs(dy);
        return dy < 0 ? startScale / scale : startScale * scale;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return super.onSingleTapConfirmed(e);
    }
}
