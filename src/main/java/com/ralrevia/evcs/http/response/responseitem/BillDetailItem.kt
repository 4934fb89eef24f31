/*
 * One bill row; text fields default to empty strings except amount, transactionMethod and phone,
 * which may be null.
 */
package com.ralrevia.evcs.http.response.responseitem

data class BillDetailItem(
        val date: String = "",
        val expenseAmount: String = "",
        val rechargeAmount: String = "",
        val transactionType: Int = 0,
        val amount: String? = null,
        val transactionMethod: String? = null,
        val phone: String? = null,
        val createTime: String = "",
        val orderNum: Long = 0
)
