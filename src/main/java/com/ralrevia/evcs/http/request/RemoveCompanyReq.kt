/*
 * Request body holding a single code string.
 */
package com.ralrevia.evcs.http.request

data class RemoveCompanyReq(val code: String)
