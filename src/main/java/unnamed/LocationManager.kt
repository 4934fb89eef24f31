/*
 * A single in-memory store for the current position, area, city and update flag, read and written
 * through plain getter/setter pairs with no locking or persistence.
 */
package unnamed

import com.ralrevia.evcs.http.response.responseitem.Position

object LocationManager {

    /**
     * Stays null until setCurrentPosition is called, while the other three fields start from fixed
     * defaults.
     */
    private var currentPosition : Position? = null
    private var currentArea : String = "028"
    private var currentCity : String = "成都"
    private var currentIsUpdate : Boolean = true

    fun getCurrentPosition() : Position? = currentPosition

    fun getCurrentArea() : String = currentArea

    fun getCurrentCity() : String = currentCity

    fun getCurrentIsUpdate() : Boolean = currentIsUpdate

    fun setCurrentPosition(position : Position) { currentPosition = position }

    fun setCurrentArea(area : String) { currentArea = area }

    fun setCurrentCity(city : String) { currentCity = city }

    fun setCurrentIsUpdate(isUpdate : Boolean) { currentIsUpdate = isUpdate }
}
