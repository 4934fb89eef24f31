package unnamed

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * 本地保存的推送消息
 */
open class PushMessagePo(
        @PrimaryKey
        var id: String = "",
        var receiveUid: Long = 0,
        var time: Long = 0,
        var isRead: Boolean = false
) : RealmObject()
