/*
 * Immutable value holding a single token string, compared by that string.
 */
package unnamed

data class TokenResponse(val token: String)
