package unnamed

import io.reactivex.functions.Action

/**
 * Adapts a Kotlin function to [Action].
 */
internal class RunnableWrapper(private val function: () -> Unit) : Action {
    /**
     * Any exception from the function propagates out of run unchanged.
     */
    override fun run() {
        function()
    }
}
