/*
 * Carries a uid as a Long; events with equal uids compare equal.
 */
package unnamed

data class LoginEvent(val uid: Long)
