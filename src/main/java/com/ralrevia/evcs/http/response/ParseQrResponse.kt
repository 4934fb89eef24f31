/*
 * Reply to parseQr: the headId, 0 by default.
 */
package com.ralrevia.evcs.http.response

data class ParseQrResponse(val headId: Long = 0)
