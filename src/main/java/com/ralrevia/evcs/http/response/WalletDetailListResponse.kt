/*
 * Holds one page of WalletDetailItem rows together with the total count.
 */
package com.ralrevia.evcs.http.response

import com.ralrevia.evcs.http.response.responseitem.WalletDetailItem

data class WalletDetailListResponse(val total: Int = 0, val page: List<WalletDetailItem> = emptyList())
