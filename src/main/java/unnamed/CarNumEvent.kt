package unnamed

data class CarNumEvent(val carNum: String)
