/*
 * Single code string; SplashContract's getLoadingImg takes it.
 */
package com.ralrevia.evcs.http.request

data class DynamicUIResReq(val code: String)
