/*
 * Each instance wraps one activity, which supplies strings, the download service and the target
 * file. showUpGradeDialog builds its title from the version name, shows the update log, and links
 * the confirm button to download. The enqueue id and version code are then written to Hawk under
 * downloadID and new_versioncode, so they outlast the dialog.
 */
package unnamed

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import com.orhanobut.hawk.Hawk
import com.ralrevia.evcs.R

/**
 * 升级提示：确认后用 DownloadManager 下载安装包，下载完成由 DownloadCompleteReceiver 安装
 */
class UpGradeDialogs private constructor(private val activity: Activity) {

    companion object {
        /**
         * Each call builds a new instance bound to the given activity; nothing is cached.
         */
        @JvmStatic
        fun getInstance(activity: Activity): UpGradeDialogs = UpGradeDialogs(activity)
    }

    fun showUpGradeDialog(versionName: String, versionCode: Int, downloadUrl: String, updateLog: String): CommonDialog {
        val dialog = CommonDialog(activity, "发现新版本v$versionName", updateLog, "以后再说", "立即更新")
        dialog.setConfirmListener { download(versionCode, downloadUrl) }
        dialog.show()
        return dialog
    }

    private fun download(versionCode: Int, downloadUrl: String) {
        val request = DownloadManager.Request(Uri.parse(downloadUrl))
        request.setTitle(activity.getString(R.string.app_name))
        // The system notification stays visible after the download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setDestinationUri(Uri.fromFile(AppConfig.provide(activity, versionCode)))
        val downloader = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        Hawk.put("downloadID", downloader.enqueue(request))
        Hawk.put("new_versioncode", versionCode)
        AppUtils.makeShortToast("正在下载新版本")
    }
}
