/*
 * Shared helpers; the only state is the timestamp that isFastRepeatClick keeps. Toasts use the
 * application context, so any caller can show them without an activity. Several overloads only
 * forward to a single implementation.
 */
package unnamed

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Handler
import android.os.Looper
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import com.ralrevia.evcs.AppApplication
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 通用工具：Toast、金额换算、版本信息、键盘
 */
object AppUtils {

    /**
     * One timestamp for the whole app, so a click on one screen counts against the next click
     * anywhere.
     */
    private var lastClickTime = 0L

    @JvmStatic
    fun makeLongToast(msg: String?) {
        // The application context keeps the toast from holding on to an activity.
        Toast.makeText(AppApplication.getInstance(), msg, Toast.LENGTH_LONG).show()
    }

    @JvmStatic
    fun makeShortToast(msg: String?) {
        Toast.makeText(AppApplication.getInstance(), msg, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToast(msg: String?) = makeShortToast(msg)

    /** 分 → 元，保留两位小数 */
    @JvmStatic
    fun centsToYuan(cents: Long): String = BigDecimal(cents).movePointLeft(2).setScale(2).toPlainString()

    @JvmStatic
    fun centsToYuan(cents: Int): String = centsToYuan(cents.toLong())

    @JvmStatic
    fun centsToYuanLong(cents: Long): String = centsToYuan(cents)

    @JvmStatic
    fun setTextColorRes(textView: TextView, @ColorRes colorRes: Int) {
        textView.setTextColor(ContextCompat.getColor(textView.context, colorRes))
    }

    @JvmStatic
    fun isEmpty(list: Collection<*>?): Boolean = list == null || list.isEmpty()

    /** 500ms内的重复点击返回true */
    @JvmStatic
    fun isFastRepeatClick(): Boolean {
        val now = System.currentTimeMillis()
        // Clicks at 1000 and 1400 ms make the second one true; the timestamp updates even then, so
        // clicks 400 ms apart keep returning true.
        val fast = now - lastClickTime < 500
        lastClickTime = now
        return fast
    }

    @JvmStatic
    fun dip2px(dp: Float): Int = (dp * AppApplication.getInstance().resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dip2pxInt(dp: Int): Int = dip2px(dp.toFloat())

    @JvmStatic
    fun getProcessName(context: Context, pid: Int): String {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The package name is returned when the process list is null or has no entry for the pid.
        return am.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName ?: context.packageName
    }

    @JvmStatic
    fun getVersionName(context: Context): String =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @JvmStatic
    fun getVersionCode(context: Context): Int =
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    @JvmStatic
    fun isDebuggable(context: Context): Boolean =
            context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    @JvmStatic
    fun showKeyboard(context: Context, view: View) {
        // Focus comes first so the input method attaches to this view.
        view.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun showKeyboardDelayed(context: Context, view: View) {
        // Posted to the main looper after 300 ms, so callers on any thread reach the main thread.
        Handler(Looper.getMainLooper()).postDelayed({ showKeyboard(context, view) }, 300)
    }

    /** "2023-05-01" 或 "2023-05" → "2023年05月" */
    @JvmStatic
    fun formatMonth(date: String?): String {
        // Null gives an empty string and anything under 7 characters comes back unchanged;
        // otherwise characters 0 to 3 are the year and 5 to 6 the month, and the separator at 4 is
        // not checked.
        if (date == null || date.length < 7) return date ?: ""
        return date.substring(0, 4) + "年" + date.substring(5, 7) + "月"
    }

    /** "yyyy-MM-dd HH:mm:ss" → 刚刚 / x分钟前 / x小时前 / 昨天 HH:mm / MM-dd HH:mm */
    @JvmStatic
    fun formatRelativeTime(time: String?): String {
        if (time == null) return ""
        // Text that does not parse comes back unchanged.
        val date = try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time)
        } catch (e: Exception) {
            null
        } ?: return time
        val diff = System.currentTimeMillis() - date.time
        val then = Calendar.getInstance().apply { this.time = date }
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        // The branches run in order: 90 s ago gives 1分钟前, 5 h ago on the same day gives 5小时前, and
        // 20 h ago on the previous day skips the hour branch and shows 昨天 with the time; future
        // times skip the first three branches.
        return when {
            diff in 0 until 60_000L -> "刚刚"
            diff in 0 until 3_600_000L -> "${diff / 60_000L}分钟前"
            diff in 0 until 86_400_000L && then.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR) -> "${diff / 3_600_000L}小时前"
            then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR) ->
                SimpleDateFormat("昨天 HH:mm", Locale.CHINA).format(date)
            else -> SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date)
        }
    }
}
