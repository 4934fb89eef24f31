/*
 * Opens the system installer when a DownloadManager download finishes. The receiver hands
 * download-complete broadcasts to installApk, which clears stored update info in Hawk and compares
 * the finished id with the stored "downloadID". On a match it builds an APK URI suited to the SDK
 * level and starts an ACTION_VIEW activity. queryDownloadedApk resolves a finished download to a
 * local File for the middle SDK range.
 */
package unnamed

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import android.text.TextUtils
import com.orhanobut.hawk.Hawk
import java.io.File

/**
 * 安装包下载完成后打开安装界面
 */
class DownloadCompleteReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
            installApk(context, intent)
        }
    }
}

private fun installApk(context: Context, intent: Intent) {
    // These keys are reset for every completed download, before the id is checked and regardless
    // of whether it matches.
    Hawk.put("wifi_version_code", -1)
    Hawk.put("wifi_version_url", "")
    val completeDownLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
    // When downloadID is absent, or the finished id belongs to another download, nothing is
    // installed.
    val downId:Long? = Hawk.get("downloadID")
    val installIntent = Intent()
    // NEW_TASK is needed because startActivity is called from a receiver context, not from an
    // activity.
    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    installIntent.action = Intent.ACTION_VIEW
    downId?.let {
        if (completeDownLoadId == it) {
            var apkUri: Uri
            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
                val downloader = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                apkUri = downloader.getUriForDownloadedFile(completeDownLoadId)
            } else if (Build.VERSION.SDK_INT<Build.VERSION_CODES.N) {
                apkUri =
                    Uri.fromFile(queryDownloadedApk(context, completeDownLoadId))
            } else {
                apkUri =
                    FileProvider.getUriForFile(
                        context,
                        "com.ralrevia.evcs.fileprovider",
                        AppConfig.provide(context, Hawk.get<Int>("new_versioncode"))
                    )
                installIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            context.startActivity(installIntent)
        }
    }
}

private fun queryDownloadedApk(context: Context, downloadId: Long):File? {
    var targetApkFile: File? = null
    val downloader = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    // Returns null when the id is -1, the cursor is null, no successful row matches, or that row's
    // local URI is empty.
    if (downloadId != -1L) {
        val query = DownloadManager.Query()
        query.setFilterById(downloadId)
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL)
        val cursor = downloader.query(query)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                val uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                if (!TextUtils.isEmpty(uriString)) {
                    targetApkFile = File(Uri.parse(uriString).path)
                }
            }
            cursor.close()
        }
    }
    return targetApkFile
}
