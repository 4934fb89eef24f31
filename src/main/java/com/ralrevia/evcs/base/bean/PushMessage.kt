package com.ralrevia.evcs.base.bean

import com.ralrevia.evcs.base.menum.PushMessageTypeEnum
import java.io.Serializable

/**
 * 自定义推送消息
 */
data class PushMessage(
        val id: Long = 0,
        val title: String = "",
        val body: String = "",
        val type: PushMessageTypeEnum? = null,
        val url: String? = null
) : Serializable
