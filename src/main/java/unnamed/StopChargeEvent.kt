/*
 * Immutable value carrying one order id, compared by that id.
 */
package unnamed

data class StopChargeEvent(val orderId: String)
