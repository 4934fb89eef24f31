/* Stand-in for StatusBarUtil (not served): sets the window's status bar colour, darkened by the given alpha (112 for the drawer form), where the API level allows. */
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.Window;
import android.view.WindowManager;

/**
 * Below Lollipop this returns without any change. On KitKat the library instead adds a tinted view
 * behind a translucent status bar.
 */
public class StatusBarUtil {

    private static final int DRAWER_STATUS_BAR_ALPHA = 112;

    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(darken(color, statusBarAlpha));
    }

    public static void setColorForDrawerLayout(Activity activity, DrawerLayout drawerLayout, int color) {
        setColor(activity, color, DRAWER_STATUS_BAR_ALPHA);
        drawerLayout.setStatusBarBackgroundColor(darken(color, DRAWER_STATUS_BAR_ALPHA));
    }

    private static int darken(int color, int alpha) {
        float keep = 1 - Math.max(0, Math.min(255, alpha)) / 255f;
        return Color.rgb(Math.round(Color.red(color) * keep), Math.round(Color.green(color) * keep), Math.round(Color.blue(color) * keep));
    }
}
