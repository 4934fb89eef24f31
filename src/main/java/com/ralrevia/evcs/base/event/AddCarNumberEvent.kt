/*
 * Event holding one car number string; equality compares that string.
 */
package com.ralrevia.evcs.base.event

data class AddCarNumberEvent(val carNum: String)
