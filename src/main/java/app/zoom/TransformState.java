/*
 * Holds up to two tracked pointers, with current and pending coordinates, plus an active flag
 * whose changes notify listeners. start() and stop() act only when the flag actually changes. They
 * treat listener as a MovingAverage and, in stop(), its listener as a GestureController, so any
 * other listener type throws ClassCastException.
 */
package app.zoom;

import alpha.hot.women.xlarge.XLargeDraweeView;

public class TransformState {

    /**
     * Pointer id for each slot; reset marks an empty slot with -1.
     */
    public final int ids[] = new int[2];

    public final float xs[] = new float[2];
    public final float ys[] = new float[2];

    /**
     * Pending coordinates that MovingAverage.commit copies into xs and ys.
     */
    public final float nextXs[] = new float[2];
    public final float nextYs[] = new float[2];

    public int count;

    public boolean active;


    public TransformState() {
        reset();
    }

    public void reset() {
        // Clears ids, count and active, but leaves the coordinate arrays as they were and notifies
        // nobody.
        active = false;
        count = 0;
        for (int j = 0; j < 2; j++) {
            ids[j] = -1;
        }
    }

    public interface TransformStateListener {

    }

    public TransformStateListener listener = null;


    public void start() {
        if (!active) {
            TransformStateListener l = listener;
            if (l != null) {
                MovingAverage average = (MovingAverage) l;
                MovingAverage.MovingAverageListener averageListener = average.listener;
                if (averageListener != null) {
                    // The start callback fires before active is set, so during the callback the
                    // state still reads as inactive.
                    averageListener.onAverageStart(average);
                }
            }
            active = true;
        }
    }

    public void stop() {
        if (active) {
            active = false;
            TransformStateListener l = listener;
            if (l != null) {
                MovingAverage.MovingAverageListener averageListener = ((MovingAverage) l).listener;
                if (averageListener != null) {
                    GestureController controller = (GestureController) averageListener;
                    Flingable.FlingableListener flingableListener = controller.flingableListener;
                    if (flingableListener != null && controller.enabled) {
                        // the view's listener is only looked up here, nothing is notified
                        Flingable.FlingableListener viewListener = (XLargeDraweeView.TransformListener) flingableListener;
                    }
                }
            }
        }
    }

}
