/*
 * Resolves a Uri to a File. File Uris map straight to their path, and any other scheme is copied
 * into a new timestamp-named file in the cache directory.
 */
package unnamed

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * 将相册返回的Uri转成可读取的文件
 */
object UriFileUtils {

    fun uriToFile(uri: Uri, context: Context): File? {
        if (uri.scheme == "file") {
            return uri.path?.let { File(it) }
        }
        return try {
            val file = File(context.cacheDir, "qr_" + System.currentTimeMillis())
            // A null stream from the resolver or any exception during the copy makes the method
            // return null.
            context.contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { input.copyTo(it) }
            } ?: return null
            file
        } catch (e: Exception) {
            null
        }
    }
}
