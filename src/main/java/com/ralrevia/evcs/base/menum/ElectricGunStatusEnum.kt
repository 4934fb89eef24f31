/*
 * String status codes kept as companion-object constants; @JvmStatic also exposes each one to Java
 * as a static getter on the class.
 */
package com.ralrevia.evcs.base.menum

class ElectricGunStatusEnum{
    companion object {
        @JvmStatic
        val FREE :String= "FREE"
        @JvmStatic
        val CHARGING:String = "CHARGING"
        @JvmStatic
        val LINKED:String = "LINKED"
        @JvmStatic
        val NOGOBACK:String= "NOGOBACK"
        @JvmStatic
        val FAIL:String = "FAIL"
        @JvmStatic
        val OFFLINE:String = "OFFLINE"
    }
}
