package unnamed

import com.ralrevia.evcs.AppApplication

/**
 * 公共请求参数
 */
object ApiParams {

    /** 检查更新：平台和当前版本号 */
    @JvmStatic
    fun upGradeParams(): Map<String, String> = mapOf(
            "platform" to "android",
            "versionCode" to AppUtils.getVersionCode(AppApplication.getInstance()).toString())
}
