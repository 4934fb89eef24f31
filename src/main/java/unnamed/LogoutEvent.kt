package unnamed

/**
 * 用户退出登录
 */
class LogoutEvent(val uid: Long)
