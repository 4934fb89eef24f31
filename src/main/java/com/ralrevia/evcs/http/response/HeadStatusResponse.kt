/*
 * Reply to getHeadStatus: nullable status and hint strings.
 */
package com.ralrevia.evcs.http.response

data class HeadStatusResponse(val status: String? = null, val hint: String? = null)
