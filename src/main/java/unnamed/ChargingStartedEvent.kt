/*
 * Carries a charging head id as a Long; data-class equality compares only headId.
 */
package unnamed

data class ChargingStartedEvent(val headId: Long)
