/*
 * Holds one collect flag; two events with the same flag compare equal.
 */
package unnamed

data class CollectEvent(val collect: Boolean)
