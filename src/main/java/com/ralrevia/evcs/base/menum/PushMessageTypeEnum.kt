package com.ralrevia.evcs.base.menum

/**
 * 推送消息点击后的去向：原生页面 / H5页面 / 不跳转
 */
enum class PushMessageTypeEnum {
    /**
     * PushMessage.type defaults to null, which is not the same as NOTHING.
     */
    NATIVE, H5, NOTHING
}
