/*
 * Averages the current x and y coordinates held in a TransformState and registers itself as that
 * state's listener. TransformState needs this, because it casts its listener to MovingAverage.
 */
package app.zoom;

public class MovingAverage implements TransformState.TransformStateListener {


    public final TransformState state;

    public MovingAverage(final TransformState state) {
        this.state = state;
        state.listener = this;
    }

    public float averageX() {
        return average(state.xs, state.count);
    }

    public float averageY() {
        return average(state.ys, state.count);
    }

    public void commit() {
        TransformState s = state;

        if (s.active) {//首先确定状态是否有效
            s.stop();
            // Copies both slots regardless of count; start() then reports onAverageStart again,
            // because stop() has just cleared active.
            for (int i = 0; i < 2; i++) {
                s.xs[i] = s.nextXs[i];
                s.ys[i] = s.nextYs[i];
            }
            s.start();
        }
    }

    public final float average(float[] a, int count) {
        float s = 0;
        for (int i = 0; i < count; i++) {
            s += a[i];
        }
        // Averages the first count entries: xs of 10 and 30 with count 2 give 20, and count 0
        // gives 0 instead of dividing by zero.
        return count > 0 ? s / count : 0;
    }

    public interface MovingAverageListener {

        void onAverageStart(final MovingAverage source);

        void onAverageCommit(final MovingAverage source);
    }

    public MovingAverageListener listener = null;

}
