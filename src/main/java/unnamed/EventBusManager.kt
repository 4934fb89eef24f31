package unnamed

import org.greenrobot.eventbus.EventBus

/**
 * 全局事件总线，即 EventBus 的默认实例
 */
object EventBusManager {

    @JvmStatic
    fun getDefault(): EventBus = EventBus.getDefault()

    @JvmStatic
    fun getInstance(): EventBus = EventBus.getDefault()

    val instance: EventBus @JvmName("instanceBus") get() = EventBus.getDefault()
}
