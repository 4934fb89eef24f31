/*
 * Reply to getChargingBeforeStartInfo; both parts are non-null and default to newly built objects.
 */
package com.ralrevia.evcs.http.response

import com.ralrevia.evcs.http.response.responseitem.ChargerHead
import com.ralrevia.evcs.http.response.responseitem.SiteDetail

data class ChargingBeforeStartResponse(
        val site: SiteDetail = SiteDetail(),
        val header: ChargerHead = ChargerHead()
)
