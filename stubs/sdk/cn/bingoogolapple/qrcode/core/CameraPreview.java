/* Stand-in for the BGA QR code scanner (not served, and no camera here): the camera preview, which has nothing to show. */
package cn.bingoogolapple.qrcode.core;

public class CameraPreview {

    CameraPreview() {
    }

    public void reactNativeShowCameraPreview() {
    }
}
