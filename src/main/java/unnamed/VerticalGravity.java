/*
 * Vertical alignment constants for tags: TOP, CENTER and BOTTOM, numbered 1 to 3.
 */
package unnamed;

public class VerticalGravity {
    public static final int TOP = 1;
    public static final int CENTER = 2;
    public static final int BOTTOM = 3;
}
