/*
 * Immutable value pairing a phone number with whether registration is needed.
 */
package unnamed

data class UserLoginSwitchEvent(val phone: String, val needRegister: Boolean)
