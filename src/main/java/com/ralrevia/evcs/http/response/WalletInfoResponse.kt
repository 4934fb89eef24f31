/*
 * Holds balance and threshold as Long values, plus optional energy details.
 */
package com.ralrevia.evcs.http.response

data class WalletInfoResponse(
        val balance: Long = 0,
        val threshold: Long = 0,
        val energy: Energy? = null
) {
    data class Energy(val balance: String? = null, val expireDesc: String = "")
}
