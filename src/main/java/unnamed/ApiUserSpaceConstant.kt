/*
 * Holds userSpace service names as compile-time string constants; the private constructor blocks
 * instances.
 */
package unnamed

/**
 *userSpace列表
 */
class ApiUserSpaceConstant private constructor() {

    companion object {
        /**
         * evcs
         */
        const val EVCS_SER = "evcs"
        /**
         * 登录服务
         */
        const val LOGIN_SER = "evcs_client"
    }
}
