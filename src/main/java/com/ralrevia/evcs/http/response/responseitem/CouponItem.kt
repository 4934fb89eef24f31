package com.ralrevia.evcs.http.response.responseitem

data class CouponItem(val id: Long = 0)
