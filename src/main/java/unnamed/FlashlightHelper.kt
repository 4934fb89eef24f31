/*
 * Switches the torch through CameraManager without opening a camera; turnOn and turnOff share
 * setTorch.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager

/**
 * 手电筒：相机预览关闭时用系统闪光灯开关
 */
class FlashlightHelper(private val activity: Activity) {

    private val cameraManager by lazy {
        activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    }

    fun turnOn() = setTorch(true)

    fun turnOff() = setTorch(false)

    private fun setTorch(on: Boolean) {
        try {
            // Uses the first camera whose characteristics report a flash; if none does, the call
            // returns silently. Any exception, such as a camera already in use, is printed and
            // ignored.
            val id = cameraManager.cameraIdList.firstOrNull {
                cameraManager.getCameraCharacteristics(it).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
            } ?: return
            cameraManager.setTorchMode(id, on)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
