/*
 * Wraps the required id of a message, as a plain class without defaults.
 */
package com.ralrevia.evcs.http.response

class UpdateMessageResponse(val id: Long)
