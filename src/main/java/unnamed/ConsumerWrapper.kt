package unnamed

import io.reactivex.functions.Consumer

/**
 * Adapts a Kotlin function to [Consumer].
 */
internal class ConsumerWrapper<T0>(private val consumer: (T0) -> Unit) : Consumer<T0> {
    /**
     * Any exception from the lambda propagates to the caller of accept.
     */
    override fun accept(t: T0) {
        consumer(t)
    }
}
