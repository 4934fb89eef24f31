/* Stand-in for the app's wrapper of Tencent's GDT action (ad attribution) SDK, which no registry serves and which
 * reports to an ad service: init does nothing. */
package unnamed;

public final class GdtActionHelper {

    private GdtActionHelper() {
    }

    public static void init() {
    }
}
