package unnamed

import io.reactivex.functions.BiFunction

/**
 * Adapts a Kotlin function to [BiFunction].
 */
internal class BiFunctionWrapper<T0, T1, T2>(private val function: (T1, T2) -> T0) : BiFunction<T1, T2, T0> {
    /**
     * T0 is the result type, and T1 and T2 are the arguments.
     */
    override fun apply(t1: T1, t2: T2): T0 {
        return function(t1, t2)
    }
}
