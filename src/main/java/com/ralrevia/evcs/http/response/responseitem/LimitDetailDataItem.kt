/*
 * One record row. Amounts stay as strings, transactionType is an enum that may be null, and
 * mouthTime defaults to an empty string.
 */
package com.ralrevia.evcs.http.response.responseitem

import com.ralrevia.evcs.base.menum.TransactionType

data class LimitDetailDataItem(
        val mouthTime: String = "",
        val consumeAmount: String = "",
        val rechargeAmount: String = "",
        val transactionType: TransactionType? = null,
        val totalAmount: String? = null,
        val nickname: String? = null,
        val phoneNo: String? = null,
        val createTime: String = ""
)
