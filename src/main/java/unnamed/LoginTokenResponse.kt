/*
 * Holds a single token string; as a data class it compares by that token.
 */
package unnamed

data class LoginTokenResponse(val token: String)
