/*
 * A single isCollected flag, false by default.
 */
package com.ralrevia.evcs.http.response

data class IsSiteCollectResponse(val isCollected: Boolean = false)
