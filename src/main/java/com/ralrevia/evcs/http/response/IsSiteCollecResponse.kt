package com.ralrevia.evcs.http.response

data class IsSiteCollecResponse(val isCollected: Boolean = false)
