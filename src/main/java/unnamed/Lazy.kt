/*
 * Declares a read-only provider whose get() yields a T; it is covariant in T.
 */
package unnamed

interface Lazy<out T> {

    fun get(): T

}
