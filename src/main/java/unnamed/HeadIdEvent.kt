/*
 * Carries a head id as a String, unlike the Long used in ChargingStartedEvent.
 */
package unnamed

data class HeadIdEvent(val headId: String)
