/*
 * Holds the user profile with separate enterprise and personal wallet ids, each zero when absent,
 * and a nullable payment enum.
 */
package com.ralrevia.evcs.http.response

import com.ralrevia.evcs.base.menum.PaymentEnum

data class UserInfoResponse(
        val nickname: String? = null,
        val enterpriseName: String? = null,
        val entWalletId: Long = 0,
        val perWalletId: Long = 0,
        val avatar: String? = null,
        val deviceId: String? = null,
        val phoneNum: String? = null,
        val enterpriseType: String? = null,
        val payment: PaymentEnum? = null
)
