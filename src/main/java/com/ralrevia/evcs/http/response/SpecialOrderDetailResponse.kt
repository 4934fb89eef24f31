/*
 * Carries one order's details; every field has a default, so a missing value becomes zero, null or
 * an empty list.
 */
package com.ralrevia.evcs.http.response

data class SpecialOrderDetailResponse(
        val productType: Int = 0,
        val productName: String? = null,
        val serialNum: Long = 0,
        val productNum: Int = 0,
        val createTime: String? = null,
        val payAmount: String? = null,
        val energy: String? = null,
        val productEnergy: String? = null,
        val productAmount: String? = null,
        val payType: List<String> = emptyList(),
        val orderStatus: String? = null
)
