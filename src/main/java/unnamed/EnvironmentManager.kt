/*
 * Keeps four server base addresses in memory and in Hawk as one list. init loads them, and
 * switchEnvironment saves a new list and then reloads it. Until init runs, or when nothing usable
 * is stored, all four hold DEFAULT_URL.
 */
package unnamed

import com.orhanobut.hawk.Hawk

/**
 * 服务端环境（登录、业务接口、H5、配置地址），保存在本地，可由 switch:// 二维码切换
 */
object EnvironmentManager {

    private const val KEY_ENVIRONMENT = "key_environment"
    private const val DEFAULT_URL = "https://api.evcs.example/"

    val instance: EnvironmentManager
        get() = this

    var loginApiUrl = DEFAULT_URL
        private set
    var evcsApiUrl = DEFAULT_URL
        private set
    var h5Url = DEFAULT_URL
        private set
    var evcsConfigUrl = DEFAULT_URL
        private set

    fun init() {
        val urls: List<String>? = Hawk.get(KEY_ENVIRONMENT)
        // Only a list of exactly four entries is applied, read in the order loginApiUrl,
        // evcsApiUrl, h5Url, evcsConfigUrl. Null or any other size leaves the current values
        // untouched.
        if (urls != null && urls.size == 4) {
            loginApiUrl = urls[0]
            evcsApiUrl = urls[1]
            h5Url = urls[2]
            evcsConfigUrl = urls[3]
        }
    }

    fun switchEnvironment(loginApiUrl: String, evcsApiUrl: String, h5Url: String, evcsConfigUrl: String) {
        // Writes in the same order init reads, so positions must stay aligned between the two
        // methods.
        Hawk.put(KEY_ENVIRONMENT, listOf(loginApiUrl, evcsApiUrl, h5Url, evcsConfigUrl))
        init()
    }
}
