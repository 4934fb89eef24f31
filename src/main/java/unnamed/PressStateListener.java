/*
 * Callback that is told when a span becomes pressed or released, together with the color to show.
 */
package unnamed;

public interface PressStateListener {
    void setPressState(boolean isPressed, int color);
}
