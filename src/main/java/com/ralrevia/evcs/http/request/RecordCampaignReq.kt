/*
 * Request pairing a campaignId with an Int status.
 */
package com.ralrevia.evcs.http.request

data class RecordCampaignReq(val campaignId: Long, val status: Int)
