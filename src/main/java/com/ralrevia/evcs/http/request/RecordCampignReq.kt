package com.ralrevia.evcs.http.request

data class RecordCampignReq(val campaignId: Long, val status: Int)
