/*
 * Reply to getPersonalPackageAccount: six nullable strings, each null by default.
 */
package com.ralrevia.evcs.http.response

data class PersonalPackageResponse(
        val amountDesc: String? = null,
        val degreeDesc: String? = null,
        val effectiveDate: String? = null,
        val discountDesc: String? = null,
        val packageName: String? = null,
        val remark: String? = null
)
