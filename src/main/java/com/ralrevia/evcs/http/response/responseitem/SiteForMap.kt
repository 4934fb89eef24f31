/*
 * A site's id, status and position for the map, defaulting to IS_FREE at latitude and longitude
 * zero.
 */
package com.ralrevia.evcs.http.response.responseitem

import com.ralrevia.evcs.base.menum.SiteStatusEnum

data class SiteForMap(
        val id: Long = 0,
        val status: SiteStatusEnum = SiteStatusEnum.IS_FREE,
        val position: Position = Position()
)
