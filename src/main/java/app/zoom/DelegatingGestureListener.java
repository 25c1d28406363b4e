/*
 * Forwards nine SimpleOnGestureListener callbacks to the delegate field and returns its result, so
 * a GestureDetector built with this listener changes behaviour when delegate is swapped.
 */
package app.zoom;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A gesture listener that delegates all calls to another listener.
 */
public class DelegatingGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Starts as a plain SimpleOnGestureListener, whose boolean callbacks return false; it must
     * stay non-null, since every override calls it without a check.
     */
    public GestureDetector.SimpleOnGestureListener delegate = new GestureDetector.SimpleOnGestureListener();

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Each override passes the same arguments straight through, so a new delegate takes effect
        // from the next event.
        return delegate.onDoubleTap(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return delegate.onDoubleTapEvent(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return delegate.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return delegate.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        delegate.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return delegate.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        delegate.onShowPress(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return delegate.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return delegate.onSingleTapUp(e);
    }
}
