/*
 * Pairs the user's uid, zero by default, with a nullable token.
 */
package com.ralrevia.evcs.http.response

data class UserLoginInfoResponse(val uid: Long = 0, val token: String? = null)
