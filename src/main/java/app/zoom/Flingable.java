/*
 * Declares a readiness check and an empty listener type that TransformState reads from
 * GestureController.
 */
package app.zoom;

public interface Flingable {

    interface FlingableListener {

    }

    boolean isReady();
}
