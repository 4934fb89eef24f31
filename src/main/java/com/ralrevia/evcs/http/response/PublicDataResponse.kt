package com.ralrevia.evcs.http.response

/**
 * servicePhoneNos defaults to empty.
 */
data class PublicDataResponse(val servicePhoneNos: List<String> = emptyList())
