package unnamed

import java.util.concurrent.Callable

/**
 * Adapts a Kotlin function to [Callable].
 */
internal class FunctionCallable<Any>(private val function: () -> Any) : Callable<Any> {
    /**
     * Any exception from the function propagates unchanged to the caller.
     */
    override fun call(): Any {
        return function()
    }
}
