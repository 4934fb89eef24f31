package unnamed

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** "yyyy-MM[-dd]" → 本月 / yyyy年MM月 */
fun formatMonth(date: String?): String = monthText(date)

fun AppUtils.formatMonth(date: String?): String = monthText(date)

/** "yyyy-MM-dd HH:mm:ss" → 今天 HH:mm / 昨天 HH:mm / MM-dd HH:mm */
fun AppUtils.formatRelativeTime(time: String?): String {
    val date = try {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time ?: "")
    } catch (e: Exception) {
        null
    } ?: return time ?: ""
    val day = Calendar.getInstance().apply { this.time = date }
    val today = Calendar.getInstance()
    val hourMinute = SimpleDateFormat("HH:mm", Locale.CHINA).format(date)
    if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
        when (today.get(Calendar.DAY_OF_YEAR) - day.get(Calendar.DAY_OF_YEAR)) {
            0 -> return "今天 $hourMinute"
            1 -> return "昨天 $hourMinute"
        }
    }
    return SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date)
}

private fun monthText(date: String?): String {
    if (date == null || date.length < 7) return date ?: ""
    val month = date.substring(0, 7)
    if (month == SimpleDateFormat("yyyy-MM", Locale.CHINA).format(Calendar.getInstance().time)) return "本月"
    return "${month.substring(0, 4)}年${month.substring(5, 7)}月"
}
