package unnamed

import io.reactivex.functions.Function3

/**
 * Adapts a Kotlin function to [Function3].
 */
internal class Function3Wrapper<T0, T1, T2, T3>(private val function: (T0, T1, T2) -> T3) : Function3<T0, T1, T2, T3> {
    /**
     * T0 to T2 are the arguments, and T3 is the result.
     */
    override fun apply(t1: T0, t2: T1, t3: T2): T3 {
        return function(t1, t2, t3)
    }
}
