/*
 * Request pairing an area code with a position that may not be null.
 */
package com.ralrevia.evcs.http.request

import com.ralrevia.evcs.http.response.responseitem.Position

data class LatelySiteReq(val areaCode: String, val position: Position)
