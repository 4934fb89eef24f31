package unnamed

/**
 * H5 页面地址，随 EnvironmentManager 的环境切换
 */
object ApiConfig {

    /**
     * Read on every access, so it follows environment switches.
     */
    val h5Url: String
        get() = EnvironmentManager.h5Url
}
