/*
 * Wraps a single required count, with no default value and no data-class equality.
 */
package com.ralrevia.evcs.http.response

class UnReadMessageCountResponse(val count: Int)
