/*
 * Names the APK file for a version code inside the app's external downloads directory.
 */
package unnamed

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * 新版本安装包的保存位置
 */
object AppConfig {

    @JvmStatic
    fun provide(context: Context, versionCode: Int): File =
        File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "evcs_$versionCode.apk")
}
