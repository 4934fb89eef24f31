/*
 * Declares a type with no properties or members.
 */
package com.ralrevia.evcs.http.response

class CouponDetailResponse
