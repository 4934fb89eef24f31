/*
 * A single needRegister flag, false by default.
 */
package com.ralrevia.evcs.http.response

data class LoginCodeResponse(val needRegister: Boolean = false)
