/*
 * Copies the map style asset into the app's files directory on every call and returns that file's
 * path.
 */
package unnamed

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 自定义地图样式：把 assets 中的样式文件复制到应用目录，返回其路径
 */
object MapStyleUtils {

    private const val STYLE_FILE_NAME = "style.data"

    @JvmStatic
    fun getCustomStylePath(context: Context): String {
        val file = File(context.filesDir, STYLE_FILE_NAME)
        try {
            // The output file is opened only after the asset opens, so a missing asset leaves any
            // earlier copy intact. Otherwise each call overwrites the copy, and use closes both
            // streams.
            context.assets.open(STYLE_FILE_NAME).use { input ->
                FileOutputStream(file).use { output -> input.copyTo(output) }
            }
        } catch (e: IOException) {
            // 没有样式文件时使用默认样式
        }
        // The path is returned even when copying failed.
        return file.absolutePath
    }
}
