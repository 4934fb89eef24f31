/*
 * Reads the login and enterprise-wallet state from UserSession on each call; the pay-tip and
 * Alipay checks always return false.
 */
package unnamed

/**
 * 功能开关：按登录状态和账户类型打开的功能
 */
object FeatureSwitch {

    /** 已登录时才有充电中订单轮询、无需再弹登录 */
    @JvmStatic
    fun isEnabled(): Boolean = UserSession.isLogin()

    @JvmStatic
    fun hasEnterprise(): Boolean = UserSession.getHasEnterpriseWallet()

    @JvmStatic
    fun isPayTipHidden(): Boolean = false

    @JvmStatic
    fun isAliPayHidden(): Boolean = false
}
