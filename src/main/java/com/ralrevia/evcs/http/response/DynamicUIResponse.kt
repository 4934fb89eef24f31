/*
 * One entry of onLoadingImgResult's list, holding a nullable imgPath.
 */
package com.ralrevia.evcs.http.response

data class DynamicUIResponse(val imgPath: String? = null)
