/*
 * Latitude and longitude kept as strings, sent inside StartChargingReq.
 */
package com.ralrevia.evcs.http.request

data class Coordinate(val latitude: String, val longitude: String)
