/*
 * Request carrying a nickname, which may be null.
 */
package com.ralrevia.evcs.http.request

data class UpdatePersonalInfoRequest(val nickname: String?)
