package app.zoom;

import alpha.hot.women.xlarge.XLargeDraweeView;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Follows the pointers of a touch (at most two) in a TransformState and moves the picture by
 * their averaged movement, kept so that the picture covers the view where it is larger than it.
 */
public class GestureController implements MovingAverage.MovingAverageListener {
    public static final int LIMIT_TRANSLATION_X = 1, LIMIT_TRANSLATION_Y = 2, LIMIT_SCALE = 4;

    public final TransformState state = new TransformState();
    public final MovingAverage average = new MovingAverage(state);
    public Flingable.FlingableListener flingableListener;
    // off until a picture is shown
    public boolean enabled = false;

    public final Matrix transform = new Matrix();
    // the picture at zoom 1 and the view, in view coordinates
    public final RectF imageBounds = new RectF();
    public final RectF viewBounds = new RectF();

    public GestureController() {
        average.listener = this;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < state.count; i++) {
                int index = event.findPointerIndex(state.ids[i]);
                if (index >= 0) {
                    state.nextXs[i] = event.getX(index);
                    state.nextYs[i] = event.getY(index);
                }
            }
            onAverageCommit(average);
            average.commit();
        } else {
            // a pointer went down or up: start again from the pointers still down
            state.stop();
            state.reset();
            boolean allUp = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
            int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
            for (int i = 0; i < event.getPointerCount() && state.count < 2 && !allUp; i++) {
                if (i == lifted) continue;
                int n = state.count++;
                state.ids[n] = event.getPointerId(i);
                state.xs[n] = state.nextXs[n] = event.getX(i);
                state.ys[n] = state.nextYs[n] = event.getY(i);
            }
            if (state.count > 0) {
                state.start();
            }
        }
        return true;
    }

    @Override
    public void onAverageStart(MovingAverage source) {
    }

    /** Moves the picture from the pointers' last average to their new one. */
    @Override
    public void onAverageCommit(MovingAverage source) {
        if (!enabled) return;
        float dx = source.average(state.nextXs, state.count) - source.averageX();
        float dy = source.average(state.nextYs, state.count) - source.averageY();
        transform.postTranslate(dx, dy);
        limitTranslation(transform, LIMIT_TRANSLATION_X | LIMIT_TRANSLATION_Y);
        onTransformChanged();
    }

    /** Centres the picture where it is smaller than the view, else keeps the view covered. */
    public void limitTranslation(Matrix matrix, int limitFlags) {
        RectF r = new RectF();
        matrix.mapRect(r, imageBounds);
        float dx = (limitFlags & LIMIT_TRANSLATION_X) != 0 ? offset(r.left, r.right, viewBounds.left, viewBounds.right) : 0;
        float dy = (limitFlags & LIMIT_TRANSLATION_Y) != 0 ? offset(r.top, r.bottom, viewBounds.top, viewBounds.bottom) : 0;
        matrix.postTranslate(dx, dy);
    }

    public static float offset(float start, float end, float viewStart, float viewEnd) {
        if (end - start <= viewEnd - viewStart) {
            return (viewStart + viewEnd - start - end) / 2;
        }
        if (start > viewStart) {
            return viewStart - start;
        }
        return end < viewEnd ? viewEnd - end : 0;
    }

    public void onTransformChanged() {
        if (flingableListener != null) {
            ((XLargeDraweeView.TransformListener) flingableListener).onTransformChanged(transform);
        }
    }
}
