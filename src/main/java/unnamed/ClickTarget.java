/*
 * Bit flags for the click target; ALL combines TEXT and IMAGE into 3.
 */
package unnamed;

public class ClickTarget {
    public static final int TEXT = 0x1;
    public static final int IMAGE = 0x2;
    public static final int ALL = TEXT | IMAGE;
}
